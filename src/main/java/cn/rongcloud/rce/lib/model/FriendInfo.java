/*
 * Read-only friend record as deserialized, with user_type converted through UserType on each read.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 好友信息，存于表 t_friends（与 t_staff 关联）。
 */
public class FriendInfo {

    private String id;
    private String name;
    @SerializedName("portrait_url")
    private String portraitUrl;
    private String tel;
    /**
     * Raw number that getUserType passes to UserType.valueOf.
     */
    @SerializedName("user_type")
    private int userType;
    /**
     * The timestamps are boxed Long, so a missing key leaves null rather than 0, and unboxing that
     * null throws NullPointerException.
     */
    private Long create_dt;
    private Long update_dt;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getTel() {
        return tel;
    }

    public UserType getUserType() {
        return UserType.valueOf(userType);
    }

    public Long getCreate_dt() {
        return create_dt;
    }

    public Long getUpdate_dt() {
        return update_dt;
    }
}
