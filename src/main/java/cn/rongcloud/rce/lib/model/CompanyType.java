/*
 * Maps the server's numeric company type to an enum and back. Each constant keeps its number,
 * which getCompanyType finds by a linear scan over values().
 */
package cn.rongcloud.rce.lib.model;

/**
 * 公司类型，服务器以数字下发，由 getter 转成枚举。
 */
public enum CompanyType {
    // 普通公司（子公司）
    NORMAL(0),
    // 独立公司
    INDEPENDENT(1);

    private int value;

    CompanyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 未知的值按普通公司处理。
     */
    public static CompanyType getCompanyType(int value) {
        for (CompanyType type : CompanyType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NORMAL;
    }
}
