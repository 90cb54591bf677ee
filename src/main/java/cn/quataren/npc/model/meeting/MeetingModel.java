/*
 * Read-only record of one meeting: identity, name, begin and end times as longs, place and text
 * fields, with getters only.
 */
package cn.quataren.npc.model.meeting;

import java.io.Serializable;

public class MeetingModel implements Serializable {

    private int id;
    private String name;
    private long beginDate;
    private long endDate;
    private String address;
    private String compere;
    /**
     * An int user id, unlike compere, which is a free string.
     */
    private int createUser;
    private String meetingAgenda;
    private String meetingSchedule;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getAddress() {
        return address;
    }

    public String getCompere() {
        return compere;
    }

    public int getCreateUser() {
        return createUser;
    }

    public String getMeetingAgenda() {
        return meetingAgenda;
    }

    public String getMeetingSchedule() {
        return meetingSchedule;
    }

}
