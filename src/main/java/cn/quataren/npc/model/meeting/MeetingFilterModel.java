/*
 * Immutable pair set once in the constructor; getters only, so an option cannot be renamed after
 * creation.
 */
package cn.quataren.npc.model.meeting;

import java.io.Serializable;

/**
 * 会议筛选项（届、次）：id 为数值，0 为全部
 */
public class MeetingFilterModel implements Serializable {

    private int id;
    private String name;

    public MeetingFilterModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
