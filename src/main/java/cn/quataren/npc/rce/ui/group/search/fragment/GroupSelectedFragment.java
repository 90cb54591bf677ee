/*
 * Shows the members held in the base class's map as a list whose rows can be deleted. onDataReady
 * stores the map and rebuilds a list from its values. The adapter is made in onCreateView with the
 * delete callback, the current list and the group info, so the callback must be set before the
 * view is created. Each rebuild makes a new list, hands it to the adapter if one exists and
 * redraws. If data arrives before the view exists, initAdapter picks up the list already built.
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
import cn.quataren.npc.rce.ui.group.search.adapters.SelectedGroupMemberAdapter;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupSelectedFragment extends GroupSelectedBaseFragment {


    private SelectedGroupMemberAdapter mAdapter;
    /**
     * Rebuilt from the map at every notify. It starts empty, so an adapter made before any data
     * shows no rows.
     */
    private ArrayList<GroupMemberInfo> groupMemberInfos;

    public GroupSelectedFragment() {
        super();
        groupMemberInfos = new ArrayList<>();
    }

    @Override
    public void onDataReady(GroupInfo groupInfo, HashMap<String, GroupMemberInfo> data) {
        super.onDataReady(groupInfo, data);
        // The rebuild runs after super has stored the map, because notifyDataSetChanged reads it
        // through getAllMap.
        notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_activity_group_member, null, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list_group_member);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        initAdapter();
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    private void initAdapter() {

        // A new adapter is made for each onCreateView, so a recreated view does not reuse the old
        // adapter.
        mAdapter = new SelectedGroupMemberAdapter(getActivity());

        mAdapter.setOnGroupMemberItemDeleteClickListener(getGroupMemberItemDeleteClickListener());

        mAdapter.setData(groupMemberInfos);
        mAdapter.setGroupInfo(getGroupInfo());
    }

    @Override
    public void notifyDataSetChanged() {
        // Needs a map already stored by onDataReady. Row order follows HashMap iteration, which
        // does not follow insertion order.
        groupMemberInfos = new ArrayList<>(getAllMap().values());
        // Before onCreateView there is no adapter, so the new list waits in the field until
        // initAdapter reads it.
        if (mAdapter != null) {
            mAdapter.setData(groupMemberInfos);
            mAdapter.notifyDataSetChanged();
        }
    }


}
