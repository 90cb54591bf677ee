/*
 * Shows a list of groups, each as a row with a portrait, a name, a member count, a type tag and an
 * optional checkbox, and ForwardGroupModel carries each row's data. ForwardGroupViewHolder.update
 * reads modelList at the bound position and fills every view from that model. When GroupTask
 * reports that the model's portrait does not exist yet, the row shows the default icon and asks
 * GroupTask to generate a portrait. The callback then writes the new URI back into the model. The
 * watermark flag is read once in the constructor and decides the background of every row the
 * adapter creates afterwards.
 */
package cn.quataren.npc.rce.ui.forward;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选择的群adapter
 */
public class ForwardSelectGroupAdapter extends RecyclerView.Adapter {

    /**
     * Used only to load the row background drawable when the watermark feature is on.
     */
    private Context context;
    /**
     * Starts empty and is replaced as a whole by setModelList. getModelList hands out this same
     * list, so changes made through it appear only after a notify call.
     */
    private List<ForwardGroupModel> modelList;
    private boolean isOpenWaterMark;

    public ForwardSelectGroupAdapter(Context context) {
        this.context = context;
        this.modelList = new ArrayList<>();
        // Read once here, so changing the feature afterwards does not affect rows created by this
        // adapter instance.
        isOpenWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_image_list_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new ForwardGroupViewHolder(view);
        // With the watermark feature on, rows get a hover selector with a transparent background;
        // otherwise the layout's own background stays.
        if (isOpenWaterMark && viewHolder instanceof ForwardGroupViewHolder) {
            viewHolder.itemView.setBackground(context.getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ForwardGroupViewHolder rows are bound; any other holder is left untouched.
        if (holder instanceof ForwardGroupViewHolder) {
            ((ForwardGroupViewHolder) holder).update(position);
        }
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    public List<ForwardGroupModel> getModelList() {
        return modelList;
    }

    /**
     * Stores the given list itself, not a copy, and redraws every row, so no per-item animation
     * runs.
     */
    public void setModelList(List<ForwardGroupModel> modelList) {
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    /**
     * 装发送的群对象
     */
    public static class ForwardGroupModel {

        private String id;
        private String name;
        private String portraitUri;
        private int memberCnt;
        /**
         * Attached to the whole row in update; a null listener simply replaces whatever click
         * handler the recycled row had.
         */
        private View.OnClickListener listener;

        /**
         * isChecked only picks the checkbox drawable when isMulti is true; otherwise the checkbox
         * is hidden whatever isChecked holds.
         */
        private boolean isMulti = false; // 是否为多选
        private boolean isChecked = false; // 是否选中
        private Conversation.ConversationType conversationType; // type
        /**
         * DEPARTMENT, COMPANY and ALL each show a tag; any other value, including null, hides it.
         */
        private GroupInfo.GroupType groupType;
        /**
         * A drawable resource id shown as the avatar fallback; it stays 0 unless set by the
         * six-argument constructor or setDefaultIcon.
         */
        private int defaultIcon;

        public ForwardGroupModel() {
        }

        /**
         * Leaves defaultIcon at 0 and conversationType, groupType and listener null.
         */
        public ForwardGroupModel(String id, String name, String portraitUri) {
            this.id = id;
            this.name = name;
            this.portraitUri = portraitUri;
        }

        public ForwardGroupModel(String id, String name, String portraitUri, int defaultIcon, Conversation.ConversationType conversationType, View.OnClickListener listener) {
            this.id = id;
            this.name = name;
            this.portraitUri = portraitUri;
            this.defaultIcon = defaultIcon;
            this.conversationType = conversationType;
            this.listener = listener;
        }

        public int getDefaultIcon() {
            return defaultIcon;
        }

        public void setDefaultIcon(int defaultIcon) {
            this.defaultIcon = defaultIcon;
        }

        public boolean isMulti() {
            return isMulti;
        }

        public void setMulti(boolean multi) {
            isMulti = multi;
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
        }

        public GroupInfo.GroupType getGroupType() {
            return groupType;
        }

        public void setGroupType(GroupInfo.GroupType groupType) {
            this.groupType = groupType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getMemberCnt() {
            return memberCnt;
        }

        public void setMemberCnt(int memberCnt) {
            this.memberCnt = memberCnt;
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * 已选择的群ViewHolder
     */
    public class ForwardGroupViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTextView;
        private View view;
        private TextView detailTextView;
        private AsyncImageView portraitImageView;
        private CheckBox checkBox;
        private TextView imgGroupType;

        /**
         * The delete button is hidden for good, and the checkbox starts hidden until update shows
         * it for multi-select models.
         */
        public ForwardGroupViewHolder(View itemView) {
            super(itemView);

            checkBox = (CheckBox) itemView.findViewById(R.id.rce_checkbox);
            portraitImageView = (AsyncImageView) itemView.findViewById(R.id.rce_portrait);
            nameTextView = (TextView) itemView.findViewById(R.id.rce_title);
            detailTextView = (TextView) itemView.findViewById(R.id.rce_detail);
            imgGroupType = (TextView) itemView.findViewById(R.id.my_group_type);
            itemView.findViewById(R.id.rce_delete).setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            view = itemView;
        }

        public void update(int position) {
            final ForwardGroupModel model = modelList.get(position);
            // Records which model this holder was last bound to, so the asynchronous portrait
            // callback can tell whether the row has been recycled.
            portraitImageView.setTag(R.id.rce_portrait, model);
            if (!GroupTask.getInstance().isGroupPortraitExist(model.getPortraitUri())) {
                // The existing URI or the default icon is shown at once while generation runs.
                portraitImageView.setAvatar(model.getPortraitUri(), model.getDefaultIcon());
                GroupTask.getInstance().generateAndRefreshGroupPortrait(model.getId(), new SimpleResultCallback<Uri>() {
                    @Override
                    public void onSuccessOnUiThread(Uri result) {
                        // If the holder was rebound to another model before generation finished,
                        // its avatar is left alone. The model still gets the new URI, so its next
                        // bind passes that URI to isGroupPortraitExist.
                        if (portraitImageView.getTag(R.id.rce_portrait) == model) {
                            portraitImageView.setAvatar(result);
                        }
                        model.setPortraitUri(result.toString());
                    }
                });
            } else {
                portraitImageView.setAvatar(model.getPortraitUri(), model.getDefaultIcon());
            }
            // Drops everything from the first "(" on, e.g. "Sales(12)" becomes "Sales"; a name
            // starting with "(" becomes empty.
            if (model.getName().contains("(")) {
                String groupName = model.getName().substring(0, model.getName().indexOf("("));
                nameTextView.setText(groupName);
            } else {
                nameTextView.setText(model.getName());
            }

            // The member count is formatted into the rce_member_count string resource.
            detailTextView.setText(String.format(itemView.getContext().getString(R.string.rce_member_count), model.getMemberCnt()));
            // Each branch sets visibility as well as text so a recycled row never keeps a tag from
            // a previous group.
            if (model.getGroupType() == GroupInfo.GroupType.DEPARTMENT) {
                imgGroupType.setVisibility(View.VISIBLE);
                imgGroupType.setText(R.string.rce_group_tag_department);
            } else if (model.getGroupType() == GroupInfo.GroupType.COMPANY) {
                imgGroupType.setVisibility(View.VISIBLE);
                imgGroupType.setText(R.string.rce_group_tag_company);
            } else if (model.getGroupType() == GroupInfo.GroupType.ALL) {
                imgGroupType.setVisibility(View.VISIBLE);
                imgGroupType.setText(R.string.rce_group_tag_all);
            } else {
                imgGroupType.setVisibility(View.GONE);
            }
            view.setOnClickListener(model.getListener());

            // The checkbox only reflects state here; no click handling is attached to it.
            if (model.isMulti) {
                checkBox.setVisibility(View.VISIBLE);
                if (model.isChecked()) {
                    checkBox.setBackgroundResource(R.drawable.rce_ic_checkbox_full);
                } else {
                    checkBox.setBackgroundResource(R.drawable.rce_ic_checkbox_none);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }
}
