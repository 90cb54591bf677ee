// Stand-in for the IM SDK: the menu of a public service, built from its JSON array of items.
package io.rong.imlib.model;

import org.json.JSONArray;

public class PublicServiceMenu {
    private final JSONArray items;

    public PublicServiceMenu(JSONArray items) {
        this.items = items == null ? new JSONArray() : items;
    }

    public JSONArray getMenuItems() {
        return items;
    }
}
