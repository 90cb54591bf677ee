/*
 * Multi-pick list of the user's friends, reusing the checkable staff list and adapter from its
 * base class with the "new friend" entry hidden. Each time its view is created it optionally draws
 * a watermark background and requests the friend list asynchronously. A non-empty result is pushed
 * into the inherited adapter, while an empty one hides the list and shows the empty layout
 * instead.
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
import cn.quataren.npc.widget.rce.WaterMark;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.List;

public class FriendListMultiPickFragment extends BaseCheckableStaffListFragment {
    private RelativeLayout emptyLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_contactx_friends_fragment, container, false);
        // Stored in a field because the asynchronous load callback needs it later to show the
        // empty state.
        emptyLayout = (RelativeLayout) view.findViewById(R.id.emptyLayout);

        // 隐藏“新的好友”
        LinearLayout newFriendLayout = (LinearLayout) view.findViewById(R.id.newFriendLayout);
        newFriendLayout.setVisibility(View.GONE);

        setWaterMark(view);
        // Started from onCreateView, so every recreation of the view fetches the list again.
        loadFriends();

        return view;
    }

    private void loadFriends() {
        FriendTask.getInstance().getFriendList(new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> friendInfoList) {
                // Zero friends swaps the recycler view for the empty layout; otherwise the whole
                // list replaces the adapter's data and a full refresh is requested.
                if (friendInfoList.size() > 0) {
                    baseStaffListAdapter.setStaffList(friendInfoList);
                    baseStaffListAdapter.notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void setWaterMark(View view) {
        // The watermark is applied only when the feature flag is on; otherwise the layout's own
        // background stays.
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            final WaterMark waterMark = new WaterMark.Builder(getActivity()).build();
            view.setBackground(waterMark.getBitmapDrawable());
        }
    }
}
