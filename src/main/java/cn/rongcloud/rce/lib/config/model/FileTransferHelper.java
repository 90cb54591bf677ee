package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class FileTransferHelper {

    @SerializedName("robot_id")
    private String robotId;

    public String getRobotId() {
        return robotId;
    }
}
