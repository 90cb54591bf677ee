/*
 * Adapter-side operations a result fragment provides: view types, holder creation, binding, item
 * count, plus keyword access.
 */
package cn.quataren.npc.rce.searchx;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface SearchResultSupportFragment {

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    int getItemViewType(int position);

    int getItemCount();

    void setKeyword(String keyword);

    String getKeyword();
}
