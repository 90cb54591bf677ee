/*
 * Mutable record for one node of the organization tree, filled by Gson or by setters. The type is
 * held as an OrganizationType, while the company type stays an int that CompanyType converts on
 * read. The path lists ancestor nodes as OrganizationPathInfo entries. Parent type, the two dates
 * and the department name can be set but have no getters.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 组织中的一个成员（员工、部门或公司），由本地表 t_organization_member 等查出。
 */
public class OrganizationMemberInfo {

    private String id;
    private String name;
    private String alias;
    @SerializedName("portrait_url")
    private String portraitUrl;
    /**
     * Held as the enum itself, unlike companyType, which is kept as a number.
     */
    private OrganizationType type;
    @SerializedName("company_type")
    private int companyType;
    @SerializedName("parent_id")
    private String parentId;
    @SerializedName("parent_type")
    private int parentType;
    /**
     * Member and executive counts are copied as given, with no range check.
     */
    @SerializedName("member_count")
    private int memberCount;
    @SerializedName("executive_count")
    private int executiveCount;
    @SerializedName("is_executive")
    private boolean executive;
    /**
     * The list is kept by reference. setPath and getPath share the same list with callers, so
     * changes made through either one show up in this object.
     */
    private List<OrganizationPathInfo> path;
    /**
     * Dates are stored as raw longs and can only be set; no getter returns them.
     */
    @SerializedName("create_dt")
    private long createDate;
    @SerializedName("update_dt")
    private long updateDate;
    @SerializedName("depart_name")
    private String departmentName;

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

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public OrganizationType getType() {
        return type;
    }

    public void setType(OrganizationType type) {
        this.type = type;
    }

    public CompanyType getCompanyType() {
        return CompanyType.getCompanyType(companyType);
    }

    public void setCompanyType(CompanyType companyType) {
        this.companyType = companyType.getValue();
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentType(int parentType) {
        this.parentType = parentType;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getExecutiveCount() {
        return executiveCount;
    }

    public void setExecutiveCount(int executiveCount) {
        this.executiveCount = executiveCount;
    }

    public boolean isExecutive() {
        return executive;
    }

    public void setExecutive(boolean executive) {
        this.executive = executive;
    }

    public List<OrganizationPathInfo> getPath() {
        return path;
    }

    public void setPath(List<OrganizationPathInfo> path) {
        this.path = path;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }
}
