/*
 * Callbacks a screen implements to get an ApprovalListObj result, an error message or a failure
 * message.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.approval.ApprovalListObj;

public interface ApprovalListView {
    void showResult(ApprovalListObj approvalListObj);

    void onError(String error);

    void onFailure(String error);
}
