/*
 * Renders filter groups, each a title over a three-column grid of options, and reports the code of
 * a tapped option to one registered listener. Each time a row binds, the outer adapter builds a
 * fresh ShaixuanItemAdapter over that group's code list, so check state lives in the CodeBean
 * objects and not in the inner adapter. A tap first dispatches by the group's description text,
 * then marks only the tapped option checked and redraws the grid. This gives single-choice
 * selection within each group. The listener is read at tap time, so it can be set before or after
 * binding.
 */
package cn.quataren.npc.ui.adapter.jianyi;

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

public class JianyiShaixuanAdapter extends BaseQuickAdapter<ShaixuanObj, BaseViewHolder> {

    private OnFilterClickListener onFilterClickListener;

    public JianyiShaixuanAdapter(@Nullable List<ShaixuanObj> data) {
        super(R.layout.shaixuan_recy_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ShaixuanObj item) {

        helper.setText(R.id.tv_title, item.getDescription());

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // Nested scrolling is off so the grid moves with the outer list instead of capturing
        // scroll gestures.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        ShaixuanItemAdapter shaixuanItemAdapter = new ShaixuanItemAdapter(item.getCode());
        recyclerView.setAdapter(shaixuanItemAdapter);

        shaixuanItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the same list the inner adapter was built on, so it maps
                // directly to the tapped CodeBean.
                List<ShaixuanObj.CodeBean> itemDatas = item.getCode();
                ShaixuanObj.CodeBean codeBean = itemDatas.get(position);

                if (onFilterClickListener != null) {
                    // Only four exact description strings are routed. A group with any other label
                    // still updates its check marks but notifies nobody.
                    if (item.getDescription().equals("年份")) {
                        onFilterClickListener.onFilterYearClick(codeBean.getCode());
                    } else if (item.getDescription().equals("状态")) {
                        onFilterClickListener.onFilterStatusClick(codeBean.getCode());
                    } else if (item.getDescription().equals("重点/非重点")) {
                        onFilterClickListener.onFilterKeyPointClick(codeBean.getCode());
                    } else if(item.getDescription().equals("领衔/联名")){
                        onFilterClickListener.onFilterLxOrLMClick(codeBean.getCode());
                    }
                }

                // Example: tapping position 1 in a three-option group leaves the checked flags as
                // false, true, false.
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


    /**
     * Each callback receives the tapped option's integer code. The group's label decides which
     * callback fires.
     */
    public interface OnFilterClickListener {
        void onFilterYearClick(int year);

        void onFilterStatusClick(int status);

        void onFilterKeyPointClick(int keypoint);

        void onFilterLxOrLMClick(int lxOrLM);
    }

    public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener) {
        this.onFilterClickListener = onFilterClickListener;
    }

    public class ShaixuanItemAdapter extends BaseQuickAdapter<ShaixuanObj.CodeBean, BaseViewHolder> {

        public ShaixuanItemAdapter(@Nullable List<ShaixuanObj.CodeBean> data) {
            super(R.layout.shaixuan_item_recy_item_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShaixuanObj.CodeBean item) {
            TextView tvName = helper.getView(R.id.tv_name);

            tvName.setText(item.getDescription());
            // The highlight colour and shape follow isChecked, which the outer click handler sets
            // before redrawing.
            if (item.isChecked()) {
                tvName.setTextColor(mContext.getResources().getColor(R.color.color_D42B00));
                tvName.setBackgroundResource(R.drawable.bg_filter_shape_y);
            } else {
                tvName.setTextColor(mContext.getResources().getColor(R.color.color_4a4a4a));
                tvName.setBackgroundResource(R.drawable.bg_filter_shape);
            }
        }
    }
}
