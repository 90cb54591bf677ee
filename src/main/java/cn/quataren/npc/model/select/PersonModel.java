/*
 * Mutable record for one person on a selection screen: identity, delegation, contact details and
 * image source, plus two selection flags. Every field except deputyTypeName has a setter, so a
 * list of these can be edited in place while the user picks people.
 */
package cn.quataren.npc.model.select;

import java.io.Serializable;

public class PersonModel implements Serializable {

    private int id;
    private String name;
    /**
     * Numeric delegation id with its display text held separately in delegationName. setDelegation
     * does not touch the name, so a caller changing one must set the other itself.
     */
    private int delegation;
    private String delegationName;
    private String deputyTypeName;
    private String identifier;
    private String imageSrc;
    private String phone;
    private String postCode;
    private String address;
    /**
     * Both flags default to false and are independent: setting one never changes the other.
     */
    private boolean checked;
    private boolean checkedLingXian;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDelegation() {
        return delegation;
    }

    public void setDelegation(int delegation) {
        this.delegation = delegation;
    }

    public String getDelegationName() {
        return delegationName;
    }

    public void setDelegationName(String delegationName) {
        this.delegationName = delegationName;
    }

    /**
     * Getter only, with no matching setter, so this value cannot be changed through the class's
     * methods.
     */
    public String getDeputyTypeName() {
        return deputyTypeName;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCheckedLingXian() {
        return checkedLingXian;
    }

    public void setCheckedLingXian(boolean checkedLingXian) {
        this.checkedLingXian = checkedLingXian;
    }

}
