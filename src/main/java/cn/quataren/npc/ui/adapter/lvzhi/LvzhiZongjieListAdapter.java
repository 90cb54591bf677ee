/*
 * Has no state of its own: BaseQuickAdapter inflates the caller's layout for each row, and convert
 * fills two text views per item.
 */
package cn.quataren.npc.ui.adapter.lvzhi;

import android.support.annotation.Nullable;

import cn.quataren.npc.R;
import cn.quataren.npc.bean.lvzhi.LvzhiZongjieItemBean;
import cn.quataren.npc.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 我的履职总结列表：标题和提交时间。传入的布局需含 tv_title、tv_time。
 */
public class LvzhiZongjieListAdapter extends BaseQuickAdapter<LvzhiZongjieItemBean, BaseViewHolder> {

    public LvzhiZongjieListAdapter(int layoutResId, @Nullable List<LvzhiZongjieItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LvzhiZongjieItemBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        // createTime is passed through DateUtils.parseLongTime_yyyy_MM_dd_HH_mm and prefixed with
        // the submit-time label.
        helper.setText(R.id.tv_time, "提交时间：" + DateUtils.parseLongTime_yyyy_MM_dd_HH_mm(item.getCreateTime()));
    }
}
