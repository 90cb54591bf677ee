/*
 * BaseAdapter over a list of strings, with one platform simple_list_item_1 row per entry. The list
 * reference is kept, so later changes to it show after notifyDataSetChanged.
 */
package symeto.appdataanalysis.android_dataanalysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 测试页面的列表/网格适配器：每项一行文字。
 */
public class ListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mList;

    public ListAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused when offered; the cast holds because that layout's root is a
        // TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position));
        return convertView;
    }
}
