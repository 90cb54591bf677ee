/*
 * Lists the contacts passed in through the SELECTED_CONTACTS extra and lets the user remove them
 * one by one. Only checkable entries are shown. Each delete drops the entry from contactModelList,
 * appends its id to removedList and refreshes the count in the title. On back, when anything was
 * removed, the activity finishes with RESULT_OK and the removed ids under REMOVED; otherwise it
 * falls back to the base back behaviour.
 */
package cn.quataren.npc.rce.ui.forward;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.quataren.npc.rce.ui.group.SelectedContactInfo;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 转发选择详情
 */
public class ForwardSelectedDetailActivity extends BaseActivity {

    /**
     * Kept from onCreateActionBar so the delete handler can rewrite the title count.
     */
    private ActionBar actionBar;
    private List<SelectedContactInfo> contactModelList;
    /**
     * The full list from the intent, including entries that are not checkable and never appear on
     * screen.
     */
    private Collection<SelectedContactInfo> contactModels;

    private SelectedContactAdapter adapter;
    /**
     * Ids in the order they were removed; created in onCreate.
     */
    private ArrayList<String> removedList;

    public ForwardSelectedDetailActivity() {
        // Created in the constructor so it already exists when onCreate fills it.
        contactModelList = new ArrayList<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        contactModels = getIntent().getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS);
        // Filtering runs before super.onCreate, and contactModelList.size() is the count
        // setactionBarTitle shows.
        for (SelectedContactInfo contactInfo : contactModels) {
            if (contactInfo.isCheckable()) {
                contactModelList.add(contactInfo);
            }
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.rce_activity_selected_contact);
        removedList = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectedContactAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackClick() {
        // E.g. after two deletions the result carries a two-element id list; with none, no result
        // is set here.
        if (removedList.size() > 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra(ForwardConst.REMOVED, removedList);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackClick();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the same path, so removals are reported either way.
        onBackClick();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
        actionBar.setOptionVisible(View.GONE);
        actionBar.setBackDrawable(getResources().getDrawable(R.drawable.btn_back_white));
        setactionBarTitle();
    }

    private void setactionBarTitle() {
        actionBar.setTitle(String.format(getString(R.string.rce_selected_contacts_count), contactModelList.size()));
    }

    private class SelectedContactAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemViewType(int position) {
            // Returning the layout id as the view type lets onCreateViewHolder inflate it
            // directly.
            return R.layout.rce_image_list_item;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

            return new SelectedContactViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates SelectedContactViewHolder.
            SelectedContactViewHolder viewHolder = (SelectedContactViewHolder) holder;
            viewHolder.update(position);
        }

        @Override
        public int getItemCount() {
            return contactModelList.size();
        }
    }

    private class SelectedContactViewHolder extends RecyclerView.ViewHolder {

        private AsyncImageView portraitImageView;
        private CheckBox checkBox;
        private TextView titleTextView;
        private TextView detailTextView;
        private ImageView deleteImageView;
        private TextView departIcon;

        SelectedContactViewHolder(View itemView) {
            super(itemView);
            portraitImageView = (AsyncImageView) itemView.findViewById(R.id.rce_portrait);
            checkBox = (CheckBox) itemView.findViewById(R.id.rce_checkbox);
            titleTextView = (TextView) itemView.findViewById(R.id.rce_title);
            detailTextView = (TextView) itemView.findViewById(R.id.rce_detail);
            departIcon = (TextView) itemView.findViewById(R.id.my_group_type);
            deleteImageView = (ImageView) itemView.findViewById(R.id.rce_delete);
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // getAdapterPosition gives -1 while the holder is being removed or laid out,
                    // so a quick second tap does not remove the wrong entry.
                    if (pos >= 0) {
                        SelectedContactInfo contactModel = contactModelList.get(pos);
                        // Removes the entry from the list that backs getItemCount before
                        // notifyItemRemoved, keeping the count and positions in step.
                        contactModelList.remove(contactModel);
                        removedList.add(contactModel.getId());
                        adapter.notifyItemRemoved(pos);
                        // Recomputes the title in the same format as setactionBarTitle, using the
                        // shrunken list.
                        actionBar.setTitle(String.format(getString(R.string.rce_selected_contacts_count), contactModelList.size()));
                    }
                }
            });
        }

        void update(int pos) {
            SelectedContactInfo contactModel = contactModelList.get(pos);

            // Visibility is reset on every bind because holders are recycled between rows.
            titleTextView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            detailTextView.setVisibility(View.GONE);
            deleteImageView.setVisibility(View.VISIBLE);
            portraitImageView.setVisibility(View.VISIBLE);

            /* 头像异步加载
             * 头像为空，设置默认头像并生成头像
             * 不为空，按地址加载头像
             */
            if (contactModel != null) {
                String portrait = contactModel.getPortraitUrl();
                // A null or empty portrait uses the id, the name and the default drawable;
                // otherwise the string is parsed as a URI.
                if (TextUtils.isEmpty(portrait)) {
                    portraitImageView.setAvatar(contactModel.getId(), contactModel.getName(), R.drawable.rc_default_portrait);
                } else {
                    portraitImageView.setAvatar(Uri.parse(portrait));
                }
                titleTextView.setText(contactModel.getName());
            }

            if(contactModel.getGroupType()!=null) {
                if (contactModel.getGroupType().equals(GroupInfo.GroupType.DEPARTMENT)) {
                    departIcon.setText(R.string.rce_group_tag_department);
                    departIcon.setVisibility(View.VISIBLE);
                } else if (contactModel.getGroupType().equals(GroupInfo.GroupType.COMPANY)) {
                    departIcon.setText(R.string.rce_group_tag_company);
                    departIcon.setVisibility(View.VISIBLE);
                } else if (contactModel.getGroupType().equals(GroupInfo.GroupType.ALL)) {
                    departIcon.setText(R.string.rce_group_tag_all);
                    departIcon.setVisibility(View.VISIBLE);
                } else {
                    departIcon.setVisibility(View.GONE);
                }
            } else {
                // 复用的条目可能仍显示上一个群的标签
                departIcon.setVisibility(View.GONE);
            }
        }
    }
}
