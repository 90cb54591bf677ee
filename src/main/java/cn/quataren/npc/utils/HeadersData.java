/*
 * Builds the HTTP headers for each request: fixed client, version and platform values, plus the
 * token and sendParam read from UserManager on every call.
 */
package cn.quataren.npc.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * header data
 */

public class HeadersData {
    public static Map<String, String> getHeaders(Context context){
        Map<String, String> headers = new HashMap<>();
        headers.put("ua", "renda_android");
        headers.put("version", "1.5");
        headers.put("os", "android");
        headers.put("token", UserManager.getToken());
        headers.put("sendParam", UserManager.getSendParam());
        return headers;
    }
}
