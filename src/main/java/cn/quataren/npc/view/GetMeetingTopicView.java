/*
 * Callbacks that deliver a list of MeetingTopicModel entries, or an error message.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.meeting.MeetingTopicModel;

import java.util.List;

public interface GetMeetingTopicView {

    void showResult(List<MeetingTopicModel> data);

    void onError(String error);

}
