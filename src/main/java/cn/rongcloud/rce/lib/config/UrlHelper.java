package cn.rongcloud.rce.lib.config;

import android.text.TextUtils;

import cn.rongcloud.rce.lib.TaskManager;

import java.util.List;

public class UrlHelper {
    /**
     * Returns the config url.
     * <p>
     * If the appServer address starts with "http://",
     * it will return the first "http://" address in the SDK server list.
     * <p>
     * <p>
     * If the appServer address starts with "https://",
     * it will return the first "https://" address in the SDK server list.
     * <p>
     * <p>
     * Otherwise it returns the first url in the SDK server list.
     * A trailing "/" is removed from the returned url.
     *
     * @param serviceUrlArray sdk service
     * @return String
     */
    public static String getConfigUrl(List<String> serviceUrlArray) {
        // A null or empty list yields "".
        String url = "";
        if (serviceUrlArray == null || serviceUrlArray.size() == 0) {
            return url;
        }

        // The scheme of appServer is matched case-insensitively. If no entry has the same scheme,
        // the code falls through to the next branch and finally to the first entry.
        String appServer = TaskManager.getInstance().getEabConfig().getAppServer();
        if (!TextUtils.isEmpty(appServer) && appServer.toLowerCase().startsWith("http://")) {
            for (String item : serviceUrlArray) {
                if (!TextUtils.isEmpty(item) && item.toLowerCase().startsWith("http://")) {
                    // Only one trailing "/" is removed.
                    if ("/".equals(item.substring(item.length() - 1))) {
                        url = item.substring(0, item.length() - 1);
                    } else {
                        url = item;
                    }
                    return url;
                }
            }
        }

        if (!TextUtils.isEmpty(appServer) && appServer.toLowerCase().startsWith("https://")) {
            for (String item : serviceUrlArray) {
                if (!TextUtils.isEmpty(item) && item.toLowerCase().startsWith("https://")) {
                    if ("/".equals(item.substring(item.length() - 1))) {
                        url = item.substring(0, item.length() - 1);
                    } else {
                        url = item;
                    }
                    return url;
                }
            }
        }

        // The fallback takes element 0 whatever its scheme, and that element must be non-null and
        // non-empty.
        if ("/".equals(serviceUrlArray.get(0).substring(serviceUrlArray.get(0).length() - 1))) {
            url = serviceUrlArray.get(0).substring(0, serviceUrlArray.get(0).length() - 1);
        } else {
            url = serviceUrlArray.get(0);
        }
        return url;
    }
}
