/*
 * Shows phone contacts in a RecyclerView list, with a letter header before each new initial, a
 * checkbox showing the pick state, and rows dimmed and disabled when the number fails the
 * mobile-number pattern. The constructor wraps each contact with its header flag once. Each bind
 * reads the checked and uncheckable sets from the PickManager singleton, so calling
 * notifyDataSetChanged after those sets change is what redraws the icons. A row click is turned
 * back into its contact through the position stored as the row's tag, and that contact is passed
 * to the OnItemClickListener.
 */
package cn.quataren.npc.rce.call.conference;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.picker.PickManager;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;

import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallPhoneContactPickAdapter extends RecyclerView.Adapter<CallPhoneContactPickAdapter.PhoneContactViewHolder> implements View.OnClickListener {
    private List<PhoneContactWapper> data;
    private Context mContext;
    private OnItemClickListener listener;
    /**
     * Accepts an optional "+86" or "86" prefix, one of the listed three-digit prefixes, then
     * exactly eight digits. isPhoneNum uses matches(), so the whole string must fit: for example
     * "13912345678" passes, while "139-1234-5678" or a number with trailing text fails.
     */
    private static final Pattern PHONE_NUMBER_PATTERN = Pattern.compile("^((\\+86)|(86))?(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}");// 验证手机号

    public CallPhoneContactPickAdapter(Context context, List<PhoneContact> phoneContactsList, OnItemClickListener listener) {
        data = new ArrayList<>();
        mContext = context;
        this.listener = listener;
        // The seed is mixed-case and every compared value is upper-cased, so the first contact
        // always gets a header.
        String temp = "Empty";
        for (PhoneContact phoneContact : phoneContactsList) {
            String current = phoneContact.getFirstChar().toUpperCase();
            // A header is shown only where the initial differs from the previous item's. For
            // initials A, A, B the flags are true, false, true, so the groups are only as clean as
            // the input order.
            data.add(new PhoneContactWapper(phoneContact, temp.equals(current) ? false : true));
            temp = current;
        }
    }

    @Override
    public PhoneContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_item_phone_contact, parent, false);
        PhoneContactViewHolder phoneContactViewHolder = new PhoneContactViewHolder(view);
        // The listener is attached once per holder; the position it acts on comes from the tag
        // that update resets on every bind.
        phoneContactViewHolder.layoutPhoneContact.setOnClickListener(this);
        return phoneContactViewHolder;
    }

    @Override
    public void onBindViewHolder(PhoneContactViewHolder holder, int position) {
        update(holder, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the adapter position set in update, so it follows whatever row this recycled
        // view was last bound to.
        int position = (int) v.getTag();
        listener.onOnItemClick(data.get(position).getPhoneContact());
    }

    public static class PhoneContactViewHolder extends RecyclerView.ViewHolder {

        ImageView checkbox;
        AsyncImageView portrait;
        TextView name;
        TextView phone;
        LinearLayout layoutPhoneContact;
        LinearLayout llFirstChar;
        TextView tvFirstChar;

        public PhoneContactViewHolder(View itemView) {
            super(itemView);
            checkbox = (ImageView) itemView.findViewById(R.id.rce_checkbox);
            portrait = (AsyncImageView) itemView.findViewById(R.id.rce_user_portrait);
            name = (TextView) itemView.findViewById(R.id.rce_user_name);
            phone = (TextView) itemView.findViewById(R.id.rce_user_phone);
            llFirstChar = (LinearLayout) itemView.findViewById(R.id.ll_conference_firstchar);
            tvFirstChar = (TextView) itemView.findViewById(R.id.tv_conference_char);
            layoutPhoneContact = (LinearLayout) itemView.findViewById(R.id.layout_phone_contact);
        }

    }

    public void update(PhoneContactViewHolder holder, int position) {

        // The tag must be refreshed on every bind because holders are reused for other positions.
        holder.layoutPhoneContact.setTag(position);
        PhoneContact phoneContact = data.get(position).phoneContact;

        if (data.get(position).isShowSection()) {
            holder.llFirstChar.setVisibility(View.VISIBLE);
            holder.tvFirstChar.setText(phoneContact.getFirstChar());
        } else {
            holder.llFirstChar.setVisibility(View.GONE);
        }

        if (phoneContact != null) {
            holder.name.setText(phoneContact.getDisplayName());
            holder.phone.setText(phoneContact.getPhoneNum());
            // With no photo URI, the avatar is built from the number and name with a default
            // portrait. Otherwise the contact's id is appended to the Contacts content URI.
            if (TextUtils.isEmpty(phoneContact.getPhotoUri())) {
                holder.portrait.setAvatar(phoneContact.getPhoneNum(), phoneContact.getDisplayName(), R.drawable.rc_default_portrait);
            } else {
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, phoneContact.getContactId());
                holder.portrait.setAvatar(contactUri);
            }
            // Checkbox and enabled state are set on every bind because a recycled view keeps the
            // previous row's state.
            updateCheckBox(holder.checkbox, phoneContact);
            updateLayoutEnable(holder, phoneContact);
        }
    }

    private void updateLayoutEnable(PhoneContactViewHolder holder, PhoneContact phoneContact) {
        // An empty number or one that fails the pattern disables the row, so its clicks are not
        // delivered, and halves its opacity: 127 of 255 for the image, 0.5 for the texts.
        if (!isPhoneNum(phoneContact.getPhoneNum())) {
            holder.layoutPhoneContact.setEnabled(false);
            // Below Jelly Bean the older int setAlpha is used, because setImageAlpha only exists
            // from that level.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.portrait.setAlpha(127);
            } else {
                holder.portrait.setImageAlpha(127);
            }
            holder.name.setAlpha(0.5f);
            holder.phone.setAlpha(0.5f);
        } else {
            holder.layoutPhoneContact.setEnabled(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.portrait.setAlpha(255);
            } else {
                holder.portrait.setImageAlpha(255);
            }
            holder.name.setAlpha(1.0f);
            holder.phone.setAlpha(1f);
        }
    }

    private void updateCheckBox(ImageView checkbox, PhoneContact phoneContact) {
        // The gray icon is set last, so a contact in the uncheckable set shows gray even when it
        // is also checked.
        if (PickManager.getInstance().getCheckedPhoneContacts().contains(phoneContact)) {
            checkbox.setImageResource(R.drawable.rce_ic_checkbox_full);
        } else {
            checkbox.setImageResource(R.drawable.rce_ic_checkbox_none);
        }
        if (PickManager.getInstance().getUncheckablePhoneContacts().contains(phoneContact)) {
            checkbox.setImageResource(R.drawable.rce_ic_checkbox_full_gray);
        }
    }

    public static boolean isPhoneNum(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        } else {
            // 不合要求的 返回false
            Matcher mMatcher = PHONE_NUMBER_PATTERN.matcher(number);
            // matches() needs the entire string to fit the pattern, not just a prefix of it.
            return mMatcher.matches();
        }
    }

    /**
     * Pairs a contact with whether a letter header is drawn above it. The flag is fixed when the
     * adapter is built.
     */
    public static class PhoneContactWapper {

        private PhoneContact phoneContact;
        private boolean isShowSection;

        public PhoneContactWapper(PhoneContact phoneContact, boolean isShowSection) {
            this.phoneContact = phoneContact;
            this.isShowSection = isShowSection;
        }

        public PhoneContact getPhoneContact() {
            return phoneContact;
        }

        public boolean isShowSection() {
            return isShowSection;
        }
    }

    /**
     * Returns the index of the first contact whose upper-cased initial equals the argument. The
     * comparison is case-sensitive, so the caller must pass an upper-case letter or "#".
     */
    public int getFirstCharPosition(String firstChar) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getPhoneContact().getFirstChar().toUpperCase().equals(firstChar)) {
                return i;
            }
        }
        // When no contact has that initial, the list scrolls to the top instead of staying put.
        return 0;
    }

    interface OnItemClickListener {
        public void onOnItemClick(PhoneContact phoneContact);
    }
}
