/*
 * Callbacks that deliver two separate MeetingFilterModel lists, one for Ci filters and one for Jie
 * filters, plus a shared error callback.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.meeting.MeetingFilterModel;

import java.util.List;

public interface MeetingFilterView {
    void showMeetingFilterCiResult(List<MeetingFilterModel> models);

    void showMeetingFilterJieResult(List<MeetingFilterModel> models);
    void onError(String error);

}
