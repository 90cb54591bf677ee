/*
 * Address book payload holding a department list and a map from string keys to contact lists, both
 * exposed through plain getters and setters.
 */
package cn.quataren.npc.model.contact;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AddressBookObj implements Serializable {
    /**
     * 二维数组的分组
     */
    private List<DepartModel> deps;
    private Map<String, List<ContactModel>> depuser;

    public Map<String, List<ContactModel>> getDepuser() {
        return depuser;
    }

    /**
     * Stores the given map itself, so later changes to it by the caller show through getDepuser.
     */
    public void setDepuser(Map<String, List<ContactModel>> depuser) {
        this.depuser = depuser;
    }

    public List<DepartModel> getDeps() {
        return deps;
    }

    public void setDeps(List<DepartModel> deps) {
        this.deps = deps;
    }
}
