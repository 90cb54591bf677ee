/*
 * Shows GroupModel items with each row's tv_name set to the group's name. The caller chooses the
 * row layout, which must contain a tv_name view.
 */
package cn.quataren.npc.ui.adapter.select;

import android.support.annotation.Nullable;

import cn.quataren.npc.R;
import cn.quataren.npc.model.select.GroupModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GroupsListAdapter extends BaseQuickAdapter<GroupModel, BaseViewHolder> {
    public GroupsListAdapter(int layoutResId, @Nullable List<GroupModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupModel item) {
        helper.setText(R.id.tv_name, item.getName());
    }
}
