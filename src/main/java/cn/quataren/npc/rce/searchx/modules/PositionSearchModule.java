/*
 * Searches job positions by keyword and lists each as a row with a fixed icon, the position name
 * and a count. Clicking a row starts a sub-search: a PositionStaffSearchModule is built for that
 * position, wired to this module's click listener and search manager, and started through
 * startSubSearch to list the staff holding it.
 */
package cn.quataren.npc.rce.searchx.modules;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.searchx.BackStackManager;
import cn.quataren.npc.rce.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import java.util.List;

public class PositionSearchModule extends SimpleSearchModule<SearchStaffInfo> {

    @Override
    public int getPriority() {
        // Priority 900, above the organization (800) and group (700) modules.
        return 900;
    }

    @Override
    public void search(final String keyword) {
        UserTask.getInstance().searchPosition(keyword, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> searchStaffInfoList) {
                searchManager.onModuleSearchComplete(PositionSearchModule.this, keyword, searchStaffInfoList);
            }
        });
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_position_category);
    }

    @Override
    public int getItemViewType(SearchStaffInfo resultItem) {
        return R.layout.rce_searchx_fragment_position_result_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view) {
        // showDetail is false, so rows show only the title and portrait.
        return new PositionItemViewHolder(view, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, SearchStaffInfo resultItem) {
        PositionItemViewHolder holder = (PositionItemViewHolder) vh;
        holder.update(resultItem);
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchStaffInfo resultItem) {
        // The listener and onInit are set before startSubSearch so that the sub-module already has
        // its searchManager when it reports results.
        PositionStaffSearchModule module = new PositionStaffSearchModule(context, resultItem.getPosition());
        module.setOnSearchResultItemClickListener(getOnSearchResultItemClickListener());
        module.onInit(searchManager, context);
        searchManager.startSubSearch(this, module, resultItem.getPosition());
    }

    @Override
    public String getHint(Context context) {
        return context.getString(R.string.rce_search_category_position);
    }

    protected class PositionItemViewHolder extends BaseResultItemViewHolder<SearchStaffInfo> {
        public PositionItemViewHolder(View view, boolean showDetail) {
            super(view, showDetail);
        }

        @Override
        public void update(SearchStaffInfo resultItem) {
            // The offsets index into the position text; the count is appended after styling.
            title.setTextAndStyle(resultItem.getPosition(), resultItem.getPositionMatchStart(), resultItem.getPositionMatchEnd());

            title.append(String.format(itemView.getContext().getResources().getString(R.string.rce_search_result_item), resultItem.getCount()));

            portrait.setImageResource(R.drawable.rce_search_category_position);
        }
    }
}
