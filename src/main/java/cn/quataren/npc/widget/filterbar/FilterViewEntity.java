/*
 * Immutable pair of the label shown in a filter list and the value sent with the request; it is
 * Serializable so it can be passed in bundles or intents.
 */
package cn.quataren.npc.widget.filterbar;

import java.io.Serializable;

/**
 * 筛选项：key是显示的文字，value是传给接口的值（如 "新稿" / "0"）
 */
public class FilterViewEntity implements Serializable {

    private String key;
    private String value;

    public FilterViewEntity(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
