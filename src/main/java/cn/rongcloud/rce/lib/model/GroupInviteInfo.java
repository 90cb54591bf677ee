/*
 * A single boolean with a getter and setter; it is false until set or deserialized.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 邀请入群的结果：是否需要群主审批。
 */
public class GroupInviteInfo {

    private boolean needJoinPermit;

    public boolean getNeedJoinPermit() {
        return needJoinPermit;
    }

    public void setNeedJoinPermit(boolean needJoinPermit) {
        this.needJoinPermit = needJoinPermit;
    }
}
