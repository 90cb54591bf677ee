/*
 * Lets the user pick one or more favourite groups as targets for forwarding a single message or a
 * list of messages, then sends copies of their content to each target. onCreate reads the forward
 * mode, the messages and any already-selected contacts from the launching Intent into
 * selectedContactInfoList. initView then loads favourite groups asynchronously and builds adapter
 * rows: in multi-select mode a row click toggles selection, otherwise it opens a confirmation
 * dialog. The confirm dialogs call startForwardMessage for each target and message, spacing sends
 * by TIME_DELAY on the background handler, then set a result code and finish.
 */
package cn.quataren.npc.rce.ui.forward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.IntentRequestCode;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.quataren.npc.rce.ui.group.SelectedContactInfo;
import cn.quataren.npc.widget.rce.WaterMark;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.FavGroupInfo;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.Event;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择群组进行转发
 */
public class ForwardSelectGroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code passed to setResult when the action bar OK button is tapped in multi-select
     * mode; the Intent sent with it carries no extras.
     */
    private static final int MULTI_SELECTED_GROUP = 5; //多选返回码
    /**
     * Each further send is posted this much later than the previous one, so sends are spread out
     * in time instead of all starting at once.
     */
    private static final int TIME_DELAY = 300; //逐条转发的间隔（毫秒）
    /**
     * Checked against the size of selectedContactInfoList, so contacts preselected by the caller
     * count toward this limit as well.
     */
    private static final int DEFAULT_MAX_FORWARD_COUNT = 10; //最多选择10个转发对象
    private RecyclerView selectForwardGroupView;
    private ForwardSelectGroupAdapter forwardGroupAdapter;
    /**
     * Chosen by the launching Intent; it decides between toggle-selection rows and a
     * confirm-on-tap flow, and whether the summary bar is shown.
     */
    private boolean isMultiSelect;
    private LinearLayout containerView;
    private String sendContactMsgUserName;
    private TextView selectedShowTextView;
    private TextView selectedConfirmTextView;
    /**
     * Row models currently checked; onActivityResult walks it to uncheck rows whose ids were
     * removed on the detail screen.
     */
    private List<ForwardSelectGroupAdapter.ForwardGroupModel> selectedItemList;
    private LinearLayout summaryLinearLayout;
    private boolean isSingleForward;  //是否是单条转发
    /**
     * Used when isSingleForward is true; when it is false the messages come from forwardMessages
     * instead.
     */
    private Message forwardMessage; //转发的消息
    private ArrayList<Message> forwardMessages = new ArrayList<>();  //转发的消息list
    private ArrayList<SelectedContactInfo> infos = new ArrayList<>();
    /**
     * Keyed by target id, so the same id can be selected at most once; insertion order is kept, so
     * the confirm button's single-entry case reads the only key back in a predictable way.
     */
    private LinkedHashMap<String, SelectedContactInfo> selectedContactInfoList = new LinkedHashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_forward_select_group);
        selectedItemList = new ArrayList<>();
        // Registration is needed for onEventMainThread to receive recall events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        // The sender name stays null when no cached staff info is available.
        if(staffInfo != null)
            sendContactMsgUserName = staffInfo.getName();

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to single forward when the extra is absent.
            isSingleForward = intent.getBooleanExtra(ForwardConst.SINGLE_FORWARD, true);
            isMultiSelect = intent.getBooleanExtra(ForwardConst.IS_MULTI_SELECT, false);
            forwardMessage = intent.getParcelableExtra(ForwardConst.FORWARD_MESSAGE);
            // Overwrites the empty list from the field initializer with whatever the Intent holds,
            // which may be null when the extra is missing.
            forwardMessages = intent.getParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST);
            infos = intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS);
        }

        selectedItemList = new ArrayList<>();
        // Contacts chosen on an earlier screen are loaded here so their rows start checked and
        // count toward the limit.
        if (infos != null) {
            for (SelectedContactInfo info : infos) {
                selectedContactInfoList.put(info.getId(), info);
            }
        }

        initView();
    }

    /**
     * Must run after onCreate has filled the mode flags and selectedContactInfoList, since the row
     * builders and summary text read them.
     */
    private void initView() {
        summaryLinearLayout = (LinearLayout) findViewById(R.id.ll_group_selected_show);
        if (isMultiSelect) {
            summaryLinearLayout.setVisibility(View.VISIBLE);
        }

        selectedShowTextView = (TextView) findViewById(R.id.tv_group_selected_show);
        selectedConfirmTextView = (TextView) findViewById(R.id.tv_group_selected_confirm);
        containerView = (LinearLayout) findViewById(R.id.layout_forward_select_group);

        selectForwardGroupView = (RecyclerView) findViewById(R.id.rv_select_forward_group_view);
        selectForwardGroupView.setLayoutManager(new LinearLayoutManager(this));
        forwardGroupAdapter = new ForwardSelectGroupAdapter(this);
        selectForwardGroupView.setAdapter(forwardGroupAdapter);

        selectedConfirmTextView.setOnClickListener(this);
        selectedShowTextView.setOnClickListener(this);

        // Rows are built only when this callback returns on the UI thread; until then the adapter
        // has no model list.
        GroupTask.getInstance().getFavGroupList(new SimpleResultCallback<List<FavGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<FavGroupInfo> favGroupInfoList) {
                final List<ForwardSelectGroupAdapter.ForwardGroupModel> itemModelList = new ArrayList<>();
                if (favGroupInfoList != null) {
                    if (isMultiSelect) {
                        for (int i = 0; i < favGroupInfoList.size(); i++) {
                            final FavGroupInfo member = favGroupInfoList.get(i);
                            final ForwardSelectGroupAdapter.ForwardGroupModel model = new ForwardSelectGroupAdapter.ForwardGroupModel();
                            model.setId(member.getId());
                            model.setPortraitUri(member.getPortraitUrl());
                            String name = member.getName();
                            // The member count text is appended to the group name, so the
                            // displayed name and later the name stored in SelectedContactInfo
                            // include it.
                            name += getString(R.string.rce_counts,member.getCount());
                            model.setName(name);
                            model.setMemberCnt(member.getCount());
                            model.setMulti(isMultiSelect);
                            model.setDefaultIcon(R.drawable.rce_ic_group_portrait);
                            model.setGroupType(member.getType());

                            // Rows whose id was passed in as already selected start checked and
                            // are added to selectedItemList.
                            if (selectedContactInfoList.keySet().contains(model.getId())) {
                                model.setChecked(true);
                                selectedItemList.add(model);
                            } else {
                                model.setChecked(false);
                            }

                            model.setListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Selection is judged by the map, not by the model's checked
                                    // flag, so a row unchecked via onActivityResult toggles on
                                    // again correctly.
                                    if (selectedContactInfoList.keySet().contains(model.getId())) {
                                        selectedItemList.remove(model);
                                        //从选择列表中移除
                                        selectedContactInfoList.remove(model.getId());
                                        model.setChecked(false);
                                        setSelectedContactViewProperty();
                                        forwardGroupAdapter.notifyDataSetChanged();
                                    } else {
                                        // With 9 entries already selected one more is accepted; at
                                        // 10 the toast is shown and nothing changes.
                                        if (selectedContactInfoList.size() < DEFAULT_MAX_FORWARD_COUNT) {
                                            selectedItemList.add(model);
                                            model.setChecked(true);
                                            SelectedContactInfo info = new SelectedContactInfo();
                                            info.setId(model.getId());
                                            info.setPortraitUrl(model.getPortraitUri());
                                            info.setName(model.getName());
                                            // Rows on this screen are always groups, so the stored
                                            // type is GROUP regardless of the group's own type
                                            // tag.
                                            info.setConversationType(Conversation.ConversationType.GROUP);
                                            info.setDefaultIcon(R.drawable.rce_ic_group_portrait);
                                            selectedContactInfoList.put(model.getId(), info);
                                            setSelectedContactViewProperty();
                                            forwardGroupAdapter.notifyDataSetChanged();
                                        } else {
                                            Toast.makeText(ForwardSelectGroupActivity.this,
                                                    getString(R.string.rce_forward_message_exceed_max_limit, DEFAULT_MAX_FORWARD_COUNT),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }
                            });
                            itemModelList.add(model);
                        }
                    } else {
                        // In single-select mode no checked state is kept; tapping a row goes
                        // straight to the confirmation dialog.
                        for (int i = 0; i < favGroupInfoList.size(); i++) {
                            final FavGroupInfo member = favGroupInfoList.get(i);
                            final ForwardSelectGroupAdapter.ForwardGroupModel forwardGroupModel = new ForwardSelectGroupAdapter.ForwardGroupModel();
                            forwardGroupModel.setId(member.getId());
                            forwardGroupModel.setPortraitUri(member.getPortraitUrl());
                            forwardGroupModel.setDefaultIcon(R.drawable.rce_ic_group_portrait);
                            forwardGroupModel.setGroupType(member.getType());
                            String name = member.getName();
                            name += getString(R.string.rce_counts,member.getCount());
                            forwardGroupModel.setName(name);
                            forwardGroupModel.setMemberCnt(member.getCount());

                            forwardGroupModel.setListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showForwardGroupDialog(forwardGroupModel);
                                }
                            });

                            itemModelList.add(forwardGroupModel);
                        }
                    }
                    // The list is only handed to the adapter when the callback returns a non-null
                    // list; a null result leaves the list empty.
                    forwardGroupAdapter.setModelList(itemModelList);
                }
            }
        });

        setForwardSelectGroupWaterMark();
        // Called before the async group load finishes so the summary and confirm controls reflect
        // any preselected contacts right away.
        setSelectedContactViewProperty();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        // The multi-select bar uses a custom layout with an OK button; single-select just sets a
        // title and hides the option button.
        if (isMultiSelect) {
            View view = actionBar.setActionBar(R.layout.rce_activity_multi_select_group);
            TextView titleTextView = (TextView) view.findViewById(R.id.tv_nav_title);
            titleTextView.setText(getString(R.string.rce_select_forward_my_group));
            TextView sureTextView = (TextView) view.findViewById(R.id.tv_ok);
            sureTextView.setText(getString(R.string.rce_OK));

            sureTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    setResult(MULTI_SELECTED_GROUP, intent);
                    finish();
                }
            });
        } else {
            actionBar.setTitle(getString(R.string.rce_select_forward_select_one_group));
            actionBar.setOptionVisible(View.GONE);
        }

    }


    /**
     * Draws a watermark bitmap as the background of the page container only when the watermark
     * feature flag is on.
     */
    private void setForwardSelectGroupWaterMark() {
        boolean waterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
        if (waterMark) {
            WaterMark waterMarkView = new WaterMark.Builder(this).build();
            containerView.setBackground(waterMarkView.getBitmapDrawable());
        }
    }

    /**
     * Confirmation for a tap in single-select mode; the group type only picks the tag text, and 0
     * is passed when the type matches none of department, company or all.
     */
    private void showForwardGroupDialog(final ForwardSelectGroupAdapter.ForwardGroupModel info) {
        final ForwardMessageDialog forwardMessageDialog = new ForwardMessageDialog(this);
        forwardMessageDialog.setTitle(getString(R.string.rce_selected_contact_title));
        forwardMessageDialog.setName(info.getName());
        forwardMessageDialog.setPortraitUri(info.getPortraitUri());
        forwardMessageDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);

        if (info.getGroupType().equals(GroupInfo.GroupType.DEPARTMENT)) {
            forwardMessageDialog.setDepartStringRes(R.string.rce_group_tag_department);
        } else if (info.getGroupType().equals(GroupInfo.GroupType.COMPANY)) {
            forwardMessageDialog.setDepartStringRes(R.string.rce_group_tag_company);
        } else if (info.getGroupType().equals(GroupInfo.GroupType.ALL)) {
            forwardMessageDialog.setDepartStringRes(R.string.rce_group_tag_all);
        } else {
            forwardMessageDialog.setDepartStringRes(0);
        }

        forwardMessageDialog.setDefaultPortraitIcon(R.drawable.rce_ic_group_portrait);
        forwardMessageDialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                // One message is sent at once; a message list is queued with offsets 0, 300, 600
                // ms and so on for messages 0, 1, 2.
                if (isSingleForward) {
                    //转发消息
                    if (forwardMessage != null) {
                        startForwardMessage(info.getId(), Conversation.ConversationType.GROUP, forwardMessage);
                    }
                } else {
                    //多条转发
                    for (int i = 0; i < forwardMessages.size(); i++) {
                        // The loop index is copied to a final local so the Runnable can capture
                        // it.
                        final int finalI = i;
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startForwardMessage(info.getId(), Conversation.ConversationType.GROUP, forwardMessages.get(finalI));
                            }
                        }, i * TIME_DELAY);
                    }
                }
                // The toast, result and finish happen right after posting, before the delayed
                // sends have run.
                Toast.makeText(ForwardSelectGroupActivity.this, getString(R.string.rce_forward__message_success), Toast.LENGTH_LONG).show();
                ForwardSelectGroupActivity.this.setResult(IntentRequestCode.FORWARD_SUCCESS_RETURN);
                finish();
            }

            @Override
            public void onNegativeButtonClicked() {
                // Only the result code is set; the activity stays open so another group can be
                // chosen.
                ForwardSelectGroupActivity.this.setResult(Activity.RESULT_CANCELED);
            }
        });
        forwardMessageDialog.show();
    }

    /**
     * Builds a new Message addressed to the given target with the original message's content, so
     * only the content is forwarded. Location content goes through sendLocationMessage, anything
     * else through sendMessage; both are called with null callbacks, so the outcome is not
     * reported back here.
     */
    private void startForwardMessage(String id, Conversation.ConversationType type, Message fwdMessage) {
        if (fwdMessage.getContent() != null && fwdMessage.getContent() instanceof LocationMessage) {
            Message message = Message.obtain(id, type, fwdMessage.getContent());
            IMTask.IMKitApi.sendLocationMessage(message, null, null, null);
        } else {
            Message message = Message.obtain(id, type, fwdMessage.getContent());
            IMTask.IMKitApi.sendMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback)null);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are left to the superclass; only an OK result from the detail screen
        // updates the selection.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            switch (requestCode) {
                case IntentRequestCode.REMOVE_ITEMS:
                    // Ids the user removed on ForwardSelectedDetailActivity; each one leaves the
                    // map and any matching checked row model is unchecked.
                    ArrayList<String> removedList = data.getStringArrayListExtra(ForwardConst.REMOVED);
                    for (String id : removedList) {
                        if (selectedContactInfoList.keySet().contains(id)) {
                            selectedContactInfoList.remove(id);
                        }
                        for(ForwardSelectGroupAdapter.ForwardGroupModel model: selectedItemList){
                            if(model.getId().equals(id)){
                                model.setChecked(false);
                                forwardGroupAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Recomputed once after all removals so the counts and button states match the
                    // reduced map.
                    setSelectedContactViewProperty();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so the caller sees the default result code.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //消息撤回
    public  void onEventMainThread(Event.RemoteMessageRecallEvent event){
        // When a remote recall event arrives the screen closes; in multi-message mode it also
        // reports FORWARD_RECALL_BACK so the caller can react.
        if(isSingleForward){
            finish();
        }else{
            setResult(IntentRequestCode.FORWARD_RECALL_BACK);
            finish();
        }
    }

    /**
     * 设置已选择的联系人的View的属性
     */
    protected void setSelectedContactViewProperty() {

        // Only entries reporting isCheckable are counted; the summary and confirm controls are
        // clickable and coloured primary only when that count is above zero.
        int listSize = 0;
        for (SelectedContactInfo info: selectedContactInfoList.values()) {
            if(info.isCheckable()){
                listSize = listSize + 1;
            }
        }

        selectedShowTextView.setClickable(listSize > 0);
        selectedShowTextView.setTextColor(listSize > 0 ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.color_gray_text));

        setSelectedShowText();

        selectedConfirmTextView.setClickable((listSize <= 0) ? false : true);
        selectedConfirmTextView.setTextColor(listSize > 0 ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.color_gray_text));

    }

    /**
     * 设置已选择的联系人的数量
     */
    private void setSelectedShowText() {
        // Splits the map into group and other entries, skipping the current user's own id, and
        // picks the summary string by which kinds are present.
        if (selectedContactInfoList == null || selectedShowTextView == null) {
            return;
        }

        int groupNumber = 0;
        int privateNumber = 0;
        for (SelectedContactInfo info : selectedContactInfoList.values()) {
            if (info.getId().equals(CacheTask.getInstance().getUserId()))
                continue;
            if (info.getConversationType() != null) {
                if (info.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                    groupNumber++;
                } else {
                    privateNumber++;
                }
            } else {
                // Entries without a conversation type count as private contacts.
                privateNumber++;
            }
        }

        // With no groups the total map size is shown, which can include the skipped own-user
        // entry; with only groups the group count is shown; with both, e.g. 1 private and 2
        // groups, the two count strings are joined as contacts 1 plus groups 2.
        if (groupNumber == 0) {
            selectedShowTextView.setText(getString(R.string.rce_selected_contacts_count, selectedContactInfoList.size()));
        } else if (privateNumber == 0) {
            selectedShowTextView.setText(getString(R.string.rce_selected_only_group, groupNumber));

        } else {
            selectedShowTextView.setText(getString(R.string.rce_selected_contacts_count, privateNumber) + getString(R.string.rce_selected_groups_count, groupNumber));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_group_selected_confirm:

                // Exactly one target gets the single-target dialog with that entry's name and
                // portrait; any other count goes to the multi-target dialog.
                if (selectedContactInfoList.size() == 1) {
                    String key = (String) selectedContactInfoList.keySet().toArray()[0];
                    SelectedContactInfo selectedContactInfo = selectedContactInfoList.get(key);
                    showSingleForwardDialog(selectedContactInfo);
                } else {
                    showMultiForwardMessageDialog();
                }
                break;
            case R.id.tv_group_selected_show:
                // Passes a snapshot of all selected entries to the detail screen; removals come
                // back through onActivityResult with request code REMOVE_ITEMS.
                ArrayList<SelectedContactInfo> infos = new ArrayList<>();
                infos.addAll(selectedContactInfoList.values());
                Intent intent = new Intent(this, ForwardSelectedDetailActivity.class);
                intent.putExtra(ForwardConst.FROM_FORWARD_GROUP,true);
                intent.putParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS, infos);
                startActivityForResult(intent, IntentRequestCode.REMOVE_ITEMS);
                break;
        }

    }

    /**
     * Builds the target list from the map, skipping entries whose id contains the current user id
     * and copying type-less entries as PRIVATE so the dialog shows a type for each.
     */
    private void showMultiForwardMessageDialog() {
        ForwardMessageDialog dialog = new ForwardMessageDialog(this);
        dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        dialog.setTitle(getString(R.string.rce_multi_selected_contact_title));
        final List<SelectedContactInfo> forwardInfos = new ArrayList<>();
        for (SelectedContactInfo info : selectedContactInfoList.values()) {
            if (info.getId().contains(IMTask.IMKitApi.getCurrentUserId())) {
                continue;
            }
            if (info.getConversationType() == null) {
                SelectedContactInfo selectedContactInfo = new SelectedContactInfo();
                selectedContactInfo.setConversationType(Conversation.ConversationType.PRIVATE);
                selectedContactInfo.setName(info.getName());
                selectedContactInfo.setPortraitUrl(info.getPortraitUrl());
                selectedContactInfo.setId(info.getId());
                forwardInfos.add(selectedContactInfo);
            } else {
                forwardInfos.add(info);
            }
        }
        dialog.setSelectedContactInfoList(forwardInfos);
        dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                // count is the target index and drives the delay for that target's sends.
                int count = 0;
                for (final SelectedContactInfo info : forwardInfos) {
                    final Conversation.ConversationType conversationType;
                    if (info.getConversationType() == null) {
                        conversationType = Conversation.ConversationType.PRIVATE;
                    } else {
                        conversationType = info.getConversationType();
                    }
                    // One message: target n is sent at n * 300 ms, so targets 0, 1, 2 go at 0,
                    // 300, 600 ms.
                    if (isSingleForward) {
                        final Conversation.ConversationType type = conversationType;
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startForwardMessage(info.getId(), type, forwardMessage);
                            }
                        }, count * TIME_DELAY);
                        count++;
                    } else {
                        //多选 多条
                        final Conversation.ConversationType type = conversationType;
                        // Message list: each target's batch starts after all earlier targets'
                        // batches. With 3 messages and 2 targets, target 0 posts at 0 and sends at
                        // 0, 300, 600 ms; target 1 starts at 3 * 300 * 1 = 900 ms and sends at
                        // 900, 1200, 1500 ms.
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < forwardMessages.size(); i++) {
                                    final int finalI = i;
                                    TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    startForwardMessage(info.getId(), type, forwardMessages.get(finalI));
                                                }
                                            },
                                            i * TIME_DELAY);
                                }
                            }
                        }, forwardMessages.size() * TIME_DELAY * count);
                        count++;
                    }
                }
                // The toast and finish run right away; the sends still run later on the background
                // handler.
                Toast.makeText(ForwardSelectGroupActivity.this, getString(R.string.rce_forward__message_success), Toast.LENGTH_SHORT).show();
                ForwardSelectGroupActivity.this.setResult(IntentRequestCode.FORWARD_SUCCESS_RETURN);
                finish();
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
        dialog.show();
    }

    /**
     * Dialog for exactly one selected target; it shows a default personal portrait since the
     * target may be a person or a group.
     */
    private void showSingleForwardDialog(final SelectedContactInfo info) {
        final ForwardMessageDialog forwardMessageDialog = new ForwardMessageDialog(this);
        forwardMessageDialog.setTitle(getString(R.string.rce_selected_contact_title));
        forwardMessageDialog.setName(info.getName());
        forwardMessageDialog.setPortraitUri(info.getPortraitUrl());
        forwardMessageDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        forwardMessageDialog.setDefaultPortraitIcon(R.drawable.rc_default_portrait);
        forwardMessageDialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                final Conversation.ConversationType type = info.getConversationType() == null
                        ? Conversation.ConversationType.PRIVATE : info.getConversationType();
                if (isSingleForward) {
                    // With one message, it is sent immediately using the stored conversation type
                    // (PRIVATE when none is stored), without a delay.
                    startForwardMessage(info.getId(), type, forwardMessage);
                } else {
                    // Messages are spaced as 0, 300, 600 ms and so on, all to the same target and
                    // type.
                    for (int i = 0; i < forwardMessages.size(); i++) {
                        final int finalI = i;
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startForwardMessage(info.getId(), type, forwardMessages.get(finalI));

                            }
                        }, i * TIME_DELAY);
                    }
                }
                Toast.makeText(ForwardSelectGroupActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                ForwardSelectGroupActivity.this.setResult(IntentRequestCode.FORWARD_SUCCESS_RETURN);
                finish();
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
        forwardMessageDialog.show();
    }


}
