/*
 * A node in a public service menu tree; Gson reads its child nodes from the children key, and
 * encode turns the node back into JSON by walking the tree recursively.
 */
package cn.rongcloud.rce.lib.model;

import android.text.TextUtils;

import cn.rongcloud.rce.lib.log.RceLog;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicServiceMenuItemInfo {

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    private String id;
    private String name;
    private String url;
    private int type;

    @SerializedName("children")
    private List<PublicServiceMenuItemInfo> subMenuItems;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public List<PublicServiceMenuItemInfo> getSubMenuItems() {
        return subMenuItems;
    }

    public void setSubMenuItems(final List<PublicServiceMenuItemInfo> subMenuItems) {
        this.subMenuItems = subMenuItems;
    }

    /**
     * A null or empty id, name or url is written as an empty string, and type is written as is.
     * The children key is added only when the list has items, each encoded by this same method, so
     * nesting depth in the output follows the item tree.
     */
    public JSONObject encode() {
        final JSONObject object = new JSONObject();
        try {
            object.put("id", TextUtils.isEmpty(id) ? "" : id);
            object.put("name", TextUtils.isEmpty(name) ? "" : name);
            object.put("url", TextUtils.isEmpty(url) ? "" : url);
            object.put("type", type);

            if (subMenuItems != null && subMenuItems.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (final PublicServiceMenuItemInfo item : subMenuItems) {
                    jsonArray.put(item.encode());
                }
                object.put("children", jsonArray);
            }
        } catch (final JSONException e) {
            RceLog.d(TAG, "JSONException while encode");
        }
        return object;
    }
}
