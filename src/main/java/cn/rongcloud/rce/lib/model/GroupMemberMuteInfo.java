package cn.rongcloud.rce.lib.model;

import cn.rongcloud.rce.lib.GroupTask;
import com.google.gson.annotations.SerializedName;

public class GroupMemberMuteInfo {

    @SerializedName("member_id")
    private String memberId;
    @SerializedName("mute_status")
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
