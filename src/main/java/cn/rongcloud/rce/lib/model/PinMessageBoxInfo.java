/*
 * Write-only page holder: a message list plus count, total, offset and a flag telling whether it
 * came from the server. No getters are defined here.
 */
package cn.rongcloud.rce.lib.model;

import java.util.List;

/**
 * 一页 Ding 消息及分页信息。
 */
public class PinMessageBoxInfo {

    /**
     * Stored by reference; setPinMessageInfos does not copy the list.
     */
    private List<PinMessageInfo> pinMessageInfos;
    private int count;
    private int totalCount;
    private int offset;
    private boolean fromServer;

    public void setPinMessageInfos(List<PinMessageInfo> pinMessageInfos) {
        this.pinMessageInfos = pinMessageInfos;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }
}
