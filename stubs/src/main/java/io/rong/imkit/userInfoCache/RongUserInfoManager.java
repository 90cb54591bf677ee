// Stand-in for the IM SDK's UI kit: the cache of user, group, group-member and public-service info.
// A miss asks the app's provider; the app may answer null and push the value later through
// RongIM.refresh*Cache, which stores it here and tells the kit's screens to redraw.
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager sInstance = new RongUserInfoManager();

    private final Map<String, UserInfo> mUsers = new HashMap<>();
    private final Map<String, Group> mGroups = new HashMap<>();
    private final Map<String, GroupUserInfo> mGroupUsers = new HashMap<>();
    private final Map<String, PublicServiceProfile> mPublicServices = new HashMap<>();

    RongIM.UserInfoProvider mUserInfoProvider;
    RongIM.GroupInfoProvider mGroupInfoProvider;
    RongIM.GroupUserInfoProvider mGroupUserInfoProvider;
    RongIM.PublicServiceProfileProvider mPublicServiceProfileProvider;
    boolean mCacheUserInfo = true;
    boolean mCacheGroupInfo = true;
    boolean mCacheGroupUserInfo = true;

    public static RongUserInfoManager getInstance() {
        return sInstance;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean isCache) {
        mUserInfoProvider = provider;
        mCacheUserInfo = isCache;
    }

    public void setGroupInfoProvider(RongIM.GroupInfoProvider provider, boolean isCache) {
        mGroupInfoProvider = provider;
        mCacheGroupInfo = isCache;
    }

    public void setGroupUserInfoProvider(RongIM.GroupUserInfoProvider provider, boolean isCache) {
        mGroupUserInfoProvider = provider;
        mCacheGroupUserInfo = isCache;
    }

    public void setPublicServiceProfileProvider(RongIM.PublicServiceProfileProvider provider) {
        mPublicServiceProfileProvider = provider;
    }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        synchronized (this) {
            if (mUsers.containsKey(userId)) {
                return mUsers.get(userId);
            }
        }
        UserInfo info = mUserInfoProvider == null ? null : mUserInfoProvider.getUserInfo(userId);
        if (info != null && mCacheUserInfo) {
            synchronized (this) {
                mUsers.put(userId, info);
            }
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        if (groupId == null) {
            return null;
        }
        synchronized (this) {
            if (mGroups.containsKey(groupId)) {
                return mGroups.get(groupId);
            }
        }
        Group group = mGroupInfoProvider == null ? null : mGroupInfoProvider.getGroupInfo(groupId);
        if (group != null && mCacheGroupInfo) {
            synchronized (this) {
                mGroups.put(groupId, group);
            }
        }
        return group;
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        if (groupId == null || userId == null) {
            return null;
        }
        String key = groupId + "/" + userId;
        synchronized (this) {
            if (mGroupUsers.containsKey(key)) {
                return mGroupUsers.get(key);
            }
        }
        GroupUserInfo info = mGroupUserInfoProvider == null ? null : mGroupUserInfoProvider.getGroupUserInfo(groupId, userId);
        if (info != null && mCacheGroupUserInfo) {
            synchronized (this) {
                mGroupUsers.put(key, info);
            }
        }
        return info;
    }

    public PublicServiceProfile getPublicServiceProfile(Conversation.ConversationType type, String id) {
        if (id == null) {
            return null;
        }
        String key = type.getName() + "/" + id;
        synchronized (this) {
            if (mPublicServices.containsKey(key)) {
                return mPublicServices.get(key);
            }
        }
        PublicServiceProfile profile = mPublicServiceProfileProvider == null ? null
                : mPublicServiceProfileProvider.getPublicServiceProfile(Conversation.PublicServiceType.setValue(type.getValue()), id);
        if (profile != null) {
            synchronized (this) {
                mPublicServices.put(key, profile);
            }
        }
        return profile;
    }

    public void setUserInfo(UserInfo info) {
        if (info == null || info.getUserId() == null) {
            return;
        }
        synchronized (this) {
            mUsers.put(info.getUserId(), info);
        }
        EventBus.getDefault().post(new Event.ConversationRefreshEvent());
    }

    public void setGroupInfo(Group group) {
        if (group == null || group.getId() == null) {
            return;
        }
        synchronized (this) {
            mGroups.put(group.getId(), group);
        }
        EventBus.getDefault().post(new Event.ConversationRefreshEvent());
    }

    public void setGroupUserInfo(GroupUserInfo info) {
        if (info == null || info.getGroupId() == null || info.getUserId() == null) {
            return;
        }
        synchronized (this) {
            mGroupUsers.put(info.getGroupId() + "/" + info.getUserId(), info);
        }
        EventBus.getDefault().post(new Event.ConversationRefreshEvent());
    }

    public void setPublicServiceProfile(PublicServiceProfile profile) {
        if (profile == null || profile.getTargetId() == null || profile.getConversationType() == null) {
            return;
        }
        synchronized (this) {
            mPublicServices.put(profile.getConversationType().getName() + "/" + profile.getTargetId(), profile);
        }
        EventBus.getDefault().post(new Event.ConversationRefreshEvent());
    }
}
