/*
 * Holds basic profile data for a non-staff user such as a robot or application, filled by Gson
 * from JSON keys such as portrait_url and user_type. The user type is kept as its wire integer and
 * converted to and from UserType in the accessors. The match range fields have setters only.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户的基本信息（机器人、应用等），存于表 t_robot；搜索时带名字的匹配范围。
 */
public class UserBasicInfo {

    private String id;
    private String name;
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("user_type")
    private int userType;
    private int matchStart;
    private int matchEnd;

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
     * Numbers that match no constant come back as STAFF, e.g. a stored 7 reads as STAFF.
     */
    public UserType getUserType() {
        return UserType.valueOf(userType);
    }

    public void setUserType(UserType userType) {
        this.userType = userType.getValue();
    }

    public void setMatchStart(int matchStart) {
        this.matchStart = matchStart;
    }

    public void setMatchEnd(int matchEnd) {
        this.matchEnd = matchEnd;
    }
}
