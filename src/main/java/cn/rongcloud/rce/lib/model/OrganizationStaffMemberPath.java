/*
 * Plain mutable holder linking a staff ID to a department path string and an executive flag; only
 * departPath has a JSON key override.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 员工在组织中的部门路径，用于选择联系人时判断整个部门是否已选。
 */
public class OrganizationStaffMemberPath {

    private String id;
    @SerializedName("depart_path")
    private String departPath;
    private boolean executive;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDepartPath() {
        return departPath;
    }

    public void setDepartPath(String departPath) {
        this.departPath = departPath;
    }

    public boolean isExecutive() {
        return executive;
    }

    public void setExecutive(boolean executive) {
        this.executive = executive;
    }
}
