/*
 * Row for the user's groups: it binds no data, since update is empty, and a click only notifies
 * the optional listener, doing nothing when none is set.
 */
package cn.quataren.npc.rce.contactx.portal.viewHolder;

import android.view.View;

import cn.quataren.npc.rce.contactx.portal.OnMyGroupItemClickListener;

public class MyGroupItemViewHolder extends ContactBaseItemViewHolder<Object> {

    private OnMyGroupItemClickListener onMyGroupItemClickListener;

    public void setOnMyGroupItemClickListener(OnMyGroupItemClickListener onMyGroupItemClickListener) {
        this.onMyGroupItemClickListener = onMyGroupItemClickListener;
    }

    public MyGroupItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View v) {
        if (onMyGroupItemClickListener != null) {
            onMyGroupItemClickListener.onMyGroupItemClick();
        }
    }

    @Override
    public void update(Object o) {

    }
}
