/*
 * Narrows search and selection results from the RCE library to the people and departments found in
 * the address book that SpUtils returns under the key AddressBookObj. Each public filter reloads
 * that object on every call and returns an empty list when it is null. Staff-like results are kept
 * when their id equals a ContactModel id written as decimal text. Department-like results are kept
 * when their id equals "p" followed by a DepartModel id. The helpers findDepartParent and getChild
 * walk the DepartModel tree for the organization-member filter, which links every child to its
 * parent before it collects departments.
 */
package cn.quataren.npc.rce;

import android.util.Log;

import cn.quataren.npc.model.contact.AddressBookObj;
import cn.quataren.npc.model.contact.ContactModel;
import cn.quataren.npc.model.contact.DepartModel;
import cn.quataren.npc.rce.ui.group.SelectedContactInfo;
import cn.quataren.npc.utils.SpUtils;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;
import cn.rongcloud.rce.lib.model.SearchPositionInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and no state is kept between calls, so each call sees the address book
 * exactly as SpUtils returns it at that moment.
 */
public class FilterModelUtils {

    /**
     * Null results give an empty list. The output order is always groups, then positions, then
     * matched staff, then matched organizations, then results of any other type (messages,
     * conversations) unfiltered, whatever the input order.
     */
    public static List<Object> handlerFilterComplex(List<?> results) {
        // Each stage below adds to this list. When no address book is loaded nothing is added, so
        // even messages and conversations, which would otherwise pass unfiltered, are dropped.
        List<Object> allResults = new ArrayList<>();
        if (results == null) {
            return allResults;
        }
        List<Object> newStaffInfoList = new ArrayList<>();
        AddressBookObj departContactObject = SpUtils.getObject("AddressBookObj", AddressBookObj.class);

        List<SearchStaffInfo> tempNewStaffInfoList = new ArrayList<>();
        List<SearchOrganizationInfo> tempOrganizationList = new ArrayList<>();
        List<Object> tempGroupInfoList = new ArrayList<>();
        List<Object> tempPositionInfoList = new ArrayList<>();
        List<Object> tempOtherList = new ArrayList<>();

        if (departContactObject != null) {
            // Sorts each result into one bucket by its runtime type. The checks are exclusive, so
            // an object lands only in the first bucket whose type it matches.
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i) instanceof SearchStaffInfo) {
                    tempNewStaffInfoList.add((SearchStaffInfo) results.get(i));
                } else if (results.get(i) instanceof SearchOrganizationInfo) {
                    tempOrganizationList.add((SearchOrganizationInfo) results.get(i));
                } else if (results.get(i) instanceof SearchGroupInfo) {
                    tempGroupInfoList.add(results.get(i));
                } else if (results.get(i) instanceof SearchPositionInfo) {
                    tempPositionInfoList.add(results.get(i));
                } else {
                    tempOtherList.add(results.get(i));
                }
            }

            // 群组
            allResults.addAll(tempGroupInfoList);
            // 职位
            allResults.addAll(tempPositionInfoList);

            //人员
            Map<String, List<ContactModel>> depUserMap = departContactObject.getDepuser();
            // Flattens every department's member list into one list. A department mapped to a null
            // list is skipped.
            List<ContactModel> allUserContainer = new ArrayList<>();
            for (Map.Entry<String, List<ContactModel>> entry : depUserMap.entrySet()) {
                if (entry.getValue() != null) {
                    allUserContainer.addAll(entry.getValue());
                }
            }
            // The outer loop runs over address-book contacts, so kept staff come out in
            // address-book order, not search order. A contact listed under two departments adds
            // the same staff result twice. Example: ContactModel id 1024 becomes "1024" and keeps
            // a SearchStaffInfo whose id is "1024".
            for (int i = 0; i < allUserContainer.size(); i++) {
                for (int j = 0; j < tempNewStaffInfoList.size(); j++) {
                    if (("" + allUserContainer.get(i).getId()).equals(tempNewStaffInfoList.get(j).getId())) {
                        newStaffInfoList.add(tempNewStaffInfoList.get(j));
                        Log.d("xk", allUserContainer.get(i).getId() + "    人员一致：  " + tempNewStaffInfoList.get(j).getId() + "   " + tempNewStaffInfoList.get(j).getName());
                    }
                }
            }
            allResults.addAll(newStaffInfoList);


            //组织
            List<Object> organizationList = new ArrayList<>();

            List<DepartModel> deps = departContactObject.getDeps();

            // Holds each top-level department followed by its direct children. Grandchildren and
            // deeper levels are not matched in this method.
            List<DepartModel> allDepartContainer = new ArrayList<>();
            for (DepartModel s : deps) {
                allDepartContainer.add(s);
                // addAll on s.getChildren() means a department with null children throws here.
                allDepartContainer.addAll(s.getChildren());
            }

            if (allDepartContainer != null) {
                for (int i = 0; i < allDepartContainer.size(); i++) {
                    Log.d("xk", "我的组织架构：     " + allDepartContainer.get(i).getId() + "      " + allDepartContainer.get(i).getTitle());
                    for (int j = 0; j < tempOrganizationList.size(); j++) {
                        // Example: DepartModel id 7 matches a SearchOrganizationInfo with id "p7".
                        // A result with the bare id "7" is not kept.
                        if (("p" + allDepartContainer.get(i).getId()).equals(tempOrganizationList.get(j).getId())) {
                            organizationList.add(tempOrganizationList.get(j));
                            Log.d("xk", "组织一致：  " + tempOrganizationList.get(j).getId() + "   " + tempOrganizationList.get(j).getName());
                        }
                    }
                }
            }


            allResults.addAll(organizationList);
            // 消息、会话等其他结果不在通讯录里过滤
            allResults.addAll(tempOtherList);
        }
        return allResults;
    }

    /**
     * First keeps every member whose id has no "p" anywhere, in input order. It then appends each
     * member whose id is "p" plus the id of a collected department, in collection order. The
     * result is empty when no address book is loaded.
     */
    public static List<OrganizationMemberInfo> handlerFilerOrganizationMemberInfo(List<OrganizationMemberInfo> list) {
        AddressBookObj departContactObject = SpUtils.getObject("AddressBookObj", AddressBookObj.class);
        List<OrganizationMemberInfo> organizationList = new ArrayList<>();
        List<DepartModel> mDepss = new ArrayList<>();
        if (departContactObject != null) {
            List<DepartModel> allDepartContainer = new ArrayList<>();
            List<DepartModel> departss = departContactObject.getDeps();
            // Sets parent links in place on the loaded department tree, then records each
            // top-level department.
            for (DepartModel departModel : departss) {
                findDepartParent(departModel);
                mDepss.add(departModel);
            }
            // Adds the direct children of each top-level department whose parent id equals that
            // department's id.
            for (DepartModel s : departContactObject.getDeps()) {
                mDepss.addAll(getChild(s, s.getChildren()));
            }
            for (DepartModel s : mDepss) {
                // Each entry contributes itself plus its direct children, skipping any already collected.
                for (DepartModel d : getChild(s)) {
                    if (!allDepartContainer.contains(d)) {
                        allDepartContainer.add(d);
                    }
                }
            }


            // The test is contains, not a prefix check, so an id with "p" at any position is held
            // back for the department match below.
            for (OrganizationMemberInfo org : list) {
                if (!org.getId().contains("p")) {
                    organizationList.add(org);
                }
            }
            // Each collected department is checked once. A member entry that appears twice in the
            // input is added once per copy.
            for (int i = 0; i < allDepartContainer.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (("p" + allDepartContainer.get(i).getId()).equals(list.get(j).getId())) {
                        organizationList.add(list.get(j));
                    }
                }
            }

        }
        return organizationList;
    }

    /**
     * 递归设置每个子部门的父部门
     */
    public static void findDepartParent(DepartModel data) {
        // Walks depth-first. A null child list ends that branch, and recursion only ends if the
        // tree has no cycles.
        List<DepartModel> departs = data.getChildren();
        if (departs != null) {
            for (DepartModel departModel : departs) {
                departModel.setDepartParent(data);
                findDepartParent(departModel);
            }
        }
    }

    /**
     * Collects one level of children from the given departments, skipping null or empty child
     * lists, in department order.
     */
    private static List<DepartModel> findDepartChild(List<DepartModel> departs, AddressBookObj data) {
        List<DepartModel> childs = new ArrayList<>();
        for (DepartModel depart : departs) {
            if (depart.getChildren() != null && depart.getChildren().size() > 0) {
                childs.addAll(depart.getChildren());
            }
        }
        return childs;
    }

    //递归查找子数据
    public static List<DepartModel> getChild(DepartModel item, List<DepartModel> list) {
        // Returns the entries of list whose parent id equals item's id, in list order. A null list
        // throws when iterated.
        List<DepartModel> childList = new ArrayList<>();
        for (DepartModel child : list) {
            if (child.getParentId() == item.getId()) {
                childList.add(child);
                getChild(child, child.getChildren());//调用本身
            }
        }
        return childList;
    }


    /**
     * The returned list holds the model itself, followed by its direct children in their stored
     * order, with no duplicate check. The model's child list must be non-null.
     */
    private static List<DepartModel> getChild(DepartModel model) {
        List<DepartModel> allChildList = new ArrayList<>();
        allChildList.add(model);
        allChildList.addAll(model.getChildren());
        for (DepartModel subModel : model.getChildren()) {
            Log.e("xk", model.getTitle() + "  ------$$$$$$-----  " + model.getChildren().size());
            if (model.getChildren().size() > 0) {
                getChild(subModel);
            }
        }      //子部门
        return allChildList;
    }

    /**
     * Uses the same matching rule as the staff stage of handlerFilterComplex. The output follows
     * address-book order, and the logging loops do not change the result.
     */
    public static List<SearchStaffInfo> handlerFilterStaff(List<SearchStaffInfo> contactList) {
        List<SearchStaffInfo> newStaffInfoList = new ArrayList<>();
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


    /**
     * Only the top-level departments from getDeps are matched, not their children. The ids
     * compared have the form "p" plus the department id.
     */
    public static List<SearchOrganizationInfo> handlerFilerOrganizationInfo(List<SearchOrganizationInfo> searchOrganizationInfoList) {
        AddressBookObj departContactObject = SpUtils.getObject("AddressBookObj", AddressBookObj.class);
        List<SearchOrganizationInfo> organizationList = new ArrayList<>();
        if (departContactObject != null) {
            List<DepartModel> deps = departContactObject.getDeps();
            for (int i = 0; i < deps.size(); i++) {
                Log.d("xk", "我的组织架构：     " + deps.get(i).getId() + "      " + deps.get(i).getTitle());
                for (int j = 0; j < searchOrganizationInfoList.size(); j++) {
                    if (("p" + deps.get(i).getId()).equals(searchOrganizationInfoList.get(j).getId())) {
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
     * Applies the staff rule to selection entries. A SelectedContactInfo is kept when its id
     * equals a contact id written as text, for example 1024 to "1024".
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
