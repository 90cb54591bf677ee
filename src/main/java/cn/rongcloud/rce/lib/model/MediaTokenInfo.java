package cn.rongcloud.rce.lib.model;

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
