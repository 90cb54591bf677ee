/*
 * Persists login and app state in a private SharedPreferences file and connects it to the
 * dispatcher's per-user database and HTTP client. onInit must run first because it opens the
 * preferences that every getter and cache method reads or edits. isCacheValid checks the login
 * data written by cacheLoginInfo, opens the user database and requires a loaded current user;
 * clearAllCache removes most of that data again. Search keywords go into the t_search_record table
 * and are read back on the dispatcher's work handler.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;

public class CacheTask extends ITask {


    /**
     * Set in onInit and null until then, so any accessor called earlier fails.
     */
    private SharedPreferences preferences;

    /**
     * Copy of the cached user id, loaded in onInit and refreshed by cacheLoginInfo and
     * getMyStaffInfo; getUserId reads the preferences rather than this field.
     */
    private String userId;

    /**
     * Name of the private preferences file that holds every key used here.
     */
    public static final String RCE_SP = "RceSp";

    /**
     * Holder-class singleton: the JVM creates the instance once, on the first call, even with
     * concurrent callers.
     */
    public static CacheTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private static class SingleTonHolder {
        private static CacheTask sIns = new CacheTask();
    }

    private CacheTask() {
        super();
    }

    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        // MODE_PRIVATE keeps the file readable only by this app; the stored userId is reloaded so
        // the field survives restarts.
        preferences = context.getSharedPreferences(RCE_SP, Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
    }

    /**
     * 缓存登录所需信息
     * @param userId 用户id
     * @param account 登录账号
     * @param token 登录 token
     * @param deviceId 设备 id
     * @param password_security 密码安全标识
     */
    public void cacheLoginInfo(@NonNull String userId, @NonNull String account, @NonNull String token, String deviceId, int password_security){
        // All fields go into one editor and are committed synchronously, so a following
        // isCacheValid or getToken sees the whole set; lastLoginTime is stamped here and read by
        // getLoginLastTime.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userId", userId);
        editor.putString("account", account);
        editor.putString("token", token);
        editor.putString("deviceId", deviceId);
        editor.putInt("pwdSecurity", password_security);
        editor.putLong("lastLoginTime", System.currentTimeMillis());
        editor.commit();
        this.userId = userId;
    }

    public void cacheToken(@NonNull String token){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * Uses apply, so the write finishes in the background; getVersionCode returns -1 until a value
     * exists.
     */
    public void cacheVersionCode(int versionCode){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("versionCode", versionCode);
        editor.apply();
    }

    public void cacheAppKey(@NonNull String cacheAppKey){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("appkey", cacheAppKey);
        editor.commit();
    }

    public String getCacheAppkey() {
        return preferences.getString("appkey", null);
    }

    public long getLoginLastTime() {
        return preferences.getLong("lastLoginTime", 0);
    }

    public void cacheDebugMode(@NonNull boolean openDebugMode){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("debugMode", openDebugMode);
        editor.commit();
    }

    public String getUserId(){
        return preferences.getString("userId", null);
    }


    public String getCookie() {
        return taskDispatcher.getHttpClientHelper().getCookie();
    }

    public void cacheCode(String code) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("code", code);
        editor.commit();
    }

    /**
     * Writes false. getFileAssistant defaults to true, so it reads true until this runs, and
     * clearAllCache leaves the flag in place.
     */
    public void cacheFileAssistant() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("fileAssistant", false);
        editor.commit();
    }
    public boolean getFileAssistant() {
        return preferences.getBoolean("fileAssistant", true);
    }

    public String getCode() {
        String code = preferences.getString("code", null);
        return code;
    }

    public String getToken(){
     return    preferences.getString("token", null);
    }

    /**
     * True only when a token and an app key are cached, the app key matches the configured IM app
     * key, the database opens for the cached user id and a current user record exists. Example: a
     * cached app key that differs from the configured one gives false even with a valid token.
     */
    public boolean isCacheValid() {

        boolean isValidToken = true;
        String cacheAppkey = preferences.getString("appkey", null);
        if (TextUtils.isEmpty(getToken()) ||TextUtils.isEmpty(cacheAppkey) || !cacheAppkey.equals(FeatureConfigManager.getInstance().getRongIMInfo().getAppKey())){
            isValidToken = false;
        }
        String userId = preferences.getString("userId", null);
        // initDB runs even when the token check has already failed, so every call opens the user
        // database as a side effect.
        boolean dbInit = taskDispatcher.initDB(userId);
        boolean isValidUser = false;
        if (dbInit){
            if (taskDispatcher.getCurrentUserInfo() != null){
                isValidUser = true;
            }
        }
        if (isValidToken &&  dbInit && isValidUser){
            return true;
        }
        return false;
    }

    public String getDeviceId(){
        return preferences.getString("deviceId", null);
    }

  // 返回当前登录用户的信息，若尚未加载则先按缓存的 userId 初始化数据库
    public StaffInfo getMyStaffInfo(){
        StaffInfo staffInfo = taskDispatcher.getCurrentUserInfo();
        if (staffInfo == null) {
            userId = getUserId();
            taskDispatcher.initDBIfNeed(userId);
        }
        return taskDispatcher.getCurrentUserInfo();
    }


    public String getAccount(){
        return preferences.getString("account", null);
    }



    public int getVersionCode(){
        return preferences.getInt("versionCode", -1);
    }

    public boolean isDebugMode(){
        return preferences.getBoolean("debugMode", false);
    }

    public int getPwdSecurity(){
        return preferences.getInt("pwdSecurity", -1);
    }

    public  void setFirstResetPwdSuccess(boolean successResetPwd){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstResetPwd", successResetPwd);
        editor.commit();
    }

    /**
     * Removes the login credentials and flags with apply, then drops cookies and cancels pending
     * HTTP requests; account, versionCode, code, fileAssistant, lastLoginTime and refresh_time
     * stay cached, and clearAccountCache removes the account separately.
     */
    public void clearAllCache(){
        RceLog.d(TAG,"clearAllCache");
        preferences.edit().remove("userId")
                .remove("token")
                .remove("appkey")
                .remove("deviceId")
                .remove("debugMode")
                .remove("pwdSecurity")
                .remove("isFirstResetPwd")
                .apply();
        taskDispatcher.getHttpClientHelper().clearAllCookie();
        taskDispatcher.getHttpClientHelper().cancelAllRequest();
    }

    public void clearAccountCache(){
        preferences.edit().remove("account")
                .apply();
    }

    /**
     * Does nothing when the dispatcher has no database helper; the current time is stored as
     * create_time so getSearchHistoryFromDb can list the newest first.
     */
    public void saveToSearchHistoryDb(String keyWord){
        if (taskDispatcher.getDbHelper() != null) {
            SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
            String sql = "INSERT OR REPLACE INTO t_search_record (key_word, create_time) values(?, ?)";
            db.beginTransaction();
            SQLiteStatement statement = db.compileStatement(sql);
            statement.bindString(1, keyWord);
            statement.bindLong(2, System.currentTimeMillis());
            statement.executeInsert();
            statement.close();
            db.setTransactionSuccessful();
            db.endTransaction();
        }

    }

    /**
     * The query runs on the dispatcher's work handler and the callback is invoked on that thread;
     * with a null callback nothing is queried.
     */
    public void getSearchHistory(final int limt ,final SimpleResultCallback<List<String>> callback){
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null){
                   List<String> keywords = getSearchHistoryFromDb(limt);
                    callback.onSuccess(keywords);
                }
            }
        });

    }

    /**
     * Returns up to limt distinct keywords, newest first; for example, limt 5 appends "limit 5" to
     * the SQL. Without a database helper the list is empty rather than null.
     */
    private List<String> getSearchHistoryFromDb( int limt){
        List<String> keyWordList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() != null){
            SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
            String sql = "select distinct key_word from t_search_record order by create_time desc limit "+ limt;
            Cursor cursor = db.rawQuery(sql, null);
            try {
                while(cursor.moveToNext()){
                    keyWordList.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        return keyWordList;
    }

    public void cacheRefreshTime() {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong("refresh_time", System.currentTimeMillis());
        edit.apply();
    }

    /**
     * Returns 0 when cacheRefreshTime has never run; the value is boxed into a Long.
     */
    public Long getRefreshTime(){
        return preferences.getLong("refresh_time", 0);
    }

}
