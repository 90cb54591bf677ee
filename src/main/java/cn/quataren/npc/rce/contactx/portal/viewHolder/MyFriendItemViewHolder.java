/*
 * Row that leads to the friends list. A click is forwarded to the optional listener with no data.
 * update ignores its argument and shows the pending friend request count from FriendTask as a
 * badge.
 */
package cn.quataren.npc.rce.contactx.portal.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.portal.OnMyFriendItemClickListener;
import cn.rongcloud.rce.lib.FriendTask;

public class MyFriendItemViewHolder extends ContactBaseItemViewHolder<Object> {

    private OnMyFriendItemClickListener onMyFriendItemClickListener;

    public void setOnMyFriendItemClickListener(OnMyFriendItemClickListener onMyFriendItemClickListener) {
        this.onMyFriendItemClickListener = onMyFriendItemClickListener;
    }

    public MyFriendItemViewHolder(View itemView) {
        super(itemView);
        remindText = (TextView) itemView.findViewById(R.id.tv_friend_request_remind);
    }

    private TextView remindText;

    @Override
    public void onClick(View v) {
        if (onMyFriendItemClickListener != null) {
            onMyFriendItemClickListener.onMyFriendItemClick();
        }
    }

    @Override
    public void update(Object item) {
        // The count is read fresh on each bind, so the badge changes only when the adapter rebinds
        // this row.
        int unreadCount = FriendTask.getInstance().getFriendRequestUnreadCount();
        // Zero or a negative count hides the badge rather than showing 0; a count of 3 shows the
        // text "3".
        if (unreadCount > 0) {
            remindText.setVisibility(View.VISIBLE);
            remindText.setText(String.valueOf(unreadCount));
        } else {
            remindText.setVisibility(View.GONE);
        }
    }
}
