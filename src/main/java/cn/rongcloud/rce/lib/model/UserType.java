/*
 * Maps user kinds to the integers the server sends, with a lookup from an integer back to a
 * constant.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 用户类型，服务器以数字下发，由各 model 的 getter 转成枚举。
 */
public enum UserType {
    // 员工
    STAFF(0),
    // 访客
    VISITOR(1),
    // 机器人
    ROBOT(2),
    // 应用
    APPLICATION(3);

    private int value;

    UserType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 未知的值按员工处理。
     */
    public static UserType valueOf(int value) {
        // Scans the four constants in order; a value that matches none, such as -1, falls back to
        // STAFF.
        for (UserType type : UserType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return STAFF;
    }
}
