/*
 * Callbacks that deliver a MeetingSignInObj result, an error message or a failure message.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.meeting.MeetingSignInObj;

/**
 * 会议签到列表
 */

public interface MeetingSigninListView {
    void showResult(MeetingSignInObj meetingSignInObj);

    void onError(String error);

    void onFailure(String error);
}
