package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户类型，服务器以数字下发。
 */
public enum UserType {
    // 员工
    @SerializedName("0")
    STAFF(0),
    // 访客
    @SerializedName("1")
    VISITOR(1),
    // 机器人
    @SerializedName("2")
    ROBOT(2),
    // 应用
    @SerializedName("3")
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
        for (UserType type : UserType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return STAFF;
    }
}
