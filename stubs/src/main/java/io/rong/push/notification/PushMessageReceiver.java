// Stand-in for the IM SDK's push client: the receiver of push events. An arrived message that the
// subclass does not handle is shown as a notification.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.RongPushClient;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String ACTION_THIRD_PARTY_PUSH_STATE = "io.rong.push.intent.THIRD_PARTY_PUSH_STATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PushNotificationMessage message = intent.getParcelableExtra("message");
        if (ACTION_MESSAGE_ARRIVED.equals(action) && message != null) {
            if (!onNotificationMessageArrived(context, message)) {
                RongPushClient.sendNotification(context, message);
            }
        } else if (ACTION_MESSAGE_CLICKED.equals(action) && message != null) {
            onNotificationMessageClicked(context, message);
        } else if (ACTION_THIRD_PARTY_PUSH_STATE.equals(action)) {
            onThirdPartyPushState(intent.getStringExtra("pushType"), intent.getStringExtra("action"),
                    intent.getLongExtra("resultCode", 0));
        }
    }

    /** @return true when the receiver showed the message itself */
    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    /** @return true when the receiver handled the click itself */
    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    public void onThirdPartyPushState(String pushType, String action, long resultCode) {
    }
}
