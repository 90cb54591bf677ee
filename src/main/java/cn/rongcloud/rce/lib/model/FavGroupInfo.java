/*
 * Favourite-group record filled from server JSON. The group type is stored as a number and
 * converted through GroupInfo.GroupType on each read.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 收藏的群组：服务器的 /favgroups 数据，也存于表 t_fav_group（与 t_group 关联）。类型以数字下发。
 */
public class FavGroupInfo {

    private String id;
    private String name;
    @SerializedName("portrait_url")
    private String portraitUrl;
    /**
     * The member_count key lands in count, which getCount reads.
     */
    @SerializedName("member_count")
    private int count;
    private int type;
    @SerializedName("create_dt")
    private long createDt;
    @SerializedName("update_dt")
    private long updateDt;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Indexes GroupType by position, so 2 gives COMPANY and an out-of-range 9 gives CUSTOM.
     */
    public GroupInfo.GroupType getType() {
        return GroupInfo.GroupType.valueOf(type);
    }

    public void setType(GroupInfo.GroupType type) {
        // Stores the ordinal, so ALL becomes 3, which getType maps back to ALL.
        this.type = type.ordinal();
    }

    public long getCreateDt() {
        return createDt;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    /**
     * version can be set, but this class has no getter for it.
     */
    public void setVersion(int version) {
        this.version = version;
    }
}
