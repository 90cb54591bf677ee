/*
 * A single member record that can be shown in the tree list through getLayoutId and read through
 * the Contact interface. Every field except the parent link is private with a getter and a setter;
 * the parent link has only a setter.
 */
package cn.quataren.npc.model.contact;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.treeview.LayoutItemType;
import java.io.Serializable;

public class ContactModel implements Contact, LayoutItemType, Serializable {

    private int id;
    /**
     * Kept separately from parent, so the department id survives serialization where the parent
     * reference does not.
     */
    private int depId;
    private String userName;
    private String phone;
    private String headImage;
    private String duty;
    private String relation;
    private String sortLetters;
    /**
     * Transient: excluded from serialization and null after deserialization until setParent is
     * called again.
     */
    private transient DepartModel parent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDepId() {
        return depId;
    }

    public void setDepId(int depId) {
        this.depId = depId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    @Override
    public int getLayoutId() {
        // Contact rows return contact_item while DepartModel returns depart_item, so the two kinds
        // differ by layout id.
        return R.layout.contact_item;
    }

    public void setParent(DepartModel parent) {
        this.parent = parent;
    }

}
