/*
 * Holder for a divider row; it has nothing to bind, so update ignores its value.
 */
package cn.quataren.npc.rce.contactx.common.viewHolder;

import android.view.View;

/**
 * 列表分割线ViewHolder
 */
public class DividerItemViewHolder extends BaseItemViewHolder<Object> {

    public DividerItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(Object itemValue) {

    }
}
