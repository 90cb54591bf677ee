/*
 * Syncs the signed-in user's friends and friend requests from HTTP endpoints into local SQLite
 * tables (t_friends, t_friend_request and, for visitor accounts, t_staff), then answers searches,
 * lookups and relationship checks from those tables. onInit registers a router that reacts to
 * incoming friend notification messages by refetching data, inserting a local notice into the
 * private conversation or removing local friend rows. onPrepareSyncData stores the current user
 * type, which the visitor filters in the save methods read, and fires the friends and request-list
 * fetches in parallel, each reporting once to the dispatcher. Shared state is a lazily loaded list
 * of friend ids, cleared on logout, re-login or going inactive, and a cached unread request count.
 * Most reads run on the dispatcher's work handler, while UI-facing events are posted through the
 * event bus.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.FriendNotificationMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.FriendRelationship;
import cn.rongcloud.rce.lib.model.FriendRequestInfo;
import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalFriendRequestInfo;
import cn.rongcloud.rce.lib.model.internal.InternalFriendsInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single shared instance extending ITask; all database and HTTP access goes through the inherited
 * taskDispatcher, so it must have been initialised through onInit before any other method is used.
 */
public class FriendTask extends ITask {
    private static final String TAG = "FriendTask";

    /**
     * Templates with %s are filled by String.format, e.g. FRIENDS with version 12 gives
     * "/friends?version=12". FRIEND_DELETE and FRIEND_INFO are the same path and differ only by
     * HTTP verb: delete versus get.
     */
    private static final String FRIEND_SEARCH = "/user/search/mobile";
    private static final String FRIEND_INVITE = "/friends/invite";
    private static final String FRIEND_ACCEPT = "/friends/accept/%s";
    private static final String FRIEND_DELETE = "/friends/%s";
    private static final String FRIENDS = "/friends?version=%s";
    private static final String FRIENDS_REQUEST_LIST = "/friends/request_list?version=%s";
    private static final String FRIEND_INFO = "/friends/%s";
    private static final String FRIEND_REQUEST_DELETE = "/friends/request_list/%s";
    private static final String FRIEND_CLEAR_UNREAD = "/friends/clear_unread";

    /**
     * Set at the start of each sync. Until then it is null, so the visitor checks in the save
     * methods depend only on each record's own user type.
     */
    private UserType curUserType;
    /**
     * In-memory copy of the uids in t_friends; null means not yet loaded. getFriendIdList fills it
     * on demand, saveFriends and the message router add to it only when it is already loaded, and
     * unInit resets it to null.
     */
    private List<String> friendIdList;
    /**
     * Last counted number of request rows with read_state 0, refreshed after each request-list
     * fetch and zeroed by clearFriendRequestUnreadCount.
     */
    private int requestUnReadCount;

    /**
     * The holder class is initialised by the JVM on the first getInstance call, so the instance is
     * created lazily and only once.
     */
    private static class SingleTonHolder {
        private static FriendTask sIns = new FriendTask();
    }

    public static FriendTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private FriendTask() {
    }

    @Override
    public int onSyncDataCount(UserType curUserType) {
        // Matches the two handleSyncResult reports that onPrepareSyncData produces, one for the
        // friends list and one for the request list.
        return 2;
    }

    @Override
    public void onInit(final Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);

        // Registers the custom message class with RongIM so incoming friend notifications are
        // decoded into FriendNotificationMessage content, which the router below tests for.
        RongIM.registerMessageType(FriendNotificationMessage.class);
        IMTask.getInstance().addMessageRouter(new IMTask.MessageRouter() {
            @Override
            public boolean onReceived(Message message, int i) {
                // The router returns true only for FriendNotificationMessage content, and false
                // for every other message.
                boolean isHandled = false;
                if (message.getContent() instanceof FriendNotificationMessage) {
                    isHandled = true;
                    FriendNotificationMessage friendNotificationMessage = (FriendNotificationMessage) message.getContent();
                    String optUserId = friendNotificationMessage.getOperatorUserId();
                    String targetUserId = friendNotificationMessage.getTargetUserId();
                    // The current user's id, compared with the operator id to decide whether this
                    // user performed the action or is its target.
                    String staffId = CacheTask.getInstance().getMyStaffInfo().getUserId();
                    RceLog.d(TAG, "onReceived friendNotificationMessage :" + friendNotificationMessage.getActionType());
                    switch (friendNotificationMessage.getActionType()) {
                        case ACTION_ADD:
                            // A new incoming request: refetch the request list with version 0 and
                            // no callback, which replaces the stored requests and republishes the
                            // unread count.
                            getFriendsRequestList(0, null);
                            break;
                        case ACTION_ACCEPT:
                            String name;
                            String friendId;
                            // The friend is whoever is not the current user, e.g. when user A
                            // accepts B's request the operator is A, so friendId becomes B.
                            if (optUserId.equals(staffId)) {
                                friendId = targetUserId;
                            } else {
                                friendId = optUserId;
                            }
                            // Only touched when the cache is loaded; otherwise the next
                            // getFriendIdList call reads t_friends, which the profile fetch below
                            // writes through saveFriends.
                            if (friendIdList != null) {
                                friendIdList.add(friendId);
                            }
                            // The profile fetch stores the friend in t_friends (and t_staff for
                            // visitors) before the callback posts FriendInfoEvent.
                            getFriendInfoFromServer(friendId, new SimpleResultCallback<FriendInfo>() {
                                @Override
                                public void onSuccessOnUiThread(FriendInfo friendInfo) {
                                    RongContext.getInstance().getEventBus().post(new Event.FriendInfoEvent(friendInfo));
                                }
                            });
                            getFriendsRequestList(0, null);
                            if (optUserId.equals(staffId)) {
                                // The notice text is resolved by resource name at runtime and
                                // formatted with the other party's name, using one variant when
                                // the current user accepted and another when the other party did.
                                name = String.format(context.getResources().getString(context.getResources().getIdentifier("rce_add_friends_agreed_by_you", "string", context.getPackageName())),
                                        friendNotificationMessage.getTargetUserName());
                            } else {
                                name = String.format(context.getResources().getString(context.getResources().getIdentifier("rce_add_friends_agreed", "string", context.getPackageName())),
                                        friendNotificationMessage.getOperatorUerName());
                            }
                            InformationNotificationMessage informationNotificationMessage = InformationNotificationMessage.obtain(name);
                            // Inserts the notice locally as a sent message in the private
                            // conversation with the new friend, stamped with the notification's
                            // sent time so it appears where the acceptance happened.
                            IMTask.IMKitApi.insertOutgoingMessage(Conversation.ConversationType.PRIVATE, friendId,
                                    Message.SentStatus.SENT, informationNotificationMessage,
                                    message.getSentTime(), null);
                            break;
                        case ACTION_DELETE:
                            // Local cleanup happens only when the current user performed the
                            // delete; if the other party deleted, no local rows, cached ids or
                            // conversations change here.
                            if (optUserId.equals(staffId)) {
                                // Runs on the work handler, so the star contact, friend row and
                                // request row are removed after this handler returns.
                                deleteFriendFromDb(targetUserId);
                                if (friendIdList != null) {
                                    friendIdList.remove(targetUserId);
                                }
                                IMTask.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetUserId, null);
                            }
                            break;
                        default:
                            break;
                    }
                }
                return isHandled;
            }
        });
    }

    @Override
    public void onPrepareSyncData(final UserType curUserType, final SyncDataResultCallback callback) {
        // Stored before the fetches start, because their save methods read it to decide which rows
        // go into t_staff.
        this.curUserType = curUserType;
        // Versions saved by the previous successful fetches; each request sends its version, and
        // each result reports to the dispatcher the version that was sent, not the new one, which
        // the fetch methods persist themselves.
        final long friendVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FRIEND);
        final long requestListVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FRIEND_REQUEST);
        // Both fetches run concurrently with no ordering between them; each calls handleSyncResult
        // exactly once, on success or failure.
        getFriendsList(friendVersion, new Callback<List<FriendInfo>>() {
            @Override
            public void onSuccess(List<FriendInfo> friendInfos) {
                RceLog.i(TAG, "getFriendsList : " + friendInfos);
                taskDispatcher.handleSyncResult(callback, FriendTask.this, friendVersion, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode error) {
                taskDispatcher.handleSyncResult(callback, FriendTask.this, friendVersion, error);
            }
        });
        getFriendsRequestList(requestListVersion, new Callback<List<FriendRequestInfo>>() {
            @Override
            public void onSuccess(List<FriendRequestInfo> friendRequestInfos) {
                RceLog.i(TAG, "getFriendsRequestList : " + friendRequestInfos);
                taskDispatcher.handleSyncResult(callback, FriendTask.this, requestListVersion, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode error) {
                taskDispatcher.handleSyncResult(callback, FriendTask.this, requestListVersion, error);
            }
        });
    }

    @Override
    public void onReLogin(ReLoginType reLoginType) {
        // Drops the cached friend ids before the base handling so the next getFriendIdList call
        // reloads them from the database.
        unInit();
        super.onReLogin(reLoginType);
    }

    @Override
    public void onInactive() {
        unInit();
        super.onInactive();
    }

    @Override
    public void onLogout() {
        unInit();
        super.onLogout();
    }

    /**
     * Clearing and then nulling the list is what forces the lazy reload in getFriendIdList.
     */
    private void unInit() {
        if (friendIdList != null) {
            friendIdList.clear();
            friendIdList = null;
        }
    }

    /**
     * Searches local friends by name on the work handler. An empty name fails at once with
     * ARGUMENT_ERROR when a callback is given; with a null callback no query runs; onSuccess is
     * called on the worker thread, possibly with an empty list.
     */
    public void searchFriendsWithName(final String name, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        if (TextUtils.isEmpty(name) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    List<SearchStaffInfo> searchStaffInfos = searchFriendsFromDb(name);
                    callback.onSuccess(searchStaffInfos);
                }
            }
        });
    }

    /**
     * Matches the escaped keyword as a substring against the friend's name, alias and their pinyin
     * columns, restricted to uids in t_friends and sorted by full pinyin name. Match ranges for
     * highlighting are computed on the raw keyword.
     */
    private List<SearchStaffInfo> searchFriendsFromDb(String keyword) {
        List<SearchStaffInfo> list = new ArrayList<SearchStaffInfo>();
        if (!TextUtils.isEmpty(keyword)) {
            // Kept unescaped because the highlight ranges must be found in the displayed text,
            // where escape characters such as the added slashes do not exist.
            String originKeyword = keyword;
            keyword = escapeLikeKeyword(keyword);
            if (!TextUtils.isEmpty(keyword)) {
                SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
                // Each LIKE wraps the parameter in % wildcards with '/' as escape character. The
                // two full-pinyin patterns also require a literal '$' immediately before the
                // keyword, so those columns match only where the stored value has '$' right in
                // front of the keyword text.
                String sql = "SELECT t_staff.uid, " +
                        "t_staff.name, " +
                        "t_staff.alias, " +
                        "t_staff.portrait_url " +

                        "FROM t_staff " +

                        "WHERE " +
                        "t_staff.uid IN (SELECT uid FROM t_friends) " +
                        "AND (" +
                        "t_staff.name LIKE '%' || ? || '%' ESCAPE '/' " +
                        "OR t_staff.name_pinyin_initial LIKE '%' || ? || '%' ESCAPE '/' " +
                        "OR t_staff.name_pinyin_full LIKE '%$' || ? || '%' ESCAPE '/' " +
                        "OR t_staff.alias LIKE '%' || ? || '%' ESCAPE '/' " +
                        "OR t_staff.alias_pinyin_initial LIKE '%' || ? || '%' ESCAPE '/' " +
                        "OR t_staff.alias_pinyin_full LIKE '%$' || ? || '%' ESCAPE '/'" +
                        ") " +
                        "ORDER BY t_staff.name_pinyin_full";
                // Six placeholders, so the same escaped keyword is bound six times in column
                // order.
                Cursor cursor = database.rawQuery(sql, new String[]{keyword, keyword, keyword, keyword, keyword, keyword});
                while (cursor.moveToNext()) {
                    SearchStaffInfo info = new SearchStaffInfo();

                    info.setId(cursor.getString(0));

                    String name = cursor.getString(1);
                    info.setName(name);
                    if (name != null) {
                        // rangeOfKeyword may return null when the raw keyword is not found in the
                        // name (for example when only a pinyin column matched), leaving no
                        // highlight.
                        SearchUtils.Range r = SearchUtils.rangeOfKeyword(name, originKeyword);
                        if (r != null) {
                            info.setNameMatchStart(r.getStart());
                            // The stored end is one past the range end, e.g. a range of start 2
                            // and end 4 stores 2 and 5.
                            info.setNameMatchEnd(r.getEnd() + 1);
                        }
                    }

                    String alias = cursor.getString(2);
                    // Alias is set only when present, so a friend without an alias keeps the
                    // model's default alias and no alias highlight.
                    if (alias != null) {
                        info.setAlias(alias);
                        SearchUtils.Range r = SearchUtils.rangeOfKeyword(alias, originKeyword);
                        if (r != null) {
                            info.setAliasMatchStart(r.getStart());
                            info.setAliasMatchEnd(r.getEnd() + 1);
                        }
                    }

                    info.setPortraitUrl(cursor.getString(3));
                    list.add(info);
                }
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Escapes LIKE wildcards with '/'. The slash itself is doubled first so that slashes added for
     * % and _ are not doubled again, e.g. "50%_x/y" becomes "50/%/_x//y".
     */
    private static String escapeLikeKeyword(String keyword) {
        return keyword.replace("/", "//").replace("%", "/%").replace("_", "/_");
    }

    /**
     * Looks up a user by mobile number on the server, sending user types 0 and 1 with the number
     * as the only keyword. Reports the first result, or null when none came back; the callback
     * must be non-null because it is called without a check.
     */
    public void searchFriendsWithMobile(final String mobile, final SimpleResultCallback<FriendInfo> callback) {
        Map params = new HashMap<String, Object>();
        params.put("user_type", new int[]{0, 1});
        params.put("keywords", new String[]{mobile});
        taskDispatcher.getHttpClientHelper().post(FRIEND_SEARCH, params, new HttpClientHelper.Callback<List<FriendInfo>>() {
            @Override
            public void onSuccess(List<FriendInfo> friendInfos) {
                if (friendInfos != null && friendInfos.size() > 0) {
                    // Uses INSERT OR IGNORE, so results are cached in t_staff only for visitor
                    // cases and never overwrite existing staff rows.
                    saveSearchInfoIntoStaff(friendInfos);
                    callback.onSuccess(friendInfos.get(0));
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Sends a friend invitation with an optional message. When the server says the friendship
     * already exists, the friend's info is fetched so local tables catch up, but the caller still
     * receives the failure code.
     */
    public void inviteFriend(final String id, String content, final BooleanResultCallback callback) {
        Map params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("content", content);
        taskDispatcher.getHttpClientHelper().post(FRIEND_INVITE, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // Compared by numeric value, so any RceErrorCode instance carrying the same value
                // takes this branch.
                if (errorCode.getValue() == RceErrorCode.FRIEND_ALREADY_CREATED.getValue()) {
                    getFriendInfoFromServer(id, null);
                }
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Accepts a request on the server. On success the local request row is marked ACCEPT and the
     * caller is told true at once, while the new friend's profile is fetched in the background and
     * then FriendInfoEvent and FriendAcceptRequestEvent are posted.
     */
    public void acceptRequest(final String requestId, final BooleanResultCallback callback) {
        String url = String.format(FRIEND_ACCEPT, requestId);
        taskDispatcher.getHttpClientHelper().post(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                // The uid comes from the locally stored request row, so the request must have been
                // saved by an earlier request-list fetch.
                final String uid = getUidByRequestId(requestId);
                getFriendInfoFromServer(uid, new SimpleResultCallback<FriendInfo>() {
                    @Override
                    public void onSuccessOnUiThread(FriendInfo friendInfo) {
                        RongContext.getInstance().getEventBus().post(new Event.FriendInfoEvent(friendInfo));
                        RongContext.getInstance().getEventBus().post(new Event.FriendAcceptRequestEvent(uid));
                    }
                });
                updateFriendRequestStatus(requestId, FriendStatus.ACCEPT);
                if (callback != null) {
                    callback.onSuccess(true);
                }

            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // A timed-out request is marked TIME_OUT locally so the request list shows it as
                // expired; other errors leave the row unchanged.
                if (errorCode.equals(RceErrorCode.FRIEND_REQUEST_TIMEOUT)) {
                    updateFriendRequestStatus(requestId, FriendStatus.TIME_OUT);
                }
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Only asks the server to delete the friendship; local rows are not touched here, the
     * ACTION_DELETE branch of the message router removes them.
     */
    public void deleteFriend(final String id, final BooleanResultCallback callback) {
        String url = String.format(FRIEND_DELETE, id);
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
     * Order matters: the star contact is removed first because doDeleteStarVisitor reads the staff
     * row's user type, then the friend row, then the pending request locally and on the server.
     */
    private void deleteFriendFromDb(final String id) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                doDeleteStarVisitor(id);
                doDeleteFriend(id);
                deleteFriendRequestByUid(id);
            }
        });
    }

    /**
     * Returns the file-transfer robot's info, reading the configured robot id. An empty id fails
     * with USER_NOT_FOUND; a robot already in the database is returned directly, otherwise it is
     * fetched through UserTask and delivered when that fetch succeeds.
     */
    public void getFileTransferHelperInfo(final Callback<UserBasicInfo> callback) {
        String fileTransferRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
        if (TextUtils.isEmpty(fileTransferRobotId)) {
            if (callback != null) {
                callback.onFail(RceErrorCode.USER_NOT_FOUND);
            }
            return;
        }
        UserBasicInfo robotInfo = UserTask.getInstance().getRobotUserInfoFromDb(fileTransferRobotId);
        if (robotInfo != null && callback != null) {
            callback.onSuccess(robotInfo);
        } else {
            UserTask.getInstance().getRobotUserInfo(fileTransferRobotId, new SimpleResultCallback<UserBasicInfo>() {
                @Override
                public void onSuccessOnUiThread(UserBasicInfo userBasicInfo) {
                    if (callback != null) {
                        callback.onSuccess(userBasicInfo);
                    }
                }
            });
        }
    }

    /**
     * Fetches friends changed since the given version. A non-empty list is written with INSERT OR
     * REPLACE, so rows are only added or refreshed here, never removed. The new version is stored
     * after the callback, and only on success, even when the list is empty.
     */
    private void getFriendsList(long friendVersion, final Callback<List<FriendInfo>> callback) {
        String url = String.format(FRIENDS, friendVersion);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<InternalFriendsInfo>() {
            @Override
            public void onSuccess(InternalFriendsInfo internalFriendsInfo) {
                List<FriendInfo> friendInfoList = internalFriendsInfo.getFriendInfoList();
                if (friendInfoList != null && friendInfoList.size() > 0) {
                    saveFriends(friendInfoList);
                }
                if (callback != null) {
                    callback.onSuccess(friendInfoList);
                }
                VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FRIEND, internalFriendsInfo.getVersion());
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
     * Fetches the request list since the given version. A non-empty list replaces the whole table;
     * an empty one leaves it as is. The unread count is recounted and published on success; on
     * failure it is only recounted. The version is stored last, on success.
     */
    private void getFriendsRequestList(long version, final Callback<List<FriendRequestInfo>> callBack) {
        String url = String.format(FRIENDS_REQUEST_LIST, version);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<InternalFriendRequestInfo>() {
            @Override
            public void onSuccess(InternalFriendRequestInfo internalFriendRequestInfo) {
                List<FriendRequestInfo> friendRequestInfoList = internalFriendRequestInfo.getFriendRequestInfoList();
                if (friendRequestInfoList != null && friendRequestInfoList.size() > 0) {
                    // Clearing first means requests absent from the new list disappear, instead of
                    // lingering from earlier fetches.
                    clearFriendRequest();
                    saveFriendRequest(friendRequestInfoList);
                }
                requestUnReadCount = getFriendRequestUnreadCount();
                // Posts FriendRequestEvent on the UI handler so subscribers can refresh the unread
                // badge.
                friendRequestUnreadCountChanged(requestUnReadCount);
                if (callBack != null) {
                    callBack.onSuccess(friendRequestInfoList);
                }
                VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FRIEND_REQUEST, internalFriendRequestInfo.getVersion());
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                requestUnReadCount = getFriendRequestUnreadCount();
                if (callBack != null) {
                    callBack.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Empties t_friend_request in one statement inside a transaction.
     */
    private void clearFriendRequest() {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "DELETE FROM t_friend_request";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);
        statement.executeUpdateDelete();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Writes requests with INSERT OR REPLACE inside one transaction, skipping the states noted
     * below, then caches the senders in t_staff. Note that the staff step receives the full list,
     * including the skipped entries.
     */
    private void saveFriendRequest(List<FriendRequestInfo> friendRequestInfoList) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "INSERT OR REPLACE INTO t_friend_request" +
                "(uid, requestId, content, state, read_state, create_dt, update_dt) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?)";

        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);

        for (FriendRequestInfo info : friendRequestInfoList) {
            if(info.getState()==FriendStatus.INVITE||info.getState()==FriendStatus.ACCEPTED){
                /**
                 * 忽略亲友邀请（invite）和已接受（accepted）的消息
                 */
                continue;
            }
            // The statement is reused across rows, so bindings are cleared to stop a date bound
            // for one row from carrying over to a later row whose date is null; unbound parameters
            // are written as NULL.
            statement.clearBindings();
            statement.bindString(1, info.getUid());
            statement.bindString(2, info.getRequestId());
            // A null or empty message is stored as an empty string.
            statement.bindString(3, (TextUtils.isEmpty(info.getContent())) ? "" : info.getContent());
            statement.bindLong(4, info.getState().getValue());
            statement.bindLong(5, info.getRead_state());
            if (info.getCreate_dt() != null) {
                statement.bindLong(6, info.getCreate_dt());
            }
            if (info.getUpdate_dt() != null) {
                statement.bindLong(7, info.getUpdate_dt());
            }
            statement.executeInsert();
        }
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();

        saveFriendRequestInfoIntoStaff(friendRequestInfoList);
    }

    /**
     * Inserts or replaces each friend uid with its dates in one transaction, adds new ids to the
     * loaded cache without duplicates, and then caches profile fields in t_staff.
     */
    private void saveFriends(List<FriendInfo> friendInfoList) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "INSERT OR REPLACE INTO t_friends(uid, create_dt, update_dt) VALUES (?,?,?)";

        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);

        for (FriendInfo info : friendInfoList) {
            if (friendIdList != null && !friendIdList.contains(info.getId())) {
                friendIdList.add(info.getId());
            }
            // Cleared per row so null create or update dates become NULL rather than the previous
            // friend's values.
            statement.clearBindings();
            statement.bindString(1, info.getId());
            if (info.getCreate_dt() != null) {
                statement.bindLong(2, info.getCreate_dt());
            }
            if (info.getUpdate_dt() != null) {
                statement.bindLong(3, info.getUpdate_dt());
            }
            statement.executeInsert();
        }
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();

        saveFriendsInfoIntoStaff(friendInfoList);
    }

    /**
     * Writes the profile into t_staff only when the current user or the friend is a visitor. Uses
     * INSERT OR REPLACE, so, unlike the search and request variants, it overwrites existing staff
     * rows.
     */
    private void saveFriendsInfoIntoStaff(List<FriendInfo> friendInfoList) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "INSERT OR REPLACE INTO t_staff" +
                "(uid, name, mobile, portrait_url, name_pinyin_initial, name_pinyin_full,user_type) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?)";

        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);

        for (FriendInfo info : friendInfoList) {
            if (UserType.VISITOR.equals(curUserType) || UserType.VISITOR.equals(info.getUserType())) {
                statement.clearBindings();
                statement.bindString(1, info.getId());
                // bindString rejects null in Android, so each stored friend must have a name; the
                // pinyin helpers below also receive that name.
                statement.bindString(2, info.getName());
                if (info.getTel() != null) {
                    statement.bindString(3, info.getTel());
                }
                if (info.getPortraitUrl() != null) {
                    statement.bindString(4, info.getPortraitUrl());
                }
                statement.bindString(5, SearchUtils.initialSearchableString(info.getName()));
                statement.bindString(6, SearchUtils.fullSearchableString(info.getName()));
                statement.bindLong(7, info.getUserType().getValue());
                statement.executeInsert();
            }
        }
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Same visitor filter and columns as saveFriendsInfoIntoStaff, but INSERT OR IGNORE keeps any
     * existing staff row, so a search result never overwrites richer local data.
     */
    private void saveSearchInfoIntoStaff(List<FriendInfo> friendInfoList) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "INSERT OR IGNORE INTO t_staff" +
                "(uid, name, mobile, portrait_url, name_pinyin_initial, name_pinyin_full,user_type) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?)";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);

        for (FriendInfo info : friendInfoList) {
            if (UserType.VISITOR.equals(curUserType) || UserType.VISITOR.equals(info.getUserType())) {
                statement.clearBindings();
                statement.bindString(1, info.getId());
                statement.bindString(2, info.getName());
                if (info.getTel() != null) {
                    statement.bindString(3, info.getTel());
                }
                if (info.getPortraitUrl() != null) {
                    statement.bindString(4, info.getPortraitUrl());
                }
                statement.bindString(5, SearchUtils.initialSearchableString(info.getName()));
                statement.bindString(6, SearchUtils.fullSearchableString(info.getName()));
                statement.bindLong(7, info.getUserType().getValue());
                statement.executeInsert();
            }
        }
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Caches request senders in t_staff for visitor cases with INSERT OR IGNORE; there is no
     * mobile column because request records carry no phone number.
     */
    private void saveFriendRequestInfoIntoStaff(List<FriendRequestInfo> friendRequestInfoList) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "INSERT OR IGNORE INTO t_staff" +
                "(uid, name, portrait_url, name_pinyin_initial, name_pinyin_full, user_type) " +
                "VALUES (?, ?, ?, ?, ?, ?)";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);

        for (FriendRequestInfo info : friendRequestInfoList) {
            if (UserType.VISITOR.equals(curUserType) || UserType.VISITOR.equals(info.getUserType())) {
                statement.clearBindings();
                statement.bindString(1, info.getUid());
                statement.bindString(2, info.getName());
                if (info.getPortraitUrl() != null) {
                    statement.bindString(3, info.getPortraitUrl());
                }
                statement.bindString(4, SearchUtils.initialSearchableString(info.getName()));
                statement.bindString(5, SearchUtils.fullSearchableString(info.getName()));
                statement.bindLong(6, info.getUserType().getValue());
                statement.executeInsert();
            }
        }
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Removes the star contact only when the deleted friend's staff row is a visitor or the
     * current user is a visitor; on success the change is announced through onStarContactChanged
     * on the UI thread.
     */
    private void doDeleteStarVisitor(final String id) {
        StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(id);
        if ((staffInfo != null && UserType.VISITOR.equals(staffInfo.getUserType())) ||
                UserType.VISITOR.equals(curUserType)) {
            UserTask.getInstance().deleteStarContact(id, new BooleanResultCallback() {
                @Override
                public void onTrueOnUiThread() {
                    UserTask.getInstance().onStarContactChanged();
                }
            });
        }
    }

    /**
     * Deletes the single friend row for the uid in a transaction; an unknown uid deletes nothing.
     */
    private void doDeleteFriend(String uid) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "DELETE FROM t_friends WHERE uid = ?;";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);
        statement.bindString(1, uid);
        statement.executeUpdateDelete();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Sets the state of every request row for the uid, in one transaction.
     */
    private void updateFriendRequestByUid(String uid, FriendStatus status) {
        SQLiteDatabase databased = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "UPDATE t_friend_request SET state = ? WHERE uid = ?;";
        databased.beginTransaction();
        SQLiteStatement statement = databased.compileStatement(sql);
        statement.bindLong(1, status.getValue());
        statement.bindString(2, uid);
        statement.executeUpdateDelete();
        statement.close();
        databased.setTransactionSuccessful();
        databased.endTransaction();
    }

    /**
     * Acts only when a local request exists for the uid: removes every local row for that uid,
     * then asks the server to delete the request by its id.
     */
    private void deleteFriendRequestByUid(final String uid) {
        String requestId = getRequestIdByUid(uid);
        if (requestId != null) {
            deleteFriendRequestFromDb(uid);
            deleteFriendRequestFromServer(requestId);
        }

    }

    private void deleteFriendRequestFromServer(final String requestId) {
        String url = String.format(FRIEND_REQUEST_DELETE, requestId);
        // The outcome of the server delete is not reported; the local row is already gone either
        // way.
        taskDispatcher.getHttpClientHelper().delete(url, null, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {

            }

            @Override
            public void onFail(RceErrorCode errorCode) {

            }
        });
    }

    /**
     * Deletes all request rows for the uid in one transaction.
     */
    private void deleteFriendRequestFromDb(String uid) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "DELETE FROM t_friend_request WHERE uid = ?;";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);
        statement.bindString(1, uid);
        statement.executeUpdateDelete();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Counts directly on the calling thread, without updating requestUnReadCount.
     */
    public int getRequestUnReadCountFromDb() {
        return getFriendRequestUnreadCount();
    }


    /**
     * On the work handler, returns the local staff row when it has a name; otherwise fetches the
     * friend from the server (which also stores it) and converts it, failing with FRIEND_NOT_FOUND
     * when the result has no name.
     */
    public void getFriendInfo(final String id, final SimpleResultCallback<StaffInfo> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(id);
                if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getName()) && callback != null) {
                    callback.onSuccess(staffInfo);
                } else {
                    getFriendInfoFromServer(id, new SimpleResultCallback<FriendInfo>() {
                        @Override
                        public void onSuccessOnUiThread(FriendInfo friendInfo) {
                            if (friendInfo != null && !TextUtils.isEmpty(friendInfo.getName()) && callback != null) {
                                StaffInfo staffInfo = convertFriendInfoToStaffInfo(friendInfo);
                                callback.onSuccess(staffInfo);
                            } else {
                                RceLog.e(TAG, "'" + id + "' Friend_NOT_FOUND");
                                if (callback != null) {
                                    callback.onFail(RceErrorCode.FRIEND_NOT_FOUND);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Lists friends with profile and department name. Driven from t_staff, so friends without a
     * staff row are omitted; the left join leaves the department name null when there is no
     * matching department.
     */
    private List<StaffInfo> getFriendListFromDB() {
        String sql = "SELECT t_staff.uid,\n" +
                "       t_staff.name,\n" +
                "       t_staff.mobile,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_staff.user_type,\n" +
                "       t_staff.alias,\n" +
                "       t_depart.name\n" +
                "FROM t_staff\n" +
                " left join t_depart on t_staff.depart_id = t_depart.uid" +
                " WHERE t_staff.uid IN\n" +
                "    ( SELECT t_friends.uid FROM t_friends )";
        SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, new String[0]);
        List<StaffInfo> friendList = new ArrayList<>();
        StaffInfo staffInfo;
        while (cursor.moveToNext()) {
            staffInfo = new StaffInfo();
            staffInfo.setId(cursor.getString(0));
            staffInfo.setName(cursor.getString(1));
            staffInfo.setTel(cursor.getString(2));
            staffInfo.setPortraitUrl(cursor.getString(3));
            // The integer column is mapped back to the enum through UserType.valueOf(int), the
            // same value that the save methods wrote.
            staffInfo.setUserType(UserType.valueOf(cursor.getInt(4)));
            staffInfo.setAlias(cursor.getString(5));
            staffInfo.setDepartmentName(cursor.getString(6));
            friendList.add(staffInfo);
        }
        cursor.close();
        return friendList;
    }

    /**
     * Fetches one friend and saves it through saveFriends before invoking the callback, so
     * listeners already see the stored row. A null body calls neither onSuccess nor onFail.
     */
    private void getFriendInfoFromServer(String staffId, final SimpleResultCallback<FriendInfo> callback) {
        String url = String.format(FRIEND_INFO, staffId);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<FriendInfo>() {
            @Override
            public void onSuccess(FriendInfo friendInfo) {
                if (friendInfo != null) {
                    List<FriendInfo> infoList = new ArrayList<>();
                    infoList.add(friendInfo);
                    saveFriends(infoList);
                    if (callback != null) {
                        callback.onSuccess(friendInfo);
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

    /**
     * Copies only id, name, mobile, portrait and user type; alias and department stay unset.
     * Returns null for null input.
     */
    private StaffInfo convertFriendInfoToStaffInfo(FriendInfo friendInfo) {
        if (friendInfo != null) {
            StaffInfo staffInfo = new StaffInfo();
            staffInfo.setId(friendInfo.getId());
            staffInfo.setName(friendInfo.getName());
            staffInfo.setMobile(friendInfo.getTel());
            staffInfo.setPortraitUrl(friendInfo.getPortraitUrl());
            staffInfo.setUserType(friendInfo.getUserType());
            return staffInfo;
        } else {
            return null;
        }
    }

    /**
     * If several rows share the uid, the last one read wins; returns null when none exist.
     */
    private String getRequestIdByUid(String uid) {
        String requestId = null;
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "SELECT requestId FROM t_friend_request WHERE uid = ?;";
        Cursor cursor = database.rawQuery(sql, new String[]{uid});
        while (cursor.moveToNext()) {
            requestId = cursor.getString(cursor.getColumnIndex("requestId"));
        }
        cursor.close();
        return requestId;
    }

    /**
     * Same as getRequestIdByUid in reverse; null when the request id is not stored locally.
     */
    private String getUidByRequestId(String requestId) {
        String uid = null;
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "SELECT uid FROM t_friend_request WHERE requestId = ?;";
        Cursor cursor = database.rawQuery(sql, new String[]{requestId});
        while (cursor.moveToNext()) {
            uid = cursor.getString(cursor.getColumnIndex("uid"));
        }
        cursor.close();
        return uid;
    }

    /**
     * Reads the friend list on the work handler and delivers it through onSuccess.
     */
    public void getFriendList(final SimpleResultCallback<List<StaffInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(getFriendListFromDB());
                }
            }
        });
    }

    public void getFriendRequestList(final SimpleResultCallback<List<FriendRequestInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(getFriendRequestListFromDb());
                }
            }
        });
    }

    /**
     * Returns only requests in INVITED, ACCEPT or TIME_OUT state; the left join on t_staff leaves
     * name and portrait null when the sender has no staff row.
     */
    private List<FriendRequestInfo> getFriendRequestListFromDb() {
        String sql = "SELECT t_friend_request.uid,\n" +
                "       t_staff.name,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_friend_request.requestId,\n" +
                "       t_friend_request.content,\n" +
                "       t_friend_request.state,\n" +
                "       t_friend_request.read_state FROM t_friend_request LEFT JOIN t_staff ON t_staff.uid = t_friend_request.uid\n" +
                "WHERE t_friend_request.state = ? OR t_friend_request.state = ? OR t_friend_request.state = ?";
        SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(FriendStatus.INVITED.getValue()),
                String.valueOf(FriendStatus.ACCEPT.getValue()),
                String.valueOf(FriendStatus.TIME_OUT.getValue())});
        List<FriendRequestInfo> friendRequestList = new ArrayList<>();
        FriendRequestInfo friendRequestInfo;
        while (cursor.moveToNext()) {
            friendRequestInfo = new FriendRequestInfo();
            friendRequestInfo.setUid(cursor.getString(0));
            friendRequestInfo.setName(cursor.getString(1));
            friendRequestInfo.setPortraitUrl(cursor.getString(2));
            friendRequestInfo.setRequestId(cursor.getString(3));
            friendRequestInfo.setContent(cursor.getString(4));
            friendRequestInfo.setState(FriendStatus.getFriendStatus(cursor.getInt(5)));
            friendRequestInfo.setRead_state(cursor.getInt(6));
            friendRequestList.add(friendRequestInfo);
        }
        cursor.close();
        return friendRequestList;
    }

    /**
     * Same filter as the list query plus a uid match; only the first matching row is used, and
     * null is returned when there is none.
     */
    private FriendRequestInfo getFriendRequestInfo(String uid) {
        String sql = "SELECT t_friend_request.uid,\n" +
                "       t_staff.name,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_friend_request.requestId,\n" +
                "       t_friend_request.content,\n" +
                "       t_friend_request.state\n" +
                "FROM t_friend_request LEFT JOIN t_staff ON t_staff.uid = t_friend_request.uid\n" +
                "WHERE (t_friend_request.state = ? OR t_friend_request.state = ? OR t_friend_request.state = ?) AND t_friend_request.uid = ? ";
        SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(FriendStatus.INVITED.getValue()),
                String.valueOf(FriendStatus.ACCEPT.getValue()),
                String.valueOf(FriendStatus.TIME_OUT.getValue()),
                uid});
        FriendRequestInfo friendRequestInfo = null;
        if (cursor.moveToNext()) {
            friendRequestInfo = new FriendRequestInfo();
            friendRequestInfo.setUid(cursor.getString(0));
            friendRequestInfo.setName(cursor.getString(1));
            friendRequestInfo.setPortraitUrl(cursor.getString(2));
            friendRequestInfo.setRequestId(cursor.getString(3));
            friendRequestInfo.setContent(cursor.getString(4));
            friendRequestInfo.setState(FriendStatus.getFriendStatus(cursor.getInt(5)));
        }
        cursor.close();
        return friendRequestInfo;
    }

    /**
     * Counts rows with read_state 0 by the cursor size, e.g. three unread requests return 3. Runs
     * on the calling thread.
     */
    public int getFriendRequestUnreadCount() {
        String sql = "SELECT read_state\n" +
                "FROM t_friend_request \n" +
                "where read_state = 0";
        SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, new String[0]);
        int unReadCont = cursor.getCount();
        cursor.close();
        return unReadCont;
    }

    /**
     * Clears unread state locally first (zeroes the count, publishes it, marks all rows read) and
     * then tells the server with an empty body; a server failure is passed to the callback but the
     * local changes stay.
     */
    public void clearFriendRequestUnreadCount(final BooleanResultCallback callback){
        requestUnReadCount = 0;
        friendRequestUnreadCountChanged(requestUnReadCount);
        updateFriendRequestUnreadCount();
        Map params = new HashMap<String, Object>();
        taskDispatcher.getHttpClientHelper().put(FRIEND_CLEAR_UNREAD, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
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
     * Marks every unread request row as read in one update inside a transaction.
     */
    private void updateFriendRequestUnreadCount(){
        String sql = "UPDATE t_friend_request SET read_state = 1  \n" +
                "where read_state = 0";
        SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);
        statement.executeUpdateDelete();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Changes the state of the row with this request id; if none is stored, nothing changes. Runs
     * on the calling thread.
     */
    public void updateFriendRequestStatus(String requestId, FriendStatus friendStatus) {
        String sql = "UPDATE t_friend_request SET state = ? WHERE requestId = ?";
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);
        statement.bindLong(1,friendStatus.getValue());
        statement.bindString(2,requestId);
        statement.executeUpdateDelete();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void friendRequestUnreadCountChanged(final int count) {
        // Posted to the UI handler so event bus subscribers receive the count on the UI thread,
        // whichever thread computed it.
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                RongContext.getInstance().getEventBus().post(new Event.FriendRequestEvent(count));
            }
        });
    }

    /**
     * Async check that queries t_friends on the work handler instead of using the in-memory id
     * cache.
     */
    public void isFriend(final String id, final SimpleResultCallback<Boolean> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(isFiendRelationShip(id));
                }
            }
        });
    }

    private boolean isFiendRelationShip(String id) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = "SELECT * FROM t_friends WHERE uid = ?;";
        Cursor cursor = database.rawQuery(sql, new String[]{id});
        // Any matching row means a friend; zero rows means not a friend.
        boolean isFriend = (cursor.getCount() > 0) ? true : false;
        cursor.close();
        return isFriend;
    }

    /**
     * Synchronous check against the cached id list; the first call after a reset loads t_friends
     * on the calling thread.
     */
    public boolean isFriend(String id) {
        return getFriendIdList().contains(id);
    }

    /**
     * Loads all friend uids once and then returns the same list object, which later friend
     * notifications and saves modify in place.
     */
    public List<String> getFriendIdList() {
        if (friendIdList == null) {
            friendIdList = new ArrayList<>();
            SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
            String sql = "SELECT uid FROM t_friends";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                friendIdList.add(cursor.getString(0));
            }
            cursor.close();
        }
        return friendIdList;
    }

    /**
     * On the work handler, builds the relationship from t_friends and attaches the staff row,
     * which may be null. For a non-friend, the status, message and request id of a pending request
     * in INVITED, ACCEPT or TIME_OUT state are added when one exists.
     */
    public void getFriendRelationShip(final String id, final SimpleResultCallback<FriendRelationship> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    boolean isFriend = isFiendRelationShip(id);
                    FriendRelationship friendRelationship = new FriendRelationship(isFriend);
                    StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(id);
                    friendRelationship.setStaffInfo(staffInfo);
                    if (isFriend) {
                        callback.onSuccess(friendRelationship);
                    } else {
                        FriendRequestInfo requestInfo = getFriendRequestInfo(id);
                        if (requestInfo != null) {
                            friendRelationship.setStatus(requestInfo.getState());
                            friendRelationship.setContent(requestInfo.getContent());
                            friendRelationship.setRequestId(requestInfo.getRequestId());
                        }
                        callback.onSuccess(friendRelationship);
                    }
                }
            }
        });
    }
}
