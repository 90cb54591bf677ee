/*
 * Groups small event types as static nested classes, so each notification is identified by its
 * class alone. Events receive their data in the constructor and expose it through getters. Fields
 * are set once, except in ResolveHWPushEvent, whose error code is set after construction. Several
 * types carry no data and signal only that something happened.
 */
package cn.rongcloud.rce.lib.model;

import java.util.List;

import io.rong.imkit.model.UIMessage;

/**
 * 通过 EventBus 分发的事件。
 */
public class Event {

    /**
     * Pairs a user id with an alias; nothing here rejects null for either value.
     */
    public static class AliasChangedEvent {
        private String userId;
        private String alias;

        public AliasChangedEvent(String userId, String alias) {
            this.userId = userId;
            this.alias = alias;
        }

        public String getUserId() {
            return userId;
        }

        public String getAlias() {
            return alias;
        }
    }

    /**
     * Stores the given StaffInfo reference without copying it, so later changes to that object
     * show through the event.
     */
    public static class StaffInfoUpdateEvent {
        private StaffInfo staffInfo;

        public StaffInfoUpdateEvent(StaffInfo staffInfo) {
            this.staffInfo = staffInfo;
        }

        public StaffInfo getStaffInfo() {
            return staffInfo;
        }
    }

    /**
     * BackToConversationListEvent through StaffCompanyUpdateEvent have no fields, so subscribers
     * react to the type alone.
     */
    public static class BackToConversationListEvent {
    }

    public static class CallLogUpdateEvent {
    }

    public static class ClearApprovalUnreadCount {
    }

    public static class StaffCompanyUpdateEvent {
    }

    public static class FriendAcceptRequestEvent {
        private String uid;

        public FriendAcceptRequestEvent(String uid) {
            this.uid = uid;
        }
    }

    public static class FriendInfoEvent {
        private FriendInfo friendInfo;

        public FriendInfoEvent(FriendInfo friendInfo) {
            this.friendInfo = friendInfo;
        }
    }

    /**
     * Carries the unread friend-request count given by the poster, for example 3; zero is a valid
     * value.
     */
    public static class FriendRequestEvent {
        private int requestUnreadCount;

        public FriendRequestEvent(int requestUnreadCount) {
            this.requestUnreadCount = requestUnreadCount;
        }

        public int getRequestUnreadCount() {
            return requestUnreadCount;
        }
    }

    public static class GroupInfoUpdateEvent {
        private GroupInfo groupInfo;
        private boolean groupManagerChanged;

        /**
         * Defaults groupManagerChanged to false.
         */
        public GroupInfoUpdateEvent(GroupInfo groupInfo) {
            this(groupInfo, false);
        }

        /**
         * The flag lets a subscriber tell a manager change apart from other group edits.
         */
        public GroupInfoUpdateEvent(GroupInfo groupInfo, boolean groupManagerChanged) {
            this.groupInfo = groupInfo;
            this.groupManagerChanged = groupManagerChanged;
        }

        public GroupInfo getGroupInfo() {
            return groupInfo;
        }

        public boolean isGroupManagerChanged() {
            return groupManagerChanged;
        }
    }

    /**
     * Identifies the group by targetId and the related message by its int id.
     */
    public static class GroupMemberChangeEvent {
        private String targetId;
        private int messageId;

        public GroupMemberChangeEvent(String targetId, int messageId) {
            this.targetId = targetId;
            this.messageId = messageId;
        }

        public String getTargetId() {
            return targetId;
        }

        public int getMessageId() {
            return messageId;
        }
    }

    /**
     * Names one member of one group together with that member's nickname; all three values are
     * plain strings.
     */
    public static class GroupMemberInfoUpdateEvent {
        private String groupId;
        private String userId;
        private String nickname;

        public GroupMemberInfoUpdateEvent(String groupId, String userId, String nickname) {
            this.groupId = groupId;
            this.userId = userId;
            this.nickname = nickname;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }
    }

    /**
     * Holds the list reference as given; it is neither copied nor checked for null.
     */
    public static class LoginStatusEvent {
        private List<LoginInfo.LoginStatusEntity> entityList;

        public LoginStatusEvent(List<LoginInfo.LoginStatusEntity> entityList) {
            this.entityList = entityList;
        }

        public List<LoginInfo.LoginStatusEntity> getEntityList() {
            return entityList;
        }
    }

    public static class OnCustomLongClickEvent {
        private UIMessage uiMessage;

        public OnCustomLongClickEvent(UIMessage uiMessage) {
            this.uiMessage = uiMessage;
        }

        public UIMessage getUiMessage() {
            return uiMessage;
        }
    }

    /**
     * getEnable returns the flag exactly as it was passed to the constructor.
     */
    public static class PublicServiceDisabledEvent {
        private String targetId;
        private boolean enable;

        public PublicServiceDisabledEvent(String targetId, boolean enable) {
            this.targetId = targetId;
            this.enable = enable;
        }

        public String getTargetId() {
            return targetId;
        }

        public boolean getEnable() {
            return enable;
        }
    }

    /**
     * The only event here with a setter and no constructor argument. errorCode stays 0 until
     * setErrorCode runs, and there is no getter.
     */
    public static class ResolveHWPushEvent {
        private long errorCode;

        public void setErrorCode(long errorCode) {
            this.errorCode = errorCode;
        }
    }
}
