/*
 * Shows and edits the settings of the group conversation named by the inherited targetId: a header
 * with name, subtitle and portrait, a row of member avatars, the user's own alias, the QR code,
 * notice, message search, a favourite switch and a quit button. onCreate binds the views and
 * restores pending portrait-upload state. It then starts three asynchronous loads (group info, own
 * alias and favourite flag), and their UI-thread callbacks fill the screen. The group info load
 * calls setGroupManager, which decides admin and edit rights, and then initGroupMemberContainer,
 * which rebuilds the avatar row from fields that setGroupManager set. Child screens report back
 * through onActivityResult, keyed by IntentRequestCode, while EventBus events (registered in
 * onCreate, unregistered in onDestroy) refresh the screen, and leaving by back hands a changed
 * title or member count to the caller.
 */
package cn.quataren.npc.rce.ui.chat;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.IntentRequestCode;
import cn.quataren.npc.rce.picker.portal.SimpleContactMultiPickActivity;
import cn.quataren.npc.rce.qrcode.QRCodeGenerateActivity;
import cn.quataren.npc.rce.qrcode.qrcodemanager.QRCodeManager;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.quataren.npc.rce.ui.group.ChangeGroupNameActivity;
import cn.quataren.npc.rce.ui.group.ConversationMessageSearchActivity;
import cn.quataren.npc.rce.ui.group.GroupManagementActivity;
import cn.quataren.npc.rce.ui.group.GroupNoticeActivity;
import cn.quataren.npc.rce.ui.group.UpdateGroupAliasActivity;
import cn.quataren.npc.rce.ui.group.search.activity.GroupMemberListEditActivity;
import cn.quataren.npc.utils.UploadPortraitUtil;
import cn.quataren.npc.widget.rce.IconTextView;
import cn.quataren.npc.widget.rce.ListItemSwitchButton;
import cn.quataren.npc.widget.rce.ListItemTextView;
import cn.quataren.npc.widget.rce.LoadingDialog;
import cn.quataren.npc.widget.rce.PromptDialog;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupInviteInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.PortraitUtils;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as both the favourite switch listener and the click listener for most rows; onClick picks
 * the target screen by view id and always forwards to the parent's onClick afterwards.
 */
public class GroupChatDetailActivity extends ChatDetailActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate, so portrait-upload
     * state survives a recreation of the activity while the photo screens are open.
     */
    public static final String HAVE_UPLOAD_PORTRAIT_AUTHORITY = "HAVE_UPLOAD_PORTRAIT_AUTHORITY";
    public static final String UPLOAD_URI = "UPLOAD_URI";
    private static final String TAG = GroupChatDetailActivity.class.getSimpleName();
    /**
     * Request code for asking for camera and storage permissions when the portrait is tapped
     * without them granted.
     */
    private static final int REQUEST_CODE_PERMISSION_CAMERA_STORAGE = 101;

    private AsyncImageView groupPortraitImageView;
    private TextView userNameTextView;
    private TextView subNameTextView;
    private ListItemTextView livGroupName;
    private ListItemTextView livGroupMembers;
    private ListItemTextView livGroupAlias;
    private ListItemTextView livGroupQrcode;
    private LinearLayout groupMemberContainer;
    private ListItemTextView livGroupAdmin;
    private LinearLayout layoutGroupManage;
    private IconTextView itvMessageSearch;
    private IconTextView itvGroupNotice;
    private ListItemSwitchButton saveToContact;
    private Button btnQuitGroup;
    private TextView departmentType;
    /**
     * Last known portrait string: the server URL, a local group portrait URI, a freshly generated
     * portrait or an uploaded thumbnail; handed to the QR code screen.
     */
    private String groupPortraitUrl;
    /**
     * Created only in initUploadPortrait, so it stays null until portrait-update authority has
     * been granted at least once.
     */
    private UploadPortraitUtil uploadPortrait;
    /**
     * Shown when an onActivityResult with request code 2 arrives and dismissed by each upload
     * success or failure callback.
     */
    private LoadingDialog updatePortraitLoading;
    /**
     * True only when the group's manager id equals the cached current user id, as decided in
     * setGroupManager; it keeps its previous value when the manager id is empty.
     */
    private boolean isAdministrator = false;
    private boolean haveUpdatePortraitAuthority = false;// 是否有上传头像权限

    /**
     * Number of member avatars that fit beside the action icons: 7 for official groups, 6 for
     * custom groups and 5 when the remove icon is also shown, so each case fills seven slots when
     * the invite icon is present.
     */
    private int displayGroupMemberCount;
    /**
     * True for every group type except CUSTOM; it hides quit and favourite and suppresses the
     * invite and remove icons in the member row.
     */
    private boolean isOfficialGroup;

    /**
     * Set when the user changes the name or membership here, and read by setBackResult so the
     * caller only gets a result when something changed.
     */
    private boolean chatTitleChanged = false;
    private boolean memberCountChanged = false;

    private String groupName;
    /**
     * Starts from the server's member count and is replaced by the actual list size each time the
     * member row is rebuilt.
     */
    private int memberCount;
    /**
     * Read by sortGroupMemberInfos and by the manager-only check, so it has to be assigned (by
     * setGroupManager or syncGroupInfoFromServer) before the member list callback runs.
     */
    private GroupInfo mGroupInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the view lookups below, and every lookup has to finish
        // before the restore block, because initUploadPortrait attaches a click listener to
        // groupPortraitImageView.
        setContentView(R.layout.rce_activity_group_chat_detail);

        EventBus.getDefault().register(this);

        livGroupMembers = (ListItemTextView) findViewById(R.id.moreGroupMember);
        livGroupName = (ListItemTextView) findViewById(R.id.groupName);
        livGroupAlias = (ListItemTextView) findViewById(R.id.myGroupAlias);
        layoutGroupManage = (LinearLayout) findViewById(R.id.layoutGroupManagement);
        userNameTextView = (TextView) findViewById(R.id.tv_user_name);
        subNameTextView = (TextView) findViewById(R.id.tv_sub_name);
        livGroupAdmin = (ListItemTextView) findViewById(R.id.groupAdmin);
        livGroupQrcode = (ListItemTextView) findViewById(R.id.groupQrcode);
        itvMessageSearch = (IconTextView) findViewById(R.id.itv_msg_search);
        itvGroupNotice = (IconTextView) findViewById(R.id.itv_group_announcement);
        departmentType = (TextView) findViewById(R.id.departmentType);
        groupMemberContainer = (LinearLayout) findViewById(R.id.groupMemberContainer);
        groupPortraitImageView = (AsyncImageView) findViewById(R.id.groupPortrait);
        btnQuitGroup = (Button) findViewById(R.id.btnQuitGroup);

        // The members title shows a count of 0 until initGroupMemberContainer has the real list.
        String strGroupMembers = String.format(getResources()
                .getString(R.string.rce_group_members), 0);
        livGroupMembers.setTitle(strGroupMembers);
        livGroupMembers.setOnClickListener(this);
        itvMessageSearch.setOnClickListener(this);
        itvGroupNotice.setOnClickListener(this);
        livGroupQrcode.setOnClickListener(this);
        // The QR row shows a small QR icon as its detail instead of text.
        livGroupQrcode.setDetail(R.drawable.rce_small_qrcode);

        // After a recreation, upload authority is restored first so the UploadPortraitUtil exists
        // again; the saved file URI is then handed back to it so that a pending photo result can
        // still be handled.
        if (savedInstanceState != null) {
            haveUpdatePortraitAuthority = savedInstanceState.getBoolean(HAVE_UPLOAD_PORTRAIT_AUTHORITY);
            if (haveUpdatePortraitAuthority) {
                initUploadPortrait();
            }
            String uri = savedInstanceState.getString(UPLOAD_URI);
            if (!TextUtils.isEmpty(uri)) {
                uploadPortrait.setUploadFileUri(Uri.parse(uri));
            }
        }

        // The three loads below run asynchronously, and each one fills its own part of the screen
        // when its callback arrives on the UI thread.
        initCommonView();
        initGroupInfo();
        initMyGroupAlias();

        Intent intent = getIntent();
        // The name passed in the intent is shown at once and is later overwritten by the name from
        // initGroupInfo.
        userNameTextView.setText(intent.getStringExtra(Const.NAME));

        saveToContact = (ListItemSwitchButton) findViewById(R.id.saveToContact);
        // The stored favourite state is applied with setCheckedImmediately before the listener is
        // attached, so loading it does not fire onCheckedChanged and send an add or delete
        // request.
        GroupTask.getInstance().isFavGroup(targetId, new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean isFavGroup) {
                saveToContact.setCheckedImmediately(isFavGroup);
                saveToContact.setSwitchButtonChangedListener(GroupChatDetailActivity.this);
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The URI is saved only when a non-empty one exists, and onCreate restores it only when
        // the saved string is non-empty.
        if (uploadPortrait != null) {
            Uri uri = uploadPortrait.getUploadFileUri();
            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                outState.putString(UPLOAD_URI, uri.toString());
            }
        }
        outState.putBoolean(HAVE_UPLOAD_PORTRAIT_AUTHORITY, haveUpdatePortraitAuthority);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        // Hides the action bar's option item; this screen only needs a title.
        actionBar.setOptionVisible(View.GONE);
        actionBar.setTitle(getResources().getString(R.string.rce_group_chat_detail_title));
    }

    /**
     * Reads the current user's nickname in this group from the server and, if that fails, from the
     * local database; if neither gives a non-empty name, the row keeps its layout default.
     */
    private void initMyGroupAlias() {
        GroupTask.getInstance().getGroupMemberNickNameFromServer(targetId, IMTask.IMKitApi.getCurrentUserId(), new SimpleResultCallback<GroupSingleMemberInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupSingleMemberInfo groupMember) {
                String nickName = GroupTask.getInstance().getGroupMemberNickName(null, groupMember);
                if (!TextUtils.isEmpty(nickName)) {
                    livGroupAlias.setDetail(nickName);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                GroupMemberInfo groupMember = GroupTask.getInstance().getGroupMemberFromDb(targetId, IMTask.IMKitApi.getCurrentUserId());
                if (groupMember != null && !TextUtils.isEmpty(groupMember.getNickName()))
                    livGroupAlias.setDetail(groupMember.getNickName());
            }
        });
        livGroupAlias.setOnClickListener(this);
    }

    /**
     * Loads the group record and sets up the header, subtitle, type tag, portrait, manager rights,
     * management row and member row. isOfficialGroup is set before setGroupManager is called, and
     * setGroupManager is called before initGroupMemberContainer, because each step reads what the
     * step before it set.
     */
    private void initGroupInfo() {
        GroupTask.getInstance().getGroupInfo(targetId, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                groupName = groupInfo.getName();
                userNameTextView.setText(groupInfo.getName());

                // The name detail is limited to one line with an end ellipsis so that a long group
                // name doesn't push the row taller.
                TextView detail = (TextView) livGroupName.findViewById(R.id.tv_detail);
                detail.setMaxLines(1);
                detail.setEllipsize(TextUtils.TruncateAt.END);
                detail.setText(groupInfo.getName(), TextView.BufferType.NORMAL);

                // For all-staff and company groups the subtitle uses the company's full name,
                // falling back to its short name; if the company is not in the database or has
                // neither name, the subtitle is left unchanged.
                if (groupInfo.getType() == GroupInfo.GroupType.ALL || groupInfo.getType().equals(GroupInfo.GroupType.COMPANY)) {
                    CompanyInfo companyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(groupInfo.getOrganizationId());
                    if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getFullName())) {
                        subNameTextView.setText(companyInfo.getFullName());
                        subNameTextView.setVisibility(View.VISIBLE);
                    } else if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getName())) {
                        subNameTextView.setText(companyInfo.getName());
                        subNameTextView.setVisibility(View.VISIBLE);
                    }
                } else if (groupInfo.getType().equals(GroupInfo.GroupType.DEPARTMENT)) {
                    // For department groups the organization path is fetched, and the subtitle
                    // shows the name of the first company-type entry after the list is reversed.
                    OrganizationTask.getInstance().getOrganizationChiefPath(groupInfo.getOrganizationId(), OrganizationType.DEPARTMENT, new SimpleResultCallback<List<OrganizationPathInfo>>() {
                        @Override
                        public void onSuccessOnUiThread(List<OrganizationPathInfo> organizationPathInfos) {
                            Collections.reverse(organizationPathInfos);
                            // 取organizationPathInfo的list中的公司类型, 并且真正的显示到页面中
                            for (OrganizationPathInfo pathInfo : organizationPathInfos) {
                                // The loop breaks at the first independent or normal company
                                // whether or not its CompanyInfo is in the database, so at most
                                // one company name is ever shown.
                                if (pathInfo.getType() == OrganizationType.INDEPENDENT_COMPANY || pathInfo.getType().equals(OrganizationType.NORMAL_COMPANY)) {
                                    String companyId = pathInfo.getId();
                                    CompanyInfo companyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(companyId);
                                    if (companyInfo != null) {
                                        subNameTextView.setText(companyInfo.getName());
                                        subNameTextView.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                }
                            }
                        }
                    });
                } else {
                    // Custom groups have no organization, so the subtitle is hidden.
                    subNameTextView.setVisibility(View.GONE);
                }

                memberCount = groupInfo.getMemberCnt();
                // Official groups get a type tag and cannot be quit or favourited here, so both
                // controls are hidden.
                isOfficialGroup = !groupInfo.getType().equals(GroupInfo.GroupType.CUSTOM);
                if (isOfficialGroup) {
                    departmentType.setVisibility(View.VISIBLE);
                    if (groupInfo.getType().equals(GroupInfo.GroupType.DEPARTMENT)) {
                        departmentType.setText(R.string.rce_group_tag_department);
                    } else if (groupInfo.getType().equals(GroupInfo.GroupType.COMPANY)) {
                        departmentType.setText(R.string.rce_group_tag_company);
                    } else if (groupInfo.getType().equals(GroupInfo.GroupType.ALL)) {
                        departmentType.setText(R.string.rce_group_tag_all);
                    }
                    btnQuitGroup.setVisibility(View.GONE);
                    saveToContact.setVisibility(View.GONE);
                } else {
                    departmentType.setVisibility(View.GONE);
                    // Only custom groups are refreshed from the server; that refresh rebuilds the
                    // member row a second time and rechecks the QR row.
                    setQRCodeButtonVisibleIfManagerOnlyEnabled(groupInfo);
                    syncGroupInfoFromServer();
                }

                // When the group has no portrait URL, a local group portrait URI is tried and
                // written back to the local group record. If none exists, a portrait is generated,
                // and generatePortrait's callback shows it later through updatePortrait.
                groupPortraitUrl = groupInfo.getPortraitUrl();
                if (TextUtils.isEmpty(groupPortraitUrl)) {
                    Uri uri = PortraitUtils.getGroupPortraitUri(targetId);
                    groupPortraitUrl = (uri != null) ? uri.toString() : null;
                    if (groupPortraitUrl != null) {
                        GroupTask.getInstance().updateLocalGroupPortrait(targetId, groupPortraitUrl);
                    } else {
                        generatePortrait();
                    }
                }

                if (!TextUtils.isEmpty(groupPortraitUrl)) {
                    groupPortraitImageView.setResource(Uri.parse(groupPortraitUrl));
                }

                // Must run before initGroupMemberContainer, which reads isAdministrator and
                // mGroupInfo as set here.
                setGroupManager(groupInfo);

                // The management entry opens only for the manager of a custom group; for all other
                // cases it is hidden.
                if (groupInfo.getManagerId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                    if(groupInfo.getType() == GroupInfo.GroupType.CUSTOM) {
                        layoutGroupManage.setOnClickListener(GroupChatDetailActivity.this);
                    }else{
                        layoutGroupManage.setVisibility(View.GONE);
                    }
                } else {
                    layoutGroupManage.setVisibility(View.GONE);
                }

                initGroupMemberContainer();
            }
        });
    }

    /**
     * Refetches the group from the server, then rebuilds the member row and rechecks the QR row
     * using the fresh record, which may have a different manager-only setting.
     */
    private void syncGroupInfoFromServer() {
        GroupTask.getInstance().getGroupInfoFromServer(targetId, null, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                mGroupInfo = groupInfo;
                initGroupMemberContainer();
                setQRCodeButtonVisibleIfManagerOnlyEnabled(groupInfo);
            }
        });
    }

    /**
     * 若GM特权开启，则隐藏非管理员查看群二维码入口
     */
    private void setQRCodeButtonVisibleIfManagerOnlyEnabled(GroupInfo groupInfo) {
        // Hides the QR row when the current user is not the manager and manager-only mode is on.
        // It only ever hides the row and never shows it again.
        if (!groupInfo.getManagerId().equals(CacheTask.getInstance().getUserId()) && GroupTask.getInstance().checkIfManagerOnlyEnabled(groupInfo)) {
            livGroupQrcode.setVisibility(View.GONE);
        }
    }

    /**
     * With authority, the name row opens the rename screen and the portrait becomes tappable for
     * upload; without it, both are made unclickable.
     */
    private void initGroupAuthority(boolean haveUpdatePortraitAuthority) {
        if (haveUpdatePortraitAuthority) {
            livGroupName.setClickable(true);
            livGroupName.setOnClickListener(this);
            initUploadPortrait();
        } else {//群成员只能查看群头像和群名称，不能修改
            groupPortraitImageView.setClickable(false);
            livGroupName.setClickable(false);
        }
    }

    /**
     * Decides admin status from the manager id. For example, if the manager is "u1" and the cached
     * user is "u1", the user becomes administrator with portrait authority and the name arrow is
     * shown. If the manager is "u2", both flags are cleared. If the manager id is empty, editing
     * is allowed but isAdministrator keeps its previous value.
     */
    private void setGroupManager(GroupInfo groupInfo) {
        mGroupInfo = groupInfo;
        String administratorId = groupInfo.getManagerId();
        if (!TextUtils.isEmpty(administratorId)) {
            if (administratorId.equals(CacheTask.getInstance().getUserId())) {
                isAdministrator = true;
                haveUpdatePortraitAuthority = true;
            } else {
                isAdministrator = false;
                haveUpdatePortraitAuthority = false;
            }
            initGroupAuthority(haveUpdatePortraitAuthority);

            // The manager row shows the manager's display name for this group, which GroupTask
            // works out from the group id, user id and staff name.
            UserTask.getInstance().getStaffInfo(administratorId, new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(final StaffInfo staffInfo) {
                    if (staffInfo != null) {
                        livGroupAdmin.setDetail(GroupTask.getInstance().getDisplayName(targetId, staffInfo.getUserId(), staffInfo.getName()));
                    }
                }
            });
        } else {//管理员为空时，可以修改群头像和群名称
            haveUpdatePortraitAuthority = true;
            initGroupAuthority(haveUpdatePortraitAuthority);
        }
        // The arrow on the name row is shown only to the administrator of a custom group.
        if (isOfficialGroup || !isAdministrator) {
            livGroupName.setArrowVisibility(View.GONE);
        } else {
            livGroupName.setArrowVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the avatar row from the current member list. The invite and remove icons are added
     * first; the members are then inserted at positions 0 onward, which pushes the icons to the
     * right end.
     */
    private void initGroupMemberContainer() {
        GroupTask.getInstance().getGroupMemberList(targetId, new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> groupMemberInfos) {
                groupMemberContainer.removeAllViews();

                int size = (int) getResources().getDimension(R.dimen.rce_dimen_size_36);
                int w14 = (int) getResources().getDimension(R.dimen.rce_dimen_size_14);
                // Splits the screen width minus two side margins into seven slots and uses each
                // slot's leftover width as the left gap. For example, with a 1080 px width, w14 at
                // 42 and size at 108: (1080 - 84) / 7 = 142, and 142 - 108 = 34 px.
                int paddingLeft = (RongUtils.getScreenWidth() - w14 * 2) / 7 - size;

                if (isOfficialGroup) {
                    displayGroupMemberCount = 7;
                } else {
                    // 如果没有开启管理员特权,则普通成员也可以邀请朋友进群
                    if (isAdministrator || !GroupTask.getInstance().checkIfManagerOnlyEnabled(mGroupInfo)) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                        params.setMargins(paddingLeft, 0, 0, 0);
                        addInviteMemberView(params);
                    }
                    displayGroupMemberCount = 6;

                    if (isAdministrator) {//如果是管理员，需要加删除群成员按钮
                        displayGroupMemberCount = 5;

                        LinearLayout.LayoutParams removeViewParams = new LinearLayout.LayoutParams(size, size);
                        removeViewParams.setMargins(paddingLeft, 0, 0, 0);
                        addRemoveMemberView(removeViewParams);
                    }
                }

                int index = 0;
                String strGroupMembers = String.format(getResources()
                        .getString(R.string.rce_group_members), groupMemberInfos.size());
                memberCount = groupMemberInfos.size();

                livGroupMembers.setTitle(strGroupMembers);
                List<GroupMemberInfo> sortGroupMemberInfos = sortGroupMemberInfos(groupMemberInfos);
                List<UserInfo> userInfoList = new ArrayList<>();
                for (GroupMemberInfo groupMemberInfo : sortGroupMemberInfos) {
                    if (index < displayGroupMemberCount) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                        // The first avatar goes flush left, and every later avatar and icon gets
                        // the computed gap.
                        if (index > 0) {
                            params.setMargins(paddingLeft, 0, 0, 0);
                        }
                        addMemberView(groupMemberInfo, index, params);
                    }

                    UserInfo userInfo = new UserInfo(groupMemberInfo.getMemberId(),
                            groupMemberInfo.getName(),
                            TextUtils.isEmpty(groupMemberInfo.getPortraitUrl()) ? null : Uri.parse(groupMemberInfo.getPortraitUrl()));
                    userInfoList.add(userInfo);

                    index++;
                    // The loop ends after at most eight members, which covers the largest display
                    // count of seven.
                    if (index > 7) {
                        break;
                    }
                }
            }
        });
    }

    /**
     * Moves the manager to the front and keeps everyone else in list order; for example, [a, m, b]
     * with manager m becomes [m, a, b]. If the manager is not in the list, the order is unchanged.
     */
    private List<GroupMemberInfo> sortGroupMemberInfos(List<GroupMemberInfo> groupMemberInfos) {

        List<GroupMemberInfo> orderedGroupMemberInfos = new ArrayList<>();
        for (GroupMemberInfo member : groupMemberInfos) {
            if (member.getMemberId().equals(mGroupInfo.getManagerId())) {
                orderedGroupMemberInfos.add(0, member);
            } else {
                orderedGroupMemberInfos.add(member);
            }
        }

        return orderedGroupMemberInfos;
    }

    private void addInviteMemberView(LinearLayout.LayoutParams params) {
        ImageView addImageView = new ImageView(GroupChatDetailActivity.this);
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member list is fetched again on each tap so that the picker receives the
                // current member ids; ids stays null when the list is empty or null. The picked
                // ids come back through onActivityResult under GROUP_ADD_MEMBER.
                GroupTask.getInstance().getGroupMemberList(targetId, new SimpleResultCallback<List<GroupMemberInfo>>() {

                    @Override
                    public void onSuccessOnUiThread(List<GroupMemberInfo> groupMemberInfos) {
                        ArrayList<String> ids = null;
                        if (groupMemberInfos != null && groupMemberInfos.size() > 0) {
                            ids = new ArrayList<>(groupMemberInfos.size());
                            for (GroupMemberInfo info : groupMemberInfos) {
                                ids.add(info.getMemberId());
                            }
                        }
                        SimpleContactMultiPickActivity.startPickForResult(GroupChatDetailActivity.this,
                                IntentRequestCode.GROUP_ADD_MEMBER, null, ids,
                                3000, 1,
                                getString(R.string.rce_group_member_maximum));
                    }
                });
            }
        });
        addImageView.setLayoutParams(params);
        addImageView.setImageResource(R.drawable.rce_ic_add_group_member);
        groupMemberContainer.addView(addImageView);
    }

    /**
     * Opens the member list in selection mode; a RESULT_OK return under GROUP_REMOVE_MEMBER
     * rebuilds the row and marks the member count as changed.
     */
    private void addRemoveMemberView(LinearLayout.LayoutParams params) {
        ImageView removeImageView = new ImageView(GroupChatDetailActivity.this);
        removeImageView.setImageResource(R.drawable.rce_ic_kick_group_member);
        removeImageView.setLayoutParams(params);
        removeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupChatDetailActivity.this,
                        GroupMemberListEditActivity.class);
                intent.putExtra(Const.TARGET_ID, targetId);
                intent.putExtra(Const.IS_SELECT, true);
                startActivityForResult(intent, IntentRequestCode.GROUP_REMOVE_MEMBER);
            }
        });
        groupMemberContainer.addView(removeImageView);
    }

    private void addMemberView(GroupMemberInfo groupMemberInfo, int index, LinearLayout.LayoutParams params) {
        AsyncImageView imageView = new AsyncImageView(GroupChatDetailActivity.this);
        imageView.setCornerRadius((int) getResources().getDimension(R.dimen.rce_dimen_size_4));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(params);
        // The member id tag is what the StaffInfoUpdateEvent handler matches on to refresh this
        // avatar; the action icons carry no tag, so they are never matched.
        imageView.setTag(groupMemberInfo.getMemberId());
        // With no portrait URL, an avatar is built from the member id and name, with the default
        // portrait as placeholder.
        if (TextUtils.isEmpty(groupMemberInfo.getPortraitUrl())) {
            imageView.setAvatar(groupMemberInfo.getMemberId(), groupMemberInfo.getName(), R.drawable.rc_default_portrait);
        } else {
            imageView.setAvatar(groupMemberInfo.getPortraitUrl(), R.drawable.rc_default_portrait);
        }
        groupMemberContainer.addView(imageView, index);
    }


    /**
     * Shows the portrait and records it in groupPortraitUrl so that the QR code screen receives
     * the same image.
     */
    private void updatePortrait(Uri uri) {
        groupPortraitImageView.setAvatar(uri.toString(), R.drawable.rce_ic_group_portrait);
        groupPortraitUrl = uri.toString();
    }

    /**
     * Each call creates a new UploadPortraitUtil and replaces the previous one along with its
     * listeners. Both onCreate's restore and every setGroupManager call that grants authority
     * reach this method.
     */
    private void initUploadPortrait() {
        uploadPortrait = new UploadPortraitUtil(GroupChatDetailActivity.this);
        uploadPortrait.getPhotoUtils().setTargetId(targetId);

        groupPortraitImageView.setClickable(true);
        groupPortraitImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(23)
            public void onClick(View v) {
                String[] permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                // The photo dialog opens only when both camera and storage permissions are held;
                // otherwise they are requested with REQUEST_CODE_PERMISSION_CAMERA_STORAGE.
                if (PermissionCheckUtil.checkPermissions(GroupChatDetailActivity.this, permissions)) {
                    uploadPortrait.showPhotoDialog();
                } else {
                    PermissionCheckUtil.requestPermissions(GroupChatDetailActivity.this,
                            permissions, REQUEST_CODE_PERMISSION_CAMERA_STORAGE);
                }
            }
        });
        uploadPortrait.setUploadPortraitListener(new UploadPortraitUtil.onUploadPortraitListener() {
            @Override
            public void onUploadSuccess(final String thumbUrl, final String largeUrl) {
                RceLog.i(TAG, "onUploadSuccess : " + largeUrl);
                // After an upload, the thumbnail URL is saved as the group portrait. On success
                // the screen shows the thumbnail, or the large image when the thumbnail URL is
                // empty; whether the update succeeds or fails, the loading dialog is closed.
                GroupTask.getInstance().updateGroupPortrait(targetId, thumbUrl, new BooleanResultCallback() {
                    @Override
                    public void onTrueOnUiThread() {
                        if (!TextUtils.isEmpty(thumbUrl)) {
                            groupPortraitImageView.setAvatar(Uri.parse(thumbUrl));
                            groupPortraitUrl = thumbUrl;
                        } else if (!TextUtils.isEmpty(largeUrl)) {
                            groupPortraitImageView.setAvatar(Uri.parse(largeUrl));
                            groupPortraitUrl = largeUrl;
                        }
                        if (updatePortraitLoading != null) {
                            updatePortraitLoading.dismiss();
                        }
                    }

                    @Override
                    public void onFalseOnUiThread(RceErrorCode errorCode) {
                        if (updatePortraitLoading != null) {
                            updatePortraitLoading.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onUploadFailed(RceErrorCode errorCode) {
                if (updatePortraitLoading != null) {
                    updatePortraitLoading.dismiss();
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            List<String> groupIds = new ArrayList<>();
            groupIds.add(targetId);
            GroupTask.getInstance().addFavGroup(groupIds, new BooleanResultCallback() {
                @Override
                public void onTrueOnUiThread() {
                    Toast.makeText(GroupChatDetailActivity.this, R.string.rce_add_success, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            GroupTask.getInstance().deleteFavGroup(targetId, new BooleanResultCallback() {
                @Override
                public void onTrueOnUiThread() {
                    Toast.makeText(GroupChatDetailActivity.this, R.string.rce_remove_success, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Asks for confirmation before inviting, and adds the members only if the positive button is
     * pressed.
     */
    private void addGroupMembersWithPrompt(final List<String> staffIds) {
        PromptDialog.newInstance(this, getString(R.string.rce_group_add_member_prompt))
                .setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        addGroupMembers(staffIds);
                    }

                    @Override
                    public void onNegativeButtonClicked() {

                    }
                })
                .show();
    }

    private void addGroupMembers(List<String> staffIds) {
        GroupTask.getInstance()
                .addMemberToGroup(targetId, staffIds, new SimpleResultCallback<GroupInviteInfo>() {
                    @Override
                    public void onSuccessOnUiThread(GroupInviteInfo groupInviteInfo) {
                        // When the group requires join approval, only an invitation is sent and
                        // the row stays as it is; otherwise the members are in the group now, so
                        // the row is rebuilt and the count marked as changed.
                        if (groupInviteInfo.getNeedJoinPermit()) {
                            Toast.makeText(GroupChatDetailActivity.this, getString(R.string.rce_group_add_member_invite_sent),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            memberCountChanged = true;
                            groupMemberContainer.removeAllViews();
                            initGroupMemberContainer();
                        }
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        // Of all failures, only the manager-only error shows a message.
                        if (RceErrorCode.GROUP_OPERATION_MANAGER_ONLY.equals(errorCode)) {
                            String toast = GroupChatDetailActivity.this.getString(R.string.rce_group_manager_only_invite);
                            Toast.makeText(GroupChatDetailActivity.this, toast, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    updatePortraitLoading = LoadingDialog.create(this)
                            .setDetailLabel(getString(R.string.rce_upload_avatar_loading))
                            .show();
                    uploadPortrait.getPhotoUtils().onActivityResult(this, requestCode, resultCode, data);
                    break;
                case 3:
                case 4:
                    uploadPortrait.getPhotoUtils().onActivityResult(this, requestCode, resultCode, data);
                    break;
                case IntentRequestCode.GROUP_REMOVE_MEMBER:
                    memberCountChanged = true;
                    groupMemberContainer.removeAllViews();
                    initGroupMemberContainer();
                    break;
                // The current user, when manager, adds members directly. Other members see a
                // confirmation prompt only when join verification is on, and add directly
                // otherwise. Nothing happens for an empty or missing pick list.
                case IntentRequestCode.GROUP_ADD_MEMBER:
                    List<String> staffIds = data.getStringArrayListExtra("pickedIds");
                    if (staffIds != null && staffIds.size() > 0) {
                        String managerId = GroupTask.getInstance().getGroupManagerId(targetId);
                        if(managerId.equals(IMTask.IMKitApi.getCurrentUserId())) {
                            addGroupMembers(staffIds);
                        } else if (GroupTask.getInstance().getGroupJoinVerify(targetId) == GroupTask.GroupJoinVerify.VERIFY_ON) {
                            addGroupMembersWithPrompt(staffIds);
                        } else {
                            addGroupMembers(staffIds);
                        }
                    }
                    break;
                // An empty returned alias shows the "unset" text rather than leaving the previous
                // alias in place.
                case IntentRequestCode.GROUP_UPDATE_ALIAS:
                    String groupAlias = data.getStringExtra(Const.GROUP_ALIAS);
                    if (!TextUtils.isEmpty(groupAlias)) {
                        livGroupAlias.setDetail(groupAlias);
                    } else {
                        livGroupAlias.setDetail(getResources().getString(R.string.rce_group_alias_unset));
                    }
                    break;
                // A non-empty new name updates the header and the name row, and sets
                // chatTitleChanged so the caller receives the new title.
                case IntentRequestCode.GROUP_CHANGE_NAME:
                    String name = data.getStringExtra(Const.GROUP_NAME);
                    if (!TextUtils.isEmpty(name)) {
                        chatTitleChanged = true;
                        groupName = name;
                        userNameTextView.setText(name);
                        livGroupName.setDetail(name);
                    }
                    break;
                // A dismissed group closes this screen. After an ownership transfer the group info
                // is reloaded only when the group_owner_only flag is also set, so that the manager
                // rights and the row are recomputed.
                case IntentRequestCode.GROUP_MANAGEMENT:
                    if (data != null) {
                        if (data.getBooleanExtra("group_dismiss_success", false)) {
                            finish();
                        } else {
                            if (data.getBooleanExtra("group_owner_transfer_success", false)) {
                                if (data.getBooleanExtra("group_owner_only", false)) {
                                    initGroupInfo();
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks for confirmation, quits the group, then clears this conversation's local messages; only
     * after the clear succeeds does it return RESULT_OK and close. If the quit or the clear fails,
     * the screen stays open.
     */
    public void quitGroup(View view) {
        PromptDialog.newInstance(view.getContext(),
                getString(R.string.confirm_quit_group))
                .setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        GroupTask.getInstance().quitGroup(targetId, new BooleanResultCallback() {
                            @Override
                            public void onTrueOnUiThread() {
                                RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean isCleared) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onNegativeButtonClicked() {

                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        // Unregistering balances the register in onCreate so that the event bus no longer delivers
        // events to this destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.groupName:
                intent = new Intent(this, ChangeGroupNameActivity.class);
                intent.putExtra(Const.GROUP_NAME, groupName);
                intent.putExtra(Const.TARGET_ID, targetId);
                startActivityForResult(intent, IntentRequestCode.GROUP_CHANGE_NAME);
                break;
            case R.id.groupQrcode:
                intent = new Intent(this, QRCodeGenerateActivity.class);
                intent.putExtra(Const.QR_CODE_TYPE, QRCodeManager.QRCodeType.GROUP.toString());
                intent.putExtra(Const.GROUP_NAME, groupName);
                intent.putExtra(Const.GROUP_MEMBER_SIZE, memberCount);
                intent.putExtra(Const.GROUP_PORTRAIT, groupPortraitUrl);
                intent.putExtra(Const.TARGET_ID, targetId);
                startActivity(intent);
                break;
            case R.id.itv_group_announcement:
                intent = new Intent(this, GroupNoticeActivity.class);
                intent.putExtra(Const.GROUP_ID, targetId);
                startActivity(intent);
                break;
            case R.id.itv_msg_search:
                intent = new Intent(this, ConversationMessageSearchActivity.class);
                intent.putExtra("conversationType", conversationType.getValue());
                intent.putExtra("conversationId", targetId);
                intent.putExtra("conversationTitle", groupName);
                startActivity(intent);
                break;
            case R.id.layoutGroupManagement:
                intent = new Intent(this, GroupManagementActivity.class);
                intent.putExtra(Const.GROUP_ID, targetId);
                startActivityForResult(intent, IntentRequestCode.GROUP_MANAGEMENT);
                break;
            case R.id.moreGroupMember:
                intent = new Intent(this, GroupMemberListEditActivity.class);
                intent.putExtra(Const.TARGET_ID, targetId);
                startActivity(intent);
                break;
            // The alias screen opens only when the current user's member record exists in the
            // local database; it is given the current nickname, or an empty string when there is
            // none.
            case R.id.myGroupAlias:
                Intent intentAlias = new Intent(this, UpdateGroupAliasActivity.class);
                GroupMemberInfo groupMemberInfo = GroupTask.getInstance().getGroupMemberFromDb(targetId, IMTask.IMKitApi.getCurrentUserId());
                if (groupMemberInfo != null) {
                    String alias = "";
                    if (!TextUtils.isEmpty(groupMemberInfo.getNickName())) {
                        alias = groupMemberInfo.getNickName();
                    }
                    intentAlias.putExtra(Const.GROUP_ALIAS, alias);
                    intentAlias.putExtra(Const.TARGET_ID, targetId);
                    intentAlias.putExtra(Const.USER_NAME, groupMemberInfo.getName());
                    startActivityForResult(intentAlias, IntentRequestCode.GROUP_UPDATE_ALIAS);
                }
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before the parent closes the activity, or the caller would not
        // receive it.
        setBackResult();
        super.onBackPressed();
    }

    @Override
    public void onBackClick() {
        setBackResult();
        super.onBackClick();
    }

    /**
     * Builds a result only when something changed. A rename sends both TITLE and MEMBER_COUNT, and
     * a membership change alone sends only MEMBER_COUNT. When nothing changed, no result is set
     * here.
     */
    private void setBackResult() {
        Intent intent = null;
        if (chatTitleChanged) {
            intent = new Intent();
            intent.putExtra(Const.TITLE, groupName);
            intent.putExtra(Const.MEMBER_COUNT, memberCount);
        }
        if (memberCountChanged) {
            if (intent == null) {
                intent = new Intent();
            }
            intent.putExtra(Const.MEMBER_COUNT, memberCount);
        }
        if (intent != null) {
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Applies group updates for this conversation only: the name, the portrait (when non-empty),
     * the manager rights, the member row and the visibility of the management entry. The row is
     * cleared and setGroupManager runs before the rebuild, so the new manager is sorted first.
     */
    public void onEventMainThread(Event.GroupInfoUpdateEvent event) {
        GroupInfo groupInfo = event.getGroupInfo();
        if (targetId.equals(groupInfo.getId())) {
            groupName = groupInfo.getName();
            userNameTextView.setText(groupName);
            livGroupName.setDetail(groupName);

            if (!TextUtils.isEmpty(groupInfo.getPortraitUrl())) {
                updatePortrait(Uri.parse(groupInfo.getPortraitUrl()));
            }

            groupMemberContainer.removeAllViews();
            setGroupManager(groupInfo);
            initGroupMemberContainer();

            if (groupInfo.getManagerId().equals(IMTask.IMKitApi.getCurrentUserId())
                    && groupInfo.getType() == GroupInfo.GroupType.CUSTOM) {
                layoutGroupManage.setVisibility(View.VISIBLE);
                layoutGroupManage.setOnClickListener(GroupChatDetailActivity.this);
            } else {
                layoutGroupManage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Closes this screen whenever the app asks to go back to the conversation list.
     */
    public void onEventMainThread(Event.BackToConversationListEvent event) {
        finish();
    }

    public void onEventMainThread(Event.StaffInfoUpdateEvent event) {
        StaffInfo staffInfo = event.getStaffInfo();

        // Scans the row from the end and updates only the first avatar whose tag equals the staff
        // member's id, using a generated avatar when the new portrait URL is empty.
        for (int i = groupMemberContainer.getChildCount() - 1; i >= 0; i--) {
            View v = groupMemberContainer.getChildAt(i);
            if (v.getTag() != null && v.getTag().equals(staffInfo.getUserId())) {
                AsyncImageView imgView = (AsyncImageView) v;
                if (TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
                    imgView.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rc_default_portrait);
                } else {
                    imgView.setAvatar(Uri.parse(staffInfo.getPortraitUrl()));
                }
                break;
            }
        }
    }

    /**
     * Deletes any cached local portrait for this group and generates a new one; the result is
     * shown through updatePortrait once it is ready.
     */
    private void generatePortrait() {
        PortraitUtils.deleteGroupPortrait(targetId);
        GroupTask.getInstance().generateAndRefreshGroupPortrait(targetId, new SimpleResultCallback<Uri>() {
            @Override
            public void onSuccessOnUiThread(Uri uri) {
                updatePortrait(uri);
            }
        });
    }


}
