package cn.quataren.npc.jpreceiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.quataren.npc.bean.JpushBean;
import cn.quataren.npc.model.event.RefreshLvZhiMsgNotifyUnreadCountEvent;
import cn.quataren.npc.model.event.RefreshMsgNotifyLastEvent;
import cn.quataren.npc.ui.activity.notify.MessageNotifyActivity;
import cn.quataren.npc.ui.activity.user.LoginActivity;
import cn.quataren.npc.utils.MyActivityManager;
import cn.quataren.npc.utils.UserManager;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";
    private NotificationManager nm;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        Log.e(TAG, "JPush收到推送 " + intent);
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.e(TAG, "JPush用户注册成功");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.e(TAG, "接受到推送下来的自定义消息");
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            LogUtils.d(TAG, "--11--接受到推送下来的通知消息 extras:" + extras);
            EventBus.getDefault().post(new RefreshLvZhiMsgNotifyUnreadCountEvent());
            EventBus.getDefault().post(new RefreshMsgNotifyLastEvent());
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            processCustomMessage(context, bundle);
        }
    }

    // Opens the notification list matching the push type, or the login screen when logged out
    private void processCustomMessage(Context context, Bundle bundle) {
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        LogUtils.d(TAG, "--11--点击接受到推送下来的通知消息 click:");
        Gson gson = new Gson();
        JpushBean jpushBean = gson.fromJson(extras, JpushBean.class);
        if (jpushBean != null) {
            if (UserManager.isLogin()) {
                switch (Integer.parseInt(jpushBean.getPType())) {// 消息类型 选择界面
                    case 1:
                        MessageNotifyActivity.startActivity(context, 1, "建议通知");
                        break;
                    case 2:
                        MessageNotifyActivity.startActivity(context, 2, "议案通知");
                        break;
                    case 3:
                        MessageNotifyActivity.startActivity(context, 3, "履职通知");
                        break;
                    case 4:
                        MessageNotifyActivity.startActivity(context, 4, "会议通知");
                        break;
                    case 5:
                        MessageNotifyActivity.startActivity(context, 5, "通知公告");
                        break;
                }
            } else {
                if (!(MyActivityManager.getInstance().getCurrentActivity() instanceof LoginActivity)) {
                    context.startActivity(new Intent(context, LoginActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }
    }
}
