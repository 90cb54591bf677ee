/*
 * Read-only holder for the created group's id, with no setter.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 创建群组的结果：新群的 ID。
 */
public class CreateGroupResultInfo {

    private String id;

    public String getId() {
        return id;
    }
}
