/*
 * Immutable snapshot of one client's login state: the platform string, the parsed status and the
 * update time, all fixed by the constructor.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 某一端（platform 为 Login_Status_Mobile/Web/PC）的登录状态。
 */
public class LoginStatus {

    public enum LOGIN_STATUS {
        online, busy, left, offline;

        /**
         * 按名称匹配，未知或为空时返回 null。
         */
        public static LOGIN_STATUS fromString(String value) {
            // Matching is case-sensitive against the lower-case constant names, so "online"
            // returns online but "Online" returns null.
            for (LOGIN_STATUS status : LOGIN_STATUS.values()) {
                if (status.name().equals(value)) {
                    return status;
                }
            }
            return null;
        }
    }

    private String platform;
    private LOGIN_STATUS status;
    private long updateDt;

    public LoginStatus(String platform, LOGIN_STATUS status, long updateDt) {
        this.platform = platform;
        this.status = status;
        this.updateDt = updateDt;
    }

    public String getPlatform() {
        return platform;
    }

    public LOGIN_STATUS getStatus() {
        return status;
    }

    public long getUpdateDt() {
        return updateDt;
    }
}
