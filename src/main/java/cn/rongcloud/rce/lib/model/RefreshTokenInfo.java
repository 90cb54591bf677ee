/*
 * Holds one token string, filled by Gson and exposed read-only.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 刷新后的 IM token。
 */
public class RefreshTokenInfo {

    private String token;

    public String getToken() {
        return token;
    }
}
