package cn.quataren.npc.rce.picker;

import java.util.List;

/**
 * BasePickActivity implements this and refreshes its count on every change.
 */
public interface PickStaffListener {

    /**
     * 人事选中状态改变时
     * @param checkedStaffIds
     * @param changedToChecked  true: 变为选中  false：变为未选中
     */
    void onPickStaff(List<String> checkedStaffIds, boolean changedToChecked);

    /**
     * 超过最大限制
     * @param checkCnt 需要选多少人
     */
    void onPickStaffOverMaxLimit(int checkCnt);
}
