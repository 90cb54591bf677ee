package cn.quataren.npc.model.event;

/**
 * 消息提醒页面刷新已读状态事件
 */

public class RefreshLvZhiMsgNotifyUnreadCountEvent {
}
