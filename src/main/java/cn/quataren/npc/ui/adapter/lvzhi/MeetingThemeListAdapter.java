/*
 * Lists MeetingThemeModel items in a layout chosen by the caller. convert, which the
 * BaseQuickAdapter base calls for each bound row, writes only the item's name into tv_title.
 */
package cn.quataren.npc.ui.adapter.lvzhi;

import android.support.annotation.Nullable;

import cn.quataren.npc.R;
import cn.quataren.npc.model.meeting.MeetingThemeModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MeetingThemeListAdapter extends BaseQuickAdapter<MeetingThemeModel,BaseViewHolder> {

    public MeetingThemeListAdapter(int layoutResId, @Nullable List<MeetingThemeModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeetingThemeModel item) {
        helper.setText(R.id.tv_title, item.getName());
    }
}
