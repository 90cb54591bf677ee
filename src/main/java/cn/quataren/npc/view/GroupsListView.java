/*
 * Callbacks for a picker that loads groups and persons separately. Each list has its own result
 * method, and both share onError.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.select.GroupModel;
import cn.quataren.npc.model.select.PersonModel;

import java.util.List;

public interface GroupsListView {
    void showGroupsResult(List<GroupModel> groupModels);
    void showPersonsResult(List<PersonModel> persons);
    void onError(String error);
}
