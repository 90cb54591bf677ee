/*
 * Lists MeetingSignInObj.ContentBean entries in the fixed meeting_signin_recy_item_layout. Each
 * row shows the entry's getRelation() value in tv_people, and callers supply only the data list.
 */
package cn.quataren.npc.ui.adapter.meeting;

import android.support.annotation.Nullable;

import cn.quataren.npc.R;
import cn.quataren.npc.model.meeting.MeetingSignInObj;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MeetingSiginPeopleListAdapter extends BaseQuickAdapter<MeetingSignInObj.ContentBean, BaseViewHolder> {

    public MeetingSiginPeopleListAdapter(@Nullable List<MeetingSignInObj.ContentBean> data) {
        super(R.layout.meeting_signin_recy_item_layout, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, MeetingSignInObj.ContentBean item) {

        helper.setText(R.id.tv_people,item.getRelation());
    }
}
