/*
 * Mutable service-account record with its menu, parsed by Gson. Type and state arrive as ints and
 * are mapped to the nested enums on each getter call. Each enum's valueOf scans its constants and
 * falls back to its 0-valued constant, so unknown codes read as PUBLIC or ENABLED. Only the text
 * fields have setters; type, state, menu and times come from JSON.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 公众号（应用）信息：服务器的 /apps 数据，也存于表 t_public_service。类型和状态以数字下发。
 */
public class PublicServiceInfo {

    /**
     * 公众号类型。
     */
    public enum Type {
        // 公众号
        PUBLIC(0),
        // 应用
        APPLICATION(1);

        private int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * For example, 1 gives APPLICATION and 7 gives PUBLIC. This overloads the built-in
         * valueOf(String), and an int argument selects this method.
         */
        public static Type valueOf(int value) {
            for (Type type : Type.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return PUBLIC;
        }
    }

    /**
     * 公众号状态。
     */
    public enum State {
        // 正常
        ENABLED(0),
        // 已停用
        DISABLED(1);

        private int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * For example, 1 gives DISABLED. Any unmatched code such as 2 reads as ENABLED, and so
         * does a missing key, which leaves the field at 0.
         */
        public static State valueOf(int value) {
            for (State state : State.values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return ENABLED;
        }
    }

    private String id;
    private String name;
    private String description;
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("home_page_url")
    private String homePageUrl;
    /**
     * Raw codes with no setters, so only Gson writes them.
     */
    private int type;
    private int state;
    /**
     * Menu object parsed from the menu key; null when that key is absent.
     */
    @SerializedName("menu")
    private PublicServiceMenuInfo menuInfo;
    @SerializedName("create_dt")
    private long createDt;
    @SerializedName("update_dt")
    private long updateDt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getHomePageUrl() {
        return homePageUrl;
    }

    public void setHomePageUrl(String homePageUrl) {
        this.homePageUrl = homePageUrl;
    }

    public Type getType() {
        return Type.valueOf(type);
    }

    public State getState() {
        return State.valueOf(state);
    }

    public PublicServiceMenuInfo getMenuInfo() {
        return menuInfo;
    }

    public long getCreateDt() {
        return createDt;
    }

    public long getUpdateDt() {
        return updateDt;
    }
}
