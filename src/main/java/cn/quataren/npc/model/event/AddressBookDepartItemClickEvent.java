/*
 * Immutable event carrying the name of a clicked address book department.
 */
package cn.quataren.npc.model.event;

public class AddressBookDepartItemClickEvent {
    private String departName;

    public AddressBookDepartItemClickEvent(String departName) {
        this.departName = departName;
    }

    public String getDepartName(){
        return departName;
    }
}
