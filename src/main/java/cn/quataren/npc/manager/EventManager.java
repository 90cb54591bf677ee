/*
 * Static helpers that post events on the default EventBus, so any subscriber registered there
 * receives them without the sender holding a reference to it.
 */
package cn.quataren.npc.manager;

import cn.quataren.npc.model.event.IMLoginEvent;
import cn.quataren.npc.model.event.TransmitSearchKeywordEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 统一发送event
 * */
public class EventManager {
    /**
     * 发送查询关键词
     */
    public static void transmitSearchKeyword(String keyword) {
        EventBus.getDefault().post(new TransmitSearchKeywordEvent(keyword));
    }

    /**
     * 发送IM登录事件
     * */
    public static void IMLoginEvent() {
        // The event carries no data, so subscribers react to its type alone.
        EventBus.getDefault().post(new IMLoginEvent());
    }
}
