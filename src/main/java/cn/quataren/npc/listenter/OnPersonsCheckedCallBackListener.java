/*
 * Callbacks for checking or unchecking PersonModel entries, one at a time or as a whole list, plus
 * saving their checked state.
 */
package cn.quataren.npc.listenter;

import cn.quataren.npc.model.select.PersonModel;

import java.util.List;

public interface OnPersonsCheckedCallBackListener {
    void allChecked(List<PersonModel> persons);

    void allCancelChecked(List<PersonModel> persons);

    void itemChecked(PersonModel person);

    void itemCancelChecked(PersonModel person);

    void savePersonsState(List<PersonModel> persons);
}
