/*
 * Lists every group member once the member list arrives through onDataReady. The adapter is made
 * in the constructor and attached in onCreateView. onDataReady copies the callbacks, the check
 * status provider, the select mode and the list into the adapter and then refreshes it. So those
 * base fields must be set before the data arrives, and later changes to them reach the adapter
 * only at the next onDataReady. Each refresh also hands the current group info to the adapter.
 */
package cn.quataren.npc.rce.ui.group.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.ui.group.search.adapters.GroupMemberListAdapter;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListFragment extends GroupMemberListBaseFragment {
    public GroupMemberListFragment() {
        groupMemberInfos = new ArrayList<>();
        // The adapter is made here so that onDataReady can fill it even before onCreateView has
        // run.
        mAdapter = new GroupMemberListAdapter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDataReady(ArrayList<GroupMemberInfo> allGroupInfos) {
        initAdapter(allGroupInfos);
    }

    private void initAdapter(ArrayList<GroupMemberInfo> allGroupInfos) {
        // Keeps the given list itself; the adapter receives this same instance.
        groupMemberInfos = allGroupInfos;
        mAdapter.setGroupMemberCheckStatusProvider(getGroupMemberCheckStatusProvider());
        mAdapter.setOnGroupMemberItemCheckListener(getOnGroupMemberItemCheckListener());
        mAdapter.setOnGroupMemberItemClickListener(getOnGroupMemberItemClickListener());
        mAdapter.setGroupMemberInfos(groupMemberInfos);
        // Select mode gives multi choice; otherwise rows use single choice.
        if (isSelectMode()) {
            mAdapter.setChoiceChoiceMode(GroupMemberListAdapter.ChoiceMode.MULTI_CHOICE);
        } else {
            mAdapter.setChoiceChoiceMode(GroupMemberListAdapter.ChoiceMode.SINGLE_CHOICE);
        }
        notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.rce_activity_group_member, null, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list_group_member);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Group info is read at each refresh, so a setGroupInfo call takes effect at the next
        // notify.
        mAdapter.setGroupInfo(getGroupInfo());
        mAdapter.notifyDataSetChanged();
    }

    private List<GroupMemberInfo> groupMemberInfos;
    private GroupMemberListAdapter mAdapter;
}
