/*
 * Management screen for another logged-in client of the current user. It offers a button that
 * kicks that client off, a stop switch tied to push receive status, a lock switch for the computer
 * client, and an optional file-transfer chat. onCreate wires the switches first, then loads the
 * push status from RongIMClient and the lock state from DevicesManagerTask. Because those async
 * results set the switches, the switch listeners also run for the loaded values. It registers a
 * refresh listener with RCEMultiClientActivity and a message router that closes the screen when
 * the user's non-mobile presence goes offline; onDestroy removes the router.
 */
package cn.quataren.npc.rce.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.qrcode.qrcodemanager.QRCodeManager;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.quataren.npc.widget.rce.PromptDialog;
import cn.quataren.npc.widget.rce.SwitchButton;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.QRCodeTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class MoreDevicesManagerActivity extends BaseActivity implements View.OnClickListener {

    private TextView platformTextView;
    private LinearLayout fileHelpItem;
    private LinearLayout configItem;
    private SwitchButton switchButtonLock;
    private SwitchButton switchButtonStop;

    /**
     * Platform ordinal from the "DevicesTypeInt" extra (0 if absent); it picks the label and is
     * sent to kickOff.
     */
    private int typeInt;
    /**
     * Error code value for which a failed status load switches both switches off instead of
     * leaving them as they are.
     */
    private final int NOT_SET = 11000;
    /**
     * Lets a programmatic check of the lock switch skip the network call. The status loader clears
     * it just before checking the switch, and the lock listener sets it back to true after each
     * checked event.
     */
    private boolean sendLockRequest = true;
    private DevicesMessageRouter devicesMessageRouter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_more_devices);

        platformTextView = (TextView) findViewById(R.id.qr_quit_txt);

        TextView quitTextView = (TextView) findViewById(R.id.qr_quit_btn);

        configItem = (LinearLayout) findViewById(R.id.rce_devices_config);

        quitTextView.setOnClickListener(this);

        // The config row is made visible only when the CONFIG_PUSH feature is on; otherwise the
        // layout's visibility stays.
        boolean isNotification = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_PUSH);

        if (isNotification) {
            configItem.setVisibility(View.VISIBLE);
        }

        typeInt = getIntent().getIntExtra("DevicesTypeInt", 0);
        // Any value other than Web's ordinal, including the default 0, is shown with Mac's label.
        if (typeInt == QRCodeManager.PlatformType.Web.ordinal()) {
            switchText(QRCodeManager.PlatformType.Web.ordinal());
        } else {
            switchText(QRCodeManager.PlatformType.Mac.ordinal());
        }

        switchButtonStop = (SwitchButton) findViewById(R.id.switch_button_stop);

        switchButtonLock = (SwitchButton) findViewById(R.id.switch_button_lock);


        // The file helper row appears only when a file-transfer robot id is configured. A tap
        // opens a private chat with that id and closes this screen.
        if (!TextUtils.isEmpty(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
            fileHelpItem = (LinearLayout) findViewById(R.id.rce_file_help_item);
            fileHelpItem.setVisibility(View.VISIBLE);
            fileHelpItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = getString(R.string.rce_file_transfer);
                    IMTask.IMKitApi.startConversation(MoreDevicesManagerActivity.this, Conversation.ConversationType.PRIVATE, FeatureConfigManager.getInstance().getFileTransferRobotId(), title);
                    finish();
                }
            });
        }

        switchButtonStop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // A checked stop switch means push reception is turned off. The device setting and
                // the push receive status are both updated, and the static
                // DevicesManagerTask.isNotification mirrors the switch.
                DevicesManagerTask.getInstance().setNotificationStatus(isChecked, null);
                RongIMClient.getInstance().setPushReceiveStatus(!isChecked, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        RceLog.e("MoreDevicesManagerActivity", "setPushSetting onSuccess :" + isChecked);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        RceLog.e("MoreDevicesManagerActivity", "setPushSetting onError :" + errorCode.getValue());
                    }
                });
                DevicesManagerTask.isNotification = isChecked;
            }
        });

        switchButtonLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking sends setComputerLock unless the status loader suppressed it;
                // unchecking always sends setComputerUnLock.
                if (isChecked) {
                    if (sendLockRequest) {
                        DevicesManagerTask.getInstance().setComputerLock(new BooleanResultCallback() {
                            @Override
                            public void onTrueOnUiThread() {

                            }

                            @Override
                            public void onFalseOnUiThread(RceErrorCode errorCode) {
                                super.onFalseOnUiThread(errorCode);
                                Toast.makeText(MoreDevicesManagerActivity.this, R.string.rce_set_failed, Toast.LENGTH_SHORT).show();
                                // Unchecking here runs this listener's else branch again, which
                                // sends setComputerUnLock.
                                switchButtonLock.setChecked(false);
                            }
                        });
                    }
                    // Reset after each checked event so that the next user toggle sends a request
                    // again.
                    sendLockRequest = true;
                } else {
                    // The unlock request is sent without a callback, so a failure is not shown.
                    DevicesManagerTask.getInstance().setComputerUnLock(null);
                }
            }
        });


        RongIMClient.getInstance().getPushReceiveStatus(new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // The stop switch is checked when push reception is off. Setting it runs the stop
                // listener, which writes the same state back through both APIs.
                switchButtonStop.setChecked(!aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On any other error, push reception is set to true and the switch is left as it
                // is.
                if (errorCode != RongIMClient.ErrorCode.RC_PUSHSETTING_CONFIG_NOT_OPEN) {
                    RongIMClient.getInstance().setPushReceiveStatus(true, null);
                }
            }
        });

        DevicesManagerTask.getInstance().getDevicesManagerStatus(new SimpleResultCallback<DevicesManagerStatusInfo>() {
            @Override
            public void onSuccessOnUiThread(DevicesManagerStatusInfo statusInfo) {
                // Only a "multiclient" scope and entries named "pc_lock_screen" are applied.
                // parseBoolean is true only for "true" in any letter case, so "1" or null
                // unchecks. Example: value "true" sets sendLockRequest to false and then checks
                // the switch; the listener skips setComputerLock and restores the flag to true.
                if (statusInfo.getScope().equals("multiclient")) {
                    if (statusInfo.getData().size() > 0) {
                        for (DevicesManagerStatusInfo.DataBean data : statusInfo.getData()) {
                            if (data.getName().equals("pc_lock_screen")) {
                                if (Boolean.parseBoolean(data.getValue())) {
                                    sendLockRequest = false;
                                }
                                switchButtonLock.setChecked(Boolean.parseBoolean(data.getValue()));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                // Other failure codes are only logged, leaving both switches as they were.
                if (errorCode.getValue() == NOT_SET) {
                    switchButtonStop.setChecked(false);
                    switchButtonLock.setChecked(false);
                }
                RceLog.e("DevicesManager", "errorCode :" + errorCode.getValue());
            }
        });

        // Stored in a static field of RCEMultiClientActivity, so the most recently created
        // instance is the one notified.
        RCEMultiClientActivity.setRCEMultiClientRefreshListener(listener);

        devicesMessageRouter = new DevicesMessageRouter();

        IMTask.getInstance().addMessageRouter(devicesMessageRouter);
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(getString(R.string.rce_qr_more_manager));
        actionBar.setOptionVisible(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The kick-off prompt is only offered while the IM connection is CONNECTED; otherwise a
        // network toast is shown.
        if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            PromptDialog dialog = PromptDialog.newInstance(MoreDevicesManagerActivity.this, "", getString(R.string.rce_logout_prompt_to_pc));
            dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    // Kicks off the platform whose ordinal came from the intent. On success the
                    // screen closes; on failure it stays open with a failure toast.
                    QRCodeTask.getInstance().kickOff(typeInt, new BooleanResultCallback() {
                        @Override
                        public void onTrueOnUiThread() {
                            finish();
                        }

                        @Override
                        public void onFalseOnUiThread(RceErrorCode code) {
                            super.onFalseOnUiThread(code);
                            Toast.makeText(MoreDevicesManagerActivity.this, R.string.rce_misc_failure, Toast.LENGTH_SHORT).show();

                        }
                    });
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            dialog.show();

        } else {
            Toast.makeText(MoreDevicesManagerActivity.this, (getString(R.string.rce_qr_network_unavailable)) + "," + (getString(R.string.rce_qr_network_check)), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by RCEMultiClientActivity after a successful unlock. Unchecking the switch runs the
     * lock listener's else branch, which sends setComputerUnLock again.
     */
    RCEMultiClientActivity.RCEMultiClientRefreshListener listener = new RCEMultiClientActivity.RCEMultiClientRefreshListener() {
        @Override
        public void refresh() {
            switchButtonLock.setChecked(false);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listener = null;
        // Removing the router stops it from calling finish on this activity after destruction.
        if (devicesMessageRouter != null) {
            IMTask.getInstance().removeMessageRouter(devicesMessageRouter);
        }
    }

    /**
     * Ordinals 0 and 1 both show the PC label; any other value keeps the layout's text.
     */
    private void switchText(int platformType) {

        switch (platformType) {
            case 0:
            case 1:
                platformTextView.setText(R.string.rce_qr_login_pc);
                break;
        }
    }

    /**
     * Watches incoming messages for presence changes that should close this screen.
     */
    class DevicesMessageRouter implements IMTask.MessageRouter {
        @Override
        public boolean onReceived(Message message, int left) {
            MessageContent content = message.getContent();
            if (content instanceof PresenceNotificationMessage) {
                PresenceNotificationMessage msg = (PresenceNotificationMessage) content;
                // Mobile login status notifications are ignored. For the rest, the screen finishes
                // only when the target is the current user and the value is "offline".
                if (!"Login_Status_Mobile".equals(msg.getTitle())) {
                    String currentUserId = CacheTask.getInstance().getUserId();
                    if (currentUserId.equals(msg.getTargetId())) {
                        if ("offline".equals(msg.getValue())) {
                            finish();
                        }
                    }
                }
            }
            // Returns false for every message, whether or not it caused finish.
            return false;
        }
    }
}
