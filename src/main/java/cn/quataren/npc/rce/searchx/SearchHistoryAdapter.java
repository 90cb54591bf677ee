/*
 * Shows search keywords in a list, one padded TextView per row, where each item is the keyword
 * string and each row id is its position.
 */
package cn.quataren.npc.rce.searchx;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史列表：每行一个关键词，条目即关键词字符串。
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private List<String> keywords = new ArrayList<>();

    public void setKeywords(List<String> keywords) {
        // Keeps the given list itself and turns null into an empty list; the list view is not
        // notified here, so rows change only after notifyDataSetChanged.
        this.keywords = keywords == null ? new ArrayList<String>() : keywords;
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are TextViews created below, so the cast holds; padding and size are set
        // only when a row is first created.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        textView.setText(keywords.get(position));
        return textView;
    }
}
