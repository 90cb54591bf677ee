/*
 * ListView adapter over filter entries that builds each row in code as a plain padded TextView and
 * colors the row matching the current selection; setSelectedEntity stores the choice and redraws
 * the list.
 */
package cn.quataren.npc.widget.filterbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 筛选弹窗的列表：每行一个筛选项，选中项文字为蓝色
 */
public class TwoFilterUnitAdapter extends BaseAdapter {

    private Context mContext;
    private List<FilterViewEntity> list;
    /**
     * Matched by key and value rather than by identity, so an equal entry from another list still
     * gets highlighted.
     */
    private FilterViewEntity selectedEntity;

    public TwoFilterUnitAdapter(Context context, List<FilterViewEntity> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setSelectedEntity(FilterViewEntity entity) {
        this.selectedEntity = entity;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public FilterViewEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are always TextViews created below, so a recycled view can be cast directly, and
        // only its text and color need resetting.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    mContext.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setBackgroundColor(Color.WHITE);
        }
        FilterViewEntity entity = getItem(position);
        textView.setText(entity.getKey());
        // Null-safe comparison: with nothing selected, or with the same key but a different value,
        // the row stays grey.
        boolean selected = selectedEntity != null && TextUtils.equals(entity.getKey(), selectedEntity.getKey())
                && TextUtils.equals(entity.getValue(), selectedEntity.getValue());
        textView.setTextColor(selected ? Color.parseColor("#238BFF") : Color.parseColor("#616161"));
        return textView;
    }
}
