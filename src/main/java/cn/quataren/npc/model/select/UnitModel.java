/*
 * Node of a unit tree: an id, a title and child nodes of the same type, plus two independent flags
 * that callers set per node.
 */
package cn.quataren.npc.model.select;

import java.io.Serializable;
import java.util.List;

public class UnitModel implements Serializable {

    private int id;
    private String title;
    /**
     * Not assigned anywhere in this class, so code walking the tree must allow null.
     */
    private List<UnitModel> children;
    private boolean checked;
    private boolean otherChecked;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<UnitModel> getChildren() {
        return children;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isOtherChecked() {
        return otherChecked;
    }

    public void setOtherChecked(boolean otherChecked) {
        this.otherChecked = otherChecked;
    }

}
