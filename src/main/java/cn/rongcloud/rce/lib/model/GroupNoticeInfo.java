/*
 * Read-only notice data: Gson fills the fields by reflection because there are no setters, mapping
 * create_dt to createTime and creator_id to creatorId.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 群公告：内容、发布时间与发布人。
 */
public class GroupNoticeInfo {

    private String content;
    @SerializedName("create_dt")
    private long createTime;
    @SerializedName("creator_id")
    private String creatorId;

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreatorId() {
        return creatorId;
    }
}
