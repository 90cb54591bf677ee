/*
 * Keeps a local SQLite copy of the staff directory in step with the server, and answers staff,
 * star-contact, alias, robot and search queries from that copy. Server calls go through the
 * dispatcher's HttpClientHelper. Their success handlers write results into tables such as t_staff,
 * t_fav_contact, t_deleted_user and t_robot, and store sync versions through VersionHelper. Read
 * and search methods query those tables, mostly inside a Runnable posted to the dispatcher's work
 * handler, and pass the results to callbacks. onInit must run before any observer is added,
 * because it creates the observer lists and registers the message router that reacts to status and
 * approval messages. Stored versions are sent back as the "version" parameter on later fetches.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.ApprovalMessage;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FavContactInfo;
import cn.rongcloud.rce.lib.model.SearchPositionInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffAliasInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalAliasInfo;
import cn.rongcloud.rce.lib.model.internal.InternalFavContactListInfo;
import cn.rongcloud.rce.lib.model.internal.InternalStaffList;
import cn.rongcloud.rce.lib.model.internal.InternalUpdateResultInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * A process-wide singleton reached through getInstance(). The private constructor does no setup,
 * so every field that needs the dispatcher or the observer lists is usable only after onInit has
 * run.
 */
public class UserTask extends ITask {
    /**
     * Adding and listing star contacts share one path. The HTTP verb tells them apart: POST in
     * addStarContact and GET in getStarContactListFromServer.
     */
    private static final String ADD_STAR_CONTACT = "/userrelation/starcontacts";
    private static final String GET_STAR_CONTACT_LIST = "/userrelation/starcontacts";
    /**
     * The %s is filled with the contact id through String.format, so an id of "u1" gives
     * "/userrelation/starcontacts/u1".
     */
    private static final String DELETE_STAR_CONTACT = "/userrelation/starcontacts/%s";
    private static final String GET_ALIAS_LIST = "/userrelation/alias";
    private static final String STAFF_UPDATE_ALIAS = "/userrelation/alias/%s";
    private static final String STAFF_UPDATE_PORTRAIT = "/staffs/%s/portrait";
    /**
     * Formatted with a long staff version in diffStaff. Version 0 gives "/staffs/diff/0".
     */
    private static final String STAFF_DIFF = "/staffs/diff/%s";
    private static final String USER_INFO = "/user/%s";
    /**
     * Shared by two calls on the same resource: getStaffInfoFromServer issues a GET on it and
     * updateStaffCompanyId issues a PUT.
     */
    private static final String STAFF_INFO = "/staffs/%s";
    /**
     * Takes a JSON body whose "ids" key holds a list of user ids. getDeletedStaffInfo and
     * getBatchStaffInfoFromServer both post this shape.
     */
    private static final String STAFF_BATCH = "/staffs/batch";
    /**
     * The star-contact version last loaded or received. onPrepareSyncData reads it from
     * VersionHelper. getStarContactListFromServer overwrites it from each non-null response, and
     * the Fav_Contact_Updated handler sends it so the server can return changes since then.
     */
    private long starContactVersion;
    /**
     * Null until onInit creates it, so addStarContactChangedObserver and onStarContactChanged need
     * onInit to have run first.
     */
    private List<StarContactChangedObserver> starContactChangedObservers;
    /**
     * Also null until onInit. Filled through addStaffChangedObserverObserver and notified from the
     * Staff_Updated message handler.
     */
    private List<StaffChangedObserver> staffChangedObservers;

    /**
     * Implementations are called once after a message-triggered star-contact refresh succeeds, and
     * again whenever onStarContactChanged() is invoked.
     */
    public interface StarContactChangedObserver extends ITaskObserver {
        void onStarContactChanged();
    }

    /**
     * Receives the StaffInfo that the server returned, after it has already been written to
     * t_staff and passed to the dispatcher as the current user info.
     */
    public interface StaffChangedObserver extends ITaskObserver {
        void onChanged(StaffInfo staffInfo);
    }

    /**
     * Holder idiom: the UserTask is built when getInstance first touches this nested class. The
     * JVM runs class initialization once, so every caller shares the same instance.
     */
    private static class SingleTonHolder {
        private static UserTask sIns = new UserTask();
    }

    public static UserTask getInstance() {
        return UserTask.SingleTonHolder.sIns;
    }

    private UserTask() {
    }

    @Override
    public void onInit(Context context, TaskDispatcher dispatcher) {
        // The superclass call comes first. Everything below reads taskDispatcher, directly or
        // through the router callbacks.
        super.onInit(context, dispatcher);
        // The lists are created before the router is registered, so a message that arrives right
        // away finds them in place.
        starContactChangedObservers = new ArrayList<>();
        staffChangedObservers = new ArrayList<>();

        // The router returns true only for the two message content types it handles. Any other
        // content yields false.
        IMTask.getInstance().addMessageRouter(new IMTask.MessageRouter() {
            @Override
            public boolean onReceived(final Message message, int left) {
                boolean handle = false;
                if (message.getContent() instanceof UpdateStatusMessage) {
                    handle = true;
                    UpdateStatusMessage statusMessage = (UpdateStatusMessage) message.getContent();
                    // Each command type triggers one refresh path. Fav_Contact_Updated reloads
                    // star contacts, Staff_Updated reloads one staff member, and
                    // Depart_Member_Updated schedules a delayed full diff.
                    switch (statusMessage.getCommandType()) {
                        case Fav_Contact_Updated:
                            // Asks only for star-contact changes since the stored version.
                            // getStarContactListFromServer saves the rows and the new version
                            // before this callback runs, so observers read fresh data.
                            getStarContactListFromServer(starContactVersion, new BooleanResultCallback() {
                                @Override
                                public void onTrueOnUiThread() {
                                    // Observers are notified only through onTrueOnUiThread, which
                                    // this anonymous callback overrides. A failed request leaves
                                    // them untouched.
                                    for (StarContactChangedObserver observer : starContactChangedObservers) {
                                        observer.onStarContactChanged();
                                    }
                                }
                            });
                            break;
                        case Staff_Updated:
                            // The message id names the staff member. getStaffInfoFromServer writes
                            // the result through updateStaffInfo(StaffInfo) before this success
                            // handler runs.
                            getStaffInfoFromServer(statusMessage.getId(), new SimpleResultCallback<StaffInfo>() {
                                @Override
                                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                                    // Every Staff_Updated result is passed to
                                    // updateCurrentUserInfo, whichever staff id the message
                                    // carried.
                                    taskDispatcher.updateCurrentUserInfo(staffInfo);
                                    for (StaffChangedObserver observer : staffChangedObservers) {
                                        observer.onChanged(staffInfo);
                                    }
                                }
                            });
                            break;
                        case Depart_Member_Updated:
                            // Delegated so that a burst of department-change messages collapses
                            // into one delayed diff (see scheduleStaffDiff).
                            scheduleStaffDiff(message);
                            break;
                        default:
                            break;
                    }
                } else if (message.getContent() instanceof ApprovalMessage) {
                    handle = true;
                    // Approval messages come from a sender that is cached in t_robot. The lookup
                    // runs synchronously on the router's thread, and a server fetch starts only
                    // when no cached row exists.
                    UserBasicInfo basicInfo = getRobotUserInfoFromDb(message.getSenderUserId());
                    if (basicInfo == null) {
                        // A null callback is passed because only the side effect matters:
                        // getRobotUserInfoFromServer stores a non-null result in t_robot.
                        getRobotUserInfoFromServer(message.getSenderUserId(), null);
                    }
                }

                return handle;
            }
        });
    }

    /**
     * The single pending diff task. Each scheduling replaces it, so at most one delayed diff is
     * queued on the work handler at any time.
     */
    private Runnable userRunnable;

    // Schedules a staff diff after a random delay of up to 300 seconds
    private void scheduleStaffDiff(final Message message) {
        // The stored staff version is compared directly with the message's sent time, so both are
        // treated as the same kind of timestamp. If the stored version is 1000 and the message was
        // sent at 900, the method returns without scheduling anything.
        long staffVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF);
        if (staffVersion >= message.getSentTime()) {
            return;
        }

        // nextInt(300) yields 0 to 299 inclusive, so the delay is at most 299 seconds. Spreading
        // requests this way keeps clients that receive the same message from all calling the diff
        // endpoint at once.
        int randomDelay = new Random().nextInt(300);

        // A diff already waiting is cancelled, so a new message restarts the wait rather than
        // adding a second request.
        if (userRunnable != null) {
            taskDispatcher.getWorkHandler().removeCallbacks(userRunnable);
        }

        // The version is captured when the task is scheduled, not when it runs. A sync that
        // finishes in between does not change what this task asks for.
        final long finalStaffVersion = staffVersion;
        userRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the work handler once the delay expires. Alias changes are fetched only
                // after the diff succeeds, and both results are used only for the side effects
                // their helpers perform.
                diffStaff(finalStaffVersion, new Callback<List<StaffInfo>>() {
                    @Override
                    public void onSuccess(List<StaffInfo> staffInfos) {
                        // Read inside the success handler, so the alias request carries whatever
                        // STAFF_ALIAS version is stored at that moment.
                        long version = VersionHelper.getVersion(taskDispatcher.getDbHelper(),
                                VersionHelper.ServiceType.STAFF_ALIAS);

                        getStaffAliasListFromServer(version, new Callback<List<StaffAliasInfo>>() {
                            @Override
                            public void onSuccess(List<StaffAliasInfo> infoList) {

                            }

                            @Override
                            public void onFail(RceErrorCode errorCode) {
                                RceLog.e(TAG, "get staff alias failed errorCode : " + errorCode.getValue());
                            }
                        });
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        RceLog.e(TAG, "diffStaff failed errorCode : " + errorCode.getValue());
                    }
                });

            }
        };

        // The delay is converted from seconds to milliseconds. A random value of 137 posts the
        // task 137000 ms later.
        taskDispatcher.getWorkHandler().postDelayed(userRunnable, randomDelay*1000);
    }



    @Override
    public void onLoginSuccess(String token, StaffInfo myStaffInfo) {
        // The logged-in user's own StaffInfo is written to t_staff at once, so local lookups for
        // the current user work before the first sync finishes.
        saveStaffInfoToDb(myStaffInfo);
    }

    @Override
    public int onSyncDataCount(UserType userType) {
        // The count of sync steps that onPrepareSyncData reports through handleSyncResult. A STAFF
        // user gets two steps, the staff diff and the star-contact fetch. Any other type gets only
        // the star-contact fetch, so 1.
        return UserType.STAFF.equals(userType) ? 2 : 1;
    }

    @Override
    public void onPrepareSyncData(final UserType curUserType, final SyncDataResultCallback callback) {
        // Both versions are read before any request starts. Each request then sends the value it
        // had when the sync began.
        final long staffVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(),
                VersionHelper.ServiceType.STAFF);

        starContactVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(),
                VersionHelper.ServiceType.STAR_STAFF);

        if (UserType.STAFF.equals(curUserType)) {
            // The staff diff runs only for STAFF users. Its result counts as one sync step whether
            // it succeeds or fails.
            diffStaff(staffVersion, new Callback<List<StaffInfo>>() {
                @Override
                public void onSuccess(List<StaffInfo> staffInfos) {
                    // Success is reported before the alias refresh starts. The alias request gets
                    // a null callback, so its outcome never changes the sync count.
                    taskDispatcher.handleSyncResult(callback, UserTask.this,
                            1, RceErrorCode.SUCCESS);

                    long version = VersionHelper.getVersion(taskDispatcher.getDbHelper(),
                            VersionHelper.ServiceType.STAFF_ALIAS);

                    getStaffAliasListFromServer(version, null);
                }

                @Override
                public void onFail(RceErrorCode errorCode) {
                    taskDispatcher.handleSyncResult(callback, UserTask.this,
                            staffVersion, errorCode);
                }
            });
        }

        // Runs for every user type. getStarContactListFromServer updates starContactVersion from
        // the response before calling onSuccess, so the success report carries the new version.
        getStarContactListFromServer(starContactVersion, new Callback<Boolean>(){
            @Override
            public void onSuccess(Boolean aBoolean) {
                taskDispatcher.handleSyncResult(callback, UserTask.this,
                        starContactVersion, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                taskDispatcher.handleSyncResult(callback, UserTask.this,
                        starContactVersion, errorCode);
            }
        });
    }

    /**
     * Null or empty input does nothing. Otherwise each staff member is removed through
     * deleteStaff, each in its own transaction.
     */
    private void deleteStaffs(List<StaffInfo> staffs) {
        if (staffs == null || staffs.size() == 0)
            return;

        for (StaffInfo deletedStaff : staffs) {
            deleteStaff(deletedStaff);
        }
    }

    /**
     * Removes every local row keyed on this user id in one transaction: the staff row,
     * star-contact entry, group memberships, conversation and organization memberships. A null
     * argument does nothing.
     */
    private void deleteStaff(StaffInfo foundStaffInfo) {
        if (foundStaffInfo != null) {
            final String[] sqls = new String[]{"DELETE FROM t_staff WHERE uid = ?",
                    "DELETE FROM t_fav_contact WHERE contact_id = ?",
                    "DELETE FROM t_group_member WHERE staff_id = ?",
                    "DELETE FROM t_conversation WHERE cid = ?",
                    "DELETE FROM t_organization_member WHERE member_id = ?"};
            final SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
            database.beginTransaction();
            for (String dbSql : sqls) {
                // Each statement is compiled, bound to the same user id and closed within the
                // loop. The five deletes share the single transaction opened just above.
                SQLiteStatement statement = database.compileStatement(dbSql);
                statement.bindString(1, foundStaffInfo.getUserId());
                statement.executeUpdateDelete();
                statement.close();
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    private void getStarContactListFromServer(long version, final Callback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        // The version goes as a string query parameter. It is the point from which the server
        // reports star-contact changes.
        params.put("version", version + "");

        taskDispatcher.getHttpClientHelper().get(GET_STAR_CONTACT_LIST, params, new HttpClientHelper.Callback<InternalFavContactListInfo>() {
            @Override
            public void onSuccess(InternalFavContactListInfo internalFavContactListInfo) {
                // A null body skips all local writes but still reports success true below, so
                // callers cannot tell it apart from an empty change list.
                if (internalFavContactListInfo != null) {
                    // The field is updated before the version is persisted and before the callback
                    // runs. onPrepareSyncData's success handler depends on this order.
                    starContactVersion = internalFavContactListInfo.getVersion();
                    if (internalFavContactListInfo.getData() != null)
                        saveStarContactListToDB(internalFavContactListInfo.getData());

                    VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAR_STAFF, starContactVersion);
                }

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

    public void getStarContactList(final SimpleResultCallback<List<StaffInfo>> callback) {
        // The database read runs on the work handler. The callback gets every star contact, newest
        // update_dt first.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<StaffInfo> contactInfos = getStarContactListFromDB(null);
                if (callback != null)
                    callback.onSuccess(contactInfos);
            }
        });
    }

    /**
     * Return true to keep a staff entry. It is applied to each row after the row has been fully
     * mapped.
     */
    public interface Filter {
        boolean filter(StaffInfo staffInfo);
    }

    public void getStarContactList(final SimpleResultCallback<List<StaffInfo>> callback, final Filter filter) {
        // Same as the unfiltered overload, except that each mapped row passes through the filter.
        // A null filter keeps every row.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<StaffInfo> contactInfos = getStarContactListFromDB(filter);
                if (callback != null)
                    callback.onSuccess(contactInfos);

            }
        });
    }

    public void isStarContact(final String uid, final BooleanResultCallback callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean exists = false;
                // Any matching row makes the answer true. The contact's t_staff row is not
                // consulted, so a star entry without a staff row still counts.
                String query = "SELECT * FROM t_fav_contact WHERE contact_id = ?;";
                SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
                Cursor cursor = db.rawQuery(query, new String[]{uid});
                if (cursor.getCount() > 0)
                    exists = true;
                cursor.close();
                if (callback != null)
                    callback.onSuccess(exists);
            }
        });
    }

    public void getStarContact(final String contact, final SimpleResultCallback<StaffInfo> callback) {
        // Empty input is rejected synchronously on the caller's thread, before anything is posted,
        // so the callback never fires for it.
        if (TextUtils.isEmpty(contact))
            throw new IllegalArgumentException("contact : " + contact);
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // May pass null to the callback when the id has no star entry or no matching
                // t_staff row.
                StaffInfo staffInfo = getStarContactFromDB(contact);
                if (callback != null)
                    callback.onSuccess(staffInfo);
            }
        });
    }

    private void getStaffAliasListFromServer(long version, final Callback<List<StaffAliasInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        // The stored STAFF_ALIAS version is sent so that only aliases changed since then come
        // back.
        params.put("version", version + "");
        taskDispatcher.getHttpClientHelper().get(GET_ALIAS_LIST, params,
                new HttpClientHelper.Callback<InternalAliasInfo>() {
                    @Override
                    public void onSuccess(InternalAliasInfo internalAliasInfo) {
                        // The order matters. The database is updated first so the chat-list
                        // refresh reads the new alias back, and the version is stored only after
                        // both writes.
                        if (internalAliasInfo != null) {
                            List<StaffAliasInfo> staffAliasInfoList = internalAliasInfo.getStaffAliasInfoList();
                            updateStaffAliasToDB(staffAliasInfoList);
                            updateStaffAliasToChatsList(staffAliasInfoList);
                            VersionHelper.setVersion(taskDispatcher.getDbHelper(),
                                    VersionHelper.ServiceType.STAFF_ALIAS, internalAliasInfo.getVersion());

                            if (callback != null) {
                                callback.onSuccess(staffAliasInfoList);
                            }
                        } else if (callback != null) {
                            // A null body reports success with a null list and leaves the stored
                            // alias version unchanged.
                            callback.onSuccess(null);
                        }

                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        if (callback != null)
                            callback.onFail(errorCode);
                    }
                });
    }

    /**
     * For each changed alias, rereads the staff row and refreshes the IM kit's user-info cache.
     * Chat lists then show the alias, or the name when the alias is empty. Null or empty input
     * does nothing.
     */
    private void updateStaffAliasToChatsList(List<StaffAliasInfo> staffAliasInfoList) {
        if (staffAliasInfoList != null && staffAliasInfoList.size() != 0) {
            for (StaffAliasInfo staffAliasInfo : staffAliasInfoList) {
                // getStaffInfo reads from the database first, and updateStaffAliasToDB has already
                // stored the alias, so the new alias is read back here.
                UserTask.getInstance().getStaffInfo(staffAliasInfo.getId(), new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo staffInfo) {
                        // The portrait URI always comes from DefaultPortraitGenerate for the staff
                        // member, not from the stored portrait URL.
                        Uri uri = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(staffInfo));
                        // Display name rule: a non-empty alias wins over the real name. Alias
                        // "Bob" with name "Robert" shows "Bob".
                        String name = staffInfo.getName();
                        if (!TextUtils.isEmpty(staffInfo.getAlias())) {
                            name = staffInfo.getAlias();
                        }
                        UserInfo userInfo = new UserInfo(staffInfo.getUserId(), name, uri);
                        IMTask.IMKitApi.refreshUserInfoCache(userInfo);
                    }
                });

            }
        }
    }


    /**
     * Writes each alias together with its two search columns in one transaction, using one
     * compiled statement rebound per entry. Entries with a null id are skipped. Null or empty
     * input does nothing.
     */
    private void updateStaffAliasToDB(List<StaffAliasInfo> staffAliasInfoList) {
        if (staffAliasInfoList == null || staffAliasInfoList.size() == 0)
            return;
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "UPDATE t_staff SET alias = ?, alias_pinyin_initial = ?, alias_pinyin_full = ?  where uid = ? ";
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement(sql);
        for (StaffAliasInfo staffAliasInfo : staffAliasInfoList) {
            if (staffAliasInfo.getId() != null) {
                statement.clearBindings();
                statement.bindString(1, staffAliasInfo.getAlias());
                // The pinyin columns are rebuilt from the new alias, so alias searches through
                // alias_pinyin_initial and alias_pinyin_full match the current alias.
                statement.bindString(2, SearchUtils.initialSearchableString(staffAliasInfo.getAlias()));
                statement.bindString(3, SearchUtils.fullSearchableString(staffAliasInfo.getAlias()));
                statement.bindString(4, staffAliasInfo.getId());
                statement.executeUpdateDelete();
            }
        }
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private StaffInfo getStarContactFromDB(String contact) {
        // Columns are read back by position, so the order of this SELECT list must match the
        // getString indices below. Index 8 is the department name.
        String sql = "SELECT t_staff.uid,\n" +
                "       t_staff.email,\n" +
                "       t_staff.name,\n" +
                "       t_staff.mobile,\n" +
                "       t_staff.tel,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_staff.depart_id,\n" +
                "       t_staff.duty,\n" +
                "       t_depart.name,\n" +
                "       t_staff.alias\n" +
                "FROM t_staff\n" +
                "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                "LEFT JOIN t_fav_contact ON t_staff.uid = t_fav_contact.contact_id\n" +
                "WHERE t_fav_contact.contact_id = ? ";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{contact});
        StaffInfo staffInfo = null;
        // Only the first row is used. With no match, null is returned.
        if (cursor.moveToFirst()) {
            staffInfo = new StaffInfo();
            staffInfo.setId(cursor.getString(0));
            staffInfo.setEmail(cursor.getString(1));
            staffInfo.setName(cursor.getString(2));
            staffInfo.setMobile(cursor.getString(3));
            staffInfo.setTel(cursor.getString(4));
            staffInfo.setPortraitUrl(cursor.getString(5));
            staffInfo.setDepartmentId(cursor.getString(6));
            staffInfo.setDuty(cursor.getString(7));
            staffInfo.setDepartmentName(cursor.getString(8));
            staffInfo.setAlias(cursor.getString(9));
        }
        cursor.close();
        return staffInfo;
    }

    private List<StaffInfo> getStarContactListFromDB(Filter filter) {
        // Results are ordered by the star entry's update_dt, newest first. Every column is read by
        // position, 0 to 12, so the SELECT list and the indices must stay in step.
        String sql = "SELECT t_staff.uid,\n" +
                "       t_staff.email,\n" +
                "       t_staff.name,\n" +
                "       t_staff.mobile,\n" +
                "       t_staff.tel,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_staff.depart_id,\n" +
                "       t_staff.duty,\n" +
                "       t_depart.name,\n" +
                "       t_depart.depart_path, \n" +
                "       t_staff.alias,\n" +
                "       t_staff.executive_level,\n" +
                "       t_staff.user_type\n" +
                "FROM t_staff\n" +
                "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                "LEFT JOIN t_fav_contact ON t_staff.uid = t_fav_contact.contact_id\n" +
                "WHERE t_staff.uid IN\n" +
                "    ( SELECT t_fav_contact.contact_id FROM t_fav_contact )\n" +
                "ORDER BY t_fav_contact.update_dt DESC";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // An empty argument array is passed because this query has no placeholders.
        Cursor cursor = db.rawQuery(sql, new String[]{});
        List<StaffInfo> contactInfos = new ArrayList<>();
        while (cursor.moveToNext()) {
            StaffInfo contactInfo = new StaffInfo();
            contactInfo.setId(cursor.getString(0));
            contactInfo.setEmail(cursor.getString(1));
            contactInfo.setName(cursor.getString(2));
            contactInfo.setMobile(cursor.getString(3));
            contactInfo.setTel(cursor.getString(4));
            contactInfo.setPortraitUrl(cursor.getString(5));
            contactInfo.setDepartmentId(cursor.getString(6));
            contactInfo.setDuty(cursor.getString(7));
            contactInfo.setDepartmentName(cursor.getString(8));
            contactInfo.setDepartPath(cursor.getString(9));
            contactInfo.setAlias(cursor.getString(10));
            // executive_level 1 maps to true. Any other stored value maps to false.
            contactInfo.setExecutive(cursor.getInt(11) == 1);
            // The integer code is turned back into the enum through UserType.valueOf(int).
            contactInfo.setUserType(UserType.valueOf(cursor.getInt(12)));

            // With no filter every mapped row is kept. Otherwise only rows the filter accepts are
            // kept.
            if (filter != null && filter != null) {
                if (filter.filter(contactInfo))
                    contactInfos.add(contactInfo);
            } else {
                contactInfos.add(contactInfo);
            }
        }
        cursor.close();
        return contactInfos;
    }


    /**
     * Makes t_fav_contact match the given list in two transactions. First, each entry is inserted
     * or replaced with its timestamps. Then every row whose id is not in the list is deleted. An
     * empty list clears the table.
     */
    private void saveStarContactListToDB(List<FavContactInfo> favContactInfos) {
        List<String> facContactIds = new ArrayList<>();
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        // INSERT OR REPLACE lets a contact already present take the server's new create and update
        // times.
        String sql = "INSERT OR REPLACE INTO t_fav_contact (contact_id, create_dt, update_dt) VALUES (?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sql);
        for (FavContactInfo favContactInfo : favContactInfos) {
            facContactIds.add(favContactInfo.getId());
            statement.clearBindings();
            statement.bindString(1, favContactInfo.getId());
            statement.bindLong(2, favContactInfo.getCreate_dt());
            statement.bindLong(3, favContactInfo.getUpdate_dt());
            statement.executeInsert();
        }
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();

        if (facContactIds.size() > 0) {
            sql = "DELETE FROM t_fav_contact WHERE contact_id NOT IN (";
            // Builds the exclusion list with each id quoted by sqlEscapeString. Ids A and B give
            // "DELETE FROM t_fav_contact WHERE contact_id NOT IN ('A', 'B')".
            for (int i = 0; i < facContactIds.size(); i++) {
                String id = facContactIds.get(i);
                if (i == facContactIds.size() - 1)
                    sql += DatabaseUtils.sqlEscapeString(id) + ")";
                else
                    sql += DatabaseUtils.sqlEscapeString(id) + ", ";
            }
        } else {
            // With no ids, NOT IN would have nothing to list, so the whole table is cleared
            // instead.
            sql = "DELETE FROM t_fav_contact";
        }
        db.beginTransaction();
        db.execSQL(sql);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Writes one full staff row with INSERT OR REPLACE. A replace removes the old row and inserts
     * a new one, so columns not in this list (alias, int_p1, int_p2, vchar_p3, extra) drop any
     * stored value. Runs synchronously on the caller's thread.
     */
    public void saveStaffInfoToDb(StaffInfo staffInfo) {
        final SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "INSERT OR REPLACE INTO t_staff(uid, email, name, mobile, tel, portrait_url, portrait_big_url, " +
                "depart_id, company_id, duty, version, name_pinyin_initial, name_pinyin_full, alias_pinyin_initial, " +
                "alias_pinyin_full,supervisor_id,user_type, supervisor_name, state, executive_level," +
                "duty_pinyin_initial,duty_pinyin_full) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)";

        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);
        statement.bindString(1, staffInfo.getUserId());
        // Optional text fields are bound only when non-null. An unbound parameter is NULL in
        // SQLite, so a missing email is stored as NULL.
        if (staffInfo.getEmail() != null) {
            statement.bindString(2, staffInfo.getEmail());
        }

        if (staffInfo.getName() != null) {
            statement.bindString(3, staffInfo.getName());
        }

        if (staffInfo.getMobile() != null) {
            statement.bindString(4, staffInfo.getMobile());
        }

        if (staffInfo.getTel() != null) {
            statement.bindString(5, staffInfo.getTel());
        }

        if (staffInfo.getPortraitUrl() != null) {
            statement.bindString(6, staffInfo.getPortraitUrl());
        }

        if (staffInfo.getPortraitBigUrl() != null) {
            statement.bindString(7, staffInfo.getPortraitBigUrl());
        }

        // An empty department id is stored as "0" rather than NULL or "".
        statement.bindString(8, TextUtils.isEmpty(staffInfo.getDepartmentId()) ? "0" : staffInfo.getDepartmentId());

        if (staffInfo.getCompanyId() != null) {
            statement.bindString(9, staffInfo.getCompanyId());
        }

        if (staffInfo.getDuty() != null) {
            statement.bindString(10, staffInfo.getDuty());
        }

        statement.bindLong(11, staffInfo.getVersion());
        // Search columns are derived from name, alias and duty through SearchUtils. The searches
        // below match against these, not just the raw text.
        statement.bindString(12, SearchUtils.initialSearchableString(staffInfo.getName()));
        statement.bindString(13, SearchUtils.fullSearchableString(staffInfo.getName()));
        statement.bindString(14, SearchUtils.initialSearchableString(staffInfo.getAlias()));
        statement.bindString(15, SearchUtils.fullSearchableString(staffInfo.getAlias()));
        // Empty supervisor fields are stored as "" rather than NULL.
        statement.bindString(16, TextUtils.isEmpty(staffInfo.getSupervisorId()) ? "" : staffInfo.getSupervisorId());
        statement.bindLong(17, staffInfo.getUserType().getValue());
        statement.bindString(18, TextUtils.isEmpty(staffInfo.getSupervisorName()) ? "" : staffInfo.getSupervisorName());
        statement.bindLong(19, staffInfo.getState().getValue());
        statement.bindLong(20, staffInfo.isExecutive() ? 1:0);
        statement.bindString(21, SearchUtils.initialSearchableString(staffInfo.getDuty()));
        statement.bindString(22, SearchUtils.fullSearchableString(staffInfo.getDuty()));
        statement.executeInsert();
        statement.close();

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Applies a portrait change the server has accepted, storing the version from the server's
     * reply alongside it. Used only by the public updateStaffPortrait.
     */
    private void updateStaffPortrait(String staffUid, String portraitUrl, String portraitBigUrl, int version) {
        final SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "UPDATE t_staff SET portrait_url = ?, portrait_big_url = ?, version = ?  where uid = ? ";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);
        statement.bindString(1, portraitUrl);
        statement.bindString(2, portraitBigUrl);
        statement.bindLong(3, version);
        statement.bindString(4, staffUid);
        statement.executeUpdateDelete();
        statement.close();

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Applies an accepted company change together with the server-issued version. Used only by the
     * public updateStaffCompanyId.
     */
    private void updateStaffCompanyId(String staffUid, String companyId, int version) {
        final SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "UPDATE t_staff SET company_id = ?, version = ?  where uid = ? ";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);
        statement.bindString(1, companyId);
        statement.bindLong(2, version);
        statement.bindString(3, staffUid);
        statement.executeUpdateDelete();
        statement.close();

        database.setTransactionSuccessful();
        database.endTransaction();
    }


    /**
     * Synchronous lookup built on getStaffInfoList with a one-element list. When no t_staff row
     * exists it falls back to t_deleted_user, whose record carries only the id, name and portrait
     * URLs. Returns null when neither table has the id.
     */
    @Nullable
    public StaffInfo getStaffInfoFromDB(String staffUid) {
        List<String> uidList = new ArrayList<>(1);
        uidList.add(staffUid);

        List<StaffInfo> staffInfoList = getStaffInfoList(uidList);
        if (staffInfoList == null || staffInfoList.isEmpty()) {
            StaffInfo deletedStaff = getDeletedStaffInfoFromDb(staffUid);
            if (deletedStaff != null) {
                staffInfoList = new ArrayList<>();
                staffInfoList.add(deletedStaff);
            }
        }

        return staffInfoList == null || staffInfoList.isEmpty() ? null : staffInfoList.get(0);
    }


    public void getStaffInfoList(final List<String> ids, final Callback<List<StaffInfo>> callback) {
        // Null or empty ids answer at once, on the caller's thread, with a new empty list. Nothing
        // is posted.
        if (ids == null || ids.size() == 0) {
            if (callback != null) {
                callback.onSuccess(new ArrayList<StaffInfo>());
            }
        } else {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the work handler. The result follows the order of ids and leaves out
                    // ids with no t_staff row.
                    List<StaffInfo> staffInfoList = getStaffInfoList(ids);
                    if (callback != null) {
                        callback.onSuccess(staffInfoList);
                    }
                }
            });
        }
    }

    public void updateStaffInfo(String id) {
        // Passing a null callback makes getStaffInfo skip its local branch, whose test needs a
        // non-null callback. So this call always fetches from the server, and the result is stored
        // through updateStaffInfo(StaffInfo).
        getStaffInfo(id, null);
    }

    public void getStaffInfo(final String id, final SimpleResultCallback<StaffInfo> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                //get from db
                StaffInfo staffInfo = getStaffInfoFromDB(id);
                // A local row counts as a hit only when it has a non-empty name. A row without a
                // name falls through to the server.
                if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getName()) && callback != null) {
                    callback.onSuccess(staffInfo);
                } else {
                    // get from net
                    getStaffInfoFromServer(id, new SimpleResultCallback<StaffInfo>() {
                        @Override
                        public void onSuccessOnUiThread(StaffInfo staffInfo) {
                            // The server result must also carry a name. Otherwise the caller gets
                            // STAFF_NOT_FOUND and the missing id is logged.
                            if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getName()) && callback != null) {
                                callback.onSuccess(staffInfo);
                            } else {
                                RceLog.e(TAG, "'" + id + "' STAFF_NOT_FOUND");
                                if (callback != null) {
                                    callback.onFail(RceErrorCode.STAFF_NOT_FOUND);
                                }
                            }
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode errorCode) {
                            // The caller's failure handler is called directly, then the base
                            // handling of this anonymous callback runs.
                            if (callback != null)
                                callback.onFailOnUiThread(errorCode);
                            super.onFailOnUiThread(errorCode);
                        }
                    });
                }
            }
        });
    }

    public void getRobotUserInfo(final String id, final SimpleResultCallback<UserBasicInfo> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                //get from db
                final UserBasicInfo cacheInfo = getRobotUserInfoFromDb(id);
                if (cacheInfo != null) {
                    if (callback != null)
                        callback.onSuccess(cacheInfo);
                } else {
                    // get from net
                    getRobotUserInfoFromServer(id, new SimpleResultCallback<UserBasicInfo>() {
                        @Override
                        public void onSuccessOnUiThread(UserBasicInfo userInfo) {
                            if (callback != null) {
                                callback.onSuccess(userInfo);
                            }
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode errorCode) {
                            super.onFailOnUiThread(errorCode);
                            if (callback != null) {
                                callback.onFail(errorCode);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Fetches basic user info, stores it in t_robot when it is non-null, and reports it to the
     * callback, which may be null. A null result is still reported as success.
     */
    public void getRobotUserInfoFromServer(final String id, final SimpleResultCallback<UserBasicInfo> callback) {
        getUserBaseInfo(id, new SimpleResultCallback<UserBasicInfo>() {

            @Override
            public void onSuccessOnUiThread(UserBasicInfo userBasicInfo) {
                if (userBasicInfo != null) {
                    saveRobotInfoToDB(userBasicInfo);
                }
                if (callback != null)
                    callback.onSuccess(userBasicInfo);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                if (callback != null)
                    callback.onFail(errorCode);
            }
        });
    }

    public void getUserBaseInfo(String id, final SimpleResultCallback<UserBasicInfo> callback) {
        // GET on "/user/{id}". The result is passed on as-is with no local caching; callers such
        // as getRobotUserInfoFromServer store it themselves.
        String url = String.format(USER_INFO, id);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<UserBasicInfo>() {
            @Override
            public void onSuccess(UserBasicInfo userBasicInfo) {
                if (callback != null) {
                    callback.onSuccess(userBasicInfo);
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
     * Synchronous read of one t_robot row. Columns are looked up by name, so the table's column
     * order does not matter. Returns null when the id is not cached.
     */
    public UserBasicInfo getRobotUserInfoFromDb(String robotId) {
        UserBasicInfo userBasicInfo = null;
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "SELECT * FROM t_robot WHERE uid = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{robotId});
        if (cursor.moveToFirst()) {
            userBasicInfo = new UserBasicInfo();
            userBasicInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            userBasicInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            userBasicInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            userBasicInfo.setUserType(UserType.valueOf(cursor.getInt(cursor.getColumnIndex("user_type"))));
        }
        cursor.close();
        return userBasicInfo;
    }

//  run in work thread
    public void getStaffInfoByPhoneNumber(final String phoneNumber, final SimpleResultCallback<StaffInfo> callback) {
        // Wraps the single number in a list. Only the first match reaches the callback, and the
        // callback is never called when nothing matches.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<String> phoneNumberList = new ArrayList<>();
                phoneNumberList.add(phoneNumber);
                List<StaffInfo> staffInfoList = getStaffInfoListByPhoneNumber(phoneNumberList);
                if (staffInfoList != null && staffInfoList.size() > 0 && callback != null) {
                    callback.onSuccess(staffInfoList.get(0));
                }
            }
        });
    }

//  run in work thread
    public void getStaffInfoListByPhoneNumber(final List<String> phoneNumberList, final SimpleResultCallback<List<StaffInfo>> callback) {
        // The callback always runs, with an empty list when nothing matches or the input is null
        // or empty.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<StaffInfo> staffInfoList = getStaffInfoListByPhoneNumber(phoneNumberList);
                if (callback != null) {
                    callback.onSuccess(staffInfoList);
                }
            }
        });
    }

    /**
     * Finds staff whose mobile or tel equals any given number, ordered by the position of the
     * first input number each row matches. Null or empty input returns an empty list without
     * touching the database.
     */
    private List<StaffInfo> getStaffInfoListByPhoneNumber(List<String> phoneNumberList) {
        List<StaffInfo> staffInfoList = new ArrayList<>();
        if (phoneNumberList != null && !phoneNumberList.isEmpty()) {
            String sql = "SELECT t_staff.uid,\n" +
                    "       t_staff.email,\n" +
                    "       t_staff.name,\n" +
                    "       t_staff.mobile,\n" +
                    "       t_staff.tel,\n" +
                    "       t_staff.portrait_url,\n" +
                    "       t_staff.portrait_big_url,\n" +
                    "       t_staff.depart_id,\n" +
                    "       t_staff.duty,\n" +
                    "       t_staff.version,\n" +
                    "       t_staff.user_type,\n" +
                    "       t_depart.depart_path,\n" +
                    "       t_depart.manager_id, \n" +
                    "       t_depart.name AS depart_name,\n" +
                    "       t_staff.alias,\n" +
                    "       t_staff.supervisor_id,\n" +
                    "       t_staff.supervisor_name,\n" +
                    "       t_staff.executive_level,\n" +
                    "       t_staff.company_id\n" +
                    "FROM t_staff\n" +
                    "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                    "LEFT JOIN t_fav_contact ON t_staff.uid = t_fav_contact.contact_id \n" +
                    "WHERE t_staff.mobile IN ";

            // Every number is quoted with sqlEscapeString and joined with commas. Inputs "138" and
            // "010" give "('138','010')".
            String idsInOrder = "(";
            for (int i = 0; i < phoneNumberList.size(); i++) {
                if (i > 0)
                    idsInOrder += ",";
                String id = phoneNumberList.get(i);
                idsInOrder += DatabaseUtils.sqlEscapeString(String.valueOf(id));
            }

            idsInOrder += ")";
            sql += idsInOrder;
            // The same quoted list is built a second time, so a number can match either the mobile
            // or the tel column.
            sql += " OR t_staff.tel IN ";
            idsInOrder = "(";
            for (int i = 0; i < phoneNumberList.size(); i++) {
                if (i > 0)
                    idsInOrder += ",";
                String id = phoneNumberList.get(i);
                idsInOrder += DatabaseUtils.sqlEscapeString(String.valueOf(id));
            }

            idsInOrder += ")";
            sql += idsInOrder;

            // Each row gets the rank of the first input number it matches. With inputs "138" and
            // "010", a row whose tel is "010" gets rank 2 and sorts after a row whose mobile is
            // "138".
            String orderBy = " ORDER BY CASE \n";
            for (int i = 0; i < phoneNumberList.size(); i++) {
                String phone = DatabaseUtils.sqlEscapeString(String.valueOf(phoneNumberList.get(i)));
                orderBy += "WHEN t_staff.mobile = " + phone + " OR t_staff.tel = " + phone + " THEN " + (i + 1) + "\n";
            }
            orderBy += "END";

            sql += orderBy;

            SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
            // The SQL is fully built from escaped literals, so no bind arguments are passed.
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                StaffInfo staffInfo = new StaffInfo();
                // Columns are looked up by name. depart_name is the alias given to t_depart.name
                // in the SELECT.
                staffInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
                staffInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                staffInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                staffInfo.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                staffInfo.setTel(cursor.getString(cursor.getColumnIndex("tel")));
                staffInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
                staffInfo.setPortraitBigUrl(cursor.getString(cursor.getColumnIndex("portrait_big_url")));
                staffInfo.setDepartmentId(cursor.getString(cursor.getColumnIndex("depart_id")));
                staffInfo.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
                staffInfo.setDepartmentName(cursor.getString(cursor.getColumnIndex("depart_name")));
                staffInfo.setCompanyId(cursor.getString(cursor.getColumnIndex("company_id")));
                staffInfo.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
                staffInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
                staffInfo.setUserType(UserType.valueOf(cursor.getInt(cursor.getColumnIndex("user_type"))));
                staffInfo.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
                staffInfo.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
                staffInfo.setSupervisorId(cursor.getString(cursor.getColumnIndex("supervisor_id")));
                staffInfo.setSupervisorName(cursor.getString(cursor.getColumnIndex("supervisor_name")));
                staffInfo.setExecutive(cursor.getInt(cursor.getColumnIndex("executive_level"))== 1);
                staffInfoList.add(staffInfo);
            }
            cursor.close();
        }
        return staffInfoList;
    }


    /**
     * Answers from t_deleted_user when the id is archived there, calling the callback
     * synchronously on the caller's thread. Otherwise it asks the batch endpoint, archives the
     * first entry whose id matches, and reports it. If no entry matches, the callback is never
     * called.
     */
    private void getDeletedStaffInfo(final String staffId, final Callback<StaffInfo> callback) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "SELECT * FROM t_deleted_user where uid = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{staffId});
        StaffInfo staffInfo = new StaffInfo();
        if (cursor.moveToFirst()) {
            staffInfo.setId(staffId);
            staffInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            staffInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            staffInfo.setPortraitBigUrl(cursor.getString(cursor.getColumnIndex("portrait_big_url")));
            if (callback != null) {
                callback.onSuccess(staffInfo);
            }
        } else {
            HashMap<String, List<String>> map = new HashMap<>();
            List<String> ids = new ArrayList<>();
            ids.add(staffId);
            map.put("ids", ids);
            // The request is asynchronous. The cursor closed after this branch is no longer needed
            // by the response handler.
            taskDispatcher.getHttpClientHelper().post(STAFF_BATCH, map, new HttpClientHelper.Callback<InternalStaffList>() {
                @Override
                public void onSuccess(InternalStaffList internalStaffList) {
                    if (internalStaffList != null && internalStaffList.getStaffInfoList() != null) {
                        for (StaffInfo staffInfo : internalStaffList.getStaffInfoList()) {
                            // The batch reply may hold other ids. Only the entry equal to staffId
                            // is archived and reported, and the loop stops there.
                            if (staffInfo != null && staffId.equals(staffInfo.getUserId())) {
                                saveDeletedStaff(staffInfo);
                                if (callback != null) {
                                    callback.onSuccess(staffInfo);
                                }
                                break;
                            }
                        }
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
        cursor.close();
    }

    /**
     * The same t_deleted_user lookup without any server fallback. A null id or a missing row
     * returns null.
     */
    private StaffInfo getDeletedStaffInfoFromDb(String staffId) {
        StaffInfo staffInfo = null;
        if (staffId != null) {
            SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
            String sql = "SELECT * FROM t_deleted_user where uid = ? ";
            Cursor cursor = db.rawQuery(sql, new String[]{staffId});

            if (cursor.moveToFirst()) {
                staffInfo = new StaffInfo();
                staffInfo.setId(staffId);
                staffInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                staffInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
                staffInfo.setPortraitBigUrl(cursor.getString(cursor.getColumnIndex("portrait_big_url")));
            }
            cursor.close();
        }
        return staffInfo;
    }


    public void getStaffInfoFromServer(String staffId, final SimpleResultCallback<StaffInfo> callback) {
        // No extra query parameters are sent. See the private overload for the failure routing.
        getStaffInfoFromServer(staffId, null, callback);
    }

    private void getStaffInfoFromServer(final String userId, Map<String, String> params, final SimpleResultCallback<StaffInfo> callback) {
        // An empty id sends nothing, and the callback is never called.
        if (!TextUtils.isEmpty(userId)) {
            String url = String.format(STAFF_INFO, userId);
            taskDispatcher.getHttpClientHelper().get(url, params, new HttpClientHelper.Callback<StaffInfo>() {
                @Override
                public void onSuccess(StaffInfo staffInfo) {
                    if (staffInfo != null) {
                        // The server's row is written to t_staff before the callback runs, so
                        // readers called from the callback see it. A null body calls neither.
                        updateStaffInfo(staffInfo);
                        if (callback != null) {
                            callback.onSuccess(staffInfo);
                        }
                    }
                }

                @Override
                public void onFail(RceErrorCode errorCode) {
                    // Failure routing. A missing staff member is looked up as a deleted user, a
                    // permission refusal falls back to the batch endpoint, and any other error
                    // goes straight to the callback.
                    if (errorCode.equals(RceErrorCode.STAFF_NOT_FOUND)) {
                        //get delete user from local
                        getDeletedStaffInfo(userId, callback);
                    } else if (errorCode.equals(RceErrorCode.NOT_PERMITTED)) {
                        getStaffInfoAsRestricted(userId, callback);
                    } else if (callback != null) {
                        callback.onFail(errorCode);
                    }
                }
            });
        }
    }

    /**
     * Reports the local copy first through localDataCallback, then asks the server with the local
     * version through serverDataCallback. Both callbacks may be null.
     */
    public void getStaffInfo(final String userId, final SimpleResultCallback<StaffInfo> localDataCallback, final SimpleResultCallback<StaffInfo> serverDataCallback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                StaffInfo staffInfo = getStaffInfoFromDB(userId);
                if (staffInfo == null) {
                    // With no local row, the deleted-user lookup, which may itself call the batch
                    // endpoint, must succeed before the server request is sent. On failure only
                    // localDataCallback hears about it.
                    getDeletedStaffInfo(userId, new Callback<StaffInfo>() {
                        @Override
                        public void onSuccess(StaffInfo staffInfo) {
                            if (localDataCallback != null) {
                                localDataCallback.onSuccess(staffInfo);
                            }

                            Map<String, String> params = new HashMap<>();
                            // The version goes as a string parameter. Local version 12 sends "12".
                            params.put("version", "" + staffInfo.getVersion());

                            getStaffInfoFromServer(userId, params, serverDataCallback);
                        }

                        @Override
                        public void onFail(RceErrorCode errorCode) {
                            if (localDataCallback != null) {
                                localDataCallback.onFail(errorCode);
                            }
                        }
                    });
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("version", "" + staffInfo.getVersion());
                    // Here the server request is started before the local callback runs. Both
                    // paths still report local data through localDataCallback.
                    getStaffInfoFromServer(userId, params, serverDataCallback);
                    if (localDataCallback != null) {
                        localDataCallback.onSuccess(staffInfo);
                    }
                }
            }
        });
    }

    /**
     * Synchronous batch read from t_staff. Rows come back in the order of ids. Ids with no row are
     * simply absent, so the list can be shorter than the input. Null or empty ids return an empty
     * list.
     */
    public List<StaffInfo> getStaffInfoList(List<String> ids) {
        List<StaffInfo> staffInfoList = new ArrayList<>();
        if (ids != null && !ids.isEmpty()) {
            String sql = "SELECT t_staff.uid,\n" +
                    "       t_staff.email,\n" +
                    "       t_staff.name,\n" +
                    "       t_staff.mobile,\n" +
                    "       t_staff.tel,\n" +
                    "       t_staff.portrait_url,\n" +
                    "       t_staff.portrait_big_url,\n" +
                    "       t_staff.depart_id,\n" +
                    "       t_staff.company_id,\n" +
                    "       t_staff.duty,\n" +
                    "       t_staff.version,\n" +
                    "       t_staff.user_type,\n" +
                    "       t_depart.depart_path,\n" +
                    "       t_depart.manager_id, \n" +
                    "       t_depart.name AS depart_name,\n" +
                    "       t_staff.alias,\n" +
                    "       t_staff.supervisor_id,\n" +
                    "       t_staff.supervisor_name,\n" +
                    "       t_staff.int_p1,\n" +
                    "       t_staff.int_p2,\n" +
                    "       t_staff.vchar_p3,\n" +
                    "       t_staff.executive_level,\n" +
                    "       t_staff.extra\n" +
                    "FROM t_staff\n" +
                    "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                    "LEFT JOIN t_fav_contact ON t_staff.uid = t_fav_contact.contact_id \n" +
                    "WHERE t_staff.uid IN ";

            // Every id is quoted with sqlEscapeString before joining, so the whole statement runs
            // with no bind arguments.
            String idsInOrder = "(";
            for (int i = 0; i < ids.size(); i++) {
                if (i > 0)
                    idsInOrder += ",";
                String id = ids.get(i);
                idsInOrder += DatabaseUtils.sqlEscapeString(String.valueOf(id));
            }

            idsInOrder += ")";
            sql += idsInOrder;

            // The CASE gives each uid its position in ids. Ids "b" and "a" rank "b" first and "a"
            // second. A repeated id still returns its row once, ranked at its first position.
            String orderBy = " ORDER BY CASE t_staff.uid \n";
            for (int i = 0; i < ids.size(); i++) {
                orderBy += "WHEN " + DatabaseUtils.sqlEscapeString(String.valueOf(ids.get(i))) + " THEN " + (i + 1) + "\n";
            }
            orderBy += "END";

            sql += orderBy;

            SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                StaffInfo staffInfo = new StaffInfo();
                staffInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
                staffInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                staffInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                staffInfo.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                staffInfo.setTel(cursor.getString(cursor.getColumnIndex("tel")));
                staffInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
                staffInfo.setPortraitBigUrl(cursor.getString(cursor.getColumnIndex("portrait_big_url")));
                staffInfo.setDepartmentId(cursor.getString(cursor.getColumnIndex("depart_id")));
                staffInfo.setCompanyId(cursor.getString(cursor.getColumnIndex("company_id")));
                staffInfo.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
                staffInfo.setDepartmentName(cursor.getString(cursor.getColumnIndex("depart_name")));
                staffInfo.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
                staffInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
                staffInfo.setUserType(UserType.valueOf(cursor.getInt(cursor.getColumnIndex("user_type"))));
                staffInfo.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
                staffInfo.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
                staffInfo.setSupervisorId(cursor.getString(cursor.getColumnIndex("supervisor_id")));
                staffInfo.setSupervisorName(cursor.getString(cursor.getColumnIndex("supervisor_name")));
                // The extra columns int_p1, int_p2, vchar_p3 and extra are read into the StaffInfo
                // extra fields.
                staffInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
                staffInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
                staffInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
                staffInfo.setExecutive(cursor.getInt(cursor.getColumnIndex("executive_level"))== 1);
                staffInfo.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
                staffInfoList.add(staffInfo);
            }
            cursor.close();
        }
        return staffInfoList;
    }


    public void addStarContact(final String contactId, final BooleanResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("ids", contactId);
        // The server is updated first. The local row is added only after a successful reply, so a
        // failed request leaves the table unchanged.
        taskDispatcher.getHttpClientHelper().post(ADD_STAR_CONTACT, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                // Runs after the callback, so code in the callback that reads t_fav_contact may
                // not yet see the new entry.
                addStarContactToDB(contactId);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });

    }

    private void addStarContactToDB(String contactId) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // OR IGNORE keeps an existing entry and its timestamps. A new entry gets only contact_id,
        // so create_dt and update_dt take their column defaults.
        String sql = "INSERT OR IGNORE INTO t_fav_contact (contact_id) VALUES (?)";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, contactId);
        statement.executeInsert();
        statement.close();
    }

    /**
     * A single statement, so no explicit transaction is opened.
     */
    private void removeStarContactFromDb(String contactId) {
        //remove from local
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "DELETE FROM t_fav_contact where contact_id = ?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, contactId);
        statement.executeUpdateDelete();
        statement.close();
    }

    public void deleteStarContact(final String contactId, final BooleanResultCallback callback) {
        String url = String.format(DELETE_STAR_CONTACT, contactId);
        // The local row is removed only after the server confirms, and after the callback has run.
        taskDispatcher.getHttpClientHelper().delete(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(final GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                removeStarContactFromDb(contactId);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void updateStaffAlias(final String id, final String alias, final BooleanResultCallback callback) {
        String url = String.format(STAFF_UPDATE_ALIAS, id);
        Map<String, String> params = new HashMap<>();
        params.put("alias", alias);

        taskDispatcher.getHttpClientHelper().put(url, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                // Builds a one-entry list so the shared writer can store the alias and rebuild its
                // pinyin search columns.
                List<StaffAliasInfo> staffAliasInfos = new ArrayList<>();
                StaffAliasInfo staffAliasInfo = new StaffAliasInfo();
                staffAliasInfo.setId(id);
                staffAliasInfo.setAlias(alias);
                staffAliasInfos.add(staffAliasInfo);
                updateStaffAliasToDB(staffAliasInfos);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void updateStaffPortrait(final String staffId, final String portraitUrl, final String portraitBigUrl, final BooleanResultCallback callback) {
        String url = String.format(STAFF_UPDATE_PORTRAIT, staffId);
        Map<String, String> params = new HashMap<>();
        params.put("portrait_url", portraitUrl);
        params.put("portrait_big_url", portraitBigUrl);

        taskDispatcher.getHttpClientHelper().put(url, params, new HttpClientHelper.Callback<InternalUpdateResultInfo>() {
            @Override
            public void onSuccess(InternalUpdateResultInfo updateResultInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                // The version returned in the server's reply is stored with the new URLs.
                updateStaffPortrait(staffId, portraitUrl, portraitBigUrl, updateResultInfo.getVersion());
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void updateStaffCompanyId(final String staffId, final String companyId, final BooleanResultCallback callback) {
        // The company is changed by a PUT on the staff resource itself, reusing the same path as
        // the staff GET.
        String url = String.format(STAFF_INFO, staffId);
        Map<String, String> params = new HashMap<>();
        params.put("company_id", companyId);

        taskDispatcher.getHttpClientHelper().put(url, params, new HttpClientHelper.Callback<InternalUpdateResultInfo>() {
            @Override
            public void onSuccess(InternalUpdateResultInfo updateResultInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                updateStaffCompanyId(staffId, companyId, updateResultInfo.getVersion());

                // After the local row is updated, the cached current-user record gets the new
                // company id whatever staffId was, and it is handed to the dispatcher. A
                // StaffCompanyUpdateEvent is then posted on the event bus.
                StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
                staffInfo.setCompanyId(companyId);
                taskDispatcher.updateCurrentUserInfo(staffInfo);

                RongContext.getInstance().getEventBus().post(new Event.StaffCompanyUpdateEvent());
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
     * Return true to keep a search hit. It is applied after name and alias match ranges are filled
     * in.
     */
    public interface SearchFilter {
        boolean filter(SearchStaffInfo searchStaffInfo);
    }

    public void searchStaff(String keyword, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        searchStaffFromDb(keyword, null, null, null, callback, null);
    }

    public void searchStaff(String keyword, final SimpleResultCallback<List<SearchStaffInfo>> callback, final SearchFilter filter) {
        searchStaffFromDb(keyword, null, null, null, callback, filter);
    }


    public void searchStaffInList(String keyword, List<String> list, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        // An empty id list is rejected with ARGUMENT_ERROR rather than searching without limits.
        if (list == null || list.size() == 0) {
            if (callback != null)
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
        } else {
            searchStaffFromDb(keyword, null, null, list, callback, null);
        }
    }

    public void searchStaffFromDepartment(String keyword, final String departId, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        // The department id is required. The keyword check happens later in searchStaffFromDb.
        if (TextUtils.isEmpty(departId)) {
            if (callback != null)
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
        } else {
            searchStaffFromDb(keyword, departId, null, null, callback, null);
        }
    }

    public void searchStaffFromDepartmentAndInList(String keyword, String departId, List<String> list, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        // Both a department id and a non-empty id list are required. Either one missing gives
        // ARGUMENT_ERROR.
        if (TextUtils.isEmpty(departId)) {
            if (callback != null)
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
        } else if (list == null || list.size() == 0) {
            if (callback != null)
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
        } else {
            searchStaffFromDb(keyword, departId, null, list, callback, null);
        }
    }

    public void searchStaffFromGroup(String keyword, String groupId, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        // Unlike the other wrappers, this one checks the keyword itself as well as the group id.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(keyword)) {
            if (callback != null)
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
        } else {
            searchStaffFromDb(keyword, null, groupId, null, callback, null);
        }
    }

    private void searchStaffFromDb(final String keyword, final String departId, final String groupId, final List<String> idList,
                                   final SimpleResultCallback<List<SearchStaffInfo>> callback, final SearchFilter filter) {
        // An empty keyword fails synchronously on the caller's thread. A null callback skips the
        // check and posts work that does nothing.
        if (TextUtils.isEmpty(keyword) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
        } else {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The query runs only when someone will receive the result.
                    if (callback != null) {
                        List<SearchStaffInfo> searchStaffInfos = searchStaffFromDb(keyword, departId, groupId, idList, filter);
                        callback.onSuccess(searchStaffInfos);
                    }
                }
            });
        }
    }

    /**
     * Searches duty text and returns one entry per matching duty, carrying a staff count. An empty
     * keyword fails at once with ARGUMENT_ERROR.
     */
    public void searchPosition(final String keyword, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        if (TextUtils.isEmpty(keyword) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
        } else {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        List<SearchStaffInfo> staffInfoList = searchPositionFromDb(keyword);
                        callback.onSuccess(staffInfoList);
                    }
                }
            });
        }
    }

    /**
     * Same duty search as searchPosition, but each result is a SearchPositionInfo that lists the
     * staff who hold that duty.
     */
    public void searchPositionInfosFromDb(final String keyword, final SimpleResultCallback<List<SearchPositionInfo>> callback) {
        if (TextUtils.isEmpty(keyword) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
        } else {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        List<SearchPositionInfo> staffInfoList = searchPositionInfosFromDb(keyword);
                        callback.onSuccess(staffInfoList);
                    }
                }
            });
        }
    }

    /**
     * Lists staff whose duty equals the given text exactly, ordered by name pinyin.
     */
    public void searchStaffInDuty(final String duty, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        if (TextUtils.isEmpty(duty) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
        } else {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        List<SearchStaffInfo> staffInfoList = searchStaffInPositionFromDb(duty);
                        callback.onSuccess(staffInfoList);
                    }
                }
            });
        }
    }

    /**
     * Duty search grouped by duty, one SearchStaffInfo per distinct duty. Uid, name, alias,
     * portrait and phone come from one row of each group, and the count column holds how many
     * staff share it.
     */
    private List<SearchStaffInfo> searchPositionFromDb(final String keyword) {
        List<SearchStaffInfo> staffInfoList = new ArrayList<>();
        String originKeyword;
        if (!TextUtils.isEmpty(keyword)) {
            originKeyword = keyword;
            // The keyword is escaped by DbHelper.sqliteEscape and then pasted into the SQL text in
            // place of every "?". These placeholders are plain text, not bound parameters.
            String filterKeyword = DbHelper.sqliteEscape(keyword);
            if (!TextUtils.isEmpty(filterKeyword)) {
                SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
                // The full-pinyin pattern '%$?%' matches only where a '$' directly precedes the
                // keyword in the stored text. The other two patterns match anywhere.
                String sql = "SELECT t_staff.uid, t_staff.name, t_staff.alias, t_staff.portrait_url, " +
                        "t_staff.duty, count(t_staff.uid),  t_staff.executive_level, REPLACE(t_staff.duty_pinyin_full,'|','') as full, t_staff.mobile " +
                        "FROM t_staff WHERE (t_staff.duty LIKE '%?%' ESCAPE '/' OR t_staff.duty_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                        "OR t_staff.duty_pinyin_full LIKE '%$?%' ESCAPE '/') GROUP BY t_staff.duty";
                // Sorted by duty pinyin with the '|' separators removed, then by uid, so equal
                // pinyin keeps a fixed order.
                sql += " ORDER BY full ASC, t_staff.uid ASC";
                sql = sql.replace("?", filterKeyword);
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    SearchStaffInfo staffInfo = new SearchStaffInfo();
                    staffInfo.setId(cursor.getString(0));
                    staffInfo.setName(cursor.getString(1));
                    staffInfo.setAlias(cursor.getString(2));
                    staffInfo.setPortraitUrl(cursor.getString(3));

                    String position = cursor.getString(4);
                    staffInfo.setPosition(position);
                    staffInfo.setCount(cursor.getInt(5));
                    staffInfo.setExecutive(cursor.getInt(6) == 1);
                    staffInfo.setPhoneNumber(cursor.getString(8));

                    // Name and alias match ranges are zeroed because this search matches duty, not
                    // names.
                    staffInfo.setNameMatchStart(0);
                    staffInfo.setNameMatchEnd(0);
                    staffInfo.setAliasMatchStart(0);
                    staffInfo.setAliasMatchEnd(0);
                    if (position != null) {
                        SearchUtils.Range range = SearchUtils.rangeOfKeyword(position, originKeyword);
                        if (range != null) {
                            staffInfo.setPositionMatchStart(range.getStart());
                            // The stored end is one past range.getEnd(). A range of 2 to 3 is
                            // stored as start 2 and end 4.
                            staffInfo.setPositionMatchEnd(range.getEnd() + 1);
                        }
                    }

                    staffInfoList.add(staffInfo);
                }
                cursor.close();
            }
        }
        return staffInfoList;
    }

    /**
     * Returns one SearchPositionInfo per duty, each holding the matching staff. Unlike
     * searchPositionFromDb there is no GROUP BY, so every matching staff row comes back.
     */
    private List<SearchPositionInfo> searchPositionInfosFromDb(final String keyword) {
        List<SearchPositionInfo> searchPositionInfos = new ArrayList<>();
        String originKeyword;
        if (!TextUtils.isEmpty(keyword)) {
            originKeyword = keyword;
            String filterKeyword = DbHelper.sqliteEscape(keyword);
            if (!TextUtils.isEmpty(filterKeyword)) {
                SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
                String sql = "SELECT t_staff.uid, t_staff.name, t_staff.alias, t_staff.portrait_url, " +
                        "t_staff.duty, t_staff.uid,  t_staff.executive_level, REPLACE(t_staff.duty_pinyin_full,'|','') as full, t_staff.mobile " +
                        "FROM t_staff WHERE (t_staff.duty LIKE '%?%' ESCAPE '/' OR t_staff.duty_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                        "OR t_staff.duty_pinyin_full LIKE '%$?%' ESCAPE '/') ";
                // Sorting by duty pinyin puts rows of the same duty next to each other, which the
                // grouping loop below depends on.
                sql += " ORDER BY full ASC, t_staff.uid ASC";
                sql = sql.replace("?", filterKeyword);
                Cursor cursor = db.rawQuery(sql, null);
                String tmp = "";
                SearchPositionInfo positionInfo = null;
                while (cursor.moveToNext()) {
                    String duty = cursor.getString(4);
                    // A new group starts when the duty differs from the previous row's. Duties A,
                    // A, B give two SearchPositionInfo objects holding two staff and one staff.
                    if (positionInfo == null || !tmp.equals(duty)) {
                        tmp = duty;
                        positionInfo = new SearchPositionInfo();
                        positionInfo.setPosition(duty);
                        if (duty != null) {
                            SearchUtils.Range range = SearchUtils.rangeOfKeyword(duty, originKeyword);
                            if (range != null) {
                                positionInfo.setPositionMatchStart(range.getStart());
                                positionInfo.setPositionMatchEnd(range.getEnd() + 1);
                            }
                        }

                        // The group is added to the result as soon as it is created. Later rows
                        // with the same duty join it through positionInfo.
                        searchPositionInfos.add(positionInfo);
                    }

                    SearchStaffInfo searchStaffInfo = new SearchStaffInfo();
                    searchStaffInfo.setId(cursor.getString(0));
                    searchStaffInfo.setName(cursor.getString(1));
                    searchStaffInfo.setAlias(cursor.getString(2));
                    searchStaffInfo.setPortraitUrl(cursor.getString(3));
                    searchStaffInfo.setPosition(duty);

                    searchStaffInfo.setExecutive(cursor.getInt(6) == 1);
                    searchStaffInfo.setPhoneNumber(cursor.getString(8));

                    searchStaffInfo.setNameMatchStart(0);
                    searchStaffInfo.setNameMatchEnd(0);
                    searchStaffInfo.setAliasMatchStart(0);
                    searchStaffInfo.setAliasMatchEnd(0);

                    // Each staff row joins the group that is current when it is read.
                    positionInfo.addSearchStaffInfos(searchStaffInfo);
                }
                cursor.close();
            }
        }
        return searchPositionInfos;
    }

    /**
     * Exact-match duty lookup. Doubling single quotes keeps a duty like "O'Neil lead" inside the
     * SQL string literal.
     */
    private List<SearchStaffInfo> searchStaffInPositionFromDb(String position) {
        List<SearchStaffInfo> staffInfoList = new ArrayList<>();
        String originKeyword;
        if (!TextUtils.isEmpty(position)) {
            SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
            originKeyword = position;
            String filterKeyword = position.replace("'", "''");
            if (!TextUtils.isEmpty(filterKeyword)) {
                // This SELECT has no count column, so the positions shift: executive_level is 5
                // and mobile is 7 in the reads below.
                String sql = "SELECT t_staff.uid, t_staff.name, t_staff.alias, t_staff.portrait_url, " +
                        "t_staff.duty,  t_staff.executive_level, REPLACE(t_staff.duty_pinyin_full,'|','') as full, t_staff.mobile " +
                        "FROM t_staff WHERE t_staff.duty = '?' ";
                // Staff are sorted by name pinyin, not duty pinyin, because all rows share one
                // duty.
                sql += " ORDER BY t_staff.name_pinyin_full ASC";
                sql = sql.replace("?", filterKeyword);
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    SearchStaffInfo staffInfo = new SearchStaffInfo();
                    staffInfo.setId(cursor.getString(0));
                    staffInfo.setName(cursor.getString(1));
                    staffInfo.setAlias(cursor.getString(2));
                    staffInfo.setPortraitUrl(cursor.getString(3));
                    String duty = cursor.getString(4);
                    staffInfo.setPosition(duty);
                    staffInfo.setExecutive(cursor.getInt(5) == 1);
                    staffInfo.setPhoneNumber(cursor.getString(7));

                    staffInfo.setNameMatchStart(0);
                    staffInfo.setNameMatchEnd(0);
                    staffInfo.setAliasMatchStart(0);
                    staffInfo.setAliasMatchEnd(0);
                    if (duty != null) {
                        // The exact search text is located within the duty to fill the position
                        // match range.
                        SearchUtils.Range range = SearchUtils.rangeOfKeyword(duty, originKeyword);
                        if (range != null) {
                            staffInfo.setPositionMatchStart(range.getStart());
                            staffInfo.setPositionMatchEnd(range.getEnd() + 1);
                        }
                    }
                    staffInfoList.add(staffInfo);
                }
                cursor.close();
            }
        }
        return staffInfoList;
    }

    /**
     * Synchronous overloads for in-package callers. Empty scope arguments return an empty list
     * rather than an error.
     */
    List<SearchStaffInfo> searchStaff(String keyword) {
        return searchStaffFromDb(keyword, null, null);
    }

    List<SearchStaffInfo> searchStaffFromDepartment(String keyword, String departId) {
        return TextUtils.isEmpty(departId) ? new ArrayList<SearchStaffInfo>() : searchStaffFromDb(keyword, departId, null);
    }

    List<SearchStaffInfo> searchStaffFromGroup(String groupId, String keyword) {
        return searchStaffFromDb(keyword, null, groupId, null, null);
    }

    public List<SearchStaffInfo> searchStaffInList(String keyword, List<String> idList) {
        // An empty id list means no candidates, so the result is empty rather than a search across
        // every staff member.
        return idList == null || idList.size() == 0 ? new ArrayList<>()
                : searchStaffFromDb(keyword, null, idList);
    }

    List<SearchStaffInfo> searchStaffFromDepartmentAndInList(String keyword, String departId, List<String> idList) {
        return TextUtils.isEmpty(departId) ? new ArrayList<SearchStaffInfo>() :
                idList == null || idList.size() == 0 ? new ArrayList<SearchStaffInfo>() : searchStaffFromDb(keyword, departId, idList);
    }

    /**
     * Forwards to the full search with no group and no filter.
     */
    private List<SearchStaffInfo> searchStaffFromDb(String keyword, String departId, List<String> idList) {
        return searchStaffFromDb(keyword, departId, null, idList, null);
    }


    /**
     * The core staff search behind every synchronous and asynchronous wrapper. It matches the
     * keyword against name, alias and their pinyin columns, optionally against phone numbers and
     * email, and, when a group is given, against the group alias. The query can be narrowed by
     * department, group and id list, and falls back to a visibility rule when none is set.
     */
    private List<SearchStaffInfo> searchStaffFromDb(String keyword, String departId, String groupId, List<String> idList,
                                                    SearchFilter filter) {
        List<SearchStaffInfo> searchStaffInfos = new ArrayList<>();
        String originKeyword;
        if (!TextUtils.isEmpty(keyword)) {
            originKeyword = keyword;
            String filterKeyword = DbHelper.sqliteEscape(keyword);
            if (!TextUtils.isEmpty(filterKeyword)) {
                SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
                String sql;
                String partSql = "";
                // Phone columns are searched only for keywords of four or more characters. "1380"
                // also matches mobile and tel substrings, while "138" does not.
                if (filterKeyword.length() >= 4) {
                    partSql += " OR t_staff.mobile LIKE '%?%' ESCAPE '/' OR t_staff.tel LIKE '%?%' ESCAPE '/'";
                }
                // The email pattern has no '%' wildcards, so it matches only an email equal to the
                // keyword.
                partSql += " OR t_staff.email LIKE '?' ESCAPE '/'";
                // Without a group, the query joins only t_depart. With a group, it also joins
                // t_group_member so the group alias galias can match and the group filter below
                // can apply.
                if (TextUtils.isEmpty(groupId)) {
                    sql = "SELECT t_staff.uid, t_staff.name, t_staff.alias, t_depart.name, t_staff.portrait_url " +
                            ", t_staff.executive_level, REPLACE(t_staff.name_pinyin_full,'|','') as full, t_staff.mobile, t_staff.email FROM t_staff LEFT JOIN t_depart ON " +
                            "depart_id = t_depart.uid WHERE ( t_staff.name LIKE '%?%' ESCAPE '/' OR t_staff.name_pinyin_initial " +
                            "LIKE '%?%' ESCAPE '/' OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' OR t_staff.alias " +
                            "LIKE '%?%' ESCAPE '/' OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                            "OR t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/'" + partSql +") ";

                } else {
                    sql = "SELECT t_staff.uid, t_staff.name, t_staff.alias, t_depart.name, t_staff.portrait_url " +
                            ", t_staff.executive_level, REPLACE(t_staff.name_pinyin_full,'|','') as full, t_group_member.galias, " +
                            "t_staff.mobile, t_staff.email FROM t_staff LEFT JOIN t_depart ON " +
                            "t_staff.depart_id = t_depart.uid LEFT JOIN t_group_member ON t_staff.uid = t_group_member.staff_id " +
                            "WHERE ( t_staff.name LIKE '%?%' ESCAPE '/' OR t_staff.name_pinyin_initial LIKE " +
                            "'%?%' ESCAPE '/' OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' OR t_staff.alias LIKE " +
                            "'%?%' ESCAPE '/' OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' OR " +
                            "t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/' OR t_group_member.galias LIKE " +
                            "'%?%' ESCAPE '/'" + partSql + ") ";
                }
                if (!TextUtils.isEmpty(departId)) {
                    // Matches any department whose depart_path contains departId as text. The
                    // pattern is quoted with sqlEscapeString.
                    sql += "AND t_staff.depart_id IN (SELECT uid FROM t_depart WHERE depart_path like " + DatabaseUtils.sqlEscapeString("%" + departId + "%") + " )";
                }
                if (!TextUtils.isEmpty(groupId)) {
                    // Limits results to members of this group through the joined t_group_member
                    // rows.
                    sql += "AND t_group_member.group_id = " + DatabaseUtils.sqlEscapeString(groupId);
                }

                if (idList != null && idList.size() > 0) {
                    // Each id is quoted with sqlEscapeString. Ids a and b give " AND t_staff.uid
                    // IN ('a', 'b'  )".
                    String staffIdsSql = " AND t_staff.uid IN (";
                    for (int i = 0; i < idList.size(); i++) {
                        String userId = idList.get(i);
                        if (i != idList.size() - 1) {
                            staffIdsSql = staffIdsSql + DatabaseUtils.sqlEscapeString(String.valueOf(userId)) + ", ";
                        } else {
                            staffIdsSql = staffIdsSql + DatabaseUtils.sqlEscapeString(String.valueOf(userId)) + " ";
                        }
                    }
                    staffIdsSql = staffIdsSql + " )";
                    sql += staffIdsSql;
                }

                // Visibility applies only when no department, group or id list narrows the search.
                // Non-visitors see user_type 0 rows plus user_type 1 rows listed in t_friends.
                // Visitors see only t_friends. With no cached user the rule is skipped.
                if (TextUtils.isEmpty(departId) && TextUtils.isEmpty(groupId) && (idList == null || idList.size() == 0)) {
                    StaffInfo info = CacheTask.getInstance().getMyStaffInfo();
                    if (info != null) {
                        if (!UserType.VISITOR.equals(info.getUserType())) {
                            sql += "AND (t_staff.user_type = 0 OR (t_staff.user_type = 1  AND t_staff.uid IN (SELECT uid FROM t_friends)))";
                        } else {
                            sql += "AND t_staff.uid IN (SELECT uid FROM t_friends)";
                        }
                    }
                }
                // Sorted by name pinyin with '|' removed, then by uid.
                sql += " ORDER BY full asc, t_staff.uid asc";
                sql = sql.replace("?", filterKeyword);
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    SearchStaffInfo staffInfo = new SearchStaffInfo();
                    staffInfo.setId(cursor.getString(0));
                    String name = cursor.getString(1);
                    staffInfo.setName(name);
                    if (name != null) {
                        SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, originKeyword);
                        if (range != null) {
                            staffInfo.setNameMatchStart(range.getStart());
                            staffInfo.setNameMatchEnd(range.getEnd() + 1);
                        }
                    }
                    String alias = cursor.getString(2);
                    String groupAlias = null;
                    // galias exists only in the group query. getColumnIndex returns -1 otherwise,
                    // and the group alias stays null.
                    int index = cursor.getColumnIndex("galias");
                    if (index != -1) {
                        groupAlias = cursor.getString(index);
                    }
                    // The staff member's own alias takes precedence. The group alias is shown and
                    // matched only when the own alias is empty.
                    if (!TextUtils.isEmpty(alias)) {
                        staffInfo.setAlias(alias);
                        SearchUtils.Range range = SearchUtils.rangeOfKeyword(alias, originKeyword);
                        if (range != null) {
                            staffInfo.setAliasMatchStart(range.getStart());
                            staffInfo.setAliasMatchEnd(range.getEnd() + 1);
                        }
                    } else if (!TextUtils.isEmpty(groupAlias)) {
                        staffInfo.setAlias(groupAlias);
                        SearchUtils.Range range = SearchUtils.rangeOfKeyword(groupAlias, originKeyword);
                        if (range != null) {
                            staffInfo.setAliasMatchStart(range.getStart());
                            staffInfo.setAliasMatchEnd(range.getEnd() + 1);
                        }
                    }

                    // A name or alias match start of -1 is stored as -2. Every other value passes
                    // through unchanged.
                    if (staffInfo.getNameMatchStart() == -1)
                        staffInfo.setNameMatchStart(-2);
                    if (staffInfo.getAliasMatchStart() == -1)
                        staffInfo.setAliasMatchStart(-2);

                    // Department name, portrait and executive flag are read by position 3, 4 and
                    // 5. These positions are the same in both SELECT variants.
                    staffInfo.setDepartName(cursor.getString(3));
                    staffInfo.setPortraitUrl(cursor.getString(4));
                    staffInfo.setExecutive(cursor.getInt(5) == 1);

                    if (filter != null && filter != null) {
                        if (filter.filter(staffInfo))
                            searchStaffInfos.add(staffInfo);
                    } else {
                        searchStaffInfos.add(staffInfo);
                    }
                }
                cursor.close();
            }
        }
        return searchStaffInfos;
    }


    public void searchStaffAndFileRobotFromDb(final String keyword, final String fileRobotId, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<SearchStaffInfo> staffInfos = searchStaffAndFileRobotFromDb(keyword, fileRobotId);
                // The callback is called without a null check, so callers must supply one.
                callback.onSuccess(staffInfos);
            }
        });
    }

    /**
     * Searches visible staff and one named robot together. A UNION merges the staff matches with
     * the t_robot row whose uid equals fileRobotId, if its name matches, and the combined rows are
     * sorted by pinyin.
     */
    private List<SearchStaffInfo> searchStaffAndFileRobotFromDb(final String keyword, final String fileRobotId) {
        List<SearchStaffInfo> searchStaffInfos = new ArrayList<>();
        String originKeyword;
        if (!TextUtils.isEmpty(keyword)) {
            originKeyword = keyword;
            String filterKeyword = DbHelper.sqliteEscape(keyword);
            if (!TextUtils.isEmpty(filterKeyword)) {
                SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
                String partSql = "";
                if (filterKeyword.length() >= 4) {
                    partSql += " OR t_staff.mobile LIKE '%?%' ESCAPE '/' OR t_staff.tel LIKE '%?%' ESCAPE '/'";
                }
                // This partSql closes the WHERE parenthesis itself, unlike the core search, where
                // the caller adds the closing bracket.
                partSql += " OR t_staff.email LIKE '?' ESCAPE '/') ";

                String sql = "SELECT t_staff.uid, t_staff.name, t_staff.portrait_url, t_staff.alias, " +
                        "t_staff.executive_level, t_depart.name, REPLACE(t_staff.name_pinyin_full,'|','') as full FROM t_staff " +
                        "LEFT JOIN t_depart ON depart_id = t_depart.uid WHERE " +
                        "(t_staff.name LIKE '%?%' ESCAPE '/'" +
                        " OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/'" +
                        " OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/'" +
                        " OR t_staff.alias LIKE '%?%' ESCAPE '/'" +
                        " OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/'" +
                        " OR t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/'" + partSql;
                // The same visibility rule as the core search applies, but always, because this
                // search has no scope arguments.
                StaffInfo info = CacheTask.getInstance().getMyStaffInfo();
                if (info != null) {
                    if (!UserType.VISITOR.equals(info.getUserType())) {
                        sql += "AND (t_staff.user_type = 0 OR (t_staff.user_type = 1  AND t_staff.uid IN (SELECT uid FROM t_friends)))";
                    } else {
                        sql += "AND t_staff.uid IN (SELECT uid FROM t_friends)";
                    }
                }
                // The robot branch fills alias, executive_level and department name with null so
                // its columns line up with the staff SELECT. Its full-pinyin pattern has no '$'
                // prefix.
                sql += " union " + "SELECT uid, name, portrait_url, null, null, null, REPLACE(name_pinyin_full,'|','') as full FROM t_robot WHERE " +
                        " (name LIKE '%?%' ESCAPE '/'" +
                        " OR name_pinyin_initial LIKE '%?%' ESCAPE '/'" +
                        " OR name_pinyin_full LIKE '%?%' ESCAPE '/') AND uid = " + DatabaseUtils.sqlEscapeString(String.valueOf(fileRobotId));

                // ORDER BY on a UNION applies to the merged rows, so staff and the robot
                // interleave by pinyin.
                sql += " ORDER BY full asc";
                sql = sql.replace("?", filterKeyword);
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    SearchStaffInfo staffInfo = new SearchStaffInfo();
                    staffInfo.setId(cursor.getString(0));
                    String name = cursor.getString(1);
                    staffInfo.setName(name);
                    if (name != null) {
                        SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, originKeyword);
                        if (range != null) {
                            staffInfo.setNameMatchStart(range.getStart());
                            staffInfo.setNameMatchEnd(range.getEnd() + 1);
                        }
                    }
                    staffInfo.setPortraitUrl(cursor.getString(2));
                    String alias = cursor.getString(3);
                    if (!TextUtils.isEmpty(alias)) {
                        staffInfo.setAlias(alias);
                        SearchUtils.Range range = SearchUtils.rangeOfKeyword(alias, originKeyword);
                        if (range != null) {
                            staffInfo.setAliasMatchStart(range.getStart());
                            staffInfo.setAliasMatchEnd(range.getEnd() + 1);
                        }
                    }
                    if (staffInfo.getNameMatchStart() == -1)
                        staffInfo.setNameMatchStart(-2);
                    if (staffInfo.getAliasMatchStart() == -1)
                        staffInfo.setAliasMatchStart(-2);

                    staffInfo.setExecutive(cursor.getInt(4) == 1);
                    staffInfo.setDepartName(cursor.getString(5));
                    searchStaffInfos.add(staffInfo);
                }
                cursor.close();
            }
        }
        return searchStaffInfos;
    }

    /**
     * Runs the query synchronously on the caller's thread rather than posting it, and calls the
     * callback without a null check.
     */
    public void searchRobotFromDB(String keyword, SimpleResultCallback<List<UserBasicInfo>> callback) {
        ArrayList<UserBasicInfo> list = searchRobotFromDB(keyword);
        callback.onSuccess(list);
    }

    /**
     * Matches the keyword against robot names and their pinyin columns. An empty keyword, or an
     * empty result from escaping it, returns an empty list.
     */
    private ArrayList<UserBasicInfo> searchRobotFromDB(String keyword) {
        ArrayList<UserBasicInfo> basicInfos = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            String filterKeyword = DbHelper.sqliteEscape(keyword);
            if (!TextUtils.isEmpty(filterKeyword)) {
                SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
                String sql = "select uid, name, portrait_url, user_type from t_robot where " +
                        " name like '%?%' ESCAPE '/' or name_pinyin_initial like '%?%' ESCAPE '/' or" +
                        " name_pinyin_full like '%?%' ESCAPE '/' ";
                sql = sql.replace("?", filterKeyword);

                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    UserBasicInfo userBasicInfo = new UserBasicInfo();
                    userBasicInfo.setId(cursor.getString(0));
                    String name = cursor.getString(1);
                    userBasicInfo.setName(name);
                    userBasicInfo.setPortraitUrl(cursor.getString(2));
                    userBasicInfo.setUserType(UserType.valueOf(cursor.getInt(3)));
                    // The match range is computed from the raw keyword, not the escaped one, so it
                    // lines up with the displayed name.
                    SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, keyword);
                    if (range != null) {
                        userBasicInfo.setMatchStart(range.getStart());
                        userBasicInfo.setMatchEnd(range.getEnd() + 1);
                    }
                    basicInfos.add(userBasicInfo);
                }
                cursor.close();
            }
        }
        return basicInfos;
    }

    private void diffStaff(long version, final Callback<List<StaffInfo>> callback) {
        // GET on "/staffs/diff/{version}". The reply holds staff changed since that version,
        // including entries flagged as deleted.
        String url = String.format(STAFF_DIFF, version);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<InternalStaffList>() {
            @Override
            public void onSuccess(InternalStaffList result) {
                List<StaffInfo> staffInfoList = result.getStaffInfoList();
                if (staffInfoList != null && staffInfoList.size() > 0) {
                    // Only a non-empty change list is written. saveDiffStaff archives deleted
                    // entries and upserts the rest.
                    saveDiffStaff(staffInfoList);
                }
                if (callback != null) {
                    callback.onSuccess(staffInfoList);
                }
                // The reply's timestamp becomes the new STAFF version only after the callback has
                // returned. A callback that reads the STAFF version still sees the old value.
                VersionHelper.setVersion(taskDispatcher.getDbHelper(),
                        VersionHelper.ServiceType.STAFF, result.getTimestamp());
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
     * Archives one staff member's display fields in t_deleted_user so a departed user can still be
     * shown by name and portrait.
     */
    private void saveDeletedStaff(StaffInfo staffInfo) {
        String sqlSvDelUser = "INSERT OR REPLACE INTO t_deleted_user" +
                "(uid, name, portrait_url, portrait_big_url) VALUES(?, ?, ?, ?)";
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        database.beginTransaction();
        SQLiteStatement stmtSvDelUser = database.compileStatement(sqlSvDelUser);
        stmtSvDelUser.clearBindings();
        stmtSvDelUser.bindString(1, staffInfo.getUserId());
        stmtSvDelUser.bindString(2, staffInfo.getName());
        stmtSvDelUser.bindString(3, staffInfo.getPortraitUrl());
        stmtSvDelUser.bindString(4, staffInfo.getPortraitBigUrl());
        stmtSvDelUser.executeInsert();
        stmtSvDelUser.close();

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Applies a staff change list in one transaction. Deleted entries are copied to t_deleted_user
     * and removed from t_staff and t_fav_contact; all others are upserted with 26 columns. The
     * finally block always ends the transaction, and since setTransactionSuccessful is reached
     * only after the loop, any exception rolls back the whole list.
     */
    private void saveDiffStaff(List<StaffInfo> staffList) {
        String sql = "INSERT OR REPLACE INTO t_staff(uid, email, name, mobile, tel, " +
                "portrait_url, portrait_big_url, depart_id, company_id, duty, version, " +
                "name_pinyin_initial, name_pinyin_full, alias_pinyin_initial, " +
                "alias_pinyin_full,supervisor_id,user_type, supervisor_name,state, executive_level, " +
                "int_p1, int_p2, vchar_p3, duty_pinyin_initial, duty_pinyin_full, extra) " +
                "VALUES (?, ?, ?, ?, ?, " +
                "?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        String sqlSvDelUser = "INSERT OR REPLACE INTO t_deleted_user" +
                "(uid, name, portrait_url, portrait_big_url) VALUES(?, ?, ?, ?)";
        final String sqlDelStaff = "DELETE FROM t_staff WHERE uid = ?";
        final String DELETE_FAV_CONTACT = "DELETE FROM t_fav_contact WHERE contact_id = ?";
        final SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();

        database.beginTransaction();
        try {
        SQLiteStatement statement = database.compileStatement(sql);
        SQLiteStatement stmtSvDelUser = database.compileStatement(sqlSvDelUser);
        SQLiteStatement stmtDelStaff = database.compileStatement(sqlDelStaff);
        SQLiteStatement stmtDelFavStaff = database.compileStatement(DELETE_FAV_CONTACT);
        for (StaffInfo newStaffInfo : staffList) {
            // A deleted entry is archived first, then removed from the staff table and from the
            // star-contact list.
            if (newStaffInfo.isDeleted()) {
                stmtSvDelUser.clearBindings();
                stmtSvDelUser.bindString(1, newStaffInfo.getUserId());
                stmtSvDelUser.bindString(2, newStaffInfo.getName());
                stmtSvDelUser.bindString(3, newStaffInfo.getPortraitUrl());
                stmtSvDelUser.bindString(4, newStaffInfo.getPortraitBigUrl());
                stmtSvDelUser.executeInsert();

                // remove this staff from DB
                stmtDelStaff.clearBindings();
                stmtDelStaff.bindString(1, newStaffInfo.getUserId());
                stmtDelStaff.executeUpdateDelete();

                // remove this staff from star contact list in DB
                stmtDelFavStaff.clearBindings();
                stmtDelFavStaff.bindString(1, newStaffInfo.getUserId());
                stmtDelFavStaff.executeUpdateDelete();
            } else {
                statement.clearBindings();
                statement.bindString(1, newStaffInfo.getUserId());
                // bindObjectToProgram stores a null value as NULL. Fields bound with bindString
                // here must be non-null.
                DatabaseUtils.bindObjectToProgram(statement, 2, newStaffInfo.getEmail());
                statement.bindString(3, newStaffInfo.getName());
                statement.bindString(4, newStaffInfo.getMobile());
                DatabaseUtils.bindObjectToProgram(statement, 5, newStaffInfo.getTel());

                statement.bindString(6, newStaffInfo.getPortraitUrl());
                statement.bindString(7, newStaffInfo.getPortraitBigUrl());
                // An empty department id is stored as "0", as in saveStaffInfoToDb.
                statement.bindString(8, TextUtils.isEmpty(newStaffInfo.getDepartmentId()) ? "0" : newStaffInfo.getDepartmentId());
                DatabaseUtils.bindObjectToProgram(statement, 9, newStaffInfo.getCompanyId());
                DatabaseUtils.bindObjectToProgram(statement, 10, newStaffInfo.getDuty());

                statement.bindLong(11, newStaffInfo.getVersion());
                statement.bindString(12, SearchUtils.initialSearchableString(newStaffInfo.getName()));
                statement.bindString(13, SearchUtils.fullSearchableString(newStaffInfo.getName()));
                statement.bindString(14, SearchUtils.initialSearchableString(newStaffInfo.getAlias()));
                statement.bindString(15, SearchUtils.fullSearchableString(newStaffInfo.getAlias()));
                statement.bindString(16, TextUtils.isEmpty(newStaffInfo.getSupervisorId()) ? "" : newStaffInfo.getSupervisorId());
                statement.bindLong(17, newStaffInfo.getUserType().getValue());
                statement.bindString(18, TextUtils.isEmpty(newStaffInfo.getSupervisorName()) ? "" : newStaffInfo.getSupervisorName());
                statement.bindLong(19, newStaffInfo.getState().getValue());
                statement.bindLong(20, newStaffInfo.isExecutive() ? 1:0);

                statement.bindLong(21, newStaffInfo.getExtra1());
                statement.bindLong(22, newStaffInfo.getExtra2());
                DatabaseUtils.bindObjectToProgram(statement, 23, newStaffInfo.getExtra3());

                statement.bindString(24, SearchUtils.initialSearchableString(newStaffInfo.getDuty()));
                statement.bindString(25, SearchUtils.fullSearchableString(newStaffInfo.getDuty()));
                DatabaseUtils.bindObjectToProgram(statement, 26, newStaffInfo.getExtra());
                statement.executeInsert();
            }
        }
        stmtDelStaff.close();
        stmtSvDelUser.close();
        stmtDelFavStaff.close();
        statement.close();

        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes a server-fetched staff row synchronously. A REPLACE is used when getStaffInfoFromDB
     * finds nothing, and an UPDATE otherwise. The SQL comes in a with-alias and a without-alias
     * form, and uid is always the last parameter so the shared bindings 1 to 22 line up.
     */
    private void updateStaffInfo(StaffInfo newStaffInfo) {
        final SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();

        StaffInfo oldInfo = getStaffInfoFromDB(newStaffInfo.getUserId());
        String sql;
        // The local read decides between an insert and an in-place update. An UPDATE leaves any
        // columns it does not name (alias, extra) as they are.
        if (oldInfo == null) {
            if (TextUtils.isEmpty(newStaffInfo.getAlias())) {
                sql = "REPLACE INTO t_staff(email, name, mobile, tel, portrait_url, portrait_big_url, depart_id, company_id, " +
                        "duty, version, name_pinyin_initial, name_pinyin_full, supervisor_id, user_type, supervisor_name, state, executive_level, int_p1, int_p2, " +
                        "vchar_p3, duty_pinyin_initial, duty_pinyin_full, uid) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
            } else {
                sql = "REPLACE INTO t_staff(email, name, mobile, tel, portrait_url, portrait_big_url, depart_id, company_id, " +
                        "duty, version, name_pinyin_initial, name_pinyin_full, supervisor_id, user_type, supervisor_name, state, executive_level, int_p1, int_p2, " +
                        "vchar_p3, duty_pinyin_initial, duty_pinyin_full, alias_pinyin_initial, alias_pinyin_full, uid) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
            }
        } else {
            // When the incoming alias is empty, the alias pinyin columns are left out entirely, so
            // an UPDATE keeps the stored alias search text.
            if (TextUtils.isEmpty(newStaffInfo.getAlias())) {
                sql = "UPDATE t_staff SET email = ?, name = ?, mobile = ?, tel = ?, portrait_url = ?, portrait_big_url = ?, depart_id = ?, " +
                        "company_id = ?, duty = ?, version = ?, name_pinyin_initial = ?, name_pinyin_full = ?, supervisor_id = ?, " +
                        "user_type = ?, supervisor_name = ?, state = ?, executive_level = ?, int_p1 = ?, int_p2 = ?, vchar_p3 = ?, " +
                        "duty_pinyin_initial = ?, duty_pinyin_full = ? where uid = ? ";
            } else {
                sql = "UPDATE t_staff SET email = ?, name = ?, mobile = ?, tel = ?, portrait_url = ?, portrait_big_url = ?, depart_id = ?, " +
                        "company_id = ?, duty = ?, version = ?, name_pinyin_initial = ?, name_pinyin_full = ?, supervisor_id = ?, " +
                        "user_type = ?, supervisor_name = ?, state = ?, executive_level = ?, int_p1 = ?, int_p2 = ?, vchar_p3 = ?, " +
                        "duty_pinyin_initial = ?, duty_pinyin_full = ?, alias_pinyin_initial = ?, alias_pinyin_full = ? where uid = ? ";
            }
        }
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);

        statement.clearBindings();
        DatabaseUtils.bindObjectToProgram(statement, 1, newStaffInfo.getEmail());
        statement.bindString(2, newStaffInfo.getName());
        statement.bindString(3, newStaffInfo.getMobile());
        DatabaseUtils.bindObjectToProgram(statement, 4, newStaffInfo.getTel());
        statement.bindString(5, newStaffInfo.getPortraitUrl());
        statement.bindString(6, newStaffInfo.getPortraitBigUrl());
        statement.bindString(7, TextUtils.isEmpty(newStaffInfo.getDepartmentId()) ? "0" : newStaffInfo.getDepartmentId());
        DatabaseUtils.bindObjectToProgram(statement, 8, newStaffInfo.getCompanyId());
        DatabaseUtils.bindObjectToProgram(statement, 9, newStaffInfo.getDuty());
        statement.bindLong(10, newStaffInfo.getVersion());
        statement.bindString(11, SearchUtils.initialSearchableString(newStaffInfo.getName()));
        statement.bindString(12, SearchUtils.fullSearchableString(newStaffInfo.getName()));
        statement.bindString(13, TextUtils.isEmpty(newStaffInfo.getSupervisorId()) ? "" : newStaffInfo.getSupervisorId());
        statement.bindLong(14, newStaffInfo.getUserType().getValue());
        statement.bindString(15, TextUtils.isEmpty(newStaffInfo.getSupervisorName()) ? "" : newStaffInfo.getSupervisorName());
        statement.bindLong(16, newStaffInfo.getState().getValue());
        statement.bindLong(17, newStaffInfo.isExecutive() ? 1:0);
        statement.bindLong(18, newStaffInfo.getExtra1());
        statement.bindLong(19, newStaffInfo.getExtra2());
        DatabaseUtils.bindObjectToProgram(statement, 20, newStaffInfo.getExtra3());
        statement.bindString(21, SearchUtils.initialSearchableString(newStaffInfo.getDuty()));
        statement.bindString(22, SearchUtils.fullSearchableString(newStaffInfo.getDuty()));

        // The uid parameter moves with the alias. An empty alias binds uid at 23, and alias "Bob"
        // binds two pinyin values and then uid at 25.
        if (!TextUtils.isEmpty(newStaffInfo.getAlias())) {
            statement.bindString(23, SearchUtils.initialSearchableString(newStaffInfo.getAlias()));
            statement.bindString(24, SearchUtils.fullSearchableString(newStaffInfo.getAlias()));
            statement.bindString(25, newStaffInfo.getUserId());
        } else {
            statement.bindString(23, newStaffInfo.getUserId());
        }

        // executeUpdateDelete runs both the REPLACE and the UPDATE form.
        statement.executeUpdateDelete();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Caches one robot or user record in t_robot with its name pinyin columns, so
     * searchRobotFromDB and getRobotUserInfoFromDb can find it. All bound text fields must be
     * non-null.
     */
    private void saveRobotInfoToDB(UserBasicInfo userBasicInfo) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String insertRobotTable = "INSERT OR REPLACE INTO t_robot(uid, name, portrait_url, user_type,name_pinyin_initial,name_pinyin_full) " +
                "VALUES(?, ?, ?, ?, ?, ?)";

        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement(insertRobotTable);
        statement.bindString(1, userBasicInfo.getId());
        statement.bindString(2, userBasicInfo.getName());
        statement.bindString(3, userBasicInfo.getPortraitUrl());
        statement.bindLong(4, userBasicInfo.getUserType().getValue());
        statement.bindString(5, SearchUtils.initialSearchableString(userBasicInfo.getName()));
        statement.bindString(6, SearchUtils.fullSearchableString(userBasicInfo.getName()));
        statement.executeInsert();
        statement.close();

        db.setTransactionSuccessful();
        db.endTransaction();
    }


    public void getBatchStaffInfoFromServer(List<String> batchIds, final Callback<List<StaffInfo>> callback) {
        HashMap<String, List<String>> map = new HashMap<>();
        // Posts the ids under "ids". The reply goes through saveDiffStaff, so deleted entries are
        // archived and the rest are upserted.
        map.put("ids", batchIds);
        taskDispatcher.getHttpClientHelper().post(STAFF_BATCH, map, new HttpClientHelper.Callback<InternalStaffList>() {
            @Override
            public void onSuccess(InternalStaffList internalStaffList) {
                if (internalStaffList != null && internalStaffList.getStaffInfoList() != null) {
                    saveDiffStaff(internalStaffList.getStaffInfoList());
                }
                if (callback != null) {
                    // The callback gets the reply's list, or null when the body itself is null.
                    callback.onSuccess(internalStaffList != null ? internalStaffList.getStaffInfoList() : null);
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
     * The fallback when the single-staff endpoint refuses access. The batch endpoint is asked for
     * this one id and the first returned entry is reported. An empty reply calls neither callback
     * method.
     */
    private void getStaffInfoAsRestricted(final String staffId, final SimpleResultCallback<StaffInfo> userInfoCallback) {
        List<String> userIdList = new ArrayList<>();
        userIdList.add(staffId);
        getBatchStaffInfoFromServer(userIdList, new SimpleResultCallback<List<StaffInfo>>() {

            @Override
            public void onSuccessOnUiThread(List<StaffInfo> baseStaffInfos) {
                if (baseStaffInfos != null && baseStaffInfos.size() > 0) {
                    if (userInfoCallback != null) {
                        userInfoCallback.onSuccess(baseStaffInfos.get(0));
                    }
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                if (userInfoCallback != null) {
                    userInfoCallback.onFail(errorCode);
                }
            }
        });
    }


    /**
     * Notifies every registered observer synchronously on the caller's thread. Adding or removing
     * an observer during notification would modify the list mid-iteration, so observers must not
     * do that from the callback.
     */
    public void onStarContactChanged() {
        for (StarContactChangedObserver observer : starContactChangedObservers) {
            observer.onStarContactChanged();
        }
    }

    public void addStarContactChangedObserver(StarContactChangedObserver observer) {
        // Duplicates are not checked, so an observer added twice is notified twice.
        starContactChangedObservers.add(observer);
    }

    public void removeStarContactChangedObserver(StarContactChangedObserver observer) {
        // ArrayList.remove(Object) drops only the first matching entry.
        starContactChangedObservers.remove(observer);
    }

    public void addStaffChangedObserverObserver(StaffChangedObserver observer) {
        // Adds to the list that the Staff_Updated handler notifies. Duplicates are kept.
        staffChangedObservers.add(observer);
    }

    public void removeStaffChangedObserver(StaffChangedObserver observer) {
        // Removes one occurrence. An observer that was never added is ignored.
        staffChangedObservers.remove(observer);
    }
}
