/*
 * Binds each category entry's name into the single text view of the category row layout, one row
 * per list element, for a BaseQuickAdapter-backed RecyclerView.
 */
package cn.quataren.npc.ui.adapter;

import android.support.annotation.Nullable;

import cn.quataren.npc.R;
import cn.quataren.npc.model.CategoryObj;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CategoryListAdapter extends BaseQuickAdapter<CategoryObj.ContentBean,BaseViewHolder>{
    public CategoryListAdapter(@Nullable List<CategoryObj.ContentBean> data) {
        super(R.layout.category_recy_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryObj.ContentBean item) {

        // Only the name is bound; the row has no other field to fill.
        helper.setText(R.id.tv_leibie,item.getName());
    }
}
