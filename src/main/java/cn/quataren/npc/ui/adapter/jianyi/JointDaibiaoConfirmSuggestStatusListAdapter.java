/*
 * Shows confirmation groups, each with a heading built from its status and a nested list of people
 * with their own confirmation state. The outer convert sets the heading first. It then attaches a
 * new JointPeopleStatusAdapter over that group's list, which colours each person by their
 * suggestion status code.
 */
package cn.quataren.npc.ui.adapter.jianyi;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.jianyi.SuggestJointStatusObj;
import cn.quataren.npc.model.jianyi.SuggestLianmingConfirmObj;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class JointDaibiaoConfirmSuggestStatusListAdapter extends BaseQuickAdapter<SuggestLianmingConfirmObj, BaseViewHolder> {

    public JointDaibiaoConfirmSuggestStatusListAdapter(@Nullable List<SuggestLianmingConfirmObj> data) {
        super(R.layout.joint_daibiao_confirm_suggest_recy_list_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SuggestLianmingConfirmObj item) {
        TextView tvStatusTitle = helper.getView(R.id.tv_title);

        // Status 1 selects the confirm_yes heading and any other value selects confirm_no. Either
        // heading gets the "(暂无)" suffix, after a full-width space, when its list is null or
        // empty.
        if(item.getStatus() == 1){
            if(item.getList()!=null && item.getList().size()>0) {
                tvStatusTitle.setText(mContext.getResources().getString(R.string.confirm_yes));
            }else{
                tvStatusTitle.setText(mContext.getString(R.string.confirm_yes) + "　(暂无)");
            }
        }else{
            if(item.getList()!=null && item.getList().size()>0) {
                tvStatusTitle.setText(mContext.getString(R.string.confirm_no));
            }else{
                tvStatusTitle.setText(mContext.getString(R.string.confirm_no) + "　(暂无)");
            }
        }

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // Nested scrolling is disabled so the inner list lays out inside the outer row instead of
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The inner adapter is built anew on every bind, so a recycled row always shows the
        // current group's entries.
        JointPeopleStatusAdapter jointPeopleStatusAdapter = new JointPeopleStatusAdapter(item.getList());
        recyclerView.setAdapter(jointPeopleStatusAdapter);
    }

    public class JointPeopleStatusAdapter extends BaseQuickAdapter<SuggestJointStatusObj, BaseViewHolder> {

        public JointPeopleStatusAdapter(@Nullable List<SuggestJointStatusObj> data) {
            super(R.layout.joint_daibiao_confirm_suggest_recy_item_list_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SuggestJointStatusObj item) {
            helper.setText(R.id.tv_name, item.getName());
            TextView tvStatus = helper.getView(R.id.tv_suggest_confirm_status);
            // getSuggestConstants must be non-null. Code 200 gives the confirm_yes label in
            // color_0EB100, and every other code gives confirm_no in color_F5A623.
            if (item.getSuggestConstants().getCode() == 200) {
                // 已确认
                tvStatus.setText(mContext.getResources().getString(R.string.confirm_yes));
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_0EB100));
            } else {
                tvStatus.setText(mContext.getString(R.string.confirm_no));
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_F5A623));
            }
        }
    }
}
