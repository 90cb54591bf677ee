/*
 * Read-only id and name pair with getters only.
 */
package cn.quataren.npc.model.meeting;

import java.io.Serializable;

public class MeetingThemeModel implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
