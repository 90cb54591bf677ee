/*
 * Binds ShenyiFayanModel items into rows of a caller-chosen layout, showing the title, the meeting
 * name, the formatted begin date and a state tag. convert picks both the tag's text and its
 * background drawable from the item's integer status.
 */
package cn.quataren.npc.ui.adapter.lvzhi;

import android.support.annotation.Nullable;

import cn.quataren.npc.R;
import cn.quataren.npc.model.shenyi.ShenyiFayanModel;
import cn.quataren.npc.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShenyiFayanListAdapter extends BaseQuickAdapter<ShenyiFayanModel, BaseViewHolder> {

    public ShenyiFayanListAdapter(int layoutResId, @Nullable List<ShenyiFayanModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShenyiFayanModel item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_name, item.getMeetingName());
        helper.setText(R.id.tv_time, DateUtils.parseLongTime_yyyy_MM_dd_HH_mm(item.getBeginDate()));
        // Only statuses 0, 1 and 2 touch tv_state. Any other value leaves the text and background
        // that an earlier item bound into the recycled row.
        switch (item.getStatus()) {
            case 0:
                helper.setText(R.id.tv_state, "待审批");
                helper.setBackgroundRes(R.id.tv_state, R.drawable.syfy_item_tag_bg);
                break;
            case 1:
                helper.setText(R.id.tv_state, "已通过");
                helper.setBackgroundRes(R.id.tv_state, R.drawable.syfy_item_tag_bg_yes);
                break;
            case 2:
                helper.setText(R.id.tv_state, "未通过");
                helper.setBackgroundRes(R.id.tv_state, R.drawable.syfy_item_tag_bg_no);
                break;
        }
    }


}
