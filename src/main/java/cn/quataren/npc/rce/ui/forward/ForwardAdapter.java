/*
 * Feeds a RecyclerView with a flat list of rows of three kinds: recent conversations, a select row
 * and dividers. getItemViewType maps each model's class to a layout resource id.
 * onCreateViewHolder uses that same id both to inflate the row and to pick the holder class, so
 * each layout always stays paired with its holder. onBindViewHolder then calls the holder's update
 * with the position, and each holder reads its model back from modelList and casts it to the type
 * its layout implies. Whether checkboxes show depends on the owning ForwardActivity's isMulti
 * flag, which is read at bind time.
 */
package cn.quataren.npc.rce.ui.forward;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ForwardAdapter extends RecyclerView.Adapter {
    /**
     * Every holder's update reads this list. setModelList swaps it without notifying the adapter,
     * so the caller must refresh the RecyclerView after replacing it.
     */
    private List<ListItemModel> modelList;
    private ForwardActivity activity;
    /**
     * Read once from the feature config in the constructor, so a later change to the setting only
     * affects a newly created adapter.
     */
    private boolean isOpenWaterMark;//是否开启水印功能
    public ForwardAdapter(ForwardActivity activity) {
        this.activity = activity;
        modelList = new ArrayList<>();
        isOpenWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }

    @Override
    public int getItemViewType(int position) {
        ListItemModel itemModel = modelList.get(position);
        // The layout resource id doubles as the view type, which lets onCreateViewHolder inflate
        // it directly. Any model class not listed here falls back to the base adapter's default
        // type.
        return itemModel instanceof DividerModel ? R.layout.rce_item_forward_message_divider : itemModel instanceof SelectModel ? R.layout.rce_item_forward_message_select : itemModel
                instanceof RecentContactModel ? R.layout.rce_check_contact_item : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Passing the parent with false borrows its layout params without attaching the view;
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        switch (viewType) {
            case R.layout.rce_item_forward_message_divider:
                holder = new DividerViewHolder(view);
                break;
            case R.layout.rce_item_forward_message_select:
                holder = new SelectContactViewHolder(view);
                break;
            case R.layout.rce_check_contact_item:
                holder = new RecentContactViewHolder(view);
                break;
            default:
                break;
        }

        // Divider rows keep their own background. The select and contact rows get the transparent
        // selector only while the watermark feature is on.
        if (isOpenWaterMark && !( holder instanceof DividerViewHolder)){
            //把item的背景设置为透明
            holder.itemView.setBackground(activity.getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder built in onCreateViewHolder extends ItemViewHolder, so the cast holds. The
        // call dispatches to the subclass update, which looks its model up in modelList by the
        // same position.
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.update(position);
    }

    @Override
    public int getItemCount() {
        // If setModelList was given null, the count is 0 and the list shows empty.
        return modelList != null ? modelList.size() : 0;
    }

    public List<ListItemModel> getModelList() {
        return modelList;
    }

    public void setModelList(List<ListItemModel> modelList) {
        this.modelList = modelList;
    }

    /**
     * Base type for all rows. id is package-private, so subclasses such as RecentContactModel
     * assign it directly in their constructors.
     */
    public static class ListItemModel {
        String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Binds a RecentContactModel row: avatar, name, optional group tag, click listener and
     * checkbox state.
     */
    public class RecentContactViewHolder extends ItemViewHolder {
        private ImageView checkBox;
        private AsyncImageView portraitImageView;
        private TextView nameTextView, departIconImage;
        private View view;

        public RecentContactViewHolder(View itemView) {
            super(itemView);
            checkBox = (ImageView) itemView.findViewById(R.id.rce_checkbox);
            portraitImageView = (AsyncImageView) itemView.findViewById(R.id.rce_portrait);
            nameTextView = (TextView) itemView.findViewById(R.id.rce_title);
            departIconImage = (TextView) itemView.findViewById(R.id.rce_depart_icon);
            // The shared contact-item layout has a delete button that this screen always hides.
            itemView.findViewById(R.id.rce_delete).setVisibility(View.GONE);
            // Starts hidden; update shows it only in multi-select mode.
            checkBox.setVisibility(View.GONE);
            this.view = itemView;
        }

        /**
         * Holders are recycled, so every branch sets text and visibility explicitly to stop a
         * previous row's state from showing. For example, a null or empty name sets "" instead of
         * leaving the old name in place.
         */
        public void update(int position) {
            RecentContactModel model = (RecentContactModel) modelList.get(position);
            portraitImageView.setAvatar(model.getPortraitUri(), model.getDefaultIcon());

            if (!TextUtils.isEmpty(model.getName())) {
                nameTextView.setText(model.getName());
            } else {
                nameTextView.setText("");
            }

            // Department, company and all-staff groups get a text tag. Any other group type, or a
            // null type, hides the tag.
            if (model.getGroupType() != null) {
                if (model.getGroupType().equals(GroupInfo.GroupType.DEPARTMENT)) {
                    departIconImage.setVisibility(View.VISIBLE);
                    departIconImage.setText(R.string.rce_group_tag_department);
                } else if (model.getGroupType().equals(GroupInfo.GroupType.COMPANY)) {
                    departIconImage.setVisibility(View.VISIBLE);
                    departIconImage.setText(R.string.rce_group_tag_company);
                } else if (model.getGroupType().equals(GroupInfo.GroupType.ALL)) {
                    departIconImage.setVisibility(View.VISIBLE);
                    departIconImage.setText(R.string.rce_group_tag_all);
                } else {
                    departIconImage.setVisibility(View.GONE);
                }
            } else {
                departIconImage.setVisibility(View.GONE);
            }

            // The listener comes from the model, so selection handling lives with whoever built
            // the list; this holder only reflects isChecked.
            view.setOnClickListener(model.getListener());

            // The activity's mode is read on every bind, so switching between single and multi
            // mode needs a rebind before visible rows change.
            if (activity.isMulti()) {
                checkBox.setVisibility(View.VISIBLE);
                if (model.isChecked()) {
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_full);
                } else {
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_none);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dividers carry no data, so update has nothing to bind.
     */
    public class DividerViewHolder extends ItemViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }

        public void update(int position) {
        }
    }

    /**
     * Binds a SelectModel row, showing its name and attaching its listener; view and mainView both
     * point at itemView.
     */
    public class SelectContactViewHolder extends ItemViewHolder {
        private TextView nameTextView;
        private View view;
        private View mainView;

        public SelectContactViewHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.tv_title);
            this.view = itemView;
            mainView = itemView;
        }

        public void update(int position) {
            SelectModel selectModel = ((SelectModel) (modelList.get(position)));
            nameTextView.setText(selectModel.getName());
            view.setOnClickListener(selectModel.getListener());
        }
    }

    /**
     * Common base that lets onBindViewHolder call update without knowing the row kind.
     */
    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void update(int position);
    }

    /**
     * Row data for one recent conversation. isChecked starts false and is read by the holder at
     * bind time.
     */
    public static class RecentContactModel extends ListItemModel {
        private String portraitUri;
        private String name;
        private int defaultIcon;
        private Conversation.ConversationType conversationType;
        private android.view.View.OnClickListener listener;
        private boolean isChecked = false;
        private GroupInfo.GroupType groupType;

        public RecentContactModel() {
        }

        /**
         * This constructor stores defaultIcon exactly as passed; only setConversationType derives
         * it from the type.
         */
        public RecentContactModel(String id, String name, String portraitUri, int defaultIcon, Conversation.ConversationType conversationType, android.view.View.OnClickListener listener) {
            this.id = id;
            this.name = name;
            this.portraitUri = portraitUri;
            this.defaultIcon = defaultIcon;
            this.conversationType = conversationType;
            this.listener = listener;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getDefaultIcon() {
            return defaultIcon;
        }

        public void setDefaultIcon(int defaultIcon) {
            this.defaultIcon = defaultIcon;
        }

        public android.view.View.OnClickListener getListener() {
            return listener;
        }

        public void setListener(android.view.View.OnClickListener listener) {
            this.listener = listener;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public void setConversationType(Conversation.ConversationType conversationType) {
            this.conversationType = conversationType;
            // Also overwrites defaultIcon: GROUP gets the group portrait and every other type the
            // single-person portrait, so a custom icon must be set afterwards. A null type throws
            // NullPointerException here.
            defaultIcon = conversationType.equals(Conversation.ConversationType.GROUP) ? R.drawable.rce_ic_group_portrait : R.drawable.rce_default_portrait;
        }

        public GroupInfo.GroupType getGroupType() {
            return groupType;
        }

        public void setGroupType(GroupInfo.GroupType groupType) {
            this.groupType = groupType;
        }
    }

    /**
     * 选择联系人model
     */
    public static class SelectModel extends ListItemModel {

        private String name;
        private View.OnClickListener listener;

        public SelectModel() {
        }

        public SelectModel(String name, View.OnClickListener listener) {
            this.name = name;
            this.listener = listener;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Marker model; its class alone selects the divider layout.
     */
    public static class DividerModel extends ListItemModel {
    }
}
