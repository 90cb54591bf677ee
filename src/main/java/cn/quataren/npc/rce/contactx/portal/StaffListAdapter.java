/*
 * Adapter for a staff list with a single row type, the star-staff layout. Each row gets a
 * StarContactItemViewHolder wired to the staff click listener, and binding passes the row's
 * wrapped value straight to the holder. The row list and the watermark flag come from
 * BaseStaffListAdapter.
 */
package cn.quataren.npc.rce.contactx.portal;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.OnStaffInfoUpdateListener;
import cn.quataren.npc.rce.contactx.common.OnStaffItemClickListener;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;
import cn.quataren.npc.rce.contactx.common.viewHolder.ItemWrapper;
import cn.quataren.npc.rce.contactx.portal.viewHolder.StarContactItemViewHolder;

public class StaffListAdapter extends BaseStaffListAdapter implements OnStaffInfoUpdateListener {

    private OnStaffItemClickListener onStaffItemClickListener;

    public StaffListAdapter(Fragment fragment) {
        super(fragment, false);
    }

    /**
     * The listener must be set before rows are created, because onCreateViewHolder copies the
     * current value into each holder.
     */
    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only the star-staff layout is supported; any other view type throws.
        switch (viewType) {
            case R.layout.rce_contactx_contact_star_staff_item: {
                View view = inflater.inflate(R.layout.rce_contactx_contact_star_staff_item, parent, false);
                BaseItemViewHolder holder = new StarContactItemViewHolder(view);
                ((StarContactItemViewHolder) holder).setClickListener(onStaffItemClickListener);
                // With the watermark enabled, rows use a transparent hover background so it shows
                // through.
                if (isShowWaterMark) {
                    holder.itemView.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
                }
                return holder;
            }
            default:
                throw new IllegalStateException("unknown view type");
        }
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {

        ItemWrapper item = items.get(position);

        // There is only one holder type, so every row binds the same way.
        holder.update(item.getItemValue());
    }


    @Override
    public void onStaffPortraitUpdate(String staffId, String newPortraitUri) {

    }

    @Override
    public void onStaffAliasUpdate(String staffId, String newAlias) {

    }
}
