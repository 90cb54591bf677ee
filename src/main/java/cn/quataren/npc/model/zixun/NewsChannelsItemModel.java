/*
 * Read-only channel entry of an integer id and a name, serializable with Java serialization.
 */
package cn.quataren.npc.model.zixun;

import java.io.Serializable;

public class NewsChannelsItemModel implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
