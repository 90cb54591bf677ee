/*
 * Holds the state shared by the group member list fragments: a check status provider, click and
 * check callbacks, the group info and a select mode flag, each set from outside through a plain
 * setter. Subclasses read these through the getters when they fill their adapters, so the setters
 * must run before that point. notifyDataSetChanged and onDataReady do nothing here. They are hooks
 * that subclasses override to refresh their list and to receive the full member list.
 */
package cn.quataren.npc.rce.ui.group.search.fragment;

import android.support.v4.app.Fragment;

import cn.quataren.npc.rce.ui.group.search.interfaces.GroupMemberCheckStatusProvider;
import cn.quataren.npc.rce.ui.group.search.interfaces.OnGroupMemberItemCheckListener;
import cn.quataren.npc.rce.ui.group.search.interfaces.OnGroupMemberItemClickListener;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import java.util.ArrayList;

public class GroupMemberListBaseFragment extends Fragment {
    private GroupMemberCheckStatusProvider groupMemberCheckStatusProvider;
    private OnGroupMemberItemClickListener onGroupMemberItemClickListener;
    private OnGroupMemberItemCheckListener onGroupMemberItemCheckListener;
    private GroupInfo groupInfo;

    /**
     * True asks subclasses for multi choice and false for single choice. It starts as false.
     */
    private boolean isSelectMode;

    public void setGroupMemberCheckStatusProvider(GroupMemberCheckStatusProvider groupMemberCheckStatusProvider) {
        this.groupMemberCheckStatusProvider = groupMemberCheckStatusProvider;
    }

    public GroupMemberCheckStatusProvider getGroupMemberCheckStatusProvider() {
        return groupMemberCheckStatusProvider;
    }

    public OnGroupMemberItemClickListener getOnGroupMemberItemClickListener() {
        return onGroupMemberItemClickListener;
    }

    public void setOnGroupMemberItemClickListener(OnGroupMemberItemClickListener onGroupMemberItemClickListener) {
        this.onGroupMemberItemClickListener = onGroupMemberItemClickListener;
    }

    public OnGroupMemberItemCheckListener getOnGroupMemberItemCheckListener() {
        return onGroupMemberItemCheckListener;
    }

    public void setOnGroupMemberItemCheckListener(OnGroupMemberItemCheckListener onGroupMemberItemCheckListener) {
        this.onGroupMemberItemCheckListener = onGroupMemberItemCheckListener;
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
    }

    /**
     * Empty here. Subclasses override it to pass their data to the adapter and redraw.
     */
    public void notifyDataSetChanged() {


    }

    /**
     * Empty here. It receives the full member list, which each subclass uses in its own way.
     */
    public void onDataReady(ArrayList<GroupMemberInfo> allGroupInfos) {

    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }
}
