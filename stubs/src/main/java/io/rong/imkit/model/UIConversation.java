// Stand-in for the IM SDK's UI kit: a conversation as the conversation list shows it, built from the
// client's stored conversation and the cached user, group and public-service info.
package io.rong.imkit.model;

import android.net.Uri;
import android.text.TextUtils;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

public class UIConversation {

    public enum UnreadRemindType {
        NO_REMIND, REMIND_ONLY, REMIND_WITH_COUNTING
    }

    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private String mSenderId;
    private String mTitle;
    private Uri mIconUrl;
    private MessageContent mLatestMessage;
    private int mLatestMessageId;
    private long mTime;
    private int mUnreadCount;
    private boolean mTop;
    private Conversation.ConversationNotificationStatus mNotificationStatus;
    private UnreadRemindType mUnreadType = UnreadRemindType.REMIND_WITH_COUNTING;
    private String mDraft;
    private String mExtra;
    private GroupUserInfo mGroupUserInfo;

    public static UIConversation obtain(Conversation conversation) {
        UIConversation ui = new UIConversation();
        ui.mConversationType = conversation.getConversationType();
        ui.mTargetId = conversation.getTargetId();
        ui.update(conversation);
        return ui;
    }

    /** Takes the latest state of the same conversation; the title and extra the app set stay. */
    public void update(Conversation conversation) {
        mSenderId = conversation.getSenderUserId();
        mLatestMessage = conversation.getLatestMessage();
        mLatestMessageId = conversation.getLatestMessageId();
        mTime = conversation.getSentTime();
        mUnreadCount = conversation.getUnreadMessageCount();
        mTop = conversation.isTop();
        mNotificationStatus = conversation.getNotificationStatus();
        mDraft = conversation.getDraft();
        String title = conversation.getConversationTitle();
        String portrait = conversation.getPortraitUrl();
        RongUserInfoManager manager = RongUserInfoManager.getInstance();
        if (mConversationType == Conversation.ConversationType.GROUP) {
            Group group = manager.getGroupInfo(mTargetId);
            if (group != null) {
                title = group.getName();
                portrait = group.getPortraitUri() == null ? portrait : group.getPortraitUri().toString();
            }
        } else if (mConversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE
                || mConversationType == Conversation.ConversationType.PUBLIC_SERVICE) {
            PublicServiceProfile profile = manager.getPublicServiceProfile(mConversationType, mTargetId);
            if (profile != null) {
                title = profile.getName();
                portrait = profile.getPortraitUri() == null ? portrait : profile.getPortraitUri().toString();
            }
        } else {
            UserInfo user = manager.getUserInfo(mTargetId);
            if (user != null) {
                title = user.getName();
                portrait = user.getPortraitUri() == null ? portrait : user.getPortraitUri().toString();
            }
        }
        if (mTitle == null || !TextUtils.isEmpty(title)) {
            mTitle = TextUtils.isEmpty(title) ? mTargetId : title;
        }
        mIconUrl = TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait);
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getConversationTargetId() {
        return mTargetId;
    }

    public String getConversationSenderId() {
        return mSenderId;
    }

    public String getUIConversationTitle() {
        return mTitle;
    }

    public void setUIConversationTitle(String title) {
        mTitle = title;
    }

    public Uri getIconUrl() {
        return mIconUrl;
    }

    public MessageContent getMessageContent() {
        return mLatestMessage;
    }

    public int getLatestMessageId() {
        return mLatestMessageId;
    }

    public long getUIConversationTime() {
        return mTime;
    }

    public int getUnReadMessageCount() {
        return mUnreadCount;
    }

    public boolean isTop() {
        return mTop;
    }

    public void setTop(boolean top) {
        mTop = top;
    }

    /** Conversations are never gathered by type here. */
    public boolean getConversationGatherState() {
        return false;
    }

    public Conversation.ConversationNotificationStatus getNotificationStatus() {
        return mNotificationStatus;
    }

    public UnreadRemindType getUnReadType() {
        return mUnreadType;
    }

    public void setUnreadType(UnreadRemindType type) {
        mUnreadType = type;
    }

    public String getDraft() {
        return mDraft;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }

    /** The group nickname to show for the latest message's sender. */
    public void updateConversation(GroupUserInfo groupUserInfo) {
        mGroupUserInfo = groupUserInfo;
    }

    public GroupUserInfo getGroupUserInfo() {
        return mGroupUserInfo;
    }
}
