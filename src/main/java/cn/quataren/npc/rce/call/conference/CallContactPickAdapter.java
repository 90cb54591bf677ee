/*
 * Adds a phone-contact entry above the staff contacts in the multi-pick list. init builds the
 * leading items: a phone contact row and a divider when conference calling is enabled for the
 * current user's type, otherwise none. The row's view type is its layout id, and its view holder
 * forwards clicks to the listener that the fragment sets.
 */
package cn.quataren.npc.rce.call.conference;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;
import cn.quataren.npc.rce.contactx.common.viewHolder.ItemWrapper;
import cn.quataren.npc.rce.picker.portal.ContactMultiPickAdapter;
import cn.quataren.npc.rce.picker.portal.ContactMultiPickFragment;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.UserType;

import java.util.ArrayList;
import java.util.List;

public class CallContactPickAdapter extends ContactMultiPickAdapter {

    /**
     * Passed into each phone contact holder when it is created, so it must be set before rows are
     * built.
     */
    private OnPhoneContactItemClickListener onPhoneContactItemClickListener;

    public CallContactPickAdapter(ContactMultiPickFragment fragment) {
        super(fragment);
    }

    public void setOnPhoneContactItemClickListener(OnPhoneContactItemClickListener onPhoneContactItemClickListener) {
        this.onPhoneContactItemClickListener = onPhoneContactItemClickListener;
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemViewHolder itemViewHolder;
        // View types are layout resource ids, as set by the ItemWrappers in init.
        if (viewType == R.layout.rce_phone_contact_item) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_phone_contact_item, parent, false);
            itemViewHolder = new PhoneContactItemViewHolder(view);
            ((PhoneContactItemViewHolder) itemViewHolder).setOnPhoneContactItemClickListener(onPhoneContactItemClickListener);
            // When the watermark is shown the row gets a transparent hover background.
            if (isShowWaterMark) {
                itemViewHolder.itemView.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            }
        } else {
            itemViewHolder = super.onCreateViewHolder(parent, viewType);
        }
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        // The phone contact row carries no data, so it is updated with null instead of being bound
        // through the base class.
        if (holder instanceof PhoneContactItemViewHolder) {
            ((PhoneContactItemViewHolder) holder).update(null);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    protected List<ItemWrapper> init() {
        List<ItemWrapper> itemList = new ArrayList<>();
        // Staff and visitors have separate feature switches for conference calls.
        boolean conferenceCallEnable = CacheTask.getInstance().getMyStaffInfo().getUserType().equals(UserType.STAFF) ? FeatureConfigManager.getInstance().conferenceCallEnableAsStaff() : FeatureConfigManager.getInstance().conferenceCallEnableAsVisitor();
        if (conferenceCallEnable) {
            // Both items carry null data; only their layout ids set how they are shown.
            ItemWrapper phoneItem = new ItemWrapper<>(R.layout.rce_phone_contact_item, (String) null);
            itemList.add(phoneItem);
            ItemWrapper dividerItem = new ItemWrapper<>(R.layout.rce_item_divider_20, (String) null);
            itemList.add(dividerItem);
        }
        return itemList;
    }

    private static class PhoneContactItemViewHolder extends BaseItemViewHolder<String> {
        private OnPhoneContactItemClickListener onPhoneContactItemClickListener;

        public void setOnPhoneContactItemClickListener(OnPhoneContactItemClickListener onPhoneContactItemClickListener) {
            this.onPhoneContactItemClickListener = onPhoneContactItemClickListener;
        }

        public PhoneContactItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time and may be null, in which case the click
                    // does nothing.
                    if (onPhoneContactItemClickListener != null) {
                        onPhoneContactItemClickListener.onPhoneContactItemClick();
                    }
                }
            });
        }

        @Override
        public void update(String s) {

        }
    }
}
