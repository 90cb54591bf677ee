/*
 * Keeps per-conversation settings (top, do-not-disturb and background) in step between a server,
 * the t_conversation table and an in-memory map keyed by target id. A version stored through
 * VersionHelper is sent with each fetch, and the response's data is written to the table and the
 * map while its version replaces the stored one. Fetches happen in onPrepareSyncData, when an
 * UpdateStatusMessage reports changed settings, and in getConversationInfo when the version field
 * is -1. Each setter sends a PUT first and only after it succeeds writes the one changed column to
 * the table; of the setters, only setConversationTop also edits the map. onInit must run before
 * observers are added, and logout or going inactive drops the map so it is rebuilt from the table.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.ConversationInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalConversationInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton task driven by a TaskDispatcher; the database, HTTP and work-handler calls here all go
 * through the inherited taskDispatcher field.
 */
public class ConversationTask extends ITask {

    /**
     * Endpoint paths for the HTTP client: the base path is fetched with GET, and each of the three
     * sub-paths takes a PUT for one setting.
     */
    private static final String CONVERSATION = "/conversation";
    private static final String CONVERSATION_TOP = CONVERSATION + "/top";
    private static final String CONVERSATION_BACKGROUD = CONVERSATION + "/background";
    private static final String CONVERSATION_NOT_DISTURB = CONVERSATION + "/notdisturb";

    /**
     * Receives the list returned by a fetch that an UpdateStatusMessage triggered.
     */
    public interface ConversationStateChangedObserver extends ITaskObserver{
        void onChanged(List<ConversationInfo> infoList);
    }

    /**
     * Returns the single instance held by SingleTonHolder, created when that holder class is first
     * initialized.
     */
    public static ConversationTask getInstance() {
        return SingleTonHolder.sIns;
    }

    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        observerList = new ArrayList<>();
        // The router marks every UpdateStatusMessage as handled, whatever its command. It
        // refetches settings only when the second argument is 0 and the command is
        // Conversation_Setting_Updated. Any other content returns false and is left for other
        // routers.
        IMTask.getInstance().addMessageRouter(new IMTask.MessageRouter() {
            @Override
            public boolean onReceived(Message message, int i) {
                boolean handled = false;
                if (message.getContent() instanceof UpdateStatusMessage) {
                    if (i == 0) {
                        UpdateStatusMessage updateStatusMessage = (UpdateStatusMessage) message.getContent();
                        UpdateStatusMessage.CommandType commandType = updateStatusMessage.getCommandType();
                        if (commandType == UpdateStatusMessage.CommandType.Conversation_Setting_Updated) {
                            // Sends the current version. A successful response updates the table,
                            // the cache and the stored version before observers see the list.
                            getConversationInfoListFromServer(conversationStateVersion, new SimpleResultCallback<List<ConversationInfo>>() {
                                @Override
                                public void onSuccessOnUiThread(List<ConversationInfo> infoList) {
                                    for (ConversationStateChangedObserver observer : observerList) {
                                        observer.onChanged(infoList);
                                    }
                                }
                            });
                        }
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }


    @Override
    public int onSyncDataCount(UserType userType) {
        //版本号 1次同步请求
        return 1;
    }

    @Override
    public void onPrepareSyncData(UserType curUserType, ITask.SyncDataResultCallback callback) {
        // Loads the stored version first so the fetch asks only for changes since then.
        // handleSyncResult reads the field when the fetch ends, so it gets the new version after a
        // success with data and the loaded one after a failure.
        conversationStateVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.CONVERSATION);
        getConversationInfoListFromServer(conversationStateVersion, new Callback<List<ConversationInfo>>() {
            @Override
            public void onSuccess(List<ConversationInfo> infoList) {
                taskDispatcher.handleSyncResult(callback, ConversationTask.this, conversationStateVersion, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                taskDispatcher.handleSyncResult(callback, ConversationTask.this, conversationStateVersion, errorCode);
            }
        });
    }

    /** 写入、获取DB conversation info */
    private void updateConversationInfoToDB(List<ConversationInfo> data) {
        // Upserts every entry in one transaction through a single compiled statement reused per
        // row, with clearBindings dropping the previous row's values. Booleans are stored as 1 or
        // 0 to match the == 1 checks on read, and a null background is stored as an empty string.
        // An empty list commits an empty transaction.
        SQLiteDatabase writableDatabase = taskDispatcher.getDbHelper().getWritableDatabase();
        String insertSql = "INSERT OR REPLACE INTO t_conversation (cid, type, top, dnd, bg)  VALUES(?, ?, ?, ?, ?)";
        SQLiteStatement insertStatement = writableDatabase.compileStatement(insertSql);
        writableDatabase.beginTransaction();
        for (ConversationInfo info : data) {
            insertStatement.clearBindings();
            insertStatement.bindString(1, info.getTargetId());
            insertStatement.bindLong(2, info.getConversationType());
            insertStatement.bindLong(3, info.isTop() ? 1 : 0);
            insertStatement.bindLong(4, info.isMute() ? 1 : 0);
            insertStatement.bindString(5, info.getBackground() == null ? "" : info.getBackground());
            // INSERT OR REPLACE overwrites a row that clashes on a unique or primary key, which is
            // how an existing conversation's settings are updated in place.
            insertStatement.executeInsert();//Conflict ALGORITHM
        }
        insertStatement.close();
        writableDatabase.setTransactionSuccessful();
        writableDatabase.endTransaction();
    }

    //清理会话记录
    private void clearConversationInfosFromDB() {
        // Empties the whole table; it is called only before a full resync.
        SQLiteDatabase writableDatabase = taskDispatcher.getDbHelper().getWritableDatabase();
        String deleteAllSql = "DELETE FROM t_conversation";
        writableDatabase.beginTransaction();
        SQLiteStatement deleteAllStatement = writableDatabase.compileStatement(deleteAllSql);
        deleteAllStatement.executeUpdateDelete();
        deleteAllStatement.close();
        writableDatabase.setTransactionSuccessful();
        writableDatabase.endTransaction();
    }

    //同步conversation infos数据库到DB
    private void syncConversationInfoToDB(List<ConversationInfo> infoList) {
        //首先清理数据库
        clearConversationInfosFromDB();
        // Runs after the delete, so the table ends up holding only the given entries; the delete
        // and the inserts each commit in their own transaction.
        updateConversationInfoToDB(infoList);
    }

    /** 读取DB conversation info */
    //获取单个会话信息
    private ConversationInfo getConversationInfoFromDb(int type, String targetId) {
        // Returns null when no row matches type and targetId, otherwise a ConversationInfo built
        // from the first row. The int type is concatenated into the SQL while targetId is bound as
        // an argument.
        SQLiteDatabase readDatabase = taskDispatcher.getDbHelper().getReadableDatabase();
        String rawQuerySql = "SELECT * from t_conversation WHERE cid = ? and type = " + type;
        Cursor cursor = readDatabase.rawQuery(rawQuerySql, new String[]{targetId});
        ConversationInfo info = null;
        if (cursor.moveToFirst()) {
            info = new ConversationInfo();
            info.setTargetId(targetId);
            info.setConversationType(type);
            info.setBackground(cursor.getString(cursor.getColumnIndex("bg")));
            info.setTop(cursor.getInt(cursor.getColumnIndex("top")) == 1);
            info.setMute(cursor.getInt(cursor.getColumnIndex("dnd")) == 1);
        }
        cursor.close();
        return info;
    }

    //获取会话列表
    public ArrayList<ConversationInfo> getConversationInfoListFromDb() {
        // Reads every row into a new list; an empty table gives an empty list rather than null.
        SQLiteDatabase readDatabase = taskDispatcher.getDbHelper().getReadableDatabase();
        String rawQuerySql = "SELECT * from t_conversation";
        Cursor cursor = readDatabase.rawQuery(rawQuerySql, new String[]{});
        ArrayList<ConversationInfo> infoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            ConversationInfo info = new ConversationInfo();
            info.setTargetId(cursor.getString(cursor.getColumnIndex("cid")));
            info.setConversationType(cursor.getInt(cursor.getColumnIndex("type")));
            info.setTop(cursor.getInt(cursor.getColumnIndex("top")) == 1);
            info.setBackground(cursor.getString(cursor.getColumnIndex("bg")));
            info.setMute(cursor.getInt(cursor.getColumnIndex("dnd")) == 1);
            infoList.add(info);
        }
        cursor.close();
        return infoList;
    }

    //删除会话信息
    public void removeConversationInfoFromDb(int conversationType, String targetId) {
        // Deletes only the row for this type and targetId; conversationMap keeps any entry it has
        // for targetId.
        SQLiteDatabase writableDatabase = taskDispatcher.getDbHelper().getWritableDatabase();
        writableDatabase.beginTransaction();
        String sql = "DELETE FROM t_conversation where type = ? and cid = ?";
        SQLiteStatement statement = writableDatabase.compileStatement(sql);
        statement.bindLong(1, conversationType);
        statement.bindString(2, targetId);
        statement.executeUpdateDelete();
        statement.close();
        writableDatabase.setTransactionSuccessful();
        writableDatabase.endTransaction();
    }

    private ConversationTask() {
    }

    /**
     * Fetches the settings changed since version, which is sent as a decimal string query
     * parameter, for example 42 as "42". On failure the error code is forwarded unchanged when a
     * callback is given.
     */
    private void getConversationInfoListFromServer(long version, final Callback<List<ConversationInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("version", version+"");
        taskDispatcher.getHttpClientHelper().get(CONVERSATION, params, new HttpClientHelper.Callback<InternalConversationInfo>() {

            @Override
            public void onSuccess(InternalConversationInfo internalConversationInfo) {
                // A null response body skips every store update and reports success with null.
                if(internalConversationInfo != null) {
                    if(internalConversationInfo.getData() != null) {
                        syncConversationInfoToCache(internalConversationInfo.getData());
                        // Cache, table and stored version change only when the response carries
                        // data. A null data field leaves all three as they were, but the callback
                        // still gets null.
                        // With no version yet (-1 or 0) every setting comes and replaces the
                        // stored ones; a stored version gets only the settings changed since
                        // then, which update the stored rows.
                        if (version <= 0) {
                            syncConversationInfoToDB(internalConversationInfo.getData());
                        } else {
                            updateConversationInfoToDB(internalConversationInfo.getData());
                        }
                        VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.CONVERSATION, internalConversationInfo.getVersion());
                        // Updating the field as well means later fetches and the sync result use
                        // the server's new version.
                        conversationStateVersion = internalConversationInfo.getVersion();
                    }
                    if(callback != null) {
                        callback.onSuccess(internalConversationInfo.getData());
                    }
                }else{
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if(callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void getConversationInfo(final Conversation.ConversationType conversationType, final String targetId, final SimpleResultCallback<ConversationInfo> callback) {
        // The lookup is posted to the work handler, so it runs later on that handler's thread
        // rather than inside this call.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // Only -1 triggers a fetch before the read. Any other value, including 0 before
                // onPrepareSyncData has run, reads the table directly. In both paths the result is
                // null when no row matches.
                if(conversationStateVersion == -1) {
                    getConversationInfoListFromServer(conversationStateVersion, new SimpleResultCallback<List<ConversationInfo>>() {
                        @Override
                        public void onSuccessOnUiThread(List<ConversationInfo> infoList) {
                            // Reads from the table rather than the returned list, because a fetch
                            // that carried data has already written it there.
                            ConversationInfo info = getConversationInfoFromDb(conversationType.getValue(), targetId);
                            callback.onSuccess(info);
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode errorCode) {
                            callback.onFailOnUiThread(errorCode);
                        }
                    });
                }else{
                    ConversationInfo info = getConversationInfoFromDb(conversationType.getValue(), targetId);
                    callback.onSuccess(info);
                }
            }
        });
    }

    public void setConversationTop(final Conversation.ConversationType conversationType, final String targetId, final boolean enableTop, final BooleanResultCallback callback) {
        // A null targetId throws here, before any request is sent.
        if (targetId == null) {
            throw new IllegalArgumentException("targetId : " + targetId);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("conversation_type", conversationType.getValue());
        params.put("target_id", targetId);
        params.put("top", enableTop ? 1 : 0);
        taskDispatcher.getHttpClientHelper().put(CONVERSATION_TOP, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                // Local state changes only after the server accepted the change, with the table
                // written first and the map second.
                insertOrUpdateTopState(conversationType.getValue(), targetId, enableTop ? 1 : 0);

                // The cache is touched only if it is already loaded. Enabling top adds a minimal
                // entry when targetId is absent, and an existing entry is set to top.
                // Disabling removes the entry, so isTop then returns false for it.
                if(conversationMap != null) {
                    if (conversationMap != null && enableTop && !conversationMap.containsKey(targetId)) {
                        ConversationInfo info = new ConversationInfo();
                        info.setTargetId(targetId);
                        info.setConversationType(conversationType.getValue());
                        info.setTop(enableTop);
                        conversationMap.put(targetId, info);
                    } else if (conversationMap != null && enableTop) {
                        conversationMap.get(targetId).setTop(true);
                    } else if (conversationMap != null && !enableTop && conversationMap.containsKey(targetId)) {
                        conversationMap.remove(targetId);
                    }
                }
                callback.onSuccess(true);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    private void insertOrUpdateTopState(int type, String targetId, int topState) {
        // The existence check and the write share one transaction. An existing row has only its
        // top column changed. A missing one is inserted with cid, type and top, so dnd and bg take
        // the column defaults.
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        database.beginTransaction();
        String selectSql = "select * from t_conversation where type = " + type + " and cid = ?";
        Cursor cursor = database.rawQuery(selectSql, new String[]{targetId});
        if (cursor.moveToFirst()) {
            String updateSql = "update t_conversation set top = ? where type = ? and cid = ?";
            SQLiteStatement updateStatement = database.compileStatement(updateSql);
            updateStatement.bindLong(1, topState);
            updateStatement.bindLong(2, type);
            updateStatement.bindString(3, targetId);
            updateStatement.executeUpdateDelete();
            updateStatement.close();
        } else {
            String insertSql = "INSERT OR REPLACE INTO t_conversation (cid, type, top)  VALUES(?, ?, ?)";
            SQLiteStatement insertStatement = database.compileStatement(insertSql);
            insertStatement.bindString(1, targetId);
            insertStatement.bindLong(2, type);
            insertStatement.bindLong(3, topState);
            insertStatement.executeInsert();//Conflict ALGORITHM
            insertStatement.close();
        }
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * 修改会话背景
     */
    public void setConversationBackground(final Conversation.ConversationType conversationType, final String targetId, String localPath, final BooleanResultCallback callback) {
        // The local file is uploaded first. The string that upload returns, not localPath, is sent
        // as background_url and stored in bg. A failure in either step reaches callback.onFail,
        // and conversationMap is never updated here.
        File file = new File(localPath);
        ThemeTask.getInstance().uploadFile(file, new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(final String s) {
                RceLog.d(TAG, "uploaded : "+s);
                Map<String, Object> params = new HashMap<>();
                params.put("conversation_type", conversationType.getValue());
                params.put("target_id", targetId);
                params.put("background_url", s);
                taskDispatcher.getHttpClientHelper().put(CONVERSATION_BACKGROUD, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
                    @Override
                    public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                        insertOrUpdateBackground(conversationType.getValue(), targetId, s);
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        callback.onFail(errorCode);
                    }
                });
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    private void insertOrUpdateBackground(int type, String targetId, String path) {
        // Same check-then-write pattern as insertOrUpdateTopState but on the bg column; a new row
        // gets only cid, type and bg.
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        database.beginTransaction();
        String selectSql = "select * from t_conversation where type = " + type + " and cid = ?";
        Cursor cursor = database.rawQuery(selectSql, new String[]{targetId});
        if (cursor.moveToFirst()) {
            String updateSql = "update t_conversation set bg = ? where type = ? and cid = ?";
            SQLiteStatement updateStatement = database.compileStatement(updateSql);
            updateStatement.bindString(1, path);
            updateStatement.bindLong(2, type);
            updateStatement.bindString(3, targetId);
            updateStatement.executeUpdateDelete();
            updateStatement.close();
        } else {
            String insertSql = "INSERT OR REPLACE INTO t_conversation (cid, type, bg)  VALUES(?, ?, ?)";
            SQLiteStatement insertStatement = database.compileStatement(insertSql);
            insertStatement.bindString(1, targetId);
            insertStatement.bindLong(2, type);
            insertStatement.bindString(3, path);
            insertStatement.executeInsert();//Conflict ALGORITHM
            insertStatement.close();
        }
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void setConversationMuteStatus(final Conversation.ConversationType conversationType, final String targetId, final boolean status, final BooleanResultCallback callback) {
        // not_disturb is sent as 1 or 0. On success only the dnd column of the table changes, and
        // conversationMap is left as it is.
        Map<String, Object> params = new HashMap<>();
        params.put("conversation_type", conversationType.getValue());
        params.put("target_id", targetId);
        params.put("not_disturb", status ? 1 : 0);
        taskDispatcher.getHttpClientHelper().put(CONVERSATION_NOT_DISTURB, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                insertOrUpdateDisturbState(conversationType.getValue(), targetId, status ? 1 : 0);
                callback.onSuccess(true);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    private void insertOrUpdateDisturbState(int type, String targetId, int disturbState) {
        // Same check-then-write pattern on the dnd column; a new row gets only cid, type and dnd.
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        database.beginTransaction();
        String selectSql = "select * from t_conversation where type = " + type + " and cid = ?";
        Cursor cursor = database.rawQuery(selectSql, new String[]{targetId});
        if (cursor.moveToFirst()) {
            String updateSql = "update t_conversation set dnd = ? where type = ? and cid = ?";
            SQLiteStatement updateStatement = database.compileStatement(updateSql);
            updateStatement.bindLong(1, disturbState);
            updateStatement.bindLong(2, type);
            updateStatement.bindString(3, targetId);
            updateStatement.executeUpdateDelete();
            updateStatement.close();
        } else {
            String insertSql = "INSERT OR REPLACE INTO t_conversation (cid, type, dnd)  VALUES(?, ?, ?)";
            SQLiteStatement insertStatement = database.compileStatement(insertSql);
            insertStatement.bindString(1, targetId);
            insertStatement.bindLong(2, type);
            insertStatement.bindLong(3, disturbState);
            insertStatement.executeInsert();//Conflict ALGORITHM
            insertStatement.close();
        }
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void addConversationStateChangedObserver(ConversationStateChangedObserver observer ) {
        // Needs onInit to have created observerList first. The list keeps duplicates, so an
        // observer added twice is called twice for each change.
        observerList.add(observer);
    }

    public void removeConversationStateChangedObserver(ConversationStateChangedObserver observer) {
        // Removes a single occurrence, so an observer added twice stays registered once.
        observerList.remove(observer);
    }

    private void syncConversationInfoToCache(List<ConversationInfo> conversationInfoList) {
        // On first use the map is filled from the table; each fetched entry is then put by
        // targetId, replacing any entry with that key. For example, a stored "a" that is not top
        // and a fetched "a" that is top leaves "a" top. Because the key is targetId alone, two
        // conversation types sharing a targetId keep only the last one put.
        if(conversationMap == null) {
            conversationMap = new HashMap<>();
            // The changes are laid over the stored settings, not taken for all of them.
            for (ConversationInfo info : getConversationInfoListFromDb()) {
                conversationMap.put(info.getTargetId(), info);
            }
        }
        if(conversationInfoList != null) {
            for(int i = 0;i < conversationInfoList.size();i++) {
                conversationMap.put(conversationInfoList.get(i).getTargetId(), conversationInfoList.get(i));
            }
        }
    }

    public boolean isTop(String targetId, Conversation.ConversationType conversationType) {
        boolean isTopState = false;
        // Builds the map from the same columns getConversationInfoListFromDb reads, but only when
        // the map is not yet built.
        if(conversationMap == null) {
            conversationMap = new HashMap<>();
            SQLiteDatabase readDatabase = taskDispatcher.getDbHelper().getReadableDatabase();
            String rawQuerySql = "SELECT * from t_conversation";
            Cursor cursor = readDatabase.rawQuery(rawQuerySql, null);
            while (cursor.moveToNext()) {
                ConversationInfo info = new ConversationInfo();
                info.setTargetId(cursor.getString(cursor.getColumnIndex("cid")));
                info.setConversationType(cursor.getInt(cursor.getColumnIndex("type")));
                info.setTop(cursor.getInt(cursor.getColumnIndex("top")) == 1);
                info.setMute(cursor.getInt(cursor.getColumnIndex("dnd")) == 1);
                info.setBackground(cursor.getString(cursor.getColumnIndex("bg")));
                conversationMap.put(cursor.getString(cursor.getColumnIndex("cid")), info);
            }
            cursor.close();
        }

        // True only when the entry for targetId is top and its type matches. For example, "a"
        // stored as top with type 1 gives false when asked about a type whose value is 2. An empty
        // table gives false.
        for(Map.Entry<String, ConversationInfo> info : conversationMap.entrySet()) {
            if(info.getValue().isTop() && targetId.equals(info.getKey())&& conversationType.getValue() == info.getValue().getConversationType()) {
                isTopState = true;
                break;
            }
        }
        return isTopState;
    }

    @Override
    protected void onInactive() {
        // Drops the cached map so the next isTop call or fetch reloads it from the table; the
        // version field and the observers are kept.
        unInit();
        super.onInactive();
    }

    @Override
    protected void onLogout() {
        // Same cache reset as going inactive, so a later session does not read the previous map.
        unInit();
        super.onLogout();
    }

    private void unInit() {
        if(conversationMap != null) {
            conversationMap.clear();
            conversationMap = null;
        }
    }

    /**
     * Last known server version: 0 until onPrepareSyncData loads the stored one, then replaced
     * after each fetch that returns data.
     */
    private long conversationStateVersion;
    private List<ConversationStateChangedObserver> observerList;
    /**
     * Settings keyed by targetId alone. It is null until isTop or a fetch with data builds it, and
     * unInit sets it back to null.
     */
    private Map<String, ConversationInfo> conversationMap;
    /**
     * Holder class, so the instance is created lazily and only once, under the JVM's class
     * initialization lock.
     */
    private static class SingleTonHolder {
        private static ConversationTask sIns = new ConversationTask();
    }
}
