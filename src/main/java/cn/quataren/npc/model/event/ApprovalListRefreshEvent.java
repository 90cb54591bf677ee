package cn.quataren.npc.model.event;

/**
 *
 *  审批列表界面    列表需要刷新的事件
 */
public class ApprovalListRefreshEvent {
}
