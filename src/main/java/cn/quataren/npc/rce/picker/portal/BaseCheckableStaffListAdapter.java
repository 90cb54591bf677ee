/*
 * Adapts a staff list so each row carries a check mark. It builds rows only for the checkable
 * star-staff layout and binds each row with that member's current pick status, read from the
 * PickManager singleton. The listener given to the setter is handed to each row holder as it is
 * created, so it has to be set before the list first creates rows.
 */
package cn.quataren.npc.rce.picker.portal;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;
import cn.quataren.npc.rce.contactx.portal.BaseStaffListAdapter;
import cn.quataren.npc.rce.picker.OnCheckStaffItemListener;
import cn.quataren.npc.rce.picker.PickManager;
import cn.quataren.npc.rce.picker.viewHolder.CheckableItemViewHolder;
import cn.rongcloud.rce.lib.model.StaffInfo;

public class BaseCheckableStaffListAdapter extends BaseStaffListAdapter{

    /**
     * Copied into each holder in onCreateViewHolder, so holders created before the setter runs
     * keep the value held at that time.
     */
    private OnCheckStaffItemListener onCheckStaffItemListener;

    public BaseCheckableStaffListAdapter(Fragment fragment, boolean enablePick) {
        super(fragment, enablePick);
    }

    public void setOnCheckStaffItemListener(OnCheckStaffItemListener onCheckStaffItemListener) {
        this.onCheckStaffItemListener = onCheckStaffItemListener;
    }

    @Override
    public  BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        BaseItemViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only this one view type is handled; any other view type throws IllegalStateException, so
        // every item must use this layout.
        switch (viewType) {
            case R.layout.rce_contactx_contact_check_star_staff_item:
                View view = inflater.inflate(R.layout.rce_contactx_contact_check_star_staff_item, parent, false);
                viewHolder = new CheckableStarContactItemViewHolder(view);
                ((CheckableStarContactItemViewHolder) viewHolder).setCheckStaffListener(onCheckStaffItemListener);
                break;
            default:
                throw new IllegalStateException("unknown view type");
        }
        // When isShowWaterMark is set, each row's background is replaced with the transparent
        // hover selector.
        if (isShowWaterMark) {
            viewHolder.itemView.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position){
        // Each item value is cast to StaffInfo. The check status is looked up by user id on every
        // bind, so notifyDataSetChanged is enough to redraw the marks after PickManager changes.
        StaffInfo staffInfo = (StaffInfo) items.get(position).getItemValue();
        ((CheckableItemViewHolder)holder).update(items.get(position).getItemValue(), PickManager.getInstance().getStaffCheckStatus(staffInfo.getUserId()));
    }
}
