/*
 * Mutable attachment record tied to its message through pinUid. It also holds the display name,
 * stored name, size, MIME type, URL and creation time. Gson maps the snake_case keys, and the
 * setters let callers build a record directly. The saved name can be set but has no getter.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * Ding 消息的附件，存于表 t_pin_attachment。
 */
public class PinAttachmentInfo {

    private String uid;
    @SerializedName("pin_uid")
    private String pinUid;
    private String name;
    @SerializedName("saved_name")
    private String savedName;
    /**
     * Kept as a long, so values above Integer.MAX_VALUE still fit.
     */
    private long size;
    @SerializedName("mime_type")
    private String mimeType;
    /**
     * The JSON key url maps to attachUrl. Renaming the Java field keeps the mapping, but changing
     * the annotation string stops existing payloads from filling it.
     */
    @SerializedName("url")
    private String attachUrl;
    @SerializedName("create_dt")
    private long createTime;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSavedName(String savedName) {
        this.savedName = savedName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
