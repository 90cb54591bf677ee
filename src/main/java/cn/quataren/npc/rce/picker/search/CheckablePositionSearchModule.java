/*
 * Job-position category of the picker search, with rows that check every staff member holding a
 * position at once. search asks UserTask for matching positions and reports them under the
 * keyword; each row shows the position name with a count and a status computed from that
 * position's staff ids. Tapping the row toggles each of those staff members individually, while
 * onItemClick starts a sub-search listing the staff of that position, with the position as its
 * keyword.
 */
package cn.quataren.npc.rce.picker.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.picker.PickManager;
import cn.quataren.npc.rce.picker.organization.CheckStatus;
import cn.quataren.npc.rce.searchx.BackStackManager;
import cn.quataren.npc.rce.searchx.modules.SimpleSearchModule;
import cn.quataren.npc.rce.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchPositionInfo;

import java.util.List;

public class CheckablePositionSearchModule extends SimpleSearchModule<SearchPositionInfo> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
        // Position rows are created with the detail line hidden.
        return new PositionCheckableItemViewHolder(itemView, false);
    }

    @Override
    public void search(final String keyword) {
        UserTask.getInstance().searchPositionInfosFromDb(keyword, new SimpleResultCallback<List<SearchPositionInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchPositionInfo> searchPositionInfos) {
                // The captured final keyword ties each result list to the query that produced it.
                searchManager.onModuleSearchComplete(CheckablePositionSearchModule.this, keyword, searchPositionInfos);
            }
        });
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getResources().getString(R.string.rce_search_position_category);
    }

    @Override
    public int getItemViewType(SearchPositionInfo data) {
        return R.layout.rce_searchx_fragment_position_result_item_checkable;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, SearchPositionInfo data) {
        PositionCheckableItemViewHolder rvh = (PositionCheckableItemViewHolder) viewHolder;
        rvh.update(data);
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchPositionInfo data) {
        // A new staff sub-module is made for each click and initialized with this module's manager
        // and context before the sub-search starts.
        CheckablePositionStaffSearchModule module = new CheckablePositionStaffSearchModule(data.getPosition());
        module.onInit(searchManager, context);
        searchManager.startSubSearch(this, module, data.getPosition());
    }

    @Override
    public int getPriority() {
        return 900;
    }

    @Override
    public String getHint(Context context) {
        return context.getString(R.string.rce_search_category_position);
    }

    protected class PositionCheckableItemViewHolder extends BaseResultItemViewHolder<SearchPositionInfo> implements View.OnClickListener {
        private TextView next;
        private ImageView checkbox;

        /**
         * Saved from the last update so onClick knows whether to check or uncheck.
         */
        private CheckStatus checkStatus;

        public PositionCheckableItemViewHolder(View itemView, boolean showDetail) {
            super(itemView, showDetail);
            next = (TextView) itemView.findViewById(R.id.nextLevelTextView);
            this.setItemView(next);
            checkbox = (ImageView) itemView.findViewById(R.id.check_iv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void update(SearchPositionInfo data) {
            StringBuilder titleBuilder = new StringBuilder(data.getPosition());
            titleBuilder.append(String.format(
                    itemView.getContext().getResources().getString(R.string.rce_search_result_item),
                    data.getCount()));
            // Only the position name matches the highlight range; the count text follows it.
            title.setTextAndStyle(titleBuilder.toString(), data.getPositionMatchStart(), data.getPositionMatchEnd());
            portrait.setImageResource(R.drawable.rce_search_category_position);

            // The status is derived from all staff ids under this position, not from the position
            // itself.
            checkStatus = PickManager.getInstance().getTempMemberCheckStatus(data.getSearchStaffIds());
            updateCheckBox(checkStatus);
            // The id list stored as the tag is what onClick casts back and walks through, so a
            // click needs update to have run on this row first.
            itemView.setTag(data.getSearchStaffIds());
        }

        private void updateCheckBox(CheckStatus status) {
            // Resets any dimming left by an earlier DISABLED binding of this recycled row.
            title.setAlpha(1);
            detail.setAlpha(1);
            checkbox.setImageAlpha(255);

            switch (status) {
                case CHECKED:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_full);
                    break;
                case PART_CHECKED:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_part);
                    break;
                case UN_CHECKED:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_none);
                    break;
                case DISABLED:
                    // DISABLED dims the checkbox to alpha 128 and the texts to half opacity while
                    // showing an empty box.
                    checkbox.setImageAlpha(128);
                    title.setAlpha((float) 0.5);
                    detail.setAlpha((float) 0.5);
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_none);
                    break;
                case UN_CHECKABLE:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_full_gray);
                    break;
                case PART_UNCHECKABLE:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_part_gray);
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            List<String> ids = (List<String>) view.getTag();
            // Only CHECKED leads to an uncheck; a PART_CHECKED position of 4 staff, for example,
            // issues 4 checkStaff(id, true) calls.
            boolean isToCheck = checkStatus != CheckStatus.CHECKED;
            for (String id : ids) {
                PickManager.getInstance().checkStaff(id, isToCheck);
            }
        }
    }
}
