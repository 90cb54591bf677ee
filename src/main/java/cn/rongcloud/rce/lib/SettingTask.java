/*
 * Keeps the notification quiet hours, as a start time and a span in minutes, in two fields and in
 * the t_setting SQLite table, and reconciles them with the quiet hours held by RongIM.
 * getNeedNotify fills the fields from the SDK, the local row or an asynchronous SDK query, then
 * tells its callback whether notifications are on. The getters and openNotificationQuietHours read
 * those fields, so they reflect the last load or update. Reads run on the caller's thread, and
 * writes are posted to the dispatcher's work handler.
 */
package cn.rongcloud.rce.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.model.SettingModel;
import cn.rongcloud.rce.lib.utils.DateUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.notification.MessageNotificationManager;
import io.rong.imlib.RongIMClient;

public class SettingTask extends ITask {

    public static final String NOTIFICATION = "NOTIFICATION";
    private static final String TIME_FORMAT = "HH:mm:ss";

    private static class SingletonHolder{
        static SettingTask sInstance = new SettingTask();
    }
    private SettingTask(){}

    private String startTime;
    /**
     * Minutes, as passed to DateUtils.addMinutes. A span of 24 * 60 - 1 with the default start
     * time means notifications are off.
     */
    private int spanTime;
    public static SettingTask getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Returns null when no row has this setting_type; otherwise the value and extra come from the
     * first row. The cursor is closed on both paths.
     */
    public SettingModel getSettingValue(String setting_type) {
        SettingModel model = null;
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = "SELECT * from t_setting where setting_type = ? ";
        Cursor cursor = db.rawQuery(sql, new String[] { setting_type });
        if (cursor.moveToFirst()) {
            model = new SettingModel();
            model.setSettingType(setting_type);
            model.setValue(cursor.getString(cursor.getColumnIndex("value")));
            model.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
        }
        cursor.close();

        return model;
    }

    public void insertSettingValue(final String settingType, final String value, final String extra) {
        // The write happens later on the work handler, so a getSettingValue right after this call
        // may still return the old row. bindString rejects null, which is why
        // updateNotificationQuiteHours replaces a null start time with "" first.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
                String sql = "INSERT OR REPLACE INTO t_setting(setting_type, value, extra) VALUES(?, ?, ?)";
                SQLiteStatement statement = db.compileStatement(sql);
                statement.bindString(1, settingType);
                statement.bindString(2, value);
                statement.bindString(3, extra);

                statement.executeInsert();
                statement.close();
            }
        });
    }

    public void getNeedNotify(final SimpleResultCallback<Boolean> callback) {
        // When the SDK already has quiet hours, its values win: the callback is answered from them
        // at once, and the local row is written only if it is missing or differs.
        if (RongIM.getInstance().isNotificationQuiteHoursConfigured()) {
            startTime = MessageNotificationManager.getInstance().getNotificationQuietHoursStartTime();
            spanTime = MessageNotificationManager.getInstance().getNotificationQuietHoursSpanTime();
            isNeedNotify(callback);
            SettingModel model = getSettingValue(NOTIFICATION);
            boolean isFirst = (model == null);
            String localStartTime = "";
            int localSpanTime = 0;
            if (!isFirst) {
                localStartTime = model.getValue();
                // extra holds the span as decimal text; text that is not a number throws
                // NumberFormatException here.
                localSpanTime = Integer.parseInt(model.getExtra());
            }

            updateNotificationQuiteHours(localStartTime, localSpanTime, startTime, spanTime, isFirst);
        } else {
            SettingModel model = getSettingValue(NOTIFICATION);
            if (model != null) {
                startTime = model.getValue();
                spanTime = Integer.parseInt(model.getExtra());
                isNeedNotify(callback);
            } else {
                // With neither an SDK setting nor a local row, the SDK is queried asynchronously.
                // On error the quiet hours count as unset, so the callback is told that
                // notifications are on.
                RongIM.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {
                    @Override
                    public void onSuccess(String start, int span) {
                        startTime = start;
                        spanTime = span;
                        isNeedNotify(callback);
                        updateNotificationQuiteHours(start, span);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        startTime = "";
                        spanTime = 0;
                        isNeedNotify(callback);
                    }
                });
            }
        }
    }

    /**
     * Uses only the two fields. An empty start means true; the rce_notification_default_time
     * resource string with a span of 1439 minutes (a whole day less one minute) means false; any
     * other pair means true. The callback, when given, gets the same answer on the UI thread.
     */
    private boolean isNeedNotify(SimpleResultCallback<Boolean> callback) {
        if (TextUtils.isEmpty(startTime)) {
            if (callback != null) {
                callback.onSuccess(true);
            }
            return true;
        }
        String defaultTime = context.getString(context.getResources().getIdentifier("rce_notification_default_time", "string", context.getPackageName()));
        if (defaultTime.equals(startTime) && spanTime == 24 * 60 - 1) {
            if (callback != null) {
                callback.onSuccess(false);
            }
            return false;
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
        return true;
    }

    /**
     * The full-day case also has a non-empty start, so this is true exactly when startTime is
     * non-empty.
     */
    public boolean openNotificationQuietHours() {
        return !isNeedNotify(null) || !TextUtils.isEmpty(startTime);
    }

    public String getNotificationQuiteHoursStartTime() {
        if (TextUtils.isEmpty(startTime)) {
            return context.getString(context.getResources().getIdentifier("rce_notification_quite_hours_start_time", "string", context.getPackageName()));
        } else {
            return startTime;
        }
    }

    public String getNotificationQuiteHoursEndTime() {
        if (TextUtils.isEmpty(startTime)) {
            return context.getString(context.getResources().getIdentifier("rce_notification_quite_hours_end_time", "string", context.getPackageName()));
        } else {
            // Example: a start of 22:00:00 with a span of 480 gives DateUtils' result for 22:00:00
            // plus 480 minutes, in HH:mm:ss.
            return DateUtils.addMinutes(startTime, spanTime, TIME_FORMAT);
        }
    }

    /**
     * The fields change at once and the table changes asynchronously; the span is stored as
     * decimal text that getNeedNotify parses back.
     */
    public void updateNotificationQuiteHours(String localStartTime, int localSpanTime) {
        this.startTime = localStartTime;
        this.spanTime = localSpanTime;
        if (this.startTime == null) {
            this.startTime = "";
        }
        insertSettingValue(NOTIFICATION, this.startTime, "" + this.spanTime);
    }

    /**
     * Example: local 22:00:00/480 against remote 22:00:00/600 differ in span, so the row is
     * rewritten, while empty/0 against empty/0 leaves it alone. With an empty local start, a
     * differing span alone also triggers the write.
     */
    private void updateNotificationQuiteHours(String localStartTime, int localSpanTime,
                                     String remoteStartTime, int remoteSpanTime, boolean isFirst) {

        boolean needUpdate = false;
        if (isFirst) {
            needUpdate = true;
        } else {
            if (!TextUtils.isEmpty(localStartTime)) {
                if (!localStartTime.equals(remoteStartTime) || localSpanTime != remoteSpanTime) {
                    needUpdate = true;
                }
            } else if (!TextUtils.isEmpty(remoteStartTime) || localSpanTime != remoteSpanTime) {
                needUpdate = true;
            }
        }
        if (needUpdate) {
            updateNotificationQuiteHours(remoteStartTime, remoteSpanTime);
        }
    }
}
