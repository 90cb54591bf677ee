/*
 * Shows a list of user models by writing each one's userName field into the category row layout,
 * reusing the same layout and text view as the category list.
 */
package cn.quataren.npc.ui.adapter;

import android.support.annotation.Nullable;

import cn.quataren.npc.R;
import cn.quataren.npc.model.PiBanUserModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PiBanUserListAdapter extends BaseQuickAdapter<PiBanUserModel,BaseViewHolder> {
    public PiBanUserListAdapter(@Nullable List<PiBanUserModel> data) {
        super(R.layout.category_recy_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PiBanUserModel item) {

        helper.setText(R.id.tv_leibie,item.userName);
    }
}
