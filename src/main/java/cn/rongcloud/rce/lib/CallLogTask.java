/*
 * Keeps a local call history in two SQLite tables: t_call_log holds one row per participant set,
 * keyed by a uid hashed from the participants, and t_call_log_detail holds one row per call. Every
 * database method posts its work to the dispatcher's work handler, and insertCallLog and
 * deleteCallLog then post a CallLogUpdateEvent so listeners can reload through getCallLogList.
 * Participant ids and phone numbers are stored as one string joined by ";;;" and split on the same
 * marker when read. The phone-contact lookups query the device contacts provider through the
 * context stored by init.
 */
package cn.rongcloud.rce.lib;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.calllog.CallLogDetailInfo;
import cn.rongcloud.rce.lib.calllog.CallLogInfo;
import cn.rongcloud.rce.lib.calllog.CallStatus;
import cn.rongcloud.rce.lib.calllog.CallType;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.model.Event;

import io.rong.eventbus.EventBus;
import io.rong.imlib.common.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CallLogTask extends ITask {

    private static final String TAG = CallLogTask.class.getSimpleName();

    private static class SingletonHolder {
        static CallLogTask sInstance = new CallLogTask();
    }

    public static CallLogTask getInstance() {
        return CallLogTask.SingletonHolder.sInstance;
    }

    private CallLogTask() {
        super();
    }

    /**
     * Stores the context whose content resolver getPhoneContactsByNumbers uses; it must be set
     * before any contact lookup.
     */
    public static void init(Context context) {
        getInstance().context = context;
    }

    /**
     * Results are built and delivered on the work handler thread, ordered by newest start_time
     * first.
     */
    public void getCallLogList(final SimpleResultCallback<List<CallLogInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
                // The LEFT JOIN follows detail_id, which insertCallLog points at the newest detail
                // row, so each participant set appears once with its latest call.
                String sql = "SELECT t_call_log.uid, \n" +
                        "t_call_log.initiator, \n" +
                        "t_call_log.participant_ids, \n" +
                        "t_call_log.participant_numbers, \n" +
                        "t_call_log.portrait_url, \n" +
                        "t_call_log_detail.call_type, \n" +
                        "t_call_log_detail.call_status, \n" +
                        "t_call_log_detail.start_time \n" +
                        "FROM t_call_log \n" +
                        "LEFT JOIN t_call_log_detail ON t_call_log.detail_id = t_call_log_detail._id \n" +
                        "ORDER BY t_call_log_detail.start_time DESC";
                // The cursor is read fully and closed before the callback runs.
                Cursor cursor = db.rawQuery(sql, new String[]{});
                List<CallLogInfo> callLogInfoList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    CallLogInfo callLogInfo = new CallLogInfo();
                    callLogInfo.setUId(cursor.getString(0));
                    callLogInfo.setInitiator(cursor.getString(1));
                    String participantIds = cursor.getString(2);
                    if (participantIds != null) {
                        // Reverses the join done in insertCallLog: "u1;;;u2" becomes [u1, u2]; a
                        // null column leaves the list unset.
                        List<String> tempList = Arrays.asList(participantIds.split(";;;"));
                        callLogInfo.setParticipantIds(tempList);
                    }
                    String participantPhoneNumbers = cursor.getString(3);
                    if (participantPhoneNumbers != null) {
                        List<String> tempList = Arrays.asList(participantPhoneNumbers.split(";;;"));
                        callLogInfo.setParticipantPhoneNumbers(tempList);
                    }
                    callLogInfo.setPortraitUrl(cursor.getString(4));
                    callLogInfo.setType(CallType.valueOf(cursor.getInt(5)));
                    callLogInfo.setStatus(CallStatus.valueOf(cursor.getInt(6)));
                    callLogInfo.setStartTime(cursor.getLong(7));
                    callLogInfoList.add(callLogInfo);
                }
                cursor.close();
                if (callback != null) {
                    callback.onSuccess(callLogInfoList);
                }
            }
        });
    }

    /**
     * Appends one detail row per call and rewrites the summary row for the participant set, both
     * inside one transaction, then notifies listeners.
     */
    public void insertCallLog(final CallLogInfo callLogInfo, final CallLogDetailInfo callLogDetailInfo) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // The same participants in any order give the same uid, so repeated calls with one
                // group share a summary row.
                String uid = getUId(callLogInfo);

                // 取出已有通话记录的头像，替换记录时保留
                String portrait = null;
                SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
                // The lookup runs before the rewrite so the old value can be bound into the new
                // row.
                String query = "SELECT t_call_log.portrait_url FROM t_call_log WHERE uid = ?;";
                Cursor c = db.rawQuery(query, new String[]{uid});
                if (c.moveToNext()) {
                    portrait = c.getString(0);
                }
                c.close();

                String insertDetailSql = "INSERT INTO " + "t_call_log_detail" + "(uid, call_type, call_status, start_time, duration) VALUES (?, ?, ?, ?, ?)";
                String insertSql = "INSERT OR REPLACE INTO " + "t_call_log" + "(uid, initiator, participant_ids, participant_numbers, portrait_url, detail_id) VALUES (?, ?, ?, ?, ?, ?)";

                db.beginTransaction();
                SQLiteStatement statement = db.compileStatement(insertDetailSql);
                statement.bindString(1, uid);
                statement.bindLong(2, callLogDetailInfo.getType().getValue());
                statement.bindLong(3, callLogDetailInfo.getStatus().getValue());
                statement.bindLong(4, callLogDetailInfo.getStartTime());
                statement.bindLong(5, callLogDetailInfo.getDuration());
                // The new detail row id is kept to link the summary row to this call.
                long id = statement.executeInsert();
                statement.clearBindings();
                statement.close();

                statement = db.compileStatement(insertSql);
                statement.bindString(1, uid);
                statement.bindString(2, callLogInfo.getInitiator());
                // Joins with ";;;" and then trims the trailing marker: [u1, u2] gives "u1;;;u2;;;"
                // and then "u1;;;u2". An empty or null list leaves parameter 3 unbound, which
                // SQLite stores as NULL.
                String ids = "";
                if (callLogInfo.getParticipantIds() != null && callLogInfo.getParticipantIds().size() > 0) {
                    for (String temp : callLogInfo.getParticipantIds()) {
                        ids += temp;
                        ids += ";;;";
                    }
                    ids = ids.substring(0, ids.length() - 3);
                } else {
                    ids = null;
                }
                if (ids != null) {
                    statement.bindString(3, ids);
                }
                // Same joining as for ids; parameter 4 stays NULL when no numbers are given.
                String numbers = "";
                if (callLogInfo.getParticipantPhoneNumbers() != null && callLogInfo.getParticipantPhoneNumbers().size() > 0) {
                    for (String temp : callLogInfo.getParticipantPhoneNumbers()) {
                        numbers += temp;
                        numbers += ";;;";
                    }
                    numbers = numbers.substring(0, numbers.length() - 3);
                } else {
                    numbers = null;
                }
                if (numbers != null) {
                    statement.bindString(4, numbers);
                }
                if (portrait != null) {
                    statement.bindString(5, portrait);
                }
                statement.bindLong(6, id);
                statement.executeInsert();
                statement.close();
                db.setTransactionSuccessful();
                db.endTransaction();
                // Posted after the transaction ends, so listeners that re-read the list see the
                // new row.
                EventBus.getDefault().post(new Event.CallLogUpdateEvent());
            }
        });
    }

    /**
     * Updates only an existing summary row and posts no update event, so listeners are not told to
     * reload.
     */
    public void updateCallLogPortrait(final String uid, final String portrait) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
                String sql = "UPDATE " + "t_call_log" + " SET " + "portrait_url" + " = ?  where uid = ? ";
                db.beginTransaction();
                SQLiteStatement statement = db.compileStatement(sql);
                statement.bindString(1, portrait);
                statement.bindString(2, uid);
                statement.executeUpdateDelete();
                statement.close();
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        });
    }

    /**
     * Removes the summary row and every detail row sharing its uid in one transaction; the uid
     * comes from the CallLogInfo as read, not recomputed.
     */
    public void deleteCallLog(final CallLogInfo callLogInfo) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
                String deleteLog = "DELETE FROM " + "t_call_log" + " where uid = ? ";
                String deleteDetail = "DELETE FROM " + "t_call_log_detail" + " where uid = ? ";
                db.beginTransaction();
                SQLiteStatement statement = db.compileStatement(deleteLog);
                statement.bindString(1, callLogInfo.getUId());
                statement.executeUpdateDelete();
                statement.clearBindings();
                statement.close();

                statement = db.compileStatement(deleteDetail);
                statement.bindString(1, callLogInfo.getUId());
                statement.executeUpdateDelete();

                statement.close();
                db.setTransactionSuccessful();
                db.endTransaction();
                EventBus.getDefault().post(new Event.CallLogUpdateEvent());
            }
        });
    }

    /**
     * Collects the participant ids plus any phone numbers, sorts them and hashes the array with
     * DeviceUtils.ShortMD5; sorting makes [b, a] and [a, b] produce the same uid.
     */
    private String getUId(CallLogInfo callLogInfo) {
        List<String> strings = new ArrayList<>();
        strings.addAll(callLogInfo.getParticipantIds());
        if (callLogInfo.getParticipantPhoneNumbers() != null && callLogInfo.getParticipantPhoneNumbers().size() > 0) {
            strings.addAll(callLogInfo.getParticipantPhoneNumbers());
        }
        Collections.sort(strings);
        return DeviceUtils.ShortMD5(strings.toArray(new String[strings.size()]));
    }

    /**
     * An empty number reports null at once; otherwise a one-number list is searched and the first
     * contact found is reported, or null when none match.
     */
    public void getPhoneContactByNumber(String phoneNum, final SimpleResultCallback<PhoneContact> callback) {
        if (TextUtils.isEmpty(phoneNum)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        List<String> phoneNumberList = new ArrayList<>();
        phoneNumberList.add(phoneNum);
        getPhoneContactsByNumbers(phoneNumberList, new SimpleResultCallback<List<PhoneContact>>() {
            @Override
            public void onSuccessOnUiThread(List<PhoneContact> phoneContactList) {
                if (phoneContactList == null || phoneContactList.size() < 1) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(phoneContactList.get(0));
                    }
                }
            }
        });
    }

    /**
     * Looks up device contacts whose number contains any of the given numbers, asynchronously
     * through AsyncQueryHandler. A null or empty list reports an empty list at once, and so does a
     * query that throws when started.
     */
    public void getPhoneContactsByNumbers(List<String> phoneNumberList, final SimpleResultCallback<List<PhoneContact>> callback) {
        final List<PhoneContact> phoneContactList = new ArrayList<>();
        if (phoneNumberList == null || phoneNumberList.size() == 0) {
            if (callback != null) {
                callback.onSuccess(phoneContactList);
            }
            return;
        }
        // AsyncQueryHandler is a Handler, so it needs a Looper on the calling thread and delivers
        // onQueryComplete on that thread.
        AsyncQueryHandler asyncQuery = new AsyncQueryHandler(context.getContentResolver()) {
            // 查询完成后回调，cursor 为 startQuery 查询得到的结果
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                super.onQueryComplete(token, cookie, cursor);
                // Every row of the cursor becomes one PhoneContact; a null or empty cursor still
                // reports the empty list.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        // 取得联系人名字
                        String name = cursor.getString(1);
                        // 取得电话号码
                        String number = cursor.getString(2).trim();
                        // Strips inner spaces so the number matches the space-free form used in
                        // the query: "12 34 5" becomes "12345".
                        if (number.contains(" ")) {
                            String[] numbers = number.split(" ");
                            number = "";
                            for (String temp : numbers) {
                                number += temp;
                            }
                        }
                        // Column indexes follow the projection order; index 0, the row _ID, is not
                        // read.
                        int contactId = cursor.getInt(3);
                        String photoUri = cursor.getString(4);
                        String lookUpKey = cursor.getString(5);
                        PhoneContact phoneContact = new PhoneContact();
                        phoneContact.setDisplayName(name);
                        phoneContact.setPhoneNum(number);
                        phoneContact.setContactId(contactId);
                        phoneContact.setPhotoUri(photoUri);
                        phoneContact.setLookUpKey(lookUpKey);
                        phoneContactList.add(phoneContact);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (callback != null) {
                    callback.onSuccess(phoneContactList);
                }
            }
        };

        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.DATA1,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY
        };
        // Builds one clause per number, REPLACE(data1," ","") LIKE ?, joined by OR, so spaces in
        // stored numbers do not prevent a match.
        boolean isFirstNumber = true;
        StringBuilder selectionBuilder = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();
        for (String phoneNumber : phoneNumberList) {
            // Removing +86 lets numbers saved without the country code still match: "+8612345"
            // searches "%12345%". Because LIKE with surrounding % matches substrings, a short
            // number can also return contacts whose longer numbers contain it.
            if (phoneNumber.startsWith("+86")) {
                phoneNumber = phoneNumber.replace("+86", "");
            }
            if (isFirstNumber) {
                isFirstNumber = false;
                selectionBuilder.append("" + "REPLACE" + "(" + ContactsContract.CommonDataKinds.Phone.DATA1 + ",\" \",\"\")" + " LIKE ? ");
            } else {
                selectionBuilder.append("" + "OR " + "REPLACE" + "(" + ContactsContract.CommonDataKinds.Phone.DATA1 + ",\" \",\"\")" + " LIKE ? ");
            }
            selectionArgs.add("%" + phoneNumber + "%");
        }

        try {
            // Passes token 0 and a null cookie because onQueryComplete ignores both; the sort
            // order is left to the provider.
            asyncQuery.startQuery(0,null,uri,projection,selectionBuilder.toString(),selectionArgs.toArray(new String[selectionArgs.size()]),null);
        } catch (Exception e){
            if (callback != null) {
                callback.onSuccess(phoneContactList);
            }
        }
    }


}
