/*
 * Immutable carrier of one int event code, fixed at construction and read through getEventCode.
 */
package cn.quataren.npc.model.event;

/**
 * 附件选择变化的事件：eventCode 1 表示选中的文件有增减
 */
public class FileEventCenter {

    private int eventCode;

    public FileEventCenter(int eventCode) {
        this.eventCode = eventCode;
    }

    public int getEventCode() {
        return eventCode;
    }
}
