/*
 * Shows a bar while the current user has a PC or Web login, and hides it otherwise. Tapping the
 * bar opens device management and passes the platform type. The host forwards connection changes,
 * login status lists and presence notifications to the public methods. When the bar appears and
 * the file-assistant flag is set, the code checks the file-transfer robot's private conversation.
 * If that history is empty, it inserts a local notification message. The code shares the static
 * DevicesManagerTask.webIsOnline flag and the typeInt field.
 */
package cn.quataren.npc.widget.rce;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.qrcode.qrcodemanager.QRCodeManager;
import cn.quataren.npc.rce.ui.login.MoreDevicesManagerActivity;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.util.List;

public class LoginStatusBar extends FrameLayout {

    private View loginStatusBar;

    private static String TAG = LoginStatusBar.class.getSimpleName();

    /**
     * Holds a QRCodeManager.PlatformType ordinal. Only presence notifications set it, so it stays
     * 0 until the first one arrives.
     */
    private int typeInt;

    public LoginStatusBar(@NonNull Context context) {
        super(context);
        initView();
    }

    public LoginStatusBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflated without a parent, then added with full width and wrapped height. Only the inner
        // bar view handles clicks.
        View contentView = inflate(getContext(), R.layout.rce_layout_status_login, null);
        loginStatusBar = contentView.findViewById(R.id.rc_status_login_bar);
        loginStatusBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads typeInt at click time, so the most recent presence notification decides
                // the extra.
                Intent intent = new Intent(getContext(), MoreDevicesManagerActivity.class);
                intent.putExtra("DevicesTypeInt", typeInt);
                getContext().startActivity(intent);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(contentView, params);
    }

    /**
     * Only CONNECTED re-reads the stored login statuses. Any other status hides the bar and leaves
     * webIsOnline unchanged.
     */
    public void onConnectStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            initLoginState(AuthTask.getInstance().getLoginStatuses());
        } else {
            loginStatusBar.setVisibility(View.GONE);
        }

    }

    /**
     * Scans the entries in order. The first PC or Web entry that is not offline shows the bar,
     * sets webIsOnline to true and stops the scan. If no entry qualifies, webIsOnline ends false
     * and the bar's visibility is left as it was. A null list changes nothing.
     */
    public void initLoginState(List<LoginInfo.LoginStatusEntity> loginStatusEntityList) {
        if (loginStatusEntityList != null) {
            for (LoginInfo.LoginStatusEntity loginStatusEntity : loginStatusEntityList) {
                // The && binds tighter than ||, so an entry is skipped if its title is neither PC
                // nor Web, or if its value is "offline". For example, Web with "online" proceeds,
                // while Mobile is skipped whatever its value.
                if (!loginStatusEntity.getTitle().equals("Login_Status_PC") && !loginStatusEntity.getTitle().equals("Login_Status_Web")
                        || "offline".equals(loginStatusEntity.getValue())) {
                    DevicesManagerTask.webIsOnline = false;
                    continue;
                }
                loginStatusBar.setVisibility(View.VISIBLE);
                DevicesManagerTask.webIsOnline = true;
                // cacheFileAssistant runs before the history check whenever the flag is set,
                // whether or not a message is then inserted.
                if (CacheTask.getInstance().getFileAssistant()) {
                    CacheTask.getInstance().cacheFileAssistant();
                    // Fetches up to 30 messages from the robot's private conversation. A null
                    // result is handled the same as an empty list.
                    List<Message> messageList = IMTask.IMKitApi.getHistoryMessages(Conversation.ConversationType.PRIVATE
                            , FeatureConfigManager.getInstance().getFileTransferRobotId(), -1, 30);
                    if (messageList == null || messageList.size() == 0) {
                        InformationNotificationMessage informationNotificationMessage = new InformationNotificationMessage(getResources().getString(R.string.rce_file_transfer_description));
                        Message.ReceivedStatus status = new Message.ReceivedStatus(0);
                        String id = FeatureConfigManager.getInstance().getFileTransferRobotId();
                        // The robot id serves as both target and sender, so the notice appears as
                        // incoming from the robot.
                        IMTask.IMKitApi.insertIncomingMessage(Conversation.ConversationType.PRIVATE, id, id, status, informationNotificationMessage, null);
                    }
                }
                // Stops at the first qualifying entry, so later entries cannot reset webIsOnline.
                break;
            }
        }
    }

    public void onReceiveLoginStatusEvent(Event.LoginStatusEvent loginStatusEvent) {
        RceLog.i(TAG, loginStatusEvent.toString());
        initLoginState(loginStatusEvent.getEntityList());
    }

    /**
     * Handles only non-mobile presence for the current user. Every title other than PC, including
     * Web, maps to Web, and PC maps to Mac. typeInt is updated even when the value is offline.
     */
    public void onReceivePresenceNotificationEvent(PresenceNotificationMessage presenceNotificationMessage) {
        if (!"Login_Status_Mobile".equals(presenceNotificationMessage.getTitle())) {
            if (CacheTask.getInstance().getUserId().equals(presenceNotificationMessage.getTargetId())) {
                if (!"Login_Status_PC".equals(presenceNotificationMessage.getTitle())) {
                    typeInt = QRCodeManager.PlatformType.Web.ordinal();
                } else {
                    typeInt = QRCodeManager.PlatformType.Mac.ordinal();
                }

                // Unlike initLoginState, this path never changes webIsOnline.
                if ("offline".equals(presenceNotificationMessage.getValue())) {
                    loginStatusBar.setVisibility(View.GONE);
                } else {
                    loginStatusBar.setVisibility(View.VISIBLE);
                    // Repeats the file-assistant step of initLoginState each time an online
                    // presence notification arrives.
                    if (CacheTask.getInstance().getFileAssistant()) {
                        CacheTask.getInstance().cacheFileAssistant();
                        List<Message> messageList = IMTask.IMKitApi.getHistoryMessages(Conversation.ConversationType.PRIVATE
                                , FeatureConfigManager.getInstance().getFileTransferRobotId(), -1, 30);
                        if (messageList == null || messageList.size() == 0) {
                            InformationNotificationMessage informationNotificationMessage = new InformationNotificationMessage(getResources().getString(R.string.rce_file_transfer_description));
                            Message.ReceivedStatus status = new Message.ReceivedStatus(0);
                            String id = FeatureConfigManager.getInstance().getFileTransferRobotId();
                            IMTask.IMKitApi.insertIncomingMessage(Conversation.ConversationType.PRIVATE, id, id, status, informationNotificationMessage, null);
                        }
                    }
                }
            }

        }
    }

}
