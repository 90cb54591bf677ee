/*
 * Binds one row of the picked participant list, where each row wraps either a staff member or a
 * phone contact, and reports taps on its delete icon. update stores the wrapper so the click
 * handler can pass the row's current participant to the listener given at construction. Staff rows
 * show a portrait, name and department path; phone contact rows show a portrait and name with the
 * path hidden.
 */
package cn.quataren.npc.rce.call.conference;

import android.content.ContentUris;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imkit.widget.AsyncImageView;

import java.util.List;

public class PickedParticipantItemViewHolder extends BaseItemViewHolder<PickedParticipantListAdapter.ParticipantWrapper> {

    protected AsyncImageView portrait;

    private TextView nameTextView;

    private TextView pathTextView;

    private ImageView deleteImageView;

    private PickedParticipantListAdapter.ParticipantWrapper participant;

    private PickedParticipantListAdapter.OnRemoveParticipantButtonClickListener listener;

    public PickedParticipantItemViewHolder(View itemView, PickedParticipantListAdapter.OnRemoveParticipantButtonClickListener listener) {
        super(itemView);
        portrait = (AsyncImageView) itemView.findViewById(R.id.rce_portrait);
        nameTextView = (TextView) itemView.findViewById(R.id.rce_title);
        pathTextView = (TextView) itemView.findViewById(R.id.rce_detail);
        deleteImageView = (ImageView) itemView.findViewById(R.id.rce_delete);
        // The click reads the fields at tap time, so it reports whatever participant the last
        // update bound. It does nothing when no listener was given.
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PickedParticipantItemViewHolder.this.listener != null){
                    PickedParticipantItemViewHolder.this.listener.onRemoveParticipantButtonClick(participant);
                }
            }
        });
        this.listener = listener;
    }

    @Override
    public void update(PickedParticipantListAdapter.ParticipantWrapper participant) {
        this.participant = participant;
        // A wrapper holding neither type leaves the row's views as the previous binding left them.
        if (participant.value instanceof StaffInfo){
            StaffInfo staffInfo = (StaffInfo) participant.value;
            // Without a portrait URL, the avatar is built from user id and name; the default
            // drawable is the placeholder either way.
            if (TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
                portrait.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rc_default_portrait);
            } else {
                portrait.setAvatar(staffInfo.getPortraitUrl(), R.drawable.rc_default_portrait);
            }
            nameTextView.setText(staffInfo.getName());
            if (staffInfo.getDepartPath() == null) {
                pathTextView.setVisibility(View.GONE);
            } else {
                // Decodes the department path into named levels and joins them with " > ". A null
                // result leaves the builder empty, so the path line is visible but blank.
                List<OrganizationPathInfo> paths = OrganizationTask.getInstance().decodePathInfo(staffInfo.getDepartPath(), true);
                StringBuilder sb = new StringBuilder();
                if (paths != null) {
                    for (OrganizationPathInfo pathInfo : paths) {
                        sb.append(pathInfo.getName());
                        sb.append(" > ");
                    }
                }
                // drop the trailing separator
                if (sb.length() >= 3) {
                    // Example: levels A and B build "A > B > ", and cutting three characters gives
                    // "A > B".
                    sb.setLength(sb.length() - 3);
                }
                pathTextView.setVisibility(View.VISIBLE);
                pathTextView.setText(sb.toString());
            }
        }else if (participant.value instanceof PhoneContact){
            PhoneContact phoneContact = (PhoneContact) participant.value;
            // A contact with no photo gets a generated avatar keyed by number and name; otherwise
            // the avatar is loaded from the system contact entry for its contact id.
            if(TextUtils.isEmpty(phoneContact.getPhotoUri())){
                portrait.setAvatar(phoneContact.getPhoneNum(), phoneContact.getDisplayName(),
                        R.drawable.rc_default_portrait);
            }else {
                portrait.setAvatar(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, phoneContact.getContactId()));
            }
            nameTextView.setText(phoneContact.getDisplayName());
            pathTextView.setVisibility(View.GONE);
        }
    }
}
