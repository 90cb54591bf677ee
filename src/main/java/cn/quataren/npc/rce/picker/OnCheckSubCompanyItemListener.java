/*
 * Receives a sub-company, as an organization member entry, together with its new checked state.
 */
package cn.quataren.npc.rce.picker;

import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

/**
 * 选择子公司时回调的接口
 */
public interface OnCheckSubCompanyItemListener {
    void onCheckSubCompany(OrganizationMemberInfo info, boolean checked);
}
