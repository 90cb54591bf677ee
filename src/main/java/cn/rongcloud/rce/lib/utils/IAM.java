/*
 * Decides whether the current user is granted access to someone flagged as executive. Access is
 * granted when the target is not an executive or the current staff member is one. Otherwise it
 * depends on friendship, looked up by user id or passed in directly.
 */
package cn.rongcloud.rce.lib.utils;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

public class IAM {

    /**
     * Requires CacheTask to already hold the current user's StaffInfo, because its isExecutive is
     * read whenever isExecutive is true.
     */
    public static boolean granted(String userId, boolean isExecutive) {
        StaffInfo staff = CacheTask.getInstance().getMyStaffInfo();
        if (!isExecutive || staff.isExecutive()) {
            return true;
        } else {
            return FriendTask.getInstance().isFriend(userId);
        }
    }

    /**
     * Same rule as the other overload, but the caller supplies the friendship result instead of
     * having FriendTask look it up.
     */
    public static boolean granted(boolean isExecutive, boolean isFriend) {
        StaffInfo staff = CacheTask.getInstance().getMyStaffInfo();
        if (!isExecutive || staff.isExecutive()) {
            return true;
        } else {
            return isFriend;
        }
    }

}
