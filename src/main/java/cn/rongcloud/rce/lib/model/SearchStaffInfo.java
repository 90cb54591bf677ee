/*
 * Result of a staff search: identity, contact and department details, an executive flag and a
 * count, plus start and end offsets for where the query matched the name, alias and position.
 */
package cn.rongcloud.rce.lib.model;

public class SearchStaffInfo {

    /**
     * Unlike SearchGroupInfo, equality here is object identity, since equals and hashCode are not
     * overridden.
     */
    private String id;
    private String name;
    /**
     * Every match start and end pair in this class defaults to -1 and keeps that value until a
     * setter assigns one.
     */
    private int nameMatchStart = -1;
    private int nameMatchEnd = -1;
    private String alias;
    private int aliasMatchStart = -1;
    private int aliasMatchEnd = -1;
    /**
     * Starts as an empty string, so getPhoneNumber returns "" rather than null unless
     * setPhoneNumber is given null.
     */
    private String phoneNumber = "";
    private String portraitUrl;
    private String departName;
    private boolean isExecutive;

    /**
     * A plain stored value with no link to any other field here.
     */
    private int count;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Declared after its accessors but otherwise an ordinary field, with its own match pair
     * defaulting to -1.
     */
    private String position;
    private int positionMatchStart = -1;
    private int positionMatchEnd = -1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }


    public int getNameMatchStart() {
        return nameMatchStart;
    }

    public void setNameMatchStart(int nameMatchStart) {
        this.nameMatchStart = nameMatchStart;
    }

    public int getNameMatchEnd() {
        return nameMatchEnd;
    }

    public void setNameMatchEnd(int nameMatchEnd) {
        this.nameMatchEnd = nameMatchEnd;
    }

    public int getAliasMatchStart() {
        return aliasMatchStart;
    }

    public void setAliasMatchStart(int aliasMatchStart) {
        this.aliasMatchStart = aliasMatchStart;
    }

    public int getAliasMatchEnd() {
        return aliasMatchEnd;
    }

    public void setAliasMatchEnd(int aliasMatchEnd) {
        this.aliasMatchEnd = aliasMatchEnd;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }


    public boolean isExecutive() {
        return isExecutive;
    }

    /**
     * Sets the isExecutive field; the parameter name drops the is prefix.
     */
    public void setExecutive(boolean executive) {
        isExecutive = executive;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPositionMatchStart() {
        return positionMatchStart;
    }

    public void setPositionMatchStart(int positionMatchStart) {
        this.positionMatchStart = positionMatchStart;
    }

    public int getPositionMatchEnd() {
        return positionMatchEnd;
    }

    public void setPositionMatchEnd(int positionMatchEnd) {
        this.positionMatchEnd = positionMatchEnd;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Accepts null and replaces the empty default with it.
     */
    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
