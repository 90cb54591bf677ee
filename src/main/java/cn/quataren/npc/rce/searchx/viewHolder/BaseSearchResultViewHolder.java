/*
 * Keeps a replaceable reference to the row view. getItemView returns the constructor's view until
 * setItemView swaps it, and RecyclerView's own itemView is not affected.
 */
package cn.quataren.npc.rce.searchx.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base view holder for the search result.
 */
public class BaseSearchResultViewHolder extends RecyclerView.ViewHolder {
    private View view;
    public BaseSearchResultViewHolder(View itemView) {
        super(itemView);
        view = itemView;
    }
    public View getItemView() {
        return view;
    }
    public void setItemView(View itemView){view=itemView;}
}
