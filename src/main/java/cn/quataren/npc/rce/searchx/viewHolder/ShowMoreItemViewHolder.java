/*
 * Row that asks for more results from one module. The whole row is clickable from construction,
 * and update records the module and the label. A click forwards the recorded module to the
 * listener set through setOnShowMoreItemClickListener. Clicks do nothing while no listener is set,
 * and a click before any update passes a null module.
 */
package cn.quataren.npc.rce.searchx.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.searchx.OnShowMoreItemClickListener;
import cn.quataren.npc.rce.searchx.SearchableModule;

/**
 * The item view holder of show more item.
 */
public class ShowMoreItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView showMore;
    private OnShowMoreItemClickListener onShowMoreItemClickListener;
    private SearchableModule module;

    public ShowMoreItemViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        showMore = (TextView) itemView.findViewById(R.id.tv_show_more_text);

    }

    public void setOnShowMoreItemClickListener(OnShowMoreItemClickListener clickListener) {
        onShowMoreItemClickListener = clickListener;
    }

    public void update(SearchableModule module, String moreText) {
        // Stored per bind, so after recycling a click reports the module the row shows now.
        this.module = module;
        showMore.setText(moreText);
    }

    @Override
    public void onClick(View v) {
        if (onShowMoreItemClickListener != null) {
            onShowMoreItemClickListener.onShowMoreItemClick(module);
        }
    }
}
