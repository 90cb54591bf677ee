/*
 * Model for the work entry: an enable flag and a URL.
 */
package cn.rongcloud.rce.lib.config.model;

import android.text.TextUtils;

import cn.rongcloud.rce.lib.config.UrlHelper;

import java.util.List;

public class Work {
    private boolean enable;
    private String url;

    private List<String> urls;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getUrl() {
        // The list-based URL wins; when getConfigUrl returns null or an empty string, the single
        // url field is returned instead.
        return TextUtils.isEmpty(UrlHelper.getConfigUrl(urls)) ? url : UrlHelper.getConfigUrl(urls);
    }
}
