/*
 * Lists picked staff in a RecyclerView using one row layout. Each row is given the remove-button
 * listener so it can report a staff id back to the owner, which can then call removePickedStaff.
 */
package cn.quataren.npc.rce.picker.organization;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;
import cn.quataren.npc.rce.picker.viewHolder.PickedStaffItemViewHolder;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.List;

public class PickedStaffListAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {
    private  List<StaffInfo> staffInfos;
    private OnRemoveStaffButtonClickListener onRemoveStaffButtonClickListener;


    public void setStaffInfos(List<StaffInfo> staffInfos) {
        // Keeps the given list itself, not a copy, and does not notify, so a refresh is needed
        // after setting it; later removals also change the caller's list.
        this.staffInfos = staffInfos;
    }

    public void setOnRemoveStaffButtonClickListener(OnRemoveStaffButtonClickListener onRemoveStaffButtonClickListener) {
        this.onRemoveStaffButtonClickListener = onRemoveStaffButtonClickListener;
    }

    public void removePickedStaff(String id){
        // Finds the first staff whose user id equals the given id and removes only that one; an
        // unknown id changes nothing and sends no notification.
        int position = -1;
        for (int i=0;i<staffInfos.size();i++){
            if (staffInfos.get(i).getUserId().equals(id)) {
                staffInfos.remove(i);
                position = i;
                break;
            }
        }

        if (position != -1)
            notifyItemRemoved(position);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_contactx_check_list_item, parent, false);
        return new PickedStaffItemViewHolder(view,onRemoveStaffButtonClickListener);
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
            holder.update(staffInfos.get(position));
    }

    @Override
    public int getItemCount() {
        // No list set yet counts as zero rows.
        return staffInfos == null ? 0 : staffInfos.size();
    }

    public interface OnRemoveStaffButtonClickListener{
        void onRemoveStaffButtonClick(String id);
    }
}
