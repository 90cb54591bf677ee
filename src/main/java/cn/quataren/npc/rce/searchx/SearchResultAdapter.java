/*
 * Holds no data of its own: view creation, binding, view types and the item count all come from
 * the SearchResultSupportFragment it was given.
 */
package cn.quataren.npc.rce.searchx;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SearchResultSupportFragment searchResultSupportFragment;

    public SearchResultAdapter(SearchResultSupportFragment searchResultSupportFragment) {
        this.searchResultSupportFragment = searchResultSupportFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return searchResultSupportFragment.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        searchResultSupportFragment.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return searchResultSupportFragment.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Only the count guards against a null fragment. With null, the list has no items, so the
        // other three methods are not called.
        return searchResultSupportFragment == null ? 0 : searchResultSupportFragment.getItemCount();
    }
}
