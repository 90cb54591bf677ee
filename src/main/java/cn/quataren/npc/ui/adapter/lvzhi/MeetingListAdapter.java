/*
 * Lists MeetingModel items in a layout chosen by the caller, writing only each item's name into
 * tv_title. BaseQuickAdapter creates the view holders and calls convert for each bound row.
 */
package cn.quataren.npc.ui.adapter.lvzhi;

import android.support.annotation.Nullable;

import cn.quataren.npc.R;
import cn.quataren.npc.model.meeting.MeetingModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MeetingListAdapter extends BaseQuickAdapter<MeetingModel, BaseViewHolder> {

    public MeetingListAdapter(int layoutResId, @Nullable List<MeetingModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeetingModel item) {
        helper.setText(R.id.tv_title, item.getName());
    }
}
