/*
 * Lists group members that match a search key, keeping only results whose ids are in the base
 * fragment's member map. search asks UserTask for matching staff in the group given by getTargetId
 * and then, on the UI thread, filters and shows them. notifyDataSetChanged filters the stored
 * results again, so members that leave the map drop out of the list. updateCurrentData writes to
 * mAdapter without a null check, so it relies on onCreateView having created the adapter.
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
import cn.quataren.npc.rce.ui.group.search.adapters.SelectedGroupMemberSearchAdapter;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupSelectedSearchFragment extends GroupSelectedBaseFragment{

    private SelectedGroupMemberSearchAdapter mAdapter;
    /**
     * Latest filtered results; it starts empty and each filter pass replaces it with a new list
     * rather than editing it.
     */
    private List<SearchStaffInfo> mSearchStaffInfos = new ArrayList<>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDataReady(GroupInfo info, HashMap<String, GroupMemberInfo> allMap) {
        super.onDataReady(info, allMap);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.rce_activity_group_member, null, false);
        RecyclerView memberList = (RecyclerView) view.findViewById(R.id.list_group_member);
        memberList.setLayoutManager(new LinearLayoutManager(getActivity()));
        initAdapter();
        memberList.setAdapter(mAdapter);
        return view;
    }
    private void initAdapter() {
        mAdapter = new SelectedGroupMemberSearchAdapter(getActivity());
        // The list starts empty, so nothing shows until the first search returns.
        mAdapter.setData(new ArrayList<SearchStaffInfo>());
        mAdapter.setGroupInfo(getGroupInfo());
        mAdapter.setOnGroupMemberItemDeleteClick(getGroupMemberItemDeleteClickListener());
    }

    @Override
    public void search(String searchKey) {
        UserTask.getInstance().searchStaffFromGroup(searchKey, getTargetId(), new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(final List<SearchStaffInfo> list) {
                // Filters the new results into mSearchStaffInfos and the adapter, then refreshes,
                // and that refresh filters the stored list once more.
                mSearchStaffInfos = list;
                updateCurrentData(mSearchStaffInfos);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        // Before onCreateView the adapter is null, so a refresh requested then does nothing.
        if(mAdapter!=null){
            updateCurrentData(mSearchStaffInfos);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void resetSearch() {

    }

    // Keeps only the search results that are still members of the current selection
    public void updateCurrentData(List<SearchStaffInfo> list){
        ArrayList<SearchStaffInfo> temp = new ArrayList<>();
        for(SearchStaffInfo i:list){
            // Membership is checked by staff id: with results A, B, C and map keys A and C, temp
            // ends as A and C.
            if(getAllMap().keySet().contains(i.getId())){
                temp.add(i);
            }
        }
        mSearchStaffInfos = temp;
        mAdapter.setData(temp);
    }

    @Override
    public String searchHint() {
        return getString(R.string.search_menu_title);
    }
}
