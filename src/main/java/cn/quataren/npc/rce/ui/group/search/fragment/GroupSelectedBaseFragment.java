/*
 * Holds the data shared by the selected-member fragments: the group info, a map of member info
 * keyed by string, a target id and a delete-click callback. onDataReady stores the map and the
 * group info together, and subclasses read them back through the getters. The search methods that
 * SearchSupportFragment requires do nothing here, and searchHint returns null.
 * notifyDataSetChanged is an empty hook for subclasses.
 */
package cn.quataren.npc.rce.ui.group.search.fragment;

import android.support.v4.app.Fragment;

import cn.quataren.npc.rce.searchx.SearchSupportFragment;
import cn.quataren.npc.rce.ui.group.search.interfaces.OnGroupMemberItemDeleteClickListener;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupSelectedBaseFragment extends Fragment implements SearchSupportFragment {

    private OnGroupMemberItemDeleteClickListener groupMemberItemDeleteClickListener;

    public void onDataReady(GroupInfo groupInfo, HashMap<String, GroupMemberInfo> data) {
        // Keeps the caller's map itself, so later changes to it are seen through getAllMap.
        allMap = data;
        this.groupInfo = groupInfo;
    }

    public OnGroupMemberItemDeleteClickListener getGroupMemberItemDeleteClickListener() {
        return groupMemberItemDeleteClickListener;
    }

    public void setGroupMemberItemDeleteClickListener(OnGroupMemberItemDeleteClickListener groupMemberItemDeleteClickListener) {
        this.groupMemberItemDeleteClickListener = groupMemberItemDeleteClickListener;
    }

    @Override
    public void search(String keyword) {

    }

    @Override
    public void resetSearch() {

    }

    @Override
    public String searchHint() {
        // No hint is given at this level.
        return null;
    }

    /**
     * Empty here. Subclasses override it to rebuild and redraw their list.
     */
    public void notifyDataSetChanged() {

    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public String getTargetId() {
        return targetId;
    }

    public HashMap<String, GroupMemberInfo> getAllMap() {
        return allMap;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    private ArrayList<String> checkedList;
    private HashMap<String, GroupMemberInfo> allMap;
    private GroupInfo groupInfo;
    private String targetId;
}
