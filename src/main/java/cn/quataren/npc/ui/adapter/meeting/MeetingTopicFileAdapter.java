/*
 * Shows one topic's attachments as rows with the file name in tv_title. MeetingTopicAdapter
 * creates a new instance for each bound topic, and file clicks are wired there through
 * RecyclerViewConfigUtils.
 */
package cn.quataren.npc.ui.adapter.meeting;

import android.support.annotation.Nullable;

import cn.quataren.npc.R;
import cn.quataren.npc.model.meeting.MeetingInfoModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MeetingTopicFileAdapter extends BaseQuickAdapter<MeetingInfoModel, BaseViewHolder> {

    public MeetingTopicFileAdapter(int layoutResId, @Nullable List<MeetingInfoModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MeetingInfoModel item) {
        helper.setText(R.id.tv_title, item.getName());

    }
}
