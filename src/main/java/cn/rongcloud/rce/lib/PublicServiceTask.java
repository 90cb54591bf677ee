/*
 * Keeps a local SQLite copy of public service accounts and their menus, filled from the server,
 * and answers lookups from it. Public lookups run on the dispatcher's work handler and read
 * t_public_service first (joined with t_public_service_menu for profiles). On a miss they fetch
 * from the server, which writes the result back before the callback runs. Sync asks for
 * subscriptions changed since the stored version, saves the new version and then the rows. onInit
 * hooks the class into the IM kit: a profile provider that loads asynchronously, and a router for
 * service update messages.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.message.PublicServiceInfoUpdateMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;
import cn.rongcloud.rce.lib.model.PublicServiceMenuInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.InternalPublicServiceSubscriptionsList;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceMenu;
import io.rong.imlib.model.PublicServiceProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PublicServiceTask extends ITask {


    /**
     * 获取公众号菜单
     */
    private static final String APPS_MENU = "/apps/%s/menu";
    /**
     * 获取公众号信息
     */
    private static final String APPS_INFO = "/apps/%s?menu=1";

    /**
     * 获取已订阅公众号列表
     */
    private static final String APPS_SUBSCRIPTIONS_LIST = "/apps/subscriptions/apps?menu=1&update_dt=%s";
    
    /**
     * Holder idiom: the single instance is created when getInstance first loads this nested class.
     */
    private static class SingletonHolder {
        static PublicServiceTask sInstance = new PublicServiceTask();
    }

    public static PublicServiceTask getInstance() {
        return SingletonHolder.sInstance;
    }

    private PublicServiceTask() {
    }

    @Override
    protected void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);

        // The provider returns null at once and loads the profile on the work handler. When one is
        // found, refreshPublicServiceProfile hands it to the IM kit later.
        RongIM.setPublicServiceProfileProvider(new RongIM.PublicServiceProfileProvider() {
            @Override
            public PublicServiceProfile getPublicServiceProfile(Conversation.PublicServiceType publicServiceType, String id) {
                PublicServiceTask.getInstance().getPublicServiceProfile(publicServiceType, id, new SimpleResultCallback<PublicServiceProfile>() {
                    @Override
                    public void onSuccessOnUiThread(PublicServiceProfile profile) {
                        if (profile != null) {
                            RongIM.getInstance().refreshPublicServiceProfile(profile);
                        }
                    }
                });
                return null;
            }
        });

        // Claims PublicServiceInfoUpdateMessage content by returning true, and returns false for
        // every other message.
        IMTask.getInstance().addMessageRouter(new IMTask.MessageRouter() {
            @Override
            public boolean onReceived(Message message, int leftCount) {
                if (message.getContent() instanceof PublicServiceInfoUpdateMessage) {
                    PublicServiceInfoUpdateMessage infoUpdate = (PublicServiceInfoUpdateMessage) message.getContent();
                    // Only a state update with enable false removes the local APP_PUBLIC_SERVICE
                    // conversation for that target. Other info types leave the conversation alone.
                    if (PublicServiceInfoUpdateMessage.PublicServiceInfoType.PUBLIC_SERVICE_STATE.equals(infoUpdate.getInfoType()) && !infoUpdate.getEnable()) {
                        IMTask.IMKitApi.removeConversation(Conversation.ConversationType.APP_PUBLIC_SERVICE, infoUpdate.getTargetId(), null);
                    }
                    // The event is posted only when leftCount is 0. It carries the enable flag for
                    // any info type, not only for state changes.
                    if (leftCount == 0) {
                        EventBus.getDefault().post(new Event.PublicServiceDisabledEvent(infoUpdate.getTargetId(), infoUpdate.getEnable()));
                    }

                    return true;
                }

                return false;
            }
        });
    }

    /**
     * 获取公众号信息
     *
     * @param callback 公众号信息
     */
    public void getPublicServiceInfoFromServer(final String id, final Callback<PublicServiceInfo> callback) {
        // With an empty id no request is made and the callback is never called. A null reply also
        // reaches neither callback method.
        if (!TextUtils.isEmpty(id)) {
            String url = String.format(APPS_INFO, id);
            taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<PublicServiceInfo>() {
                @Override
                public void onSuccess(PublicServiceInfo publicServiceInfo) {
                    // The single item is wrapped in a list so the batch writer stores it before
                    // the caller hears of it. Its menu row is stored too when getMenuInfo is set.
                    if (publicServiceInfo != null) {
                        List<PublicServiceInfo> list = new ArrayList<>(1);
                        list.add(publicServiceInfo);
                        
                        savePublicServiceSubscriptionsList(list);
                        if (callback != null) {
                            callback.onSuccess(publicServiceInfo);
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
    }

    /**
     * 获取公众号信息
     *
     * @param id
     * @param callback
     */
    public void getPublicServiceInfo(final String id, final SimpleResultCallback<PublicServiceInfo> callback) {
        // An empty id fails at once on the calling thread. Every other id is handled on the work
        // handler, so both the database read and any server fallback start there.
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("public service id is empty : ");
        } else {

            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Reads only five columns of t_public_service, so a cache hit comes back
                    // without menu, state, type or dates.
                    PublicServiceInfo ps = getPublicServiceInfoFromDb(id);
                    if (ps != null) {
                        if (callback != null) {
                            callback.onSuccess(ps);
                        }
                    } else {
                        // On a database miss the server is asked. A server failure is passed to
                        // the callback.
                        getPublicServiceInfoFromServer(id, new Callback<PublicServiceInfo>() {
                            @Override
                            public void onSuccess(PublicServiceInfo info) {
                                if (callback != null) {
                                    callback.onSuccess(info);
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
                }
            });
        }
    }


    @Override
    protected void onPrepareSyncData(final UserType curUserType, final SyncDataResultCallback callback) {
        // The version saved by the previous sync is sent as update_dt. The same old value, not the
        // new one stored by getPublicServiceSubscriptionsList, goes to handleSyncResult on both
        // success and failure.
        final long psVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.PUBLIC_SERVICE);
        getPublicServiceSubscriptionsList(psVersion, new Callback<List<PublicServiceInfo>>() {
                @Override
                public void onSuccess(List<PublicServiceInfo> psList) {
                    taskDispatcher.handleSyncResult(callback, PublicServiceTask.this, psVersion, RceErrorCode.SUCCESS);
                }
    
                @Override
                public void onFail(RceErrorCode errorCode) {
                    taskDispatcher.handleSyncResult(callback, PublicServiceTask.this, psVersion, errorCode);
                }
            });
    }

    /**
     * Returns null when no row has the uid. The SELECT order fixes the column indexes 0 to 4 read
     * below, so both must change together.
     */
    private PublicServiceInfo getPublicServiceInfoFromDb(String id) {
        String sql = "SELECT t_public_service.uid,\n"
                + "       t_public_service.name,\n"
                + "       t_public_service.portrait_url,\n"
                + "       t_public_service.description, \n"
                + "       t_public_service.home_page_url \n"
                + "FROM t_public_service\n"
                + "WHERE t_public_service.uid = ? ";
        // The id is passed as a bind argument rather than spliced into the SQL text.
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, new String[]{id});
        PublicServiceInfo publicServiceInfo = null;
        if (cursor.moveToFirst()) {
            publicServiceInfo = new PublicServiceInfo();
            publicServiceInfo.setId(cursor.getString(0));
            publicServiceInfo.setName(cursor.getString(1));
            publicServiceInfo.setPortraitUrl(cursor.getString(2));
            publicServiceInfo.setDescription(cursor.getString(3));
            publicServiceInfo.setHomePageUrl(cursor.getString(4));

        }

        cursor.close();
        return publicServiceInfo;
    }
    
    /**
     * On a non-null reply, the server's updateDt is saved as the new version before the rows are
     * written, and the callback then gets the list. A null reply saves nothing and passes null to
     * onSuccess.
     */
    private void getPublicServiceSubscriptionsList(final long version, final Callback<List<PublicServiceInfo>> callback) {
        String url = String.format(APPS_SUBSCRIPTIONS_LIST, version);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<InternalPublicServiceSubscriptionsList>() {
            @Override
            public void onSuccess(InternalPublicServiceSubscriptionsList internalPublicServiceSubscriptionsList) {
                if (internalPublicServiceSubscriptionsList != null) {
                    VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.PUBLIC_SERVICE, internalPublicServiceSubscriptionsList.getUpdateDt());
                    savePublicServiceSubscriptionsList(internalPublicServiceSubscriptionsList.getPublicServiceInfoList());
                }
                
                if(callback != null) {
                    callback.onSuccess(internalPublicServiceSubscriptionsList != null ? internalPublicServiceSubscriptionsList.getPublicServiceInfoList() : null);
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
     * Writes all services in one transaction and reuses one compiled statement per table. INSERT
     * OR REPLACE makes a row that conflicts on a unique constraint replace the stored one instead
     * of failing. A null list writes nothing.
     */
    private void savePublicServiceSubscriptionsList(List<PublicServiceInfo> list) {
        if (list != null) {
            String sqlPublicService = "INSERT OR REPLACE INTO t_public_service(uid, name, portrait_url, description, state, create_dt, update_dt, type, home_page_url) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";
            String sqlMenu = "INSERT OR REPLACE INTO t_public_service_menu(uid, menu, menu_enable, input_enable, update_dt) VALUES(?, ?, ?, ?, ?)";
            SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
            // If any bind or insert throws, setTransactionSuccessful is skipped and endTransaction
            // in finally rolls back the whole batch. Both statements are still closed.
            database.beginTransaction();
            SQLiteStatement stmtPublicService = database.compileStatement(sqlPublicService);
            SQLiteStatement stmtPublicServiceMenu = database.compileStatement(sqlMenu);
            try {
            for (PublicServiceInfo publicServiceInfo : list) {
                // Bindings are cleared on each pass because the same statement is reused across
                // rows.
                stmtPublicService.clearBindings();
                stmtPublicService.bindString(1, publicServiceInfo.getId());
                stmtPublicService.bindString(2, publicServiceInfo.getName());
                stmtPublicService.bindString(3, publicServiceInfo.getPortraitUrl());
                stmtPublicService.bindString(4, publicServiceInfo.getDescription());
                stmtPublicService.bindLong(5, publicServiceInfo.getState().getValue());
                stmtPublicService.bindLong(6, publicServiceInfo.getCreateDt());
                stmtPublicService.bindLong(7, publicServiceInfo.getUpdateDt());
                stmtPublicService.bindLong(8, publicServiceInfo.getType().getValue());
                stmtPublicService.bindString(9, publicServiceInfo.getHomePageUrl());
                stmtPublicService.executeInsert();

                // The menu row is keyed by the menu info's own id, not the service id. A service
                // without menu info gets no menu write, so any earlier menu row stays in place.
                if (publicServiceInfo.getMenuInfo() != null) {
                    PublicServiceMenuInfo psMenuInfo = publicServiceInfo.getMenuInfo();
                    stmtPublicServiceMenu.clearBindings();
                    stmtPublicServiceMenu.bindString(1, psMenuInfo.getId());
                    // A null or empty menu content is stored as "", since
                    // SQLiteStatement.bindString rejects null.
                    stmtPublicServiceMenu.bindString(2, TextUtils.isEmpty(psMenuInfo.getMenuContent()) ? "" : psMenuInfo.getMenuContent());
                    // Flags are stored as 1 or 0, and getPublicServiceProfile and
                    // isExtensionEnable compare them with 1.
                    stmtPublicServiceMenu.bindLong(3, psMenuInfo.isMenuEnable() ? 1 : 0);
                    stmtPublicServiceMenu.bindLong(4, psMenuInfo.isInputEnable() ? 1 : 0);
                    stmtPublicServiceMenu.bindLong(5, psMenuInfo.getUpdateDt());
                    stmtPublicServiceMenu.executeInsert();
                }

            }
            database.setTransactionSuccessful();
            } finally {
            stmtPublicService.close();
            stmtPublicServiceMenu.close();
            database.endTransaction();
            }
        }
    }

    /**
     * 获取公众号菜单
     *
     * @param callback
     */
    private void getPublicServiceMenuInfoFromServer(final String id, final Callback<PublicServiceMenuInfo> callback) {
        // As in getPublicServiceInfoFromServer, an empty id sends nothing and never calls back.
        if (!TextUtils.isEmpty(id)) {
            String url = String.format(APPS_MENU, id);
            taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<PublicServiceMenuInfo>() {
                @Override
                public void onSuccess(PublicServiceMenuInfo publicServiceMenuInfo) {
                    // Only a non-null menu is stored, but the callback receives the reply even
                    // when it is null.
                    if (publicServiceMenuInfo != null) {
                        savePublicServiceMenuInfo(publicServiceMenuInfo);
                    }

                    if (callback != null) {
                        callback.onSuccess(publicServiceMenuInfo);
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
    }

    /**
     * Writes one service row in its own transaction, using the same column order as the batch
     * writer. No menu row is touched.
     */
    private void savePublicServiceInfo(PublicServiceInfo publicServiceInfo) {
        String sqlPublicService = "INSERT OR REPLACE INTO t_public_service(uid, name, portrait_url, description, state, create_dt, update_dt, type, home_page_url) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        database.beginTransaction();
        SQLiteStatement stmtPublicService = database.compileStatement(sqlPublicService);
        stmtPublicService.clearBindings();
        stmtPublicService.bindString(1, publicServiceInfo.getId());
        stmtPublicService.bindString(2, publicServiceInfo.getName());
        stmtPublicService.bindString(3, publicServiceInfo.getPortraitUrl());
        stmtPublicService.bindString(4, publicServiceInfo.getDescription());
        stmtPublicService.bindLong(5, publicServiceInfo.getState().getValue());
        stmtPublicService.bindLong(6, publicServiceInfo.getCreateDt());
        stmtPublicService.bindLong(7, publicServiceInfo.getUpdateDt());
        stmtPublicService.bindLong(8, publicServiceInfo.getType().getValue());
        stmtPublicService.bindString(9, publicServiceInfo.getHomePageUrl());
        stmtPublicService.executeInsert();
        stmtPublicService.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Writes one menu row in its own transaction and binds the menu content exactly as given.
     */
    private void savePublicServiceMenuInfo(PublicServiceMenuInfo publicServiceMenuInfo) {
        String sqlMenu = "INSERT OR REPLACE INTO t_public_service_menu(uid, menu, menu_enable, input_enable, update_dt) VALUES(?, ?, ?, ?, ?)";
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        database.beginTransaction();
        SQLiteStatement stmtPublicServiceMenu = database.compileStatement(sqlMenu);
        stmtPublicServiceMenu.clearBindings();
        stmtPublicServiceMenu.bindString(1, publicServiceMenuInfo.getId());
        stmtPublicServiceMenu.bindString(2, publicServiceMenuInfo.getMenuContent());
        stmtPublicServiceMenu.bindLong(3, publicServiceMenuInfo.isMenuEnable() ? 1 : 0);
        stmtPublicServiceMenu.bindLong(4, publicServiceMenuInfo.isInputEnable() ? 1 : 0);
        stmtPublicServiceMenu.bindLong(5, publicServiceMenuInfo.getUpdateDt());
        stmtPublicServiceMenu.executeInsert();
        stmtPublicServiceMenu.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }


    /**
     * publicServiceType is not read; both the database and the server path mark the profile as
     * APP_PUBLIC_SERVICE. On a database miss the profile is built from the server's info, which
     * getPublicServiceInfoFromServer also saves.
     */
    public void getPublicServiceProfile(Conversation.PublicServiceType publicServiceType, final String id, final SimpleResultCallback<PublicServiceProfile> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                PublicServiceProfile publicServiceProfile = getPublicServiceProfile(id);
                if (publicServiceProfile != null) {
                    if (callback != null) {
                        callback.onSuccess(publicServiceProfile);
                    }
                } else {
                    getPublicServiceInfoFromServer(id, new Callback<PublicServiceInfo>() {
                        @Override
                        public void onSuccess(PublicServiceInfo info) {
                            // The profile built here has no portrait. Its menu is set whenever the
                            // content is non-empty, with no menu_enable check as on the database
                            // path.
                            if (info != null && callback != null) {
                                PublicServiceProfile publicServiceProfile = new PublicServiceProfile();
                                publicServiceProfile.setTargetId(info.getId());
                                publicServiceProfile.setName(info.getName());
                                publicServiceProfile.setIntroduction(info.getDescription());
                                if (info.getMenuInfo() != null) {
                                    String menuContent = info.getMenuInfo().getMenuContent();
                                    if (!TextUtils.isEmpty(menuContent)) {
                                        PublicServiceMenu menu = null;
                                        try {
                                            // The menu content is parsed as a JSON array. On a
                                            // parse error the stack trace is printed and the
                                            // profile is delivered without a menu.
                                            menu = new PublicServiceMenu(new JSONArray(menuContent));
                                            publicServiceProfile.setMenu(menu);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }

                                publicServiceProfile.setPublicServiceType(Conversation.ConversationType.APP_PUBLIC_SERVICE);

                                if (callback != null) {
                                    callback.onSuccess(publicServiceProfile);
                                }
                            }

                        }

                        @Override
                        public void onFail(RceErrorCode errorCode) {

                        }
                    });
                }
            }
        });

    }

    /**
     * The LEFT JOIN keeps services that have no menu row, so any stored uid yields a profile. A
     * null result means the uid is not stored.
     */
    private PublicServiceProfile getPublicServiceProfile(final String id) {
        String sql = "SELECT t_public_service.uid,\n"
                + "       t_public_service.name,\n"
                + "       t_public_service.portrait_url,\n"
                + "       t_public_service.description,\n"
                + "       t_public_service_menu.menu,\n"
                + "       t_public_service_menu.menu_enable,\n"
                + "       t_public_service_menu.input_enable\n"
                + "FROM t_public_service\n"
                + "LEFT JOIN t_public_service_menu ON t_public_service.uid = t_public_service_menu.uid\n"
                + "WHERE t_public_service.uid = ? ";
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, new String[]{id});
        PublicServiceProfile publicServiceProfile = null;
        if (cursor.moveToFirst()) {
            publicServiceProfile = new PublicServiceProfile();
            publicServiceProfile.setTargetId(cursor.getString(0));
            publicServiceProfile.setName(cursor.getString(1));
            publicServiceProfile.setPortraitUri(Uri.parse(cursor.getString(2)));
            publicServiceProfile.setIntroduction(cursor.getString(3));
            publicServiceProfile.setPublicServiceType(Conversation.ConversationType.APP_PUBLIC_SERVICE);

            // Column 5 is menu_enable. A menu is attached only when it reads as 1 and column 4
            // holds non-empty content that parses as a JSON array.
            boolean isMenuEnable = cursor.getInt(5) == 1 ? true : false;
            if (isMenuEnable) {
                String menus = cursor.getString(4);
                if (!TextUtils.isEmpty(menus)) {
                    try {
                        PublicServiceMenu menu = new PublicServiceMenu(new JSONArray(menus));
                        publicServiceProfile.setMenu(menu);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        cursor.close();
        return publicServiceProfile;
    }

    /**
     * Returns true when the stored menu row has menu_enable or input_enable equal to 1; for
     * example, 0 and 1 gives true. An empty id, or a uid with no menu row, gives false.
     */
    public boolean isExtensionEnable(String id) {
        boolean enable = false;
        if (!TextUtils.isEmpty(id)) {
            String sql = "SELECT t_public_service_menu.menu_enable, \n"
                    + "t_public_service_menu.input_enable \n"
                    + "FROM t_public_service_menu\n"
                    + "WHERE t_public_service_menu.uid = ? ";
            Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, new String[]{id});
            boolean isMenuEnable = false;
            boolean inputEnable = false;
            if (cursor.moveToFirst()) {
                isMenuEnable = cursor.getInt(0) == 1 ? true : false;
                inputEnable = cursor.getInt(1) == 1 ? true : false;
            }
            cursor.close();
            enable = isMenuEnable || inputEnable;
        }
        return enable;
    }
}
