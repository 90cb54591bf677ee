/*
 * Binds favourite-group row models to list rows and handles taps on them. Each bind fills the
 * name, portrait and member count, then starts asynchronous requests for a generated portrait and
 * for the group's type. The holder remembers its bound model, so a reply that arrives after the
 * row was recycled is dropped. A tap opens the group conversation and closes the activity. A long
 * press on a group whose type came back custom or missing offers removal from favourites and drops
 * the row on success.
 */
package cn.quataren.npc.rce.contact;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

class MyGroupAdapter extends RecyclerView.Adapter<MyGroupAdapter.ItemHolder> {
    /**
     * Replaced wholesale by setItemModelList and shrunk in place by a successful favourite
     * removal; the positions passed to update index this list.
     */
    private ArrayList<ItemModel> itemModelList = new ArrayList<>();
    private boolean isShowWaterMark;
    private final MyGroupActivity activity;

    public MyGroupAdapter(MyGroupActivity activity) {
        this.activity = activity;

        // Read once per adapter, so a later change to the watermark flag does not affect rows
        // created afterwards.
        isShowWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }

    @Override
    public int getItemViewType(int position) {
        // The model's type code becomes the view type that onCreateViewHolder switches on.
        return itemModelList.get(position).getType();
    }

    @Override
    public MyGroupAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        MyGroupAdapter.ItemHolder viewHolder = null;
        switch (viewType) {
            case ItemModel.GroupItemModel.TYPE:
                View view = inflater.inflate(R.layout.rce_image_list_item, parent, false);
                viewHolder = new GroupItemHolder(view);
                break;
        }

        // With the watermark feature on, group rows swap their background for the hover selector
        // from resources.
        if (isShowWaterMark) {
          if(viewHolder instanceof  GroupItemHolder){
              viewHolder.itemView.setBackground(activity.getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
          }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyGroupAdapter.ItemHolder holder, int position) {
        holder.update(position);
    }

    @Override
    public int getItemCount() {
        return itemModelList.size();
    }

    void setItemModelList(ArrayList<ItemModel> itemModelList) {
        // The list reference is stored as given, and notifyDataSetChanged rebinds every visible
        // row.
        this.itemModelList = itemModelList;
        notifyDataSetChanged();
    }

    /**
     * Looks up every child view the row layout may contain. Subclasses hide the views they don't
     * use and implement update to bind a position.
     */
    abstract class ItemHolder extends RecyclerView.ViewHolder {
        protected View mainView;
        protected CheckBox checkBox;
        protected AsyncImageView portrait;
        protected TextView name;
        protected TextView detail;
        protected ImageView imgBtn;
        protected View divider;
        protected TextView groupTypeImg;

        ItemHolder(View itemView) {
            super(itemView);
            this.mainView = itemView;
            this.checkBox = (CheckBox) itemView.findViewById(R.id.rce_checkbox);
            this.portrait = (AsyncImageView) itemView.findViewById(R.id.rce_portrait);
            this.name = (TextView) itemView.findViewById(R.id.rce_title);
            this.detail = (TextView) itemView.findViewById(R.id.rce_detail);
            this.imgBtn = (ImageView) itemView.findViewById(R.id.rce_delete);
            this.divider = itemView.findViewById(R.id.rce_divider);
            this.groupTypeImg = (TextView) itemView.findViewById(R.id.my_group_type);

        }

        abstract void update(int pos);
    }



    private class GroupItemHolder extends ItemHolder {
        /**
         * Reset to false on each bind and set by the group-info reply; long presses offer nothing
         * until that reply marks the group as custom.
         */
        private boolean customGroup;
        /**
         * The model last bound to this holder. Async callbacks compare against it to skip results
         * meant for an earlier position after recycling.
         */
        private ItemModel.GroupItemModel boundModel;

        GroupItemHolder(View itemView) {
            super(itemView);
            checkBox.setVisibility(View.GONE);
            detail.setVisibility(View.GONE);
            imgBtn.setVisibility(View.GONE);
        }


        @Override
        void update(final int pos) {
            final ItemModel.GroupItemModel model = (ItemModel.GroupItemModel) itemModelList.get(pos);
            boundModel = model;
            customGroup = false;


            name.setText(model.name);
            // An existing portrait is shown directly. Otherwise a default image is shown while one
            // is generated, and the result is applied only if this holder still shows the same
            // model.
            if (GroupTask.getInstance().isGroupPortraitExist(model.portraitUrl)) {
                portrait.setAvatar(model.portraitUrl, R.drawable.rce_ic_group_portrait);
            } else {
                portrait.setImageResource(R.drawable.rce_ic_group_portrait);
                GroupTask.getInstance().generateAndRefreshGroupPortrait(model.id, new SimpleResultCallback<Uri>() {
                    @Override
                    public void onSuccessOnUiThread(Uri uri) {
                        if (boundModel == model) {
                            portrait.setAvatar(uri);
                        }
                    }
                });
            }
            // Counts 0 and 1 use the singular string and anything else the plural, so 1 gets the
            // singular form and 3 the plural.
            if (model.memberCount == 0 || model.memberCount == 1) {
                this.detail.setText(String.format(itemView.getContext().getString(R.string.rce_member_count), model.memberCount));
            } else {
                this.detail.setText(String.format(itemView.getContext().getString(R.string.rce_member_count_plural), model.memberCount));
            }
            // Re-shown here because the constructor hides detail for every holder.
            detail.setVisibility(View.VISIBLE);

            this.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing after opening the chat removes this list from the back stack.
                    IMTask.IMKitApi.startConversation(activity, Conversation.ConversationType.GROUP, model.id, model.name);
                    activity.finish();
                }
            });

            this.mainView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Until the group-info reply arrives, customGroup is false, so an early long
                    // press shows nothing but still consumes the event by returning true.
                    if (customGroup) {
                        String[] items = {v.getContext().getResources().getString(R.string.rce_options_remove_from_contacts_list)};
                        OptionsPopupDialog.newInstance(v.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                            @Override
                            public void onOptionsItemClicked(int which) {
                                GroupTask.getInstance().deleteFavGroup(model.id, new BooleanResultCallback() {
                                    @Override
                                    public void onTrueOnUiThread() {
                                        // Removes the captured model rather than a position, so
                                        // the correct row goes even if the list shifted while the
                                        // request was pending.
                                        itemModelList.remove(model);
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }).show();
                    }

                    return true;
                }
            });
            GroupTask.getInstance().getGroupInfo(model.id, new SimpleResultCallback<GroupInfo>() {
                @Override
                public void onSuccessOnUiThread(GroupInfo groupInfo) {
                    if (boundModel != model) {
                        return;
                    }
                    // A null GroupInfo or a CUSTOM type counts as a custom group: the tag is
                    // hidden and removal is allowed. Department, company and all groups get a tag
                    // and no removal option.
                    if (groupInfo != null && !groupInfo.getType().equals(GroupInfo.GroupType.CUSTOM)) {
                        customGroup = false;
                        groupTypeImg.setVisibility(View.VISIBLE);
                        if (groupInfo.getType().equals(GroupInfo.GroupType.DEPARTMENT)) {
                            groupTypeImg.setText(R.string.rce_group_tag_department);
                        } else if (groupInfo.getType().equals(GroupInfo.GroupType.COMPANY)) {
                            groupTypeImg.setText(R.string.rce_group_tag_company);
                        } else if (groupInfo.getType().equals(GroupInfo.GroupType.ALL)) {
                            groupTypeImg.setText(R.string.rce_group_tag_all);
                        }
                    }else {
                        customGroup=true;
                        groupTypeImg.setVisibility(View.GONE);
                    }
                }
            });
            setDividerLayout(pos);
        }

        private void setDividerLayout(int pos) {

            // The divider is hidden when the next row is a DivideItemModel. For example, a group
            // at position 2 followed by a divide item at 3 shows no line, and the last row keeps
            // its divider.
            if ((pos + 1 < itemModelList.size()) && itemModelList.get(pos + 1) instanceof ItemModel.DivideItemModel) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

}
