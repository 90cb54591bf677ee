/*
 * Callbacks that deliver a list of UnitModel entries, or an error message.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.select.UnitModel;

import java.util.List;

public interface UnitsListView {
    void showUnitsResult(List<UnitModel> units);
    void onError(String error);

}
