/*
 * Adds the group ID, a mid and a membership status to the inherited member profile. The status
 * comes from JSON as an int and is mapped to an enum on each read.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 单个群成员的信息（/groups/{id}/members/{memberId}）：mid 为成员的用户 ID，status 为其是否仍在群内。
 */
public class GroupSingleMemberInfo extends GroupMemberInfo {

    public enum GroupMemberStatus {
        // 群成员
        MEMBER(0),
        // 已不在群内
        NOT_MEMBER(1);

        private int value;

        GroupMemberStatus(int value) {
            this.value = value;
        }

        /**
         * Scans the two constants. An unmatched code such as 5 falls back to NOT_MEMBER, while a
         * missing status key leaves the int at 0, which maps to MEMBER.
         */
        public static GroupMemberStatus valueOf(int value) {
            for (GroupMemberStatus status : GroupMemberStatus.values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return NOT_MEMBER;
        }
    }

    @SerializedName("group_id")
    private String groupId;
    private String mid;
    private int status;

    public String getGroupId() {
        return groupId;
    }

    public String getMid() {
        return mid;
    }

    public GroupMemberStatus getStatus() {
        return GroupMemberStatus.valueOf(status);
    }
}
