package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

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
