/*
 * A department node in a tree: children holds sub-departments of the same type, and getLayoutId
 * marks it as a depart_item row. Only the contacts and the parent link can be set from outside.
 */
package cn.quataren.npc.model.contact;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.treeview.LayoutItemType;
import java.io.Serializable;
import java.util.List;

public class DepartModel implements LayoutItemType, Serializable {

    private int id;
    /**
     * parentId stays in the serialized form, unlike departParent.
     */
    private int parentId;
    private String title;
    private List<DepartModel> children;
    private boolean select;
    /**
     * Transient, so it is null after deserialization until setContacts is called.
     */
    private transient List<ContactModel> contacts;
    /**
     * Transient like contacts and without a getter; set only through setDepartParent.
     */
    private transient DepartModel departParent;

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getTitle() {
        return title;
    }

    public List<DepartModel> getChildren() {
        return children;
    }

    public boolean isSelect() {
        return select;
    }

    public List<ContactModel> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactModel> contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getLayoutId() {
        return R.layout.depart_item;
    }

    public void setDepartParent(DepartModel departParent) {
        this.departParent = departParent;
    }

}
