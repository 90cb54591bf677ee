package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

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
