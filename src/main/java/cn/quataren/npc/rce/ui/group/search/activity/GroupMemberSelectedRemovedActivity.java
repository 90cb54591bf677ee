/*
 * Lets the user review the members picked on the previous screen, drop some of them, and on close
 * return the dropped ids. onCreate reads the picked ids and group id, then creates both fragments
 * before super.onCreate so that onResolveContentFragment and onResolveSearchFragment can return
 * them. initData fetches group info and the member list; handleData fills allMap with the picked
 * members, and isDataReady hands allMap to both fragments once both requests have succeeded. A
 * delete from either fragment removes the entry from allMap and refreshes both fragments.
 */
package cn.quataren.npc.rce.ui.group.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.searchx.BaseSearchableActivity;
import cn.quataren.npc.rce.searchx.SearchSupportFragment;
import cn.quataren.npc.rce.ui.group.search.fragment.GroupSelectedFragment;
import cn.quataren.npc.rce.ui.group.search.fragment.GroupSelectedSearchFragment;
import cn.quataren.npc.rce.ui.group.search.interfaces.OnGroupMemberItemDeleteClickListener;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群成员已选择删除时界面.
 */
public class GroupMemberSelectedRemovedActivity extends BaseSearchableActivity implements OnGroupMemberItemDeleteClickListener {

    private GroupSelectedFragment contentFragment;

    private GroupSelectedSearchFragment searchFragment;

    /**
     * Picked members keyed by id; deletes remove entries, and finish diffs the passed ids against
     * its keys.
     */
    private HashMap<String, GroupMemberInfo> allMap = new HashMap<>();

    /**
     * Ids from the caller; finish turns this list in place into the dropped ids.
     */
    private ArrayList<String> checkedIdListOrigin;

    private GroupInfo mGroupInfoTemp;
    /**
     * Null until the member list loads; finish uses it to tell whether allMap can be trusted.
     */
    private List<GroupMemberInfo> memberTemp;
    private String title;
    private String targetId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        Intent intent = getIntent();
        checkedIdListOrigin = intent.getStringArrayListExtra("selectedContacts");
        targetId = intent.getStringExtra(Const.TARGET_ID);

        // targetId is read first because initFragment passes it to both fragments.
        initFragment();
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {

        GroupTask.getInstance().getGroupInfo(targetId, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                mGroupInfoTemp = groupInfo;
                title = String.format(getString(R.string.rce_group_members), mGroupInfoTemp.getMemberCnt());
                updateActionBar(false, null, null, title);
                isDataReady();
            }
        });
        GroupTask.getInstance().getGroupMemberList(targetId, new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> infos) {
                memberTemp = infos;
                // Fills allMap before isDataReady passes it on. A passed id that matches no group
                // member never enters allMap, so finish reports it as dropped. Example: passed [a,
                // x], where x is not a member, gives allMap {a} and a result of [x].
                handleData(infos);
                isDataReady();
            }
        });
    }

    private void isDataReady() {
        if (mGroupInfoTemp != null && memberTemp != null) {
            contentFragment.onDataReady(mGroupInfoTemp, allMap);
            searchFragment.onDataReady(mGroupInfoTemp, allMap);
        }
    }

    private void handleData(List<GroupMemberInfo> infos) {

        // Keeps only members whose id is in the passed list; contains scans the whole list for
        // each member.
        for (GroupMemberInfo info : infos) {
            /**
             * 需要过滤出 选中的群成员
             */
            if (checkedIdListOrigin.contains(info.getMemberId())) {
                allMap.put(info.getMemberId(), info);
            }
        }


    }

    private void initFragment() {

        contentFragment = new GroupSelectedFragment();
        searchFragment = new GroupSelectedSearchFragment();

        contentFragment.setGroupMemberItemDeleteClickListener(this);
        searchFragment.setGroupMemberItemDeleteClickListener(this);

        contentFragment.setTargetId(targetId);
        searchFragment.setTargetId(targetId);

    }

    @Override
    protected Fragment onResolveContentFragment() {
        return contentFragment;
    }

    @Override
    protected <T extends Fragment & SearchSupportFragment> T onResolveSearchFragment() {
        return (T) searchFragment;
    }

    @Override
    public void onGroupMemberItemDeleteClick(String memberId) {
        deleteItem(memberId);
    }

    /**
     * Removing an id that is not in the map changes nothing but still refreshes both fragments.
     */
    private void deleteItem(String memberId) {
        allMap.remove(memberId);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        contentFragment.notifyDataSetChanged();
        searchFragment.notifyDataSetChanged();
    }

    /**
     * Returns the ids the user deleted here: the passed ids minus those still in allMap, or none
     * if the member list has not loaded. Example:
     * passed [a, b, c], b deleted, result [b]. The result is always RESULT_OK.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        if (memberTemp != null) {
            checkedIdListOrigin.removeAll(allMap.keySet());
        } else {
            checkedIdListOrigin.clear();
        }
        intent.putStringArrayListExtra(Const.REMOVE, checkedIdListOrigin);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void updateActionBar(boolean showSearchEditText, String searchKeyword, String searchHint, String title) {
        // The title argument is ignored, so the action bar always shows the member-count title, or
        // null before group info loads.
        super.updateActionBar(showSearchEditText, searchKeyword, searchHint, this.title);
    }
}
