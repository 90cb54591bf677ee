/*
 * Read-only pair of an integer id and a name, serializable with Java serialization.
 */
package cn.quataren.npc.model.select;

import java.io.Serializable;

public class GroupModel implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
