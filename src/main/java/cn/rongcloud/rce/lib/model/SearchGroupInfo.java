/*
 * Result of a group search: the group's id, name, portrait, type and member count, and the
 * matching members. It also records where the query matched in the group name and in the first
 * matching member's name and alias. Identity for equals and hashCode is the id alone, so sets and
 * maps treat results with the same id as one entry.
 */
package cn.rongcloud.rce.lib.model;

import java.util.List;

public class SearchGroupInfo {

    private String id;
    private String groupName;
    /**
     * Each match start and end pair defaults to -1 and keeps that value until a setter assigns a
     * position; the member name and alias pairs below work the same way.
     */
    private int groupNameMatchStart = -1;
    private int groupNameMatchEnd = -1;
    private String groupPortraitUrl;
    /**
     * Name and alias of the first member that matched, each with its own start and end pair.
     */
    private String firstMatchMemberName;
    private int firstMatchMemberNameMatchStart = -1;
    private int firstMatchMemberNameMatchEnd = -1;
    private String firstMatchMemberAlias;
    private int firstMatchMemberAliasMatchStart = -1;
    private int firstMatchMemberAliasMatchEnd = -1;
    private int type;
    private int memberCnt;
    /**
     * Stored and returned as the same list reference, not copied.
     */
    private List<SearchStaffInfo> matchMemberList;

    public List<SearchStaffInfo> getMatchMemberList() {
        return matchMemberList;
    }

    public void setMatchMemberList(List<SearchStaffInfo> matchMemberList) {
        this.matchMemberList = matchMemberList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupNameMatchStart() {
        return groupNameMatchStart;
    }

    public void setGroupNameMatchStart(int groupNameMatchStart) {
        this.groupNameMatchStart = groupNameMatchStart;
    }

    public int getGroupNameMatchEnd() {
        return groupNameMatchEnd;
    }

    public void setGroupNameMatchEnd(int groupNameMatchEnd) {
        this.groupNameMatchEnd = groupNameMatchEnd;
    }

    public String getFirstMatchMemberName() {
        return firstMatchMemberName;
    }

    public void setFirstMatchMemberName(String firstMatchMemberName) {
        this.firstMatchMemberName = firstMatchMemberName;
    }

    public int getFirstMatchMemberNameMatchStart() {
        return firstMatchMemberNameMatchStart;
    }

    public void setFirstMatchMemberNameMatchStart(int firstMatchMemberNameMatchStart) {
        this.firstMatchMemberNameMatchStart = firstMatchMemberNameMatchStart;
    }

    public int getFirstMatchMemberNameMatchEnd() {
        return firstMatchMemberNameMatchEnd;
    }

    public void setFirstMatchMemberNameMatchEnd(int firstMatchMemberNameMatchEnd) {
        this.firstMatchMemberNameMatchEnd = firstMatchMemberNameMatchEnd;
    }

    public String getFirstMatchMemberAlias() {
        return firstMatchMemberAlias;
    }

    public void setFirstMatchMemberAlias(String firstMatchMemberAlias) {
        this.firstMatchMemberAlias = firstMatchMemberAlias;
    }

    public int getFirstMatchMemberAliasMatchStart() {
        return firstMatchMemberAliasMatchStart;
    }

    public void setFirstMatchMemberAliasMatchStart(int firstMatchMemberAliasMatchStart) {
        this.firstMatchMemberAliasMatchStart = firstMatchMemberAliasMatchStart;
    }

    public int getFirstMatchMemberAliasMatchEnd() {
        return firstMatchMemberAliasMatchEnd;
    }

    public void setFirstMatchMemberAliasMatchEnd(int firstMatchMemberAliasMatchEnd) {
        this.firstMatchMemberAliasMatchEnd = firstMatchMemberAliasMatchEnd;
    }

    public String getGroupPortraitUrl() {
        return groupPortraitUrl;
    }

    public void setGroupPortraitUrl(String groupPortraitUrl) {
        this.groupPortraitUrl = groupPortraitUrl;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMemberCnt() {
        return memberCnt;
    }

    public void setMemberCnt(int memberCnt) {
        this.memberCnt = memberCnt;
    }

    /**
     * Only id is compared, and both objects must have the same getClass(), so an instance of a
     * subclass is not equal to a plain SearchGroupInfo here. Two results with id g1 but different
     * names are equal. id must be set on this object before comparing, since it is dereferenced.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchGroupInfo that = (SearchGroupInfo) o;

        return id.equals(that.id);

    }

    /**
     * Hashes id alone, matching equals; as there, a null id throws, so set id before putting the
     * object into a hash-based collection.
     */
    @Override public int hashCode() {
        return id.hashCode();
    }
}
