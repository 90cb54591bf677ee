/*
 * Receives the organization member entry for a department together with its new checked state.
 */
package cn.quataren.npc.rce.picker;

import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

/**
 * 选择部门树item改变时回调监听器
 */
public interface OnCheckDepartItemListener {
    void onCheckDepart(OrganizationMemberInfo info, boolean checked);
}
