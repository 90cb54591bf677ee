package cn.quataren.npc.rce.searchx.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View holder for divider between two results from the same module.
 */
public class DividerItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Nothing to bind, because the inflated layout is itself the divider.
     */
    public DividerItemViewHolder(View itemView) {
        super(itemView);
    }
}
