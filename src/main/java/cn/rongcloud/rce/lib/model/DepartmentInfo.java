/*
 * Holds one department record as Gson fills it from server JSON, with SerializedName mapping
 * snake_case keys like company_id and depart_path onto the fields. Every field is stored as
 * delivered, with no enum conversion. portraitUrl, state and version have getters but no setters,
 * so they change only through deserialization or reflection.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 部门信息：服务器的 /departments 数据，也存于表 t_depart。state 为 2 时已删除。
 */
public class DepartmentInfo {

    private String id;
    private String name;
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("parent_id")
    private String parentId;
    /**
     * Links the department to a company by id; nothing here checks that the company exists.
     */
    @SerializedName("company_id")
    private String companyId;
    @SerializedName("manager_id")
    private String managerId;
    /**
     * Count as delivered by the server; it is not recomputed from any member list.
     */
    @SerializedName("member_count")
    private int memberCount;
    @SerializedName("portrait_url")
    private String portraitUrl;
    /**
     * Path string kept as delivered; this class neither splits nor validates it.
     */
    @SerializedName("depart_path")
    private String departPath;
    private int state;
    /**
     * createDt and updateDt are primitive longs, so a missing key leaves 0 rather than null.
     */
    @SerializedName("create_dt")
    private long createDt;
    @SerializedName("update_dt")
    private long updateDt;
    private int version;
    /**
     * extra1, extra2 and extra3 pass through unchanged, and this class assigns them no meaning.
     */
    private int extra1;
    private int extra2;
    private String extra3;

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

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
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

    public String getDepartPath() {
        return departPath;
    }

    public void setDepartPath(String departPath) {
        this.departPath = departPath;
    }

    public int getState() {
        return state;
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

    public int getVersion() {
        return version;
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
}
