package cn.quataren.npc.model.event;

/**
 * 意见列表界面    列表需要刷新的事件
 */
public class YianListRefreshEvent {
}
