/*
 * Immutable id and display-name pair. With no equals override, two items are equal only when they
 * are the same object.
 */
package cn.quataren.npc.rce.contactx.portal;

/**
 * 通讯录首页的部门条目：部门 id 和显示的名称。
 */
public class ContactDepartItemInfo {
    private String id;
    private String displayName;

    public ContactDepartItemInfo(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
