// Stand-in for the IM SDK's client: written from the app's call sites, not from the maker's code.
// It connects to the IM relay of the stand-in server (Java system property "im.server", e.g.
// http://127.0.0.1:PORT/im), sends messages encoded by their own encode(), polls for the messages
// sent to the current user and decodes them through the registered type's @MessageTag and its
// (byte[]) constructor. Conversations, history, unread counts, drafts and read receipts are kept
// in memory per user, from what was really sent and received. Callbacks run on the main thread.
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MediaMessageContent;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReadReceiptInfo;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.sight.message.SightMessage;

public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Relay-level object names the client handles itself. */
    private static final String TYPING_OBJECT_NAME = "RC:TypSts";
    private static final String READ_RECEIPT_OBJECT_NAME = "RC:RRRspMsg";
    private static final String RECALL_OBJECT_NAME = "RC:RcCmd";
    private static final long TYPING_TIMEOUT = 6000;
    private static final int POLL_WAIT = 20000;

    private static final RongIMClient sInstance = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> sMessageTypes = new ConcurrentHashMap<>();
    private static OnReceiveMessageListener sReceiveMessageListener;
    private static ConnectionStatusListener sConnectionStatusListener;
    private static TypingStatusListener sTypingStatusListener;
    private static OnRecallMessageListener sRecallMessageListener;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new DaemonThreads("im-send"));
    private final ExecutorService mDownloader = Executors.newCachedThreadPool(new DaemonThreads("im-download"));
    private final Map<String, Store> mStores = new HashMap<>();
    private final Set<Integer> mCanceledDownloads = Collections.synchronizedSet(new HashSet<Integer>());
    private Context mContext;
    private volatile String mToken;
    private volatile String mCurrentUserId;
    private volatile ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile long mDeltaTime;
    private volatile int mGeneration;
    private volatile boolean mPushReceive = true;
    private Store mStore = new Store();
    private int mNextMessageId = 1;

    // ---------------------------------------------------------------- nested types

    public enum ErrorCode {
        /**
         * The numbers returned by getValue are small values of this stub; the SDK's own codes are
         * different numbers, mostly five-digit service codes, so code that compares numeric values
         * sees other results.
         */
        UNKNOWN(-1, "unknown"),
        PARAMETER_ERROR(1, "parameter error"),
        RC_NET_UNAVAILABLE(2, "network unavailable"),
        RC_CONN_USER_OR_PASSWD_ERROR(3, "token incorrect"),
        RC_CONN_USER_BLOCKED(4, "user blocked"),
        RC_CONN_OVERFREQUENCY(5, "connect too often"),
        RC_NOT_CONNECTED(6, "not connected"),
        NOT_IN_GROUP(7, "not in group"),
        RC_MSG_SEND_FAIL(8, "send failed"),
        RC_FILE_DOWNLOAD_FAILED(9, "download failed"),
        RC_PUSHSETTING_CONFIG_NOT_OPEN(10, "push setting not open");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT, SERVER_INVALID, CONN_USER_BLOCKED
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** @param left how many of the received batch are still to come */
        boolean onReceived(Message message, int left);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId,
                Collection<TypingMessage.TypingStatus> typingStatusSet);
    }

    public interface OnRecallMessageListener {
        /** The message, now holding the recall notice, that its sender recalled. */
        boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode e);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public abstract static class GetNotificationQuietHoursCallback {
        public abstract void onSuccess(String startTime, int spanMinutes);

        public abstract void onError(ErrorCode errorCode);
    }

    /** The messages and conversations of one user. */
    private static class Store {
        final List<Message> messages = new ArrayList<>();
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final Set<String> uids = new HashSet<>();
        long lastSeq;
    }

    /** One send, whatever callback type the caller gave. */
    private abstract static class Sending {
        void attached(Message message) {
        }

        void progress(Message message, int progress) {
        }

        abstract void done(Message message, ErrorCode error);
    }

    private static class DaemonThreads implements ThreadFactory {
        private final String name;

        DaemonThreads(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        }
    }

    static {
        // the built-in contents are known without registration
        List<Class<? extends MessageContent>> builtIn = Arrays.asList(TextMessage.class, ImageMessage.class,
                FileMessage.class, VoiceMessage.class, LocationMessage.class, RichContentMessage.class,
                InformationNotificationMessage.class, PublicServiceRichContentMessage.class,
                PublicServiceMultiRichContentMessage.class, SightMessage.class, RecallNotificationMessage.class);
        for (Class<? extends MessageContent> type : builtIn) {
            sMessageTypes.put(type.getAnnotation(MessageTag.class).value(), type);
        }
    }

    private RongIMClient() {
    }

    // ---------------------------------------------------------------- setup and connection

    public static RongIMClient getInstance() {
        return sInstance;
    }

    /** A new app (as each Robolectric test is) starts with nobody connected and nothing stored. */
    public static void init(Context context, String appKey) {
        // appKey is ignored here, where the SDK uses it to identify the app to its service. The
        // SDK also keeps each user's messages in a database on the device across launches, while
        // this stub holds them only in memory and drops them whenever the application context
        // changes.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance.mContext != app) {
            synchronized (sInstance) {
                sInstance.mGeneration++;
                sInstance.mToken = null;
                sInstance.mCurrentUserId = null;
                sInstance.mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
                sInstance.mStores.clear();
                sInstance.mStore = new Store();
            }
        }
        sInstance.mContext = app;
        // the image loader caches in the app's folders
        ImageLoader.getInstance().init(app);
    }

    /**
     * Registers a content type by the object name of its @MessageTag, so received messages of
     * that name are decoded through its (byte[]) constructor.
     */
    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException("No @MessageTag on " + type.getName());
        }
        sMessageTypes.put(tag.value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sConnectionStatusListener = listener;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        sTypingStatusListener = listener;
    }

    public static void setOnRecallMessageListener(OnRecallMessageListener listener) {
        sRecallMessageListener = listener;
    }

    /**
     * Asks the relay whether the token was issued for a user. On success the user is current,
     * the status is CONNECTED and polling for incoming messages starts. A refused token goes to
     * the callback's onTokenIncorrect, or, without a callback, to the status listener.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = sInstance;
        final int generation = ++client.mGeneration;
        if (TextUtils.isEmpty(token)) {
            client.tokenIncorrect(callback);
            return client;
        }
        client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        client.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final JsonObject result = request("GET", "/connect?token=" + encode(token), null);
                    client.mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (generation != client.mGeneration) {
                                return;
                            }
                            int code = result.get("code").getAsInt();
                            if (code == 423) {
                                client.setStatus(ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED);
                                if (callback != null) {
                                    callback.onError(ErrorCode.RC_CONN_USER_BLOCKED);
                                }
                                return;
                            }
                            if (code != 200) {
                                client.tokenIncorrect(callback);
                                return;
                            }
                            String userId = result.get("userId").getAsString();
                            client.mDeltaTime = result.get("time").getAsLong() - System.currentTimeMillis();
                            client.connected(token, userId, generation);
                            if (callback != null) {
                                callback.onSuccess(userId);
                            }
                        }
                    });
                } catch (IOException e) {
                    Log.w(TAG, "connect: " + e);
                    client.mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (generation != client.mGeneration) {
                                return;
                            }
                            client.setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                            if (callback != null) {
                                callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                            }
                        }
                    });
                }
            }
        });
        return client;
    }

    private void tokenIncorrect(ConnectCallback callback) {
        if (callback != null) {
            setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
            callback.onTokenIncorrect();
        } else {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
        }
    }

    private void connected(String token, String userId, int generation) {
        synchronized (this) {
            mToken = token;
            mCurrentUserId = userId;
            Store store = mStores.get(userId);
            if (store == null) {
                store = new Store();
                mStores.put(userId, store);
            }
            mStore = store;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        startPolling(token, generation, mStore);
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (mStatus == status) {
            return;
        }
        mStatus = status;
        if (sConnectionStatusListener != null) {
            sConnectionStatusListener.onChanged(status);
        }
    }

    /** Stops receiving and forgets the current user. */
    public void logout() {
        mGeneration++;
        mToken = null;
        mCurrentUserId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public String getCurrentUserId() {
        return mCurrentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return mStatus;
    }

    /** The relay's clock less this device's, in milliseconds. */
    public long getDeltaTime() {
        return mDeltaTime;
    }

    // ---------------------------------------------------------------- receiving

    /**
     * Long-polls the relay while this connection lasts. The relay drops what a poll acknowledges
     * ("after"), and the store's mark moves only when the main thread has taken the messages, so a
     * later connection of the same user resumes from there.
     */
    private void startPolling(final String token, final int generation, final Store store) {
        Thread poller = new Thread(new Runnable() {
            @Override
            public void run() {
                long after;
                synchronized (RongIMClient.this) {
                    after = store.lastSeq;
                }
                while (generation == mGeneration) {
                    try {
                        final JsonObject result = request("GET", "/poll?token=" + encode(token)
                                + "&after=" + after + "&wait=" + POLL_WAIT, null);
                        if (generation != mGeneration) {
                            return;
                        }
                        final int code = result.get("code").getAsInt();
                        if (code != 200) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (generation == mGeneration) {
                                        mGeneration++;
                                        // 409: the same user connected from another client; 423: the user is blocked
                                        setStatus(code == 409 ? ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT
                                                : code == 423 ? ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED
                                                : ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                                    }
                                }
                            });
                            return;
                        }
                        final JsonArray messages = result.getAsJsonArray("messages");
                        if (messages.size() > 0) {
                            final long last = messages.get(messages.size() - 1).getAsJsonObject().get("seq").getAsLong();
                            after = last;
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (generation == mGeneration) {
                                        synchronized (RongIMClient.this) {
                                            store.lastSeq = Math.max(store.lastSeq, last);
                                        }
                                        onMessagesArrived(messages, store);
                                    }
                                }
                            });
                        }
                    } catch (IOException e) {
                        Log.w(TAG, "poll: " + e);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                            return;
                        }
                    }
                }
            }
        }, "im-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private void onMessagesArrived(JsonArray array, Store store) {
        int count = array.size();
        for (int i = 0; i < count; i++) {
            JsonObject item = array.get(i).getAsJsonObject();
            int left = count - 1 - i;
            String uid = item.get("uid").getAsString();
            String objectName = item.get("objectName").getAsString();
            Conversation.ConversationType type = Conversation.ConversationType.setValue(item.get("type").getAsInt());
            String targetId = item.get("targetId").getAsString();
            String senderUserId = item.get("senderUserId").getAsString();
            long sentTime = item.get("sentTime").getAsLong();
            String content = item.get("content").getAsString();
            synchronized (this) {
                if (!store.uids.add(uid)) {
                    continue;
                }
            }
            if (TYPING_OBJECT_NAME.equals(objectName)) {
                onTypingStatus(type, targetId, senderUserId, content, sentTime);
                continue;
            }
            if (READ_RECEIPT_OBJECT_NAME.equals(objectName)) {
                onReadReceipt(senderUserId, content, sentTime, store);
                continue;
            }
            if (RECALL_OBJECT_NAME.equals(objectName)) {
                onRecall(senderUserId, content, sentTime, store);
                continue;
            }
            Class<? extends MessageContent> contentType = sMessageTypes.get(objectName);
            if (contentType == null) {
                Log.w(TAG, "unregistered message type " + objectName);
                continue;
            }
            MessageContent messageContent;
            try {
                Constructor<? extends MessageContent> constructor = contentType.getConstructor(byte[].class);
                messageContent = constructor.newInstance((Object) content.getBytes(UTF8));
            } catch (Exception e) {
                Log.w(TAG, "cannot decode " + objectName + ": " + e);
                continue;
            }
            Message message = Message.obtain(targetId, type, messageContent);
            message.setUId(uid);
            message.setObjectName(objectName);
            message.setSenderUserId(senderUserId);
            // a notice the server also gave its sender arrives on the sender's own clients
            message.setMessageDirection(senderUserId.equals(mCurrentUserId)
                    ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
            message.setSentStatus(Message.SentStatus.SENT);
            message.setSentTime(sentTime);
            message.setReceivedTime(System.currentTimeMillis());
            message.setReceivedStatus(new Message.ReceivedStatus(0));
            int flag = contentType.getAnnotation(MessageTag.class).flag();
            if ((flag & (MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)) != 0) {
                synchronized (this) {
                    store(store, message, (flag & MessageTag.ISCOUNTED) != 0);
                }
            }
            if (ModuleManager.routeMessage(message, left, false, 0)) {
                continue;
            }
            if (sReceiveMessageListener != null) {
                sReceiveMessageListener.onReceived(message, left);
            }
        }
    }

    private void onTypingStatus(Conversation.ConversationType type, final String targetId, String senderUserId,
            String content, long sentTime) {
        final TypingStatusListener listener = sTypingStatusListener;
        if (listener == null || type != Conversation.ConversationType.PRIVATE) {
            return;
        }
        String typingContentType = new JsonParser().parse(content).getAsJsonObject().get("typingContentType").getAsString();
        List<TypingMessage.TypingStatus> statuses = new ArrayList<>();
        statuses.add(new TypingMessage.TypingStatus(senderUserId, typingContentType, sentTime));
        listener.onTypingStatusChanged(type, targetId, statuses);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sTypingStatusListener != null) {
                    sTypingStatusListener.onTypingStatusChanged(Conversation.ConversationType.PRIVATE, targetId,
                            new ArrayList<TypingMessage.TypingStatus>());
                }
            }
        }, TYPING_TIMEOUT);
    }

    /** A user read some of the messages we sent: note it on each (and mark private ones READ). */
    private void onReadReceipt(String readerId, String content, long time, Store store) {
        JsonArray uids = new JsonParser().parse(content).getAsJsonObject().getAsJsonArray("uids");
        Set<String> read = new HashSet<>();
        for (JsonElement uid : uids) {
            read.add(uid.getAsString());
        }
        List<Message> changed = new ArrayList<>();
        synchronized (this) {
            for (Message message : store.messages) {
                if (message.getMessageDirection() == Message.MessageDirection.SEND && read.contains(message.getUId())) {
                    changed.add(message);
                    if (message.getReadReceiptInfo() == null) {
                        message.setReadReceiptInfo(new ReadReceiptInfo());
                    }
                    message.getReadReceiptInfo().getRespondUserIdList().put(readerId, time);
                    if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                        message.setSentStatus(Message.SentStatus.READ);
                    }
                }
            }
        }
        // the conversation screen redraws a changed message it shows
        for (Message message : changed) {
            io.rong.eventbus.EventBus.getDefault().post(message);
        }
    }

    /** The sender recalled one of its messages: it becomes a recall notice here too. */
    private void onRecall(String senderUserId, String content, long time, Store store) {
        String uid = new JsonParser().parse(content).getAsJsonObject().get("uid").getAsString();
        Message recalled = null;
        synchronized (this) {
            for (Message message : store.messages) {
                if (uid.equals(message.getUId()) && senderUserId.equals(message.getSenderUserId())) {
                    recalled = message;
                }
            }
        }
        if (recalled == null) {
            return;
        }
        RecallNotificationMessage notice = new RecallNotificationMessage(senderUserId, time, recalled.getObjectName());
        replaceContent(store, recalled, notice);
        if (sRecallMessageListener != null) {
            sRecallMessageListener.onMessageRecalled(recalled, notice);
        }
    }

    private synchronized void replaceContent(Store store, Message message, MessageContent content) {
        message.setContent(content);
        message.setObjectName(content.getClass().getAnnotation(MessageTag.class).value());
        Conversation conversation = store.conversations.get(key(message.getConversationType(), message.getTargetId()));
        if (conversation != null && conversation.getLatestMessageId() == message.getMessageId()) {
            setLatest(conversation, message);
        }
    }

    /**
     * Recalls a message the current user sent: it becomes a recall notice here and, through the
     * relay, on the clients that received it.
     */
    public void recallMessage(final Message message, String pushContent, final ResultCallback<RecallNotificationMessage> callback) {
        // pushContent is ignored here, where the SDK uses it as the text of the notification shown
        // to receivers who are offline.
        final String token = mToken;
        if (token == null || message.getUId() == null || !TextUtils.equals(message.getSenderUserId(), mCurrentUserId)) {
            error(callback, token == null ? ErrorCode.RC_NOT_CONNECTED : ErrorCode.PARAMETER_ERROR);
            return;
        }
        final Store store = mStore;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                JsonObject content = new JsonObject();
                content.addProperty("uid", message.getUId());
                body.addProperty("type", message.getConversationType().getValue());
                body.addProperty("targetId", message.getTargetId());
                body.addProperty("objectName", RECALL_OBJECT_NAME);
                body.addProperty("content", content.toString());
                ErrorCode error;
                JsonObject result = null;
                try {
                    result = request("POST", "/send?token=" + encode(token), body.toString());
                    error = errorOf(result.get("code").getAsInt());
                } catch (IOException e) {
                    error = ErrorCode.RC_NET_UNAVAILABLE;
                }
                final ErrorCode finalError = error;
                final long time = result == null || error != null ? 0 : result.get("sentTime").getAsLong();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalError != null) {
                            if (callback != null) {
                                callback.onError(finalError);
                            }
                            return;
                        }
                        RecallNotificationMessage notice = new RecallNotificationMessage(mCurrentUserId, time, message.getObjectName());
                        replaceContent(store, message, notice);
                        if (callback != null) {
                            callback.onSuccess(notice);
                        }
                    }
                });
            }
        });
    }

    // ---------------------------------------------------------------- local store

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getValue() + ":" + targetId;
    }

    /** Stores the message with a new id and makes it its conversation's latest. Caller holds the lock. */
    private void store(Store store, Message message, boolean counted) {
        message.setMessageId(mNextMessageId++);
        store.messages.add(message);
        String key = key(message.getConversationType(), message.getTargetId());
        Conversation conversation = store.conversations.get(key);
        if (conversation == null) {
            conversation = Conversation.obtain(message.getConversationType(), message.getTargetId(), null);
            store.conversations.put(key, conversation);
        }
        setLatest(conversation, message);
        if (counted && message.getMessageDirection() == Message.MessageDirection.RECEIVE
                && !message.getReceivedStatus().isRead()) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            if (mentionsMe(message.getContent())) {
                conversation.setMentionedCount(conversation.getMentionedCount() + 1);
            }
        }
    }

    private static void setLatest(Conversation conversation, Message message) {
        conversation.setLatestMessage(message == null ? null : message.getContent());
        conversation.setLatestMessageId(message == null ? 0 : message.getMessageId());
        conversation.setObjectName(message == null ? null : message.getObjectName());
        conversation.setSenderUserId(message == null ? null : message.getSenderUserId());
        if (message != null) {
            conversation.setSentTime(message.getSentTime());
            conversation.setReceivedTime(message.getReceivedTime());
        }
    }

    private boolean mentionsMe(MessageContent content) {
        MentionedInfo info = content == null ? null : content.getMentionedInfo();
        if (info == null) {
            return false;
        }
        return info.getType() == MentionedInfo.MentionedType.ALL
                || info.getMentionedUserIdList() != null && info.getMentionedUserIdList().contains(mCurrentUserId);
    }

    /** Makes the newest remaining message of each touched conversation its latest again. */
    private void refreshLatest(Store store, Set<String> keys) {
        for (String key : keys) {
            Conversation conversation = store.conversations.get(key);
            if (conversation == null) {
                continue;
            }
            Message latest = null;
            for (Message message : store.messages) {
                if (key.equals(key(message.getConversationType(), message.getTargetId()))) {
                    latest = message;
                }
            }
            setLatest(conversation, latest);
        }
    }

    private List<Message> conversationMessages(Conversation.ConversationType type, String targetId) {
        List<Message> result = new ArrayList<>();
        for (Message message : mStore.messages) {
            if (message.getConversationType() == type && TextUtils.equals(message.getTargetId(), targetId)) {
                result.add(message);
            }
        }
        return result;
    }

    private <T> void success(final ResultCallback<T> callback, final T value) {
        if (callback != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(value);
                }
            });
        }
    }

    private <T> void error(final ResultCallback<T> callback, final ErrorCode code) {
        if (callback != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code);
                }
            });
        }
    }

    private void success(final OperationCallback callback) {
        if (callback != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    // ---------------------------------------------------------------- conversations

    /** The conversations of the given types (all when none is given), top ones first, newest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        success(callback, getConversationList(types));
    }

    public synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = types == null ? null : Arrays.asList(types);
        List<Conversation> result = new ArrayList<>();
        for (Conversation conversation : mStore.conversations.values()) {
            if (wanted == null || wanted.isEmpty() || wanted.contains(conversation.getConversationType())) {
                result.add(conversation);
            }
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return result;
    }

    public synchronized void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        success(callback, mStore.conversations.get(key(type, targetId)));
    }

    private Conversation obtainConversation(Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        Conversation conversation = mStore.conversations.get(key);
        if (conversation == null) {
            conversation = Conversation.obtain(type, targetId, null);
            mStore.conversations.put(key, conversation);
        }
        return conversation;
    }

    /** Removes the conversation from the list; its messages stay. */
    public synchronized void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        success(callback, mStore.conversations.remove(key(type, targetId)) != null);
    }

    public synchronized void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
            ResultCallback<Boolean> callback) {
        obtainConversation(type, targetId).setTop(isTop);
        success(callback, true);
    }

    public synchronized void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            Conversation.ConversationNotificationStatus status, ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        // Kept only on the local conversation, where the SDK also stores the setting on its
        // server, so that it applies to push notifications and to the user's other devices.
        obtainConversation(type, targetId).setNotificationStatus(status);
        success(callback, status);
    }

    public synchronized void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation conversation = mStore.conversations.get(key(type, targetId));
        success(callback, conversation == null ? Conversation.ConversationNotificationStatus.NOTIFY : conversation.getNotificationStatus());
    }

    public synchronized void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content,
            ResultCallback<Boolean> callback) {
        Conversation conversation = mStore.conversations.get(key(type, targetId));
        if (conversation == null && TextUtils.isEmpty(content)) {
            success(callback, false);
            return;
        }
        obtainConversation(type, targetId).setDraft(content);
        success(callback, true);
    }

    public synchronized void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        Conversation conversation = mStore.conversations.get(key(type, targetId));
        success(callback, conversation == null ? null : conversation.getDraft());
    }

    /** The unread count of all conversations of the given types (all types when none is given). */
    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (Conversation conversation : getConversationList(types)) {
            count += conversation.getUnreadMessageCount();
        }
        return count;
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        success(callback, getUnreadCount());
    }

    public synchronized void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        Conversation conversation = mStore.conversations.get(key(type, targetId));
        success(callback, conversation == null ? 0 : conversation.getUnreadMessageCount());
    }

    /** Marks every received message of the conversation read and zeroes its unread count. */
    public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
            ResultCallback<Boolean> callback) {
        for (Message message : conversationMessages(type, targetId)) {
            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                message.getReceivedStatus().setRead();
            }
        }
        Conversation conversation = mStore.conversations.get(key(type, targetId));
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
            conversation.setMentionedCount(0);
        }
        success(callback, true);
    }

    public synchronized void searchConversations(String keyword, Conversation.ConversationType[] types, String[] objectNames,
            ResultCallback<List<SearchConversationResult>> callback) {
        List<String> names = objectNames == null ? null : Arrays.asList(objectNames);
        List<SearchConversationResult> results = new ArrayList<>();
        for (Conversation conversation : getConversationList(types)) {
            int matches = 0;
            for (Message message : conversationMessages(conversation.getConversationType(), conversation.getTargetId())) {
                if ((names == null || names.contains(message.getObjectName())) && matches(message, keyword)) {
                    matches++;
                }
            }
            if (matches > 0) {
                results.add(new SearchConversationResult(conversation, matches));
            }
        }
        success(callback, results);
    }

    // ---------------------------------------------------------------- messages

    private static boolean matches(Message message, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }
        MessageContent content = message.getContent();
        String text = null;
        if (content instanceof TextMessage) {
            text = ((TextMessage) content).getContent();
        } else if (content instanceof RichContentMessage) {
            text = ((RichContentMessage) content).getTitle() + "\n" + ((RichContentMessage) content).getContent();
        } else if (content instanceof FileMessage) {
            text = ((FileMessage) content).getName();
        }
        return text != null && text.toLowerCase(Locale.getDefault()).contains(keyword.toLowerCase(Locale.getDefault()));
    }

    /** Newest first: the messages that contain the keyword, sent before beginTime (0: now); count 0 means all. */
    public synchronized void searchMessages(Conversation.ConversationType type, String targetId, String keyword, int count,
            long beginTime, ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        List<Message> messages = conversationMessages(type, targetId);
        for (int i = messages.size() - 1; i >= 0 && (count <= 0 || result.size() < count); i--) {
            Message message = messages.get(i);
            if ((beginTime <= 0 || message.getSentTime() < beginTime) && matches(message, keyword)) {
                result.add(message);
            }
        }
        success(callback, result);
    }

    /** Newest first: up to count messages older than oldestMessageId (-1: from the newest). */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId,
            int oldestMessageId, int count) {
        return history(type, targetId, null, oldestMessageId, count);
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
            ResultCallback<List<Message>> callback) {
        success(callback, getHistoryMessages(type, targetId, oldestMessageId, count));
    }

    public synchronized void getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName,
            int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        success(callback, history(type, targetId, Collections.singletonList(objectName), oldestMessageId, count));
    }

    private List<Message> history(Conversation.ConversationType type, String targetId, List<String> objectNames,
            int oldestMessageId, int count) {
        List<Message> result = new ArrayList<>();
        List<Message> messages = conversationMessages(type, targetId);
        for (int i = messages.size() - 1; i >= 0 && result.size() < count; i--) {
            Message message = messages.get(i);
            if ((oldestMessageId < 0 || message.getMessageId() < oldestMessageId)
                    && (objectNames == null || objectNames.contains(message.getObjectName()))) {
                result.add(message);
            }
        }
        return result;
    }

    /**
     * Up to count messages of the given object names sent before (FRONT, nearest first) or after
     * (BEHIND, nearest first) the timestamp.
     */
    public synchronized void getHistoryMessages(Conversation.ConversationType type, String targetId, List<String> objectNames,
            long timestamp, int count, RongCommonDefine.GetMessageDirection direction, ResultCallback<List<Message>> callback) {
        List<Message> messages = conversationMessages(type, targetId);
        List<Message> result = new ArrayList<>();
        boolean front = direction == RongCommonDefine.GetMessageDirection.FRONT;
        if (front) {
            Collections.reverse(messages);
        }
        for (Message message : messages) {
            if (result.size() >= count) {
                break;
            }
            boolean side = front ? message.getSentTime() < timestamp : message.getSentTime() > timestamp;
            if (side && (objectNames == null || objectNames.contains(message.getObjectName()))) {
                result.add(message);
            }
        }
        success(callback, result);
    }

    /** Newest first: up to count messages sent before dateTime (0: now). The list may be changed by the caller. */
    public synchronized void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime,
            int count, ResultCallback<List<Message>> callback) {
        // Reads the in-memory store, so only messages this client has seen since init come back,
        // where the SDK fetches the conversation's history from its server.
        List<Message> result = new ArrayList<>();
        List<Message> messages = conversationMessages(type, targetId);
        for (int i = messages.size() - 1; i >= 0 && result.size() < count; i--) {
            if (dateTime <= 0 || messages.get(i).getSentTime() < dateTime) {
                result.add(messages.get(i));
            }
        }
        success(callback, result);
    }

    public synchronized void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        Set<Integer> ids = new HashSet<>();
        for (int id : messageIds) {
            ids.add(id);
        }
        Set<String> keys = new HashSet<>();
        for (int i = mStore.messages.size() - 1; i >= 0; i--) {
            Message message = mStore.messages.get(i);
            if (ids.contains(message.getMessageId())) {
                mStore.messages.remove(i);
                keys.add(key(message.getConversationType(), message.getTargetId()));
            }
        }
        refreshLatest(mStore, keys);
        success(callback, !keys.isEmpty());
    }

    /** Deletes the conversation's messages sent at or before recordTime. */
    public synchronized void cleanRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime,
            OperationCallback callback) {
        // Removes only the local copies, where the SDK deletes the conversation's history on its
        // server.
        for (int i = mStore.messages.size() - 1; i >= 0; i--) {
            Message message = mStore.messages.get(i);
            if (message.getConversationType() == type && TextUtils.equals(message.getTargetId(), targetId)
                    && message.getSentTime() <= recordTime) {
                mStore.messages.remove(i);
            }
        }
        refreshLatest(mStore, Collections.singleton(key(type, targetId)));
        success(callback);
    }

    /** Deletes all the conversation's messages; the conversation stays, empty and read. */
    public synchronized void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        cleanRemoteHistoryMessages(type, targetId, Long.MAX_VALUE, null);
        Conversation conversation = mStore.conversations.get(key(type, targetId));
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
            conversation.setMentionedCount(0);
        }
        success(callback, true);
    }

    public synchronized void setMessageSentStatus(int messageId, Message.SentStatus status, ResultCallback<Boolean> callback) {
        for (Message message : mStore.messages) {
            if (message.getMessageId() == messageId) {
                message.setSentStatus(status);
                success(callback, true);
                return;
            }
        }
        success(callback, false);
    }

    /** Stores a message as received from senderUserId, without sending anything. */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
            Message.ReceivedStatus receivedStatus, MessageContent content, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setReceivedStatus(receivedStatus == null ? new Message.ReceivedStatus(0) : receivedStatus);
        message.setSentTime(System.currentTimeMillis() + mDeltaTime);
        message.setReceivedTime(System.currentTimeMillis());
        insert(message, callback);
    }

    /** Stores a message as sent by the current user, without sending it. */
    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
            MessageContent content, long sentTime, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(mCurrentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(sentStatus);
        message.setSentTime(sentTime);
        insert(message, callback);
    }

    private void insert(Message message, ResultCallback<Message> callback) {
        MessageTag tag = message.getContent() == null ? null : message.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag == null) {
            error(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        message.setObjectName(tag.value());
        synchronized (this) {
            store(mStore, message, (tag.flag() & MessageTag.ISCOUNTED) != 0);
        }
        success(callback, message);
    }

    // ---------------------------------------------------------------- sending

    public void sendMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored here, as they are in the other send methods, where
        // the SDK uses them for the notification shown to a receiver who is offline.
        send(message, new Sending() {
            @Override
            void attached(Message message) {
                if (callback != null) {
                    callback.onAttached(message);
                }
            }

            @Override
            void progress(Message message, int progress) {
                if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
                    ((IRongCallback.ISendMediaMessageCallback) callback).onProgress(message, progress);
                }
            }

            @Override
            void done(Message message, ErrorCode error) {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(message, error);
                }
            }
        });
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
            String pushData, final SendMessageCallback callback) {
        send(Message.obtain(targetId, type, content), new Sending() {
            @Override
            void done(Message message, ErrorCode error) {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(message.getMessageId());
                } else {
                    callback.onError(message.getMessageId(), error);
                }
            }
        });
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, final SendImageMessageCallback callback) {
        send(message, new Sending() {
            @Override
            void attached(Message message) {
                if (callback != null) {
                    callback.onAttached(message);
                }
            }

            @Override
            void progress(Message message, int progress) {
                if (callback != null) {
                    callback.onProgress(message, progress);
                }
            }

            @Override
            void done(Message message, ErrorCode error) {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(message, error);
                }
            }
        });
    }

    /**
     * Stores the message as SENDING (its conversation's latest), uploads a media content's local
     * file, hands the encoded content to the relay and marks it SENT with the relay's time and
     * uid, or FAILED.
     */
    private void send(final Message message, final Sending sending) {
        final MessageContent content = message.getContent();
        final MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        message.setSenderUserId(mCurrentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis() + mDeltaTime);
        message.setSentStatus(Message.SentStatus.SENDING);
        if (tag == null || message.getConversationType() == null || TextUtils.isEmpty(message.getTargetId())) {
            message.setSentStatus(Message.SentStatus.FAILED);
            sending.done(message, ErrorCode.PARAMETER_ERROR);
            return;
        }
        message.setObjectName(tag.value());
        if ((tag.flag() & (MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)) != 0) {
            synchronized (this) {
                if (!mStore.messages.contains(message)) {
                    store(mStore, message, false);
                }
            }
        }
        sending.attached(message);
        final String token = mToken;
        final Store store = mStore;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ErrorCode error = null;
                JsonObject result = null;
                try {
                    if (token == null) {
                        error = ErrorCode.RC_NOT_CONNECTED;
                    } else {
                        if (content instanceof MediaMessageContent) {
                            upload(token, message, (MediaMessageContent) content, sending);
                        }
                        JsonObject body = new JsonObject();
                        body.addProperty("type", message.getConversationType().getValue());
                        body.addProperty("targetId", message.getTargetId());
                        body.addProperty("objectName", tag.value());
                        body.addProperty("content", new String(content.encode(), UTF8));
                        result = request("POST", "/send?token=" + encode(token), body.toString());
                        error = errorOf(result.get("code").getAsInt());
                    }
                } catch (IOException e) {
                    Log.w(TAG, "send: " + e);
                    error = ErrorCode.RC_NET_UNAVAILABLE;
                }
                final ErrorCode finalError = error;
                final JsonObject finalResult = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (RongIMClient.this) {
                            if (finalError == null) {
                                message.setUId(finalResult.get("uid").getAsString());
                                message.setSentTime(finalResult.get("sentTime").getAsLong());
                                message.setSentStatus(Message.SentStatus.SENT);
                                store.uids.add(message.getUId());
                                Conversation conversation = store.conversations.get(key(message.getConversationType(), message.getTargetId()));
                                if (conversation != null && conversation.getLatestMessageId() == message.getMessageId()) {
                                    conversation.setSentTime(message.getSentTime());
                                }
                            } else {
                                message.setSentStatus(Message.SentStatus.FAILED);
                            }
                        }
                        sending.done(message, finalError);
                    }
                });
            }
        });
    }

    private static ErrorCode errorOf(int code) {
        switch (code) {
            case 200:
                return null;
            case 401:
                return ErrorCode.RC_NOT_CONNECTED;
            case 403:
                return ErrorCode.NOT_IN_GROUP;
            case 400:
                return ErrorCode.PARAMETER_ERROR;
            default:
                return ErrorCode.RC_MSG_SEND_FAIL;
        }
    }

    /** Puts a local media file on the relay and gives the content the relay's URL for it. */
    private void upload(String token, final Message message, MediaMessageContent content, final Sending sending) throws IOException {
        Uri local = content.getLocalPath();
        if (content.getMediaUrl() != null || local == null || local.getPath() == null) {
            return;
        }
        File file = new File(local.getPath());
        if (!file.isFile()) {
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            copy(in, bytes, null, 0, 0);
        } finally {
            in.close();
        }
        JsonObject result = request("POST", "/file?token=" + encode(token) + "&name=" + encode(file.getName()), bytes.toByteArray());
        if (result.get("code").getAsInt() == 200) {
            content.setMediaUrl(Uri.parse(base() + "/file/" + result.get("id").getAsString()));
        }
        // Progress is reported once, as 100 after the upload ends, where the SDK reports
        // percentages while the upload runs.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                sending.progress(message, 100);
            }
        });
    }

    /** Sends what the current user is typing in a private chat (typingContentType: an object name). */
    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
        if (type != Conversation.ConversationType.PRIVATE || mToken == null) {
            return;
        }
        JsonObject content = new JsonObject();
        content.addProperty("typingContentType", typingContentType);
        relay(type, targetId, TYPING_OBJECT_NAME, content);
    }

    /**
     * Tells the senders of these received messages that the current user has read them; each
     * sender's client notes it in the message's read receipt info.
     */
    public void sendReadReceiptResponse(Conversation.ConversationType type, String targetId, List<Message> messages,
            OperationCallback callback) {
        // type and targetId are ignored here: each sender gets a separate private relay message.
        // The SDK instead answers within the given conversation, which is how group read receipts
        // reach the sender.
        Map<String, JsonArray> bySender = new HashMap<>();
        for (Message message : messages) {
            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && message.getUId() != null) {
                JsonArray uids = bySender.get(message.getSenderUserId());
                if (uids == null) {
                    uids = new JsonArray();
                    bySender.put(message.getSenderUserId(), uids);
                }
                uids.add(message.getUId());
            }
        }
        for (Map.Entry<String, JsonArray> entry : bySender.entrySet()) {
            JsonObject content = new JsonObject();
            content.add("uids", entry.getValue());
            relay(Conversation.ConversationType.PRIVATE, entry.getKey(), READ_RECEIPT_OBJECT_NAME, content);
        }
        success(callback);
    }

    private void relay(final Conversation.ConversationType type, final String targetId, final String objectName,
            final JsonObject content) {
        final String token = mToken;
        if (token == null) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("type", type.getValue());
                body.addProperty("targetId", targetId);
                body.addProperty("objectName", objectName);
                body.addProperty("content", content.toString());
                try {
                    request("POST", "/send?token=" + encode(token), body.toString());
                } catch (IOException e) {
                    Log.w(TAG, objectName + ": " + e);
                }
            }
        });
    }

    // ---------------------------------------------------------------- downloads

    /**
     * Downloads a media message's file into the app's cache and sets its local path; a content
     * that already has a local file succeeds at once.
     */
    public void downloadMediaMessage(final Message message, final IRongCallback.IDownloadMediaMessageCallback callback) {
        if (!(message.getContent() instanceof MediaMessageContent)) {
            if (callback != null) {
                callback.onError(message, ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        final MediaMessageContent content = (MediaMessageContent) message.getContent();
        Uri local = content.getLocalPath();
        if (local != null && local.getPath() != null && new File(local.getPath()).isFile()) {
            if (callback != null) {
                callback.onSuccess(message);
            }
            return;
        }
        final Uri remote = content.getMediaUrl();
        if (remote == null) {
            if (callback != null) {
                callback.onError(message, ErrorCode.RC_FILE_DOWNLOAD_FAILED);
            }
            return;
        }
        mCanceledDownloads.remove(message.getMessageId());
        mDownloader.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(mContext.getCacheDir(), "media");
                String name = (message.getUId() != null ? message.getUId() : String.valueOf(remote.toString().hashCode()))
                        + "_" + remote.getLastPathSegment();
                final File target = new File(dir, name);
                final ErrorCode error = download(remote.toString(), target, message.getMessageId(), new Progress() {
                    @Override
                    public void onProgress(final int progress) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onProgress(message, progress);
                                }
                            }
                        });
                    }
                });
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            content.setLocalPath(Uri.fromFile(target));
                        }
                        if (callback == null) {
                            return;
                        }
                        if (error == null) {
                            callback.onSuccess(message);
                        } else if (mCanceledDownloads.remove(message.getMessageId())) {
                            callback.onCanceled(message);
                        } else {
                            callback.onError(message, error);
                        }
                    }
                });
            }
        });
    }

    public void cancelDownloadMediaMessage(Message message, OperationCallback callback) {
        mCanceledDownloads.add(message.getMessageId());
        success(callback);
    }

    /**
     * Downloads url into the app's files folder "download" as savedName (or name); when that
     * file exists, a free name "base(n).ext" is taken and reported by onFileNameChanged.
     */
    public void downloadMediaFile(String uid, String name, String savedName, final String url,
            final IRongCallback.IDownloadMediaFileCallback callback) {
        File dir = new File(mContext.getFilesDir(), "download");
        String fileName = TextUtils.isEmpty(savedName) ? name : savedName;
        File target = new File(dir, fileName);
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        for (int n = 1; target.exists(); n++) {
            target = new File(dir, base + "(" + n + ")" + ext);
        }
        final File file = target;
        if (!file.getName().equals(fileName) && callback != null) {
            callback.onFileNameChanged(file.getName());
        }
        mDownloader.execute(new Runnable() {
            @Override
            public void run() {
                final ErrorCode error = download(url, file, 0, new Progress() {
                    @Override
                    public void onProgress(final int progress) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onProgress(progress);
                                }
                            }
                        });
                    }
                });
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (error == null) {
                                callback.onSuccess();
                            } else {
                                callback.onError(error);
                            }
                        }
                    }
                });
            }
        });
    }

    private interface Progress {
        void onProgress(int progress);
    }

    /** Copies the URL (http or file) into target; null when done, else the error. */
    private ErrorCode download(String url, File target, int messageId, Progress progress) {
        target.getParentFile().mkdirs();
        File part = new File(target.getPath() + ".part");
        try {
            InputStream in;
            long total;
            if (url.startsWith("file://") || url.startsWith("/")) {
                File source = new File(Uri.parse(url).getPath());
                in = new FileInputStream(source);
                total = source.length();
            } else {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != 200) {
                    return ErrorCode.RC_FILE_DOWNLOAD_FAILED;
                }
                in = connection.getInputStream();
                total = connection.getContentLength();
            }
            OutputStream out = new FileOutputStream(part);
            try {
                copy(in, out, progress, total, messageId);
            } finally {
                in.close();
                out.close();
            }
            return part.renameTo(target) ? null : ErrorCode.RC_FILE_DOWNLOAD_FAILED;
        } catch (IOException e) {
            Log.w(TAG, "download " + url + ": " + e);
            part.delete();
            return ErrorCode.RC_FILE_DOWNLOAD_FAILED;
        }
    }

    /** Copies in to out, reporting percent done; a canceled download's message id stops it. */
    private void copy(InputStream in, OutputStream out, Progress progress, long total, int messageId) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int last = -1;
        for (int n; (n = in.read(buffer)) != -1; ) {
            if (messageId != 0 && mCanceledDownloads.contains(messageId)) {
                throw new IOException("canceled");
            }
            out.write(buffer, 0, n);
            done += n;
            if (progress != null && total > 0 && (int) (done * 100 / total) != last) {
                last = (int) (done * 100 / total);
                progress.onProgress(last);
            }
        }
    }

    // ---------------------------------------------------------------- settings

    public void getPushReceiveStatus(ResultCallback<Boolean> callback) {
        success(callback, mPushReceive);
    }

    public void setPushReceiveStatus(boolean receive, OperationCallback callback) {
        // Only kept so that getPushReceiveStatus can return it; nothing here reads it for
        // delivery. In the SDK, this setting tells the server whether to push notifications to
        // this device.
        mPushReceive = receive;
        success(callback);
    }

    /** No quiet hours are kept by this client: reported as an error, which callers read as "none". */
    public void getNotificationQuietHours(final GetNotificationQuietHoursCallback callback) {
        if (callback != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ErrorCode.UNKNOWN);
                }
            });
        }
    }

    // ---------------------------------------------------------------- relay HTTP

    private static String base() throws IOException {
        String base = System.getProperty("im.server");
        if (TextUtils.isEmpty(base)) {
            throw new IOException("im.server is not set");
        }
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static JsonObject request(String method, String path, Object body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(POLL_WAIT + 15000);
        if (body != null) {
            byte[] bytes = body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(UTF8);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", body instanceof byte[] ? "application/octet-stream" : "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            sInstance.copy(in, bytes, null, 0, 0);
            in.close();
        }
        JsonElement json = bytes.size() == 0 ? null : new JsonParser().parse(new String(bytes.toByteArray(), UTF8));
        JsonObject result = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        if (!result.has("code")) {
            result.addProperty("code", status);
        }
        return result;
    }
}
