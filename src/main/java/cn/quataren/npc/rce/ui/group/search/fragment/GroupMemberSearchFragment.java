/*
 * Searches one group's staff by keyword and shows only the hits that are current members.
 * onDataReady records the member ids and setGroupId names the group. search passes the keyword and
 * group id to UserTask, then on the UI thread keeps only results whose id is among the recorded
 * members before handing them to the adapter. The callbacks and select mode are copied into the
 * adapter once, in onCreate, so they must be set before the fragment is created. The check status
 * provider is copied again with each search result, and resetSearch empties the shown list.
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
import cn.quataren.npc.rce.searchx.SearchSupportFragment;
import cn.quataren.npc.rce.ui.group.search.adapters.GroupMemberListSearchResultAdapter;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberSearchFragment extends GroupMemberListBaseFragment implements SearchSupportFragment {
    public GroupMemberSearchFragment() {
        // The adapter and the result list exist from construction, so search callbacks and notify
        // calls have targets before any view is made.
        mAdapter = new GroupMemberListSearchResultAdapter();
        mSearchStaffInfos = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only here, so listeners or a select mode set after onCreate never reach the
        // adapter.
        initAdapter();
    }

    @Override
    public void onDataReady(ArrayList<GroupMemberInfo> allGroupInfos) {
        // Only the ids are kept; they filter later search results.
        initCurrentAllIds(allGroupInfos);
    }

    /**
     * Clears the earlier ids, then collects the ids of the given list.
     * Duplicates do not change the contains check.
     */
    private void initCurrentAllIds(ArrayList<GroupMemberInfo> allGroupInfos) {
        memberIds.clear();
        for (GroupMemberInfo info : allGroupInfos) {
            memberIds.add(info.getMemberId());
        }
    }

    private void initAdapter() {

        mAdapter.setOnGroupMemberItemCheckListener(getOnGroupMemberItemCheckListener());
        mAdapter.setOnGroupMemberItemClickListener(getOnGroupMemberItemClickListener());

        if (isSelectMode()) {
            mAdapter.setChoiceChoiceMode(GroupMemberListSearchResultAdapter.ChoiceMode.MULTI_CHOICE);
        } else {
            mAdapter.setChoiceChoiceMode(GroupMemberListSearchResultAdapter.ChoiceMode.SINGLE_CHOICE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_activity_group_member, null, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list_group_member);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        return view;
    }


    @Override
    public void search(String keyword) {
        UserTask.getInstance().searchStaffFromGroup(keyword, groupId, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> searchStaffInfos) {
                // New results replace the previous hits rather than adding to them.
                mSearchStaffInfos.clear();
                for (SearchStaffInfo info : searchStaffInfos) {
                    // Example: with members a and b, results a and c give one row, a. If
                    // onDataReady has not run yet, memberIds is empty and every result is dropped.
                    // contains scans the list linearly.
                    if (memberIds.contains(info.getId())) {
                        mSearchStaffInfos.add(info);
                    }
                }
                // The provider is read with each result, so the latest one set on the fragment
                // applies.
                mAdapter.setGroupMemberCheckStatusProvider(getGroupMemberCheckStatusProvider());
                mAdapter.setData(mSearchStaffInfos);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void resetSearch() {
        // Empties the result list in place, then redraws.
        mSearchStaffInfos.clear();
        notifyDataSetChanged();
    }

    @Override
    public String searchHint() {
        // The hint text comes from a string resource.
        return getString(R.string.search_menu_title);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private GroupMemberListSearchResultAdapter mAdapter;
    private List<SearchStaffInfo> mSearchStaffInfos;
    private String groupId;
    /**
     * Ids from the latest onDataReady call. It starts empty.
     */
    private ArrayList<String> memberIds = new ArrayList<>();


}
