/*
 * Lets the user pick one or more chats and forward a single message or a list of messages to them.
 * At create, the list gets two entry rows and a divider. Recent group and private chats are then
 * loaded through three chained callbacks, sorted newest first by sentTime and appended; typing
 * swaps in search results, and clearing the box restores that default list. In single mode a row
 * tap opens a confirm dialog; in multi mode taps toggle entries in the static
 * selectedContactInfoList map, which drives the summary text, the send button and the checked
 * flags restored in onResume. Sends go through startForwardMessage, with batched messages spaced
 * TIME_DELAY ms apart on a background handler, and the screen then finishes with FORWARD_SUCCESS.
 */
package cn.quataren.npc.rce.ui.forward;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.IntentRequestCode;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.quataren.npc.rce.ui.group.SelectedContactInfo;
import cn.quataren.npc.rce.ui.utils.Utils;
import cn.quataren.npc.widget.rce.WaterMark;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.PortraitUtils;

import io.rong.eventbus.EventBus;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.model.Event;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择转发联系人的类
 * <p>
 */

public class ForwardActivity extends BaseActivity {

    /**
     * Cap on selected targets: a tap that would add an eleventh entry shows a toast instead, while
     * tapping an already selected row still removes it. The same number is passed as the "limit"
     * extra to the contact picker in multi mode and to the new-chat row rebuilt on leaving multi
     * mode, whereas the first new-chat row passes 3000.
     */
    private static final int DEFAULT_MAX_FORWARD_COUNT = 10;
    /**
     * Milliseconds between posted sends. For example, three messages to one target are posted at
     * 0, 300 and 600 ms, and a leave message at (3 + 1) * 300 = 1200 ms.
     */
    private static final int TIME_DELAY = 300;

    /**
     * These are static, so every instance of this screen shares them. initData replaces both on
     * each create, and onDestroy nulls the map only if it is still the one this instance created.
     */
    private static HashSet<String> selectedItemIds;
    /**
     * Keyed by target id, with insertion order kept, so the multi dialog lists targets in the
     * order they were picked and the send button can take the first key when exactly one is held.
     * A row tap stores a ForwardContactInfo; the picker result can store a bare
     * SelectedContactInfo holding only an id and a type.
     */
    private static LinkedHashMap<String, SelectedContactInfo> selectedContactInfoList;
    /**
     * The map this instance created, kept so onDestroy can compare by identity before clearing the
     * shared static.
     */
    private LinkedHashMap<String, SelectedContactInfo> ownSelectedContactInfoList;
    private ForwardAdapter adapter;
    /**
     * Row models currently checked. REMOVE_ITEMS results use it to find rows by id and uncheck
     * them.
     */
    private HashSet<ForwardAdapter.ListItemModel> selectedItems;
    private RelativeLayout containerView;
    private TextView selectedShowTextView;
    private EditText searchEditText;
    private TextView selectedConfirmTextView;
    /**
     * Filled in two passes, groups first and then private chats, and only ordered when
     * handleConversations sorts it in place.
     */
    private List<ConversationModel> recentConversations;
    private LinearLayout summaryLinearLayout;
    /**
     * handleConversations reads this when it builds row listeners, so it must already hold the new
     * mode before rows are rebuilt, as in the title-bar toggle.
     */
    private boolean isMulti = false;
    /**
     * When set, startForwardMessage treats every non-location content as an ImageMessage and sends
     * its local URI as an image.
     */
    private boolean isFromMoment;
    /**
     * Chooses between forwardMessage (true) and the forwardMessages list (false); initData
     * defaults it to true when the extra is absent.
     */
    private boolean isSingleForward;
    /**
     * The very list object the adapter got at create. Search results replace the adapter's list,
     * and an empty search box restores this one, so chats appended later by the load callback and
     * edits made by refreshSelectRecyclerView are kept here as well.
     */
    private List<ForwardAdapter.ListItemModel> defaultModelList;
    private Message forwardMessage; // 单条转发的消息
    //多条转发的消息
    private ArrayList<Message> forwardMessages = new ArrayList<>();
    /**
     * Recomputed at the start of each refreshSelectRecyclerView. It is true only when the shown
     * list holds a SelectModel, so search results, which hold none, get no row removed or
     * inserted.
     */
    boolean isExistSelectModel = false;

    /**
     * When set, startForwardMessage sends non-location content through sendImageMessage instead of
     * sendMessage.
     */
    private boolean isFromGroupQRCode;

    /**
     * Returns the mode flag, which only the title-bar multi-select toggle flips.
     */
    public boolean isMulti() {
        return isMulti;
    }

    /**
     * initData must run before initRecyclerView, which fills the adapter created there.
     * Registering with EventBus last lets recall events reach onEventMainThread for the rest of
     * the screen's life.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_select_forward_contact);
        initData();
        initRecyclerView();
        EventBus.getDefault().register(this);
    }

    /**
     * 控件初始化
     */

    private void initData() {
        // Fresh selection state on every create. Because the id set and the map are static, any
        // earlier instance's selection is replaced here.
        selectedItems = new HashSet<>();
        selectedItemIds = new HashSet<>();
        selectedContactInfoList = new LinkedHashMap<>();
        // Kept so onDestroy nulls the static map only if no later instance has replaced it.
        ownSelectedContactInfoList = selectedContactInfoList;
        recentConversations = new ArrayList<>();
        containerView = (RelativeLayout) findViewById(R.id.layout_select_forward_contact);
        RecyclerView forwardContactRecyclerView = (RecyclerView) findViewById(R.id.rv_select_forward_contact);
        summaryLinearLayout = (LinearLayout) findViewById(R.id.ll_selected_show_view);
        selectedShowTextView = (TextView) findViewById(R.id.tv_selected_show_view);
        selectedConfirmTextView = (TextView) findViewById(R.id.tv_selected_confirm);
        adapter = new ForwardAdapter(this);
        forwardContactRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        forwardContactRecyclerView.setAdapter(adapter);
        // Runs with an empty map, so the count is 0 and both the summary and the send text start
        // grey and unclickable. It needs the map and both text views assigned first, because it
        // reads all three.
        setSelectedContactViewProperty();
        //点击查看已选择的联系人列表
        selectedShowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied into an ArrayList because putParcelableArrayListExtra needs one. The
                // detail screen's removed ids come back under REMOVE_ITEMS in onActivityResult.
                ArrayList<SelectedContactInfo> infos = new ArrayList<>();
                infos.addAll(selectedContactInfoList.values());
                Intent intent = new Intent(ForwardActivity.this, ForwardSelectedDetailActivity.class);
                intent.putExtra(ForwardConst.FROM_FORWARD_GROUP, false);
                intent.putParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS, infos);
                startActivityForResult(intent, IntentRequestCode.REMOVE_ITEMS);
            }
        });

        //点击发送按钮
        selectedConfirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //只选了一个发送对象
                if (selectedContactInfoList.size() == 1) {
                    // With size 1 the first key is the only one. Any other size goes to the
                    // multi-target dialog.
                    String key = (String) selectedContactInfoList.keySet().toArray()[0];
                    SelectedContactInfo selectedContactInfo = selectedContactInfoList.get(key);
                    showSingleForwardDialog(selectedContactInfo);
                } else {
                    showMultiForwardMessageDialog();
                }
            }
        });
        // The listeners above read these fields only when clicked, so filling them after wiring is
        // enough.
        Intent intent = getIntent();
        if (intent != null) {
            isFromMoment = intent.getBooleanExtra(ForwardConst.IS_FROM_MOMENT, false);
            isFromGroupQRCode = intent.getBooleanExtra(ForwardConst.IS_FROM_QRCODE_GROUP, false);
            isSingleForward = intent.getBooleanExtra(ForwardConst.SINGLE_FORWARD, true);
            forwardMessage = intent.getParcelableExtra(ForwardConst.FORWARD_MESSAGE);
            forwardMessages = intent.getParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST);

        }
        // Must follow the findViewById of containerView, because the watermark is set as its
        // background.
        setForwardWaterMark();
    }

    /**
     * 设置标题栏：取消、多选和搜索
     */
    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        // searchEditText is assigned in this method rather than in initData, so the
        // keyboard-closing calls and the search watcher depend on the title bar having been built.
        View view = actionBar.setActionBar(R.layout.rce_activity_select_forward_contact_title_bar);

        //点击“取消”按钮
        view.findViewById(R.id.tv_select_forward_contact_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard that the search box may hold before the screen goes.
                Utils.closeKeyBoard(ForwardActivity.this, searchEditText);
                ForwardActivity.this.finish();
            }
        });
        final TextView multiSelect = (TextView) view.findViewById(R.id.tv_select_forward_contact_multi);
        multiSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips isMulti, relabels the button, rebinds every row listener through
                // refreshSelectRecyclerView and shows or hides the summary bar. The flag is set
                // before the refresh so rows built later by searchSuccess use the new mode.
                if (isMulti) {
                    multiSelect.setText(getString(R.string.rce_select_forward_contact_multi));
                    isMulti = false;
                    refreshSelectRecyclerView(false);
                    summaryLinearLayout.setVisibility(View.GONE);
                } else {
                    multiSelect.setText(getString(R.string.rce_select_forward_contact_single));
                    isMulti = true;
                    refreshSelectRecyclerView(true);
                    summaryLinearLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEditText = (EditText) view.findViewById(R.id.ac_et_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. An empty box restores the default list without a query;
                // any other text starts a new search, and callbacks from older searches drop their
                // results once the box no longer holds their keyword.
                String keyword = searchEditText.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    adapter.setModelList(defaultModelList);
                    adapter.notifyDataSetChanged();
                } else {
                    searchConversation(keyword);
                }
            }
        });
    }

    /**
     * 搜索会话列表
     * <p>
     * param keyword 关键字
     */

    private void searchConversation(String keyword) {
        // Three lookups feed one shared result list. Robots and groups are queried at once, and
        // staff only after the group query succeeds. Every success whose keyword still matches the
        // search box calls searchSuccess again with the whole list so far, so the shown results
        // grow as answers arrive. Search models never
        // get a sentTime, so they all share 0 and the sort leaves them in no defined order.
        final List<ConversationModel> searchResultConversations = new ArrayList<>();
        // Local robot search. Each hit becomes a PRIVATE model; a missing portrait is replaced by
        // a generated avatar from the name and id.
        UserTask.getInstance().searchRobotFromDB(keyword, new SimpleResultCallback<List<UserBasicInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<UserBasicInfo> userBasicInfos) {
                if (userBasicInfos != null && keyword.equals(searchEditText.getText().toString())) {
                    for (UserBasicInfo info : userBasicInfos) {
                        ConversationModel model = new ConversationModel();
                        model.setName(info.getName());
                        // The file-transfer robot is shown under a localized name instead of its
                        // stored one.
                        if (info.getId().equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                            model.setName(getResources().getString(R.string.rce_file_transfer));
                        }
                        model.setPortraitUrl((!TextUtils.isEmpty(info.getPortraitUrl())) ? info.getPortraitUrl() : DefaultPortraitGenerate.generateDefaultAvatar(info.getName(), info.getId()));
                        model.setConversationType(Conversation.ConversationType.PRIVATE);
                        model.setTargetId(info.getId());
                        searchResultConversations.add(model);
                    }
                    searchSuccess(searchResultConversations);
                }
            }
        });

        // Group hits become GROUP models with member count and group type, and no portrait
        // fallback.
        GroupTask.getInstance().searchGroupFromDb(keyword, new SimpleResultCallback<List<SearchGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchGroupInfo> searchGroupInfos) {
                if (searchGroupInfos != null && keyword.equals(searchEditText.getText().toString())) {
                    for (SearchGroupInfo info : searchGroupInfos) {
                        ConversationModel model = new ConversationModel();
                        model.setName(info.getGroupName());
                        model.setPortraitUrl(info.getGroupPortraitUrl());
                        model.setMemberCnt(info.getMemberCnt());
                        model.setGroupType(GroupInfo.GroupType.valueOf(info.getType()));
                        model.setConversationType(Conversation.ConversationType.GROUP);
                        model.setTargetId(info.getId());
                        searchResultConversations.add(model);
                    }
                    searchSuccess(searchResultConversations);
                }
                // Started outside the null and keyword check, so a staff lookup follows every
                // successful group callback even when the group results were dropped.
                UserTask.getInstance().searchStaff(keyword, new SimpleResultCallback<List<SearchStaffInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<SearchStaffInfo> searchStaffInfos) {
                        if (searchStaffInfos != null && keyword.equals(searchEditText.getText().toString())) {
                            for (SearchStaffInfo info : searchStaffInfos) {
                                ConversationModel model = new ConversationModel();
                                model.setName(info.getName());
                                model.setPortraitUrl((!TextUtils.isEmpty(info.getPortraitUrl())) ? info.getPortraitUrl() : DefaultPortraitGenerate.generateDefaultAvatar(info.getName(), info.getId()));
                                model.setConversationType(Conversation.ConversationType.PRIVATE);
                                model.setTargetId(info.getId());
                                searchResultConversations.add(model);
                            }
                            searchSuccess(searchResultConversations);
                        }
                    }
                });
            }
        });
    }

    /**
     * 搜索成功
     * <p>
     * param searchResultConversations 搜索到的结果
     */

    private void searchSuccess(List<ConversationModel> searchResultConversations) {
        // handleConversations sorts the shared list in place and builds fresh row models with
        // listeners for the current mode. Rows whose id is already selected are then marked
        // checked. For example, with "u1" selected and a search hit "u1", that row shows checked,
        // but it is not added to selectedItems.
        List<ForwardAdapter.ListItemModel> models = handleConversations(searchResultConversations);
        //如果searchResultConversations中有选中的item，更改为选中状态
        if (null != selectedContactInfoList && selectedContactInfoList.size() > 0 && null != models && models.size() > 0) {
            for (SelectedContactInfo selectedContactInfo : selectedContactInfoList.values()) {
                for (int j = 0; j < models.size(); j++) {
                    if (models.get(j).getId().equals(selectedContactInfo.getId())) {
                        ForwardAdapter.ListItemModel listItemModel = models.get(j);
                        ((ForwardAdapter.RecentContactModel) listItemModel).setChecked(true);
                    }
                }
            }
        }
        // Only the adapter's list is replaced; defaultModelList is untouched, so clearing the
        // search brings the default rows back.
        adapter.setModelList(models);
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化适配器，"新建会话"和“从群组中选择”
     */
    private void initRecyclerView() {
        // Given to the adapter at once, holding just the entry rows and divider. The chats are
        // appended to this same object when the load callback finishes, so the entry rows show
        // first and the chats fill in later.
        final List<ForwardAdapter.ListItemModel> modelList = new ArrayList<>();
        final ForwardAdapter.DividerModel dividerModel = new ForwardAdapter.DividerModel();

        //点击新建会话
        final ForwardAdapter.SelectModel selectModel = new ForwardAdapter.SelectModel(getString(R.string.rce_select_forward_create_new_chat), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the contact picker for a new chat, passing both message forms and the
                // extras "limit" = 3000 and "selfCheckFlag" = 1. The result comes back under
                // FORWARD_NEW_CONTACT, which onActivityResult handles only through its result-code
                // branches.
                Intent intent = new Intent(ForwardActivity.this, ForwardSelectContactActivity.class);
                intent.putExtra(ForwardConst.IS_FORWARD, true);
                intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                intent.putExtra(ForwardConst.CREATE_NEW_CHAT, true);
                intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                intent.putExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                intent.putExtra("limit", 3000);
                intent.putExtra("selfCheckFlag", 1);
                startActivityForResult(intent, IntentRequestCode.FORWARD_NEW_CONTACT);
            }
        });

        //点击选择群组
        final ForwardAdapter.SelectModel selectGroupModel = new ForwardAdapter.SelectModel(getString(R.string.rce_select_forward_select_group), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the group picker. Under FORWARD_GROUP only the FORWARD_SUCCESS_RETURN and
                // FORWARD_RECALL_BACK result codes have an effect here.
                Intent intent = new Intent(ForwardActivity.this, ForwardSelectGroupActivity.class);
                intent.putExtra(ForwardConst.IS_FORWARD, true);
                intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                intent.putExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                startActivityForResult(intent, IntentRequestCode.FORWARD_GROUP);
            }
        });
        // The order matters: entering multi mode removes index 0, the new-chat row, and leaving it
        // inserts a rebuilt new-chat row back at index 0.
        modelList.add(selectModel);
        modelList.add(selectGroupModel);
        modelList.add(dividerModel);

        //获取最近会话列表
        IMTask.IMKitApi.getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // Group ids and every other target id are split for the two lookups below. The
                // approval robot's private chat is left out of the staff lookup.
                List<String> groupIds = new ArrayList<>();
                List<String> userIds = new ArrayList<>();
                for (Conversation conversation : conversations) {
                    if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                        groupIds.add(conversation.getTargetId());
                    } else {
                        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE && conversation.getTargetId().equals(FeatureConfigManager.getInstance().getApprovalRobotId())) {
                            continue;
                        }
                        userIds.add(conversation.getTargetId());
                    }
                }
                GroupTask.getInstance().getGroupInfosFromDb(groupIds, new SimpleResultCallback<List<GroupInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<GroupInfo> groupInfos) {
                        // First pass: only GROUP conversations become models here. Private ones
                        // are handled in the staff callback below.
                        for (Conversation conversation : conversations) {
                            ConversationModel model = new ConversationModel();
                            model.setConversation(conversation);
                            if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                                model.setSentTime(conversation.getSentTime());
                                // Helpers return 0 and null when the group is not in the fetched
                                // list, so the model then has no count or name.
                                model.setMemberCnt(getMemberCount(conversation.getTargetId(), groupInfos));
                                model.setName(getGroupName(conversation.getTargetId(), groupInfos));
                                String groupPortraitUrl = getGroupPortraitUrl(conversation.getTargetId(), groupInfos);
                                // An empty group portrait falls back to a locally generated URI.
                                // When one is found it is written back to the local group record,
                                // so later loads get it directly.
                                if (TextUtils.isEmpty(groupPortraitUrl)) {
                                    Uri uri = PortraitUtils.getGroupPortraitUri(conversation.getTargetId());
                                    if (uri != null) {
                                        groupPortraitUrl = uri.toString();
                                    } else {
                                        groupPortraitUrl = null;
                                    }
                                    if (groupPortraitUrl != null) {
                                        GroupTask.getInstance().updateLocalGroupPortrait(conversation.getTargetId(), groupPortraitUrl);
                                    }
                                }
                                model.setPortraitUrl(groupPortraitUrl);
                                model.setConversationType(Conversation.ConversationType.GROUP);
                                model.setTargetId(conversation.getTargetId());
                                // The group type is set only when the group info was found;
                                // otherwise it stays null.
                                if (null != getGroupInfoById(conversation.getTargetId(), groupInfos)) {
                                    model.setGroupType(getGroupInfoById(conversation.getTargetId(), groupInfos).getType());
                                }
                                recentConversations.add(model);
                            }
                        }
                        // The staff lookup runs only after the group pass has added its models,
                        // which keeps the two passes in order.
                        UserTask.getInstance().getStaffInfoList(userIds, new SimpleResultCallback<List<StaffInfo>>() {
                            @Override
                            public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                                String fileTransferRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
                                for (Conversation conversation : conversations) {
                                    // Robot info is read from the local database for every
                                    // conversation, groups included, though it is only used for
                                    // PRIVATE ones.
                                    UserBasicInfo userBasicInfo = UserTask.getInstance().getRobotUserInfoFromDb(conversation.getTargetId());
                                    if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                        // Private chats with the approval robot, or with any robot
                                        // or application user other than the file-transfer robot,
                                        // are skipped. The file-transfer robot stays in the list.
                                        if (conversation.getTargetId().equals(FeatureConfigManager.getInstance().getApprovalRobotId()) || (userBasicInfo != null && (userBasicInfo.getUserType() == UserType.ROBOT || userBasicInfo.getUserType() == UserType.APPLICATION) && !userBasicInfo.getId().equals(fileTransferRobotId))) {
                                            continue;
                                        }
                                    }
                                    ConversationModel model = new ConversationModel();
                                    model.setConversation(conversation);
                                    // Only PRIVATE conversations are added in this pass, so
                                    // conversation types other than GROUP and PRIVATE appear in
                                    // neither pass.
                                    if (conversation.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                                        model.setSentTime(conversation.getSentTime());
                                        model.setConversationType(Conversation.ConversationType.PRIVATE);
                                        model.setTargetId(conversation.getTargetId());

                                        //文件传输助手为机器人
                                        if (conversation.getTargetId().equals(fileTransferRobotId)) {
                                            // Name and portrait are set only when the robot record
                                            // exists and matches; otherwise the row is left
                                            // without either.
                                            if (userBasicInfo != null && userBasicInfo.getId().equals(fileTransferRobotId)) {
                                                model.setName(userBasicInfo.getName());
                                                model.setPortraitUrl(userBasicInfo.getPortraitUrl());
                                            }
                                        } else {
                                            // The name and portrait fall back from the fetched
                                            // staff list to the local staff record. A portrait
                                            // that is still empty is generated from the resolved
                                            // name and the target id.
                                            String name = getUserName(conversation.getTargetId(), staffInfos);
                                            StaffInfo userInfo = UserTask.getInstance().getStaffInfoFromDB(conversation.getTargetId());
                                            if (TextUtils.isEmpty(name) && userInfo != null) {
                                                name = userInfo.getName();
                                            }
                                            model.setName(name);

                                            String portraitUrl = getUserPortraitUrl(conversation.getTargetId(), staffInfos);
                                            if (TextUtils.isEmpty(portraitUrl) && userInfo != null) {
                                                portraitUrl = userInfo.getPortraitUrl();
                                            }

                                            if (TextUtils.isEmpty(portraitUrl)) {
                                                portraitUrl = DefaultPortraitGenerate.generateDefaultAvatar(name, conversation.getTargetId());
                                            }
                                            model.setPortraitUrl(portraitUrl);
                                        }
                                        recentConversations.add(model);
                                    }
                                }

                                // Sorts recentConversations newest first, then appends the rows
                                // after the divider. For example, a group at sentTime 200 and a
                                // private chat at 500 give the private row first. The listeners
                                // take the mode current at this moment, so a toggle made while
                                // loading is reflected.
                                List<ForwardAdapter.ListItemModel> models = handleConversations(recentConversations);
                                if (models != null) {
                                    modelList.addAll(models);
                                }
                                // Needed because rows were added to the adapter's own list object,
                                // which the adapter is not told about otherwise.
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }

            // On failure nothing is added, so the list keeps just the two entry rows and the
            // divider.
            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        // Set right away, before any callback has run, so an empty search box restores this list
        // even while it is still loading.
        defaultModelList = modelList;
        adapter.setModelList(modelList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 通过时间排序会话列表
     * <p>
     * param conversationModelList 会话列表
     */

    private void sortConversationList(List<ConversationModel> conversationModelList) {
        //采用快速排序时间
        quickSort(conversationModelList, 0, conversationModelList.size() - 1);
    }

    /**
     * 快速排序时间
     * <p>
     * param conversationModelList 会话列表
     * param start                 排序数组的起始位置
     * param end                   排序数组的结束位置
     */

    private void quickSort(List<ConversationModel> conversationModelList, int start, int end) {
        // An explicit stack of index pairs replaces recursion. Each range is pushed end first and
        // start second, so it pops as start and then end.
        LinkedList<Integer> stack = new LinkedList<Integer>();
        int i, j;
        // Ranges of zero or one item are skipped; an empty list gives end = -1.
        if (start < end) {

            stack.push(end);
            stack.push(start);
            while (!stack.isEmpty()) {
                i = stack.pop();
                j = stack.pop();
                // After partitioning, the pivot sits at p for good. A side is pushed only if it
                // holds at least two items; for five items with p = 2, [0,1] and [3,4] are pushed.
                int p = partition(conversationModelList, i, j);
                if (i < p - 1) {
                    stack.push(p - 1);
                    stack.push(i);
                }
                if (j > p + 1) {
                    stack.push(j);
                    stack.push(p + 1);
                }
            }
        }
    }

    private void setForwardWaterMark() {
        // Only when the feature flag is on does the container get a watermark bitmap as its
        // background.
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            WaterMark waterMark = new WaterMark.Builder(this).build();
            containerView.setBackground(waterMark.getBitmapDrawable());
        }
    }

    /**
     * 以第一个数为基准，将大的数不断左移，小的数不断右移
     * <p>
     * param list  会话列表
     * param start 排序数组的起始位置
     * param end   排序数组的结束位置
     */

    private int partition(List<ConversationModel> list, int start, int end) {
        // Sorts in descending sentTime with a hole-filling scheme. The pivot is copied out, a
        // larger item from the right fills the left hole, then a smaller item from the left fills
        // the right hole. Example [5,9,1,7]: 7 moves to slot 0, giving [7,9,1,7]; 1 moves to slot
        // 3, giving [7,9,1,1]; the indexes meet at 2, and the pivot lands there as [7,9,5,1],
        // returning 2.
        ConversationModel pivot = list.get(start);
        //pivot是基准
        while (start < end) {
            // Equal times are skipped on both scans. When all times are equal, such as search
            // models at 0, end walks down to start, the pivot stays put and each range shrinks by
            // one.
            while (start < end && list.get(end).getSentTime() <= pivot.getSentTime()) {
                end--;
            }
            list.set(start, list.get(end));
            while (start < end && list.get(start).getSentTime() >= pivot.getSentTime()) {
                start++;
            }
            list.set(end, list.get(start));
        }
        list.set(start, pivot);
        return start;
    }

    /**
     * 处理会话
     * <p>
     * param conversations 会话列表
     *
     * @return 处理后的会话列表
     */

    private List<ForwardAdapter.ListItemModel> handleConversations(List<ConversationModel> conversations) {
        // Null or empty input gives a new empty list rather than null.
        final List<ForwardAdapter.ListItemModel> models = new ArrayList<ForwardAdapter.ListItemModel>();
        if (conversations == null || conversations.size() == 0) {
            return models;
        }

        // Sorts the caller's list in place, so the list passed in is reordered as well.
        sortConversationList(conversations);
        for (final ConversationModel model : conversations) {
            final String name = model.getName();
            final String portraitUrl = model.getPortraitUrl();
            // A new row model per conversation. Its listeners capture name, portraitUrl and the
            // source model for the dialog and the sends.
            final ForwardAdapter.RecentContactModel recentContactModel = new ForwardAdapter.RecentContactModel();
            GroupInfo.GroupType groupType = model.getGroupType();
            recentContactModel.setConversationType(model.getConversationType());
            recentContactModel.setName(name);
            recentContactModel.setId(model.getTargetId());
            recentContactModel.setPortraitUri(portraitUrl);
            recentContactModel.setGroupType(groupType);
            //多选状态
            if (isMulti) {
                recentContactModel.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 如果已经存在选中联系人列表中
                        if (selectedContactInfoList.keySet().contains(recentContactModel.getId())) {
                            selectedItemIds.remove(recentContactModel.getId());
                            selectedItems.remove(recentContactModel);
                            selectedContactInfoList.remove(recentContactModel.getId());
                            setSelectedContactViewProperty();
                            recentContactModel.setChecked(false);
                            adapter.notifyDataSetChanged();
                        } else if (selectedContactInfoList.size() < DEFAULT_MAX_FORWARD_COUNT) {
                            selectedItemIds.add(recentContactModel.getId());
                            selectedItems.add(recentContactModel);
                            recentContactModel.setChecked(true);
                            // A full ForwardContactInfo is stored so the summary, the multi dialog
                            // and the sends have name, portrait, type, icon and group type.
                            ForwardContactInfo info = new ForwardContactInfo();
                            info.setId(recentContactModel.getId());
                            info.setPortraitUrl(recentContactModel.getPortraitUri());
                            info.setName(recentContactModel.getName());
                            info.setConversationType(recentContactModel.getConversationType());
                            info.setDefaultIcon(recentContactModel.getDefaultIcon());
                            info.setGroupType(recentContactModel.getGroupType());
                            selectedContactInfoList.put(recentContactModel.getId(), info);
                            setSelectedContactViewProperty();
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(ForwardActivity.this, getString(R.string.rce_forward_message_exceed_max_limit, DEFAULT_MAX_FORWARD_COUNT), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else { // 点击选中列表中某一项
                recentContactModel.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The keyboard is closed before the dialog opens.
                        Utils.closeKeyBoard(ForwardActivity.this, searchEditText);
                        final ForwardMessageDialog forwardMessageDialog = new ForwardMessageDialog(ForwardActivity.this);
                        forwardMessageDialog.setTitle(getString(R.string.rce_selected_contact_title));
                        forwardMessageDialog.setName(name);
                        forwardMessageDialog.setPortraitUri(portraitUrl);
                        forwardMessageDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
                        forwardMessageDialog.setDefaultPortraitIcon(recentContactModel.getDefaultIcon());
                        forwardMessageDialog.show();
                        // The leave-message field is made visible when the dialog layout provides
                        // one.
                        final EditText etLeaveMessage = forwardMessageDialog.getLeaveMessageEditText();
                        Log.e("xk", "handleConversations  recentContactModel  etLeaveMessage:    " + etLeaveMessage);
                        if (etLeaveMessage != null) {
                            etLeaveMessage.setVisibility(View.VISIBLE);
                        }
                        forwardMessageDialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                            @Override
                            public void onPositiveButtonClicked() {
                                // Single message: sent at once on the tap's thread, with the leave
                                // message sent right after it.
                                if (isSingleForward) {
                                    startForwardMessage(model.getTargetId(), model.getConversationType(), forwardMessage);
                                    if (etLeaveMessage != null && etLeaveMessage.getText().length() > 0) {
                                        TextMessage textMessage = TextMessage.obtain(etLeaveMessage.getText().toString());
                                        // The leave text is wrapped with an empty target and NONE
                                        // type; startForwardMessage reuses only its content with
                                        // the real target id and type.
                                        Message leaveMesage = Message.obtain("", Conversation.ConversationType.NONE, textMessage);
                                        startForwardMessage(model.getTargetId(), model.getConversationType(), leaveMesage);
                                    }
                                } else {

                                    // Each message i is posted at i * 300 ms and the leave message
                                    // at (n + 1) * 300 ms. For n = 2 the sends fall at 0 and 300,
                                    // and the leave message at 900.
                                    for (int i = 0; i < forwardMessages.size(); i++) {
                                        final int finalI = i;
                                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                startForwardMessage(model.getTargetId(), model.getConversationType(), forwardMessages.get(finalI));
                                            }
                                        }, i * TIME_DELAY);
                                    }

                                    if (etLeaveMessage != null && etLeaveMessage.getText().length() > 0) {
                                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The text is read when the runnable runs, not at
                                                // tap time.
                                                TextMessage textMessage = TextMessage.obtain(etLeaveMessage.getText().toString());
                                                Message leaveMesage = Message.obtain("", Conversation.ConversationType.NONE, textMessage);
                                                startForwardMessage(model.getTargetId(), model.getConversationType(), leaveMesage);
                                            }
                                        }, (forwardMessages.size() + 1) * TIME_DELAY);
                                    }
                                }
                                // The toast and finish happen right after posting; the delayed
                                // sends run later from the background handler.
                                Toast.makeText(ForwardActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                                setResult(IntentRequestCode.FORWARD_SUCCESS);
                                ForwardActivity.this.finish();
                            }

                            @Override
                            public void onNegativeButtonClicked() {

                            }
                        });
                    }
                });
            }
            models.add(recentContactModel);
        }
        return models;
    }

    /**
     * 刷新转发的条目
     * <p>
     * param isMulti 是否显示选择框
     */

    private void refreshSelectRecyclerView(boolean isMulti) {
        // Reset so each call judges only the list shown now.
        isExistSelectModel = false;
        // Edits in place whatever list the adapter shows, either the default list or search
        // results.
        final List<ForwardAdapter.ListItemModel> modelList = adapter.getModelList();
        if (null != modelList) {
            // 如果选择列表中存在选择图标，则为TRUE
            for (ForwardAdapter.ListItemModel itemModel : modelList) {
                if (itemModel instanceof ForwardAdapter.SelectModel) {
                    isExistSelectModel = true;
                }
            }

            //点击多选
            if (isMulti) {
                if (isExistSelectModel) {
                    // In the default list index 0 is the new-chat row; the group row is the
                    // SelectModel that remains.
                    modelList.remove(0);
                }
                for (final ForwardAdapter.ListItemModel listItemModel : modelList) {
                    if (listItemModel instanceof ForwardAdapter.SelectModel) {
                        ForwardAdapter.SelectModel selectModel = (ForwardAdapter.SelectModel) listItemModel;
                        // The remaining entry row is relabeled and rebound to open the contact
                        // picker in multi-select mode with the current selection.
                        selectModel.setName(getString(R.string.rce_select_forward_more_contact));
                        selectModel.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only name, id, portrait and type are copied into each picked
                                // entry; the default icon and group type are not passed on.
                                ArrayList<SelectedContactInfo> forwardInfos = new ArrayList<>();
                                for (SelectedContactInfo info : selectedContactInfoList.values()) {
                                    SelectedContactInfo selectedContactInfo = new SelectedContactInfo();
                                    selectedContactInfo.setName(info.getName());
                                    selectedContactInfo.setId(info.getId());
                                    selectedContactInfo.setPortraitUrl(info.getPortraitUrl());
                                    selectedContactInfo.setConversationType(info.getConversationType());
                                    forwardInfos.add(selectedContactInfo);
                                }
                                Intent intent = new Intent(ForwardActivity.this, ForwardSelectContactActivity.class);
                                intent.putExtra(ForwardConst.IS_MULTI_SELECT, true);
                                intent.putExtra(ForwardConst.CREATE_NEW_CHAT, false);
                                intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                                intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                                intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                                // Passes the cap as "limit" and "selfCheckFlag" = 2. The picker's
                                // answer comes back as RESULT_BACK under
                                // TO_FORWARD_SELECT_ACTIVITY.
                                intent.putExtra("limit", DEFAULT_MAX_FORWARD_COUNT);
                                intent.putExtra("selfCheckFlag", 2);
                                intent.putParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS, forwardInfos);
                                startActivityForResult(intent, IntentRequestCode.TO_FORWARD_SELECT_ACTIVITY);
                            }
                        });
                    } else if (listItemModel instanceof ForwardAdapter.RecentContactModel) {
                        ((ForwardAdapter.RecentContactModel) listItemModel).setChecked(false);
                        // Runs once per chat row, so entering multi mode empties the whole
                        // selection as soon as the list holds any chat row; a list without one
                        // keeps it.
                        if (selectedContactInfoList != null) {
                            selectedContactInfoList.clear();
                        }
                        setSelectedContactViewProperty();
                        ForwardAdapter.RecentContactModel recentContactModel = (ForwardAdapter.RecentContactModel) listItemModel;
                        // Same toggle and cap as the multi listener built in handleConversations,
                        // applied to rows that were built for single mode.
                        recentContactModel.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (selectedContactInfoList.keySet().contains(listItemModel.getId())) {
                                    selectedItemIds.remove(listItemModel.getId());
                                    selectedItems.remove(listItemModel);
                                    selectedContactInfoList.remove(listItemModel.getId());
                                    setSelectedContactViewProperty();
                                    ((ForwardAdapter.RecentContactModel) listItemModel).setChecked(false);
                                    adapter.notifyDataSetChanged();
                                } else if (selectedContactInfoList.size() < DEFAULT_MAX_FORWARD_COUNT) {
                                    selectedItemIds.add(listItemModel.getId());
                                    selectedItems.add(listItemModel);
                                    ((ForwardAdapter.RecentContactModel) listItemModel).setChecked(true);
                                    ForwardContactInfo info = new ForwardContactInfo();
                                    info.setId(listItemModel.getId());
                                    info.setPortraitUrl(((ForwardAdapter.RecentContactModel) listItemModel).getPortraitUri());
                                    info.setName(((ForwardAdapter.RecentContactModel) listItemModel).getName());
                                    info.setConversationType(((ForwardAdapter.RecentContactModel) listItemModel).getConversationType());
                                    info.setDefaultIcon(((ForwardAdapter.RecentContactModel) listItemModel).getDefaultIcon());
                                    info.setGroupType(((ForwardAdapter.RecentContactModel) listItemModel).getGroupType());
                                    selectedContactInfoList.put(listItemModel.getId(), info);
                                    setSelectedContactViewProperty();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(ForwardActivity.this, getString(R.string.rce_forward_message_exceed_max_limit, DEFAULT_MAX_FORWARD_COUNT), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            } else {
                for (final ForwardAdapter.ListItemModel listItemModel : modelList) {
                    if (listItemModel instanceof ForwardAdapter.SelectModel) {
                        final ForwardAdapter.SelectModel selectModel = (ForwardAdapter.SelectModel) listItemModel;
                        // On leaving multi mode the entry row is relabeled and bound back to the
                        // group picker.
                        selectModel.setName(getString(R.string.rce_select_forward_select_group));
                        selectModel.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ForwardActivity.this, ForwardSelectGroupActivity.class);
                                intent.putExtra(ForwardConst.IS_FORWARD, true);
                                intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                                intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                                intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                                startActivityForResult(intent, IntentRequestCode.FORWARD_GROUP);
                            }
                        });
                    } else if (listItemModel instanceof ForwardAdapter.RecentContactModel) {
                        final ForwardAdapter.RecentContactModel recentContactModel = (ForwardAdapter.RecentContactModel) listItemModel;
                        recentContactModel.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The same confirmation as a single selected target.
                                ForwardContactInfo info = new ForwardContactInfo();
                                // Unlike the multi listeners, the group type is not copied here.
                                info.setId(recentContactModel.getId());
                                info.setPortraitUrl(recentContactModel.getPortraitUri());
                                info.setName(recentContactModel.getName());
                                info.setConversationType(recentContactModel.getConversationType());
                                info.setDefaultIcon(recentContactModel.getDefaultIcon());
                                showSingleForwardDialog(info);
                            }
                        });
                    }
                }

                // The new-chat row is rebuilt with "limit" set to DEFAULT_MAX_FORWARD_COUNT rather
                // than the 3000 used at create.
                final ForwardAdapter.SelectModel selectModel = new ForwardAdapter.SelectModel(getString(R.string.rce_select_forward_create_new_chat), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ForwardActivity.this, ForwardSelectContactActivity.class);
                        intent.putExtra(ForwardConst.IS_FORWARD, true);
                        intent.putExtra(ForwardConst.CREATE_NEW_CHAT, true);
                        intent.putExtra(ForwardConst.SINGLE_FORWARD, isSingleForward);
                        intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                        intent.putExtra("limit", DEFAULT_MAX_FORWARD_COUNT);
                        intent.putExtra("selfCheckFlag", 1);
                        intent.putExtra(ForwardConst.FORWARD_MESSAGE_LIST, forwardMessages);
                        startActivityForResult(intent, IntentRequestCode.FORWARD_NEW_CONTACT);
                    }
                });
                // Inserted only when the list had a SelectModel, which restores the default order
                // of new chat, group and divider. Leaving multi mode neither clears the selection
                // nor unchecks rows.
                if (isExistSelectModel) {
                    modelList.add(0, selectModel);
                }
            }
            // One notify after all the edits above.
            adapter.notifyDataSetChanged();
        }
    }

    private void showMultiForwardMessageDialog() {
        ForwardMessageDialog dialog = new ForwardMessageDialog(this);
        dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        dialog.setTitle(getString(R.string.rce_multi_selected_contact_title));
        List<String> selectedIds = new ArrayList<>();
        selectedIds.add(IMTask.IMLibApi.getCurrentUserId());
        selectedIds.addAll(selectedContactInfoList.keySet());
        // A snapshot of the selection, so the dialog and the send loop use the same targets in the
        // same order.
        final List<SelectedContactInfo> selectedContactList = new ArrayList<>();
        selectedContactList.addAll(selectedContactInfoList.values());
        dialog.setSelectedContactInfoList(selectedContactList);
        dialog.show();
        final EditText etLeaveMessage = dialog.getLeaveMessageEditText();
        Log.e("xk", "showMultiForwardMessageDialog    etLeaveMessage:    " + etLeaveMessage);
        if (etLeaveMessage != null) {
            etLeaveMessage.setVisibility(View.VISIBLE);
        }
        dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                // Both branches read id and type with the same getters; a ForwardContactInfo comes
                // from a row tap, and a plain SelectedContactInfo comes from the picker result.
                Conversation.ConversationType conversationType;
                String id;
                int count = 0;
                for (final SelectedContactInfo info : selectedContactList) {
                    if (info instanceof ForwardContactInfo) {
                        ForwardContactInfo forwardContactInfo = (ForwardContactInfo) info;
                        conversationType = forwardContactInfo.getConversationType();
                        id = forwardContactInfo.getId();
                    } else {
                        conversationType = info.getConversationType();
                        id = info.getId();
                    }
                    // Single message: target k sends at k * 300 ms, with its message and leave
                    // message in one runnable. Three targets fire at 0, 300 and 600 ms.
                    if (isSingleForward) {
                        final String finalId = id;
                        final Conversation.ConversationType finalConversationType = conversationType;
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startForwardMessage(finalId, finalConversationType, forwardMessage);
                                if (etLeaveMessage != null && etLeaveMessage.getText().length() > 0) {
                                    TextMessage textMessage = TextMessage.obtain(etLeaveMessage.getText().toString());
                                    Message leaveMesage = Message.obtain("", Conversation.ConversationType.NONE, textMessage);
                                    startForwardMessage(finalId, finalConversationType, leaveMesage);
                                }
                            }
                        }, TIME_DELAY * count);
                        count++;
                    } else {
                        // Batches: target k's batch starts at n * k * 300 ms, and its messages
                        // follow at i * 300 ms. With n = 2, A (k = 0) sends at 0 and 300, and B (k
                        // = 1) at 600 and 900.
                        final String finalId = id;
                        final Conversation.ConversationType finalConversationType = conversationType;
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < forwardMessages.size(); i++) {
                                    final int finalI = i;
                                    TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startForwardMessage(finalId, finalConversationType, forwardMessages.get(finalI));
                                        }
                                    }, i * TIME_DELAY);
                                }
                            }
                        }, TIME_DELAY * forwardMessages.size() * count);
                        count++;

                        // count is already incremented here, so the leave message goes at (n * (k
                        // + 1) + 1) * 300 ms. With n = 2, A's leave message goes at 900 and B's at
                        // 1500.
                        if (etLeaveMessage != null && etLeaveMessage.getText().length() > 0) {
                            final String finalId1 = id;
                            final Conversation.ConversationType finalConversationType1 = conversationType;
                            TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    TextMessage textMessage = TextMessage.obtain(etLeaveMessage.getText().toString());
                                    Message leaveMesage = Message.obtain("", Conversation.ConversationType.NONE, textMessage);
                                    startForwardMessage(finalId1, finalConversationType1, leaveMesage);
                                }
                            }, (forwardMessages.size() * count + 1) * TIME_DELAY);
                        }
                    }
                }
                // Uses a long toast, then finishes right away while the posted sends are still
                // pending.
                Toast.makeText(ForwardActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_LONG).show();
                setResult(IntentRequestCode.FORWARD_SUCCESS);
                ForwardActivity.this.finish();
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IntentRequestCode.REMOVE_ITEMS:
                    // Ids removed on the detail screen. Each one still selected is dropped from
                    // the id set and the map, and any tracked row with that id is unchecked.
                    ArrayList<String> removedList = data.getStringArrayListExtra(ForwardConst.REMOVED);
                    for (String id : removedList) {
                        if (selectedContactInfoList.keySet().contains(id)) {
                            selectedItemIds.remove(id);
                            selectedContactInfoList.remove(id);
                            setSelectedContactViewProperty();
                            // Matches by id across every row model ever checked, so rows from an
                            // earlier search list are unchecked as well.
                            for (ForwardAdapter.ListItemModel model : selectedItems) {
                                if (model.getId().equals(id)) {
                                    ForwardAdapter.RecentContactModel recentContactModel = (ForwardAdapter.RecentContactModel) model;
                                    recentContactModel.setChecked(false);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == IntentRequestCode.RESULT_BACK) {
            switch (requestCode) {
                case IntentRequestCode.TO_FORWARD_SELECT_ACTIVITY:
                    // Each returned id is first added as a bare PRIVATE entry. Ids that match a
                    // recent private row are then replaced with a full ForwardContactInfo, and
                    // private entries that were not returned are dropped from the selection.
                    // Group rows and their selection are left as they were.
                    ArrayList<String> checkedStaffIds = data.getStringArrayListExtra(ForwardConst.SELECTED_BACK);
                    for (String id : checkedStaffIds) {
                        SelectedContactInfo selectedContactInfo = new SelectedContactInfo();
                        selectedContactInfo.setId(id);
                        selectedContactInfo.setConversationType(Conversation.ConversationType.PRIVATE);
                        selectedContactInfoList.put(id, selectedContactInfo);
                    }
                    // The loop walks a copy so entries can be removed from the map during it.
                    for (SelectedContactInfo selected : new ArrayList<>(selectedContactInfoList.values())) {
                        if (selected.getConversationType() == Conversation.ConversationType.PRIVATE && !checkedStaffIds.contains(selected.getId())) {
                            selectedItemIds.remove(selected.getId());
                            selectedContactInfoList.remove(selected.getId());
                        }
                    }
                    // Works on the list currently shown, so only private chat rows visible now are
                    // resynced.
                    List<ForwardAdapter.ListItemModel> items = adapter.getModelList();
                    for (ForwardAdapter.ListItemModel model : items) {
                        if (model instanceof ForwardAdapter.RecentContactModel && (((ForwardAdapter.RecentContactModel) model).getConversationType() == Conversation.ConversationType.PRIVATE)) {
                            if (checkedStaffIds.contains(model.getId())) {
                                ForwardAdapter.RecentContactModel recentContactModel = (ForwardAdapter.RecentContactModel) model;
                                recentContactModel.setChecked(true);
                                selectedItemIds.add(recentContactModel.getId());
                                ForwardContactInfo info = new ForwardContactInfo();
                                info.setId(recentContactModel.getId());
                                info.setPortraitUrl(recentContactModel.getPortraitUri());
                                info.setName(recentContactModel.getName());
                                info.setConversationType(recentContactModel.getConversationType());
                                info.setDefaultIcon(recentContactModel.getDefaultIcon());
                                info.setGroupType(recentContactModel.getGroupType());
                                selectedContactInfoList.put(recentContactModel.getId(), info);
                            } else {
                                ForwardAdapter.RecentContactModel recentContactModel = (ForwardAdapter.RecentContactModel) model;
                                recentContactModel.setChecked(false);
                                selectedItemIds.remove(recentContactModel.getId());
                                selectedContactInfoList.remove(recentContactModel.getId());
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        } else if (resultCode == IntentRequestCode.FORWARD_SUCCESS_RETURN) {
            // A child screen finished the forward, so success is passed up and this screen closes
            // too.
            setResult(IntentRequestCode.FORWARD_SUCCESS);
            finish();
        } else if (resultCode == IntentRequestCode.FORWARD_RECALL_BACK) {
            // A child screen saw a recall; this screen closes with RESULT_OK.
            setResult(RESULT_OK);
            finish();
        } else {
            // All other results go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume, so this resync sees any selection
        // changed by a child screen. Each chat row is checked exactly when its id is in the map.
        List<ForwardAdapter.ListItemModel> modelList = adapter.getModelList();
        for (ForwardAdapter.ListItemModel listItemModel : modelList) {
            if (listItemModel instanceof ForwardAdapter.RecentContactModel) {
                ForwardAdapter.RecentContactModel recentContactModel = (ForwardAdapter.RecentContactModel) listItemModel;
                if (selectedContactInfoList.keySet().contains(listItemModel.getId())) {
                    recentContactModel.setChecked(true);
                } else {
                    recentContactModel.setChecked(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
        setSelectedContactViewProperty();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static map is cleared and nulled here if this instance created it, while the static
        // id set is left for the next initData to replace.
        if (selectedContactInfoList != null && selectedContactInfoList == ownSelectedContactInfoList) {
            selectedContactInfoList.clear();
            selectedContactInfoList = null;
        }
        // Matches the register call in onCreate, so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Linear search, first match wins. It returns null when the id is absent, and the caller then
     * falls back to the local staff record.
     */
    private String getUserName(String userId, List<StaffInfo> staffInfos) {
        String name = null;
        for (StaffInfo staffInfo : staffInfos) {
            if (staffInfo.getUserId().equals(userId)) {
                name = staffInfo.getName();
                break;
            }
        }
        return name;
    }

    /**
     * Same lookup for the portrait; null when absent, which leads to the local record or a
     * generated avatar.
     */
    private String getUserPortraitUrl(String userId, List<StaffInfo> staffInfos) {
        String portraitUrl = null;
        for (StaffInfo staffInfo : staffInfos) {
            if (staffInfo.getUserId().equals(userId)) {
                portraitUrl = staffInfo.getPortraitUrl();
                break;
            }
        }
        return portraitUrl;
    }

    /**
     * Returns 0 when the group is not in the fetched list.
     */
    private int getMemberCount(String groupId, List<GroupInfo> groupInfos) {
        int memberCnt = 0;
        for (GroupInfo groupInfo : groupInfos) {
            if (groupInfo.getId().equals(groupId)) {
                memberCnt = groupInfo.getMemberCnt();
                break;
            }
        }
        return memberCnt;
    }

    /**
     * Returns null when the group is not found.
     */
    @Nullable
    private String getGroupName(String groupId, List<GroupInfo> groupInfos) {
        String name = null;
        for (GroupInfo groupInfo : groupInfos) {
            if (groupInfo.getId().equals(groupId)) {
                name = groupInfo.getName();
                break;
            }
        }
        return name;
    }

    /**
     * First GroupInfo with a matching id, or null.
     */
    private GroupInfo getGroupInfoById(String groupId, List<GroupInfo> groupInfos) {
        GroupInfo info = null;
        for (GroupInfo groupInfo : groupInfos) {
            if (groupInfo.getId().equals(groupId)) {
                info = groupInfo;
                break;
            }
        }
        return info;
    }

    /**
     * Null when absent; the caller then tries a locally generated group portrait.
     */
    private String getGroupPortraitUrl(String groupId, List<GroupInfo> groupInfos) {
        String portraitUrl = null;
        for (GroupInfo groupInfo : groupInfos) {
            if (groupInfo.getId().equals(groupId)) {
                portraitUrl = groupInfo.getPortraitUrl();
                break;
            }
        }
        return portraitUrl;
    }

    /**
     * 发送转发消息
     * <p>
     * param id               联系人ID
     * param conversationType 会话类型
     * param fwdMessage       消息内容
     */

    private void startForwardMessage(String id, Conversation.ConversationType conversationType, Message fwdMessage) {
        // Clears the user info attached to the content, so the forwarded copy does not carry the
        // original message's user info.
        if (fwdMessage != null && fwdMessage.getContent() != null) {
            fwdMessage.getContent().setUserInfo(null);
        }
        // Location content is resent through sendLocationMessage inside a new Message aimed at the
        // target.
        if (fwdMessage.getContent() != null && fwdMessage.getContent() instanceof LocationMessage) {
            Message message = Message.obtain(id, conversationType, fwdMessage.getContent());
            IMTask.IMKitApi.sendLocationMessage(message, null, null, null);
        } else {
            // The content is cast to ImageMessage, and its local URI is sent as a one-image list
            // through the image send manager.
            if (isFromMoment) {
                ImageMessage message = (ImageMessage) fwdMessage.getContent();
                List<Uri> uris = new ArrayList<>();
                uris.add(message.getLocalUri());
                SendImageManager.getInstance().sendImages(conversationType, id, uris, false);
            } else {
                // A new Message for the target wraps the same content object. Null callbacks mean
                // no send result is observed.
                Message message = Message.obtain(id, conversationType, fwdMessage.getContent());
                // Group QR-code forwards go through the image send path; everything else uses the
                // general send.
                if (isFromGroupQRCode) {
                    IMTask.IMKitApi.sendImageMessage(message, null, null, (RongIMClient.SendImageMessageCallback) null);
                } else {
                    IMTask.IMKitApi.sendMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback) null);
                }
            }
        }
    }


    /**
     * 更改选中联系人列表的一些属性，是否可以点击，颜色等
     */

    protected void setSelectedContactViewProperty() {
        // Counts only checkable entries. Both the summary and the send texts become clickable and
        // primary-colored with at least one; two entries with one non-checkable give a count of 1,
        // so both are enabled.
        int count = 0;
        for (SelectedContactInfo info : selectedContactInfoList.values()) {
            if (info.isCheckable()) {
                count++;
            }
        }
        selectedShowTextView.setClickable(count > 0);
        selectedShowTextView.setTextColor(count > 0 ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.color_gray_text));
        setSelectedShowText();
        selectedConfirmTextView.setClickable(count > 0);
        selectedConfirmTextView.setTextColor(count > 0 ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.color_gray_text));
    }

    private void setSelectedShowText() {
        // Guards against the map being nulled in onDestroy or the text view not yet being found.
        if (selectedContactInfoList != null && selectedShowTextView != null) {
            int privateNum = 0;
            int groupNum = 0;
            for (SelectedContactInfo info : selectedContactInfoList.values()) {
                // An entry with no type is counted as a private chat.
                if (info.getConversationType() != null) {
                    if (info.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                        groupNum++;
                    } else {
                        privateNum++;
                    }
                } else {
                    privateNum++;
                }
            }
            // No groups shows the total size, only groups shows the group count, and a mix joins
            // two strings; for example 2 chats and 1 group give the contacts text for 2 followed
            // by the groups text for 1.
            if (groupNum == 0) {
                selectedShowTextView.setText(getString(R.string.rce_selected_contacts_count, selectedContactInfoList.size()));
            } else if (privateNum == 0) {
                selectedShowTextView.setText(getString(R.string.rce_selected_only_group, groupNum));
            } else {
                selectedShowTextView.setText(getString(R.string.rce_selected_contacts_count, privateNum) + getString(R.string.rce_selected_groups_count, groupNum));
            }
        }
    }

    /**
     * EventBus calls this on the main thread for a remote recall. The screen always closes, and
     * RESULT_OK is set only in multi-message mode.
     */
    public void onEventMainThread(Event.RemoteMessageRecallEvent event) {
        if (isSingleForward) {
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Confirmation for a single selected target, reached from the send button when exactly one
     * entry is selected, and from a recent chat's row when not in multi-select. It uses the same send order and timing as the single-mode row dialog in
     * handleConversations.
     */
    private void showSingleForwardDialog(final SelectedContactInfo info) {
        final ForwardMessageDialog forwardMessageDialog = new ForwardMessageDialog(ForwardActivity.this);
        forwardMessageDialog.setTitle(getString(R.string.rce_selected_contact_title));
        // Entries added from the picker result carry only an id and a type, so the dialog may show
        // no name or portrait for them.
        forwardMessageDialog.setName(info.getName());
        forwardMessageDialog.setPortraitUri(info.getPortraitUrl());
        forwardMessageDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        forwardMessageDialog.setDefaultPortraitIcon(info.getDefaultIcon());
        forwardMessageDialog.show();
        final EditText etLeaveMessage = forwardMessageDialog.getLeaveMessageEditText();
        Log.e("xk", "showSingleForwardDialog    etLeaveMessage:    " + etLeaveMessage);
        if (etLeaveMessage != null) {
            etLeaveMessage.setVisibility(View.VISIBLE);
        }
        forwardMessageDialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                // Single message: sent at once on the tap's thread, followed by the leave message.
                if (isSingleForward) {
                    startForwardMessage(info.getId(), info.getConversationType(), forwardMessage);
                    if (etLeaveMessage != null && etLeaveMessage.getText().length() > 0) {
                        TextMessage textMessage = TextMessage.obtain(etLeaveMessage.getText().toString());
                        Message leaveMesage = Message.obtain("", Conversation.ConversationType.NONE, textMessage);
                        startForwardMessage(info.getId(), info.getConversationType(), leaveMesage);
                    }
                } else {

                    // Message i is posted at i * 300 ms, and the leave message at (n + 1) * 300
                    // ms.
                    for (int i = 0; i < forwardMessages.size(); i++) {
                        final int finalI = i;
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startForwardMessage(info.getId(), info.getConversationType(), forwardMessages.get(finalI));
                            }
                        }, i * TIME_DELAY);
                    }

                    if (etLeaveMessage != null && etLeaveMessage.getText().length() > 0) {
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TextMessage textMessage = TextMessage.obtain(etLeaveMessage.getText().toString());
                                Message leaveMesage = Message.obtain("", Conversation.ConversationType.NONE, textMessage);
                                startForwardMessage(info.getId(), info.getConversationType(), leaveMesage);
                            }
                        }, (forwardMessages.size() + 1) * TIME_DELAY);
                    }
                }
                // Finishes right after posting, while any delayed sends are still queued.
                Toast.makeText(ForwardActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                setResult(IntentRequestCode.FORWARD_SUCCESS);
                ForwardActivity.this.finish();
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }

    /**
     * Intermediate holder filled by the search callbacks and the recent-chat load;
     * handleConversations turns each one into a row model.
     */
    private class ConversationModel {

        private Conversation conversation;
        /**
         * The sort key, descending. Search models never set it, so they all keep 0.
         */
        private long sentTime;
        private String targetId;
        private Conversation.ConversationType conversationType;
        private String name;
        private String portraitUrl;
        /**
         * Null when the group info was not found or for private chats.
         */
        private GroupInfo.GroupType groupType;

        public ConversationModel() {
        }

        private int memberCnt = 0;

        public long getSentTime() {
            return sentTime;
        }

        public void setSentTime(long sentTime) {
            this.sentTime = sentTime;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public void setConversationType(Conversation.ConversationType conversationType) {
            this.conversationType = conversationType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public void setPortraitUrl(String portraitUrl) {
            this.portraitUrl = portraitUrl;
        }

        public Conversation getConversation() {
            return conversation;
        }

        public void setConversation(Conversation conversation) {
            this.conversation = conversation;
        }

        public String getTargetId() {
            return targetId;
        }

        public int getMemberCnt() {
            return memberCnt;
        }

        public void setMemberCnt(int memberCnt) {
            this.memberCnt = memberCnt;
        }

        public GroupInfo.GroupType getGroupType() {
            return groupType;
        }

        public void setGroupType(GroupInfo.GroupType groupType) {
            this.groupType = groupType;
        }
    }
}
