package cn.quataren.npc.model.event;

/**
 * 意见详情界面刷新数据
 */
public class RefreshYianDetailEvent {
}
