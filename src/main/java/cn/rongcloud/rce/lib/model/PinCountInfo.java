/*
 * Single count parsed by Gson; stays 0 when the JSON has no count key.
 */
package cn.rongcloud.rce.lib.model;

/**
 * Ding 消息的计数。
 */
public class PinCountInfo {

    private int count;

    public int getCount() {
        return count;
    }
}
