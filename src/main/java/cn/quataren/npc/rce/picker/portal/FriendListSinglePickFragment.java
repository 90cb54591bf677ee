/*
 * Shows the user's friends in the staff list inherited from BaseStaffListFragment, reusing the
 * friends layout with its new-friend entry hidden. Once the view exists, it requests the friend
 * list asynchronously. It then either hands the result to setStaffList or swaps the list for the
 * empty-state layout.
 */
package cn.quataren.npc.rce.picker.portal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.portal.BaseStaffListAdapter;
import cn.quataren.npc.rce.contactx.portal.BaseStaffListFragment;
import cn.quataren.npc.rce.contactx.portal.StaffListAdapter;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.List;

/**
 * 单选好友：列出我的好友，点一位即回调 OnStaffItemClickListener（须在显示前设置）。
 */
public class FriendListSinglePickFragment extends BaseStaffListFragment {
    private RelativeLayout emptyLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_contactx_friends_fragment, container, false);
        // Kept as a field because the switch to the empty state happens later, inside the
        // asynchronous callback.
        emptyLayout = (RelativeLayout) view.findViewById(R.id.emptyLayout);
        // 隐藏“新的好友”
        LinearLayout newFriendLayout = (LinearLayout) view.findViewById(R.id.newFriendLayout);
        newFriendLayout.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FriendTask.getInstance().getFriendList(new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> friendInfoList) {
                // An empty result hides the recycler view and shows the empty layout instead. A
                // non-empty result leaves both views as they were and only fills the list.
                if (friendInfoList.size() > 0) {
                    setStaffList(friendInfoList);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected BaseStaffListAdapter onResolveAdapter() {
        StaffListAdapter staffListAdapter = new StaffListAdapter(this);
        // The listener reference is copied when the adapter is created, so reassigning
        // onStaffItemClickListener afterwards does not reach this adapter.
        staffListAdapter.setOnStaffItemClickListener(onStaffItemClickListener);
        return staffListAdapter;
    }
}
