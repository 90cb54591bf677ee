/*
 * Narrows RCE search and selection results to entries found in the address book that SpUtils
 * returns under the key AddressBookObj, and returns an empty list when none is loaded. Staff and
 * selection entries match a ContactModel id written as decimal text. Department entries match "d"
 * followed by a top-level DepartModel id. Each method reloads the address book on every call and
 * loops over it in the outer loop, so output order follows the address book rather than the input.
 */
package cn.quataren.npc.rce;

import android.util.Log;

import cn.quataren.npc.model.contact.AddressBookObj;
import cn.quataren.npc.model.contact.ContactModel;
import cn.quataren.npc.model.contact.DepartModel;
import cn.quataren.npc.rce.ui.group.SelectedContactInfo;
import cn.quataren.npc.utils.SpUtils;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every method is static and independent, and no state is shared between calls.
 */
public class FilterStaffUtils {
    public static List<SearchStaffInfo> handlerFilterStaff(List<SearchStaffInfo> contactList) {
        List<SearchStaffInfo> newStaffInfoList = new ArrayList<>();
        AddressBookObj departContactObject = SpUtils.getObject("AddressBookObj", AddressBookObj.class);
        if (departContactObject != null) {
            Map<String, List<ContactModel>> depUserMap = departContactObject.getDepuser();
            List<ContactModel> allUserContainer = new ArrayList<>();
            // Merges every department's member list into one list, skipping departments mapped to
            // null.
            for (Map.Entry<String, List<ContactModel>> entry : depUserMap.entrySet()) {
                Log.d("xk", "Key = " + entry.getKey() + ", Value = " + entry.getValue());
                if (entry.getValue() != null) {
                    allUserContainer.addAll(entry.getValue());
                }
            }
            // Compares every contact against every result. Example: ContactModel id 1024 keeps a
            // SearchStaffInfo with id "1024". A contact listed under two departments adds that
            // result twice.
            for (int i = 0; i < allUserContainer.size(); i++) {
                Log.d("xk", "联系人：     " + allUserContainer.get(i).getId() + "      " + allUserContainer.get(i).getUserName());
                for (int j = 0; j < contactList.size(); j++) {
                    if (("" + allUserContainer.get(i).getId()).equals(contactList.get(j).getId())) {
                        newStaffInfoList.add(contactList.get(j));
                        Log.d("xk", allUserContainer.get(i).getId() + "    一致：  " + contactList.get(j).getId());
                    }
                }
            }
            Log.d("xk", "   --------------------------------  ");
            for (SearchStaffInfo model : newStaffInfoList) {
                Log.d("xk", model.getId() + "     " + model.getName() + "    " + model.getDepartName());
            }
        }
        return newStaffInfoList;
    }


    public static List<SearchOrganizationInfo> handlerFilerOrganizationInfo(List<SearchOrganizationInfo> searchOrganizationInfoList) {
        AddressBookObj departContactObject = SpUtils.getObject("AddressBookObj", AddressBookObj.class);
        List<SearchOrganizationInfo> organizationList = new ArrayList<>();
        if (departContactObject != null) {
            List<DepartModel> deps = departContactObject.getDeps();
            for (int i = 0; i < deps.size(); i++) {
                Log.d("xk", "我的组织架构：     " + deps.get(i).getId() + "      " + deps.get(i).getTitle());
                for (int j = 0; j < searchOrganizationInfoList.size(); j++) {
                    // Unlike the same-named filter in FilterModelUtils, the prefix here is "d":
                    // department id 7 matches "d7", not "p7".
                    if (("d" + deps.get(i).getId()).equals(searchOrganizationInfoList.get(j).getId())) {
                        organizationList.add(searchOrganizationInfoList.get(j));
                        Log.d("xk", "一致：  " + searchOrganizationInfoList.get(j).getId());
                    }
                }
            }


            for (SearchOrganizationInfo model : organizationList) {
                Log.d("xk", "getName:   " + model.getName());
            }

        }
        Log.d("xk", "-------------------------------------------------");
        return organizationList;
    }

    /**
     * Keeps only entries whose id is "d" plus a top-level department id. An entry with a plain
     * numeric staff id can never equal such a string, so it is dropped.
     */
    public static List<OrganizationMemberInfo> handlerFilerOrganizationMemberInfo(List<OrganizationMemberInfo> list) {
        AddressBookObj departContactObject = SpUtils.getObject("AddressBookObj", AddressBookObj.class);
        List<OrganizationMemberInfo> organizationList = new ArrayList<>();
        if (departContactObject != null) {
            List<DepartModel> deps = departContactObject.getDeps();
            for (int i = 0; i < deps.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (("d" + deps.get(i).getId()).equals(list.get(j).getId())) {
                        organizationList.add(list.get(j));
                    }
                }
            }
            for (OrganizationMemberInfo info : organizationList) {
            }
        }
        return organizationList;
    }


    /**
     * Applies the same rule as handlerFilterStaff to SelectedContactInfo. The output follows
     * address-book order, and an entry matched by two contacts is added twice.
     */
    public static List<SelectedContactInfo> handlerFilerSelectedContactInfo(List<SelectedContactInfo> list) {
        List<SelectedContactInfo> selectContactInfoList = new ArrayList<>();
        AddressBookObj departContactObject = SpUtils.getObject("AddressBookObj", AddressBookObj.class);
        if (departContactObject != null) {
            Map<String, List<ContactModel>> depUserMap = departContactObject.getDepuser();
            List<ContactModel> allUserContainer = new ArrayList<>();
            for (Map.Entry<String, List<ContactModel>> entry : depUserMap.entrySet()) {
                Log.d("xk", "Key = " + entry.getKey() + ", Value = " + entry.getValue());
                if (entry.getValue() != null) {
                    allUserContainer.addAll(entry.getValue());
                }
            }
            for (int i = 0; i < allUserContainer.size(); i++) {
                Log.d("xk", "联系人：     " + allUserContainer.get(i).getId() + "      " + allUserContainer.get(i).getUserName());
                for (int j = 0; j < list.size(); j++) {
                    if (("" + allUserContainer.get(i).getId()).equals(list.get(j).getId())) {
                        selectContactInfoList.add(list.get(j));
                        Log.d("xk", allUserContainer.get(i).getId() + "    一致：  " + list.get(j).getId());
                    }
                }
            }
            Log.d("xk", "   --------------------------------  ");
            for (SelectedContactInfo model : selectContactInfoList) {
                Log.d("xk", model.getId() + "     " + model.getName() + "    " + model.getDepartName());
            }
        }
        return selectContactInfoList;
    }
}
