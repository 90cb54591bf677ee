/*
 * Read-only name and url pair with getters only and no code here assigning them.
 */
package cn.quataren.npc.model.meeting;

import java.io.Serializable;

public class MeetingInfoModel implements Serializable {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

}
