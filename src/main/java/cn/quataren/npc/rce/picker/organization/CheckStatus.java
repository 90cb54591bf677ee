package cn.quataren.npc.rce.picker.organization;

/**
 * Check state of a picker row or of the select-all box.
 */
public enum CheckStatus {
    CHECKED,//全选
    PART_CHECKED,//半选
    UN_CHECKABLE,//灰色全选（不可操作）
    PART_UNCHECKABLE,//灰色半选（不可操作）
    UN_CHECKED,//未选
    DISABLED,//无权限（禁用）
}
