/*
 * Gson target for subscribed public services: the data array is parsed into PublicServiceInfo
 * entries, and update_dt gives the latest update time as a long.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.PublicServiceInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 已订阅的公众号及新的更新时间。
 */
public class InternalPublicServiceSubscriptionsList {

    @SerializedName("data")
    private List<PublicServiceInfo> publicServiceInfoList;
    @SerializedName("update_dt")
    private long updateDt;

    public List<PublicServiceInfo> getPublicServiceInfoList() {
        return publicServiceInfoList;
    }

    public long getUpdateDt() {
        return updateDt;
    }
}
