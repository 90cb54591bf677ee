/*
 * Expandable header for the starred-contacts group. It binds nothing beyond the arrow state kept
 * by the base class, and a click asks the listener for the opposite of that state.
 */
package cn.quataren.npc.rce.contactx.portal.viewHolder;

import android.view.View;

import cn.quataren.npc.rce.contactx.portal.OnStarContactCategoryItemClickListener;

public class StarContactCategoryItemViewHolder extends ContactExpandableItemViewHolder<String> {

    private OnStarContactCategoryItemClickListener listener;

    public StarContactCategoryItemViewHolder(View itemView, boolean enableExpand) {
        super(itemView, enableExpand);
    }

    public void setOnStarContactCategoryItemClickListener(OnStarContactCategoryItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void update(String data, boolean isExpanded) {
        super.update(data, isExpanded);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onStarContactCategoryItemClick(!isExpanded);
        }
    }
}
