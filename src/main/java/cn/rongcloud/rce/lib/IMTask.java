/*
 * Connects the RongCloud IM SDK to the app's task lifecycle through one lazily created instance.
 * onInit sets the servers and app key and then installs the SDK listeners. Received messages are
 * offered to every registered MessageRouter. Connection changes are re-posted to
 * ConnectStateObservers on the UI handler and can trigger a token refresh or a relogin. User info
 * is resolved asynchronously through UserTask, and conversation-list clicks go to one
 * ConversationClickObserver. onLoginSuccess starts the connection, and connect failures lead to a
 * token refresh or a login failure through the TaskDispatcher. Both lists are created inside
 * onInit, so routers and observers can only be added after onInit has run.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.config.model.RongIMInfo;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.notification.MessageNotificationManager;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class IMTask extends ITask {

    /**
     * Created at the end of onInit and iterated only inside a Runnable posted to the UI handler.
     */
    private List<ConnectStateObserver> connectStateObservers;
    /**
     * Consulted in insertion order for every received message, and every router is called even
     * after an earlier one has claimed the message.
     */
    private ArrayList<MessageRouter> messageRouters;
    /**
     * Holds a single observer; a null value means clicks are left unhandled here.
     */
    private ConversationClickObserver conversationClickObserver;
    /**
     * Both static handles stay null until the end of onInit assigns the SDK singletons.
     */
    public static RongIM IMKitApi;
    public static RongIMClient IMLibApi;

    private IMTask(){};

    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    private static class SingleTonHolder {
        private static IMTask sIns = new IMTask();
    }
    public static IMTask getInstance(){
        return SingleTonHolder.sIns;
    }


    @Override
    public void onInit(Context context, final TaskDispatcher taskDispatcher) {
        // The base class stores context and dispatcher in fields; the anonymous listeners below
        // use the final parameter, and later methods use the field.
        super.onInit(context, taskDispatcher);
        final RongIMInfo rongIMInfo = FeatureConfigManager.getInstance().getRongIMInfo();
        // Navigation and media servers are overridden only when a navigation server is configured;
        // otherwise the SDK keeps its defaults. Both server settings are applied before the init
        // call.
        if(!TextUtils.isEmpty(rongIMInfo.getNaviServer())) {
            RongIM.setServerInfo(rongIMInfo.getNaviServer(), rongIMInfo.getMediaServer());
        }
        if (!TextUtils.isEmpty(rongIMInfo.getStatsServer())) {
            RongIM.setStatisticDomain(rongIMInfo.getStatsServer());
        }
        RongIM.init(context, rongIMInfo.getAppKey());

        //register message receive listener to handle msg by injected msgRouter
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int i) {
                // The message counts as processed if any router returns true; for example, routers
                // answering false, true, false give true. Only messages that no router claims go
                // on to the mention check.
                boolean isProcess = false;
                for (MessageRouter router : messageRouters) {
                    boolean rt = router.onReceived(message, i);
                    if (rt) {
                        isProcess = true;
                    }
                }
                if (!isProcess) {
                    isProcess = handleMentionedMessage(message);
                }
                return isProcess;
            }
        });
        // register connection state listener
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(final ConnectionStatus connectionStatus) {
                RceLog.d(TAG, "onChanged : " + connectionStatus);
                // Observers are notified through the UI handler, so they run on its thread and not
                // inside the SDK callback.
                taskDispatcher.getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (ConnectStateObserver observer : connectStateObservers) {
                            observer.onChanged(connectionStatus);
                        }
                    }
                });
                // An incorrect token fetches a new one, caches it and reconnects without a connect
                // callback; the outcome then arrives back through this same status listener.
                if (connectionStatus.equals(ConnectionStatus.TOKEN_INCORRECT)) {
                    AuthTask.getInstance().refreshToken(new SimpleResultCallback<String>() {
                        @Override
                        public void onSuccessOnUiThread(String s) {
                            CacheTask.getInstance().cacheToken(s);
                            RongIM.connect(s, null);
                        }
                    });
                } else if (connectionStatus.equals(ConnectionStatus.CONN_USER_BLOCKED)) {
                    // A blocked account asks the dispatcher for a relogin of type
                    // TYPE_ACCOUNT_DISABLE.
                    taskDispatcher.reLogin(ReLoginType.TYPE_ACCOUNT_DISABLE);
                }
            }
        });
        // register user info provider for im module to get user info by userId
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(final String userId) {
                // An empty or null id throws from inside the provider callback instead of
                // returning info.
                if (TextUtils.isEmpty(userId)) {
                    throw new RuntimeException("userId can't be null");
                }
                // The file-transfer robot is looked up as a robot; when it has no portrait URL, a
                // default avatar is generated from its name and id.
                if(userId.equals(FeatureConfigManager.getInstance().getFileTransferRobotId())){
                    UserTask.getInstance().getRobotUserInfo(FeatureConfigManager.getInstance().getFileTransferRobotId(), new SimpleResultCallback<UserBasicInfo>() {
                        @Override
                        public void onSuccessOnUiThread(UserBasicInfo baseInfo) {
                            Uri userPortrait;
                            if (TextUtils.isEmpty(baseInfo.getPortraitUrl())) {
                                userPortrait = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(baseInfo.getName(), baseInfo.getId()));
                            } else {
                                userPortrait = Uri.parse(baseInfo.getPortraitUrl());
                            }
                            String userName = baseInfo.getName();
                            UserInfo userInfo = new UserInfo(userId, userName, userPortrait);
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                    });
                } else {
                    // Every other id is looked up as staff.
                    UserTask.getInstance().getStaffInfo(userId, new SimpleResultCallback<StaffInfo>() {
                        @Override
                        public void onSuccessOnUiThread(StaffInfo info) {
                            Uri userPortrait;
                            // The approval robot keeps its own portrait URL, or an empty string
                            // when it has none; every other staff member gets a generated default
                            // avatar.
                            if (info.getUserId().equals(FeatureConfigManager.getInstance().getApprovalRobotId())) {
                                String portrait_url = "";
                                if (!TextUtils.isEmpty(info.getPortraitUrl())){
                                    portrait_url = info.getPortraitUrl();
                                }
                                userPortrait = Uri.parse(portrait_url);
                            } else {
                                userPortrait = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(info));
                            }
                            String userName = info.getName();
                            // A non-empty alias replaces the name as the display name.
                            if (!TextUtils.isEmpty(info.getAlias())) {
                                userName = info.getAlias();
                            }
                            UserInfo userInfo = new UserInfo(userId, userName, userPortrait);
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                    });
                }
                // Returns null at once; the real info reaches the SDK later through
                // refreshUserInfoCache in the callbacks above. The true argument asks the SDK to
                // cache the info it is given.
                return null;
            }
        }, true);
        // enable the read receipt of private chat and group chat
        Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE,
                                                             Conversation.ConversationType.GROUP};
        // Read receipts are enabled only for private and group chats.
        RongIM.getInstance().setReadReceiptConversationTypeList(conversationTypes);
        // display the new coming message icon in the conversation
        RongIM.getInstance().enableNewComingMessageIcon(true);
        // display the unread message icon in the conversation
        RongIM.getInstance().enableUnreadMessageIcon(true);
        // set conversation list behaviour listener to handle click events
        RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {
            @Override
            public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
                // Returns false when no observer is set; otherwise the observer's answer decides
                // whether the click is consumed.
                return conversationClickObserver != null && conversationClickObserver.onConversationPortraitClick(context, conversationType, s);
            }

            @Override
            public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
                // Long presses on a portrait are never consumed.
                return false;
            }

            @Override
            public boolean onConversationLongClick(Context context, View view, final UIConversation uiConversation) {
                // Both flags are captured as finals so the dialog callback sees the state the
                // conversation had when it was pressed.
                final boolean isTop = uiConversation.isTop();
                final boolean isGathered = uiConversation.getConversationGatherState();
                String[] items;
                // A gathered entry offers one item, remove. Other entries offer two items, either
                // cancel-top or set-top followed by remove, and their string ids are looked up by
                // name in the app's package.
                if (isGathered) {
                    items = new String[] {context.getResources().getString(R.string.rc_conversation_list_dialog_remove)};
                } else {
                    items = new String[] {isTop ? context.getResources().getString(context.getResources().getIdentifier("rce_conversation_list_dialog_cancel_top",
                            "string", context.getPackageName())) : context.getResources().getString(context.getResources().getIdentifier("rce_conversation_list_dialog_set_top",
                            "string", context.getPackageName())), context.getResources().getString(context.getResources().getIdentifier("rce_conversation_list_dialog_remove",
                            "string", context.getPackageName()))};
                }
                OptionsPopupDialog.newInstance(context, items)
                        .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                            @Override
                            public void onOptionsItemClicked(int which) {
                                // The index follows the items array: 0 is remove-all for a
                                // gathered entry and the top toggle otherwise, and 1 exists only
                                // for non-gathered entries.
                                switch (which) {
                                    case 0:
                                        if (isGathered) {
                                            // Removes every conversation of the gathered entry's
                                            // type, one at a time, without result callbacks; an
                                            // empty or null list does nothing.
                                            RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                                                @Override
                                                public void onSuccess(List<Conversation> conversations) {
                                                    if (conversations != null && conversations.size() > 0) {
                                                        for (Conversation conversation : conversations) {
                                                            RongIMClient.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId(), null);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(RongIMClient.ErrorCode errorCode) {

                                                }
                                            }, uiConversation.getConversationType());
                                        } else {
                                            // The new top state is sent to ConversationTask first,
                                            // and the SDK's local top flag is flipped to !isTop
                                            // only when that call reports true.
                                            ConversationTask.getInstance().setConversationTop(uiConversation.getConversationType(),
                                                    uiConversation.getConversationTargetId(), !isTop, new BooleanResultCallback() {
                                                        @Override
                                                        public void onTrueOnUiThread() {
                                                            RongIM.getInstance().setConversationToTop(uiConversation.getConversationType(),
                                                                    uiConversation.getConversationTargetId(), !isTop, null);
                                                        }
                                                    });
                                        }
                                        break;
                                    case 1:
                                        RongIM.getInstance().removeConversation(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), null);
                                        break;
                                }
                            }
                        }).show();
                // Always consumes the long click, because this listener shows its own dialog.
                return true;
            }

            @Override
            public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
                return conversationClickObserver != null && conversationClickObserver.onConversationClick(context, view, uiConversation);
            }
        });
        // The lists are created after the listeners are registered; a message or status change
        // delivered before these lines run would find them unset.
        setSendMessageListener();
        connectStateObservers = new ArrayList<ConnectStateObserver>();
        IMKitApi = RongIM.getInstance();
        IMLibApi = RongIMClient.getInstance();
        messageRouters = new ArrayList<MessageRouter>();
        RongIM.registerMessageType(UpdateStatusMessage.class);
    }

    @Override
    public void onLoginSuccess(String token, StaffInfo myInfo) {
        RceLog.i(TAG, "onLoginSuccess, do connect");
        // A wrong token is reported as RC_CONN_USER_OR_PASSWD_ERROR, the same code onConnectFail
        // answers with a token refresh.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                taskDispatcher.connectFail(RongIMClient.ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR);
            }
            @Override
            public void onSuccess(String s) {
                taskDispatcher.connectSuccess(s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A blocked user is reported as a failure. Any other error still counts as
                // connected when the SDK already has a current user id, and that id is passed on.
                if(errorCode.equals(RongIMClient.ErrorCode.RC_CONN_USER_BLOCKED)){
                    taskDispatcher.connectFail(errorCode);
                }else {
                    String userId = RongIMClient.getInstance().getCurrentUserId();
                    if (userId == null) {
                        taskDispatcher.connectFail(errorCode);
                    } else {
                        taskDispatcher.connectSuccess(userId);
                    }
                }
            }
        });
    }

    @Override
    public void onReLogin(ReLoginType reLoginType) {
        RceLog.d(TAG, "onReLogin");
        // Every exit path (relogin, logout, inactive) only logs out of the IM SDK.
        RongIM.getInstance().logout();
    }

    @Override
    public void onLogout() {
        RceLog.d(TAG, "onLogout");
        RongIM.getInstance().logout();
    }

    @Override
    public void onInactive() {
        RceLog.d(TAG, "onInactive");
        RongIM.getInstance().logout();
    }

    @Override
    public void onConnectFail(RongIMClient.ErrorCode errorCode){
        // A bad token or credentials leads to a token refresh, a cache of the new token and one
        // reconnect attempt, which reports through the dispatcher.
        if(errorCode.equals(RongIMClient.ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR)){
            AuthTask.getInstance().refreshToken(new SimpleResultCallback<String>() {
                @Override
                public void onSuccessOnUiThread(String s) {
                    CacheTask.getInstance().cacheToken(s);
                    RongIM.connect(s, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onTokenIncorrect() {
                            taskDispatcher.connectFail(RongIMClient.ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR);
                        }

                        @Override
                        public void onSuccess(String s) {
                            taskDispatcher.connectSuccess(s);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            RceLog.e(TAG, "refreshToken connect response: " + errorCode);
                            // Over-frequency on the reconnect is treated as connected, using the
                            // cached user id; any other error becomes a username/password mismatch
                            // login failure.
                            if(errorCode.equals(RongIMClient.ErrorCode.RC_CONN_OVERFREQUENCY)){
                                taskDispatcher.connectSuccess(CacheTask.getInstance().getUserId());
                            }else{
                                taskDispatcher.loginFail(RceErrorCode.USER_USERNAME_PASSWORD_NOT_MATCH, null);
                            }
                        }
                    });
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    super.onFailOnUiThread(errorCode);
                    // If the token refresh itself fails, its error code is passed to loginFail.
                    taskDispatcher.loginFail(errorCode, null);
                }
            });
        }
        // This is a separate check and not an else branch. A blocked user fails the login and has
        // all cached data cleared.
        if(errorCode.equals(RongIMClient.ErrorCode.RC_CONN_USER_BLOCKED)){
            taskDispatcher.loginFail(RceErrorCode.USER_BLOCKED, null);
            CacheTask.getInstance().clearAllCache();
        }
    }

    public void resumeConnect(){
        // Reconnects with the cached token and no callback, so the result is only seen through the
        // connection status listener.
        RongIM.connect(CacheTask.getInstance().getToken(), null);
    }

    // add/remove connect state observer to monitor RongIM connection
    public void addConnectStateObserver(@NonNull ConnectStateObserver observer){
        // Works only after onInit has created the list.
        connectStateObservers.add(observer);
    }
    public void removeConnectStateObserver(@NonNull ConnectStateObserver observer){
        connectStateObservers.remove(observer);
    }

    // add/remove message router to handle messages
    public void addMessageRouter(MessageRouter router){
        messageRouters.add(router);
    }
    public void removeMessageRouter(MessageRouter router){
        messageRouters.remove(router);
    }

    public void removeConversation(Conversation.ConversationType conversationType, String targetId, RongIMClient.ResultCallback<Boolean> resultCallback){
        RongIM.getInstance().removeConversation(conversationType, targetId, resultCallback);
    }

    public boolean isAccountBlocked(){
        // True only while the SDK's current status is exactly CONN_USER_BLOCKED.
        return RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED);
    }

    public void addConversationClickObserver(ConversationClickObserver observer){
        // Replaces any observer set before.
        this.conversationClickObserver = observer;
    }

    public void removeConversationClickObserver(ConversationClickObserver observer){
        // Clears the single slot, whichever observer is passed.
        this.conversationClickObserver = null;
    }

    public interface MessageRouter{
        /**
         * Return true to claim the message; left is the count that the SDK passes on with the
         * message.
         */
        public boolean onReceived(Message message, int left);
    }

    public interface ConnectStateObserver extends ITaskObserver {
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus);

    }

    public interface ConversationClickObserver extends ITaskObserver{
        public boolean onConversationClick(final Context context, final View view, UIConversation conversation);
        public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s);
    }

    // consume messages mentioning the current user (or all) while in quiet time
    private boolean handleMentionedMessage(Message message) {
        // Assumes the message has content. Messages without mention info are never consumed here.
        if (message.getContent().getMentionedInfo() != null) {
            MentionedInfo mentionedInfo = message.getContent().getMentionedInfo();
            // Matches a mention of everyone, or a partial mention whose id list contains the
            // current user. Such a message is consumed only during quiet time; outside it, false
            // is returned.
            if (mentionedInfo.getType().equals(MentionedInfo.MentionedType.ALL)
                || (mentionedInfo.getType().equals(MentionedInfo.MentionedType.PART) && mentionedInfo.getMentionedUserIdList() != null && mentionedInfo.getMentionedUserIdList().contains(RongIMClient.getInstance().getCurrentUserId()))) {
                if (MessageNotificationManager.getInstance().isInQuietTime()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setSendMessageListener() {
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                // Outgoing messages pass through unchanged.
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode errorCode) {
                boolean rt =  false;
                // A message blocked for a sensitive word is marked READ both on the object and in
                // storage, and true is returned; any other result, including a null code, returns
                // false.
                if (errorCode != null && errorCode.equals(RongIM.SentMessageErrorCode.RC_MSG_BLOCKED_SENSITIVE_WORD)) {
                    message.setSentStatus(Message.SentStatus.READ);
                    RongIMClient.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.READ, null);
                    rt = true;
                }
                return rt;
            }
        });
    }
}
