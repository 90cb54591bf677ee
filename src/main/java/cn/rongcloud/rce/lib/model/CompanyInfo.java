/*
 * Holds one company record as Gson fills it from server JSON, with SerializedName mapping
 * snake_case keys such as member_count onto the fields. Most fields pass straight through their
 * getter and setter. companyType is kept as the raw server number and is turned into a CompanyType
 * only on read. state and hidden stay plain ints, with no enum or range check applied here.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 公司信息：服务器的 /companies 数据，也存于表 t_company。state 为 2 时已删除。
 */
public class CompanyInfo {

    private String id;
    private String name;
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("parent_id")
    private String parentId;
    /**
     * Plain int with no range check.
     */
    private int level;
    @SerializedName("member_count")
    private int memberCount;
    @SerializedName("portrait_url")
    private String portraitUrl;
    private String address;
    private String phone;
    private String email;
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("group_manager_id")
    private String groupManagerId;
    private int hidden;
    /**
     * No setter exists, so only deserialization or reflection sets it.
     */
    private int state;
    @SerializedName("type")
    private int companyType;
    /**
     * extra1, extra2 and extra3 pass through unchanged, and this class assigns them no meaning.
     */
    private int extra1;
    private int extra2;
    private String extra3;
    /**
     * Plain int with a getter and setter; nothing here compares or increments it.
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

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupManagerId() {
        return groupManagerId;
    }

    public void setGroupManagerId(String groupManagerId) {
        this.groupManagerId = groupManagerId;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public int getState() {
        return state;
    }

    /**
     * Maps the stored number through CompanyType.getCompanyType, so an unknown code such as 7
     * reads as NORMAL. The raw number cannot be read from outside.
     */
    public CompanyType getCompanyType() {
        return CompanyType.getCompanyType(companyType);
    }

    /**
     * Stores getValue, so INDEPENDENT becomes 1. A null argument throws NullPointerException.
     */
    public void setCompanyType(CompanyType companyType) {
        this.companyType = companyType.getValue();
    }

    public int getExtra1() {
        return extra1;
    }

    public void setExtra1(int extra1) {
        this.extra1 = extra1;
    }

    public int getExtra2() {
        return extra2;
    }

    public void setExtra2(int extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
