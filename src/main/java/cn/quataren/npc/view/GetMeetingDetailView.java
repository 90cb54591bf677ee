/*
 * Callbacks that deliver a list of MeetingInfoModel entries, or an error message.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.meeting.MeetingInfoModel;

import java.util.List;

public interface GetMeetingDetailView {

    void showResult(List<MeetingInfoModel> data);

    void onError(String error);

}
