/*
 * Base for search modules. It stores the SearchManager passed to onInit, holds an optional
 * item-click listener, and supplies defaults: priority 0, an empty hint, clicks enabled, long
 * clicks disabled, and no-op cancel and teardown. Its final onCreateViewHolder treats the view
 * type as a layout id, inflates it, and passes the view to the subclass.
 */
package cn.quataren.npc.rce.searchx.modules;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.rce.searchx.OnSearchResultItemClickListener;
import cn.quataren.npc.rce.searchx.SearchManager;
import cn.quataren.npc.rce.searchx.SearchableModule;

public abstract class SimpleSearchModule<ResultItemType> implements SearchableModule<ResultItemType> {
    /**
     * Null until onInit runs; subclasses report search results through it.
     */
    public SearchManager searchManager;
    protected OnSearchResultItemClickListener<ResultItemType> onSearchResultItemClickListener;

    public void setOnSearchResultItemClickListener(OnSearchResultItemClickListener<ResultItemType> onSearchResultItemClickListener) {
        this.onSearchResultItemClickListener = onSearchResultItemClickListener;
    }

    public OnSearchResultItemClickListener<ResultItemType> getOnSearchResultItemClickListener() {
        return onSearchResultItemClickListener;
    }

    @Override
    public void onInit(SearchManager searchManager, Context context) {
        this.searchManager = searchManager;
    }

    @Override
    public void cancelSearch() {
        //do nothing by default.
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getHint(Context context) {
        return "";
    }

    @Override
    public void onItemLongClick(Context context, ResultItemType resultItem) {
        //do nothing by default.
    }

    @Override
    public void onDeInit() {
        // do nothing by default
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return onCreateViewHolder(view);
    }

    @Override
    public boolean enableItemClick(ResultItemType result) {
        return true;
    }

    @Override
    public boolean enableItemLongClick(ResultItemType result) {
        return false;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(View view);
}
