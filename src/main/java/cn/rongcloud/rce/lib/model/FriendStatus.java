/*
 * Maps the numeric friend-request states 0 to 4 to enum constants. Each constant keeps its number,
 * which getFriendStatus finds by scanning values().
 */
package cn.rongcloud.rce.lib.model;

/**
 * 好友请求的状态，服务器以数字下发，由 getter 转成枚举。
 */
public enum FriendStatus {
    // 我发出的邀请
    INVITE(0),
    // 收到的邀请
    INVITED(1),
    // 我已接受
    ACCEPT(2),
    // 对方已接受
    ACCEPTED(3),
    // 已过期
    TIME_OUT(4);

    private int value;

    FriendStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 未知的值按收到的邀请处理。
     */
    public static FriendStatus getFriendStatus(int value) {
        // Linear scan over the five constants; for example, 3 returns ACCEPTED.
        for (FriendStatus status : FriendStatus.values()) {
            if (status.value == value) {
                return status;
            }
        }
        return INVITED;
    }
}
