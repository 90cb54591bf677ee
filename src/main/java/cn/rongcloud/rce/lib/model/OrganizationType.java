/*
 * Maps each organization kind to a fixed int code and back; the reverse lookup scans values() in
 * declaration order.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 部门类型
 */
public enum OrganizationType {

    // 员工
    STAFF(0),
    // 部门
    DEPARTMENT(1),
    // 普通公司
    NORMAL_COMPANY(2),
    // 独立公司
    INDEPENDENT_COMPANY(3);

    int value;

    OrganizationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static OrganizationType getOrganizationType(int value) {
        for (OrganizationType divType : OrganizationType.values()) {
            if (value == divType.value) {
                return divType;
            }
        }

        // Unmatched codes such as 4 or -1 fall back to STAFF, so the lookup never returns null.
        return STAFF;
    }

}
