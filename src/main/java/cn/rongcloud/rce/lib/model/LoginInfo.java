/*
 * Login response parsed by Gson, holding the staff profile, a raw user-type int, a connection
 * token, a password-security number and per-client login states. The outer fields have getters
 * only, so their values come from JSON. The nested entity has a full constructor and setters for
 * value and update time, so callers can change a single state in place.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * /user/login 的结果：token 为 IM 的连接 token。
 */
public class LoginInfo {

    @SerializedName("staff_info")
    private StaffInfo staffInfo;
    /**
     * Converted through UserType.valueOf on every call to getUserType.
     */
    @SerializedName("user_type")
    private int userType;
    private String token;
    /**
     * Returned as a raw int; this class does not interpret it.
     */
    @SerializedName("pwd_security")
    private int pwdSecurity;
    @SerializedName("login_status")
    private List<LoginStatusEntity> loginStatus;

    public StaffInfo getStaffInfo() {
        return staffInfo;
    }

    public UserType getUserType() {
        return UserType.valueOf(userType);
    }

    public String getToken() {
        return token;
    }

    public int getPwdSecurity() {
        return pwdSecurity;
    }

    public List<LoginStatusEntity> getLoginStatus() {
        return loginStatus;
    }

    /**
     * 各端的在线状态，title 为 Login_Status_Mobile/Web/PC，value 为状态名（online、offline 等）。
     */
    public static class LoginStatusEntity {
        /**
         * Type and target ID are set by the constructor or by Gson but have no getters.
         */
        private int type;
        @SerializedName("target_id")
        private String targetId;
        private String title;
        private String value;
        @SerializedName("update_dt")
        private long updateDt;

        public LoginStatusEntity(int type, String targetId, String title, String value, long updateDt) {
            this.type = type;
            this.targetId = targetId;
            this.title = title;
            this.value = value;
            this.updateDt = updateDt;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public long getUpdateDt() {
            return updateDt;
        }

        public void setUpdateDt(long updateDt) {
            this.updateDt = updateDt;
        }
    }
}
