/*
 * Fills a list of conference participants, where each ParticipantInfo's type decides what its cell
 * shows: type 1 is an add-member cell, type 2 a remove-member cell, type 4 a phone contact matched
 * by number against the phone contact list, and type 3 a staff member loaded asynchronously
 * through UserTask. The delete-status flag set through setDeleteStatus shows a delete icon on
 * phone contacts and on staff other than the current user. Tapping that icon reports the
 * participant to the DeleteMemberListener given at construction. Cells are recycled through a
 * ViewHolder whose boundInfo lets a late staff lookup detect that its cell now shows someone else.
 */
package cn.quataren.npc.rce.call;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.call.conference.ParticipantInfo;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imkit.widget.AsyncImageView;

import java.util.List;

public class CallOpeningAdapter extends BaseAdapter {
    private Context context;
    //默认需要添加参会人、删除参会人
    private List<ParticipantInfo> participantInfoList;
    private List<PhoneContact> phoneContacts;
    /**
     * Starts false; while true, getView shows delete icons on removable participants.
     */
    private boolean isDeleteStatus = false;
    private DeleteMemberListener deleteMemberListener;

    public CallOpeningAdapter(Context context, List<ParticipantInfo> participantInfoList, List<PhoneContact> phoneContacts, DeleteMemberListener deleteMemberListener) {
        this.context = context;
        this.participantInfoList = participantInfoList;
        this.phoneContacts = phoneContacts;
        this.deleteMemberListener = deleteMemberListener;
    }

    public boolean isDeleteStatus() {
        return this.isDeleteStatus;
    }

    /**
     * Refreshes every cell so delete icons appear or vanish together.
     */
    public void setDeleteStatus(boolean isDeleteStatus) {
        this.isDeleteStatus = isDeleteStatus;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return participantInfoList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return participantInfoList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rce_item_conference_opening, null);
            viewHolder.ivAvatar = (AsyncImageView) convertView.findViewById(R.id.iv_conference_opening_avatar);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_conference_opening_name);
            viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_conference_opening_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled view may still show the delete icon of its previous participant, so it is
        // hidden first and only the branches below show it again.
        viewHolder.ivDelete.setVisibility(View.GONE);

        final ParticipantInfo participantInfo = participantInfoList.get(position);
        // Records which participant this holder now shows, which the asynchronous staff callback
        // checks before writing into the views.
        viewHolder.boundInfo = participantInfo;
        if (participantInfo.getType() == 1) {
            //添加成员按钮
            viewHolder.tvName.setText(context.getString(R.string.rce_conference_can_select_person, 16 - (participantInfoList.size() - 2)));

            // The list holds the add and remove cells besides the people, so size - 2 is the head
            // count and the add cell shows 16 minus that as free places (size 10 gives 8); at size
            // 18 all 16 places are used and the disabled icon shows.
            if (participantInfoList.size() == 18) {
                viewHolder.ivAvatar.setImageResource(R.drawable.rce_ic_conference_call_add_disable);
            } else {
                viewHolder.ivAvatar.setImageResource(R.drawable.rce_ic_conference_call_add_default);
            }
        } else if (participantInfo.getType() == 2) {
            //编辑成员按钮
            viewHolder.tvName.setText(context.getString(R.string.rce_conference_remove));
            // Size 4 or less means at most two people besides the two control cells, so the remove
            // cell is drawn pressed and its avatar made unclickable.
            if (participantInfoList.size() <= 4) {
                viewHolder.ivAvatar.setClickable(false);
                viewHolder.ivAvatar.setImageResource(R.drawable.rce_ic_conference_call_remove_pressed);
            } else {
                viewHolder.ivAvatar.setImageResource(R.drawable.rce_ic_conference_call_remove);
            }
        } else {
            if (participantInfo.getType() == 4) {
                // Only the first phone contact whose number equals the participant's is shown,
                // because the loop breaks after it.
                for (PhoneContact phoneContact : phoneContacts) {
                    if (phoneContact.getPhoneNum().equals(participantInfo.getPhoneNum())) {
                        viewHolder.tvName.setText(phoneContact.getDisplayName());
                        // Without a photo URI the avatar is drawn from the number and name with
                        // the default portrait; otherwise it loads from the system contact URI
                        // built from the contact id.
                        if (TextUtils.isEmpty(phoneContact.getPhotoUri())) {
                            viewHolder.ivAvatar.setAvatar(phoneContact.getPhoneNum(), phoneContact.getDisplayName(), R.drawable.rc_default_portrait);
                        }else {
                            viewHolder.ivAvatar.setAvatar(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, phoneContact.getContactId()));
                        }
                        if (isDeleteStatus) {
                            viewHolder.ivDelete.setVisibility(View.VISIBLE);
                            // The listener captures this cell's final participantInfo, so a tap
                            // reports the participant that was shown, not whatever the view shows
                            // later.
                            viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (deleteMemberListener != null) {
                                        deleteMemberListener.onDeleteMember(participantInfo);
                                    }
                                }
                            });
                        }
                        break;
                    }
                }
            } else if (participantInfo.getType() == 3) {
                //分情况：当前用户显示"我"、其他人显示名字
                String userId = participantInfo.getUserId();
                final ViewHolder holder = viewHolder;
                // The staff lookup answers later on the UI thread, possibly after this view has
                // been recycled for another position.
                UserTask.getInstance().getStaffInfo(userId, new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo staffInfo) {
                        // Drops the result when the holder was rebound to a different participant
                        // while the lookup ran.
                        if (holder.boundInfo != participantInfo) {
                            return;
                        }
                        // The current user is shown as "me" and never gets a delete icon.
                        if (CacheTask.getInstance().getUserId().equals(participantInfo.getUserId())) {
                            holder.tvName.setText(context.getString(R.string.rce_conference_me));
                        } else {
                            holder.tvName.setText(staffInfo.getName());
                            if (isDeleteStatus) {
                                holder.ivDelete.setVisibility(View.VISIBLE);
                                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (deleteMemberListener != null) {
                                            deleteMemberListener.onDeleteMember(participantInfo);
                                        }
                                    }
                                });
                            }
                        }

                        String portraitUrl = staffInfo.getPortraitUrl();
                        if (TextUtils.isEmpty(portraitUrl)) {
                            holder.ivAvatar.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rc_default_portrait);
                        }else {
                            holder.ivAvatar.setAvatar(Uri.parse(portraitUrl));
                        }
                    }
                });
            }
        }
        return convertView;
    }

    private class ViewHolder {
        AsyncImageView ivAvatar;
        TextView tvName;
        ImageView ivDelete;
        ParticipantInfo boundInfo;
    }

    /**
     * Called with the participant whose delete icon was tapped; the adapter does not remove it
     * from the list itself.
     */
    interface DeleteMemberListener {
        void onDeleteMember(ParticipantInfo participantInfo);
    }
}
