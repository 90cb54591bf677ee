/*
 * Holds one group member's profile as plain fields, filled by Gson from the snake_case JSON keys
 * or by the setters. Mute status and user type are kept as raw ints and turned into enums only
 * when read, so an object built by Gson keeps whatever number the JSON carried. The id is read
 * through getMemberId but written through setId.
 */
package cn.rongcloud.rce.lib.model;

import cn.rongcloud.rce.lib.GroupTask.GroupMemberMuteStatus;

import com.google.gson.annotations.SerializedName;

/**
 * 群成员信息：服务器的 /groups/{id}/members 数据，也存于表 t_group_member（与 t_staff 关联）。
 */
public class GroupMemberInfo {

    /**
     * Member's user ID; there is no getId, so read it through getMemberId.
     */
    private String id;
    private String name;
    private String alias;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("portrait_url")
    private String portraitUrl;
    private String mobile;
    /**
     * No key override here, so Gson reads this from a JSON key named order.
     */
    private int order;
    @SerializedName("mute_status")
    private int memberMuteStatus;
    @SerializedName("user_type")
    private int userType;
    /**
     * Creation and update times are stored as plain longs, with no unit conversion in this class.
     */
    @SerializedName("create_dt")
    private long createDt;
    @SerializedName("update_dt")
    private long updateDt;
    @SerializedName("depart_path")
    private String departPath;
    @SerializedName("depart_name")
    private String departName;
    @SerializedName("is_executive")
    private boolean executive;

    public String getMemberId() {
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

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Converts on every call, so a change to the int field shows up at once;
     * GroupMemberMuteStatus.valueOf decides what an unmatched code gives.
     */
    public GroupMemberMuteStatus getMemberMuteStatus() {
        return GroupMemberMuteStatus.valueOf(memberMuteStatus);
    }

    /**
     * Stores only the enum's number; a null argument throws NullPointerException at getValue.
     */
    public void setGroupMemberStatus(GroupMemberMuteStatus memberMuteStatus) {
        this.memberMuteStatus = memberMuteStatus.getValue();
    }

    public UserType getUserType() {
        return UserType.valueOf(userType);
    }

    /**
     * Stores userType.getValue(); a null argument throws NullPointerException.
     */
    public void setUserType(UserType userType) {
        this.userType = userType.getValue();
    }

    public long getCreateDt() {
        return createDt;
    }

    public void setCreateDt(long createDt) {
        this.createDt = createDt;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    public void setUpdateDt(long updateDt) {
        this.updateDt = updateDt;
    }

    public String getDepartPath() {
        return departPath;
    }

    public void setDepartPath(String departPath) {
        this.departPath = departPath;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public boolean isExecutive() {
        return executive;
    }

    public void setExecutive(boolean executive) {
        this.executive = executive;
    }
}
