/*
 * Callbacks for checking or unchecking UnitModel entries, singly or in bulk; savePersonsState
 * pairs a unit name with a UnitModel list.
 */
package cn.quataren.npc.listenter;

import cn.quataren.npc.model.select.UnitModel;

import java.util.List;

public interface OnUnitsCheckedCallBackListener {
    void allChecked(List<UnitModel> units);

    void allCancelChecked(List<UnitModel> units);

    void itemChecked(UnitModel unit);

    void itemCancelChecked(UnitModel unit);

    void savePersonsState(String unitName, List<UnitModel> persons);
}
