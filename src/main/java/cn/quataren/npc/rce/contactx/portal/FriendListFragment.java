/*
 * Shows the user's friends in a staff list, with the file transfer robot placed first, and shows
 * an empty layout when nothing comes back. onViewCreated starts two requests, one for the friend
 * list and one for the robot's user info. A latch of two makes the list render only after both
 * have answered. While its view exists, the fragment is registered with the Rong event bus and
 * keeps the unread friend request badge current. A tap on the robot row opens no profile.
 */
package cn.quataren.npc.rce.contactx.portal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.OnStaffItemClickListener;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import cn.quataren.npc.widget.rce.WaterMark;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;

import io.rong.imkit.RongContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class FriendListFragment extends BaseStaffListFragment implements View.OnClickListener, OnStaffItemClickListener {
    private RelativeLayout emptyLayout;
    private List<StaffInfo> mFriendList;
    /**
     * Replaced on each load. Callbacks compare their captured latch with this field to tell
     * whether they belong to the current load.
     */
    private CountDownLatch mCountDown;
    protected LinearLayout newFriendLayout;
    private TextView remindCount;
    /**
     * Set by loadFriends and compared in onStaffItemClick, so taps depend on a load having
     * started.
     */
    private String fileTransferRobotId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_contactx_friends_fragment, container, false);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.emptyLayout);
        newFriendLayout = (LinearLayout) view.findViewById(R.id.newFriendLayout);
        remindCount = (TextView) view.findViewById(R.id.tv_friend_request_remind);
        // Paired with the unregister in onDestroyView.
        RongContext.getInstance().getEventBus().register(this);
        newFriendLayout.setOnClickListener(this);
        // The badge starts from the stored unread count, and later changes arrive through
        // onEventMainThread.
        int count = FriendTask.getInstance().getFriendRequestUnreadCount();
        upDateRemind(count);
        setWaterMark(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadFriends();
    }

    @Override
    protected BaseStaffListAdapter onResolveAdapter() {
        StaffListAdapter staffListAdapter = new StaffListAdapter(this);
        staffListAdapter.setOnStaffItemClickListener(this);
        return staffListAdapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * When the watermark feature is on, the watermark bitmap becomes the background of the whole
     * fragment view.
     */
    private void setWaterMark(View view) {
        boolean isWaterMarkEnable = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
        if (isWaterMarkEnable) {
            WaterMark waterMark = new WaterMark.Builder(getActivity()).build();
            view.setBackground(waterMark.getBitmapDrawable());
        }
    }

    private void loadFriends() {
        // Each load starts a fresh list and latch, and answers from an earlier load are
        // ignored.
        mFriendList = new ArrayList<>();
        // the list is shown once both the friend list and the file transfer robot have answered
        mCountDown = new CountDownLatch(2);
        final CountDownLatch countDown = mCountDown;
        FriendTask.getInstance().getFriendList(new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> data) {
                if (countDown != mCountDown) return;
                // Friends are appended, so a robot entry already at index 0 stays first.
                if (data.size() > 0) mFriendList.addAll(data);
                initFriendList();
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // The base callback's failure handling runs first. A failed request still counts
                // toward the latch so the list can render.
                super.onFailOnUiThread(errorCode);
                if (countDown != mCountDown) return;
                initFriendList();
            }
        });
        fileTransferRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
        UserTask.getInstance().getRobotUserInfo(fileTransferRobotId, new SimpleResultCallback<UserBasicInfo>() {
            @Override
            public void onSuccessOnUiThread(UserBasicInfo user) {
                if (countDown != mCountDown) return;
                // getResources needs the fragment to be attached, so the robot entry is built only
                // while it is.
                if (isAdded()) {
                    StaffInfo robotStaffInfo = new StaffInfo();
                    robotStaffInfo.setName(getResources().getString(R.string.rce_file_transfer));
                    robotStaffInfo.setId(user.getId());
                    robotStaffInfo.setUserType(user.getUserType());
                    robotStaffInfo.setPortraitUrl(user.getPortraitUrl());
                    List<StaffInfo> staffInfos = new ArrayList<>();
                    staffInfos.add(robotStaffInfo);
                    for (StaffInfo friend : staffInfos) {
                        // Inserting at index 0 puts the robot first whichever reply came first.
                        // With friends A and B already loaded, the list becomes robot, A, B; if
                        // the robot came first, the friends are appended after it.
                        mFriendList.add(0, friend);
                    }
                    initFriendList();
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                if (countDown != mCountDown) return;
                initFriendList();
            }
        });
    }

    private void initFriendList() {
        // Each answer counts down once. From 2, the first call leaves 1 and returns, and the
        // second reaches 0 and renders.
        mCountDown.countDown();
        if (mCountDown.getCount() <= 0) {
            // With neither friends nor a robot entry, the recycler is hidden and the empty layout
            // is shown instead.
            if (mFriendList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                // The adapter receives the same list object this fragment built.
                baseStaffListAdapter.setStaffList(mFriendList);
                baseStaffListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStaffItemClick(String id) {
        if (onStaffItemClickListener != null) {
            onStaffItemClickListener.onStaffItemClick(id);
        } else {
            // The robot row opens no profile, and every other id opens UserInfoActivity.
            if (!fileTransferRobotId.equals(id)) {
                UserInfoActivity.startActiviy(getContext(), id, "");
            }
        }
    }

    /**
     * Called through the event bus this fragment registered with in onCreateView, carrying the new
     * unread request count.
     */
    public void onEventMainThread(Event.FriendRequestEvent event) {
        upDateRemind(event.getRequestUnreadCount());
    }

    private void upDateRemind(int count) {
        // A count of zero or less hides the badge.
        if (count > 0) {
            remindCount.setVisibility(View.VISIBLE);
            remindCount.setText(String.valueOf(count));
        } else {
            remindCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongContext.getInstance().getEventBus().unregister(this);
    }

}
