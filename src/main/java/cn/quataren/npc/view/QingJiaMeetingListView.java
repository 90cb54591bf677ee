/*
 * Callbacks that deliver a MeetingListObj result, an error message or a failure message.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.meeting.MeetingListObj;

/**
 * 会议请假列表
 */

public interface QingJiaMeetingListView {
    void showResult(MeetingListObj meetingListObj);

    void onError(String error);

    void onFailure(String error);
}
