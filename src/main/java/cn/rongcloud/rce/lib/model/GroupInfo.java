/*
 * Holds one group's details as Gson builds them from server JSON, with SerializedName mapping keys
 * like need_join_permit and mute_status onto the fields. Type and the three statuses are kept as
 * raw ints. The getters convert those ints to enums, and the setters store each enum's number
 * back. The two permission levels stay plain ints with no conversion.
 */
package cn.rongcloud.rce.lib.model;

import cn.rongcloud.rce.lib.GroupTask.GroupJoinVerify;
import cn.rongcloud.rce.lib.GroupTask.GroupMuteStatus;
import cn.rongcloud.rce.lib.GroupTask.GroupStatus;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 群组信息：服务器的 /groups/{id} 数据，也存于表 t_group。类型和各状态以数字下发，由 getter 转成枚举。
 */
public class GroupInfo {

    /**
     * 群组类型。创建群组和本地存储都用 ordinal，所以常量的顺序不能改。
     */
    public enum GroupType {
        // 自建群
        CUSTOM,
        // 部门群
        DEPARTMENT,
        // 公司群
        COMPANY,
        // 全员群
        ALL;

        /**
         * 未知的值按自建群处理。
         */
        public static GroupType valueOf(int value) {
            // Overloads the built-in valueOf(String) with a positional lookup: 0 gives CUSTOM and
            // 2 gives COMPANY, while -1 or 4 fall back to CUSTOM because they lie outside
            // values().
            return value >= 0 && value < values().length ? values()[value] : CUSTOM;
        }
    }

    private String id;
    private String name;
    @SerializedName("portrait_url")
    private String portraitUrl;
    /**
     * Ordinal of GroupType, filled from the type key.
     */
    private int type;
    @SerializedName("creator_id")
    private String creatorId;
    @SerializedName("manager_id")
    private String managerId;
    @SerializedName("member_count")
    private int memberCnt;
    /**
     * maxCnt is a plain int; nothing here keeps memberCnt at or below it.
     */
    @SerializedName("max_count")
    private int maxCnt;
    /**
     * Member list as delivered. It is null when the JSON has no members key, and it is not checked
     * against memberCnt.
     */
    private List<GroupMemberInfo> members;
    private String notice;
    /**
     * Long timestamp with a getter only; it is 0 when the key is absent.
     */
    @SerializedName("notice_update_dt")
    private long noticeUpdateDt;
    /**
     * groupStatus, groupMuteStatus and joinVerify hold the server numbers. Their getters and
     * setters convert through the GroupTask enums' valueOf and getValue.
     */
    @SerializedName("group_status")
    private int groupStatus;
    @SerializedName("mute_status")
    private int groupMuteStatus;
    @SerializedName("need_join_permit")
    private int joinVerify;
    /**
     * Both permission levels are raw ints passed through unchanged.
     */
    @SerializedName("invite_member")
    private int permissionLevelForInviteMember;
    @SerializedName("publish_group_notice")
    private int permissionLevelForPublishNotice;
    /**
     * organizationId and departId are plain string ids, and nothing here ties them to the group
     * type.
     */
    @SerializedName("organization_id")
    private String organizationId;
    @SerializedName("depart_id")
    private String departId;
    /**
     * Getter only, so only deserialization or reflection sets it.
     */
    private int version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    /**
     * Converts via GroupType.valueOf(int), so a stored 3 reads as ALL.
     */
    public GroupType getType() {
        return GroupType.valueOf(type);
    }

    public void setType(GroupType type) {
        // Stores the ordinal, so DEPARTMENT becomes 1. A null argument throws
        // NullPointerException.
        this.type = type.ordinal();
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    /**
     * Boxes the int field, so the returned Integer is never null.
     */
    public Integer getMemberCnt() {
        return memberCnt;
    }

    public void setMemberCnt(int memberCnt) {
        this.memberCnt = memberCnt;
    }

    public int getMaxCnt() {
        return maxCnt;
    }

    public void setMaxCnt(int maxCnt) {
        this.maxCnt = maxCnt;
    }

    public List<GroupMemberInfo> getMembers() {
        return members;
    }

    public void setMembers(List<GroupMemberInfo> members) {
        this.members = members;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public long getNoticeUpdateDt() {
        return noticeUpdateDt;
    }

    public GroupStatus getGroupStatus() {
        return GroupStatus.valueOf(groupStatus);
    }

    public void setGroupStatus(GroupStatus groupStatus) {
        this.groupStatus = groupStatus.getValue();
    }

    public GroupMuteStatus getGroupMuteStatus() {
        return GroupMuteStatus.valueOf(groupMuteStatus);
    }

    public void setGroupMuteStatus(GroupMuteStatus groupMuteStatus) {
        this.groupMuteStatus = groupMuteStatus.getValue();
    }

    public GroupJoinVerify getJoinVerify() {
        return GroupJoinVerify.valueOf(joinVerify);
    }

    public void setJoinVerify(GroupJoinVerify joinVerify) {
        this.joinVerify = joinVerify.getValue();
    }

    public int getPermissionLevelForInviteMember() {
        return permissionLevelForInviteMember;
    }

    public void setPermissionLevelForInviteMember(int permissionLevelForInviteMember) {
        this.permissionLevelForInviteMember = permissionLevelForInviteMember;
    }

    public int getPermissionLevelForPublishNotice() {
        return permissionLevelForPublishNotice;
    }

    public void setPermissionLevelForPublishNotice(int permissionLevelForPublishNotice) {
        this.permissionLevelForPublishNotice = permissionLevelForPublishNotice;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getDepartId() {
        return departId;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public int getVersion() {
        return version;
    }
}
