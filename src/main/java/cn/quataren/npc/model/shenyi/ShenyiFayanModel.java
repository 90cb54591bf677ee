/*
 * Read-only list item with an id, a title, a meeting name, a begin date kept as a raw long and an
 * integer status. The class itself gives no meaning to the status values.
 */
package cn.quataren.npc.model.shenyi;

import java.io.Serializable;

public class ShenyiFayanModel implements Serializable {

    private int id;
    private String title;
    private String meetingName;
    private long beginDate;
    private int status;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public int getStatus() {
        return status;
    }

}
