package cn.quataren.npc.model.event;

/**
 * 建议详情界面刷新数据
 */
public class RefreshJianyiDetailEvent {
}
