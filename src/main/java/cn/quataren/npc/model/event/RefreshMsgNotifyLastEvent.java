package cn.quataren.npc.model.event;

/**
 * 消息提醒页面刷新事件
 */

public class RefreshMsgNotifyLastEvent {
}
