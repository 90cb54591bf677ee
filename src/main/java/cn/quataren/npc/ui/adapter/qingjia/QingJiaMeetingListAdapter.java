/*
 * Binds one meeting row: the meeting name, and its begin and end times formatted by DateUtils and
 * joined as "begin - end" on one line.
 */
package cn.quataren.npc.ui.adapter.qingjia;

import android.support.annotation.Nullable;

import cn.quataren.npc.R;
import cn.quataren.npc.model.meeting.MeetingModel;
import cn.quataren.npc.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class QingJiaMeetingListAdapter extends BaseQuickAdapter<MeetingModel, BaseViewHolder> {
    public QingJiaMeetingListAdapter(@Nullable List<MeetingModel> data) {
        super(R.layout.qingjia_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeetingModel item) {
        helper.setText(R.id.tv_meeting_title, item.getName());
        // Both timestamps go through the same formatter, so they appear in matching style
        // separated by " - ".
        helper.setText(R.id.tv_createtime, DateUtils.parseLongTime_yyyy_MM_dd_HH_mm_point(item.getBeginDate()) + " - " + DateUtils.parseLongTime_yyyy_MM_dd_HH_mm_point(item.getEndDate()));
    }
}
