/*
 * Feeds a ListView with a running log of conference call participant status changes, one line per
 * entry showing time, name and status. Callers push events through addParticipantStatusInfo. It
 * drops an event when that participant's latest entry already has the same status, and it rewrites
 * or drops CONNECTED events that follow a mute change. Kept events are appended and the list is
 * refreshed. getView names internal participants through an asynchronous staff lookup and external
 * ones through the phone contact list given at construction, falling back to the raw number.
 * Entries are only appended, so they keep arrival order.
 */
package cn.quataren.npc.rce.call.conference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.ui.utils.RceDateUtils;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.conference.ConferenceCallParticipantType;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatus;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatusInfo;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class ConferenceStatusAdapter extends BaseAdapter{

    /**
     * Entries in arrival order with the newest last, which is why the duplicate and mute checks
     * walk it with descendingIterator.
     */
    private LinkedList<ConferenceCallParticipantStatusInfo> statusInfoList;
    private Context context;
    /**
     * Used only to turn an external participant's number into a display name; when null, numbers
     * are shown as they are.
     */
    private ArrayList<PhoneContact> phoneContacts;


    ConferenceStatusAdapter(Context context, ArrayList<PhoneContact> phoneContacts){
        this.context = context;
        statusInfoList = new LinkedList<>();
        this.phoneContacts = phoneContacts;
    }

    @Override
    public int getCount() {
        return statusInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return statusInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Entries are only appended, so a position keeps naming the same entry and can serve as
        // its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_conference_status,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ConferenceCallParticipantStatusInfo item = statusInfoList.get(position);
        // A recycled row that showed a different entry is blanked first, so the old text does not
        // linger while the staff lookup below is pending.
        if (viewHolder.textView.getTag() != item) {
            viewHolder.textView.setText("");
        }
        // The tag records which entry the row now shows; the callback checks it to spot rows that
        // were rebound before the lookup returned.
        viewHolder.textView.setTag(item);
        // Rows whose type is neither INTERNAL nor EXTERNAL get no text set here.
        if (statusInfoList.get(position).getType() == ConferenceCallParticipantType.INTERNAL){
            final ViewHolder holder = viewHolder;
            UserTask.getInstance().getStaffInfo(statusInfoList.get(position).getUserId(), new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo result) {
                    // The row has since been reused for another entry, so this late result is
                    // discarded.
                    if (holder.textView.getTag() != item) {
                        return;
                    }
                    holder.textView.setText(RceDateUtils.getTimeString(item.getTime(), context)
                            + " " + (getConferenceStatus(item.getStatus(), result.getName())));
                }
            });
        }else if(statusInfoList.get(position).getType() == ConferenceCallParticipantType.EXTERNAL){
            // External participants are matched by mobile number; with no matching contact, the
            // number itself stands in for the name.
            PhoneContact phoneContact = getPhoneContactByNumber(statusInfoList.get(position).getMobileNumber());
            if (phoneContact != null){
                viewHolder.textView.setText(RceDateUtils.getTimeString(statusInfoList.get(position).getTime(), context) + " "
                        + (getConferenceStatus(statusInfoList.get(position).getStatus(), phoneContact.getDisplayName())));
            }else {
                viewHolder.textView.setText(RceDateUtils.getTimeString(statusInfoList.get(position).getTime(), context) + " "
                        + (getConferenceStatus(statusInfoList.get(position).getStatus(), statusInfoList.get(position).getMobileNumber())));
            }
        }

        return convertView;
    }

    /**
     * Builds "name status" for each status, except DIALING, which puts the connecting text before
     * the name. A status with no case below keeps the no-answer text set first.
     */
    private String getConferenceStatus(ConferenceCallParticipantStatus status, String name){
        String  statusTxt = name + " " + context.getResources().getString(R.string.rce_conference_no_answer);
        switch (status){
            case DIALING:
                statusTxt = context.getResources().getString(R.string.rce_conference_connecting)+" "+name;
                break;
            case CONNECTED:
                statusTxt = name+" "+context.getResources().getString(R.string.rce_conference_call_participant_connected);
                break;
            case NOT_ANSWERED:
                statusTxt = name + " " + context.getResources().getString(R.string.rce_conference_no_answer);
                break;
            case DENIED:
                statusTxt = name + " " + context.getResources().getString(R.string.rce_conference_denied);
                break;
            case POWER_OFF:
                statusTxt = name + " " + context.getResources().getString(R.string.rce_conference_power_off);
                break;
            case OUT_OF_SERVICE:
                statusTxt = name + " " + context.getResources().getString(R.string.rce_conference_out_of_service);
                break;
            case QUIT:
                statusTxt = name + " " + context.getResources().getString(R.string.rce_conference_call_participant_quit);
                break;
            case MUTE:
                statusTxt = name + " " + context.getResources().getString(R.string.rce_conference_mute);
                break;
            case HANG_UP:
                statusTxt = name + " " + context.getResources().getString(R.string.rce_conference_hang_up_phone);
                break;
            case BUSY:
                statusTxt = name + " " + context.getResources().getString(R.string.rce_conference_busy);
                break;
            case RINGING:
                statusTxt = name + " " + context.getResources().getString(R.string.rce_conference_ringing);
                break;
            case UN_MUTE:
                statusTxt = name + " " + context.getResources().getString(R.string.rce_conference_un_mute);
                break;
        }
        return statusTxt;
    }


    /**
     * Caches the status text view so recycled rows skip the findViewById lookup.
     */
    class ViewHolder {
        TextView textView;

        ViewHolder(View root) {
            textView = (TextView) root.findViewById(R.id.tv_conference_status);
        }
    }

    /**
     * Linear scan for the first contact whose number equals the given number exactly. Returns null
     * when the list is null or nothing matches; the number itself must not be null.
     */
    private PhoneContact getPhoneContactByNumber(String number){
        if(phoneContacts != null) {
            for(PhoneContact phoneContact: phoneContacts){
                if(number.equals(phoneContact.getPhoneNum())){
                    return phoneContact;
                }
            }
        }
        return null;
    }

    /**
     * Adding has two phases: the duplicate check, then getParticipant, which may swap the event
     * for an UN_MUTE entry or veto it by returning null. On a veto nothing is added and no refresh
     * happens.
     */
    public void addParticipantStatusInfo( ConferenceCallParticipantStatusInfo participantStatus){
        if (checkAddNewParticipantStatus(participantStatus)){
            ConferenceCallParticipantStatusInfo  info = getParticipant(participantStatus);
            if (info != null){
                statusInfoList.add(getParticipant(participantStatus));
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Looks only at the participant's most recent entry: the event is new unless that entry has
     * the same status. With A DIALING then A CONNECTED stored, another A CONNECTED is rejected
     * while A MUTE is accepted. A participant with no entries is always new.
     */
    private boolean checkAddNewParticipantStatus(ConferenceCallParticipantStatusInfo participantStatus){
        boolean isNew = true;
        Iterator<ConferenceCallParticipantStatusInfo> participantStatusInfoIterator = statusInfoList.descendingIterator();
        while (participantStatusInfoIterator.hasNext()){
            ConferenceCallParticipantStatusInfo participantStatusInfo = participantStatusInfoIterator.next();
            if (!isSameParticipant(participantStatus, participantStatusInfo)){
                continue;
            }

            if (participantStatus.getStatus().equals(participantStatusInfo.getStatus())){
                isNew = false;
            }
            break;
        }
        return isNew;
    }

    /**
     * Same participant means the same type, then the same user id for INTERNAL or the same mobile
     * number for any other type.
     */
    private boolean isSameParticipant(ConferenceCallParticipantStatusInfo newParticipantStatus,
                                       ConferenceCallParticipantStatusInfo participantStatus){
        if (newParticipantStatus.getType().equals(participantStatus.getType())){
            return newParticipantStatus.getType().equals(ConferenceCallParticipantType.INTERNAL)
                    ? newParticipantStatus.getUserId().equals(participantStatus.getUserId())
                    : newParticipantStatus.getMobileNumber().equals(participantStatus.getMobileNumber());
        }else {
            return false;
        }
    }

    /**
     * Non-CONNECTED events come back unchanged, because the first matching entry reaches the final
     * break. For CONNECTED, the participant's entries other than MUTE or UN_MUTE are skipped, and
     * the latest mute change decides the result. After MUTE, a fresh UN_MUTE entry carrying the
     * event's fields is returned; after UN_MUTE, null is returned so the event is dropped; with
     * neither, the event itself is kept.
     */
    private ConferenceCallParticipantStatusInfo getParticipant(ConferenceCallParticipantStatusInfo participantStatus){
        ConferenceCallParticipantStatusInfo info = participantStatus;
        Iterator<ConferenceCallParticipantStatusInfo> participantStatusInfoIterator = statusInfoList.descendingIterator();
        while (participantStatusInfoIterator.hasNext()){
            ConferenceCallParticipantStatusInfo statusInfo = participantStatusInfoIterator.next();
            if (!isSameParticipant(participantStatus, statusInfo)) {
                continue;
            }
            if (participantStatus.getStatus().equals(ConferenceCallParticipantStatus.CONNECTED)) {
                if (statusInfo.getStatus().equals(ConferenceCallParticipantStatus.UN_MUTE)) {
                    info = null;
                    break;
                } else if (statusInfo.getStatus().equals(ConferenceCallParticipantStatus.MUTE)) {
                    // Example: stored A MUTE plus incoming A CONNECTED yields a new A UN_MUTE
                    // entry; a second A CONNECTED then finds that UN_MUTE and is dropped.
                    info = new ConferenceCallParticipantStatusInfo();
                    info.setMobileNumber(participantStatus.getMobileNumber());
                    info.setStatus(ConferenceCallParticipantStatus.UN_MUTE);
                    info.setTime(participantStatus.getTime());
                    info.setType(participantStatus.getType());
                    info.setUserId(participantStatus.getUserId());
                } else {
                    continue;
                }
            }
            break;
        }

        return info;
    }

}
