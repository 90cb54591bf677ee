/*
 * Gson fills robotId from the key robot_id; there is no setter, so it stays null if the key is
 * absent.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 文件传输助手：机器人的用户 ID。
 */
public class FileTransferHelper {

    @SerializedName("robot_id")
    private String robotId;

    public String getRobotId() {
        return robotId;
    }
}
