/*
 * Binds LvzhiHdItemBean items into rows of a caller-chosen layout, much like the activity list
 * adapter. It shows only the title, the time and the location, and no organizing unit.
 */
package cn.quataren.npc.ui.adapter.lvzhi;

import android.support.annotation.Nullable;

import cn.quataren.npc.R;
import cn.quataren.npc.bean.lvzhi.LvzhiHdItemBean;
import cn.quataren.npc.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LvzhiJiluListAdapter extends BaseQuickAdapter<LvzhiHdItemBean, BaseViewHolder> {

    public LvzhiJiluListAdapter(int layoutResId, @Nullable List<LvzhiHdItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LvzhiHdItemBean item) {
        helper.setText(R.id.tv_title, item.getName());
        // Uses the same bean date and the same DateUtils call as the activity list; only the label
        // in front of the time differs.
        helper.setText(R.id.tv_time, "履职时间：" + DateUtils.parseLongTime_yyyy_MM_dd_HH_mm(item.getActivityDate()));
        helper.setText(R.id.tv_addr, "活动地点：" + item.getAddress());
    }


}
