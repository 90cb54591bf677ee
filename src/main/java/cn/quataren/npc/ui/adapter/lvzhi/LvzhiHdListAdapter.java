/*
 * Binds each LvzhiHdItemBean to one row of a BaseQuickAdapter list, with the row layout chosen by
 * the caller. The library calls convert for each bound row, which fills the title, the activity
 * time, the organizing unit and the location, each after a Chinese label prefix.
 */
package cn.quataren.npc.ui.adapter.lvzhi;

import android.support.annotation.Nullable;

import cn.quataren.npc.R;
import cn.quataren.npc.bean.lvzhi.LvzhiHdItemBean;
import cn.quataren.npc.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LvzhiHdListAdapter extends BaseQuickAdapter<LvzhiHdItemBean, BaseViewHolder> {

    public LvzhiHdListAdapter(int layoutResId, @Nullable List<LvzhiHdItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LvzhiHdItemBean item) {
        helper.setText(R.id.tv_title, item.getName());
        // The bean's long activity date is turned into text by
        // DateUtils.parseLongTime_yyyy_MM_dd_HH_mm before the label is added in front.
        helper.setText(R.id.tv_time, "活动时间：" + DateUtils.parseLongTime_yyyy_MM_dd_HH_mm(item.getActivityDate()));
        helper.setText(R.id.tv_depart, "组织单位：" + item.getDepartment());
        helper.setText(R.id.tv_addr, "活动地点：" + item.getAddress());
    }


}
