/*
 * Shows filter groups as rows, each with a title and a three-column grid of choices taken from the
 * group's CodeBean list. Picking a choice first reports its code to the registered
 * OnFilterClickListener, chosen by the group's description text. It then marks only that choice as
 * checked in the shared list and redraws the grid. The inner adapter only paints the checked and
 * unchecked looks. The selection state lives on the CodeBean objects, so it survives rebinding of
 * the row.
 */
package cn.quataren.npc.ui.adapter.yian;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.jianyi.ShaixuanObj;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 议案处理流程 列表筛选条件recyclerview adapter
 */
public class YianShaixuanAdapter extends BaseQuickAdapter<ShaixuanObj, BaseViewHolder> {

    /**
     * This listener is optional. While it is null, clicks only change the checked marks.
     */
    private OnFilterClickListener onFilterClickListener;
    public YianShaixuanAdapter(@Nullable List<ShaixuanObj> data) {
        super(R.layout.shaixuan_recy_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShaixuanObj item) {
        helper.setText(R.id.tv_title, item.getDescription());

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // Stops the inner grid from taking nested scroll events, so scrolling is left to the outer
        // list.
        recyclerView.setNestedScrollingEnabled(false);

        // A new layout manager and inner adapter are made on every bind, because a reused row may
        // now show a different group.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(manager);

        // The inner adapter gets the group's own list, so the flags set in the click handler are
        // the ones its convert reads.
        ShaixuanItemAdapter shaixuanItemAdapter = new ShaixuanItemAdapter(item.getCode());
        recyclerView.setAdapter(shaixuanItemAdapter);
        shaixuanItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<ShaixuanObj.CodeBean> itemDatas = item.getCode();
                ShaixuanObj.CodeBean codeBean = itemDatas.get(position);
                if (onFilterClickListener != null) {
                    // Only the two groups whose descriptions match these strings reach the
                    // listener. Any other group just updates its marks.
                    if (item.getDescription().equals("状态")) {
                        onFilterClickListener.onFilterStatusClick(codeBean.getCode());
                    } else if (item.getDescription().equals("领衔/附议")) {
                        onFilterClickListener.onFilterLxOrFyClick(codeBean.getCode());
                    }
                }
                // Each group allows a single choice. In a group of three, clicking position 1
                // leaves the flags false, true, false.
                for (int i = 0; i < itemDatas.size(); i++) {
                    if (i == position) {
                        itemDatas.get(i).setChecked(true);
                    } else {
                        itemDatas.get(i).setChecked(false);
                    }
                    shaixuanItemAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public class ShaixuanItemAdapter extends BaseQuickAdapter<ShaixuanObj.CodeBean, BaseViewHolder> {

        public ShaixuanItemAdapter(@Nullable List<ShaixuanObj.CodeBean> data) {
            super(R.layout.shaixuan_item_recy_item_layout, data);
        }

        /**
         * Both branches set the text color and the background, so a reused cell never keeps the
         * look of its last item.
         */
        @Override
        protected void convert(BaseViewHolder helper, ShaixuanObj.CodeBean item) {
            TextView tv_name = helper.getView(R.id.tv_name);
            tv_name.setText(item.getDescription());
            if (item.isChecked()) {
                tv_name.setTextColor(mContext.getResources().getColor(R.color.color_D42B00));
                tv_name.setBackgroundResource(R.drawable.bg_filter_shape_y);
            } else {
                tv_name.setTextColor(mContext.getResources().getColor(R.color.color_4a4a4a));
                tv_name.setBackgroundResource(R.drawable.bg_filter_shape);
            }
        }
    }

    public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener) {
        this.onFilterClickListener = onFilterClickListener;
    }

    /**
     * Each callback receives the int code of the chosen CodeBean, split by which group the choice
     * came from.
     */
    public interface OnFilterClickListener {
        void onFilterStatusClick(int status);
        void onFilterLxOrFyClick(int code);
    }

}
