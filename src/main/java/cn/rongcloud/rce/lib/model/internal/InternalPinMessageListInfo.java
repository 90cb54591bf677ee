/*
 * Gson target for one page of pinned messages: the data entries, the count in this page,
 * total_count across all pages and the page offset.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.PinMessageInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * /pins 的分页结果。
 */
public class InternalPinMessageListInfo {

    private List<PinMessageInfo> data;
    private int count;
    @SerializedName("total_count")
    private int totalCount;
    private int offset;

    public List<PinMessageInfo> getData() {
        return data;
    }

    public int getCount() {
        return count;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getOffset() {
        return offset;
    }
}
