package cn.quataren.npc.constants;

import cn.quataren.npc.model.contact.ContactModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局共享数据
 */
public class IntentData {

    public static List<ContactModel> contacts;
    public static List<ContactModel> search;
    public static List<ContactModel> result;

    /**
     * Null input is stored as an empty list. The fields stay null until the first call, though. A
     * non-null list is kept by reference, not copied.
     */
    public static void setContacts(List<ContactModel> data) {
        if (null == data) {
            contacts = new ArrayList<>();
        } else {
            contacts = data;
        }
    }

    public static void setSearchData(List<ContactModel> data) {
        if (null == data) {
            search = new ArrayList<>();
        } else {
            search = data;
        }
    }

    public static void setResultData(List<ContactModel> data) {
        if (null == data) {
            result = new ArrayList<>();
        } else {
            result = data;
        }
    }

}
