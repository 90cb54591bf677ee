/*
 * Built with only the friend flag. Staff info, status, content and request id start null and are
 * filled by setters; this class has no getters.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 与某个用户的好友关系：是否为好友、其员工信息，以及非好友时本地保存的好友请求。
 */
public class FriendRelationship {

    /**
     * Fixed at construction; no setter changes it.
     */
    private boolean isFriend;
    private StaffInfo staffInfo;
    private FriendStatus status;
    private String content;
    private String requestId;

    public FriendRelationship(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public void setStaffInfo(StaffInfo staffInfo) {
        this.staffInfo = staffInfo;
    }

    public void setStatus(FriendStatus status) {
        this.status = status;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
