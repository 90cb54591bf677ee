/*
 * Shows a category label string (a company, group or center heading) in the row's tv_category_name
 * text view.
 */
package cn.quataren.npc.rce.contactx.common.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;

/**
 * 公司/群组/中心 分类标签ViewHolder
 */
public class CategoryLabelItemViewHolder extends BaseItemViewHolder<String> {

    private TextView textView;

    public CategoryLabelItemViewHolder(View itemView) {
        super(itemView);
        // The text view is looked up once here, so each rebind in update only sets its text.
        textView = (TextView) itemView.findViewById(R.id.tv_category_name);
    }

    @Override
    public void update(String itemValue) {
        textView.setText(itemValue);
    }
}
