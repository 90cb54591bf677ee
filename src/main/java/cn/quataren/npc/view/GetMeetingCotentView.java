/*
 * Callbacks that deliver a single MeetingModel, or an error message when loading fails.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.meeting.MeetingModel;

public interface GetMeetingCotentView {

    void showResult(MeetingModel meetingModel);

    void onError(String error);

}
