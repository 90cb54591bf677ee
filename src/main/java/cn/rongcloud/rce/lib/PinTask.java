/*
 * Gives the app's pin feature its client side: it calls the server's /pins REST endpoints through
 * the dispatcher's HTTP helper, caches pins, comments, receivers and attachments in local SQLite
 * tables, and fans incoming pin IM messages out to registered observers. The single instance is
 * reached through getInstance, and onInit must run before observers are added, since it creates
 * the observer list and registers the six pin message types with the IM kit. Most server calls
 * just relay the result or error code to an optional callback. The pin list fetch (when asked),
 * and the comment, attachment and receiver fetches, also write results into the cache, and the pin
 * list and comment fetches fall back to cached rows when the request fails. The box type (0 all, 1
 * inbox, 2 outbox) picks both the URL and the table (t_pin_message, t_pin_inbox or t_pin_outbox),
 * and it also keys the per-box newest-time and last-update-success fields.
 */
package cn.rongcloud.rce.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.message.PinCommentMessage;
import cn.rongcloud.rce.lib.message.PinCommentReadMessage;
import cn.rongcloud.rce.lib.message.PinConfirmMessage;
import cn.rongcloud.rce.lib.message.PinDeletedMessage;
import cn.rongcloud.rce.lib.message.PinMessage;
import cn.rongcloud.rce.lib.message.PinNewReceiverMessage;
import cn.rongcloud.rce.lib.model.PinAttachmentInfo;
import cn.rongcloud.rce.lib.model.PinCommentInfo;
import cn.rongcloud.rce.lib.model.PinCountInfo;
import cn.rongcloud.rce.lib.model.PinMessageBoxInfo;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.PinReceiverInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalPinMessageListInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends ITask and overrides its onInit and onLoginSuccess hooks; the inherited taskDispatcher is
 * used by every call below for the HTTP helper, the database helper and the work and UI handlers.
 */
public class PinTask extends ITask {
    /**
     * Paths are relative; those with %s get a pin uid through String.format, so PIN_CONFIRM with
     * uid "p1" becomes "/pins/p1/confirm". Several share a path and differ only by HTTP method:
     * PIN_ALL and PIN_CREATE (get and post), PIN_GET_ONE and PIN_DELETE (get and delete), and
     * PIN_GET_RECEIVER_LIST and PIN_ADD_NEW_RECEIVERS (get and post).
     */
    private static final String PIN_CREATE = "/pins";
    private static final String PIN_UNREAD_COMMENT_COUNT = "/pins/unreadcommentcount";
    private static final String PIN_ALL_UNREAD_COMMENT_LIST = "/pins/unread";
    private static final String PIN_INBOX_UNREAD_COMMENT_LIST = "/pins/inbox/unread";
    private static final String PIN_OUTBOX_UNREAD_COMMENT_LIST = "/pins/outbox/unread";
    private static final String PIN_GET_ATTACH_LIST = "/pins/%s/attachments";
    private static final String PIN_GET_INBOX = "/pins/inbox";
    private static final String PIN_GET_OUTBOX = "/pins/outbox";
    private static final String PIN_UNCONFIRMED_COUNT = "/pins/unconfirmedcount";
    private static final String PIN_GET_COMMENT = "/pins/%s/comments";
    private static final String PIN_CONFIRM = "/pins/%s/confirm";
    private static final String PIN_CONFIRM_ONE_KEY = "/pins/confirm";
    private static final String PIN_ALL = "/pins";
    private static final String PIN_GET_UNCONFIRMED_LIST = "/pins/inbox/unconfirm";
    private static final String PIN_CANCEL_DELAY = "/pins/%s/cancel";
    private static final String PIN_ADD_NEW_RECEIVERS = "/pins/%s/receivers";
    private static final String PIN_GET_RECEIVER_LIST = "/pins/%s/receivers";
    private static final String PIN_SEARCH = "/pins/search";
    private static final String PIN_INBOX_UNREAD_COMMENT_COUNT = "/pins/inbox/unreadcommentcount";
    private static final String PIN_OUTBOX_UNREAD_COMMENT_COUNT = "/pins/outbox/unreadcommentcount";
    private static final String PIN_DELETE = "/pins/%s";
    private static final String PIN_GET_ONE = "/pins/%s";
    private static final String PIN_COMMENT = "/pins/%s/comments";

    /**
     * Newest times per box, written through setNewestTime after a non-empty list page arrives; all
     * three start at 0 until then, and only newestPinTime has a getter here.
     */
    private long newestInboxTime = 0;
    private long newestPinTime = 0;
    private long newestOutboxTime = 0;
    /**
     * Created in onInit, so adding or removing an observer before onInit dereferences null;
     * newPinNotification walks it on every incoming pin message.
     */
    private List<NewPinNotificationObserver> newPinNotificationObservers;
    /**
     * Whether the last list fetch for each box succeeded, set by getPinFromServer through
     * setUpdateSuccess; the flags start true, so isUpdateSuccess reports true for a box that has
     * never been fetched.
     */
    private boolean pinUpdateSuccess = true;
    private boolean inboxPinUpdateSuccess = true;
    private boolean outboxPinUpdateSuccess = true;


    /**
     * Private, so the one instance comes from SingleTonHolder through getInstance.
     */
    private PinTask() {

    }

    /**
     * The first call loads SingleTonHolder, which creates the instance; JVM class initialization
     * makes that happen once even if several threads call at the same time.
     */
    public static PinTask getInstance() {
        return SingleTonHolder.sIns;
    }

    @Override
    public void onInit(Context context, final TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        // Each pin content class is registered with the IM kit. The router below checks for
        // exactly these six classes, so a new pin message type must be added in both places.
        IMTask.IMKitApi.registerMessageType(PinMessage.class);
        IMTask.IMKitApi.registerMessageType(PinCommentMessage.class);
        IMTask.IMKitApi.registerMessageType(PinNewReceiverMessage.class);
        IMTask.IMKitApi.registerMessageType(PinConfirmMessage.class);
        IMTask.IMKitApi.registerMessageType(PinDeletedMessage.class);
        IMTask.IMKitApi.registerMessageType(PinCommentReadMessage.class);
        this.context = context;
        // A fresh list replaces the old one on each onInit, so observers registered before a
        // second onInit are dropped.
        newPinNotificationObservers = new ArrayList<>();
        // Every received message passes through this router. Pin content is handed to
        // newPinNotification and answered with true, and any other content returns false.
        IMTask.getInstance().addMessageRouter(new IMTask.MessageRouter() {
            @Override
            public boolean onReceived(Message message, int left) {
                if (message.getContent() instanceof PinMessage ||
                        message.getContent() instanceof PinCommentMessage ||
                        message.getContent() instanceof PinNewReceiverMessage ||
                        message.getContent() instanceof PinConfirmMessage ||
                        message.getContent() instanceof PinDeletedMessage ||
                        message.getContent() instanceof PinCommentReadMessage

                ) {
                    newPinNotification(message);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Posts one Runnable per observer to the dispatcher's UI handler, so each observer runs later
     * on that handler's thread. The list is walked when the message arrives, so an observer added
     * afterwards does not see that message.
     */
    private void newPinNotification(final Message message) {
        for (final NewPinNotificationObserver observer : newPinNotificationObservers) {
            taskDispatcher.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    observer.onReceiveNewPinNotification(message);
                }
            });
        }
    }


    @Override
    public void onLoginSuccess(final String uid, final StaffInfo myInfo) {
        // Only the base login handling runs; no pin data is fetched or cleared at login.
        super.onLoginSuccess(uid, myInfo);
    }

    /**
     * Fetches one pin from /pins/{uid} and passes it straight to the callback without caching it;
     * with a null callback the result is dropped.
     */
    public void getPinByUidFromServer(final String pinUid, final SimpleResultCallback<PinMessageInfo> callback) {
        String url = String.format(PIN_GET_ONE, pinUid);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<PinMessageInfo>() {
            @Override
            public void onSuccess(PinMessageInfo gsonPinMessageInfos) {
                if (callback != null) {
                    callback.onSuccess(gsonPinMessageInfos);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }


    /**
     * Posts the receiver ids under the key ids to /pins/{uid}/receivers, ignores the response body
     * and reports true. Local receiver rows are not touched, so getPinReceiverListFromServer is
     * needed to refresh them.
     */
    public void addPinNewReceivers(String pinUid, List<String> ids, final BooleanResultCallback callback) {
        String url = String.format(PIN_ADD_NEW_RECEIVERS, pinUid);
        Map<String, Object> params = new HashMap<>();
        params.put("ids", ids);
        taskDispatcher.getHttpClientHelper().post(url, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonPinMessageInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    //"t_pin_message", "t_pin_inbox", "t_pin_outbox"

    public void clearPinMessagesFromDb(int type) {
        // Empties one box table: type 0 clears t_pin_message, 1 clears t_pin_inbox, and any other
        // value, say 2 or 7, clears t_pin_outbox. It runs synchronously on the calling thread.
        String dbName = "t_pin_message";
        if (type == PinBoxType.ALL.getValue()) {
            dbName = "t_pin_message";
        } else if (type == PinBoxType.INBOX.getValue()) {
            dbName = "t_pin_inbox";
        } else {
            dbName = "t_pin_outbox";
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // The table name is concatenated rather than bound because SQLite placeholders can only
        // stand for values; here it comes only from the three literals above.
        String query = "DELETE FROM " + dbName;
        // setTransactionSuccessful before endTransaction is what commits the delete; without it
        // endTransaction would roll the delete back.
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement(query);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Removes one pin from a single box table, using the same type-to-table mapping as
     * clearPinMessagesFromDb; a uid with no row deletes nothing. pinUid must be non-null, because
     * Android's bindString rejects null.
     */
    public void deletePinByUidFromDb(int type, String pinUid) {
        String dbName = "t_pin_message";
        if (type == PinBoxType.ALL.getValue()) {
            dbName = "t_pin_message";
        } else if (type == PinBoxType.INBOX.getValue()) {
            dbName = "t_pin_inbox";
        } else {
            dbName = "t_pin_outbox";
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String query = "DELETE FROM " + dbName + " where uid = ?";
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement(query);
        statement.bindString(1, pinUid);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Removes the pin's row from all three box tables, since the same pin can be cached in the
     * combined list and in the inbox or outbox.
     */
    public void deletePinMessageByUidFromDb(String pinUid) {
        deletePinByUidFromDb(PinBoxType.ALL.getValue(), pinUid);
        deletePinByUidFromDb(PinBoxType.INBOX.getValue(), pinUid);
        deletePinByUidFromDb(PinBoxType.OUTBOX.getValue(), pinUid);
    }

    /**
     * Clears every local trace of a pin: first its box rows, then its comments, receivers and
     * attachments. Each step commits in its own transaction, so an exception partway leaves the
     * earlier deletes in place.
     */
    public void deletePinDataByUidFromDb(String pinUid) {
        deletePinMessageByUidFromDb(pinUid);
        deletePinCommentByUidFromDb(pinUid);
        deletePinReceiverByUidFromDb(pinUid);
        deletePinAttachmentByUidFromDb(pinUid);
    }

    /**
     * Deletes all cached comments for the pin, matched on pin_uid rather than on the comment's own
     * uid.
     */
    public void deletePinCommentByUidFromDb(String pinUid) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String query = "DELETE FROM t_pin_comment where pin_uid = ?";
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement(query);
        statement.bindString(1, pinUid);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Deletes every cached receiver row for the pin.
     */
    public void deletePinReceiverByUidFromDb(String pinUid) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String query = "DELETE FROM t_pin_receiver where pin_uid = ?";
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement(query);
        statement.bindString(1, pinUid);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Deletes the pin's cached attachment rows; files already downloaded to disk are not touched.
     */
    public void deletePinAttachmentByUidFromDb(String pinUid) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String query = "DELETE FROM t_pin_attachment where pin_uid = ?";
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement(query);
        statement.bindString(1, pinUid);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    /**
     * Builds the JSON body from the pin: title, content, the send_sms and delayed flags, the
     * delayed send time, and receiver_ids as a string array.
     */
    public void createPin(PinMessageInfo pinMessageInfo, final SimpleResultCallback<PinMessageInfo> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", pinMessageInfo.getTitle());
            jsonObject.put("content", pinMessageInfo.getContent());
            jsonObject.put("send_sms", pinMessageInfo.getNeedSendSms());
            jsonObject.put("delayed", pinMessageInfo.getDelayed());
            jsonObject.put("delayed_send_time", pinMessageInfo.getDelaySendTime());
            JSONArray jsonArray = new JSONArray();
            // getReceiptIdList is iterated directly. If it is null the loop throws, the catch
            // below logs it, and the body is sent without receiver_ids or attachments.
            for (String id : pinMessageInfo.getReceiptIdList()) {
                jsonArray.put(id);
            }
            jsonObject.put("receiver_ids", jsonArray);

            // At most one attachment is sent: the info's single name, size, type and url go into a
            // one-element attachments array. A count of 0 or less leaves the key out.
            if (pinMessageInfo.getAttachmentCount() > 0) {
                jsonArray = new JSONArray();
                JSONObject attachObject = new JSONObject();
                attachObject.put("name", pinMessageInfo.getAttachmentName());
                attachObject.put("size", pinMessageInfo.getAttachmentSize());
                attachObject.put("mime_type", pinMessageInfo.getAttachmentType());
                attachObject.put("url", pinMessageInfo.getAttachmentUrl());
                jsonArray.put(attachObject);

                jsonObject.put("attachments", jsonArray);
            }
        } catch (Exception e) {
            // A JSON error is only logged; the request still goes out with whatever fields were
            // put before it.
            e.printStackTrace();
        }

        // The body is posted as a JSON string to /pins, and the server's copy of the new pin comes
        // back to the callback; it is not cached here.
        taskDispatcher.getHttpClientHelper().post(PIN_CREATE, jsonObject.toString(), new HttpClientHelper.Callback<PinMessageInfo>() {
            @Override
            public void onSuccess(PinMessageInfo gsonPinMessageInfo) {
                if (callback != null) {
                    callback.onSuccess(gsonPinMessageInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }


    /**
     * Convenience overload that uses offset 0 and caches the results into the box's table.
     */
    public void getPinFromServer(int pinBoxType, long start, long end, int limit, final SimpleResultCallback<PinMessageBoxInfo> callback) {
        getPinFromServer(pinBoxType, start, end, limit, 0, true, callback);
    }

    /**
     * Fetches a page of pins for a box. Type 1 uses /pins/inbox, 2 uses /pins/outbox, and 0 or any
     * other value uses /pins. start, end, limit and offset are sent as decimal strings, so start 0
     * and limit 20 become "0" and "20".
     */
    public void getPinFromServer(final int pinType, long start, long end, int limit, int offset, final boolean isCacheToDatabase, final SimpleResultCallback<PinMessageBoxInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("start", "" + start);
        params.put("end", "" + end);
        params.put("limit", "" + limit);
        params.put("offset", "" + offset);

        String url = PIN_ALL;
        if (pinType == PinBoxType.INBOX.getValue()) {
            url = PIN_GET_INBOX;
        } else if (pinType == PinBoxType.OUTBOX.getValue()) {
            url = PIN_GET_OUTBOX;
        }
        taskDispatcher.getHttpClientHelper().get(url, params, new HttpClientHelper.Callback<InternalPinMessageListInfo>() {
            @Override
            public void onSuccess(InternalPinMessageListInfo internalPinMessageListInfo) {
                List<PinMessageInfo> pinMessageInfoList = internalPinMessageListInfo.getData();
                if (pinMessageInfoList != null && pinMessageInfoList.size() > 0) {
                    // A non-empty page records the first item's send time as the box's newest
                    // time. For type 2 this is the send time, although the PinMessageInfo overload
                    // of setNewestTime would use the create time.
                    setNewestTime(pinType, pinMessageInfoList.get(0).getSendTime());

                    //更新到数据库
                    if (isCacheToDatabase) {
                        // The save is posted to the work handler, so it may finish after the
                        // callback below has already run.
                        savePinMessageListToDb(pinType, pinMessageInfoList);
                    }
                }
                // The box info copies count, total count and offset from the server and is flagged
                // fromServer. An empty or null data list still reaches the callback; it only skips
                // the newest time and the cache write.
                PinMessageBoxInfo pinMessageBoxInfo = new PinMessageBoxInfo();
                pinMessageBoxInfo.setPinMessageInfos(pinMessageInfoList);
                pinMessageBoxInfo.setCount(internalPinMessageListInfo.getCount());
                pinMessageBoxInfo.setTotalCount(internalPinMessageListInfo.getTotalCount());
                pinMessageBoxInfo.setOffset(internalPinMessageListInfo.getOffset());
                pinMessageBoxInfo.setFromServer(true);
                // The box is marked updated before the callback, so a caller that checks
                // isUpdateSuccess inside onSuccess sees true.
                setUpdateSuccess(pinType, true);
                if (callback != null) {
                    callback.onSuccess(pinMessageBoxInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // On failure the box is marked not updated and its whole cached table is read
                // synchronously, without regard to start, end, limit or offset. The rows are
                // returned as a success with fromServer false, and count, total count and offset
                // are left unset.
                setUpdateSuccess(pinType, false);
                List<PinMessageInfo> pinMessageInfoList = getPinMessagesFromDb(pinType);
                if (callback != null) {
                    if (pinMessageInfoList != null) {
                        PinMessageBoxInfo pinMessageBoxInfo = new PinMessageBoxInfo();
                        pinMessageBoxInfo.setPinMessageInfos(pinMessageInfoList);
                        pinMessageBoxInfo.setFromServer(false);
                        callback.onSuccess(pinMessageBoxInfo);
                        return;
                    } else {
                        callback.onFail(RceErrorCode.PIN_GET_LIST_FROM_DB_ERROR);
                        return;
                    }

                }
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }
    /**
     * Confirms several pins in one request by posting their uids under ids to /pins/confirm;
     * success is reported as true and nothing local changes.
     */
    public void pinConfirmOneKey(List<String> pinUids, final BooleanResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("ids", pinUids);

        taskDispatcher.getHttpClientHelper().post(PIN_CONFIRM_ONE_KEY, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Confirms one pin by posting with no body to /pins/{uid}/confirm; the cached pin's confirmed
     * column stays as it was.
     */
    public void pinConfirm(final String pinUid, final BooleanResultCallback callback) {
        String url = String.format(PIN_CONFIRM, pinUid);
        taskDispatcher.getHttpClientHelper().post(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Deletes the pin on the server only; deletePinDataByUidFromDb is what drops the local copies.
     */
    public void deletePin(final String pinUid, final BooleanResultCallback callback) {
        String url = String.format(PIN_DELETE, pinUid);
        taskDispatcher.getHttpClientHelper().delete(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Posts the text under the key comment to /pins/{uid}/comments and returns the server's
     * comment; the local comment table is not updated.
     */
    public void pinComment(final String pinUid, final String comment, final SimpleResultCallback<PinCommentInfo> callback) {
        String url = String.format(PIN_COMMENT, pinUid);
        Map<String, Object> params = new HashMap<>();
        params.put("comment", comment);

        taskDispatcher.getHttpClientHelper().post(url, params, new HttpClientHelper.Callback<PinCommentInfo>() {
            @Override
            public void onSuccess(PinCommentInfo gsonPinCommentInfo) {
                if (callback != null) {
                    callback.onSuccess(gsonPinCommentInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Reads the number of unconfirmed pins from /pins/unconfirmedcount and unwraps it to an
     * Integer.
     */
    public void getUnconfirmedPinCount(final SimpleResultCallback<Integer> callback) {
        taskDispatcher.getHttpClientHelper().get(PIN_UNCONFIRMED_COUNT, new HttpClientHelper.Callback<PinCountInfo>() {
            @Override
            public void onSuccess(PinCountInfo gsonPinCountInfo) {
                if (callback != null) {
                    callback.onSuccess(gsonPinCountInfo.getCount());
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Chooses the unread-comment count path by box: 0 for all, 1 for inbox, 2 for outbox. Any
     * other value leaves url as the empty string, and no query parameters are passed.
     */
    public void getUnreadComment(final int pinType, final SimpleResultCallback<Integer> callback) {
        String url = "";
        if (pinType == PinBoxType.ALL.getValue()) {
            url = PIN_UNREAD_COMMENT_COUNT;
        } else if (pinType == PinBoxType.INBOX.getValue()) {
            url = PIN_INBOX_UNREAD_COMMENT_COUNT;
        } else if (pinType == PinBoxType.OUTBOX.getValue()) {
            url = PIN_OUTBOX_UNREAD_COMMENT_COUNT;
        }
        taskDispatcher.getHttpClientHelper().get(url, null, new HttpClientHelper.Callback<PinCountInfo>() {
            @Override
            public void onSuccess(PinCountInfo gsonPinCountInfo) {
                if (callback != null) {
                    callback.onSuccess(gsonPinCountInfo.getCount());
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }


    /**
     * Loads all comments of a pin over the full time range, 0 to Long.MAX_VALUE, on the work
     * handler. It asks the server first and uses the cache only when that request fails.
     */
    public void getPinCommentList(final String pinUid, final SimpleResultCallback<List<PinCommentInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                getPinCommentListFromServer(pinUid, 0, Long.MAX_VALUE, callback);
            }
        });
    }

    /**
     * Fetches pins with unread comments, using /pins/unread for 0 or any unknown type and the
     * inbox or outbox path for 1 or 2, and converts the list to an array; nothing is cached.
     */
    public void getUnreadCommentPinListFromServer(int type, final SimpleResultCallback<PinMessageInfo[]> callback) {
        String url = PIN_ALL_UNREAD_COMMENT_LIST;
        if (type == PinBoxType.INBOX.getValue()) {
            url = PIN_INBOX_UNREAD_COMMENT_LIST;
        } else if (type == PinBoxType.OUTBOX.getValue()) {
            url = PIN_OUTBOX_UNREAD_COMMENT_LIST;
        }
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<List<PinMessageInfo>>() {
            @Override
            public void onSuccess(List<PinMessageInfo> gsonPinMessageInfos) {
                if (callback != null) {
                    callback.onSuccess(gsonPinMessageInfos.toArray(new PinMessageInfo[0]));
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });


    }

    /**
     * Fetches the inbox pins not yet confirmed from /pins/inbox/unconfirm as an array; nothing is
     * cached.
     */
    public void getUnconfirmedPinsFromServer(final SimpleResultCallback<PinMessageInfo[]> callback) {
        taskDispatcher.getHttpClientHelper().get(PIN_GET_UNCONFIRMED_LIST, new HttpClientHelper.Callback<List<PinMessageInfo>>() {

            @Override
            public void onSuccess(List<PinMessageInfo> gsonPinMessageInfos) {
                if (callback != null) {
                    callback.onSuccess(gsonPinMessageInfos.toArray(new PinMessageInfo[0]));
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Fetches a pin's attachments, writes each one into t_pin_attachment synchronously, and then
     * returns them as an array.
     */
    public void getPinAttachListFromServer(final String pinUid, final SimpleResultCallback<PinAttachmentInfo[]> callback) {
        String url = String.format(PIN_GET_ATTACH_LIST, pinUid);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<List<PinAttachmentInfo>>() {
            @Override
            public void onSuccess(List<PinAttachmentInfo> gsonPinMessageAttachInfos) {
                savePinAttachmentListToDb(gsonPinMessageAttachInfos.toArray(new PinAttachmentInfo[0]));
                if (callback != null) {
                    callback.onSuccess(gsonPinMessageAttachInfos.toArray(new PinAttachmentInfo[0]));
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Cache-first lookup on the work handler. Cached rows for the pin are returned as they are and
     * the server is not asked. When nothing is cached, the server result, which that call also
     * saves, is turned into a list. callback must be non-null, since it is called without a check.
     */
    public void getPinAttachList(final String pinUid, final SimpleResultCallback<List<PinAttachmentInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<PinAttachmentInfo> pinAttachmentInfoList = getPinAttachListFromDb(pinUid);
                if (pinAttachmentInfoList != null && pinAttachmentInfoList.size() > 0) {
                    callback.onSuccess(pinAttachmentInfoList);
                } else {
                    getPinAttachListFromServer(pinUid, new SimpleResultCallback<PinAttachmentInfo[]>() {

                        @Override
                        public void onSuccessOnUiThread(PinAttachmentInfo[] gsonPinMessageAttachInfos) {
                            // An empty or null server result is reported to the caller as an
                            // empty list.
                            if (gsonPinMessageAttachInfos != null && gsonPinMessageAttachInfos.length > 0) {
                                List<PinAttachmentInfo> attachmentInfoList = new ArrayList<PinAttachmentInfo>();
                                for (PinAttachmentInfo pinAttachmentInfo : gsonPinMessageAttachInfos) {
                                    attachmentInfoList.add(pinAttachmentInfo);
                                }
                                callback.onSuccess(attachmentInfoList);
                            } else {
                                callback.onSuccess(new ArrayList<PinAttachmentInfo>());
                            }
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode errorCode) {
                            // A server failure is passed on, since an empty cache leaves nothing
                            // to fall back to.
                            callback.onFail(errorCode);
                        }
                    });
                }

            }
        });
    }

    /**
     * Reads the pin's cached attachments into a new list, newest create_dt first; no rows gives an
     * empty list, never null.
     */
    public List<PinAttachmentInfo> getPinAttachListFromDb(String pinUid) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String query = "select uid,pin_uid,name,saved_name,mime_type,size," +
                "url,create_dt from t_pin_attachment where pin_uid = ? order by create_dt desc";

        Cursor cursor = db.rawQuery(query, new String[]{pinUid});

        List<PinAttachmentInfo> pinAttachmentInfoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            PinAttachmentInfo info = new PinAttachmentInfo();
            info.setUid(cursor.getString(cursor.getColumnIndex("uid")));
            info.setPinUid(cursor.getString(cursor.getColumnIndex("pin_uid")));
            info.setName(cursor.getString(cursor.getColumnIndex("name")));
            info.setSavedName(cursor.getString(cursor.getColumnIndex("saved_name")));
            info.setMimeType(cursor.getString(cursor.getColumnIndex("mime_type")));
            info.setSize(cursor.getLong(cursor.getColumnIndex("size")));
            info.setAttachUrl(cursor.getString(cursor.getColumnIndex("url")));
            info.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_dt")));
            pinAttachmentInfoList.add(info);
        }
        cursor.close();
        return pinAttachmentInfoList;
    }

    /**
     * Requests a pin's comments between startTime and endTime, sent as decimal strings. They are
     * saved to t_pin_comment synchronously and then copied into a new list for the callback.
     */
    public void getPinCommentListFromServer(final String pinUid, long startTime, long endTime, final SimpleResultCallback<List<PinCommentInfo>> callback) {
        String url = String.format(PIN_GET_COMMENT, pinUid);
        Map<String, String> params = new HashMap<>();
        params.put("start", "" + startTime);
        params.put("end", "" + endTime);
        taskDispatcher.getHttpClientHelper().get(url, params, new HttpClientHelper.Callback<List<PinCommentInfo>>() {
            @Override
            public void onSuccess(List<PinCommentInfo> gsonPinCommentInfos) {
                savePinCommentListToDb(gsonPinCommentInfos.toArray(new PinCommentInfo[0]));
                List<PinCommentInfo> pinCommentInfoList = new ArrayList<>();
                for (PinCommentInfo pinCommentInfo : gsonPinCommentInfos) {
                    pinCommentInfoList.add(pinCommentInfo);
                }
                if (callback != null) {
                    callback.onSuccess(pinCommentInfoList);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // On failure the pin's cached comments are returned as a success, newest first.
                // getPinCommentsfromDatabase gives null when none are cached, and only then is the
                // error code passed on.
                List<PinCommentInfo> commentsList = getPinCommentsfromDatabase(pinUid);
                if (callback != null) {
                    if (commentsList != null) {
                        callback.onSuccess(commentsList);
                    } else {
                        if (callback != null) {
                            callback.onFail(errorCode);
                        }
                    }
                }
            }
        });
    }


    /**
     * Fetches the pin's receivers from /pins/{uid}/receivers, writes each into t_pin_receiver,
     * then returns them as an array; a failure is passed on with no cache fallback.
     */
    public void getPinReceiverListFromServer(String pinUid, final SimpleResultCallback<PinReceiverInfo[]> callback) {
        String url = String.format(PIN_GET_RECEIVER_LIST, pinUid);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<List<PinReceiverInfo>>() {
            @Override
            public void onSuccess(List<PinReceiverInfo> gsonPinReceiverInfos) {
                savePinReceiverListToDb(gsonPinReceiverInfos.toArray(new PinReceiverInfo[0]));
                if (callback != null) {
                    callback.onSuccess(gsonPinReceiverInfos.toArray(new PinReceiverInfo[0]));
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }


    /**
     * Cancels a delayed pin by sending DELETE to /pins/{uid}/cancel; local rows are left
     * unchanged.
     */
    public void cancelDelayedPin(String pinUid, final BooleanResultCallback callback) {
        String url = String.format(PIN_CANCEL_DELAY, pinUid);
        taskDispatcher.getHttpClientHelper().delete(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonPinReceiverInfos) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Saves comments one at a time, each in its own transaction; a null or empty array writes
     * nothing.
     */
    public void savePinCommentListToDb(PinCommentInfo[] gsonPinCommentInfos) {
        if (gsonPinCommentInfos != null && gsonPinCommentInfos.length > 0) {
            for (PinCommentInfo pinCommentInfo : gsonPinCommentInfos) {
                savePinCommentToDB(pinCommentInfo);
            }
        }
    }

    /**
     * INSERT OR REPLACE means a row that clashes on a unique or primary key of t_pin_comment is
     * replaced instead of the insert failing.
     */
    private void savePinCommentToDB(PinCommentInfo pinMessageCommentInfo) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String query = "INSERT OR REPLACE INTO t_pin_comment(uid, pin_uid, user_id, parent_comment_id, content, create_dt) VALUES (?, ?, ?, ?, ?, ?)";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(query);

        // Android's bindString throws on null, so uid, pin uid and publisher must all be non-null;
        // a missing parent uid is stored as NULL and content is defaulted to an empty string.
        statement.bindString(1, pinMessageCommentInfo.getUid());
        statement.bindString(2, pinMessageCommentInfo.getPinUid());
        statement.bindString(3, pinMessageCommentInfo.getPublisherUid());
        DatabaseUtils.bindObjectToProgram(statement, 4, pinMessageCommentInfo.getParentUid());
        statement.bindString(5, pinMessageCommentInfo.getContent() == null ? "" : pinMessageCommentInfo.getContent());
        // create_dt holds the comment time, and getPinCommentsfromDatabase sorts on it.
        statement.bindLong(6, pinMessageCommentInfo.getCommentTime());

        statement.executeInsert();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Saves attachments one by one; a null or empty array writes nothing.
     */
    public void savePinAttachmentListToDb(PinAttachmentInfo[] gsonPinMessageAttachInfos) {
        if (gsonPinMessageAttachInfos != null && gsonPinMessageAttachInfos.length > 0) {
            for (PinAttachmentInfo pinAttachmentInfo : gsonPinMessageAttachInfos) {
                savePinAttachmentToDB(pinAttachmentInfo);
            }
        }
    }

    /**
     * Writes one attachment with INSERT OR REPLACE. saved_name is not in the column list, so if a
     * row is replaced it loses any saved name that updatePinAttachmentToDB stored and takes the
     * column default.
     */
    private void savePinAttachmentToDB(PinAttachmentInfo pinMessageAttachInfo) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String query = "INSERT OR REPLACE INTO t_pin_attachment(uid, pin_uid, name, mime_type, size, url, create_dt) VALUES (?, ?, ?, ?, ?, ?, ?)";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(query);

        // Android's bindString throws IllegalArgumentException on null, so uid, pin uid, name,
        // mime type and url must all be set.
        statement.bindString(1, pinMessageAttachInfo.getUid());
        statement.bindString(2, pinMessageAttachInfo.getPinUid());
        statement.bindString(3, pinMessageAttachInfo.getName());
        statement.bindString(4, pinMessageAttachInfo.getMimeType());
        statement.bindLong(5, pinMessageAttachInfo.getSize());
        statement.bindString(6, pinMessageAttachInfo.getAttachUrl());
        statement.bindLong(7, pinMessageAttachInfo.getCreateTime());

        statement.executeInsert();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Starts the IM kit media download for an attachment and relays its events to the optional
     * callback. Progress is the exception: it is dropped here.
     */
    public void downloadPinAttachFile(final String uid, String name, String savedName, String url, final String pinUid, final IRongCallback.IDownloadMediaFileCallback callback) {
        IMTask.IMKitApi.downloadMediaFile(uid, name, savedName, url, new IRongCallback.IDownloadMediaFileCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFileNameChanged(String newFileName) {
                // The new local file name is written into saved_name before the caller is told, so
                // a later getPinAttachListFromDb returns the new name.
                updatePinAttachmentToDB(uid, newFileName);
                if (callback != null) {
                    callback.onFileNameChanged(newFileName);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

            @Override
            public void onCanceled() {
                if (callback != null) {
                    callback.onCanceled();
                }
            }
        });
    }

    /**
     * Records the on-disk name of a downloaded attachment; a null or empty uid or name does
     * nothing. Only saved_name changes, with no explicit transaction, and an unknown uid matches
     * no row.
     */
    private void updatePinAttachmentToDB(String uid, String savedName) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(savedName)) {
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("saved_name", savedName);

        String whereClause = "uid = ?";
        String[] whereArgs = {uid};

        db.update("t_pin_attachment", values, whereClause, whereArgs);
    }

    /**
     * Saves receivers one by one; a null or empty array writes nothing.
     */
    public void savePinReceiverListToDb(PinReceiverInfo[] gsonPinReceiverInfos) {
        if (gsonPinReceiverInfos != null && gsonPinReceiverInfos.length > 0) {
            for (PinReceiverInfo pinReceiverInfo : gsonPinReceiverInfos) {
                savePinReceiverToDB(pinReceiverInfo);
            }
        }
    }

    /**
     * Writes one receiver row with INSERT OR REPLACE; the confirmed flag is stored as 1 or 0 and
     * confirm_dt as the raw time value.
     */
    private void savePinReceiverToDB(PinReceiverInfo pinReceiverInfo) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String query = "INSERT OR REPLACE INTO t_pin_receiver(user_id, pin_uid, confirmed, confirm_dt) VALUES (?, ?, ?, ?)";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(query);

        statement.bindString(1, pinReceiverInfo.getReceiverUid());
        statement.bindString(2, pinReceiverInfo.getPinUid());
        statement.bindLong(3, pinReceiverInfo.getConfirmed() ? 1 : 0);
        statement.bindLong(4, pinReceiverInfo.getConfirmTime());

        statement.executeInsert();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Reads a pin's cached comments, newest first. Unlike the other readers it returns null when
     * there are no rows, and getPinCommentListFromServer relies on this to tell an empty cache
     * from cached comments.
     */
    private List<PinCommentInfo> getPinCommentsfromDatabase(String pinUid) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();

        String query = "SELECT * \n" +
                "FROM t_pin_comment\n" +
                "WHERE pin_uid = ?\n" +
                "ORDER BY create_dt desc";

        Cursor cursor = db.rawQuery(query, new String[]{pinUid});
        List<PinCommentInfo> messageInfos = null;
        if (cursor.moveToFirst()) {
            messageInfos = new ArrayList<>();
            do {
                PinCommentInfo info = new PinCommentInfo();
                info.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                info.setPinUid(cursor.getString(cursor.getColumnIndex("pin_uid")));
                info.setPublisherUid(cursor.getString(cursor.getColumnIndex("user_id")));
                info.setParentUid(cursor.getString(cursor.getColumnIndex("parent_comment_id")));
                info.setContent(cursor.getString(cursor.getColumnIndex("content")));
                info.setCommentTime(cursor.getLong(cursor.getColumnIndex("create_dt")));
                messageInfos.add(info);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return messageInfos;
    }


    /**
     * Queues one pin for saving on the work handler and returns at once. Type 0 maps to
     * t_pin_message, 1 to t_pin_inbox, and anything else, such as 2, to t_pin_outbox.
     */
    public void savePinMessageToDb(final int type, final PinMessageInfo pinMessageInfo) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                //"t_pin_message", "t_pin_inbox", "t_pin_outbox"
                String dbName = "t_pin_message";
                if (type == PinBoxType.ALL.getValue()) {
                    dbName = "t_pin_message";
                } else if (type == PinBoxType.INBOX.getValue()) {
                    dbName = "t_pin_inbox";
                } else {
                    dbName = "t_pin_outbox";
                }
                savePinMessageToDb(dbName, pinMessageInfo);
            }
        });
    }

    /**
     * Queues the whole list as a single work-handler task, with the same type-to-table mapping.
     * Each pin is still committed in its own transaction, and a null or empty list writes nothing.
     */
    public void savePinMessageListToDb(final int type, final List<PinMessageInfo> pinMessageInfoList) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                //"t_pin_message", "t_pin_inbox", "t_pin_outbox"
                String dbName = "t_pin_message";
                if (type == PinBoxType.ALL.getValue()) {
                    dbName = "t_pin_message";
                } else if (type == PinBoxType.INBOX.getValue()) {
                    dbName = "t_pin_inbox";
                } else {
                    dbName = "t_pin_outbox";
                }
                if (pinMessageInfoList != null && pinMessageInfoList.size() > 0) {
                    for (PinMessageInfo pinMessageInfo : pinMessageInfoList) {
                        savePinMessageToDb(dbName, pinMessageInfo);
                    }
                }
            }
        });
    }

    //"t_pin_message", "t_pin_inbox", "t_pin_outbox"
    public void savePinMessageToDb(String dbName, PinMessageInfo pinMessageInfo) {
        // Writes one pin into the named table synchronously. dbName is concatenated into the SQL,
        // so it must be one of the three box tables, and INSERT OR REPLACE swaps out any row that
        // clashes on a unique or primary key.
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String query = "INSERT OR REPLACE INTO " + dbName + "(uid, creator_uid, title, type, content, create_dt, send_dt, " +
                "confirm_dt, delayed, confirmed, delayed_send_dt, send_sms, un_read_comment_count, comment_count, attachment_count, un_confirm_count) VALUES (?, ?, " +
                "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(query);

        // uid and creator id must be non-null, since bindString rejects null; a null title or
        // content is stored as an empty string.
        statement.bindString(1, pinMessageInfo.getUid());
        statement.bindString(2, pinMessageInfo.getCreatorId());
        statement.bindString(3, pinMessageInfo.getTitle() == null ? "" : pinMessageInfo.getTitle());
        statement.bindLong(4, pinMessageInfo.getType());
        statement.bindString(5, pinMessageInfo.getContent() == null ? "" : pinMessageInfo.getContent());
        statement.bindLong(6, pinMessageInfo.getCreateTime());
        statement.bindLong(7, pinMessageInfo.getSendTime());
        statement.bindLong(8, pinMessageInfo.getConfirmTime());
        // Booleans are stored as 1 or 0, which matches the 1 == value checks in
        // getPinMessagesFromDb.
        statement.bindLong(9, pinMessageInfo.getDelayed() ? 1 : 0);
        statement.bindLong(10, pinMessageInfo.getConfirmed() ? 1 : 0);
        statement.bindLong(11, pinMessageInfo.getDelaySendTime());
        statement.bindLong(12, pinMessageInfo.getNeedSendSms() ? 1 : 0);
        statement.bindLong(13, pinMessageInfo.getUnreadCommentCount());
        statement.bindLong(14, pinMessageInfo.getCommentCount());
        statement.bindLong(15, pinMessageInfo.getAttachmentCount());
        statement.bindLong(16, pinMessageInfo.getUnconfirmCount());

        statement.executeInsert();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Loads the newest page for a box on the work handler: start 0, end the current time in
     * milliseconds, limit count, offset 0, caching on. Results and failures go through
     * getPinFromServer, including its cache fallback.
     */
    public void getPinMessageList(final int type, final int count, final SimpleResultCallback<PinMessageBoxInfo> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                getPinFromServer(type, 0, System.currentTimeMillis(), count, callback);
            }
        });
    }

    /**
     * Reads every cached pin of one box with no ORDER BY, so rows come back in whatever order
     * SQLite gives. Type 1 reads t_pin_inbox, 2 reads t_pin_outbox, and 0 or any other value reads
     * t_pin_message; for example, type 7 reads t_pin_message here, while the save and delete
     * methods map 7 to t_pin_outbox. An empty table gives an empty list.
     */
    public List<PinMessageInfo> getPinMessagesFromDb(int pinType) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();

        String dbName;
        if (pinType == PinBoxType.INBOX.getValue()) {
            dbName = "t_pin_inbox";
        } else if (pinType == PinBoxType.OUTBOX.getValue()) {
            dbName = "t_pin_outbox";
        } else {
            dbName = "t_pin_message";
        }

        String query = "SELECT * FROM " + dbName;
        //"t_pin_message", "t_pin_inbox", "t_pin_outbox"
        Cursor cursor = db.rawQuery(query, new String[0]);
        List<PinMessageInfo> messages = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                PinMessageInfo pinMessageInfo = new PinMessageInfo();
                pinMessageInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
                pinMessageInfo.setCreatorId(cursor.getString(cursor.getColumnIndex("creator_uid")));
                pinMessageInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                pinMessageInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                pinMessageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                pinMessageInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_dt")));
                pinMessageInfo.setSendTime(cursor.getLong(cursor.getColumnIndex("send_dt")));
                pinMessageInfo.setConfirmTime(cursor.getLong(cursor.getColumnIndex("confirm_dt")));
                // Any stored value other than 1, including 0 or NULL, reads back as false.
                pinMessageInfo.setDelayed(1 == cursor.getLong(cursor.getColumnIndex("delayed")) ? true : false);
                pinMessageInfo.setConfirmed(1 == cursor.getLong(cursor.getColumnIndex("confirmed")) ? true : false);
                pinMessageInfo.setDelaySendTime(cursor.getLong(cursor.getColumnIndex("delayed_send_dt")));
                pinMessageInfo.setNeedSendSms(1 == cursor.getLong(cursor.getColumnIndex("send_sms")) ? true : false);
                pinMessageInfo.setUnreadCommentCount(cursor.getInt(cursor.getColumnIndex("un_read_comment_count")));
                pinMessageInfo.setCommentCount(cursor.getInt(cursor.getColumnIndex("comment_count")));
                pinMessageInfo.setAttachmentCount(cursor.getInt(cursor.getColumnIndex("attachment_count")));
                pinMessageInfo.setUnconfirmCount(cursor.getInt(cursor.getColumnIndex("un_confirm_count")));
                messages.add(pinMessageInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return messages;
    }


    public void setNewestInboxTime(long newestInboxTime) {
        this.newestInboxTime = newestInboxTime;
    }

    public long getNewestPinTime() {
        return newestPinTime;
    }

    public void setNewestPinTime(long newestPinTime) {
        this.newestPinTime = newestPinTime;
    }

    /**
     * Picks the time that marks a pin as newest for each box: sort time for 0, send time for 1,
     * create time for 2. Any other type changes nothing.
     */
    public void setNewestTime(int pinType, PinMessageInfo pinMessageInfo) {
        if (pinType == PinBoxType.ALL.getValue()) {
            setNewestPinTime(pinMessageInfo.getSortTime());
        } else if (pinType == PinBoxType.INBOX.getValue()) {
            setNewestInboxTime(pinMessageInfo.getSendTime());
        } else if (pinType == PinBoxType.OUTBOX.getValue()) {
            setNewestOutboxTime(pinMessageInfo.getCreateTime());
        }
    }

    /**
     * Same box routing, but with a ready time value; getPinFromServer uses this overload with the
     * first item's send time. Unknown types are ignored.
     */
    public void setNewestTime(int pinType, long time) {
        if (pinType == PinBoxType.ALL.getValue()) {
            setNewestPinTime(time);
        } else if (pinType == PinBoxType.INBOX.getValue()) {
            setNewestInboxTime(time);
        } else if (pinType == PinBoxType.OUTBOX.getValue()) {
            setNewestOutboxTime(time);
        }
    }


    /**
     * Stores the flag for the matching box; any other type stores it for the whole list.
     */
    private void setUpdateSuccess(int pinType, boolean success) {
        if (pinType == PinBoxType.INBOX.getValue()) {
            setInboxPinUpdateSuccess(success);
        } else if (pinType == PinBoxType.OUTBOX.getValue()) {
            setOutboxPinUpdateSuccess(success);
        } else {
            setPinUpdateSuccess(success);
        }
    }

    /**
     * Reads the flag for box 0, 1 or 2; any other type returns false. For example, after
     * setUpdateSuccess(5, true), isUpdateSuccess(5) is false while isUpdateSuccess(0) is true.
     */
    public boolean isUpdateSuccess(int pinType) {
        boolean isUpdateSuccess = false;
        if (pinType == PinBoxType.INBOX.getValue()) {
            isUpdateSuccess = isInboxPinUpdateSuccess();
        } else if (pinType == PinBoxType.OUTBOX.getValue()) {
            isUpdateSuccess = isOutboxPinUpdateSuccess();
        } else if (pinType == PinBoxType.ALL.getValue()) {
            isUpdateSuccess = isPinUpdateSuccess();
        }
        return isUpdateSuccess;
    }

    /**
     * The list is created in onInit, so this must come after it. The same observer added twice is
     * notified twice for each message.
     */
    public void addNewPinNotificationObserver(NewPinNotificationObserver observer) {
        newPinNotificationObservers.add(observer);
    }

    /**
     * Removes one occurrence, matched by equals; an observer that is not in the list is ignored.
     */
    public void removeNewPinNotificationObserver(NewPinNotificationObserver observer) {
        newPinNotificationObservers.remove(observer);
    }


    /**
     * Integer codes for the three boxes. Methods take the int from getValue, and every type
     * comparison above depends on the exact values 0, 1 and 2.
     */
    public enum PinBoxType {
        ALL(0),
        INBOX(1),
        OUTBOX(2);

        private int value;

        PinBoxType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Direction codes: 0 for outgoing, 1 for incoming.
     */
    public enum PinMessageType {
        OUTGOING(0),
        INCOMING(1);

        int value;

        PinMessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Called by newPinNotification through the UI handler with the raw IM Message, whose content
     * is one of the six pin classes checked in onInit.
     */
    public interface NewPinNotificationObserver extends ITaskObserver {
        void onReceiveNewPinNotification(Message message);
    }

    public boolean isPinUpdateSuccess() {
        return pinUpdateSuccess;
    }

    public void setPinUpdateSuccess(boolean pinUpdateSuccess) {
        this.pinUpdateSuccess = pinUpdateSuccess;
    }

    public void setInboxPinUpdateSuccess(boolean inboxPinUpdateSuccess) {
        this.inboxPinUpdateSuccess = inboxPinUpdateSuccess;
    }

    public void setOutboxPinUpdateSuccess(boolean outboxPinUpdateSuccess) {
        this.outboxPinUpdateSuccess = outboxPinUpdateSuccess;
    }

    public boolean isInboxPinUpdateSuccess() {
        return inboxPinUpdateSuccess;
    }

    public boolean isOutboxPinUpdateSuccess() {
        return outboxPinUpdateSuccess;
    }

    /**
     * Holder class whose static field is created when the class is first accessed, which gives
     * lazy, one-time creation of the singleton.
     */
    private static class SingleTonHolder {
        private static PinTask sIns = new PinTask();
    }

    public void setNewestOutboxTime(long newestOutboxTime) {
        this.newestOutboxTime = newestOutboxTime;
    }
}
