package cn.quataren.npc.model.event;

/**
 * IM登录事件
 * */
public class IMLoginEvent {
}
