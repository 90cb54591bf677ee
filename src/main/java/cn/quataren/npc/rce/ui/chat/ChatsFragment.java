/*
 * Shows the chat conversation list by extending the library's conversation list fragment, with a
 * login-status bar and a header holding group-chat and search entries placed above the rows. init
 * must run before the list asks for headers, because it builds the list URI, registers this
 * fragment as a conversation-state and connection observer, and creates the header views that
 * onAddHeaderView inserts. When loading ends, updateConversationStatus brings each row's pinned
 * and mute state in line with the locally stored conversation records, and the unread total is
 * pushed to the registered IUnreadMessageListener. Main-thread event handlers remove conversations
 * for quit or dismissed groups, refresh aliases and nicknames, and forward login and presence
 * events to the status bar.
 */
package cn.quataren.npc.rce.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.user.UserBean;
import cn.quataren.npc.rce.contact.MyGroupActivity;
import cn.quataren.npc.rce.provider.RceChatsListAdapter;
import cn.quataren.npc.rce.searchx.SearchCenterActivity;
import cn.quataren.npc.utils.SpUtils;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.widget.rce.LoginStatusBar;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.ConversationTask;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.GroupJoinVerifyNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.model.ConversationInfo;
import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;

import io.rong.eventbus.EventBus;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面会话列表，自定义了会话列表的头部
 */
public class ChatsFragment extends ConversationListFragment implements ConversationTask.ConversationStateChangedObserver, IMTask.ConnectStateObserver, View.OnClickListener {

    /**
     * Log tag used by the reconnect branches in onClick.
     */
    private static final String TAG = ChatsFragment.class.getSimpleName();
    /**
     * Created in onResolveAdapter; almost every handler below dereferences it, so the base class
     * must have resolved the adapter before they run.
     */
    private ConversationListAdapter listAdapter;
    /**
     * Set to true the first time updateConversationStatus finds rows, after which the
     * receive-message handler stops re-running that reconciliation.
     */
    private boolean finishInitConversationList = false;
    /**
     * Holds the list's own click listener while clicks are disabled, so enableListClick can put it
     * back.
     */
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Single receiver of unread totals; it must be set through addUnreadMessageListener before any
     * count is reported, since the reporting methods call it without a null check.
     */
    private IUnreadMessageListener unreadMessageListener;
    /**
     * Found in onViewCreated and used only to switch item clicks off and on.
     */
    private ListView listView;
    /**
     * Created in init and inserted as the first list header.
     */
    private LoginStatusBar loginStatusBar;
    //自己定义的布局加载器
    private LayoutInflater inflater;
    //自己定义的listview头部view
    private View headView;
    //会话类型
    private Conversation.ConversationType[] configuredConversationTypes = new Conversation.ConversationType[]
            {Conversation.ConversationType.PRIVATE,
                    Conversation.ConversationType.GROUP,
                    Conversation.ConversationType.PUBLIC_SERVICE,
                    Conversation.ConversationType.APP_PUBLIC_SERVICE};
    /**
     * Header entries that open the group list and the search screen.
     */
    private LinearLayout ll_group_chat, ll_chat_search;
    /**
     * Cached by getListView, which reads it from the base class by reflection.
     */
    private ListView mListView;


    public void init(Context context) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .build();
        for (Conversation.ConversationType conversationType : configuredConversationTypes) {
            uri = uri.buildUpon().appendQueryParameter(conversationType.getName(), "false").build();
        }
        setUri(uri);
        // Registers for conversation state and connection callbacks; onDestroy removes both
        // registrations.
        ConversationTask.getInstance().addConversationStateChangedObserver(this);
        IMTask.getInstance().addConnectStateObserver(this);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent so it can be added later as a list header view.
        headView = inflater.inflate(R.layout.npc_rce_conversation_list_header, null);
        ll_group_chat = (LinearLayout) findViewById(headView, R.id.ll_group_chat);
        ll_chat_search = (LinearLayout) findViewById(headView, R.id.ll_chat_search);
        ll_group_chat.setOnClickListener(this);
        ll_chat_search.setOnClickListener(this);
        loginStatusBar = new LoginStatusBar(context);
    }


    /**
     * Keeps the list view so item clicks can be disabled and re-enabled.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //找到listview
        listView = view.findViewById(R.id.rc_list);
    }

    @Override
    protected List<View> onAddHeaderView() {
        // Status bar goes to index 0 and the custom header to index 1, ahead of any headers the
        // base class supplies.
        List<View> list = super.onAddHeaderView();
        try {
            //为listview设置各种头部view
            list.add(0, loginStatusBar);
            list.add(1, headView);
            mListView = getListView();
            // Clearing the empty view keeps the list and its headers visible when there are no
            // conversations. Any exception, including a failed reflective lookup, is printed and
            // the list is still returned.
            if (mListView != null) {
                mListView.setEmptyView(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        // Both entries behave the same way: while disconnected, a tap only starts a login attempt
        // and returns without opening a screen. Any status other than DISCONNECTED, connecting
        // included, opens the screen.
        switch (v.getId()) {
            case R.id.ll_chat_search:
                if (IMTask.IMLibApi.getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
                    boolean cacheValid = CacheTask.getInstance().isCacheValid();
                    int pwdSecurity = CacheTask.getInstance().getPwdSecurity();
                    RceLog.d(TAG, "onCreate : validCache = " + cacheValid);
                    //有缓存的连接方式
                    if (cacheValid && pwdSecurity != 0) {
                        RceLog.d(TAG, "loginWithCache " + pwdSecurity);
                        AuthTask.getInstance().loginWithCache();
                    } else {
                        //记住密码连接方式
                        RceLog.d(TAG, "loginWith account info ");
                        UserBean userBean = UserManager.getUserBean();
                        if (userBean != null) {
                            String pwd = SpUtils.getObject("PWD", String.class);
                            AuthTask.getInstance().login(userBean.getUserName(), pwd, LoginStatus.LOGIN_STATUS.online);
                        }
                    }
                    return;
                }
                Intent iSearch = new Intent(getActivity(), SearchCenterActivity.class);

                startActivity(iSearch);
                break;
            case R.id.ll_group_chat:
                // Same reconnect logic as the search entry.
                if (IMTask.IMLibApi.getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
                    boolean cacheValid = CacheTask.getInstance().isCacheValid();
                    int pwdSecurity = CacheTask.getInstance().getPwdSecurity();
                    RceLog.d(TAG, "onCreate : validCache = " + cacheValid);
                    //有缓存的连接方式
                    if (cacheValid && pwdSecurity != 0) {
                        RceLog.d(TAG, "loginWithCache " + pwdSecurity);
                        AuthTask.getInstance().loginWithCache();
                    } else {
                        //记住密码连接方式
                        RceLog.d(TAG, "loginWith account info ");
                        UserBean userBean = UserManager.getUserBean();
                        if (userBean != null) {
                            String pwd = SpUtils.getObject("PWD", String.class);
                            AuthTask.getInstance().login(userBean.getUserName(), pwd, LoginStatus.LOGIN_STATUS.online);
                        }
                    }
                    return;
                }
                //已经连接
                Intent intent = new Intent(getActivity(), MyGroupActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * On CONNECTED, the status bar is reloaded from the current login statuses and the
     * device-manager settings are fetched. Every status, connected or not, is then passed to the
     * status bar.
     */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            loginStatusBar.initLoginState(AuthTask.getInstance().getLoginStatuses());
            DevicesManagerTask.getInstance().getDevicesManagerStatus(new SimpleResultCallback<DevicesManagerStatusInfo>() {
                @Override
                public void onSuccessOnUiThread(DevicesManagerStatusInfo result) {
                    // Only a "multiclient" scope is read; its "mobile_notify" entry sets the
                    // shared notification flag, and Boolean.parseBoolean turns any value other
                    // than a case-insensitive "true" into false.
                    if (result.getScope().equals("multiclient")) {
                        if (result.getData().size() > 0) {
                            for (DevicesManagerStatusInfo.DataBean data : result.getData()) {
                                if (data.getName().equals("mobile_notify")) {
                                    DevicesManagerTask.isNotification = Boolean.parseBoolean(data.getValue());
                                }
                            }
                        }
                    }
                }
            });
        }
        //判断loginStatusBar不为null，更新连接状态
        if (loginStatusBar != null) {
            loginStatusBar.onConnectStatusChanged(status);
        }
    }

    /**
     * Any change to stored conversation state reconciles the visible rows again.
     */
    @Override
    public void onChanged(List<ConversationInfo> conversationInfos) {
        updateConversationStatus();
    }

    /**
     * Returns the field itself, not a copy.
     */
    public Conversation.ConversationType[] getConversationTypes() {
        return configuredConversationTypes;
    }

    //判断取消验证消息
    @Override
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        if (event.getMessage().getContent() instanceof GroupJoinVerifyNotifyMessage) {
            if (listAdapter.findPosition(Conversation.ConversationType.PRIVATE, event.getMessage().getTargetId()) == -1) {
                GroupJoinVerifyNotifyMessage content = ((GroupJoinVerifyNotifyMessage) event.getMessage().getContent());
                if (content.getLastReceiverInfo() == null || TextUtils.isEmpty(content.getLastReceiverInfo().getGroupId())) {
                    IMTask.IMKitApi.removeConversation(Conversation.ConversationType.PRIVATE, event.getMessage().getTargetId(), null);
                    return;
                }
            }
        }

        super.onEventMainThread(event);
        //处理成员退出和群解散
        if (event.getMessage().getContent() instanceof GroupMemberChangedNotifyMessage) {
            GroupMemberChangedNotifyMessage msg = (GroupMemberChangedNotifyMessage) event.getMessage().getContent();
            List<String> targetIds = msg.getTargetUserIds();
            boolean isMySelf = targetIds.contains(IMTask.IMKitApi.getCurrentUserId());
            if (msg.getActionType().equals(GroupMemberChangedNotifyMessage.GroupActionType.ACTION_QUIT) && isMySelf) {
                IMTask.IMKitApi.removeConversation(Conversation.ConversationType.GROUP, msg.getGroupId(), null);
            }
        } else if (event.getMessage().getContent() instanceof GroupNotifyMessage) {
            GroupNotifyMessage groupNotifyMessage = ((GroupNotifyMessage) event.getMessage().getContent());
            // A dismissed group is removed for any non-custom group type; for a custom group, only
            // when the current user is the operator.
            if (groupNotifyMessage.getActionType().equals(GroupNotifyMessage.GroupActionType.ACTION_DISMISS)) {
                if (groupNotifyMessage.getGroupType() != GroupInfo.GroupType.CUSTOM || CacheTask.getInstance().getUserId().equals(groupNotifyMessage.getOperatorId())) {
                    IMTask.IMKitApi.removeConversation(Conversation.ConversationType.GROUP, groupNotifyMessage.getGroupId(), null);
                }
            }
        }

        // getLeft() of 0 marks the last message of a received batch; the reconciliation runs then
        // only while no earlier call has found rows.
        if (event.getLeft() == 0) {
            if (!finishInitConversationList) {
                updateConversationStatus();
            }
        }
    }

    @Override
    public void onFinishLoadConversationList(int left) {
        // Runs only once the final page has loaded (left == 0): reconcile the rows, then report
        // the unread total.
        if (left == 0) {
            updateConversationStatus();
            getGroupJoinVerificationUnReadCount();
        }
    }

    /**
     * Does nothing while the adapter is empty, which leaves finishInitConversationList false so a
     * later call can try again. Each row is matched to a stored record by numeric type value and
     * target id. A match applies the stored pin flag and syncs the mute state only when it differs
     * from the row's. A pinned row with no stored record is unpinned. Example: a row for group g1
     * showing NOTIFY whose record has isMute true is synced to DO_NOT_DISTURB.
     */
    private void updateConversationStatus() {
        if (listAdapter.getCount() > 0) {
            ArrayList<ConversationInfo> conversationInfoList = ConversationTask.getInstance().getConversationInfoListFromDb();
            finishInitConversationList = true;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                boolean existInDb = false;
                UIConversation uiConversation = listAdapter.getItem(i);
                for (ConversationInfo conversationInfo : conversationInfoList) {
                    if (conversationInfo.getConversationType() == uiConversation.getConversationType().getValue() &&
                            conversationInfo.getTargetId().equals(uiConversation.getConversationTargetId())) {
                        existInDb = true;
                        IMTask.IMKitApi.setConversationToTop(uiConversation.getConversationType(), conversationInfo.getTargetId(), conversationInfo.isTop(), null);
                        Conversation.ConversationNotificationStatus status = conversationInfo.isMute() ?
                                Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                                : Conversation.ConversationNotificationStatus.NOTIFY;
                        if (!status.equals(uiConversation.getNotificationStatus())) {
                            IMTask.IMKitApi.syncConversationNotificationStatus(uiConversation.getConversationType(), conversationInfo.getTargetId(), status, null);
                        }
                        break;
                    }
                }
                if (!existInDb) {
                    if (uiConversation.isTop()) {
                        IMTask.IMKitApi.setConversationToTop(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), false, null);
                    }
                }
            }
        }
    }

    /**
     * Group rows fetch their group info asynchronously, store the group type as a string in the
     * row's extra, and redraw that item. A row not yet pinned is pinned, both locally and through
     * the IM client, when the stored conversation record says it is pinned.
     */
    @Override
    public void onUIConversationCreated(UIConversation uiConversation) {
        if (uiConversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
            GroupTask.getInstance().getGroupInfo(uiConversation.getConversationTargetId(), new SimpleResultCallback<GroupInfo>() {
                @Override
                public void onSuccessOnUiThread(final GroupInfo groupInfo) {
                    uiConversation.setExtra(groupInfo.getType().toString());
                    updateListItem(uiConversation);
                }
            });
        }
        if (!uiConversation.isTop()) {
            boolean isTop = ConversationTask.getInstance().isTop(uiConversation.getConversationTargetId(), uiConversation.getConversationType());
            if (isTop) {
                uiConversation.setTop(true);
                RongIMClient.getInstance().setConversationToTop(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), true, null);
            }
        }
    }


    /**
     * Reports the plain unread total; join-approval unread is added only by
     * getGroupJoinVerificationUnReadCount.
     */
    @Override
    public void onUnreadCountChanged() {
        unreadMessageListener.onCountChanged(getUnreadCount());
    }

    //得到入群验证未读消息个数
    private void getGroupJoinVerificationUnReadCount() {
        // When the approval robot's private conversation is not listed, the plain unread total is
        // reported at once. Otherwise the total is captured before the asynchronous call and the
        // server's join unread count is added: list unread 5 plus join unread 3 reports 8. On
        // failure nothing is reported.
        if (listAdapter.findPosition(Conversation.ConversationType.PRIVATE, FeatureConfigManager.getInstance().getApprovalRobotId()) < 0) {
            unreadMessageListener.onCountChanged(getUnreadCount());
            return;
        }
        final int count = getUnreadCount();
        GroupTask.getInstance().getJoinReceiverUnreadCount(new SimpleResultCallback<Integer>() {
            @Override
            public void onSuccessOnUiThread(Integer result) {
                int i = count;
                i += result;
                unreadMessageListener.onCountChanged(i);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
            }
        });
    }

    /**
     * Sums unread messages over rows set to NOTIFY only, so muted rows are left out. Example: rows
     * NOTIFY 2, DO_NOT_DISTURB 4 and NOTIFY 1 give 3.
     */
    private int getUnreadCount() {
        int count = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            UIConversation uiConversation = listAdapter.getItem(i);
            if (uiConversation.getNotificationStatus().equals(Conversation.ConversationNotificationStatus.NOTIFY)) {
                count += uiConversation.getUnReadMessageCount();
            }
        }
        return count;
    }

    //设置adapter
    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        // The reference is kept because the counting, lookup and reconciliation methods all read
        // rows through it.
        listAdapter = new RceChatsListAdapter(context);
        return listAdapter;
    }

    /**
     * The list's own listener is saved only once, so calling this twice does not overwrite it with
     * the null set by the first call.
     */
    public void disableListClick() {
        if (onItemClickListener == null)
            onItemClickListener = listView.getOnItemClickListener();
        listView.setOnItemClickListener(null);
    }

    public void enableListClick() {
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Replaces any previous listener; only one is held.
     */
    public void addUnreadMessageListener(IUnreadMessageListener addUnreadMessageListener) {
        unreadMessageListener = addUnreadMessageListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConversationTask.getInstance().removeConversationStateChangedObserver(this);
        IMTask.getInstance().removeConnectStateObserver(this);
        // Removes this fragment from the event bus as well as from both observers registered in
        // init.
        EventBus.getDefault().unregister(this);
    }

    /**
     * For each group row whose latest sender is the renamed user, the cached group user info for
     * that group is refreshed with the new alias.
     */
    public void onEventMainThread(cn.rongcloud.rce.lib.model.Event.AliasChangedEvent event) {
        if (listAdapter != null && listAdapter.getCount() > 0) {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                UIConversation uiConversation = listAdapter.getItem(i);
                if (uiConversation != null) {
                    if (uiConversation.getConversationType().equals(Conversation.ConversationType.GROUP) &&
                            uiConversation.getConversationSenderId() != null &&
                            uiConversation.getConversationSenderId().equals(event.getUserId())) {
                        GroupUserInfo groupUserInfo = new GroupUserInfo(uiConversation.getConversationTargetId(), event.getUserId(), event.getAlias());
                        IMTask.IMKitApi.refreshGroupUserInfoCache(groupUserInfo);
                    }
                }
            }
        }
    }

    /**
     * Redraws the rows and reports the unread total again.
     */
    public void onEventMainThread(cn.rongcloud.rce.lib.model.Event.ClearApprovalUnreadCount event) {
        listAdapter.notifyDataSetChanged();
        onUnreadCountChanged();
    }

    /**
     * Ignored unless the approval robot conversation is listed; that row is updated with the
     * member's group nickname, then the list is redrawn.
     */
    public void onEventMainThread(cn.rongcloud.rce.lib.model.Event.GroupMemberInfoUpdateEvent event) {
        if (listAdapter.findPosition(Conversation.ConversationType.PRIVATE, FeatureConfigManager.getInstance().getApprovalRobotId()) < 0) {
            return;
        }
        for (int i = 0; i < listAdapter.getCount(); i++) {
            UIConversation uiConversation = listAdapter.getItem(i);
            if (uiConversation.getConversationTargetId().equals(FeatureConfigManager.getInstance().getApprovalRobotId())) {
                GroupUserInfo groupUserInfo = new GroupUserInfo(event.getGroupId(), event.getUserId(), event.getNickname());
                uiConversation.updateConversation(groupUserInfo);
                break;
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    //消息移除后更新列表
    public void onEventMainThread(cn.rongcloud.rce.lib.model.Event.GroupMemberChangeEvent event) {
        int position = listAdapter.findPosition(Conversation.ConversationType.GROUP, event.getTargetId());
        if (position >= 0) {
            UIConversation uiConversation = listAdapter.getItem(position);
            if (uiConversation.getLatestMessageId() == event.getMessageId()) {
                int[] messageIds = new int[1];
                messageIds[0] = event.getMessageId();
                onEventMainThread(new Event.MessageDeleteEvent(messageIds));
            }
        }
    }


    /**
     * Status-bar events are forwarded only once init has created the bar.
     */
    public void onEventMainThread(cn.rongcloud.rce.lib.model.Event.LoginStatusEvent event) {
        if (loginStatusBar != null) {
            loginStatusBar.onReceiveLoginStatusEvent(event);
        }
    }

    public void onEventMainThread(PresenceNotificationMessage message) {
        if (loginStatusBar != null) {
            loginStatusBar.onReceivePresenceNotificationEvent(message);
        }
    }


    //用反射获取父类中的listview实例对象
    public ListView getListView() {

        try {
            Class<?> fragmentClass = Class.forName("io.rong.imkit.fragment.ConversationListFragment");
            Field listField = fragmentClass.getDeclaredField("mList");
            listField.setAccessible(true);
            mListView = (ListView) listField.get(this);
            return mListView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 自定义的IUnreadMessageListener
     */
    public interface IUnreadMessageListener {
        void onCountChanged(int count);
    }


}
