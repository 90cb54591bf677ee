/*
 * Sets user_type to 3 for the file transfer robot and the approval robot in both t_robot and
 * t_staff, taking their ids from FeatureConfigManager. A null or empty id is skipped, so a missing
 * setting leaves both tables unchanged.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;

/**
 * 升级默认用户信息
 * 将文件传输机器人和审批机器人的用户类型修改为3
 */
public class MigrationTo_V24 implements MigrationHelper {

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        String fileRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
        if (!TextUtils.isEmpty(fileRobotId)) {
            updateRobotInfo(db, fileRobotId);
        }
        String groupApprovalRobotId = FeatureConfigManager.getInstance().getApprovalRobotId();
        if (!TextUtils.isEmpty(groupApprovalRobotId)) {
            updateRobotInfo(db, groupApprovalRobotId);
        }
    }

    /**
     * Each table gets its own compiled statement, which is closed after use; an id found in
     * neither table changes zero rows without error.
     */
    private void updateRobotInfo(SQLiteDatabase db, String id) {
        String robotSql = "update t_robot set user_type = 3 where uid = ? ";
        SQLiteStatement sqLiteStatement = db.compileStatement(robotSql);
        sqLiteStatement.bindString(1, id);
        sqLiteStatement.executeUpdateDelete();
        sqLiteStatement.close();

        String staffSql = "update t_staff set user_type = 3 where uid = ? ";
        SQLiteStatement statement = db.compileStatement(staffSql);
        statement.bindString(1, id);
        statement.executeUpdateDelete();
        statement.close();
    }
}
