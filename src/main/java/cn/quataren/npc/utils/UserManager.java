/*
 * Keeps the logged-in user as one Gson JSON string under the SharedPreferences key "login_info"
 * and exposes getters for its fields. Every getter re-reads and re-parses that string through
 * getUserBean, so there is no in-memory cache and a saveUserInfo or clearLoginInfo call is visible
 * to the next read. When no user is stored, getters return "" for text, -1 for numbers and null
 * for the status. Getters that read site data fall back the same way when getSiteDto returns null.
 */
package cn.quataren.npc.utils;

import cn.quataren.npc.model.user.UserBean;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;

public class UserManager {

    /**
     * An empty stored string makes Gson return null; malformed JSON is caught and logged, and also
     * yields null.
     */
    public static UserBean getUserBean() {
        UserBean bean = null;
        String user = SPUtils.getInstance().getString("login_info", "");
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(user, UserBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static String getToken() {
        UserBean userBean = getUserBean();
        if (userBean == null) {
            return "";
        }
        // The bean exists but its token field may itself be null; only a missing bean maps to "".
        return userBean.getToken();
    }

    public static String getLevel() {
        UserBean userBean = getUserBean();
        if (userBean == null) {
            return "";
        }
        UserBean.SiteBean siteDto = userBean.getSiteDto();
        if (siteDto == null){
            return "";
        }
        // Concatenating with "" turns the level into text, for example 3 becomes "3".
        return siteDto.getLevel()+"";
    }

    public static String getFirstDepId() {
        UserBean userBean = getUserBean();
        if (userBean == null) {
            return "";
        }
        UserBean.SiteBean siteDto = userBean.getSiteDto();
        if (siteDto == null){
            return "";
        }
        return siteDto.getFirstDepId()+"";
    }

    public static String getSendParam() {
        UserBean userBean = getUserBean();
        if (userBean == null) {
            return "";
        }
        UserBean.SiteBean siteDto = userBean.getSiteDto();
        if (siteDto == null){
            return "";
        }
        // Unlike level and firstDepId, this value is returned as stored and is not converted to
        // text.
        return siteDto.getSendParam();
    }

    public static int getDepId() {
        UserBean userBean = getUserBean();
        if (userBean == null) {
            // -1 marks "no user stored" for integer fields; callers must not treat it as a real
            // id.
            return -1;
        }
        return userBean.getDepId();
    }

    public static int getFirstDep() {
        UserBean userBean = getUserBean();
        if (userBean == null) {
            return -1;
        }
        UserBean.SiteBean siteDto = userBean.getSiteDto();
        if (siteDto == null){
            return -1;
        }
        return siteDto.getFirstDep();
    }

    /**
     * Reads the same token field as getToken, so both return identical values.
     */
    public static String getIMToken() {
        UserBean userBean = getUserBean();
        if (userBean == null) {
            return "";
        }
        return userBean.getToken();
    }

    public static int getUserId() {
        UserBean userBean = getUserBean();
        if (userBean == null) {
            return -1;
        }
        return userBean.getId();
    }

    public static int getRelationId() {
        UserBean userBean = getUserBean();
        if (userBean == null) {
            return -1;
        }
        return userBean.getRelationId();
    }

    public static String getUserName() {
        UserBean userBean = getUserBean();
        if (userBean == null) {
            return "";
        }
        return userBean.getUserName();
    }

    public static String getLoginName() {
        UserBean userBean = getUserBean();
        if (userBean == null) {
            return "";
        }
        return userBean.getLoginName();
    }

    public static String getPhone() {
        UserBean userBean = getUserBean();
        if (userBean == null) {
            return "";
        }
        return userBean.getPhone();
    }

    public static String getUserIcon() {
        UserBean userBean = getUserBean();
        if (userBean == null) {
            return "";
        }
        return userBean.getHeadImage();
    }

    public static int getUserType() {
        UserBean userBean = getUserBean();
        if (userBean == null) {
            return -1;
        }
        UserBean.SiteBean siteDto = userBean.getSiteDto();
        if (siteDto == null){
            return -1;
        }
        return siteDto.getUserType();
    }

    public static UserBean.StatusBean getUserStatus() {
        UserBean userBean = getUserBean();
        if (userBean == null) {
            return null;
        }
        return userBean.getStatus();
    }

    /**
     * Replaces the whole stored record; if serialisation throws, the error is only logged and the
     * previous value stays in place.
     */
    public static void saveUserInfo(UserBean bean) {
        try {
            Gson gson = new Gson();
            String user = gson.toJson(bean);
            SPUtils.getInstance().put("login_info", user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearLoginInfo() {
        // Writes "" instead of removing the key; getUserBean then parses to null, so isLogin
        // becomes false.
        SPUtils.getInstance().put("login_info", "");
    }

    /**
     * Only checks that a record parses to a bean, not that it holds a token or id.
     */
    public static boolean isLogin() {
        UserBean info = getUserBean();
        return info != null;
    }

}
