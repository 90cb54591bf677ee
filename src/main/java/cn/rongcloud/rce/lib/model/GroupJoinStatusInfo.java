/*
 * Exposes the receiver_status number only as a GroupJoinApprovalStatus. A stored 0, or any
 * unmatched number such as 2, reads as PENDING_APPROVAL.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 我的入群申请状态（/groups/{id}/receiver 的一项）。
 */
public class GroupJoinStatusInfo {

    @SerializedName("receiver_status")
    private int receiverStatus;

    public GroupJoinApprovalInfo.GroupJoinApprovalStatus getReceiverStatus() {
        return GroupJoinApprovalInfo.GroupJoinApprovalStatus.valueOf(receiverStatus);
    }
}
