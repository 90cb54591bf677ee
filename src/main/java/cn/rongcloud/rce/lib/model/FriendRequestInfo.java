/*
 * Friend-request record filled from server JSON. state and user_type stay numbers in the fields
 * and become enums in the getters.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 好友请求，存于表 t_friend_request。
 */
public class FriendRequestInfo {

    @SerializedName("request_id")
    private String requestId;
    private String uid;
    private String name;
    @SerializedName("portrait_url")
    private String portraitUrl;
    private String content;
    /**
     * Raw request state; getState maps it through FriendStatus, so an unknown code like 9 reads as
     * INVITED.
     */
    private int state;
    /**
     * Read flag kept as a raw int with no conversion; the read_state key matches the field name.
     */
    private int read_state;
    /**
     * Boxed Long, so a missing key leaves null instead of 0.
     */
    private Long create_dt;
    private Long update_dt;
    @SerializedName("user_type")
    private int userType;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public FriendStatus getState() {
        return FriendStatus.getFriendStatus(state);
    }

    public void setState(FriendStatus state) {
        // Stores the enum's number, so TIME_OUT becomes 4. A null argument throws
        // NullPointerException.
        this.state = state.getValue();
    }

    public int getRead_state() {
        return read_state;
    }

    public void setRead_state(int read_state) {
        this.read_state = read_state;
    }

    public Long getCreate_dt() {
        return create_dt;
    }

    public Long getUpdate_dt() {
        return update_dt;
    }

    public UserType getUserType() {
        return UserType.valueOf(userType);
    }
}
