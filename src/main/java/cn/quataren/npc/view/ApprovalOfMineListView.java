/*
 * Callbacks for the approval-of-mine screen: an ApprovalListObj result, an error message or a
 * failure message.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.approval.ApprovalListObj;

public interface ApprovalOfMineListView {
    void showResult(ApprovalListObj approvalListObj);

    void onError(String error);

    void onFailure(String error);
}
