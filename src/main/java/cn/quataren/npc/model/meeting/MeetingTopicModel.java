/*
 * A topic name with its list of MeetingInfoModel attachments; show is the only field with a
 * setter.
 */
package cn.quataren.npc.model.meeting;

import java.io.Serializable;
import java.util.List;

public class MeetingTopicModel implements Serializable {

    private String name;
    private List<MeetingInfoModel> attachmentList;
    private boolean show;

    public String getName() {
        return name;
    }

    public List<MeetingInfoModel> getAttachmentList() {
        return attachmentList;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

}
