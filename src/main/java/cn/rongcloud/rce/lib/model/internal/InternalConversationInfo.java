/*
 * Gson target for the conversation settings response: ConversationInfo entries from data, plus the
 * version number the server returns.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.ConversationInfo;

import java.util.List;

/**
 * /conversation 的结果：会话设置及新的版本号。
 */
public class InternalConversationInfo {

    private List<ConversationInfo> data;
    private long version;

    public List<ConversationInfo> getData() {
        return data;
    }

    public long getVersion() {
        return version;
    }
}
