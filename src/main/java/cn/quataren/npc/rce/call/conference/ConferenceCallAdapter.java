/*
 * Backs a grid of conference-call participants, where each entry is an add-members slot, an
 * internal staff member or an outside phone number. Staff names and avatars come from UserTask. A
 * phone number is first matched against the contact list given to the constructor, then looked up
 * through CallLogTask. Found contacts are appended to that list and numbers with no contact are
 * remembered, so later rows with the same number need no new lookup. Callers change the
 * participant list through the add, remove and update methods. The two-argument updateParticipant
 * copies a new status into the stored entry and redraws only that entry's grid cell.
 */
package cn.quataren.npc.rce.call.conference;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CallLogTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.conference.ConferenceCallParticipantType;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatus;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatusInfo;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class ConferenceCallAdapter extends BaseAdapter {

    /**
     * The caller's list is held as given, so addParticipant and removeParticipant change the
     * caller's list too; updateParticipants swaps it for another list.
     */
    private List<ConferenceCallParticipantStatusInfo> participantStatusInfoList;
    /**
     * Lookups treat a null list as holding no contacts, and callbacks append newly found contacts
     * here, so it grows as rows bind.
     */
    private List<PhoneContact> phoneContactList;
    private Context context;
    /**
     * Numbers for which CallLogTask answered null; a later bind of such a number shows the bare
     * number at once instead of asking again.
     */
    private List<String> phoneNumbersWithNoName;

    public ConferenceCallAdapter(Context context, List<ConferenceCallParticipantStatusInfo> participantStatusInfoList, List<PhoneContact> phoneContactList) {
        this.context = context;
        this.participantStatusInfoList = participantStatusInfoList;
        this.phoneContactList = phoneContactList;
        this.phoneNumbersWithNoName = new ArrayList<>();
    }

    public void removeParticipant(ConferenceCallParticipantStatusInfo participantStatusInfo) {
        // The loop stops right after the removal, so the iterator is never advanced over the
        // changed list; only the first matching entry is removed.
        for (ConferenceCallParticipantStatusInfo info : participantStatusInfoList) {
            if (equals(participantStatusInfo, info)) {
                participantStatusInfoList.remove(info);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void addParticipant(ConferenceCallParticipantStatusInfo participantStatusInfo) {
        participantStatusInfoList.add(participantStatusInfo);
        notifyDataSetChanged();
    }

    /**
     * The new list replaces the old one outright, so later add and remove calls act on this list,
     * not the one passed to the constructor.
     */
    public void updateParticipants(List<ConferenceCallParticipantStatusInfo> participantStatusInfoList) {
        this.participantStatusInfoList = participantStatusInfoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return participantStatusInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return participantStatusInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an entry when entries are added or
        // removed before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A view is inflated only when no recycled view is given; otherwise the holder stored in
        // its tag is reused, so every field set below may still hold another entry's values.
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rce_item_conference_call_participant, null);
            viewHolder.ivParticipant = (AsyncImageView) convertView.findViewById(R.id.iv_call_conference_participant);
            viewHolder.tvParticipantName = (TextView) convertView.findViewById(R.id.tv_conference_participant);
            viewHolder.tvParticipantStatus = (TextView) convertView.findViewById(R.id.tv_call_conference_participant_status);
            viewHolder.ivMute = (ImageView) convertView.findViewById(R.id.iv_conference_avatar_mute);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The lookups below answer later; each writes only while its row still shows this entry.
        final ConferenceCallParticipantStatusInfo item = participantStatusInfoList.get(position);
        // The tag is compared by reference, so replacing the list through updateParticipants with
        // new objects also makes still-pending answers for the old objects drop.
        viewHolder.tvParticipantName.setTag(item);
        if (Const.ADD_MEMBERS.equals(getUserId(position))) {
            viewHolder.ivParticipant.setVisibility(View.VISIBLE);
            // The count is 15 minus the entries other than the add slot. With four entries,
            // including the add slot, it shows 12.
            viewHolder.tvParticipantName.setText(context.getString(R.string.rce_conference_can_select_person, 15 - (participantStatusInfoList.size() - 1)));       // TODO: 添加群成员上限时需要修改此处数据
            // At 16 entries the count above reaches 0, and the disabled add icon is shown instead
            // of the default one.
            if (participantStatusInfoList.size() == 16) {
                viewHolder.ivParticipant.setImageResource(R.drawable.rce_ic_conference_call_add_disable);
            } else {
                viewHolder.ivParticipant.setImageResource(R.drawable.rce_ic_conference_call_add_default);
            }
        } else {
            if (getParticipantType(position).equals(ConferenceCallParticipantType.INTERNAL)) {
                final ViewHolder holder = viewHolder;
                // The name and avatar are set later on the UI thread, into the holder captured
                // here, unless the holder has been reused for another entry by then.
                UserTask.getInstance().getStaffInfo(getUserId(position), new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo staffInfo) {
                        if (holder.tvParticipantName.getTag() != item) {
                            return;
                        }
                        // The signed-in user's own row shows the "me" string instead of their
                        // staff name.
                        if (CacheTask.getInstance().getUserId().equals(staffInfo.getUserId())) {
                            holder.tvParticipantName.setText(context.getString(R.string.rce_conference_me));
                        } else {
                            holder.tvParticipantName.setText(staffInfo.getName());
                        }
                        // With no portrait URL, the avatar is drawn from the user id and name,
                        // with the default portrait as fallback.
                        if (TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
                            holder.ivParticipant.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rc_default_portrait);
                        } else {
                            holder.ivParticipant.setAvatar(staffInfo.getPortraitUrl(), R.drawable.rc_default_portrait);
                        }
                    }
                });
            } else {
                // Outside participants are matched by exact string equality of the mobile number
                // against the cached contacts.
                PhoneContact phoneContact = getPhoneContactByNumber(participantStatusInfoList.get(position).getMobileNumber());
                if (phoneContact != null) {
                    updateParticipantView(viewHolder, phoneContact);
                } else {
                    final String number = participantStatusInfoList.get(position).getMobileNumber();
                    if (!phoneNumbersWithNoName.contains(number)) {
                        final ViewHolder numberHolder = viewHolder;
                        CallLogTask.getInstance().getPhoneContactByNumber(number, new SimpleResultCallback<PhoneContact>() {
                            @Override
                            public void onSuccessOnUiThread(PhoneContact phoneContact) {
                                if (numberHolder.tvParticipantName.getTag() != item) {
                                    return;
                                }
                                if (phoneContact != null) {
                                    // Caching the found contact means the next bind of this number
                                    // takes the synchronous branch above.
                                    phoneContactList.add(phoneContact);
                                    updateParticipantView(numberHolder, phoneContact);
                                } else {
                                    phoneNumbersWithNoName.add(number);
                                    updateParticipantView(numberHolder, number);
                                }
                            }
                        });
                    } else {
                        updateParticipantView(viewHolder, number);
                    }
                }
            }
            // These defaults are restored on every bind because the holder may come from a row
            // whose status hid the status text or showed the mute icon.
            viewHolder.tvParticipantStatus.setVisibility(View.VISIBLE);
            viewHolder.ivParticipant.setVisibility(View.VISIBLE);
            viewHolder.ivMute.setVisibility(View.GONE);
            ConferenceCallParticipantStatus status = participantStatusInfoList.get(position).getStatus();
            // DIALING and RINGING share one label, and the four busy or unreachable statuses share
            // the no-answer label. CONNECTED and MUTE both hide the text, and only MUTE shows the
            // mute icon.
            if (status.equals(ConferenceCallParticipantStatus.DIALING) || status.equals(ConferenceCallParticipantStatus.RINGING)) {
                viewHolder.tvParticipantStatus.setText(context.getString(R.string.rce_conference_dialing));
            } else if (status.equals(ConferenceCallParticipantStatus.CONNECTED)) {
                viewHolder.tvParticipantStatus.setVisibility(View.GONE);
                viewHolder.ivParticipant.setVisibility(View.VISIBLE);
            } else if (status.equals(ConferenceCallParticipantStatus.DENIED) || status.equals(ConferenceCallParticipantStatus.HANG_UP)) {
                viewHolder.tvParticipantStatus.setText(context.getString(R.string.rce_conference_hang_up));
            } else if (status.equals(ConferenceCallParticipantStatus.BUSY) || status.equals(ConferenceCallParticipantStatus.NOT_ANSWERED) ||
                    status.equals(ConferenceCallParticipantStatus.OUT_OF_SERVICE) || status.equals(ConferenceCallParticipantStatus.POWER_OFF)) {
                viewHolder.tvParticipantStatus.setText(context.getString(R.string.rce_conference_no_answer));
            } else if (status.equals(ConferenceCallParticipantStatus.MUTE)) {
                viewHolder.tvParticipantStatus.setVisibility(View.GONE);
                viewHolder.ivMute.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public void updateParticipant(ConferenceCallParticipantStatusInfo participantStatusInfo, GridView gridView) {
        // Only the status is copied into the stored entry; the name and avatar are rebound by the
        // getView call below.
        int position = updateParticipant(participantStatusInfo);
        if (position != -1) {
            int visibleFirstPos = gridView.getFirstVisiblePosition();
            int visibleLastPos = gridView.getLastVisiblePosition();
            // A visible entry is redrawn into its on-screen child, whose index is the position
            // minus the first visible position. For example, position 7 with first visible 4 uses
            // child 3.
            if (position >= visibleFirstPos && position <= visibleLastPos) {
                View view = gridView.getChildAt(position - visibleFirstPos);
                getView(position, view, gridView);
            } else {
                getView(position, null, gridView);
            }
        }
    }

    /**
     * Entries match when their types are equal and either the user ids or the mobile numbers are
     * equal. A stored entry with a null user id is matched on its number alone.
     */
    private boolean equals(ConferenceCallParticipantStatusInfo participantStatusInfo, ConferenceCallParticipantStatusInfo info) {
        return info.getType().equals(participantStatusInfo.getType()) &&
                (info.getUserId() != null && info.getUserId().equals(participantStatusInfo.getUserId()) ||
                        info.getMobileNumber() != null && info.getMobileNumber().equals(participantStatusInfo.getMobileNumber()));
    }

    private class ViewHolder {
        AsyncImageView ivParticipant;
        TextView tvParticipantName;
        TextView tvParticipantStatus;
        ImageView ivMute;
    }

    private String getUserId(int position) {
        return participantStatusInfoList.get(position).getUserId();
    }

    private ConferenceCallParticipantType getParticipantType(int position) {
        return participantStatusInfoList.get(position).getType();
    }

    /**
     * Walks the list while counting positions, and on the first match copies the new status and
     * stops, so the index then holds that entry's position.
     */
    private int updateParticipant(ConferenceCallParticipantStatusInfo participantStatusInfo) {
        int index = -1;
        for (ConferenceCallParticipantStatusInfo info : participantStatusInfoList) {
            index++;
            if (equals(participantStatusInfo, info)) {
                info.setStatus(participantStatusInfo.getStatus());
                break;
            }
        }
        return index;
    }

    private PhoneContact getPhoneContactByNumber(String phoneNumber) {
        if (phoneContactList != null) {
            for (PhoneContact phoneContact : phoneContactList) {
                if (phoneContact.getPhoneNum().equals(phoneNumber)) {
                    return phoneContact;
                }
            }
            return null;
        }
        return null;
    }

    private void updateParticipantView(final ViewHolder viewHolder, PhoneContact phoneContact) {
        viewHolder.tvParticipantName.setText(phoneContact.getDisplayName());
        viewHolder.ivParticipant.setAvatar(getPortrait(phoneContact));
    }

    private void updateParticipantView(final ViewHolder viewHolder, String phoneNumber) {
        viewHolder.tvParticipantName.setText(phoneNumber);
        viewHolder.ivParticipant.setAvatar(phoneNumber, phoneNumber, R.drawable.rc_default_portrait);
    }

    private Uri getPortrait(PhoneContact phoneContact) {
        // Without a photo URI, a generated default avatar, built from the display name and number,
        // is parsed as a Uri. Otherwise the Uri is the contact's entry in the contacts provider,
        // built from its contact id rather than from the photo URI itself.
        return TextUtils.isEmpty(phoneContact.getPhotoUri()) ?
                Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(phoneContact.getDisplayName(), phoneContact.getPhoneNum())) :
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, phoneContact.getContactId());
    }
}
