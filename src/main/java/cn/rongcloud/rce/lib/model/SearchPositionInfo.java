/*
 * Groups search hits under a matched position title, keeping the staff found and their ids in two
 * parallel lists.
 */
package cn.rongcloud.rce.lib.model;

import java.util.ArrayList;

public class SearchPositionInfo {
    private String position;
    private int positionMatchStart = -1;
    private int positionMatchEnd = -1;
    private int count;
    /**
     * addSearchStaffInfos appends to both lists, so index i of each refers to the same staff
     * member as long as nothing else changes them.
     */
    ArrayList<SearchStaffInfo> searchStaffInfos = new ArrayList<>();
    ArrayList<String> searchStaffIds = new ArrayList<>();

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getPositionMatchStart() {
        return positionMatchStart;
    }

    public void setPositionMatchStart(int positionMatchStart) {
        this.positionMatchStart = positionMatchStart;
    }

    /**
     * Derived from the staff list size, so three added staff give 3; it is not read from the count
     * field.
     */
    public int getCount() {
        return searchStaffInfos.size();
    }

    public int getPositionMatchEnd() {
        return positionMatchEnd;
    }

    public void setPositionMatchEnd(int positionMatchEnd) {
        this.positionMatchEnd = positionMatchEnd;
    }

    public void addSearchStaffInfos(SearchStaffInfo staffInfo) {
        searchStaffInfos.add(staffInfo);
        searchStaffIds.add(staffInfo.getId());

    }

    public ArrayList<SearchStaffInfo> getSearchStaffInfos() {
        return searchStaffInfos;
    }

    public ArrayList<String> getSearchStaffIds() {
        return searchStaffIds;
    }
}
