/*
 * Callbacks that deliver the loaded AddressBookObj, or an error message.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.contact.AddressBookObj;

/**
 * 通讯录界面
 */

public interface ContactListView {
    void showResult(AddressBookObj addressBookObj);

    void onError(String error);
}
