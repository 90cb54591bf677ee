/*
 * Callbacks that deliver a MessageNotifyObj result, an error message or a failure message.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.notify.MessageNotifyObj;

/**
 * 消息通知
 */

public interface MessageNotifyView {
    void showResult(MessageNotifyObj messageNotifyObj);

    void onError(String error);

    void onFailure(String error);
}
