/*
 * Mutable comment record linked to its message by pinUid and to a parent by parentUid, holding the
 * author, text and time; Gson maps the snake_case keys.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * Ding 消息的回复，存于表 t_pin_comment。
 */
public class PinCommentInfo {

    private String uid;
    @SerializedName("pin_uid")
    private String pinUid;
    @SerializedName("publisher_uid")
    private String publisherUid;
    /**
     * Raw reference to the parent; stays null when the JSON omits parent_uid.
     */
    @SerializedName("parent_uid")
    private String parentUid;
    private String content;
    /**
     * JSON create_dt lands in commentTime through this annotation, so the accessor names differ
     * from the key.
     */
    @SerializedName("create_dt")
    private long commentTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPinUid() {
        return pinUid;
    }

    public void setPinUid(String pinUid) {
        this.pinUid = pinUid;
    }

    public String getPublisherUid() {
        return publisherUid;
    }

    public void setPublisherUid(String publisherUid) {
        this.publisherUid = publisherUid;
    }

    public String getParentUid() {
        return parentUid;
    }

    public void setParentUid(String parentUid) {
        this.parentUid = parentUid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }
}
