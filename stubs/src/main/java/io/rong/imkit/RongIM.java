// Stand-in for the IM SDK's UI kit: the facade the app uses to start the kit, connect, register
// message types and the providers that draw them, set info providers and listeners, and open
// conversations. Storage and transport are the client's (io.rong.imlib.RongIMClient); this class
// adds the kit's caches, the events its screens redraw on and the unread-count observers.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.eventbus.EventBus;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.notification.MessageNotificationManager;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.FileMessageItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.InformationNotificationMessageItemProvider;
import io.rong.imkit.widget.provider.RichContentMessageItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

public class RongIM {

    public enum SentMessageErrorCode {
        UNKNOWN, NOT_IN_DISCUSSION, NOT_IN_GROUP, FORBIDDEN_IN_GROUP, NOT_IN_CHATROOM,
        REJECTED_BY_BLACKLIST, NOT_FOLLOWED, RC_MSG_BLOCKED_SENSITIVE_WORD
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    public interface PublicServiceProfileProvider {
        PublicServiceProfile getPublicServiceProfile(Conversation.PublicServiceType type, String id);
    }

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationBehaviorListener {
        boolean onMessageLinkClick(Context context, String link);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    public interface MessageInterceptor {
        boolean intercept(Message message);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    private static RongIM sInstance;
    private static RongIMClient.OnReceiveMessageListener sReceiveMessageListener;
    private static RongIMClient.ConnectionStatusListener sConnectionStatusListener;
    private static ConversationListBehaviorListener sConversationListBehaviorListener;
    private static final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> sMessageProviders = new HashMap<>();
    private static final Map<String, IContainerItemProvider.ConversationProvider> sConversationProviders = new HashMap<>();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> mUnreadObservers = new HashMap<>();
    ConversationClickListener mConversationClickListener;
    ConversationBehaviorListener mConversationBehaviorListener;
    private MessageInterceptor mMessageInterceptor;
    private OnSendMessageListener mSendMessageListener;
    private Conversation.ConversationType[] mReadReceiptTypes = new Conversation.ConversationType[0];

    public static RongIM getInstance() {
        synchronized (RongIM.class) {
            if (sInstance == null) {
                sInstance = new RongIM();
            }
            return sInstance;
        }
    }

    /** The stand-in reaches its server through the im.server setting; these addresses are not used. */
    public static void setServerInfo(String naviServer, String mediaServer) {
    }

    public static void setStatisticDomain(String domain) {
    }

    public static void init(Context context, String appKey) {
        RongContext.init(context);
        RongIMClient.init(context, appKey);
        RongExtensionManager.getInstance().init(appKey);
        registerMessageTemplate0(new TextMessageItemProvider());
        registerMessageTemplate0(new ImageMessageItemProvider());
        registerMessageTemplate0(new FileMessageItemProvider());
        registerMessageTemplate0(new RichContentMessageItemProvider());
        registerMessageTemplate0(new InformationNotificationMessageItemProvider());
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                return getInstance().onReceived(message, left);
            }
        });
        RongIMClient.setOnRecallMessageListener(new RongIMClient.OnRecallMessageListener() {
            @Override
            public boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage) {
                EventBus.getDefault().post(new Event.RemoteMessageRecallEvent(message));
                getInstance().notifyConversationChanged();
                return true;
            }
        });
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus status) {
                if (status == ConnectionStatus.CONNECTED) {
                    getInstance().notifyConversationChanged();
                }
                if (sConnectionStatusListener != null) {
                    sConnectionStatusListener.onChanged(status);
                }
            }
        });
    }

    private boolean onReceived(Message message, int left) {
        boolean handled = sReceiveMessageListener != null && sReceiveMessageListener.onReceived(message, left);
        if (mMessageInterceptor != null && mMessageInterceptor.intercept(message)) {
            return handled;
        }
        EventBus.getDefault().post(new Event.OnReceiveMessageEvent(message, left));
        notifyUnreadCount();
        return handled;
    }

    public static RongIM connect(String token, final RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
            }

            @Override
            public void onSuccess(String userId) {
                if (callback != null) {
                    callback.onSuccess(userId);
                }
                getInstance().notifyConversationChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
        return getInstance();
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        sConnectionStatusListener = listener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        RongUserInfoManager.getInstance().setGroupInfoProvider(provider, isCacheGroupInfo);
    }

    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        RongUserInfoManager.getInstance().setGroupUserInfoProvider(provider, isCacheGroupUserInfo);
    }

    public static void setPublicServiceProfileProvider(PublicServiceProfileProvider provider) {
        RongUserInfoManager.getInstance().setPublicServiceProfileProvider(provider);
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        sConversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return sConversationListBehaviorListener;
    }

    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
        try {
            RongIMClient.registerMessageType(messageContentClass);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        registerMessageTemplate0(provider);
    }

    private static void registerMessageTemplate0(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        synchronized (sMessageProviders) {
            sMessageProviders.put(tag.messageContent(), provider);
        }
    }

    /** The provider registered for this content class or the nearest superclass; null if none. */
    public static IContainerItemProvider.MessageProvider getMessageProvider(Class<?> contentClass) {
        synchronized (sMessageProviders) {
            for (Class<?> c = contentClass; c != null; c = c.getSuperclass()) {
                IContainerItemProvider.MessageProvider provider = sMessageProviders.get(c);
                if (provider != null) {
                    return provider;
                }
            }
        }
        return null;
    }

    /** Registers the list-row provider for the type its @ConversationProviderTag names. */
    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        String type = RongContext.getConversationProviderTag(provider.getClass()).conversationType();
        synchronized (sConversationProviders) {
            sConversationProviders.put(type, provider);
        }
    }

    public static IContainerItemProvider.ConversationProvider getConversationProvider(String typeName) {
        synchronized (sConversationProviders) {
            return sConversationProviders.get(typeName);
        }
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
        notifyConversationChanged();
    }

    public void setConversationClickListener(ConversationClickListener listener) {
        mConversationClickListener = listener;
    }

    public void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        mConversationBehaviorListener = listener;
    }

    public void setMessageInterceptor(MessageInterceptor interceptor) {
        mMessageInterceptor = interceptor;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        mSendMessageListener = listener;
    }

    public void setReadReceiptConversationTypeList(Conversation.ConversationType... types) {
        mReadReceiptTypes = types == null ? new Conversation.ConversationType[0] : types;
    }

    /** Whether sent messages of this type show their read receipt. */
    public boolean isReadReceiptConversationType(Conversation.ConversationType type) {
        for (Conversation.ConversationType t : mReadReceiptTypes) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /** The list always scrolls to new messages; the option is accepted for the app's call. */
    public void enableNewComingMessageIcon(boolean enable) {
    }

    public void enableUnreadMessageIcon(boolean enable) {
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        RongUserInfoManager.getInstance().setGroupInfo(group);
    }

    public void refreshGroupUserInfoCache(GroupUserInfo groupUserInfo) {
        RongUserInfoManager.getInstance().setGroupUserInfo(groupUserInfo);
    }

    public void refreshPublicServiceProfile(PublicServiceProfile profile) {
        RongUserInfoManager.getInstance().setPublicServiceProfile(profile);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        startConversation(context, type, targetId, title, 0);
    }

    /** Opens the app's conversation screen through rong://<package>/conversation/<type>?targetId=..&title=.. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title, long fixedMsgSentTime) {
        if (context == null || type == null || targetId == null) {
            throw new IllegalArgumentException("context, type and targetId are required");
        }
        Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title);
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getPackageName());
        if (fixedMsgSentTime > 0) {
            intent.putExtra("indexMessageTime", fixedMsgSentTime);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startPrivateChat(Context context, String userId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, userId, title);
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        RongIMClient.getInstance().getConversationList(callback, types);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, refreshing(callback));
    }

    public void clearMessages(final Conversation.ConversationType type, final String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, refreshing(new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                EventBus.getDefault().post(new Event.MessagesClearEvent(type, targetId));
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        }));
    }

    public void deleteMessages(final int[] messageIds, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                EventBus.getDefault().post(new Event.MessageDeleteEvent(messageIds));
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, refreshing(callback));
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, refreshing(callback));
    }

    /** Only this device's copy changes; the stand-in keeps no per-user setting on the server. */
    public void syncConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                   Conversation.ConversationNotificationStatus status,
                                                   RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        setConversationNotificationStatus(type, targetId, status, callback);
    }

    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count) {
        return RongIMClient.getInstance().getHistoryMessages(type, targetId, oldestMessageId, count);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderUserId, receivedStatus, content, inserted(callback));
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, sentStatus, content, sentTime, inserted(callback));
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final RongIMClient.SendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                if (callback != null) {
                    callback.onSuccess(message.getMessageId());
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(message.getMessageId(), errorCode);
                }
            }
        });
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        Message toSend = beforeSend(message);
        if (toSend == null) {
            return;
        }
        RongIMClient.getInstance().sendMessage(toSend, pushContent, pushData, sent(callback));
    }

    public void sendMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMediaMessageCallback callback) {
        sendMessage(message, pushContent, pushData, (IRongCallback.ISendMessageCallback) callback);
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, final RongIMClient.SendImageMessageCallback callback) {
        Message toSend = beforeSend(message);
        if (toSend == null) {
            return;
        }
        final IRongCallback.ISendMessageCallback sent = sent(null);
        RongIMClient.getInstance().sendImageMessage(toSend, pushContent, pushData, new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(Message message) {
                sent.onAttached(message);
                if (callback != null) {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode code) {
                sent.onError(message, code);
                if (callback != null) {
                    callback.onError(message, code);
                }
            }

            @Override
            public void onSuccess(Message message) {
                sent.onSuccess(message);
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onProgress(Message message, int progress) {
                if (callback != null) {
                    callback.onProgress(message, progress);
                }
            }
        });
    }

    public void sendLocationMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        sendMessage(message, pushContent, pushData, callback);
    }

    private Message beforeSend(Message message) {
        return mSendMessageListener == null ? message : mSendMessageListener.onSend(message);
    }

    private IRongCallback.ISendMessageCallback sent(final IRongCallback.ISendMessageCallback callback) {
        return new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                EventBus.getDefault().post(new Event.MessageSentEvent(message));
                if (callback != null) {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(Message message) {
                if (mSendMessageListener != null) {
                    mSendMessageListener.onSent(message, null);
                }
                EventBus.getDefault().post(new Event.MessageSentEvent(message));
                notifyConversationChanged();
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (mSendMessageListener != null) {
                    mSendMessageListener.onSent(message, SentMessageErrorCode.UNKNOWN);
                }
                EventBus.getDefault().post(new Event.MessageSentEvent(message));
                notifyConversationChanged();
                if (callback != null) {
                    callback.onError(message, errorCode);
                }
            }
        };
    }

    public void downloadMediaMessage(Message message, IRongCallback.IDownloadMediaMessageCallback callback) {
        RongIMClient.getInstance().downloadMediaMessage(message, callback);
    }

    public void cancelDownloadMediaMessage(Message message, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().cancelDownloadMediaMessage(message, callback);
    }

    public void downloadMediaFile(String uid, String fileUrl, String fileName, String path, IRongCallback.IDownloadMediaFileCallback callback) {
        RongIMClient.getInstance().downloadMediaFile(uid, fileUrl, fileName, path, callback);
    }

    /** The observer gets the unread count of these types now and after each change. */
    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        synchronized (mUnreadObservers) {
            mUnreadObservers.put(observer, types);
        }
        notifyUnreadCount(observer, types);
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        synchronized (mUnreadObservers) {
            mUnreadObservers.remove(observer);
        }
    }

    public boolean isNotificationQuiteHoursConfigured() {
        return MessageNotificationManager.getInstance().getNotificationQuietHoursStartTime() != null;
    }

    public void getNotificationQuietHours(final RongIMClient.GetNotificationQuietHoursCallback callback) {
        RongIMClient.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {
            @Override
            public void onSuccess(String startTime, int spanMinutes) {
                MessageNotificationManager.getInstance().setNotificationQuietHours(startTime, spanMinutes);
                if (callback != null) {
                    callback.onSuccess(startTime, spanMinutes);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /** The kit's lists reload and the unread observers are told the new counts. */
    public void notifyConversationChanged() {
        EventBus.getDefault().post(new Event.ConversationRefreshEvent());
        notifyUnreadCount();
    }

    public void notifyUnreadCount() {
        Map<IUnReadMessageObserver, Conversation.ConversationType[]> observers;
        synchronized (mUnreadObservers) {
            observers = new HashMap<>(mUnreadObservers);
        }
        for (Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> entry : observers.entrySet()) {
            notifyUnreadCount(entry.getKey(), entry.getValue());
        }
    }

    private void notifyUnreadCount(final IUnReadMessageObserver observer, Conversation.ConversationType[] types) {
        if (RongIMClient.getInstance().getCurrentUserId() == null) {
            return;
        }
        getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                int count = 0;
                if (conversations != null) {
                    for (Conversation conversation : conversations) {
                        count += conversation.getUnreadMessageCount();
                    }
                }
                final int total = count;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        observer.onCountChanged(total);
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, types);
    }

    private <T> RongIMClient.ResultCallback<T> refreshing(final RongIMClient.ResultCallback<T> callback) {
        return new RongIMClient.ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                notifyConversationChanged();
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        };
    }

    private RongIMClient.ResultCallback<Message> inserted(final RongIMClient.ResultCallback<Message> callback) {
        return new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                EventBus.getDefault().post(new Event.MessageSentEvent(message));
                notifyConversationChanged();
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        };
    }

    /** The summary a list shows for a message content: the provider's, else its text, else "unknown". */
    public static CharSequence getContentSummary(Context context, MessageContent content) {
        if (content == null) {
            return "";
        }
        IContainerItemProvider.MessageProvider provider = getMessageProvider(content.getClass());
        CharSequence summary = provider == null ? null : provider.getContentSummary(context, content);
        if (summary == null && content instanceof TextMessage) {
            summary = ((TextMessage) content).getContent();
        }
        return summary == null ? context.getString(R.string.rc_message_unknown) : summary;
    }
}
