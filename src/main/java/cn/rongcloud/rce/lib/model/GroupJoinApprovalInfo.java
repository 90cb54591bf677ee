/*
 * Wraps the approval-status enum. Its numbers are non-contiguous (0, 1, 5) and are matched by
 * value rather than by ordinal.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 待审批的入群申请（/groups/receivers 的一项）。
 */
public class GroupJoinApprovalInfo {

    /**
     * 入群申请的审批状态，数值与审批操作（通过 1、移除 5）一致。
     */
    public enum GroupJoinApprovalStatus {
        PENDING_APPROVAL(0),
        APPROVED(1),
        REMOVED(5);

        private int value;

        GroupJoinApprovalStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * 未知的值按待审批处理。
         */
        public static GroupJoinApprovalStatus valueOf(int value) {
            // Scans values() for a matching number. 5 returns REMOVED even though its ordinal is
            // 2, while 3 falls back to PENDING_APPROVAL.
            for (GroupJoinApprovalStatus status : GroupJoinApprovalStatus.values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return PENDING_APPROVAL;
        }
    }
}
