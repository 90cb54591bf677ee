/*
 * RecyclerView adapter over the picked participant wrappers, creating one
 * PickedParticipantItemViewHolder per row. setParticipants swaps in the list, and
 * removePickedParticipant shrinks it one entry at a time; until a list is set, the adapter reports
 * no items.
 */
package cn.quataren.npc.rce.call.conference;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;

import java.util.List;

public class PickedParticipantListAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {

    private List<ParticipantWrapper> participants;

    private OnRemoveParticipantButtonClickListener onRemoveParticipantButtonClickListener;

    public void setParticipants(List<ParticipantWrapper> participants) {
        // The list is held by reference, so the caller must call notifyDataSetChanged afterwards,
        // as loadConferenceParticipants does.
        this.participants = participants;
    }

    public void setOnRemoveParticipantButtonClickListener(OnRemoveParticipantButtonClickListener onRemoveParticipantButtonClickListener) {
        this.onRemoveParticipantButtonClickListener = onRemoveParticipantButtonClickListener;
    }

    /**
     * Finds the wrapper by identity, not equals, and notifies only that position; a wrapper not in
     * the list changes nothing.
     */
    public void removePickedParticipant(ParticipantWrapper participant){
        int position = -1;
        for (int i = 0; i < participants.size(); i++) {
            if (participants.get(i) == participant){
                position = i;
                participants.remove(i);
                break;
            }
        }
        if (position != -1){
            notifyItemRemoved(position);
        }
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_contactx_check_list_item, parent, false);
        // Each holder keeps the listener set at this moment, so setting a new one later does not
        // reach rows already created.
        return new PickedParticipantItemViewHolder(view, onRemoveParticipantButtonClickListener);
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        holder.update(participants.get(position));
    }

    @Override
    public int getItemCount() {
        return participants == null ? 0 : participants.size();
    }

    public interface OnRemoveParticipantButtonClickListener{
        void onRemoveParticipantButtonClick(ParticipantWrapper participant);
    }

    /**
     * Holds a StaffInfo or a PhoneContact; the holder and the activity tell them apart with
     * instanceof.
     */
    public static class ParticipantWrapper<T>{
        T value;
    }
}
