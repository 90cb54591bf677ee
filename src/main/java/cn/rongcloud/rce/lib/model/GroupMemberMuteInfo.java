/*
 * Pairs a member ID with a mute status held directly as the enum, unlike GroupMemberInfo, which
 * keeps the raw int; both fields are plain mutable values with no checks.
 */
package cn.rongcloud.rce.lib.model;

import cn.rongcloud.rce.lib.GroupTask;

/**
 * 一个群成员的禁言设置（普通、黑名单、白名单）。
 */
public class GroupMemberMuteInfo {

    private String memberId;
    private GroupTask.GroupMemberMuteStatus memberMuteStatus;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public GroupTask.GroupMemberMuteStatus getMemberMuteStatus() {
        return memberMuteStatus;
    }

    public void setMemberMuteStatus(GroupTask.GroupMemberMuteStatus memberMuteStatus) {
        this.memberMuteStatus = memberMuteStatus;
    }
}
