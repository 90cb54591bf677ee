/*
 * Holds five optional MessageNotifyObj.ContentBean slots, one per category, each read through its
 * own getter.
 */
package cn.quataren.npc.model.notify;

import java.io.Serializable;

/**
 * 各类通知的最新一条（没有时为 null）
 */
public class MessageNotifyLastObj implements Serializable {

    /**
     * Reuses the list entry type, so each slot has the same fields as an item in
     * MessageNotifyObj's content.
     */
    private MessageNotifyObj.ContentBean jianyi;
    private MessageNotifyObj.ContentBean yian;
    private MessageNotifyObj.ContentBean lvzhi;
    private MessageNotifyObj.ContentBean huiyi;
    private MessageNotifyObj.ContentBean tongzhi;

    public MessageNotifyObj.ContentBean getJianyi() {
        return jianyi;
    }

    public MessageNotifyObj.ContentBean getYian() {
        return yian;
    }

    public MessageNotifyObj.ContentBean getLvzhi() {
        return lvzhi;
    }

    public MessageNotifyObj.ContentBean getHuiyi() {
        return huiyi;
    }

    public MessageNotifyObj.ContentBean getTongzhi() {
        return tongzhi;
    }

}
