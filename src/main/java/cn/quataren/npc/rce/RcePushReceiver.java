/*
 * Receives push library callbacks: each arriving notification updates the badge's push message
 * count, and a failed "HW" push state is posted as a sticky event.
 */
package cn.quataren.npc.rce;

import android.content.Context;

import cn.quataren.npc.rce.badge.BadgeHandler;
import cn.rongcloud.rce.lib.model.Event;

import io.rong.eventbus.EventBus;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RcePushReceiver extends PushMessageReceiver {
    /**
     * 收到 push 通知的回调，直接返回 false 即可
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        // 更新推送消息数量
        BadgeHandler.getInstance().updatePushMessageCount();
        // Both notification callbacks return false, leaving handling of the notification to the
        // push library.
        return false;
    }

    /**
     * 点击 push 通知的回调，直接返回 false 即可
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        return false;
    }

    @Override
    public void onThirdPartyPushState(String pushType, String action, long resultCode) {
        // Only the "HW" push type with a nonzero result code raises the event; sticky posting lets
        // a subscriber that registers later still receive it.
        if(pushType.equals("HW") && resultCode != 0) {
            Event.ResolveHWPushEvent event = new Event.ResolveHWPushEvent();
            event.setErrorCode(resultCode);
            EventBus.getDefault().postSticky(event);
        }
    }
}
