/*
 * Feeds a list of organization path nodes shown as a trail. Every node except the last is enabled
 * and drawn in the primary color with an arrow. The last node is disabled, gray, and has no arrow.
 * getCount returns 0 for a null list.
 */
package cn.quataren.npc.rce.contactx.organization;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;

import java.util.List;

public class OrganizationPathAdapter extends BaseAdapter {

    /**
     * Replaced by reference. The caller must notify the adapter for the list to redraw.
     */
    private List<OrganizationPathNode> organizationNames;

    public void setOrganizationNames(List<OrganizationPathNode> organizationNames) {
        this.organizationNames = organizationNames;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // With 3 nodes, positions 0 and 1 are enabled and position 2, the current node, is not.
        return position < organizationNames.size() - 1;
    }

    @Override
    public int getCount() {
        return organizationNames == null ? 0 : organizationNames.size();
    }

    @Override
    public Object getItem(int position) {
        return organizationNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled views reuse the holder stored in their tag, and only new views are inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_contactx_organization_path_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.update(position);
        return convertView;
    }

    private class ViewHolder {

        private TextView textView;
        private ImageView indicator;

        public ViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.organization_name);
            indicator = (ImageView) view.findViewById(R.id.indicatorArrow);
        }

        public void update(int position) {
            textView.setText(organizationNames.get(position).getName());
            //最后一个不显示指示箭头
            if(position == organizationNames.size() - 1){
                // The last node gets the gray text and no arrow, matching its disabled state in
                // isEnabled.
                indicator.setVisibility(View.GONE);
                textView.setTextColor(textView.getResources().getColor(R.color.color_gray_text));
            }else {
                indicator.setVisibility(View.VISIBLE);
                textView.setTextColor(textView.getResources().getColor(R.color.color_primary));
            }

        }
    }
}
