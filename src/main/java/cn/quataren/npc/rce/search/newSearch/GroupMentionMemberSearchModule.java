/*
 * Turns a click on a group-member result into an @-mention pick. After the parent's handling it
 * returns the clicked user to the caller and closes the hosting activity.
 */
package cn.quataren.npc.rce.search.newSearch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.searchx.BackStackManager;
import cn.quataren.npc.rce.searchx.modules.GroupMemberSearchModule;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import io.rong.imlib.model.UserInfo;

/**
 * 点击用户头像，开始@消息（结束本Activity）
 * @see GroupMemberSearchModule
 */

public class GroupMentionMemberSearchModule extends GroupMemberSearchModule {

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchStaffInfo resultItem) {
        super.onItemClick(context, backStackManager, resultItem);
        UserInfo userInfo = new UserInfo(resultItem.getId(), resultItem.getName(),
                Uri.parse(resultItem.getPortraitUrl()));
        Intent in = new Intent();
        // ALL_MEMBER false marks the result as a single-user mention rather than everyone.
        in.putExtra(Const.ALL_MEMBER, false);
        in.putExtra(Const.USER_INFO, userInfo);

        // The context is cast to FragmentActivity, so it must be the hosting activity. A null
        // context skips setting the result and finishing.
        if(context != null) {
            ((FragmentActivity)context).setResult(FragmentActivity.RESULT_OK, in);
            ((FragmentActivity) context).finish();
        }
    }
}
