/*
 * Gson-mapped settings for a public service menu: app id, update time, menu and input switches,
 * and a tree of menu items. getMenuContent turns the items back into a JSON string.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;

public class PublicServiceMenuInfo {

    /**
     * Read from the JSON key app_id; menu reads menu_content, while the unannotated fields use
     * their own names as keys.
     */
    @SerializedName("app_id")
    private String id;
    private long update_dt;
    @SerializedName("menu_content")
    private List<PublicServiceMenuItemInfo> menu;
    private boolean menu_enabled;
    private boolean input_enabled;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public long getUpdateDt() {
        return update_dt;
    }

    public void setUpdateDt(final long updateDt) {
        this.update_dt = updateDt;
    }

    public List<PublicServiceMenuItemInfo> getMenu() {
        return menu;
    }

    public void setMenu(final List<PublicServiceMenuItemInfo> menu) {
        this.menu = menu;
    }

    public boolean isMenuEnable() {
        return menu_enabled;
    }

    public void setMenuEnable(final boolean menuEnable) {
        this.menu_enabled = menuEnable;
    }

    public boolean isInputEnable() {
        return input_enabled;
    }

    public void setInputEnable(final boolean inputEnable) {
        this.input_enabled = inputEnable;
    }

    /**
     * Returns null for a null or empty menu. Otherwise it returns a JSON array with one encode()
     * object per item, in list order and with children nested; two items give a two-element array
     * string.
     */
    public String getMenuContent() {
        String result = null;
        if (menu != null && menu.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (final PublicServiceMenuItemInfo item : menu) {
                jsonArray.put(item.encode());
            }
            result = jsonArray.toString();
        }
        return result;
    }
}
