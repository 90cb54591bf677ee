package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.GroupCommandMessage;
import cn.rongcloud.rce.lib.message.GroupJoinVerifyNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.CreateGroupResultInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FavGroupInfo;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupInviteInfo;
import cn.rongcloud.rce.lib.model.GroupJoinApprovalInfo;
import cn.rongcloud.rce.lib.model.GroupJoinStatusInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.GroupMemberMuteInfo;
import cn.rongcloud.rce.lib.model.GroupNoticeInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalFavGroupListInfo;
import cn.rongcloud.rce.lib.model.internal.InternalGroupInviteInfo;
import cn.rongcloud.rce.lib.model.internal.InternalGroupMemberListInfo;
import cn.rongcloud.rce.lib.model.internal.InternalGroupUnreadCountInfo;
import cn.rongcloud.rce.lib.model.internal.InternalUpdateResultInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.PortraitUtils;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import com.google.gson.Gson;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;
import io.rong.common.SystemUtils;
import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.cache.RongCache;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupTask extends ITask {
    /**
     * The three favourite-group paths share the value "/favgroups": POST adds, GET with a version
     * query lists, and DELETE with "/<id>" appended removes, so only the HTTP verb and suffix tell
     * them apart.
     */
    private static final String FAV_GROUP_ADD = "/favgroups";

    private static final String FAV_GROUP_LIST = "/favgroups";
    private static final String FAV_GROUP_DELETE = "/favgroups";
    private static final String GROUP_CLEAR_APPROVAL_LIST = "/groups/clear_receiver";
    private static final String GROUP_CLEAR_APPROVE_UNREAD_COUNT = "/groups/clear_receiver_unread";
    private static final String GROUP_JOIN_RECEIVER_UNREAD_COUNT = "/groups/receiver_unread";
    /**
     * Edge length of the composite group portrait in dp; generateAndRefreshGroupPortrait converts
     * it to pixels with PortraitUtils.dip2px before assembling.
     */
    private static final int GROUP_PORTRAIT_SIZE = 75;
    /**
     * Upper bound on avatars in a composite portrait, and also the threshold several handlers
     * compare member counts against to decide whether a membership change can alter the portrait.
     */
    private static final int GROUP_PORTRAIT_COMPOSITE_MAX_NUMBER = 9;
    private static final String GROUP_UPDATE_ALIAS = "/groups/%s/members/%s/alias";
    private static final String GROUP_GET_RECEIVERS = "/groups/receivers";
    private static final String GROUP_JOIN_STATUS = "/groups/%s/receiver";
    private static final String GROUP_JOIN = "/groups/%s/join";
    private static final String GROUP_UPDATE_PERMISSION = "/groups/%s/permission";
    private static final String GROUP_DELETE = "/groups/%s";
    private static final String GROUP_INFO = "/groups/%s";
    private static final String GROUP_MEMBER_LIST = "/groups/%s/members";
    private static final String GROUP_MEMBER = "/groups/%s/members/%s";
    private static final String GROUP_CLEAR_NOTICE = "/groups/%s/notice/delete";
    private static final String GROUP_NOTICE_PUBLISH = "/groups/%s/notice/publish";
    private static final String GROUP_GET_NOTICE = "/groups/%s/notice";
    private static final String GROUP_TRANSFER_OWNER = "/groups/%s/transfer_manager";
    private static final String GROUP_UPDATE_PORTRAIT = "/groups/%s/portrait";
    private static final String GROUP_UPDATE_NAME = "/groups/%s/name";
    private static final String GROUP_REMOVE_MEMBER = "/groups/%s/remove";
    private static final String GROUP_QUIT = "/groups/%s/quit";
    private static final String GROUP_INVITE = "/groups/%s/invite";
    private static final String GROUP_LIST = "/groups/mine?offset=%d&limit=%d&type=%s";
    private static final String GROUP_CREATE = "/groups";
    private static final String GROUP_PASS_APPROVAL = "/groups/%s/approve_receiver/%s";
    /**
     * Favourite-group version loaded from VersionHelper in onPrepareSyncData; the message router
     * reuses this value for later refreshes, and nothing here updates it from server responses,
     * which store their new version through VersionHelper instead.
     */
    private long favGroupVersion;
    /**
     * Key prefixes for groupRequestCache with the group id appended: "generateGroupPortrait" + id
     * marks a portrait build in progress, and "updateAndPostGroupInfo" + id holds the version
     * string of a pending updateAndPostGroupInfo call.
     */
    private static final String generateGroupPortrait = "generateGroupPortrait";
    private static final String updateGroupInfo = "updateAndPostGroupInfo";

    private static final String GROUP_SET_ALL_MUTE_STATUS = "/groups/%s/gag/set_all_mute";
    private static final String GROUP_SET_MEMBER_MUTE_STATUS = "/groups/%s/gag/set_member_mute";
    /**
     * Created in onInit, so addGroupActionObserver, removeGroupActionObserver and the dismiss
     * handler need onInit to have run first; before that the field is null.
     */
    private List<GroupActionObserver> observerList;
    /**
     * Set by onPrepareSyncData. VISITOR makes getGroupInfoFromServer fetch the full member list
     * and makes the member fetchers also insert t_staff rows; until it is set the field is null
     * and every VISITOR check is false.
     */
    private UserType curUserType;
    /**
     * Wall-clock time of the last onConnectSuccess. Mute notifications sent earlier still update
     * the database but post no GroupMuteEvent; while it is 0 every message passes the check.
     */
    private long connectedTime = 0;
    /**
     * Holds in-flight markers keyed by a prefix above plus a group id, constructed with a capacity
     * of 20; values are version strings.
     */
    private RongCache<String, String> groupRequestCache = new RongCache<>(20);

    /**
     * Returns the single lazily created instance; the holder idiom relies on class initialization,
     * so the first call creates it without explicit locking.
     */
    public static GroupTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private static class SingleTonHolder {
        private static GroupTask sIns = new GroupTask();
    }

    /**
     * Private, so the holder class is the only place an instance is made.
     */
    private GroupTask() {
    }

    /**
     * Wires this task into the IM layer. It replaces observerList with a new empty list, so
     * observers added before a repeated call are lost.
     */
    @Override
    public void onInit(final Context context, TaskDispatcher worker) {
        super.onInit(context, worker);
        observerList = new ArrayList<>();
        // 注册回调消息接收器
        IMTask.getInstance().addMessageRouter(new IMTask.MessageRouter() {
            @Override
            public boolean onReceived(Message msg, int left) {
                // Set to true for each of the six content types recognised below, whatever the
                // action, including actions that no case handles; any other content leaves it
                // false.
                boolean handled = false;
                // 更新消息
                if (msg.getContent() instanceof UpdateStatusMessage) {
                    UpdateStatusMessage statusMessage = (UpdateStatusMessage) msg.getContent();
                    switch (statusMessage.getCommandType()) {
                        // A favourite-list change triggers an incremental fetch from
                        // favGroupVersion; getFavGroupsFromServer saves the returned rows and
                        // stores the new version.
                        case Fav_Group_Updated:
                            getFavGroupsFromServer(favGroupVersion, null);
                            break;
                        case Staff_Updated:// 当前用户信息变更，刷新包含该用户的群头像
                            // Only an update to the current user's own staff data is handled: for
                            // every stored group where that user is among the nine portrait
                            // members, updateAndPostGroupInfo runs with a null GroupInfo, which
                            // fetches the group and rebuilds a missing portrait.
                            if (!TextUtils.isEmpty(statusMessage.getId()) &&
                                    statusMessage.getId().equals(RongIM.getInstance().getCurrentUserId())){
                                // Loads every group together with its member list from the
                                // database on this thread, so the cost grows with the number of
                                // groups times their members.
                                List<GroupInfo> groupInfos = getAllGroupInfosFromDb();
                                for (GroupInfo groupInfo : groupInfos){
                                    String groupId = groupInfo.getId();
                                    List<String> targetUserId = Collections.singletonList(statusMessage.getId());
                                    if (containsIn9GroupMemberIds(groupId, targetUserId)){
                                        updateAndPostGroupInfo(groupId, null);
                                    }
                                }
                            }
                            break;
                    }
                    handled = true;
                } else if (msg.getContent() instanceof GroupNotifyMessage) {
                    final GroupNotifyMessage groupNotifyMessage = (GroupNotifyMessage) msg.getContent();
                    RceLog.d(TAG, "rcv GroupNotifyMessage : " + msg.getTargetId() + ", " + groupNotifyMessage.getActionType());
                    switch (groupNotifyMessage.getActionType()) {
                        case ACTION_CREATE:
                            getFavGroupsFromServer(favGroupVersion, null);
                            break;
                        case ACTION_DISMISS:
                            // Dismissal hangs up any active call, tells each observer,
                            // conditionally removes the conversation, then deletes the favourite
                            // row, the group row and the member rows locally, in that order.
                            hangUpWhenQuitGroup();
                            for (GroupActionObserver observer : observerList) {
                                observer.onDismissed(groupNotifyMessage);
                            }
                            // Conversation and history are removed unless the group is CUSTOM and
                            // someone other than the current user dismissed it. Example: CUSTOM
                            // group, operator "u2", current user "u1" gives false, so the messages
                            // stay.
                            if (groupNotifyMessage.getGroupType() != GroupInfo.GroupType.CUSTOM
                                    || CacheTask.getInstance().getUserId().equals(groupNotifyMessage.getOperatorId())) {
                                IMTask.IMKitApi.removeConversation(msg.getConversationType(), msg.getTargetId(), null);
                                IMTask.IMKitApi.clearMessages(msg.getConversationType(), msg.getTargetId(), null);
                            }
                            removeFavGroupFromDb(msg.getTargetId());
                            removeGroupFromDb(msg.getTargetId());
                            clearGroupMemberFromDb(msg.getTargetId());
                            break;
                        case ACTION_RENAME:
                            // The rename notification's data field carries the new name, which
                            // updateAndPostGroupName writes before deciding whether a portrait
                            // rebuild is needed.
                            updateAndPostGroupName(msg.getTargetId(), groupNotifyMessage.getData());
                            break;
                        case ACTION_UPDATE_GROUP_MANAGER:
                            // Refetches the whole group; its success handler writes manager_id and
                            // posts GroupInfoUpdateEvent with the second argument true.
                            getGroupManagerFromServer(groupNotifyMessage.getGroupId());
                            break;
                        case ACTION_NOTICE_DELETE:
                            // A deleted notice is cleared only locally; the notice column is
                            // overwritten with Gson's rendering of null.
                            clearGroupNoticeToDB(groupNotifyMessage.getGroupId());
                            break;
                        case ACTION_MUTE_OPEN:
                        case ACTION_MUTE_CLOSE:
                            // Both mute switches refetch the group so that saveGroupInfoToDb
                            // writes is_mute before GroupMuteEvent goes out; the event is posted
                            // only when the message was sent at or after connectedTime.
                            getGroupInfoFromServer(msg.getTargetId(), null, new Callback<GroupInfo>() {
                                @Override
                                public void onSuccess(GroupInfo groupInfo) {
                                    // 先更新 db，然后发送 GroupMuteEvent
                                    if (msg.getSentTime() >= connectedTime)  EventBus.getDefault().post(new GroupMuteEvent(msg.getTargetId(), groupNotifyMessage, msg.getSentTime()));
                                }

                                @Override
                                public void onFail(RceErrorCode errorCode) {
                                    RceLog.e(TAG, "action : " + groupNotifyMessage.getActionType() + " get group info failed");
                                }
                            });
                            break;
                        case ACTION_MUTE_ADD:
                        case ACTION_MUTE_REMOVE:
                            // Member mute changes refetch the member list only when the current
                            // user is the operator or one of the targets; otherwise nothing
                            // changes locally. getOperatorId and getTargetUserIds must be non-null
                            // here.
                            if (groupNotifyMessage.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId()) ||
                            groupNotifyMessage.getTargetUserIds().contains(IMTask.IMKitApi.getCurrentUserId())) {
                                getGroupMembersFromServer(msg.getTargetId(), new Callback<List<GroupMemberInfo>>() {
                                    @Override
                                    public void onSuccess(List<GroupMemberInfo> groupMemberInfos) {
                                        if (msg.getSentTime() >= connectedTime) EventBus.getDefault().post(new GroupMuteEvent(msg.getTargetId(), groupNotifyMessage, msg.getSentTime()));
                                    }

                                    @Override
                                    public void onFail(RceErrorCode errorCode) {
                                        // nothing
                                    }
                                });
                            }
                            break;
                    }
                    handled = true;
                } else if (msg.getContent() instanceof GroupMemberChangedNotifyMessage) {
                    GroupMemberChangedNotifyMessage groupMemberChangedNotify = (GroupMemberChangedNotifyMessage) msg.getContent();
                    RceLog.d(TAG, "rcv GroupMemberChangedNotifyMessage : " + msg.getTargetId() + ", " + groupMemberChangedNotify.getActionType());
                    List<String> targetIds = groupMemberChangedNotify.getTargetUserIds();
                    // True when the current user is among the affected ids; targetIds must be
                    // non-null because contains is called on it directly.
                    boolean isSelf = targetIds.contains(IMTask.IMKitApi.getCurrentUserId());
                    switch (groupMemberChangedNotify.getActionType()) {
                        // When the current user is the one kicked, any call is hung up and the
                        // favourite row removed; the group row itself is kept.
                        case ACTION_KICK:
                            if (isSelf) {
                                hangUpWhenQuitGroup();
                                removeFavGroupFromDb(msg.getTargetId());
                            }
                            // The nine-member check must run before removeGroupMemberFromDb: once
                            // the rows are gone the query can no longer see the kicked ids and
                            // reports false. Example: kicked "u3" is the third-oldest row, so the
                            // check gives true before deletion and false after.
                            boolean kickedIn9 = containsIn9GroupMemberIds(msg.getTargetId(), groupMemberChangedNotify.getTargetUserIds());
                            removeGroupMemberFromDb(groupMemberChangedNotify.getGroupId(), groupMemberChangedNotify.getTargetUserIds());
                            // If a portrait member left, updateAndPostGroupInfo refetches and
                            // rebuilds the portrait; otherwise only the group is refetched and an
                            // update event posted so member lists redraw.
                            if (kickedIn9) {
                                updateAndPostGroupInfo(msg.getTargetId(), null);
                            } else {
                                // post(S)：群成员更新了，请刷新 UI
                                getGroupInfoFromServer(msg.getTargetId(), null, new SimpleResultCallback<GroupInfo>() {
                                    @Override
                                    public void onSuccessOnUiThread(GroupInfo groupInfo) {
                                        EventBus.getDefault().post(new Event.GroupInfoUpdateEvent(groupInfo));
                                    }
                                });
                            }
                            break;
                        case ACTION_INVITE:
                        case ACTION_JOIN:
                            // Counts local rows before the new members are stored. Under nine rows
                            // the composite is rebuilt; at nine or more the composite uses the
                            // nine earliest create_dt rows, so joiners with later create_dt cannot
                            // change it and only the group is refreshed with its stored version.
                            // Example: 8 rows, one joins, 8 < 9, rebuild; 9 rows, refresh only.
                            if (getGroupMemberCount(msg.getTargetId()) < GROUP_PORTRAIT_COMPOSITE_MAX_NUMBER) {
                                updateAndPostGroupInfo(msg.getTargetId(), null);
                            } else {
                                // getGroupVersion returns 0 when no row exists, so an unknown
                                // group is requested with version "0".
                                int groupVersion = getGroupVersion(msg.getTargetId());
                                Map<String, String> map = new HashMap<>();
                                map.put("version", groupVersion + "");
                                getGroupInfoFromServer(msg.getTargetId(), map, null);
                            }
                            break;
                        case ACTION_QUIT:
                            // Own quit: any call is hung up, local history and conversation are
                            // removed, the conversation's mute flag is cleared on the server and,
                            // once that succeeds, its notification status reset to NOTIFY; finally
                            // the group row is deleted while its member rows stay.
                            if (isSelf) {
                                hangUpWhenQuitGroup();
                                IMTask.IMKitApi.clearMessages(msg.getConversationType(), groupMemberChangedNotify.getGroupId(), null);
                                IMTask.IMKitApi.removeConversation(msg.getConversationType(), groupMemberChangedNotify.getGroupId(), null);
                                ConversationTask.getInstance().setConversationMuteStatus(msg.getConversationType(), msg.getTargetId(), false,
                                        new BooleanResultCallback() {
                                            @Override
                                            public void onTrueOnUiThread() {
                                                IMTask.IMKitApi.setConversationNotificationStatus(msg.getConversationType(), msg.getTargetId(),
                                                        Conversation.ConversationNotificationStatus.NOTIFY, null);
                                            }
                                        });
                                removeGroupFromDb(groupMemberChangedNotify.getGroupId());
                            } else {
                                // Another member quit. When a portrait member left, the refetch is
                                // started before the rows are deleted; otherwise the rows are
                                // deleted first and the group refetched for an update event.
                                if (containsIn9GroupMemberIds(msg.getTargetId(), groupMemberChangedNotify.getTargetUserIds())) {
                                    updateAndPostGroupInfo(msg.getTargetId(), null);
                                    removeGroupMemberFromDb(groupMemberChangedNotify.getGroupId(), groupMemberChangedNotify.getTargetUserIds());
                                } else {
                                    removeGroupMemberFromDb(groupMemberChangedNotify.getGroupId(), groupMemberChangedNotify.getTargetUserIds());
                                    // post(S)：群成员更新了，请刷新 UI
                                    getGroupInfoFromServer(msg.getTargetId(), null, new SimpleResultCallback<GroupInfo>() {
                                        @Override
                                        public void onSuccessOnUiThread(GroupInfo groupInfo) {
                                            EventBus.getDefault().post(new Event.GroupInfoUpdateEvent(groupInfo));
                                        }
                                    });
                                }
                            }
                            break;
                    }
                    handled = true;
                } else if (msg.getContent() instanceof GroupCommandMessage) {
                    GroupCommandMessage groupCommandMessage = (GroupCommandMessage) msg.getContent();
                    switch (groupCommandMessage.getActionType()) {
                        // Portrait change refetches the group and hands the server's portrait URL
                        // straight to the IM cache, without the existence check other paths use.
                        case ACTION_UPDATE_PORTRAIT:
                            updateAndPostGroupPortrait(msg.getTargetId());
                            break;
                        // Join-permit changes only need the group row refreshed; with a null
                        // callback the response is just stored.
                        case ACTION_OPEN_JOIN_PERMIT:
                        case ACTION_CLOSE_JOIN_PERMIT:
                            getGroupInfoFromServer(msg.getTargetId(), null, null);
                            break;
                    }
                    handled = true;
                } else if (msg.getContent() instanceof GroupNoticeMessage) {
                    GroupNoticeMessage groupNoticeMessage = (GroupNoticeMessage) msg.getContent();
                    switch (groupNoticeMessage.getActionType()) {
                        // The notice is refetched and stored in every case; a local push
                        // notification is built only while SystemUtils reports the app in the
                        // background.
                        case ACTION_PUBLISH:
                            getGroupNotice(groupNoticeMessage.getGroupId(), null);
                            if (SystemUtils.isInBackground(context)) {
                                PushNotificationMessage pushMsg = new PushNotificationMessage();
                                // The notice label is looked up by the resource name
                                // "rce_group_notice" in the app package; getIdentifier returns 0
                                // when no such string exists and getString(0) then throws
                                // Resources.NotFoundException, so the host app must define it.
                                String string = context.getResources().getString(context.getResources().getIdentifier("rce_group_notice", "string", context.getPackageName()));
                                // The push text is the mentioned-message prefix followed by
                                // operator name, notice label and notice content, joined by " : ".
                                pushMsg.setPushContent(context.getString(R.string.rc_message_content_mentioned) + groupNoticeMessage.getOperatorName() + " : " + string + " : " + groupNoticeMessage.getContent());
                                pushMsg.setConversationType(RongPushClient.ConversationType
                                        .setValue(msg.getConversationType().getValue()));
                                pushMsg.setTargetId(msg.getTargetId());
                                pushMsg.setSenderId(msg.getSenderUserId());
                                pushMsg.setTargetUserName(groupNoticeMessage.getGroupName());
                                pushMsg.setObjectName(msg.getObjectName());
                                pushMsg.setPushFlag("false");
                                RongPushClient.sendNotification(context, pushMsg);
                            }
                            break;
                    }
                    handled = true;
                } else if (msg.getContent() instanceof GroupJoinVerifyNotifyMessage) {
                    GroupJoinVerifyNotifyMessage groupReceiverActionNotifyMessage = (GroupJoinVerifyNotifyMessage) msg.getContent();
                    if (groupReceiverActionNotifyMessage.getActionType() == GroupJoinVerifyNotifyMessage.GroupReceiverActionType.CLEAR_UNREAD) {
                        int[] messageIds = new int[]{msg.getMessageId()};
                        // The CLEAR_UNREAD command message itself is deleted by its local message
                        // id, then ClearApprovalUnreadCount is posted on EventBus for listeners
                        // holding an approval badge.
                        IMTask.IMLibApi.deleteMessages(messageIds, null);
                        EventBus.getDefault().post(new Event.ClearApprovalUnreadCount());
                    }
                    handled = true;
                }
                return handled;
            }
        });
        /**
         * @param provider Group 信息提供者
         * @param isCache  是否缓存到 Cache
         */
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(final String groupId) {
                // The provider answers asynchronously: it starts getGroupInfo, which reads the
                // database or the server, and returns null straight away; the result reaches the
                // IM kit later through refreshGroupInfoCache.
                getInstance().getGroupInfo(groupId, new Callback<GroupInfo>() {
                    @Override
                    public void onSuccess(final GroupInfo groupInfo) {
                        boolean isGroupPortraitExist = isGroupPortraitExist(groupInfo.getPortraitUrl());
                        RceLog.i(TAG, "groupInfoProvider: " + groupId + ", url = " + groupInfo.getPortraitUrl() + ", exist = " + isGroupPortraitExist);
                        if (!isGroupPortraitExist) {
                            // A group without a usable portrait and without members cannot get a
                            // composite, so the cache receives its name with an empty Uri instead.
                            if (groupInfo.getMembers() == null || groupInfo.getMembers().size() == 0) {
                                Group group = new Group(groupId, groupInfo.getName(), Uri.parse(""));
                                IMTask.IMKitApi.refreshGroupInfoCache(group);
                                return;
                            }
                            // replaceGroupPortrait keeps one build per group, so repeated provider
                            // calls while a build runs do not start another.
                            replaceGroupPortrait(groupInfo);

                        } else {
                            Group group = new Group(groupId, groupInfo.getName(), Uri.parse(groupInfo.getPortraitUrl()));
                            IMTask.IMKitApi.refreshGroupInfoCache(group);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        RceLog.e(TAG, "GroupInfoProvider : " + errorCode);
                    }
                });
                return null;
            }
        }, true);
        /**
         * @param provider GroupUserInfo 信息提供者
         * @param isCache  是否缓存到 Cache
         */
        RongIM.setGroupUserInfoProvider(new RongIM.GroupUserInfoProvider() {
            @Override
            public GroupUserInfo getGroupUserInfo(final String groupId, final String userId) {
                // Both ids are required; with either empty no lookup starts and the kit gets null.
                if ((TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId))) {
                    RceLog.e(TAG, "groupId or userId can't be null");
                    return null;
                }
                RceLog.i(TAG, "getGroupUserInfo: " + groupId + ", user = " + userId);
                // getGroupMemberFromDb returns an empty object rather than null when the member
                // row is missing, so the name chain below can read its nickname and simply falls
                // through for a missing member.
                final GroupMemberInfo groupMemberInfo = getGroupMemberFromDb(groupId, userId);
                UserTask.getInstance().getStaffInfo(userId, new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo staffInfo) {
                        // Name priority: staff alias, then group nickname, then staff name, then
                        // the user id. Example: alias "", nickname "Lee", name "Li Wei" gives
                        // "Lee".
                        String name;
                        if (!TextUtils.isEmpty(staffInfo.getAlias())) {
                            name = staffInfo.getAlias();
                        } else if (!TextUtils.isEmpty(groupMemberInfo.getNickName())) {
                            name = groupMemberInfo.getNickName();
                        } else if (!TextUtils.isEmpty(staffInfo.getName())) {
                            name = staffInfo.getName();
                        } else {
                            name = staffInfo.getUserId();
                        }
                        GroupUserInfo groupUserInfo = new GroupUserInfo(groupId, userId, name);
                        IMTask.IMKitApi.refreshGroupUserInfoCache(groupUserInfo);
                    }
                });

                // Like the group provider, the real answer arrives later through
                // refreshGroupUserInfoCache.
                return null;
            }
        }, true);
    }

    /**
     * synchronized makes the marker check and put atomic, so of two threads racing on the same
     * group only one starts a build. The marker is removed when the build succeeds or fails, after
     * which a later call can build again.
     */
    private synchronized void replaceGroupPortrait(final GroupInfo groupInfo) {
        String version = groupRequestCache.get(generateGroupPortrait + groupInfo.getId());
        RceLog.i(TAG, "replaceGroupPortrait :" + groupInfo.getId() + ", v = " + version + ", groupVersion = " + groupInfo.getVersion());
        if (version == null) {
            groupRequestCache.put(generateGroupPortrait + groupInfo.getId(), "" + groupInfo.getVersion());
            PortraitUtils.deleteGroupPortrait(groupInfo.getId());
            generateAndRefreshGroupPortrait(groupInfo, new SimpleResultCallback<Uri>() {
                @Override
                public void onSuccessOnUiThread(Uri uri) {
                    groupInfo.setPortraitUrl(uri.toString());
                    EventBus.getDefault().post(new Event.GroupInfoUpdateEvent(groupInfo));
                    groupRequestCache.remove(generateGroupPortrait + groupInfo.getId());
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    super.onFailOnUiThread(errorCode);

                    groupRequestCache.remove(generateGroupPortrait + groupInfo.getId());

                }
            });
        }
    }

    /**
     * Reads the stored row before renaming, so the portrait check uses the URL stored at that
     * moment; the row is renamed in the database either way.
     */
    private void updateAndPostGroupName(String groupId, String data) {
        GroupInfo groupInfo = getGroupInfoFromDb(groupId);
        updateGroupName(groupId, data);
        // A portrait that still exists only needs the IM cache entry refreshed with the new name.
        if (groupInfo != null && isGroupPortraitExist(groupInfo.getPortraitUrl())) {
            // 群头像存在，不需要重新获取群
            Group group = new Group(groupId, data, Uri.parse(groupInfo.getPortraitUrl()));
            IMTask.IMKitApi.refreshGroupInfoCache(group);
        } else {
            // 群头像不存在，更新群信息并生成头像
            if (groupInfo != null)
                groupInfo.setName(data);
            // Otherwise the stored object gets the new name first, because
            // generateAndRefreshGroupPortrait builds the cache Group from groupInfo.getName();
            // with no stored row, updateAndPostGroupInfo fetches the group from the server
            // instead.
            updateAndPostGroupInfo(groupId, groupInfo);
        }
    }

    private void updateAndPostGroupPortrait(final String groupId) {
        getGroupInfoFromServer(groupId, null, new Callback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                Group group = new Group(groupId, groupInfo.getName(), Uri.parse(groupInfo.getPortraitUrl()));
                IMTask.IMKitApi.refreshGroupInfoCache(group);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RceLog.e(TAG, "updateGroupPortrait " + errorCode);
            }
        });
    }

    private void getGroupManagerFromServer(String groupId) {
        getGroupInfoFromServer(groupId, null, new Callback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                // saveGroupInfoToDb inside getGroupInfoFromServer already stores manager_id; this
                // call writes the same value again before the event is posted.
                updateGroupManagerToDb(groupInfo.getId(), groupInfo.getManagerId());
                EventBus.getDefault().post(new Event.GroupInfoUpdateEvent(groupInfo, true));
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RceLog.e(TAG, "getGroupManagerFromServer " + errorCode);
            }
        });
    }

    /**
     * 更新并显示群信息，群头像从缓存读取，若本地群信息不存在，则自动到服务器更新
     *
     * @param groupId
     * @param groupInfo
     */
    private void updateAndPostGroupInfo(final String groupId, GroupInfo groupInfo) {

        // version1 is the version of the supplied info, or -1 when only an id is given; version2
        // is the version string stored by a call for this group that is still running.
        int version1 = -1;
        if (groupInfo != null) {
            version1 = groupInfo.getVersion();
        }
        String version2 = groupRequestCache.get(updateGroupInfo + groupId);
        RceLog.i(TAG, "updateAndPostGroupInfo : groupId = " + groupId + ", groupInfo = " + groupInfo + ", v1 = " + version2 + ", v2 = " + version1);
        // A pending entry whose version is at least the new one makes this call a no-op. Example:
        // a null-info call stores "-1"; another null-info call gives -1 >= -1 and is dropped,
        // while a call carrying version 5 gives -1 >= 5, false, and proceeds.
        if (version2 != null && Integer.parseInt(version2) >= version1) {
            RceLog.w(TAG, "ignore updateAndPostGroupInfo request : " + groupId + ", v1 = " + version2 + ", v2 = " + version1);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("version", version1 + "");
            // The stored value is the earlier pending version, or "-1" when none was pending, not
            // version1.
            groupRequestCache.put(updateGroupInfo + groupId, version2 == null ? "-1" : version2);

            // Without info the group is fetched with version=-1 in the query; the response either
            // starts a portrait rebuild or caches the existing URL, and the marker is cleared on
            // success and on failure.
            if (groupInfo == null) {
                getGroupInfoFromServer(groupId, map, new Callback<GroupInfo>() {
                    @Override
                    public void onSuccess(final GroupInfo groupInfo) {
                        boolean isGroupPortraitExist = isGroupPortraitExist(groupInfo.getPortraitUrl());
                        if (!isGroupPortraitExist) {
                            replaceGroupPortrait(groupInfo);
                        } else {
                            Group group = new Group(groupId, groupInfo.getName(), Uri.parse(groupInfo.getPortraitUrl()));
                            IMTask.IMKitApi.refreshGroupInfoCache(group);
                        }
                        groupRequestCache.remove(updateGroupInfo + groupId);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        groupRequestCache.remove(updateGroupInfo + groupId);
                    }
                });
            } else {
                // With info in hand only a missing portrait causes work; the marker is cleared at
                // once without waiting for the build, which keeps its own marker.
                boolean isGroupPortraitExist = isGroupPortraitExist(groupInfo.getPortraitUrl());
                if (!isGroupPortraitExist) {
                    replaceGroupPortrait(groupInfo);
                }
                groupRequestCache.remove(updateGroupInfo + groupId);
            }
        }
    }

    @Override
    public int onSyncDataCount(UserType curUserType) {
        // One sync unit: onPrepareSyncData reports exactly one result through handleSyncResult, on
        // either the success path or the failure path.
        return 1;
    }

    @Override
    public void onPrepareSyncData(UserType curUserType, final SyncDataResultCallback callback) {
        this.curUserType = curUserType;
        // Loads the stored favourite-group version so the server can send only changes since then.
        favGroupVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FAV_GROUP);
        getFavGroupsFromServer(favGroupVersion, new Callback<List<FavGroupInfo>>() {
            @Override
            public void onSuccess(List<FavGroupInfo> favGroupInfos) {
                if (favGroupInfos != null) {
                    RceLog.d(TAG, "getFavGroups : favGroupSize = " + favGroupInfos.size());
                    for (FavGroupInfo favGroupInfo : favGroupInfos) {
                        // Each listed favourite group is refreshed in the background without
                        // waiting; the sync result is reported right after these requests start,
                        // with the version read before the fetch.
                        getGroupInfoFromServer(favGroupInfo.getId(), null, null);
                    }
                }
                taskDispatcher.handleSyncResult(callback, GroupTask.this, favGroupVersion, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RceLog.w(TAG, "FavGroups : " + errorCode);
                taskDispatcher.handleSyncResult(callback, GroupTask.this, favGroupVersion, errorCode);
            }
        });
        // Runs immediately, alongside the favourite fetch, and has no part in the reported sync
        // result.
        syncLocalGroupInfo();
    }

    /**
     * 创建讨论组
     *
     * @param name
     * @param portraitUrl
     * @param memberIds
     * @param callback
     */
    public void createGroup(String name, String portraitUrl, List<String> memberIds, final SimpleResultCallback<String> callback) {
        // Name, portrait URL and member ids go to the server as given; the type is sent as the
        // ordinal of CUSTOM, so reordering GroupType constants changes the value sent.
        Map<String, Object> param = new HashMap<>();
        param.put("name", name);
        param.put("portrait_url", portraitUrl);
        param.put("member_ids", memberIds);
        param.put("type", GroupInfo.GroupType.CUSTOM.ordinal());

        taskDispatcher.getHttpClientHelper().post(GROUP_CREATE, param, new HttpClientHelper.Callback<CreateGroupResultInfo>() {
            @Override
            public void onSuccess(CreateGroupResultInfo createGroupResultInfo) {
                String groupId = createGroupResultInfo.getId();
                // The new group and its members are fetched into the database in the background,
                // and the callback gets the id without waiting for them.
                getGroupInfoFromServer(groupId, null, null);
                getGroupMembersFromServer(groupId, null);
                if (callback != null) {
                    callback.onSuccess(groupId);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 删除讨论组
     *
     * @param groupId
     * @param callback
     */
    public void deleteGroup(final String groupId, final BooleanResultCallback callback) {
        String url = String.format(GROUP_DELETE, groupId);
        taskDispatcher.getHttpClientHelper().delete(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                // The callback runs before the favourite and group rows are deleted locally;
                // member rows of the group are left in t_group_member.
                if (callback != null) {
                    callback.onSuccess(true);
                }
                removeFavGroupFromDb(groupId);
                removeGroupFromDb(groupId);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Observers registered through addGroupActionObserver are called by the message router for
     * each dismiss notification, in registration order.
     */
    public interface GroupActionObserver {
        void onDismissed(GroupNotifyMessage groupNotifyMessage);
    }

    /**
     * Same shape as deleteGroup: on success the callback runs first, then the favourite and group
     * rows are deleted while member rows stay.
     */
    public void quitGroup(final String groupId, final BooleanResultCallback callback) {
        String url = String.format(GROUP_QUIT, groupId);
        taskDispatcher.getHttpClientHelper().post(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                removeFavGroupFromDb(groupId);
                removeGroupFromDb(groupId);

            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 获取讨论组信息
     *
     * @param groupId
     * @param callback
     */
    public void getGroupInfo(final String groupId, final Callback<GroupInfo> callback) {
        // Runs on the work handler, so the database read happens off the caller's thread; a local
        // hit is answered from there, as stored however old, and a miss goes through
        // getGroupInfoFromServer, which also writes the result.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                GroupInfo groupInfo = getGroupInfoFromDb(groupId);
                if (groupInfo == null) {
                    getGroupInfoFromServer(groupId, null, callback);
                } else if (callback != null) {
                    callback.onSuccess(groupInfo);
                }
            }
        });
    }

    /**
     * 获取讨论组成员数量
     *
     * @param groupId
     */
    private int getGroupMemberCount(String groupId) {
        // Counts member rows of the group; 0 when it has none or is unknown.
        String sql = "select count(*) as m_count from t_group_member where group_id = ?";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{groupId});
        int result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getInt(cursor.getColumnIndex("m_count"));
        }
        cursor.close();
        return result;
    }


    /**
     * 判断memberIds中是否有前9个开始的成员
     *
     * @param groupId
     * @param memberIds
     * @return
     */
    private boolean containsIn9GroupMemberIds(String groupId, List<String> memberIds) {
        // Picks the nine oldest member rows, in the same order the composite portrait uses. The
        // result is true if any id in memberIds is among them. A group with no rows gives false.
        String sql = "select staff_id from t_group_member where group_id = ? order by create_dt asc, _id desc limit 9";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{groupId});
        List<String> first9Ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            String staffId = cursor.getString(cursor.getColumnIndex("staff_id"));
            first9Ids.add(staffId);
        }
        boolean result = false;
        for (String id : first9Ids) {
            // An empty memberIds list never matches, so the result is false.
            if (memberIds.contains(id)) {
                result = true;
                break;
            }
        }
        cursor.close();
        return result;
    }

    /**
     * 查询群成员申请加群状态
     *
     * @param groupId
     * @param callback
     */
    public void getGroupJoinStatus(final String groupId, final Callback<List<GroupJoinStatusInfo>> callback) {
        // Thin wrapper; the server's list is passed through without touching the database.
        String url = String.format(GROUP_JOIN_STATUS, groupId);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<List<GroupJoinStatusInfo>>() {
            @Override
            public void onSuccess(List<GroupJoinStatusInfo> groupJoinStatusInfos) {
                if (callback != null) {
                    callback.onSuccess(groupJoinStatusInfos);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Writes t_group and t_group_member before the callback. The optional map becomes the query,
     * and callers pass {"version": n} to send their stored version. On success the callback gets
     * the member list read back from the database joined with staff data, not the raw members of
     * the response.
     */
    public void getGroupInfoFromServer(final String groupId, Map<String, String> map, final Callback<GroupInfo> callback) {
        String url = String.format(GROUP_INFO, groupId);
        taskDispatcher.getHttpClientHelper().get(url, map, new HttpClientHelper.Callback<GroupInfo>() {
            @Override
            public void onSuccess(final GroupInfo groupInfo) {
                // Both writes happen on every success; saveGroupMemberListToDb inserts and
                // replaces but never deletes, so members missing from the response stay until a
                // removal path deletes them.
                saveGroupInfoToDb(groupInfo);
                saveGroupMemberListToDb(groupId, groupInfo.getMembers());
                // Visitors get a second request for the full member list, which also inserts
                // missing t_staff rows, before the members are read back.
                if (UserType.VISITOR.equals(curUserType)) {
                    getGroupMembersFromServer(groupId, new Callback<List<GroupMemberInfo>>() {
                        @Override
                        public void onSuccess(List<GroupMemberInfo> groupMemberInfos) {
                            List<GroupMemberInfo> memberList = getGroupMembersFromDb(groupId);
                            groupInfo.setMembers(memberList);
                            if (callback != null) {
                                callback.onSuccess(groupInfo);
                            }
                        }

                        @Override
                        public void onFail(RceErrorCode errorCode) {
                            if (callback != null) {
                                callback.onFail(errorCode);
                            }
                        }
                    });
                } else {
                    // Rows with an empty name have no t_staff data behind them; their ids are
                    // gathered and one batch request fills name and portrait on the objects
                    // already in memberList.
                    List<GroupMemberInfo> memberList = getGroupMembersFromDb(groupId);
                    List<String> idsWithoutStaffInfo = new ArrayList<>();
                    final Map<String, GroupMemberInfo> groupMemberInfoMapWithoutStaffInfo = new HashMap<>();
                    if (memberList != null && memberList.size() > 0) {
                        for (GroupMemberInfo groupMemberInfo : memberList) {
                            // staffInfo中缺少 name,portraitUrl 字段
                            if (TextUtils.isEmpty(groupMemberInfo.getName())) {
                                idsWithoutStaffInfo.add(groupMemberInfo.getMemberId());
                                groupMemberInfoMapWithoutStaffInfo.put(groupMemberInfo.getMemberId(), groupMemberInfo);
                            }
                        }
                        if (idsWithoutStaffInfo.size() > 0) {
                            // Both outcomes of the batch end in onSuccess with the list, filled or
                            // not, so a failed staff lookup never fails the group fetch.
                            UserTask.getInstance().getBatchStaffInfoFromServer(idsWithoutStaffInfo, new Callback<List<StaffInfo>>() {
                                @Override
                                public void onSuccess(List<StaffInfo> batchStaffInfoList) {
                                    if (batchStaffInfoList != null) {
                                        for (StaffInfo staffInfo : batchStaffInfoList) {
                                            GroupMemberInfo groupMemberInfo = groupMemberInfoMapWithoutStaffInfo.get(staffInfo.getUserId());
                                            groupMemberInfo.setName(staffInfo.getName());
                                            groupMemberInfo.setPortraitUrl(staffInfo.getPortraitUrl());
                                        }
                                    }
                                    groupInfo.setMembers(memberList);
                                    if (callback != null) {
                                        callback.onSuccess(groupInfo);
                                    }
                                }

                                @Override
                                public void onFail(RceErrorCode errorCode) {
                                    groupInfo.setMembers(memberList);
                                    if (callback != null) {
                                        callback.onSuccess(groupInfo);
                                    }
                                }
                            });
                            // Returning here keeps the callback below from firing as well; the
                            // batch callback delivers the result instead.
                            return;
                        }
                    }
                    // Also reached when memberList is null because no member rows exist; the
                    // GroupInfo then carries null members.
                    groupInfo.setMembers(memberList);
                    if (callback != null) {
                        callback.onSuccess(groupInfo);
                    }
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 从数据库中获取群信息
     *
     * @param groupIds
     * @param callback
     */
    public void getGroupInfosFromDb(final List<String> groupIds, final Callback<List<GroupInfo>> callback) {
        // With a null callback nothing is read; otherwise the read runs on the work handler and
        // the callback gets a list that may be empty.
        if (callback != null) {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(getGroupInfosFromDb(groupIds));
                }
            });
        }
    }

    /**
     * Takes a snapshot of every stored group and its version, then refetches each group with that
     * version; with null callbacks the responses only update the database.
     */
    private void syncLocalGroupInfo() {
        String sql = "select uid, version from t_group";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        HashMap<String, Integer> groupList = new HashMap<>();
        while (cursor.moveToNext()) {
            groupList.put(cursor.getString(cursor.getColumnIndex("uid")), cursor.getInt(cursor.getColumnIndex("version")));
        }
        cursor.close();
        List<String> groupIds = new ArrayList<>(groupList.keySet());
        for (String groupId : groupIds) {
            Map<String, String> map = new HashMap<>();
            String version = groupList.get(groupId) + "";
            map.put("version", version);
            RceLog.d(TAG, "syncLocalGroupInfo : " + groupId + ", " + version);
            getGroupInfoFromServer(groupId, map, null);
        }
    }

    /**
     * Returns the stored version, or 0 when there is no row; the loop reads the first row and
     * breaks, so it acts as an if.
     */
    private int getGroupVersion(String groupId) {
        String sql = "select version from t_group where uid = ?";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{groupId});
        int version = 0;
        while (cursor.moveToFirst()) {
            version = cursor.getInt(cursor.getColumnIndex("version"));
            break;
        }
        cursor.close();
        return version;
    }

    /**
     * 从数据库中根据 groupId 获取群信息
     *
     * @param groupId
     * @return
     */
    public GroupInfo getGroupInfoFromDb(String groupId) {
        // Wraps the id in a one-element list; returns null when no row matches.
        List<String> groupIds = new ArrayList<>();
        groupIds.add(groupId);
        List<GroupInfo> groupInfos = getGroupInfosFromDb(groupIds);
        return groupInfos == null || groupInfos.isEmpty() ? null : groupInfos.get(0);
    }

    /**
     * 从数据库中获取群信息
     *
     * @param groupIds
     * @return
     */
    private List<GroupInfo> getGroupInfosFromDb(List<String> groupIds) {
        // A null or empty list returns an empty result without touching the database.
        List<GroupInfo> groupInfos = new ArrayList<>();
        if (groupIds == null || groupIds.isEmpty()) {
            return groupInfos;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "SELECT `uid`, `name`, `portrait_url`, `type`, `depart_id`, `manager_id`, `creator_id`," +
                "`company_id`, `notice`, `member_count`, `max_count`, `is_mute`, `is_verify`, `group_status`, " +
                "`permission_invite_member`, `permission_publish_notice` FROM t_group WHERE `uid` in " +
                "";
        // Ids are inlined as SQL string literals with each single quote doubled. Example: ["g1",
        // "o'k"] gives "('g1','o''k')". Rows come back in database order, not in the order of
        // groupIds.
        String groupIdsString = "(";
        for (int i = 0; i < groupIds.size(); i++) {
            if (i > 0) {
                groupIdsString += ",";
            }
            String groupId = groupIds.get(i);
            groupIdsString += "'" + String.valueOf(groupId).replace("'", "''") + "'";
        }
        groupIdsString += ")";
        sql += groupIdsString;

        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            groupInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            groupInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            // type is decoded with GroupType.valueOf(int) to match the ordinal written by
            // saveGroupInfoToDb, while is_mute, is_verify and group_status hold each enum's
            // getValue code, decoded by the valueOf(int) methods further down.
            groupInfo.setType(GroupInfo.GroupType.valueOf(cursor.getInt(cursor.getColumnIndex("type"))));
            groupInfo.setDepartId(cursor.getString(cursor.getColumnIndex("depart_id")));
            groupInfo.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
            groupInfo.setCreatorId(cursor.getString(cursor.getColumnIndex("creator_id")));
            groupInfo.setOrganizationId(cursor.getString(cursor.getColumnIndex("company_id")));
            groupInfo.setNotice(cursor.getString(cursor.getColumnIndex("notice")));
            groupInfo.setMemberCnt(cursor.getInt(cursor.getColumnIndex("member_count")));
            groupInfo.setMaxCnt(cursor.getInt(cursor.getColumnIndex("max_count")));
            groupInfo.setGroupMuteStatus(GroupMuteStatus.valueOf(cursor.getInt(cursor.getColumnIndex("is_mute"))));
            groupInfo.setJoinVerify(GroupJoinVerify.valueOf(cursor.getInt(cursor.getColumnIndex("is_verify"))));
            groupInfo.setGroupStatus(GroupStatus.valueOf(cursor.getInt(cursor.getColumnIndex("group_status"))));
            groupInfo.setPermissionLevelForInviteMember(cursor.getInt(cursor.getColumnIndex("permission_invite_member")));
            groupInfo.setPermissionLevelForPublishNotice(cursor.getInt(cursor.getColumnIndex("permission_publish_notice")));
            // Each group triggers one more member query; a group without member rows gets null
            // members.
            List<GroupMemberInfo> groupMemberInfos = getGroupMembersFromDb(groupInfo.getId());
            groupInfo.setMembers(groupMemberInfos);
            groupInfos.add(groupInfo);
        }
        cursor.close();
        return groupInfos;
    }

    /**
     * {@hide}
     *
     * @param groupInfo
     */
    private void saveGroupInfoToDb(GroupInfo groupInfo) {
        // Writes the whole row, replacing any existing row with the same key. Every string getter
        // bound here must return non-null, because SQLiteStatement.bindString throws
        // IllegalArgumentException for null.
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "INSERT OR REPLACE INTO t_group(uid, name, portrait_url, type, depart_id, manager_id, creator_id, notice, notice_update_dt, " +
                "member_count, max_count, company_id, version, pinyin_initial, pinyin_full, " +
                "is_mute, is_verify, group_status, permission_invite_member, permission_publish_notice) " +
                "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,? , ?, ?, ?)";
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, groupInfo.getId());
        statement.bindString(2, groupInfo.getName());
        statement.bindString(3, groupInfo.getPortraitUrl());
        statement.bindLong(4, groupInfo.getType().ordinal());
        statement.bindString(5, groupInfo.getDepartId());
        statement.bindString(6, groupInfo.getManagerId());
        statement.bindString(7, groupInfo.getCreatorId());
        statement.bindString(8, groupInfo.getNotice());
        statement.bindLong(9, groupInfo.getNoticeUpdateDt());
        statement.bindLong(10, groupInfo.getMemberCnt());
        statement.bindLong(11, groupInfo.getMaxCnt());
        statement.bindString(12, groupInfo.getOrganizationId());
        statement.bindLong(13, groupInfo.getVersion());
        // The name is also stored as initial-letter and full searchable strings; the keyword
        // searches further down match against these columns.
        statement.bindString(14, SearchUtils.initialSearchableString(groupInfo.getName()));
        statement.bindString(15, SearchUtils.fullSearchableString(groupInfo.getName()));
        statement.bindLong(16, groupInfo.getGroupMuteStatus().getValue());
        statement.bindLong(17, groupInfo.getJoinVerify().getValue());
        statement.bindLong(18, groupInfo.getGroupStatus().getValue());
        statement.bindLong(19, groupInfo.getPermissionLevelForInviteMember());
        statement.bindLong(20, groupInfo.getPermissionLevelForPublishNotice());
        statement.executeInsert();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    /**
     * Sets portrait_url and version together; the version comes from the server's reply in the
     * public updateGroupPortrait and is what syncLocalGroupInfo and the join handler later send.
     */
    private void updateGroupPortrait(String groupId, String portraitUrl, int version) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "UPDATE t_group SET portrait_url = ?, version = ?  where uid = ? ";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);
        statement.bindString(1, portraitUrl);
        statement.bindLong(2, version);
        statement.bindString(3, groupId);
        statement.executeUpdateDelete();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Local rename only; the public three-argument overload calls it after the server accepts.
     */
    private void updateGroupName(String groupId, String groupName) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "UPDATE t_group SET name = ?  where uid = ? ";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);
        statement.bindString(1, groupName);
        statement.bindString(2, groupId);
        statement.executeUpdateDelete();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Writes the GroupMuteStatus code, not its ordinal; setAllMembersMuteStatus calls it after the
     * server accepts.
     */
    private void updateGroupMuteStatus(String groupId, GroupMuteStatus groupMuteStatus) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "UPDATE t_group SET is_mute = ?  where uid = ? ";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);
        statement.bindLong(1, groupMuteStatus.getValue());
        statement.bindString(2, groupId);
        statement.executeUpdateDelete();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Sets galias for one member; clearGroupAlias passes "" so the column is emptied rather than
     * nulled, which bindString would reject.
     */
    private void updateGroupAlias(String alias, String groupId, String staffId) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "UPDATE t_group_member SET galias = ?  where group_id = ? and staff_id = ?";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);
        statement.bindString(1, alias);
        statement.bindString(2, groupId);
        statement.bindString(3, staffId);
        statement.executeUpdateDelete();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    private void updateGroupJoinValidation(String groupId, GroupJoinVerify groupJoinVerify) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "UPDATE t_group SET is_verify = ?  where uid = ? ";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);
        statement.bindLong(1, groupJoinVerify.getValue());
        statement.bindString(2, groupId);
        statement.executeUpdateDelete();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Stores the given manager id; a null id makes bindString throw.
     */
    private void updateGroupManagerToDb(String groupId, String groupManagerId) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "UPDATE t_group SET manager_id = ?  where uid = ? ";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);
        statement.bindString(1, groupManagerId);
        statement.bindString(2, groupId);
        statement.executeUpdateDelete();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * {@hide}
     *
     * @param groupId
     */
    private void removeGroupFromDb(String groupId) {
        // Deletes only the group row; favourite and member rows have their own removal methods.
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "DELETE FROM t_group where uid = ?";
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 更新群名
     *
     * @param groupId
     * @param name
     * @param callback
     */
    public void updateGroupName(final String groupId, final String name, final BooleanResultCallback callback) {
        String url = String.format(GROUP_UPDATE_NAME, groupId);
        Map<String, String> param = new HashMap<>();
        param.put("name", name);
        taskDispatcher.getHttpClientHelper().put(url, param, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                // The local rename runs after the callback, unlike clearGroupNotice and
                // addFavGroup, which write locally before calling back.
                updateGroupName(groupId, name);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Empty or null URLs are ignored and the stored portrait kept; unlike the three-argument
     * updateGroupPortrait, the version column is not changed.
     */
    public void updateLocalGroupPortrait(String groupId, String portraitUrl) {
        if(TextUtils.isEmpty(portraitUrl)){
            RceLog.w(TAG, "updateLocalGroupPortrait null");
            return;
        }
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "UPDATE t_group SET portrait_url = ? where uid = ? ";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);
        statement.bindString(1, portraitUrl);
        statement.bindString(2, groupId);
        statement.executeUpdateDelete();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();

    }

    /**
     * 判断群头像是否存在
     *
     * @param portraitUrl
     * @return
     */
    public boolean isGroupPortraitExist(String portraitUrl) {
        boolean exists = false;
        if (!TextUtils.isEmpty(portraitUrl) && !TextUtils.isEmpty(portraitUrl.trim())) {
            // 判断本地文件
            if (portraitUrl.toLowerCase().startsWith("file://")) {
                File file = new File(portraitUrl.substring(7));
                exists = file.exists();
            } else if (portraitUrl.toLowerCase().startsWith("http") || portraitUrl.toLowerCase().startsWith("https")) {
                // The "https" test adds nothing to the "http" test, since every https URL starts
                // with "http".
                exists = true;
            }
        }
        return exists;
    }

    /**
     * 更新讨论组头像
     *
     * @param id
     * @param portraitUrl
     */
    public void updateGroupPortrait(final String id, final String portraitUrl, final BooleanResultCallback callback) {
        String url = String.format(GROUP_UPDATE_PORTRAIT, id);
        Map<String, String> param = new HashMap<>();
        param.put("portrait_url", portraitUrl);
        taskDispatcher.getHttpClientHelper().put(url, param, new HttpClientHelper.Callback<InternalUpdateResultInfo>() {
            @Override
            public void onSuccess(InternalUpdateResultInfo resultInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                // Stores the new URL with the version from the server's reply.
                updateGroupPortrait(id, portraitUrl, resultInfo.getVersion());
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });

    }

    /**
     * 将成员加入讨论组
     *
     * @param groupId
     * @param memberIds
     * @param callback
     */
    public void addMemberToGroup(final String groupId, final List<String> memberIds, final SimpleResultCallback<GroupInviteInfo> callback) {
        // Members are sent as an "ids" list; after success the group is refetched before the
        // callback runs, so a failed refetch is reported as onFail even though the invite itself
        // succeeded.
        String url = String.format(GROUP_INVITE, groupId);
        Map<String, List<String>> param = new HashMap<>();
        param.put("ids", memberIds);
        RceLog.d(TAG, "addMemberToGroup groupId = " + groupId);
        taskDispatcher.getHttpClientHelper().post(url, param, new HttpClientHelper.Callback<InternalGroupInviteInfo>() {
            @Override
            public void onSuccess(final InternalGroupInviteInfo gsonGroupInviteInfo) {
                RceLog.d(TAG, "addMemberToGroup onSuccess  memberIds =" + memberIds.toString());
                // 邀请成功，群成员发生调整，更新群信息
                getGroupInfoFromServer(groupId, null, new Callback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo groupInfo) {
                        GroupInviteInfo groupInviteInfo = new GroupInviteInfo();
                        // The server field is read as an int; any nonzero value means joining
                        // needs approval.
                        groupInviteInfo.setNeedJoinPermit(gsonGroupInviteInfo.getNeedJoniPermit() != 0);

                        if (callback != null) {
                            callback.onSuccess(groupInviteInfo);
                        }
                        // Rebuild the composite only when the group is below nine members now and
                        // was below nine before the invite. Example: 8 now after inviting 3 gives
                        // 8 < 9 and 5 < 9, rebuild; 10 now after inviting 2 gives no rebuild.
                        // getMembers must be non-null here.
                        int groupMemberSize = groupInfo.getMembers().size();
                        // 前后群成员都不超过9个时，需要更新界面
                        if (groupMemberSize < GROUP_PORTRAIT_COMPOSITE_MAX_NUMBER &&
                                groupMemberSize - memberIds.size() < GROUP_PORTRAIT_COMPOSITE_MAX_NUMBER) {
                            updateAndPostGroupInfo(groupId, groupInfo);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        RceLog.d(TAG, "addMemberToGroup onFail. errorCode:" + errorCode);
                        if (callback != null) {
                            callback.onFail(errorCode);
                        }
                    }
                });
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RceLog.d(TAG, "addMemberToGroup fail  memberIds =" + memberIds.toString() + " errorCode = " + errorCode);
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 申请加入讨论组
     *
     * @param groupId
     * @param joinInfoJson
     * @param callback
     */
    public void joinGroup(final String groupId, String joinInfoJson, final BooleanResultCallback callback) {
        String url = String.format(GROUP_JOIN, groupId);
        Map<String, String> param = new HashMap<>();
        param.put("join_info", joinInfoJson);
        taskDispatcher.getHttpClientHelper().post(url, param, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                RceLog.d(TAG, "join success");
                // 申请成功，更新群信息
                if (callback != null) {
                    callback.onSuccess(true);
                }
                // The group and its member list are fetched in the background after the callback.
                getGroupInfoFromServer(groupId, null, null);
                getGroupMembersFromServer(groupId, null);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RceLog.d(TAG, "join fail errorCode :" + errorCode + "---" + errorCode.getMessage());
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Deletes the listed members of one group in a single statement. members must hold at least
     * one id, because the do-while reads index 0 before any size check. Ids are inlined with
     * quotes doubled and only the group id is bound. Example: ["a", "b'c"] builds "staff_id in
     * ('a','b''c')".
     */
    private void removeGroupMemberFromDb(String groupId, List<String> members) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "DELETE FROM t_group_member where group_id = ? and staff_id in ";
        String idStirng = "(";
        int i = 0;
        do {
            idStirng += "'" + String.valueOf(members.get(i)).replace("'", "''") + "'";
            if (++i < members.size()) {
                idStirng += ",";
            }
        } while (i < members.size());
        idStirng += ")";
        sql += idStirng;
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Removes every member row of the group; the dismiss handler uses it.
     */
    private void clearGroupMemberFromDb(String groupId) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "DELETE FROM t_group_member where group_id = ?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 将成员移除讨论组
     *
     * @param groupId
     * @param members
     * @param callback
     */
    public void removeMemberFromGroup(final String groupId, final List<String> members, final BooleanResultCallback callback) {
        Map<String, List<String>> param = new HashMap<>();
        param.put("ids", members);
        String url = String.format(GROUP_REMOVE_MEMBER, groupId);
        taskDispatcher.getHttpClientHelper().post(url, param, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }

                // As in the kick handler, the check precedes the deletion; the group is then
                // refetched and the composite rebuilt only if a removed id was among the nine
                // portrait members.
                boolean contains = containsIn9GroupMemberIds(groupId, members);
                removeGroupMemberFromDb(groupId, members);
                getGroupInfoFromServer(groupId, null, new Callback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo groupInfo) {
                        if (contains) {
                            updateAndPostGroupInfo(groupId, groupInfo);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                    }
                });
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 从远程服务器获取成员列表
     *
     * @param groupId
     */
    public void getGroupMembersFromServer(final String groupId, final Callback<List<GroupMemberInfo>> callback) {
        // Saves the returned rows when data is present; the callback receives data, which may be
        // null.
        String url = String.format(GROUP_MEMBER_LIST, groupId);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<InternalGroupMemberListInfo>() {
            @Override
            public void onSuccess(InternalGroupMemberListInfo internalGroupMemberListInfo) {
                if (internalGroupMemberListInfo.getData() != null) {
                    saveGroupMemberListToDb(groupId, internalGroupMemberListInfo.getData());
                }
                // Visitors also get t_staff rows; INSERT OR IGNORE leaves existing staff rows
                // unchanged.
                if (UserType.VISITOR.equals(curUserType) && internalGroupMemberListInfo.getData() != null) {
                    saveMemberListToDb(internalGroupMemberListInfo.getData());
                }
                if (callback != null) {
                    callback.onSuccess(internalGroupMemberListInfo.getData());
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 从远程服务器获取成员信息
     *
     * @param groupId
     * @param memberId
     * @param callback
     */
    public void getGroupMemberFromServer(final String groupId, final String memberId, final SimpleResultCallback<GroupSingleMemberInfo> callback) {
        internalGetGroupMemberFromServer(groupId, memberId, new Callback<GroupSingleMemberInfo>() {
            @Override
            public void onSuccess(GroupSingleMemberInfo groupMemberInfo) {
                // Stores the member row keyed by getMid(); visitors also get a t_staff row,
                // inserted only when none exists yet.
                if (groupMemberInfo != null) {
                    saveGroupMemberToDb(groupId, groupMemberInfo);
                }
                if (UserType.VISITOR.equals(curUserType)) {
                    groupMemberInfo.setId(groupMemberInfo.getMid());
                    saveMemberToDb(groupMemberInfo);
                }
                if (callback != null) {
                    callback.onSuccess(groupMemberInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 从远程服务器内部获取成员信息
     *
     * @param groupId
     * @param memberId
     * @param callback
     */
    private void internalGetGroupMemberFromServer(final String groupId, final String memberId, final Callback<GroupSingleMemberInfo> callback) {
        // Raw fetch shared by the two public single-member methods, which decide what to store.
        String url = String.format(GROUP_MEMBER, groupId, memberId);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<GroupSingleMemberInfo>() {
            @Override
            public void onSuccess(GroupSingleMemberInfo groupMemberInfo) {
                if (callback != null) {
                    callback.onSuccess(groupMemberInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 若从远程服务器获取别名,则更新本地数据库，否则不更新
     *
     * @param groupId
     * @param memberId
     * @param callback
     */
    public void getGroupMemberNickNameFromServer(final String groupId, final String memberId, final SimpleResultCallback<GroupSingleMemberInfo> callback) {
        internalGetGroupMemberFromServer(groupId, memberId, new Callback<GroupSingleMemberInfo>() {
            @Override
            public void onSuccess(GroupSingleMemberInfo groupMemberInfo) {
                // Only a non-empty nickname is written to galias and passed on; otherwise nothing
                // is stored and the callback receives null.
                if (groupMemberInfo != null && !TextUtils.isEmpty(groupMemberInfo.getNickName())) {
                    saveGroupMemberNickName2DB(groupId, memberId, groupMemberInfo.getNickName());
                    if (callback != null) {
                        callback.onSuccess(groupMemberInfo);
                    }
                    if (UserType.VISITOR.equals(curUserType)) {
                        groupMemberInfo.setId(groupMemberInfo.getMid());
                        saveMemberToDb(groupMemberInfo);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Same update as updateGroupAlias with a different parameter order: group, staff, then
     * nickname.
     */
    private void saveGroupMemberNickName2DB(String groupId, String staffId, String nickName) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "UPDATE t_group_member SET galias = ?  where group_id = ? AND staff_id = ? ";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);
        statement.bindString(1, nickName);
        statement.bindString(2, groupId);
        statement.bindString(3, staffId);
        statement.executeUpdateDelete();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * One compiled statement serves every entry inside one transaction; all seven slots are bound
     * for each row, so no value carries over. Name and portrait must be non-null for bindString,
     * while a null mobile is stored as "".
     */
    private void saveMemberListToDb(List<GroupMemberInfo> infoList) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "INSERT OR IGNORE INTO t_staff(uid, name, mobile, portrait_url, name_pinyin_initial, name_pinyin_full, user_type) VALUES (?, ?, ?, ?, ?, ?, ?)";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);
        for (GroupMemberInfo memberInfo : infoList) {
            statement.bindString(1, memberInfo.getMemberId());
            statement.bindString(2, memberInfo.getName());
            statement.bindString(3, memberInfo.getMobile() == null ? "" : memberInfo.getMobile());
            statement.bindString(4, memberInfo.getPortraitUrl());
            statement.bindString(5, SearchUtils.initialSearchableString(memberInfo.getName()));
            statement.bindString(6, SearchUtils.fullSearchableString(memberInfo.getName()));
            statement.bindLong(7, memberInfo.getUserType().getValue());
            statement.executeInsert();
        }
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Single-row form of saveMemberListToDb, with the same non-null rules.
     */
    private void saveMemberToDb(GroupMemberInfo memberInfo) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "INSERT OR IGNORE INTO t_staff(uid, name, mobile, portrait_url, name_pinyin_initial, name_pinyin_full, user_type) VALUES (?, ?, ?, ?, ?, ?, ?)";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);
        statement.bindString(1, memberInfo.getMemberId());
        statement.bindString(2, memberInfo.getName());
        statement.bindString(3, memberInfo.getMobile() == null ? "" : memberInfo.getMobile());
        statement.bindString(4, memberInfo.getPortraitUrl());
        statement.bindString(5, SearchUtils.initialSearchableString(memberInfo.getName()));
        statement.bindString(6, SearchUtils.fullSearchableString(memberInfo.getName()));
        statement.bindLong(7, memberInfo.getUserType().getValue());
        statement.executeInsert();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * 从本地数据库获取成员列表
     *
     * @param groupId
     * @param callback
     */
    public void getGroupMemberList(final String groupId, final SimpleResultCallback<List<GroupMemberInfo>> callback) {
        // Local read first; null means no member rows at all, and the server is asked only when a
        // callback exists. A local list is reversed to oldest first before delivery, while the
        // server path hands over the response list without reversing it.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<GroupMemberInfo> groupMemberInfoList = getGroupMembersFromDb(groupId);
                if (groupMemberInfoList == null) {
                    if (callback != null) {
                        getGroupMembersFromServer(groupId, callback);
                    }
                } else if (callback != null) {
                    Collections.reverse(groupMemberInfoList);
                    callback.onSuccess(groupMemberInfoList);
                }
            }
        });
    }

    /**
     * Upserts the given members inside one transaction; rows not in the list are left alone. The
     * list must be non-null because the loop iterates it directly.
     */
    private void saveGroupMemberListToDb(String groupId, List<GroupMemberInfo> groupMemberInfoList) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "INSERT OR REPLACE INTO t_group_member(group_id, staff_id, gorder, galias, create_dt, update_dt, mute_status) VALUES(?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        for (GroupMemberInfo groupMemberInfo : groupMemberInfoList) {
            // clearBindings resets all seven slots before each row so nothing is left over from
            // the previous member.
            statement.clearBindings();
            statement.bindString(1, groupId);
            statement.bindString(2, groupMemberInfo.getMemberId());
            statement.bindLong(3, groupMemberInfo.getOrder());
            statement.bindString(4, groupMemberInfo.getNickName());
            statement.bindLong(5, groupMemberInfo.getCreateDt());
            statement.bindLong(6, groupMemberInfo.getUpdateDt());
            statement.bindLong(7, groupMemberInfo.getMemberMuteStatus().getValue());
            statement.executeInsert();
        }
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Single-member upsert keyed on getMid().
     */
    private void saveGroupMemberToDb(String groupId, GroupSingleMemberInfo groupMemberInfo) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "INSERT OR REPLACE INTO t_group_member(group_id, staff_id, gorder, galias, create_dt, update_dt, mute_status) VALUES(?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        statement.clearBindings();
        statement.bindString(1, groupId);
        statement.bindString(2, groupMemberInfo.getMid());
        statement.bindLong(3, groupMemberInfo.getOrder());
        statement.bindString(4, groupMemberInfo.getNickName());
        statement.bindLong(5, groupMemberInfo.getCreateDt());
        statement.bindLong(6, groupMemberInfo.getUpdateDt());
        statement.bindLong(7, groupMemberInfo.getMemberMuteStatus().getValue());
        statement.executeInsert();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns null rather than an empty list when the group has no rows, which getGroupMemberList
     * and getGroupInfoFromServer rely on. The LEFT JOINs keep members with no t_staff row, leaving
     * name and portrait null, and getGroupInfoFromServer uses that empty name to fetch staff data.
     * Newest create_dt comes first.
     */
    private List<GroupMemberInfo> getGroupMembersFromDb(final String groupId) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // t_group_member JOIN t_staff JOIN t_depart
        String sql = "SELECT " +
                "staff_id,\n" +
                "       gorder,\n" +
                "       galias,\n" +
                "       mute_status,\n" +
                "       t_staff.portrait_url AS portrait_url,\n" +
                "       t_staff.name AS name,\n" +
                "       t_staff.alias AS salias,\n" +
                "       t_depart.depart_path,\n" +
                "       t_depart.name as dname,\n" +
                "       t_staff.executive_level as executive_level" +
                "\n" +
                "FROM t_group_member\n" +
                "LEFT JOIN t_staff ON t_staff.uid = t_group_member.staff_id\n" +
                "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                "WHERE t_group_member.group_id = ?\n" +
                "ORDER BY t_group_member.create_dt DESC, t_group_member._id ASC";
        Cursor cursor = db.rawQuery(sql, new String[]{groupId});
        // Stays null unless at least one row exists.
        List<GroupMemberInfo> groupMemberInfoList = null;
        if (cursor.moveToFirst()) {
            groupMemberInfoList = new ArrayList<>();
            do {
                GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                groupMemberInfo.setId(cursor.getString(cursor.getColumnIndex("staff_id")));
                groupMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
                groupMemberInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                // 如果salias 不为空，则更新本地群成员缓存
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("salias"))) && !cursor.getString(cursor.getColumnIndex("salias")).equals(groupMemberInfo.getAlias())) {
                    // Reading members also refreshes the IM group-user cache: a personal alias is
                    // pushed when present, and a group alias only when no personal alias exists,
                    // matching the precedence the group-user provider uses.
                    GroupUserInfo groupUserInfo = new GroupUserInfo(groupId, cursor.getString(cursor.getColumnIndex("staff_id")), cursor.getString(cursor.getColumnIndex("salias")));
                    IMTask.IMKitApi.refreshGroupUserInfoCache(groupUserInfo);
                }
                groupMemberInfo.setAlias(cursor.getString(cursor.getColumnIndex("salias")));
                groupMemberInfo.setNickName(cursor.getString(cursor.getColumnIndex("galias")));
                //若群别名不为空且个人别名为空,则更新本地群成员缓存
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("galias"))) && TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("salias")))) {
                    GroupUserInfo groupUserInfo = new GroupUserInfo(groupId, cursor.getString(cursor.getColumnIndex("staff_id")), cursor.getString(cursor.getColumnIndex("galias")));
                    IMTask.IMKitApi.refreshGroupUserInfoCache(groupUserInfo);
                }
                // mute_status is decoded with GroupMemberMuteStatus.valueOf, where unknown codes
                // become NORMAL.
                groupMemberInfo.setGroupMemberStatus(GroupMemberMuteStatus.valueOf(cursor.getInt(cursor.getColumnIndex("mute_status"))));
                groupMemberInfo.setOrder(cursor.getInt(cursor.getColumnIndex("gorder")));
                groupMemberInfo.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
                groupMemberInfo.setDepartName(cursor.getString(cursor.getColumnIndex("dname")));
                // Only an executive_level of exactly 1 counts as executive.
                groupMemberInfo.setExecutive(cursor.getInt(cursor.getColumnIndex("executive_level")) == 1);
                groupMemberInfoList.add(groupMemberInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupMemberInfoList;
    }

    public GroupMemberInfo getGroupMemberFromDb(String groupId, String staffId) {

        // Single-row variant without executive_level. When nothing matches it returns a new
        // GroupMemberInfo with no fields set, never null, so a caller's null check cannot detect a
        // missing member.
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // t_group_member JOIN t_staff JOIN t_depart
        String sql = "SELECT " +
                "staff_id,\n" +
                "       gorder,\n" +
                "       galias,\n" +
                "       mute_status,\n" +
                "       t_staff.portrait_url AS portrait_url,\n" +
                "       t_staff.name AS name,\n" +
                "       t_staff.alias AS salias,\n" +
                "       t_depart.depart_path,\n" +
                "       t_depart.name as dname\n" +
                "FROM t_group_member\n" +
                "LEFT JOIN t_staff ON t_staff.uid = t_group_member.staff_id\n" +
                "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                "WHERE t_group_member.group_id = ? AND t_group_member.staff_id = ?\n" +
                "ORDER BY t_group_member.create_dt DESC, t_group_member._id ASC";
        Cursor cursor = db.rawQuery(sql, new String[]{groupId, staffId});
        GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
        if (cursor.moveToFirst()) {
            groupMemberInfo.setId(cursor.getString(cursor.getColumnIndex("staff_id")));
            groupMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            groupMemberInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            groupMemberInfo.setAlias(cursor.getString(cursor.getColumnIndex("salias")));
            groupMemberInfo.setNickName(cursor.getString(cursor.getColumnIndex("galias")));
            groupMemberInfo.setGroupMemberStatus(GroupMemberMuteStatus.valueOf(cursor.getInt(cursor.getColumnIndex("mute_status"))));
            groupMemberInfo.setOrder(cursor.getInt(cursor.getColumnIndex("gorder")));
            groupMemberInfo.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
            groupMemberInfo.setDepartName(cursor.getString(cursor.getColumnIndex("dname")));
        }
        cursor.close();
        return groupMemberInfo;
    }

    /**
     * 判断是否是常用讨论组
     *
     * @param groupId
     * @param callback
     */
    public void isFavGroup(String groupId, final SimpleResultCallback<Boolean> callback) {
        // Decides from the locally stored favourites only, without a server request; a null list
        // counts as not favourite.
        getFavGroupList(new SimpleResultCallback<List<FavGroupInfo>>() {
            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFailOnUiThread(errorCode);
                }
            }

            @Override
            public void onSuccessOnUiThread(List<FavGroupInfo> favGroupInfos) {
                boolean isFavGroup = false;
                if (favGroupInfos != null) {
                    for (FavGroupInfo favGroupInfo : favGroupInfos) {
                        if (favGroupInfo.getId().equals(groupId)) {
                            isFavGroup = true;
                            break;
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccessOnUiThread(isFavGroup);
                }
            }
        });
    }

    /**
     * 从数据获取常用讨论组列表
     *
     * @param callback
     */
    public void getFavGroupList(final SimpleResultCallback<List<FavGroupInfo>> callback) {
        // Reads on the work handler and always succeeds, with an empty list when there are no
        // favourites.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<FavGroupInfo> favGroupInfoList = getFavGroupListFromDb();
                if (callback != null) {
                    callback.onSuccess(favGroupInfoList);
                }
            }
        });
    }

    /**
     * version asks for an incremental update; rows and the new version are written only when data
     * is present, and the callback gets null data when the whole response is null.
     */
    private void getFavGroupsFromServer(long version, final Callback<List<FavGroupInfo>> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("version", version + "");
        taskDispatcher.getHttpClientHelper().get(FAV_GROUP_LIST, map, new HttpClientHelper.Callback<InternalFavGroupListInfo>() {
            @Override
            public void onSuccess(InternalFavGroupListInfo internalFavGroupListInfo) {
                if (internalFavGroupListInfo != null) {
                    if (internalFavGroupListInfo.getData() != null) {
                        saveFavGroupToDb(internalFavGroupListInfo.getData());
                        VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FAV_GROUP,
                                internalFavGroupListInfo.getVersion());
                    }
                    if (callback != null) {
                        callback.onSuccess(internalFavGroupListInfo.getData());
                    }
                } else if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * The LEFT JOIN keeps favourites whose group row is missing, with null name, portrait and
     * counts; GROUP BY t_group.uid merges all such rows into one, because SQLite groups NULL
     * values together.
     */
    private List<FavGroupInfo> getFavGroupListFromDb() {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // t_fav_group JOIN t_group
        String sql = "SELECT t_fav_group.group_id,\n" +
                "       t_group.portrait_url,\n" +
                "       t_group.name,\n" +
                "       t_group.member_count,\n" +
                "       t_group.type,\n" +
                "       t_group.version\n" +
                "FROM t_fav_group\n" +
                "LEFT JOIN t_group ON t_group.uid = t_fav_group.group_id\n" +
                "GROUP BY t_group.uid\n" +
                "ORDER BY type DESC,create_dt DESC";
        // Ordered by type descending, then by create_dt descending.
        Cursor cursor = db.rawQuery(sql, new String[0]);
        List<FavGroupInfo> favGroupInfoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            FavGroupInfo favGroupInfo = new FavGroupInfo();
            favGroupInfo.setId(cursor.getString(cursor.getColumnIndex("group_id")));
            favGroupInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            favGroupInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            favGroupInfo.setCount(cursor.getInt(cursor.getColumnIndex("member_count")));
            favGroupInfo.setType(GroupInfo.GroupType.valueOf(cursor.getInt(cursor.getColumnIndex("type"))));
            favGroupInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            favGroupInfoList.add(favGroupInfo);
        }
        cursor.close();
        return favGroupInfoList;
    }

    /**
     * Upserts favourites with their times; favourites dropped on the server are not deleted here.
     */
    private void saveFavGroupToDb(List<FavGroupInfo> favGroupInfos) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "INSERT OR REPLACE INTO t_fav_group(group_id, create_dt, update_dt) VALUES(?,?,?)";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        for (FavGroupInfo favGroupInfo : favGroupInfos) {
            statement.clearBindings();
            statement.bindString(1, favGroupInfo.getId());
            statement.bindLong(2, favGroupInfo.getCreateDt());
            statement.bindLong(3, favGroupInfo.getUpdateDt());
            statement.executeInsert();
        }
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private void addFavGroupToDb(List<String> groupIds) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // Only group_id is written; the other columns take whatever values the table supplies for
        // them.
        String sql = "INSERT OR REPLACE INTO t_fav_group(group_id) VALUES(?)";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        for (String groupId : groupIds) {
            statement.clearBindings();
            statement.bindString(1, groupId);
            statement.executeInsert();
        }
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private void removeFavGroupFromDb(String favGroupId) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "DELETE FROM t_fav_group where group_id = ?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, favGroupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addFavGroup(final List<String> groupIds, final BooleanResultCallback callback) {
        Map<String, List<String>> param = new HashMap<>();
        param.put("ids", groupIds);
        taskDispatcher.getHttpClientHelper().post(FAV_GROUP_ADD, param, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                // Local rows are added before the callback, so code inside the callback reading
                // favourites already sees them.
                addFavGroupToDb(groupIds);
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 将讨论组从常用讨论组列表中移除
     *
     * @param favGroupId
     * @param callback
     */
    public void deleteFavGroup(final String favGroupId, final BooleanResultCallback callback) {
        // The path is "/favgroups/" plus the raw id, with no escaping.
        String url = FAV_GROUP_DELETE + "/" + favGroupId;
        taskDispatcher.getHttpClientHelper().delete(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                removeFavGroupFromDb(favGroupId);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Stores the notice as Gson JSON text in t_group.notice. A null notice serializes to the text
     * "null", which getGroupNoticeFromDb turns back into null.
     */
    private void updateGroupNoticeToDb(String gid, GroupNoticeInfo groupNoticeInfo) {
        Gson gson = new Gson();
        String notice = gson.toJson(groupNoticeInfo);
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "UPDATE t_group SET notice = ?  where uid = ? ";
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(sql);
        statement.bindString(1, notice);
        statement.bindString(2, gid);
        statement.executeUpdateDelete();
        statement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Reads the last matching row's notice; no row and a stored "null" both give null, while
     * stored text that is not valid JSON for GroupNoticeInfo makes Gson throw.
     */
    public GroupNoticeInfo getGroupNoticeFromDb(String gid) {
        String notice = null;
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "SELECT notice FROM t_group where uid = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{gid});
        while (cursor.moveToNext()) {
            notice = cursor.getString(cursor.getColumnIndex("notice"));
        }
        cursor.close();
        Gson gson = new Gson();
        GroupNoticeInfo noticeInfo = gson.fromJson(notice, GroupNoticeInfo.class);
        return noticeInfo;
    }

    /**
     * The callback receives the server's notice first, then the same object is written to the
     * database.
     */
    public void getGroupNotice(final String gid, final SimpleResultCallback<GroupNoticeInfo> callback) {
        String url = String.format(GROUP_GET_NOTICE, gid);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<GroupNoticeInfo>() {
            @Override
            public void onSuccess(GroupNoticeInfo groupNoticeInfo) {
                if (callback != null) {
                    callback.onSuccess(groupNoticeInfo);
                }
                updateGroupNoticeToDb(gid, groupNoticeInfo);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Publishing stores nothing locally; the local notice changes when the publish notification
     * arrives and the router refetches it.
     */
    public void publishGroupNotice(final String gid, final String title, final String content, final BooleanResultCallback callback) {
        String url = String.format(GROUP_NOTICE_PUBLISH, gid);
        Map<String, Object> param = new HashMap<>();
        param.put("title", title);
        param.put("content", content);
        taskDispatcher.getHttpClientHelper().post(url, param, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void clearGroupNotice(final String gid, final BooleanResultCallback callback) {
        String url = String.format(GROUP_CLEAR_NOTICE, gid);
        taskDispatcher.getHttpClientHelper().post(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                // The local notice is cleared before the callback.
                clearGroupNoticeToDB(gid);
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    private void clearGroupNoticeToDB(String gid) {
        updateGroupNoticeToDb(gid, null);
    }

    /**
     * Only the server is told; manager_id changes locally when the manager-update notification
     * arrives and the router refetches the group.
     */
    public void transferGroupManager(final String gid, final String newManagerId, final BooleanResultCallback callback) {
        String url = String.format(GROUP_TRANSFER_OWNER, gid);
        Map<String, String> map = new HashMap<>();
        map.put("id", newManagerId);
        taskDispatcher.getHttpClientHelper().put(url, map, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Searches all groups, favourites included.
     */
    public void searchGroupFromDb(String keyword,
                                  SimpleResultCallback<List<SearchGroupInfo>> callback) {
        searchGroupFromDb(keyword, false, callback);
    }

    public void searchGroupFromDb(String keyword, boolean isFilterFavGroup,
                                  SimpleResultCallback<List<SearchGroupInfo>> callback) {
        searchGroupFromDb(keyword, null, isFilterFavGroup, callback);
    }

    /**
     * 在某一些groupId集合中搜索数据
     *
     * @param keyword
     * @param groupIds
     * @param isFilterFavGroup
     * @param callback
     */
    public void searchGroupFromDb(final String keyword, final List<String> groupIds, final boolean isFilterFavGroup, final SimpleResultCallback<List<SearchGroupInfo>> callback) {
        // The search runs on the work handler; with a null callback nothing is searched.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<SearchGroupInfo> searchGroupInfos = searchGroupFromDb(keyword, groupIds, isFilterFavGroup);
                    callback.onSuccess(searchGroupInfos);
                }
            }
        });
    }

    /**
     * Name matches come first, followed by member-name matches for groups not already present;
     * dedupe relies on SearchGroupInfo.equals, and when it treats two entries as one group the
     * name-match entry, with its empty member list, is the one kept.
     */
    private List<SearchGroupInfo> searchGroupFromDb(String keyword, List<String> groupIds, boolean isFilterFavGroup) {
        List<SearchGroupInfo> groupInfos1 = searchGroupByGroupNameFromDb(keyword, groupIds, isFilterFavGroup);
        List<SearchGroupInfo> groupInfos2 = searchGroupByGroupMemberNameFromDb(keyword, groupIds, isFilterFavGroup);
        for (SearchGroupInfo groupInfo : groupInfos2) {
            if (!groupInfos1.contains(groupInfo)) {
                groupInfos1.add(groupInfo);
            }
        }
        return groupInfos1;
    }

    /**
     * 搜索群成员
     *
     * @param keyword
     * @param groupIds
     * @param isFilterFavGroup
     * @return
     */
    private List<SearchGroupInfo> searchGroupByGroupMemberNameFromDb(String keyword, List<String> groupIds, boolean isFilterFavGroup) {
        List<SearchGroupInfo> searchGroupInfos = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return searchGroupInfos;
        }
        String originKeyword = keyword;
        // DbHelper.sqliteEscape prepares the keyword for LIKE patterns that use '/' as escape
        // character; a keyword that comes out empty ends the search.
        keyword = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(keyword)) {
            return searchGroupInfos;
        }
        // Selects groups having a member whose name, alias or their pinyin forms contain the
        // keyword, one row per matching member; the full-pinyin patterns ('%$?%') need the keyword
        // right after a '$' in the stored value.
        String sql = "SELECT t_group.uid,\n" +
                "       t_group.portrait_url, \n" +
                "       t_group.name,\n" +
                "       t_group.type,\n" +
                "       t_group.member_count,\n" +
                "       t_staff.name,\n" +
                "       t_staff.alias,\n" +
                "       t_staff.uid, \n" +
                "       REPLACE(t_group.pinyin_full,'|','') as full, \n" +
                "       t_staff.mobile, \n" +
                "       t_staff.email \n" +
                "FROM t_group\n" +
                "LEFT JOIN t_group_member ON t_group.uid = t_group_member.group_id\n" +
                "LEFT JOIN t_staff ON t_group_member.staff_id = t_staff.uid\n" +
                "WHERE (\n" +
                "  t_group_member.staff_id IN \n" +
                "    (SELECT t_staff.uid\n" +
                "     FROM t_staff\n" +
                "     WHERE t_staff.name LIKE '%?%' ESCAPE '/'\n" +
                "       OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/'\n" +
                "       OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/'\n" +
                "       OR t_staff.alias LIKE '%?%' ESCAPE '/'\n" +
                "       OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/'\n" +
                "       OR t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/'       )\n" +
                "   )\n";
        // Restricts results to groups listed in t_fav_group.
        if (isFilterFavGroup) {
            sql = sql + " AND t_group.uid IN (SELECT t_fav_group.group_id FROM t_fav_group) ";
        }
        if (groupIds != null && groupIds.size() > 0) {
            String groupIdsInstr = " AND t_group.uid IN ( ";
            for (int i = 0; i < groupIds.size(); i++) {
                // Group ids are inlined with quotes doubled. Example: ["a", "b"] appends " AND
                // t_group.uid IN ( 'a','b' ) ".
                String groupId = String.valueOf(groupIds.get(i)).replace("'", "''");
                if (i != groupIds.size() - 1) {
                    groupIdsInstr += "'" + groupId + "',";
                } else {
                    groupIdsInstr += "'" + groupId + "'";
                }
            }
            groupIdsInstr += " ) ";
            sql += groupIdsInstr;
        }
        // Sorting by full then uid keeps all rows of one group adjacent, since full comes from
        // t_group; the loop below depends on that to append members to the group built last.
        sql += " ORDER BY full asc, t_group.uid asc";

        // Every '?' in the assembled SQL becomes the escaped keyword, including those inside the
        // LIKE patterns, so this query cannot use bound parameters.
        sql = sql.replace("?", keyword);
        SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, null);
        SearchGroupInfo searchGroupInfo = null;
        HashSet<String> groupIds2 = new HashSet<>();
        while (cursor.moveToNext()) {
            // Columns are read by position following the SELECT list: 0 group uid, 1 portrait, 2
            // group name, 3 type, 4 member count, 5 staff name, 6 staff alias.
            String groupId = cursor.getString(0);
            SearchStaffInfo searchStaffInfo = new SearchStaffInfo();
            String name = cursor.getString(5);
            searchStaffInfo.setName(name);
            SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, originKeyword);
            if (range != null) {
                searchStaffInfo.setNameMatchStart(range.getStart());
                // Match ranges are stored with an exclusive end: a range with start 2 and end 3
                // becomes 2 to 4.
                searchStaffInfo.setNameMatchEnd(range.getEnd() + 1);
            }
            name = cursor.getString(6);
            searchStaffInfo.setAlias(name);
            range = SearchUtils.rangeOfKeyword(name, originKeyword);
            if (range != null) {
                searchStaffInfo.setAliasMatchStart(range.getStart());
                searchStaffInfo.setAliasMatchEnd(range.getEnd() + 1);
            }
            // 未匹配上时置为 -2
            if (searchStaffInfo.getNameMatchStart() == -1)
                searchStaffInfo.setNameMatchStart(-2);
            if (searchStaffInfo.getAliasMatchStart() == -1)
                searchStaffInfo.setAliasMatchStart(-2);
            // A later row of a group already seen adds its member to the current SearchGroupInfo,
            // which is the right entry only because of the ordering above.
            if (groupIds2.contains(groupId)) {
                searchGroupInfo.getMatchMemberList().add(searchStaffInfo);
            } else {
                // The first row of a group builds the entry with its name highlight and a member
                // list starting with this match.
                searchGroupInfo = new SearchGroupInfo();
                searchGroupInfo.setId(cursor.getString(0));
                searchGroupInfo.setGroupPortraitUrl(cursor.getString(1));
                searchGroupInfo.setGroupName(cursor.getString(2));
                range = SearchUtils.rangeOfKeyword(cursor.getString(2), originKeyword);
                if (range != null) {
                    searchGroupInfo.setGroupNameMatchStart(range.getStart());
                    searchGroupInfo.setGroupNameMatchEnd(range.getEnd() + 1);
                }
                searchGroupInfo.setType(cursor.getInt(3));
                searchGroupInfo.setMemberCnt(cursor.getInt(4));

                groupIds2.add(groupId);
                searchGroupInfos.add(searchGroupInfo);
                List<SearchStaffInfo> matchMemberList = new ArrayList<>();
                matchMemberList.add(searchStaffInfo);
                searchGroupInfo.setMatchMemberList(matchMemberList);
            }
        }
        cursor.close();
        return searchGroupInfos;
    }


    /**
     * 根据群名搜索群
     * 支持搜索初始拼音,全拼,名字
     *
     * @param keyword
     * @param groupIds
     * @param isFilterFavGroup
     * @return
     */
    private List<SearchGroupInfo> searchGroupByGroupNameFromDb(String keyword, List<String> groupIds, boolean isFilterFavGroup) {
        List<SearchGroupInfo> searchGroupInfos = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return searchGroupInfos;
        }
        String originKeyword = keyword;
        keyword = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(keyword)) {
            return searchGroupInfos;
        }
        // Matches groups whose name, initial pinyin or full pinyin contains the keyword; GROUP BY
        // uid yields one row per group, and each result gets an empty matched-member list.
        String sql = "SELECT t_group.uid,\n" +
                "       t_group.portrait_url, \n" +
                "       t_group.name,\n" +
                "       t_group.type,\n" +
                "       t_group.member_count, \n" +
                "       REPLACE(t_group.pinyin_full,'|','') as full \n" +
                "FROM t_group\n" +
                "WHERE ( t_group.name LIKE '%?%' ESCAPE '/'\n" +
                "  OR t_group.pinyin_initial LIKE '%?%' ESCAPE '/'\n" +
                "  OR t_group.pinyin_full LIKE '%$?%' ESCAPE '/'\n" +
                "   )\n";
        if (isFilterFavGroup) {
            sql = sql + " AND t_group.uid IN (SELECT t_fav_group.group_id FROM t_fav_group) ";
        }
        if (groupIds != null && groupIds.size() > 0) {
            String groupIdsInstr = " AND t_group.uid IN ( ";
            for (int i = 0; i < groupIds.size(); i++) {
                String groupId = String.valueOf(groupIds.get(i)).replace("'", "''");
                if (i != groupIds.size() - 1) {
                    groupIdsInstr += "'" + groupId + "',";
                } else {
                    groupIdsInstr += "'" + groupId + "'";
                }
            }
            groupIdsInstr += " ) ";
            sql += groupIdsInstr;
        }
        sql += " GROUP BY t_group.uid ORDER BY full asc, t_group.uid asc";
        sql = sql.replace("?", keyword);

        SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            SearchGroupInfo searchGroupInfo = new SearchGroupInfo();
            searchGroupInfo.setId(cursor.getString(0));
            searchGroupInfo.setGroupPortraitUrl(cursor.getString(1));
            searchGroupInfo.setGroupName(cursor.getString(2));
            SearchUtils.Range range = SearchUtils.rangeOfKeyword(cursor.getString(2), originKeyword);
            if (range != null) {
                searchGroupInfo.setGroupNameMatchStart(range.getStart());
                searchGroupInfo.setGroupNameMatchEnd(range.getEnd() + 1);
            }
            searchGroupInfo.setType(cursor.getInt(3));
            searchGroupInfo.setMemberCnt(cursor.getInt(4));
            searchGroupInfos.add(searchGroupInfo);
            List<SearchStaffInfo> matchMemberList = new ArrayList<>();
            searchGroupInfo.setMatchMemberList(matchMemberList);
        }
        cursor.close();
        return searchGroupInfos;
    }

    /**
     * An empty staffId answers false at once on the caller's thread; otherwise the lookup runs on
     * the work handler.
     */
    public void isMemberInGroup(final String groupId, final String staffId, final BooleanResultCallback callback) {
        if (TextUtils.isEmpty(staffId)) {
            if (callback != null)
                callback.onSuccess(false);
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                String sql = "select * from t_group_member where group_id = ? and staff_id = ?";
                SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
                // t_group_member
                Cursor cursor = db.rawQuery(sql, new String[]{groupId, staffId});
                // The member counts as present when at least one row matches.
                boolean result = cursor.moveToFirst();
                cursor.close();
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * members must be non-null. An empty list answers 0 at once on the caller's thread; otherwise
     * matching member rows are counted on the work handler. Example: ["a", "b", "x"] with a and b
     * in the group gives 2; a repeated id is not counted twice because all ids go into one IN
     * list.
     */
    public void membersCountInGroup(final String groupId, final List<String> members, final SimpleResultCallback<Integer> callback) {
        if (members.size() == 0) {
            if (callback != null) {
                callback.onSuccess(members.size());
                return;
            }
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                String sql = "select * from t_group_member where group_id = ? and staff_id in ";
                String idStirng = "(";
                int i = 0;
                do {
                    idStirng += "'" + String.valueOf(members.get(i)).replace("'", "''") + "'";
                    if (++i < members.size()) {
                        idStirng += ",";
                    }
                } while (i < members.size());
                idStirng += ")";
                sql += idStirng;

                SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
                // t_group_member
                Cursor cursor = db.rawQuery(sql, new String[]{groupId});
                int resultCount = 0;
                if (cursor != null) {
                    resultCount = cursor.getCount();
                }
                cursor.close();
                if (callback != null) {
                    callback.onSuccess(resultCount);
                }
            }
        });
    }

    /**
     * 生成组合头像
     *
     * @param groupInfo
     * @param callback
     */
    public void generateAndRefreshGroupPortrait(final GroupInfo groupInfo, final SimpleResultCallback<Uri> callback) {
        RceLog.i(TAG, "generateAndRefreshGroupPortrait :" + groupInfo.getId());
        // 若讨论组成员为0，则返回失败
        if (groupInfo.getMembers() == null || groupInfo.getMembers().size() == 0) {
            if (callback != null) {
                callback.onFail(RceErrorCode.GROUP_MEMBER_NOT_FOUND);
            }
            RceLog.e(TAG, "group member empty : " + groupInfo.getId());
            return;
        }

        // The reversal just above works on groupInfo's own list, so afterwards its members are
        // oldest first; taking the first nine then picks the same members as
        // containsIn9GroupMemberIds, whose query sorts the opposite way. Example: 12 members
        // newest first, reversed, the oldest nine are used.
        final List<UserInfo> userInfoList = new ArrayList<>();
        int assembleCount = 0;
        // 反转
        Collections.reverse(groupInfo.getMembers());
        // 组合头像 创建时间逆序
        for (GroupMemberInfo memberInfo : groupInfo.getMembers()) {
            // A member without a portrait URL is passed with a null Uri.
            UserInfo userInfo = new UserInfo(memberInfo.getMemberId(), memberInfo.getName(),
                    TextUtils.isEmpty(memberInfo.getPortraitUrl()) ? null : Uri.parse(memberInfo.getPortraitUrl()));
            userInfoList.add(userInfo);
            assembleCount++;
            // Stops after nine entries.
            if (assembleCount >= GROUP_PORTRAIT_COMPOSITE_MAX_NUMBER) {
                break;
            }
        }
        int groupPortraitSize = PortraitUtils.dip2px(context, GROUP_PORTRAIT_SIZE);

        PortraitUtils.getInstance().assembleAvatar(groupInfo.getId(), groupPortraitSize, new PortraitUtils.CreatePortraitCallback() {
            @Override
            public void onCreated(Bitmap bitmap, File createdFile) {
                final Uri uri = Uri.fromFile(createdFile);
                // Stored before the callback and cache refresh, so anything reading the row
                // afterwards sees the new URI; the version column keeps its value.
                updateLocalGroupPortrait(groupInfo.getId(), uri.toString());
                if (callback != null) {
                    callback.onSuccess(uri);
                }
                Group group = new Group(groupInfo.getId(), groupInfo.getName(), uri);
                IMTask.IMKitApi.refreshGroupInfoCache(group);
                RceLog.d(TAG, "assembleAvatar : " + createdFile);
            }

            @Override
            public void onError() {
                RceLog.e(TAG, "assembleAvatar error");
                if (callback != null) {
                    // Any assembly error is reported as NETWORK_ERROR.
                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                }
            }
        }, userInfoList);
    }

    /**
     * 若群头像不存在，则生成组合头像
     * 否则直接返回现有头像地址
     *
     * @param groupId
     * @param callback
     */
    public void generateAndRefreshGroupPortrait(final String groupId, final SimpleResultCallback<Uri> callback) {
        // Resolves the group through getGroupInfo, database first. In the existing-portrait branch
        // callback must be non-null, since it is called there without a check.
        getGroupInfo(groupId, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {

                if (!isGroupPortraitExist(groupInfo.getPortraitUrl())) {
                    generateAndRefreshGroupPortrait(groupInfo, callback);
                } else {
                    callback.onSuccessOnUiThread(Uri.parse(groupInfo.getPortraitUrl()));
                    Group group = new Group(groupInfo.getId(), groupInfo.getName(), Uri.parse(groupInfo.getPortraitUrl()));
                    IMTask.IMKitApi.refreshGroupInfoCache(group);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * observerList is a plain ArrayList iterated by the dismiss handler, so an observer must not
     * add or remove observers from inside onDismissed; that would throw
     * ConcurrentModificationException.
     */
    public void addGroupActionObserver(GroupActionObserver observer) {
        observerList.add(observer);
    }

    public void removeGroupActionObserver(GroupActionObserver observer) {
        observerList.remove(observer);
    }

    /**
     * Returns the first member whose id equals groupManagerId, or null when the id is empty or not
     * in the list.
     */
    private GroupMemberInfo getGroupAdministrator(String groupManagerId, List<GroupMemberInfo> groupMemberInfoList) {
        if (!TextUtils.isEmpty(groupManagerId)) {
            for (GroupMemberInfo groupMemberInfo : groupMemberInfoList) {
                if (groupManagerId.equals(groupMemberInfo.getMemberId())) {
                    return groupMemberInfo;
                }
            }
        }
        return null;
    }

    /**
     * 讨论组成员修改自己的群别名
     *
     * @param alias
     * @param groupId
     * @param callback
     */
    public void updateGroupAliasToServer(final String alias, final String groupId, final BooleanResultCallback callback) {
        // The current user's id fills the member slot of the path, so this only changes the
        // caller's own alias.
        String url = String.format(GROUP_UPDATE_ALIAS, groupId, IMTask.IMKitApi.getCurrentUserId());
        Map<String, String> map = new HashMap<>();
        map.put("alias", alias);
        taskDispatcher.getHttpClientHelper().put(url, map, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                // Stored locally after the callback.
                updateGroupAlias(alias, groupId, IMTask.IMKitApi.getCurrentUserId());
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 清空群名片
     *
     * @param groupId
     * @param callback
     */
    public void clearGroupAlias(final String groupId, final BooleanResultCallback callback) {
        String url = String.format(GROUP_UPDATE_ALIAS, groupId, IMTask.IMKitApi.getCurrentUserId());
        taskDispatcher.getHttpClientHelper().delete(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                // Locally the alias becomes "" rather than null.
                updateGroupAlias("", groupId, IMTask.IMKitApi.getCurrentUserId());
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void setAllMembersMuteStatus(final String groupId, final GroupMuteStatus groupMuteStatus, final BooleanResultCallback callback) {
        // The template has one %s, so String.format ignores the extra user-id argument.
        String url = String.format(GROUP_SET_ALL_MUTE_STATUS, groupId, RongIM.getInstance().getCurrentUserId());
        Map<String, Object> map = new HashMap<>();
        // Sends the mute code from getValue, 0 for off and 1 for on.
        map.put("mute_status", groupMuteStatus.getValue());
        taskDispatcher.getHttpClientHelper().post(url, map, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                updateGroupMuteStatus(groupId, groupMuteStatus);
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * The body is JSON {"data":[{"member_id":..., "mute_status":...}, ...]}; a null or empty list
     * sends "{}". A JSONException is only printed, and the request still goes out with whatever
     * was built.
     */
    public void setMembersMuteStatus(final String groupId, final ArrayList<GroupMemberMuteInfo> muteList, final BooleanResultCallback callback) {
        String url = String.format(GROUP_SET_MEMBER_MUTE_STATUS, groupId);
        JSONArray dataArray = new JSONArray();
        JSONObject data = new JSONObject();
        try {
            if (muteList != null && muteList.size() > 0) {

                for (int i = 0; i < muteList.size(); i++) {
                    JSONObject groupMuteInfo = new JSONObject();
                    groupMuteInfo.put("member_id", muteList.get(i).getMemberId());
                    groupMuteInfo.put("mute_status", muteList.get(i).getMemberMuteStatus().getValue());
                    dataArray.put(groupMuteInfo);
                }
                data.put("data", dataArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After the server accepts, the group is refetched so every member's mute_status reaches
        // t_group_member before the callback reports true; a failed refetch reports onFail.
        taskDispatcher.getHttpClientHelper().post(url, data.toString(), new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                // 设置完成之后主动拉取群信息，然后将数据保存至本地数据库
                getGroupInfoFromServer(groupId, null, new SimpleResultCallback<GroupInfo>() {
                    @Override
                    public void onSuccessOnUiThread(GroupInfo groupInfo) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        super.onFailOnUiThread(errorCode);
                        if (callback != null) {
                            callback.onFail(errorCode);
                        }
                    }
                });
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void setOperationGroupOwnerOnly(final String groupId, final boolean openToOwnerOnly, final BooleanResultCallback callback) {
        int permissionLevelForInviteMember;
        // Both permissions get the same level, 1 when restricted to the owner and 7 otherwise;
        // checkIfManagerOnlyEnabled treats 1 on both as the restricted state.
        if (openToOwnerOnly) {
            permissionLevelForInviteMember = 1;
        } else {
            permissionLevelForInviteMember = 7;
        }
        int permissionLevelForPublishNotice;
        if (openToOwnerOnly) {
            permissionLevelForPublishNotice = 1;
        } else {
            permissionLevelForPublishNotice = 7;
        }
        GroupPermissionParams params = new GroupPermissionParams.Builder()
                .setInviteMemberPermission(permissionLevelForInviteMember)
                .setPublishNoticePermission(permissionLevelForPublishNotice).build();
        setGroupPermission(groupId, params, callback);
    }

    /**
     * Sends only the join-verification code; the other permission keys are left out of the body.
     */
    public void updateGroupPermission(String groupId, GroupJoinVerify groupJoinVerify, BooleanResultCallback callback) {
        GroupPermissionParams params = new GroupPermissionParams.Builder().setJoinGroupValidationPermission(groupJoinVerify).build();
        setGroupPermission(groupId, params, callback);
    }

    /**
     * Only keys set on the builder are sent. callback must be non-null, since both outcomes call
     * it directly. Local rows are not updated here; they change on the next group fetch.
     */
    private void setGroupPermission(final String groupId, GroupPermissionParams params, final BooleanResultCallback callback) {
        String url = String.format(GROUP_UPDATE_PERMISSION, groupId);
        taskDispatcher.getHttpClientHelper().put(url, params.getPermissionParams(), new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                callback.onTrueOnUiThread();
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFalseOnUiThread(errorCode);
            }
        });
    }

    public void getJoinReceiverUnreadCount(final SimpleResultCallback<Integer> callback) {
        taskDispatcher.getHttpClientHelper().get(GROUP_JOIN_RECEIVER_UNREAD_COUNT, new HttpClientHelper.Callback<InternalGroupUnreadCountInfo>() {
            @Override
            public void onSuccess(InternalGroupUnreadCountInfo internalGroupUnreadCountInfo) {
                if (callback != null) {
                    callback.onSuccess(internalGroupUnreadCountInfo.getUnreadCount());
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void getGroupJoinApprovalList(final SimpleResultCallback<List<GroupJoinApprovalInfo>> callback) {
        taskDispatcher.getHttpClientHelper().get(GROUP_GET_RECEIVERS, new HttpClientHelper.Callback<List<GroupJoinApprovalInfo>>() {
            @Override
            public void onSuccess(List<GroupJoinApprovalInfo> groupJoinApprovalInfos) {
                if (callback != null) {
                    callback.onSuccess(groupJoinApprovalInfos);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Sends the operation's code as a string: PASS is 1 and REMOVE is 5.
     */
    public void groupJoinApproveOperation(String groupId, String joinInitiator, GroupApproveOperation groupApproveOperation,
                                          final BooleanResultCallback callback) {
        String url = String.format(GROUP_PASS_APPROVAL, groupId, joinInitiator);
        Map<String, Object> approval = new HashMap<>();
        approval.put("approve_status", groupApproveOperation.getValue() + "");
        taskDispatcher.getHttpClientHelper().post(url, approval, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void clearApprovalUnreadCount(final BooleanResultCallback callback) {
        taskDispatcher.getHttpClientHelper().post(GROUP_CLEAR_APPROVE_UNREAD_COUNT, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void clearAllApprovalList(final BooleanResultCallback callback) {
        taskDispatcher.getHttpClientHelper().post(GROUP_CLEAR_APPROVAL_LIST, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Reads every group row on the caller's thread, each with its own member query; columns are
     * looked up by name, so SELECT * works whatever the column order.
     */
    public List<GroupInfo> getAllGroupInfosFromDb() {
        List<GroupInfo> groupInfos = new ArrayList<>();
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "SELECT * FROM t_group";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            groupInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            groupInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            groupInfo.setType(GroupInfo.GroupType.valueOf(cursor.getInt(cursor.getColumnIndex("type"))));
            groupInfo.setDepartId(cursor.getString(cursor.getColumnIndex("depart_id")));
            groupInfo.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
            groupInfo.setCreatorId(cursor.getString(cursor.getColumnIndex("creator_id")));
            groupInfo.setOrganizationId(cursor.getString(cursor.getColumnIndex("company_id")));
            groupInfo.setNotice(cursor.getString(cursor.getColumnIndex("notice")));
            groupInfo.setMemberCnt(cursor.getInt(cursor.getColumnIndex("member_count")));
            groupInfo.setMaxCnt(cursor.getInt(cursor.getColumnIndex("max_count")));
            groupInfo.setGroupMuteStatus(GroupMuteStatus.valueOf(cursor.getInt(cursor.getColumnIndex("is_mute"))));
            groupInfo.setJoinVerify(GroupJoinVerify.valueOf(cursor.getInt(cursor.getColumnIndex("is_verify"))));
            groupInfo.setGroupStatus(GroupStatus.valueOf(cursor.getInt(cursor.getColumnIndex("group_status"))));
            groupInfo.setPermissionLevelForInviteMember(cursor.getInt(cursor.getColumnIndex("permission_invite_member")));
            groupInfo.setPermissionLevelForPublishNotice(cursor.getInt(cursor.getColumnIndex("permission_publish_notice")));
            List<GroupMemberInfo> groupMemberInfos = getGroupMembersFromDb(groupInfo.getId());
            groupInfo.setMembers(groupMemberInfos);
            groupInfos.add(groupInfo);
        }
        cursor.close();
        return groupInfos;
    }

    /**
     * 记录连接成功的时间
     *
     * @param currentId
     */
    @Override
    public void onConnectSuccess(String currentId) {
        // Later mute notifications are compared against this time.
        connectedTime = System.currentTimeMillis();
    }

    /**
     * Wraps the parameter map for the permission PUT; only Builder fills it.
     */
    private static class GroupPermissionParams {
        private Map<String, Object> params;

        public Map<String, Object> getPermissionParams() {
            return params;
        }

        public static class Builder {
            private static final String PARAM_INVITE_MEMBER = "invite_member";
            private static final String PARAM_PUBLISH_NOTICE = "publish_group_notice";
            private static final String PARAM_NEED_JOIN_PERMIT = "need_join_permit";
            private Map<String, Object> params = new HashMap<>();

            public Builder setInviteMemberPermission(int level) {
                params.put(PARAM_INVITE_MEMBER, level);
                return this;
            }

            public Builder setPublishNoticePermission(int level) {
                params.put(PARAM_PUBLISH_NOTICE, level);
                return this;
            }

            public Builder setJoinGroupValidationPermission(GroupJoinVerify verify) {
                params.put(PARAM_NEED_JOIN_PERMIT, verify.getValue());
                return this;
            }

            /**
             * build hands over the builder's own map, so setters called on the same builder after
             * build also change the built params.
             */
            public GroupPermissionParams build() {
                GroupPermissionParams groupPermissionParams = new GroupPermissionParams();
                groupPermissionParams.params = params;
                return groupPermissionParams;
            }
        }
    }

    /**
     * Hangs up whatever call session is active, without checking which conversation it belongs to.
     */
    private void hangUpWhenQuitGroup() {
        RongCallSession callSession = RongCallClient.getInstance().getCallSession();
        if (callSession != null) {
            RongCallClient.getInstance().hangUpCall(callSession.getCallId());
        }
    }

    /**
     * Each of these three getters reads the full row plus its members on the caller's thread and
     * returns null when the group is not stored.
     */
    public GroupMuteStatus getGroupMuteStatus(String groupId) {
        GroupInfo groupInfo = getGroupInfoFromDb(groupId);
        return groupInfo != null ? groupInfo.getGroupMuteStatus() : null;
    }

    public String getGroupManagerId(String groupId) {
        GroupInfo groupInfo = getGroupInfoFromDb(groupId);
        return groupInfo != null ? groupInfo.getManagerId() : null;
    }

    public GroupJoinVerify getGroupJoinVerify(String groupId) {
        GroupInfo groupInfo = getGroupInfoFromDb(groupId);
        return groupInfo != null ? groupInfo.getJoinVerify() : null;
    }

    /**
     * Priority: staff alias, then group nickname, then defaultName. getGroupMemberFromDb never
     * returns null, so that check always passes; a NullPointerException from either lookup falls
     * back to defaultName.
     */
    public String getDisplayName(String groupId, String userId, String defaultName){
        String displayName;
        try {
            StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(userId);
            GroupMemberInfo groupMemberInfo = getInstance().getGroupMemberFromDb(groupId, userId);
            if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getAlias())){
                // 有当前用户设置的别名
                displayName =  staffInfo.getAlias();
            } else if (groupMemberInfo != null && !TextUtils.isEmpty(groupMemberInfo.getNickName())){
                // 有群名片
                displayName =  groupMemberInfo.getNickName();
            } else {
                displayName = defaultName;
            }
        } catch (NullPointerException e){
            displayName = defaultName;
        }
        return displayName;
    }

    /**
     * Answers at once when staff data is stored locally, using alias, then nickname, then staff
     * name. Otherwise it returns null and fetches basic user info, handing it to callback later,
     * so callback must then be non-null. Empty ids return null with no lookup.
     */
    public String getDisplayName(String groupId, String userId, SimpleResultCallback<UserBasicInfo> callback){
        String displayName = null;
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)){
            return displayName;
        }
        StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(userId);
        if (staffInfo != null) {
            GroupMemberInfo groupMemberInfo = getInstance().getGroupMemberFromDb(groupId, userId);
            if (!TextUtils.isEmpty(staffInfo.getAlias())) {
                displayName = staffInfo.getAlias();
            } else if (groupMemberInfo != null && !TextUtils.isEmpty(groupMemberInfo.getNickName())) {
                displayName = groupMemberInfo.getNickName();
            } else {
                displayName = staffInfo.getName();
            }
        } else {
            UserTask.getInstance().getUserBaseInfo(userId, new SimpleResultCallback<UserBasicInfo>() {
                @Override
                public void onSuccessOnUiThread(UserBasicInfo result) {
                    callback.onSuccess(result);
                }
            });
        }
        return displayName;
    }

    // 当前用户绘制群成员 name 时需要的 info
    public GroupUserInfo getGroupUserInfo(StaffInfo staffInfo, GroupSingleMemberInfo groupSingleMemberInfo){
        // A staff alias takes precedence over any group nickname, so null is returned then; a
        // GroupUserInfo carrying the nickname comes back only when there is no alias and the
        // nickname is non-empty.
        GroupUserInfo groupUserInfo = null;
        if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getAlias())){
            groupUserInfo = null;
        } else if (groupSingleMemberInfo != null && !TextUtils.isEmpty(groupSingleMemberInfo.getNickName())){
            groupUserInfo = new GroupUserInfo(groupSingleMemberInfo.getGroupId(), groupSingleMemberInfo.getMemberId(), groupSingleMemberInfo.getNickName());
        }
        return groupUserInfo;
    }

    public String getGroupMemberNickName(StaffInfo staffInfo, GroupSingleMemberInfo groupSingleMemberInfo){
        String displayName = null;
        // Same precedence as getGroupUserInfo: the nickname is returned only when no staff alias
        // exists.
        if (staffInfo == null || TextUtils.isEmpty(staffInfo.getAlias())){
            if (groupSingleMemberInfo != null && !TextUtils.isEmpty(groupSingleMemberInfo.getNickName())){
                displayName = groupSingleMemberInfo.getNickName();
            }
        }
        return displayName;
    }

    /**
     * 查看群聊设置中是否开启了「仅管理员可操作」
     * @param groupInfo getPermissionLevelForInviteMember()
     *                  getPermissionLevelForPublishNotice()
     *                  为 1，表示设置状态为「仅管理员可操作」
     **/
    public boolean checkIfManagerOnlyEnabled(GroupInfo groupInfo) {
        // Requires both levels to be 1; one restricted and one open gives false.
        return groupInfo.getPermissionLevelForPublishNotice() == 1 &&
                groupInfo.getPermissionLevelForInviteMember() == 1;
    }

    /**
     * Values 0 and 1; unlike the enums below it has no int decoder.
     */
    public enum MemberMuteStatusType{
        WHITE(0),
        BLACK(1);
        int value;
        MemberMuteStatusType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes stored in t_group.is_verify and sent by updateGroupPermission.
     */
    public enum GroupJoinVerify {
        VERIFY_OFF(0),
        VERIFY_ON(1);

        private int value;

        GroupJoinVerify(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Decodes a stored code; any unknown value becomes VERIFY_OFF.
         */
        public static GroupJoinVerify valueOf(int value) {
            for (GroupJoinVerify status : GroupJoinVerify.values()) {
                if (value == status.getValue()) {
                    return status;
                }
            }
            return VERIFY_OFF;
        }
    }

    /**
     * Codes are 0 and 2, so they must be read through valueOf(int) and not by ordinal.
     */
    public enum GroupStatus {
        NORMAL(0),
        DISMISS(2);

        private int value;

        GroupStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any unknown code, 1 included, decodes to NORMAL.
         */
        public static GroupStatus valueOf(int value) {
            for (GroupStatus status : GroupStatus.values()) {
                if (value == status.getValue()) {
                    return status;
                }
            }
            return NORMAL;
        }
    }

    public enum GroupApproveOperation {
        PASS(1),
        REMOVE(5);

        private int value;

        GroupApproveOperation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any unknown code decodes to PASS.
         */
        public static GroupApproveOperation valueOf(int value) {
            for (GroupApproveOperation operation : GroupApproveOperation.values()) {
                if (value == operation.getValue()) {
                    return operation;
                }
            }
            return PASS;
        }
    }

    public enum GroupMuteStatus {
        MUTE_OFF(0),
        MUTE_ON(1);

        private int value;

        GroupMuteStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any unknown code decodes to MUTE_OFF.
         */
        public static GroupMuteStatus valueOf(int value) {
            for (GroupMuteStatus status : GroupMuteStatus.values()) {
                if (value == status.getValue()) {
                    return status;
                }
            }
            return MUTE_OFF;
        }
    }

    public enum GroupMemberMuteStatus {
        NORMAL(0),
        MUTE_BLACKLIST(1),
        MUTE_WHITELIST(2);

        private int value;

        GroupMemberMuteStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any unknown code decodes to NORMAL.
         */
        public static GroupMemberMuteStatus valueOf(int value) {
            for (GroupMemberMuteStatus muteStatus : GroupMemberMuteStatus.values()) {
                if (value == muteStatus.getValue()) {
                    return muteStatus;
                }
            }
            return NORMAL;
        }
    }

    /**
     * Non-static inner class, so each event also holds a reference to the GroupTask instance; the
     * router posts it on EventBus for mute notifications.
     */
    public class GroupMuteEvent {
        private GroupNotifyMessage groupNotifyMessage;
        private long sentTime;
        private String groupId;
        public GroupMuteEvent(String groupId, GroupNotifyMessage groupNotifyMessage, long sentTime) {
            this.groupNotifyMessage = groupNotifyMessage;
            this.sentTime = sentTime;
            this.groupId = groupId;
        }

        public GroupNotifyMessage getGroupNotifyMessage() {
            return groupNotifyMessage;
        }

        public long getSentTime() {
            return sentTime;
        }

        public String getGroupId() {
            return groupId;
        }
    }

    /**
     * Rejects an empty group id or keyword with ARGUMENT_ERROR at once; otherwise searches on the
     * work handler, and only when callback is non-null.
     */
    public void searchMuteListStaffFromGroup(String keyword, String groupId, GroupMemberMuteStatus muteStatus, SimpleResultCallback<List<SearchStaffInfo>> callback){
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(keyword)){
            if (callback != null) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
        } else {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null){
                        List<SearchStaffInfo> result =  searchMuteListStaffFromDb(keyword, groupId, muteStatus);
                        callback.onSuccess(result);
                    }
                }
            });
        }

    }

    /**
     * Searches staff whose name, alias or their pinyin forms contain the keyword; with a group id,
     * results are limited to that group's members holding the given mute status.
     */
    private List<SearchStaffInfo> searchMuteListStaffFromDb(String keyword, String groupId, GroupMemberMuteStatus muteStatus){
        String originKeyword = keyword;
        List<SearchStaffInfo> searchStaffInfos = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return searchStaffInfos;
        }
        keyword = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(keyword)) {
            return searchStaffInfos;
        }

        SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = "SELECT t_staff.uid, t_staff.name, t_staff.alias, t_depart.name, t_staff.portrait_url , t_staff.executive_level FROM t_staff LEFT JOIN t_depart ON depart_id = t_depart.uid WHERE ( "
                + "t_staff.name LIKE '%?%' ESCAPE '/' OR "
                + "t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/' OR "
                + "t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' OR "
                + "t_staff.alias LIKE '%?%' ESCAPE '/' OR "
                + "t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' OR "
                + "t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/') ";

        if (!TextUtils.isEmpty(groupId)){
            // The group id is inlined with quotes doubled and the mute code appended as a number.
            // Example: "g'1" with MUTE_WHITELIST adds "group_id = 'g''1' AND mute_status = 2".
            sql += "AND t_staff.uid IN (SELECT staff_id FROM t_group_member WHERE " + "group_id = '"  +  groupId.replace("'", "''") + "' AND " + "mute_status = " + muteStatus.getValue() + ")";
        }

        // With no group id the results are filtered by the current user's type; when
        // getMyStaffInfo returns null no extra filter or ordering is added.
        if (TextUtils.isEmpty(groupId)) {
            // 通讯录搜索
            StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
            if (staffInfo != null) {
                if (!UserType.VISITOR.equals(staffInfo.getUserType())) {
                    // Non-visitors get staff of user types 0 and 2, plus type 1 only when listed
                    // in t_friends; visitors get only t_friends entries.
                    sql += "AND ((t_staff.user_type = 0 OR t_staff.user_type = 2) OR (t_staff.user_type = 1  AND t_staff.uid IN (SELECT uid FROM t_friends))) ORDER BY t_staff.name_pinyin_full";
                } else {
                    sql += "AND t_staff.uid IN (SELECT uid FROM t_friends) ORDER BY t_staff.name_pinyin_full";
                }
            }
        }

        // Every '?' in the final SQL is replaced by the escaped keyword, as in the group searches.
        sql = sql.replace("?", keyword);
        Cursor cursor = database.rawQuery(sql, null);
        // Columns by position: 0 uid, 1 name, 2 alias, 3 department name, 4 portrait, 5 executive
        // level.
        while (cursor.moveToNext()) {
            SearchStaffInfo searchStaffInfo = new SearchStaffInfo();
            searchStaffInfo.setId(cursor.getString(0));
            String name = cursor.getString(1);
            searchStaffInfo.setName(name);
            // Null names and aliases are skipped for highlighting; unlike the group-member search,
            // unmatched starts are not rewritten to -2.
            if (name != null) {
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, originKeyword);
                if (range != null) {
                    searchStaffInfo.setNameMatchStart(range.getStart());
                    searchStaffInfo.setNameMatchEnd(range.getEnd() + 1);
                }
            }
            name = cursor.getString(2);
            if (name != null) {
                searchStaffInfo.setAlias(name);
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, originKeyword);
                if (range != null) {
                    searchStaffInfo.setAliasMatchStart(range.getStart());
                    searchStaffInfo.setAliasMatchEnd(range.getEnd() + 1);
                }
            }
            searchStaffInfo.setDepartName(cursor.getString(3));
            searchStaffInfo.setPortraitUrl(cursor.getString(4));
            searchStaffInfo.setExecutive(cursor.getInt(5) == 1);
            searchStaffInfos.add(searchStaffInfo);
        }
        cursor.close();
        return searchStaffInfos;
    }
}
