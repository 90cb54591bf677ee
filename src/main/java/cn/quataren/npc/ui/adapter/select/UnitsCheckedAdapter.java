/*
 * Holds UnitModel items for a list, inflating each row from the layout resource given to the
 * constructor.
 */
package cn.quataren.npc.ui.adapter.select;

import android.support.annotation.Nullable;

import cn.quataren.npc.model.select.UnitModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UnitsCheckedAdapter extends BaseQuickAdapter<UnitModel, BaseViewHolder> {
    public UnitsCheckedAdapter(int layoutResId, @Nullable List<UnitModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UnitModel item) {

    }
}
