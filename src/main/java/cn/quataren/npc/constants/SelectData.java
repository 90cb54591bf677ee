package cn.quataren.npc.constants;

import cn.quataren.npc.model.select.PersonModel;
import cn.quataren.npc.utils.SpUtils;

import java.util.List;
import java.util.Map;

/**
 * Values are saved through SpUtils under fixed keys rather than held in memory. Every key must
 * stay distinct, or one list overwrites another.
 */
public class SelectData {
    private static final String LX_DB = "lingxianDaibiao";
    private static final String ALREADY_CHECKED_LIST = "alreadyCheckedList";
    private static final String TEMP_LIST = "temp_list";
    private static final String HIS_CHECKED_MAP = "his_checked_map";
    private static final String GO_CHECKED_LIST = "go_checked_list";

    public static void setLX_DB(PersonModel personModel) {
        SpUtils.setObject(LX_DB, personModel);
    }

    public static PersonModel getLX_DB() {
        return SpUtils.getObject(LX_DB, PersonModel.class);
    }

    public static void setAlreadyCheckedList(List<PersonModel> personModelList) {
        SpUtils.setDataList(ALREADY_CHECKED_LIST, personModelList);
    }

    public static List<PersonModel> getAlreadyCheckedList() {
        List<PersonModel> personModelList = SpUtils.getDataList(ALREADY_CHECKED_LIST, PersonModel.class);
        return personModelList;
    }

    public static void setTempList(List<PersonModel> personModelList) {
        SpUtils.setDataList(TEMP_LIST, personModelList);
    }

    public static List<PersonModel> getTempList() {
        List<PersonModel> personModelList = SpUtils.getDataList(TEMP_LIST, PersonModel.class);
        return personModelList;
    }

    /**
     * Written with setMaps but read back with getPersonModelMaps, so both must agree on the stored
     * shape.
     */
    public static void setHisCheckedMap(Map<String, List<PersonModel>> map) {
        SpUtils.setMaps(HIS_CHECKED_MAP, map);
    }

    public static Map<String, List<PersonModel>> getHisCheckedMap() {
        Map<String, List<PersonModel>> map = SpUtils.getPersonModelMaps(HIS_CHECKED_MAP);
        return map;
    }


    /**
     * The stored key is "go_checked_list", not a name containing "temp". Keep this setter and
     * getTempCheckedList on the same key.
     */
    public static void setTempCheckedList(List<PersonModel> personModelList) {
        SpUtils.setDataList(GO_CHECKED_LIST, personModelList);
    }

    public static List<PersonModel> getTempCheckedList() {
        List<PersonModel> personModelList = SpUtils.getDataList(GO_CHECKED_LIST, PersonModel.class);
        return personModelList;
    }
}
