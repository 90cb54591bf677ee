/*
 * Shows MeetingFilterModel names as filter chips, of which one position is highlighted.
 * setSeclection stores that position, and convert compares each row's holder position against it
 * to choose between the checked look (with #D42B00 text) and the normal look (with #4A4A4A text).
 */
package cn.quataren.npc.ui.adapter.meeting;

import android.graphics.Color;
import android.support.annotation.Nullable;

import cn.quataren.npc.R;
import cn.quataren.npc.model.meeting.MeetingFilterModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MeetingFilterAdapter extends BaseQuickAdapter<MeetingFilterModel, BaseViewHolder> {


    /**
     * Holds the highlighted position. It starts at 0, so the first row is drawn as checked until
     * setSeclection is called.
     */
    private int location;

    /**
     * Only stores the index and triggers no rebind, so the caller has to refresh the adapter
     * before the new highlight appears.
     */
    public void setSeclection(int position) {

        location = position;

    }

    public MeetingFilterAdapter(int layoutResId, @Nullable List<MeetingFilterModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeetingFilterModel item) {

        if (item != null) {
            helper.setText(R.id.tv_item, item.getName());
            // Both branches set the background and the text color, so a recycled view never keeps
            // the checked look from its previous position.
            if (location == helper.getPosition()) {
                helper.setBackgroundRes(R.id.tv_item, R.drawable.filter_item_checked_bg);
                helper.setTextColor(R.id.tv_item, Color.parseColor("#D42B00"));
            } else {
                helper.setBackgroundRes(R.id.tv_item, R.drawable.filter_item_normal_bg);
                helper.setTextColor(R.id.tv_item, Color.parseColor("#4A4A4A"));
            }
        }
    }
}
