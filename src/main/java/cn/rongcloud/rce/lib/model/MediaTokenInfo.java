/*
 * Read-only upload credentials filled by Gson from keys named token, server and domain, with no
 * setters and no validation.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 上传文件的凭证：token、上传服务器 server 与下载域名 domain。
 */
public class MediaTokenInfo {

    private String token;
    private String server;
    private String domain;

    public String getToken() {
        return token;
    }

    public String getServer() {
        return server;
    }

    public String getDomain() {
        return domain;
    }
}
