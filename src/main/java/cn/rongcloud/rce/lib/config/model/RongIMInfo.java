/*
 * Gson fills the app key and three server URL lists from snake_case keys. Each server getter
 * passes the whole list to UrlHelper.getConfigUrl on every call, so the choice is recomputed each
 * time and never stored in a field.
 */
package cn.rongcloud.rce.lib.config.model;

import cn.rongcloud.rce.lib.config.UrlHelper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * IM 的配置：app key 及导航、媒体、统计服务器的地址列表（取与应用服务器协议相同的第一个）。
 */
public class RongIMInfo {

    @SerializedName("app_key")
    private String appKey;
    @SerializedName("navi_urls")
    private List<String> naviUrls;
    @SerializedName("media_urls")
    private List<String> mediaUrls;
    @SerializedName("stats_urls")
    private List<String> statsUrls;

    public String getAppKey() {
        return appKey;
    }

    public String getNaviServer() {
        return UrlHelper.getConfigUrl(naviUrls);
    }

    public String getMediaServer() {
        return UrlHelper.getConfigUrl(mediaUrls);
    }

    public String getStatsServer() {
        return UrlHelper.getConfigUrl(statsUrls);
    }
}
