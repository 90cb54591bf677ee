/*
 * Header row that labels a group of search results. update writes the given title into the
 * tv_title view.
 */
package cn.quataren.npc.rce.searchx.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.searchx.SearchableModule;

/**
 * The item view holder of Category Item
 */
public class CategoryItemViewHolder extends RecyclerView.ViewHolder {

    private TextView labelTextView;

    public CategoryItemViewHolder(View itemView) {
        super(itemView);
        labelTextView = (TextView) itemView.findViewById(R.id.tv_title);
    }

    public void update(SearchableModule module, String title) {
        labelTextView.setText(title);
    }
}
