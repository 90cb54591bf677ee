/*
 * Runs one chat screen. It reads the conversation type and target id from the launching intent's
 * URI and finds the ChatFragment that shows the messages. It then fills a custom action bar with a
 * title, a subtitle, an options button and a call button. Group chats load group info for the
 * member count, a company or department subtitle, and a mask that blocks input when the user is
 * muted, removed or the group is dismissed. Private chats subscribe to the peer's per-platform
 * login status and re-subscribe on a timer. EventBus handlers keep everything current; listeners
 * set in onResume are cleared in onPause.
 */
package cn.quataren.npc.rce.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.IntentRequestCode;
import cn.quataren.npc.rce.call.CallOpeningActivity;
import cn.quataren.npc.rce.call.conference.ConferenceCallSelectMemberActivity;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.quataren.npc.rce.ui.utils.Utils;
import cn.quataren.npc.ui.activity.MainActivity;
import cn.quataren.npc.widget.rce.PromptDialog;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.PresenceTask;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.conference.ConferenceCallClient;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.PresenceInfo;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.IAM;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.RongCallKit;
import io.rong.callkit.VideoPlugin;
import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.actions.OnMoreActionStateListener;
import io.rong.imkit.mention.IMentionedInputListener;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.widget.DebouncedOnClickListener;
import io.rong.imkit.widget.SpannableTextView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.push.RongPushClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnClickListener so the back button and the debounced action bar buttons share one
 * onClick switch keyed by view id.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message list fragment, taken from the fragment manager in initChat; it stays null when none
     * is found, which the null checks in initChat and onKeyDown guard against.
     */
    private ChatFragment chatFragment;
    private ImageButton actionBarOptions;
    private ImageButton actionBarCall;
    private SpannableTextView actionBarTitle;
    private TextView actionBarSubTitle;
    private String targetId;
    /**
     * Plain conversation name for the title bar; group code appends "(count)" to it, and the
     * typing indicator falls back to it when typing stops.
     */
    private String title;
    private Conversation.ConversationType conversationType;
    /**
     * Set from the local staff record in setActionBarVisibility for private chats only; it stays
     * null otherwise, which the ROBOT checks treat as a non-robot peer.
     */
    private UserType userType;

    // 记录单聊用户的登录状态，存放格式为<平台,login status>,实时显示最新的登录状态
    private HashMap<String, LoginStatus> loginStatusCache;

    /**
     * True once isMemberInGroup confirms the current user belongs to the group; it gates the async
     * re-check when the more-action panel closes.
     */
    private boolean isInGroup;

    private EditText editText;
    private StaffInfo staffInfo;
    /**
     * Staff name before any alias, kept so that clearing an alias in the AliasChangedEvent handler
     * can restore it.
     */
    private String originalName;

    /**
     * Overlay over the input area, shown when the user may not send: muted, no longer a member, or
     * the group dismissed.
     */
    private TextView maskView;
    private View actionBarView;
    /**
     * Cleared for robots, application users and the file transfer robot, so later presence updates
     * do not show the subtitle again.
     */
    private boolean actionBarSubTitleVisibility = true;

    /**
     * Latest scheduled re-subscription, kept so unSubscribeLoginStatus can remove the pending post
     * from the UI handler.
     */
    private Runnable reSubscribe;

    /**
     * Record whether each button was visible when the more-action panel opened, so closing it
     * restores only the buttons that were visible before.
     */
    private boolean optionsHiddenByPanel;
    private boolean callHiddenByPanel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Dropping the saved fragment state under the support library's key stops super.onCreate
        // from restoring old fragment instances; the chat fragment is then located again in
        // initChat.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        // Setup is skipped when the activity is already finishing after super.onCreate, so no
        // views, subscriptions or push statistics are touched.
        if (!this.isFinishing()) {
            initChat();
            if (getIntent() != null)
                uploadPushEvent(getIntent()); // 统计推送通知栏点击
        }
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        // Inflates the chat action bar and keeps its views. initChat and its callbacks write to
        // these fields straight away, so they are expected to be set by the time initChat runs.
        actionBarView = actionBar.setActionBar(R.layout.rce_actionbar_chat);
        actionBarTitle = (SpannableTextView) actionBarView.findViewById(R.id.tv_chat_title);
        actionBarSubTitle = (TextView) actionBarView.findViewById(R.id.tv_chat_sub_title);
        actionBarOptions = (ImageButton) actionBarView.findViewById(R.id.imgbtn_chat_option);
        actionBarCall = (ImageButton) actionBarView.findViewById(R.id.imgBtn_actionbar_conference_call);
        // Options and call go through a debounced listener so a quick double tap does not open two
        // screens; the back button uses this activity directly.
        DebouncedOnClickListener debouncedOnClickListener = new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ChatActivity.this.onClick(v);
            }
        };
        actionBarOptions.setOnClickListener(debouncedOnClickListener);
        actionBarCall.setOnClickListener(debouncedOnClickListener);
        actionBarView.findViewById(R.id.imgbtn_chat_back).setOnClickListener(this);
    }

    /**
     * 华为推送统计的通知栏点击量。
     */
    private void uploadPushEvent(Intent intent) {
        // Only URIs with scheme "rong" and query isFromPush=true count as a notification click.
        // Each getter is checked for null first, so other intents fall through quietly.
        if (intent.getData() != null && intent.getData().getScheme() != null
                && intent.getData().getScheme().equals("rong")
                && intent.getData().getQueryParameter("isFromPush") != null
                && intent.getData().getQueryParameter("isFromPush").equals("true")) {
            RongPushClient.recordHWNotificationEvent(intent);
        }
    }

    private void initChat() {
        // The content view is set before the EventBus registration and the view lookups; the
        // matching unregister happens in onDestroy.
        setContentView(R.layout.rce_activity_chat);
        EventBus.getDefault().register(this);

        maskView = (TextView) findViewById(R.id.maskView);

        Intent intent = getIntent();

        // The URI's last path segment names the conversation type: "group", upper-cased with
        // Locale.US, becomes GROUP. A segment that matches no enum constant makes valueOf throw
        // IllegalArgumentException.
        conversationType = Conversation.ConversationType.valueOf(intent.getData()
                .getLastPathSegment().toUpperCase(Locale.US));
        // Every lookup below uses this target id; a missing query parameter leaves it null.
        targetId = intent.getData().getQueryParameter(Const.TARGET_ID);

        // The title is set early, so the title bar shows the intent's name before any async group
        // or staff data arrives.
        updateTitle();

        loginStatusCache = new HashMap<>();

        // Finds the ChatFragment among the attached fragments and hooks its more-action panel, so
        // the action bar buttons hide while the panel is open.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment :
                fragments) {
            if (fragment != null) {
                if (fragment instanceof ChatFragment) {
                    chatFragment = (ChatFragment) fragment;
                    chatFragment.setMoreActionStateListener(new OnMoreActionStateListener() {
                        @Override
                        public void onShownMoreActionLayout() {
                            // Robot peers are skipped here and in the hide handler below, so their
                            // buttons keep whatever state setActionBarVisibility gave them.
                            if (UserType.ROBOT != userType) {
                                optionsHiddenByPanel = actionBarOptions.getVisibility() == View.VISIBLE;
                                callHiddenByPanel = actionBarCall.getVisibility() == View.VISIBLE;
                                actionBarOptions.setVisibility(View.GONE);
                                actionBarCall.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onHiddenMoreActionLayout() {
                            if (UserType.ROBOT != userType) {
                                // The call button comes back only when staff conference calls are
                                // enabled and it was visible when the panel opened.
                                if (FeatureConfigManager.getInstance().conferenceCallEnableAsStaff() && callHiddenByPanel) {
                                    actionBarView.setVisibility(View.VISIBLE);
                                    actionBarCall.setVisibility(View.VISIBLE);
                                }

                                if (optionsHiddenByPanel) {
                                    actionBarOptions.setVisibility(View.VISIBLE);
                                }
                                // For a group the options button is re-checked against fresh group
                                // info. Once the user is confirmed not muted, call visibility is
                                // recomputed; when muted, the callback does nothing.
                                if (isInGroup && optionsHiddenByPanel) {
                                    GroupTask.getInstance().getGroupInfo(targetId, new SimpleResultCallback<GroupInfo>() {
                                        @Override
                                        public void onSuccessOnUiThread(GroupInfo data) {
                                            if (!shouldShowMaskView(data)) {
                                                actionBarOptions.setVisibility(View.VISIBLE);
                                                updateCallUIVisibility();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        }

        // Type-specific setup: groups load group info, private chats load staff info, and public
        // services only set the options icon.
        switch (conversationType) {
            case GROUP:
                GroupTask.getInstance().getGroupInfo(targetId, new SimpleResultCallback<GroupInfo>() {
                    @Override
                    public void onSuccessOnUiThread(GroupInfo obj) {
                        // Example: title "Sales" with 12 members becomes "Sales(12)"; the count is
                        // also handed to the fragment.
                        chatFragment.setMemberCount(obj.getMemberCnt());
                        String titleInfo = title + "(" + obj.getMemberCnt() + ")";
                        actionBarTitle.setText(titleInfo);
                        // The subtitle is limited to one line ending in an ellipsis.
                        actionBarSubTitle.setSingleLine();
                        actionBarSubTitle.setEllipsize(TextUtils.TruncateAt.END);
                        // Company-wide groups read the company from the local database by
                        // organization id. The full name is preferred, then the short name; when
                        // neither exists the subtitle stays as it was.
                        if (obj.getType().equals(GroupInfo.GroupType.ALL) || obj.getType().equals(GroupInfo.GroupType.COMPANY)) {
                            CompanyInfo companyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(obj.getOrganizationId());
                            if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getFullName())) {
                                actionBarSubTitle.setText(companyInfo.getFullName());
                                actionBarSubTitle.setVisibility(View.VISIBLE);
                            } else if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getName())) {
                                actionBarSubTitle.setText(companyInfo.getName());
                                actionBarSubTitle.setVisibility(View.VISIBLE);
                            }
                        } else if (obj.getType() == GroupInfo.GroupType.DEPARTMENT) {
                            // Department groups fetch the chief path asynchronously and take the
                            // company from the first entry's id. An empty path hides the subtitle,
                            // while a found path shows it even when the company record is missing.
                            OrganizationTask.getInstance().getOrganizationChiefPath(obj.getDepartId(), OrganizationType.DEPARTMENT, new SimpleResultCallback<List<OrganizationPathInfo>>() {
                                @Override
                                public void onSuccessOnUiThread(List<OrganizationPathInfo> data) {
                                    if (data != null && data.size() > 0) {
                                        CompanyInfo companyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(data.get(0).getId());
                                        if (companyInfo != null) {
                                            if (!TextUtils.isEmpty(companyInfo.getFullName())) {
                                                actionBarSubTitle.setText(companyInfo.getFullName());
                                            } else if (!TextUtils.isEmpty(companyInfo.getName())) {
                                                actionBarSubTitle.setText(companyInfo.getName());
                                            }
                                        }

                                        actionBarSubTitle.setVisibility(View.VISIBLE);
                                    } else {
                                        actionBarSubTitle.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } else {
                            actionBarSubTitle.setVisibility(View.GONE);
                        }
                        // Muted users get the mask, lose the call button and have their draft
                        // cleared; otherwise call visibility is recomputed.
                        if (shouldShowMaskView(obj)) {
                            maskView.setVisibility(View.VISIBLE);
                            actionBarCall.setVisibility(View.GONE);
                            clearEditText();
                        } else {
                            maskView.setVisibility(View.GONE);
                            updateCallUIVisibility();
                        }

                        if (obj != null) {
                            // A dismissed group blocks input with an empty mask and hides both
                            // buttons, overriding the mute result above.
                            if (obj.getGroupStatus().equals(GroupTask.GroupStatus.DISMISS)) {
                                RceLog.d(TAG, "groupStatus dismiss");
                                actionBarOptions.setVisibility(View.GONE);
                                actionBarCall.setVisibility(View.GONE);
                                maskView.setVisibility(View.VISIBLE);
                                maskView.setText("");
                                clearEditText();
                            } else if (obj.getGroupStatus().equals(GroupTask.GroupStatus.NORMAL)) {
                                RceLog.d(TAG, "groupStatus normal");
                                actionBarOptions.setImageDrawable(getResources().getDrawable(R.drawable.rce_selector_option_group_chat));
                            }
                        }

                        // Membership is checked separately. A false result hides both buttons,
                        // shows an empty mask and clears the draft, even for a normal group.
                        GroupTask.getInstance().isMemberInGroup(targetId, IMTask.IMLibApi.getCurrentUserId(), new BooleanResultCallback() {
                            @Override
                            public void onTrueOnUiThread() {
                                RceLog.d(TAG, "isMemberInGroup true");
                                isInGroup = true;
                                actionBarOptions.setImageDrawable(getResources().getDrawable(R.drawable.rce_selector_option_group_chat));
                            }

                            @Override
                            public void onFalseOnUiThread(RceErrorCode result) {
                                RceLog.d(TAG, "isMemberInGroup false");
                                isInGroup = false;
                                actionBarOptions.setVisibility(View.GONE);
                                actionBarCall.setVisibility(View.GONE);
                                maskView.setVisibility(View.VISIBLE);
                                maskView.setText("");
                                clearEditText();
                            }
                        });
                    }

                });

                break;
            case PRIVATE:
                // getStaffInfo takes two callbacks. The first stores the record, hides the call
                // button when IAM.granted refuses the target, keeps the original name, and
                // refreshes the cached user only when a portrait URL exists.
                UserTask.getInstance().getStaffInfo(targetId, new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo obj) {
                        staffInfo = obj;
                        if (!IAM.granted(targetId, staffInfo.isExecutive())) {
                            actionBarCall.setVisibility(View.GONE);
                        }
                        originalName = staffInfo.getName();
                        if (!TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
                            refreshUserInfoCache(staffInfo);
                        }
                    }
                }, new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo obj) {
                        if (staffInfo == null || Utils.isUserInfoChanged(staffInfo, obj)) {
                            staffInfo = obj;
                            refreshUserInfoCache(staffInfo);
                        }
                    }
                });

            // PRIVATE has no break, so private chats also reach this case and get the plain chat
            // options icon.
            case APP_PUBLIC_SERVICE:
            case PUBLIC_SERVICE:
                actionBarOptions.setImageDrawable(getResources().getDrawable(R.drawable.rce_selector_option_chat));
                break;
            default:
                RceLog.e(TAG, "conversation type error");
                break;
        }

        // Runs after the switch. It also sets userType, which subscribeLoginStatus reads next, so
        // these two calls must stay in this order.
        setActionBarVisibility();

        subscribeLoginStatus();

        // The byte-length filter is installed on the fragment's input box. clearEditText also
        // relies on editText, so without a fragment both do nothing.
        if (chatFragment != null) {
            editText = chatFragment.getInputEditText();
            editText.setFilters(new InputFilter[]{inputFilter});
        }

    }

    /**
     * Takes the title from the URI query. When it is empty, only public services fill the title
     * bar, with a name fetched asynchronously, and the title field itself stays empty.
     */
    private void updateTitle() {
        title = getIntent().getData().getQueryParameter(Const.TITLE);
        if (TextUtils.isEmpty(title)) {
            if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)
                    || conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
                PublicServiceTask.getInstance().getPublicServiceInfo(targetId, new SimpleResultCallback<PublicServiceInfo>() {
                    @Override
                    public void onSuccessOnUiThread(PublicServiceInfo info) {
                        if (info != null) {
                            actionBarTitle.setText(info.getName());
                        }

                    }
                });
            }
        } else {
            actionBarTitle.setText(title);
        }
    }

    /**
     * Applies type- and peer-based visibility rules. Call visibility goes first; the private-chat
     * rules below can then hide more.
     */
    private void setActionBarVisibility() {
        updateCallUIVisibility();

        if (conversationType == Conversation.ConversationType.PRIVATE) {
            // The local database record decides the user type. When no record exists, userType
            // stays null and the peer is treated as a normal user.
            StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(targetId);
            if (staffInfo != null) {
                userType = staffInfo.getUserType();
                if (UserType.ROBOT == userType || UserType.APPLICATION == userType) {
                    // Robots and application users other than the file transfer robot lose the
                    // subtitle, the options and call buttons, and the input extension.
                    if (!targetId.equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                        actionBarSubTitleVisibility = false;
                        actionBarSubTitle.setVisibility(View.GONE);
                        actionBarOptions.setVisibility(View.GONE);
                        actionBarCall.setVisibility(View.GONE);
                        chatFragment.hideExtension();
                    }
                }
            }

            // The file transfer robot keeps its options and input but drops the subtitle, the call
            // button and the audio and video plugins, and gets the default location plugin.
            if (targetId.equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                actionBarSubTitleVisibility = false;
                actionBarCall.setVisibility(View.GONE);
                actionBarSubTitle.setVisibility(View.GONE);
                chatFragment.removePlugins(AudioPlugin.class, VideoPlugin.class);
                chatFragment.addDefaultLocationPlugin();
            }

            boolean rcu = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_REMOTE_CONTROL);

            if (!rcu) {
            }
        }
    }

    /**
     * Only ever hides the call button; code that needs it shown sets VISIBLE itself.
     */
    private void updateCallUIVisibility() {
        // Public services never show the call button. Otherwise the current user's own staff
        // record decides: staff need the staff conference feature and anyone else the visitor
        // feature. Nothing changes when that record is not cached.
        if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)
                || conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
            actionBarCall.setVisibility(View.GONE);
        } else {
            if (CacheTask.getInstance().getMyStaffInfo() != null) {
                if (CacheTask.getInstance().getMyStaffInfo().getUserType().equals(UserType.STAFF)) {
                    if (!FeatureConfigManager.getInstance().conferenceCallEnableAsStaff()) {
                        actionBarCall.setVisibility(View.GONE);
                    }
                } else {
                    if (!FeatureConfigManager.getInstance().conferenceCallEnableAsVisitor()) {
                        actionBarCall.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Decides whether the current user is muted in a group. The group manager is never masked.
     * Anyone else is masked when the group-wide mute is on and they are not whitelisted, or when
     * they are blacklisted, because && binds tighter than ||.
     */
    private boolean shouldShowMaskView(GroupInfo data) {
        GroupTask.GroupMuteStatus groupMuteStatus = data.getGroupMuteStatus();
        List<GroupMemberInfo> memberList = data.getMembers();
        GroupTask.GroupMemberMuteStatus memberStatus = GroupTask.GroupMemberMuteStatus.NORMAL;
        String mId = IMTask.IMKitApi.getCurrentUserId();
        // A null member list leaves the status NORMAL; if the id appears more than once, the last
        // match wins.
        if (memberList != null) {
            for (int i = 0; i < memberList.size(); i++) {
                if (mId.equals(memberList.get(i).getMemberId())) {
                    memberStatus = memberList.get(i).getMemberMuteStatus();
                }
            }
        }
        // Example: mute on and user NORMAL gives true; mute on and user MUTE_WHITELIST gives
        // false; mute off and user MUTE_BLACKLIST gives true.
        if (!data.getManagerId().equals(mId)) {
            if (groupMuteStatus == GroupTask.GroupMuteStatus.MUTE_ON && memberStatus != GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST
                    || memberStatus == GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtn_actionbar_conference_call:

                // Only one conference call may run at a time; an active one shows a toast instead
                // of starting another.
                if (ConferenceCallClient.getInstance().isConferenceCallActive()) {
                    Toast.makeText(this, R.string.rce_conference_call_active, Toast.LENGTH_SHORT).show();
                } else {
                    // Groups open the member picker with the group id. Private chats go straight
                    // to the call screen with the peer as the only member. Other conversation
                    // types do nothing.
                    if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                        Intent intentCall = new Intent(this, ConferenceCallSelectMemberActivity.class);
                        intentCall.putExtra(Const.GROUP_ID, targetId);
                        intentCall.putExtra(Const.FROM_WHERE, Const.FROM_CONVERSATION);
                        startActivity(intentCall);
                    } else if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                        ArrayList<String> members = new ArrayList<>();
                        members.add(targetId);
                        Intent intent = new Intent(this, CallOpeningActivity.class);
                        intent.putExtra(Const.FROM_WHERE, Const.FROM_CONVERSATION);
                        intent.putStringArrayListExtra(Const.ADD_MEMBERS, members);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.imgbtn_chat_back:
                // A chat opened from a push notification returns to the main screen instead of
                // just finishing.
                if (isPush) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    // While location sharing runs, back asks for confirmation instead of leaving.
                    if (!chatFragment.isLocationSharing()) {
                        finish();
                        needToConversationList();
                    } else {
                        chatFragment.showQuitLocationSharingDialog(this);
                    }
                }
                break;

            case R.id.imgbtn_chat_option:
                // The details screen is started for CHAT_GROUP_QUIT, so onActivityResult can
                // update the title and count or close the chat.
                Intent detailIntent = getChatDetailIntent();
                detailIntent.putExtra(Const.CONVERSATION_TYPE, conversationType.getValue());
                detailIntent.putExtra(Const.TARGET_ID, targetId);
                detailIntent.putExtra(Const.NAME, title);
                // 会话详情
                startActivityForResult(detailIntent, IntentRequestCode.CHAT_GROUP_QUIT);
                break;

        }

    }

    private Intent getChatDetailIntent() {
        // Picks the details screen by type: groups get the group details and every other
        // non-public-service type gets the private details. Public services get an intent with no
        // target class.
        Intent detailIntent = new Intent();
        switch (conversationType) {
            case APP_PUBLIC_SERVICE:
            case PUBLIC_SERVICE:
                // no detail activity class is set for public services
                break;
            case GROUP:
                detailIntent.setClass(this, GroupChatDetailActivity.class);
                break;
            default:
                detailIntent.setClass(this, PrivateChatDetailActivity.class);
                break;
        }

        return detailIntent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes: 32 = video call member picker, CHAT_GROUP_QUIT = chat details,
        // SELECT_CONTACT = @-member picker. A FORWARD_SUCCESS result resets the more-action panel
        // whatever the request code was.
        if (resultCode == RESULT_OK) {

            // 32: 多人视频通话选人
            if (requestCode == 32) {
                // A bad extra is caught and logged; users then stays null and no call starts.
                // Otherwise each picked staff member contributes its user id to a video
                // multi-call.
                ArrayList<StaffInfo> users = null;
                try {
                    users = data.getParcelableArrayListExtra("selectedContacts");
                } catch (Exception ex) {
                    RceLog.d(TAG, "security audit－invalid data may cause a denial of service");
                }
                ArrayList<String> userIds = new ArrayList<>();
                if (users != null) {
                    for (StaffInfo user : users) {
                        userIds.add(user.getUserId());
                    }
                    RongCallKit.startMultiCall(this, userIds, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                }
            }
            // An OK result with data may carry a new title and a member count, where -1 means
            // absent. Title "Sales" with count 9 gives "Sales(9)"; no count gives "Sales". An OK
            // result without data finishes the chat.
            if (requestCode == IntentRequestCode.CHAT_GROUP_QUIT) {
                if (data != null) {
                    String title = data.getStringExtra(Const.TITLE);
                    if (!TextUtils.isEmpty(title)) {
                        this.title = title;
                    }

                    int memberCount = data.getIntExtra(Const.MEMBER_COUNT, -1);
                    if (memberCount != -1) {
                        chatFragment.setMemberCount(memberCount);
                    }
                    String titleInfo = memberCount != -1 ? this.title + "(" + memberCount + ")" : this.title;
                    actionBarTitle.setText(titleInfo);
                } else {
                    finish();
                }

            } else if (requestCode == IntentRequestCode.SELECT_CONTACT) {

                //获取结果
                boolean isAll = data.getBooleanExtra(Const.ALL_MEMBER, false);
                if (isAll) {
                    //@所有人
                    UserInfo info = new UserInfo("ALL", getString(R.string.rce_mention_all_member), Uri.parse(""));
                    RongMentionManager.getInstance().mentionMember(info);
                } else {
                    // @指定人
                    UserInfo userInfo = null;
                    try {
                        userInfo = data.getParcelableExtra(Const.USER_INFO);
                        RongMentionManager.getInstance().mentionMember(userInfo);
                    } catch (Exception ex) {
                        RceLog.d(TAG, "security audit－invalid data may cause a denial of service");
                    }
                }
            } else {
                // Any other OK request code is passed to BaseActivity.
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else if (resultCode == IntentRequestCode.FORWARD_SUCCESS) {
            // This result code resets the fragment's more-action panel, whatever the request was.
            chatFragment.resetMoreActionState();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and cleared in onPause, so only the chat in front reacts. When
        // the mention manager asks for a member, the picker opens for this target, its result
        // arrives as SELECT_CONTACT, and true is returned.
        RongMentionManager.getInstance().setMentionedInputListener(new IMentionedInputListener() {
            @Override
            public boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId) {
                Intent in = new Intent(ChatActivity.this, ChatMentionActivity.class);
                in.putExtra(Const.TARGET_ID, targetId);
                // 选择@成员
                startActivityForResult(in, IntentRequestCode.SELECT_CONTACT);
                return true;
            }
        });

        RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
            @Override
            public void onTypingStatusChanged(Conversation.ConversationType type, final String targetId, final Collection<TypingStatus> typingStatusSet) {
                // Only typing events for this exact conversation are handled; the title change is
                // posted to the UI handler so the view is touched on that thread.
                if (type.equals(conversationType) && targetId.equals(ChatActivity.this.targetId)) {
                    TaskManager.getInstance().getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first status in the set is read. "RC:TxtMsg" shows the
                            // typing text, "RC:VcMsg" the speaking text, and any other type shows
                            // an empty title. An empty set restores the saved title.
                            if (typingStatusSet.size() > 0) {
                                String typeMsg = "";
                                String inputHint = "";
                                Iterator it = typingStatusSet.iterator();
                                if (it.hasNext()) {
                                    typeMsg = ((TypingStatus) it.next()).getTypingContentType();
                                }
                                if (typeMsg.equals("RC:TxtMsg")) {
                                    inputHint = getString(R.string.rce_typing);
                                } else if (typeMsg.equals("RC:VcMsg")) {
                                    inputHint = getString(R.string.rce_speaking);
                                }

                                SpannableString spanString = new SpannableString(inputHint);
                                // The hint is drawn at 34 pixels across its whole length.
                                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(34);
                                spanString.setSpan(ass, 0, inputHint.length(), 18);
                                actionBarTitle.setText(spanString);
                            } else {
                                actionBarTitle.setText(title);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clears both listeners set in onResume, so a paused chat no longer opens pickers or
        // changes its title.
        RongMentionManager.getInstance().setMentionedInputListener(null);
        RongIMClient.setTypingStatusListener(null);
    }

    protected void onDestroy() {
        // Stops the presence subscription and its pending timer, then drops the EventBus
        // registration made in initChat.
        unSubscribeLoginStatus();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when this method handled back itself, by opening the main screen or by
        // showing the location sharing dialog; finishing a normal chat still returns false.
        boolean result = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // The fragment gets the key first; if it consumes back, nothing else happens here.
                if (chatFragment != null && !chatFragment.onBackPressed()) {
                    if (isPush) {
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                        result = true;
                    } else {
                        if (!chatFragment.isLocationSharing()) {
                            finish();
                            needToConversationList();
                        } else {
                            chatFragment.showQuitLocationSharingDialog(this);
                            result = true;
                        }
                    }
                }
                break;
        }

        return result;
    }

    /**
     * 非公众号会话时通知返回会话列表
     */
    private void needToConversationList() {
        // Public service chats do not post the back-to-list event; all other types post it after
        // finishing.
        if (!conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                && !conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            RongContext.getInstance().getEventBus().post(new Event.BackToConversationListEvent());
        }
    }

    /**
     * 登录状态变更消息
     */
    public void onEventMainThread(final PresenceNotificationMessage message) {
        // Updates for other users are ignored. Each update replaces that platform's entry, then
        // the best status across platforms is shown, unless the subtitle has been turned off for
        // this chat.
        if (message.getTargetId().equals(targetId)) {
            LoginStatus loginStatus = new LoginStatus(
                    message.getTitle(),
                    LoginStatus.LOGIN_STATUS.fromString(message.getValue()),
                    message.getUpdateDt()
            );

            loginStatusCache.put(loginStatus.getPlatform(), loginStatus);
            loginStatus = filterLoginState(loginStatusCache);
            if (actionBarSubTitleVisibility) {
                actionBarSubTitle.setVisibility(View.VISIBLE);
                actionBarSubTitle.setText(getDisplayTitle(loginStatus));
            }
        }
    }

    private void unSubscribeLoginStatus() {
        // Mirrors subscribeLoginStatus: only private non-robot chats were subscribed. Any
        // scheduled re-subscription is removed so it cannot run after destroy.
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            if (userType != UserType.ROBOT) {
                PresenceTask.getInstance().unsubscribeLoginStatus(targetId);
                if (reSubscribe != null) {
                    TaskManager.getInstance().getUiHandler().removeCallbacks(reSubscribe);
                }
            }
        }
    }

    /**
     * 订阅用户的在线状态，并按服务器返回的有效期定时重新订阅
     */
    private void subscribeLoginStatus() {
        // Only private chats with a non-robot peer subscribe, and the subtitle is updated only
        // while the activity is not finishing.
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            if (userType != UserType.ROBOT) {
                PresenceTask.getInstance().subscribeLoginStatus(targetId, new SimpleResultCallback<PresenceInfo>() {
                    @Override
                    public void onSuccessOnUiThread(PresenceInfo data) {
                        if (!isFinishing()) {
                            // The file transfer robot never shows presence, even though it is
                            // subscribed.
                            if (targetId.equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                                actionBarSubTitleVisibility = false;
                                actionBarSubTitle.setVisibility(View.GONE);
                            }
                            if (data != null) {
                                // Each returned entry updates the per-platform cache keyed by its
                                // title, then filterLoginState picks what to show. An empty or
                                // missing list shows offline without touching the cache.
                                List<PresenceInfo.DatasEntity> datas = data.getDatas();
                                if (datas != null && datas.size() > 0) {
                                    for (PresenceInfo.DatasEntity entity : datas) {
                                        LoginStatus loginStatus = new LoginStatus(
                                                entity.getTitle(),
                                                LoginStatus.LOGIN_STATUS.fromString(entity.getValue()),
                                                entity.getUpdateDt()
                                        );
                                        loginStatusCache.put(entity.getTitle(), loginStatus);
                                    }

                                    final LoginStatus result = filterLoginState(loginStatusCache);
                                    if (result != null) {
                                        if (actionBarSubTitleVisibility) {
                                            actionBarSubTitle.setVisibility(View.VISIBLE);
                                            actionBarSubTitle.setText(getDisplayTitle(result));
                                        }
                                    }
                                } else {
                                    LoginStatus result = new LoginStatus("", LoginStatus.LOGIN_STATUS.offline, 0);
                                    if (actionBarSubTitleVisibility) {
                                        actionBarSubTitle.setVisibility(View.VISIBLE);
                                        actionBarSubTitle.setText(getDisplayTitle(result));
                                    }
                                }

                                // A positive duration schedules the next subscription that many
                                // seconds later: 300 becomes a 300000 ms delay. Each success
                                // replaces reSubscribe, so only the newest pending run is tracked.
                                long duration = data.getDuration();
                                if (duration > 0) {
                                    reSubscribe = new Runnable() {
                                        @Override
                                        public void run() {
                                            subscribeLoginStatus();
                                        }
                                    };

                                    TaskManager.getInstance().getUiHandler().
                                            postDelayed(reSubscribe, duration * 1000);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 忽略离线设备，取updateDt最大的状态；全部离线时返回离线状态
     */
    private LoginStatus filterLoginState(HashMap<String, LoginStatus> loginStatusCache) {
        // Example: mobile online at 100, desktop busy at 250 and web offline at 400 give desktop
        // busy, because offline entries are skipped and the highest updateDt wins. On equal times
        // the first one seen is kept, and that depends on HashMap iteration order.
        LoginStatus result = null;
        for (LoginStatus status : loginStatusCache.values()) {
            if (!LoginStatus.LOGIN_STATUS.offline.equals(status.getStatus())) {
                if (result != null) {
                    if (result.getUpdateDt() < status.getUpdateDt()) {
                        result = status;
                    }
                } else {
                    result = status;
                }
            }
        }

        // No non-offline entry, including an empty cache, yields an offline status with an empty
        // platform and time 0.
        if (result == null) {
            result = new LoginStatus("", LoginStatus.LOGIN_STATUS.offline, 0);
        }

        return result;
    }

    /**
     * 登录状态文字描述
     */
    private String getDisplayTitle(LoginStatus loginStatus) {
        Resources resources = getResources();
        String result = "";

        // Only the "Login_Status_Mobile" platform adds a prefix, so mobile plus online gives the
        // mobile text followed by the online text; other platforms show the status text alone.
        switch (loginStatus.getPlatform()) {
            case "Login_Status_Mobile":
                result = resources.getString(R.string.rce_login_platform_mobile);
                break;
            default:
                break;
        }

        LoginStatus.LOGIN_STATUS status = loginStatus.getStatus();

        // A null status returns null, dropping any prefix; a status outside the four cases returns
        // just the prefix.
        if (status == null) {
            result = null;
        } else {
            switch (status) {
                case online:
                    result += resources.getString(R.string.rce_login_status_online);
                    break;
                case busy:
                    result += resources.getString(R.string.rce_login_status_busy);
                    break;
                case left:
                    result += resources.getString(R.string.rce_login_status_left);
                    break;
                case offline:
                    result += resources.getString(R.string.rce_login_status_offline);
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    /**
     * Group info updates for this chat refresh the title, count, membership, dismiss state and
     * mute mask. Unlike the first load, a muted user here also sees the muting text on the mask.
     */
    public void onEventMainThread(Event.GroupInfoUpdateEvent event) {
        final GroupInfo groupInfo = event.getGroupInfo();
        if (targetId.equals(groupInfo.getId())) {
            this.title = groupInfo.getName();
            chatFragment.setMemberCount(groupInfo.getMemberCnt());
            String titleInfo = title + "(" + groupInfo.getMemberCnt() + ")";
            actionBarTitle.setText(titleInfo);
            actionBarTitle.setVisibility(View.VISIBLE);
            GroupTask.getInstance().isMemberInGroup(targetId, IMTask.IMLibApi.getCurrentUserId(), new BooleanResultCallback() {
                @Override
                public void onTrueOnUiThread() {
                    RceLog.d(TAG, "isMemberInGroup true");
                    isInGroup = true;
                    actionBarOptions.setVisibility(View.VISIBLE);
                    actionBarOptions.setImageDrawable(getResources().getDrawable(R.drawable.rce_selector_option_group_chat));
                    // Dismissal takes priority over mute: a dismissed group always shows an empty
                    // mask with both buttons hidden.
                    if (groupInfo.getGroupStatus() == GroupTask.GroupStatus.DISMISS) {
                        actionBarOptions.setVisibility(View.GONE);
                        actionBarCall.setVisibility(View.GONE);
                        maskView.setVisibility(View.VISIBLE);
                        maskView.setText("");
                        clearEditText();
                    } else {
                        if (shouldShowMaskView(groupInfo)) {
                            maskView.setVisibility(View.VISIBLE);
                            maskView.setText(getResources().getString(R.string.rce_group_mutting));
                            clearEditText();
                            actionBarCall.setVisibility(View.GONE);
                        } else {
                            maskView.setVisibility(View.GONE);
                            updateCallUIVisibility();
                        }
                    }
                }

                @Override
                public void onFalseOnUiThread(RceErrorCode result) {
                    RceLog.d(TAG, "isMemberInGroup false");
                    isInGroup = false;
                    actionBarCall.setVisibility(View.GONE);
                    actionBarOptions.setVisibility(View.GONE);
                    maskView.setVisibility(View.VISIBLE);
                    maskView.setText("");
                    clearEditText();
                }
            });
        }
    }

    public void onEventMainThread(Event.BackToConversationListEvent event) {
        // Finishes this chat when the back-to-list event arrives; the isFinishing check avoids a
        // second finish.
        if (!isFinishing()) {
            finish();
        }
    }

    public void onEventMainThread(Event.AliasChangedEvent event) {
        // In groups, the alias is applied to the member's entry in the group user cache. In other
        // chats it becomes the title, and an empty alias restores originalName.
        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            GroupUserInfo info = new GroupUserInfo(targetId, event.getUserId(), event.getAlias());
            IMTask.IMKitApi.refreshGroupUserInfoCache(info);
        } else {
            String alias = event.getAlias();
            if (!TextUtils.isEmpty(alias)) {
                title = alias;
                actionBarTitle.setText(title);
            } else {
                title = originalName;
                actionBarTitle.setText(title);
            }
        }
    }

    /**
     * Reacts to mute notifications for this group that someone else triggered; the current user's
     * own actions are skipped.
     */
    public void onEventMainThread(GroupTask.GroupMuteEvent event) {
        GroupNotifyMessage groupNotifyMessage = event.getGroupNotifyMessage();
        String userId = IMTask.IMKitApi.getCurrentUserId();
        String groupId = event.getGroupId();
        // The current user's member record is read from the local database before the group id is
        // checked.
        GroupMemberInfo groupMemberInfo = GroupTask.getInstance().getGroupMemberFromDb(groupId, userId);
        if (targetId.equals(event.getGroupId()) && !event.getGroupNotifyMessage().getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId())) {

            // Group-wide open and close look at the user's own whitelist or blacklist state; add
            // and remove act only when the user is among the target ids.
            switch (groupNotifyMessage.getActionType()) {

                case ACTION_MUTE_OPEN:
                    // 全员禁言通知：白名单中的用户不受影响，隐藏maskView；否则显示maskView
                    if (groupMemberInfo.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST) {
                        maskView.setVisibility(View.GONE);
                        updateCallUIVisibility();
                    } else {
                        maskView.setVisibility(View.VISIBLE);
                        clearEditText();
                        actionBarCall.setVisibility(View.GONE);
                    }
                    break;

                case ACTION_MUTE_CLOSE:
                    // 全员禁言解除通知：黑名单中的用户仍被禁言，显示maskView；否则隐藏maskView
                    if (groupMemberInfo.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST) {
                        maskView.setVisibility(View.VISIBLE);
                        clearEditText();
                        actionBarCall.setVisibility(View.GONE);
                    } else {
                        maskView.setVisibility(View.GONE);
                        updateCallUIVisibility();
                    }
                    break;

                case ACTION_MUTE_ADD:
                    if (groupNotifyMessage.getTargetUserIds().contains(userId)) {
                        maskView.setVisibility(View.VISIBLE);
                        clearEditText();
                        actionBarCall.setVisibility(View.GONE);
                    }
                    break;

                case ACTION_MUTE_REMOVE:
                    if (groupNotifyMessage.getTargetUserIds().contains(userId)) {
                        maskView.setVisibility(View.GONE);
                        updateCallUIVisibility();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void onEventMainThread(final Event.PublicServiceDisabledEvent event) {
        // Only a disabled app public service matching this chat prompts. The dialog cannot be
        // cancelled. Its positive button clears this conversation's messages and closes the chat;
        // the negative button does nothing.
        if (event.getTargetId().equals(targetId) && !event.getEnable() && conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
            PromptDialog promptDialog = PromptDialog.newInstance(this, getString(R.string.rce_pubic_service_disabled));
            promptDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.APP_PUBLIC_SERVICE, event.getTargetId(), null);
                    finish();
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });

            promptDialog.disableCancel();
            promptDialog.setCancelable(false);
            promptDialog.show();
        }
    }


    /**
     * The limit counts GB18030 bytes, not characters: ASCII takes one byte and common Chinese
     * characters two, so about 25000 letters or 12500 such characters fit.
     */
    private final int MAX_INPUT_LENGTH = 25000;
    private final String GB18030 = "GB18030"; //编码格式

    /**
     * Rejects an edit when the current text plus the new input exceed the limit. The whole current
     * text is counted, including any range being replaced. Pasted text over the limit is dropped
     * whole, not cut. Example: 24999 bytes present plus one Chinese character gives 25001 and is
     * dropped; a letter gives 25000 and is kept.
     */
    InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int destLens = 0;// 记录原内容长度
            int sourceLens = 0;// 将要输入内容长度
            try {
                destLens = dest.toString().getBytes(GB18030).length;// 计算原内容长度
                sourceLens = source.toString().getBytes(GB18030).length; // 将要输入内容长度
                RceLog.d("tag", "String.valueOf(destLens + sourceLens)=" + String.valueOf(destLens + sourceLens));
                if (destLens + sourceLens > MAX_INPUT_LENGTH) {
                    source = ""; // 超出最大长度时丢弃本次输入
                }
            } catch (UnsupportedEncodingException e) {
                // If the charset is unavailable, every input is dropped.
                e.printStackTrace();
                source = "";
            }
            return source;
        }

    };

    /**
     * Empties and unfocuses the input box and hides the soft keyboard; called whenever the mask
     * blocks input, so no draft is left to send.
     */
    public void clearEditText() {
        if (editText != null) {
            editText.setText("");
            editText.clearFocus();
            editText.setSelected(false);

            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }


    private void refreshUserInfoCache(StaffInfo staffInfo) {
        // The file transfer robot keeps its title and cached user as they are.
        if (!staffInfo.getUserId().equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
            String name = staffInfo.getName();
            // The alias, when set, takes precedence over the name for both the title and the
            // cached user.
            if (!TextUtils.isEmpty(staffInfo.getAlias())) {
                name = staffInfo.getAlias();
            }
            title = name;
            actionBarTitle.setText(title);
            String portraitUrl = staffInfo.getPortraitUrl();
            io.rong.imlib.model.UserInfo userInfo = new io.rong.imlib.model.UserInfo(staffInfo.getUserId(), name, null);
            // Without a portrait URL, a default avatar is generated from the real name and user
            // id, not from the alias.
            if (TextUtils.isEmpty(portraitUrl)) {
                portraitUrl = DefaultPortraitGenerate.generateDefaultAvatar(staffInfo.getName(), staffInfo.getUserId());
            }

            userInfo.setPortraitUri(Uri.parse(portraitUrl));
            // Pushes the new name and portrait into the IM kit's user cache.
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }
    }
}
