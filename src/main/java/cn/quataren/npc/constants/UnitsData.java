package cn.quataren.npc.constants;

import cn.quataren.npc.model.select.UnitModel;
import cn.quataren.npc.utils.SpUtils;

import java.util.List;
import java.util.Map;

/**
 * Keys end in "_unit" so they do not collide with the SelectData keys in SpUtils.
 */
public class UnitsData {
    private static final String ALREADY_CHECKED_LIST_UNIT = "alreadyCheckedList_unit";
    private static final String TEMP_LIST_UNIT = "temp_list_unit";
    private static final String HIS_CHECKED_MAP_UNIT = "his_checked_map_unit";
    private static final String TEMP_HIS_CHECKED_MAP_UNIT = "temp_his_checked_map_unit";

    public static void setAlreadyCheckedList(List<UnitModel> unitModelList) {
        SpUtils.setDataList(ALREADY_CHECKED_LIST_UNIT, unitModelList);
    }

    public static List<UnitModel> getAlreadyCheckedList() {
        List<UnitModel> unitModelList = SpUtils.getDataList(ALREADY_CHECKED_LIST_UNIT, UnitModel.class);
        return unitModelList;
    }

    public static void setTempList(List<UnitModel> unitModelList) {
        SpUtils.setDataList(TEMP_LIST_UNIT, unitModelList);
    }

    public static List<UnitModel> getTempList() {
        List<UnitModel> unitModelList = SpUtils.getDataList(TEMP_LIST_UNIT, UnitModel.class);
        return unitModelList;
    }

    /**
     * Written with setMaps but read back with getUnitsMaps, so both must agree on the stored
     * shape.
     */
    public static void setHisCheckedMap(Map<String, List<UnitModel>> map) {
        SpUtils.setMaps(HIS_CHECKED_MAP_UNIT, map);
    }

    public static Map<String, List<UnitModel>> getHisCheckedMap() {
        Map<String, List<UnitModel>> map = SpUtils.getUnitsMaps(HIS_CHECKED_MAP_UNIT);
        return map;
    }


    /**
     * Kept under a separate key from the map above, so saving this one never replaces it.
     */
    public static void setTempHisCheckedMap(Map<String, List<UnitModel>> map) {
        SpUtils.setMaps(TEMP_HIS_CHECKED_MAP_UNIT, map);
    }

    public static Map<String, List<UnitModel>> getTempHisCheckedMap() {
        Map<String, List<UnitModel>> map = SpUtils.getUnitsMaps(TEMP_HIS_CHECKED_MAP_UNIT);
        return map;
    }
}
