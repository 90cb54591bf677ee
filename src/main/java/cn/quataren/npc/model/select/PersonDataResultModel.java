/*
 * Process-wide holder for person-selection state: the already-checked people, the checked state
 * across all people, and people grouped under string keys. Every caller that goes through
 * getInstance shares the same three collections until setInstance replaces the holder.
 */
package cn.quataren.npc.model.select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonDataResultModel {

    private static PersonDataResultModel instance;

    /**
     * Creates the instance lazily on first call. After setInstance(null), the next call creates a
     * fresh, empty one.
     */
    public static PersonDataResultModel getInstance() {
        if (instance == null) {
            instance = new PersonDataResultModel();
        }
        return instance;
    }

    public static void setInstance(PersonDataResultModel instance) {
        PersonDataResultModel.instance = instance;
    }

    /**
     * 得到已选人员
     */
    private List<PersonModel> alreadyCheckedList = new ArrayList<>();

    /**
     * 得到全部人员中的选中状态
     */
    private List<PersonModel> checkedStateList = new ArrayList<>();

    /**
     * 得到分组后的map
     */
    private Map<String, List<PersonModel>> personModelMap = new HashMap<>();

    public List<PersonModel> getAlreadyCheckedList() {
        return alreadyCheckedList;
    }

    public void setAlreadyCheckedList(List<PersonModel> alreadyCheckedList) {
        this.alreadyCheckedList = alreadyCheckedList;
    }

    public List<PersonModel> getCheckedStateList() {
        return checkedStateList;
    }

    public void setCheckedStateList(List<PersonModel> checkedStateList) {
        this.checkedStateList = checkedStateList;
    }

    public Map<String, List<PersonModel>> getPersonModelMap() {
        return personModelMap;
    }

    public void setPersonModelMap(Map<String, List<PersonModel>> personModelMap) {
        this.personModelMap = personModelMap;
    }

    /**
     * Protected, so outside the package and subclasses, instances come only from getInstance or
     * setInstance.
     */
    protected PersonDataResultModel(){

    }

}
