/*
 * Gson fills approvalRobotId from approval_robot_id; no setter exists, so an absent key leaves it
 * null.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 群组的配置：入群审批机器人的用户 ID。
 */
public class Group {

    @SerializedName("approval_robot_id")
    private String approvalRobotId;

    public String getApprovalRobotId() {
        return approvalRobotId;
    }
}
