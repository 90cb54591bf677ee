/*
 * Turns a group member change notice into one sentence and shows it in the shared notice layout.
 * The action type picks the sentence: invite, kick, quit or join. Any other type gives the
 * unknown-message text and an error log. Custom groups and department groups use different
 * strings. The current user is replaced by "you" strings, and other names are resolved through
 * GroupTask within the group. When the extra field holds join info JSON, the operator named there
 * is used, and a name that loads later is posted on EventBus as a UserInfo.
 */
package cn.quataren.npc.rce.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import cn.quataren.npc.R;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.JoinInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;

import com.google.gson.Gson;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.ProviderTag;
import io.rong.imlib.model.UserInfo;

import java.util.List;

@ProviderTag(messageContent = GroupMemberChangedNotifyMessage.class, showPortrait = false, showProgress = false, showSummaryWithName = false, centerInHorizontal = true)
public class GroupMemberChangedNotifyMessageProvider extends AbsGroupNotifyMessageProvider<GroupMemberChangedNotifyMessage> {
    private static final String TAG = GroupMemberChangedNotifyMessageProvider.class.getSimpleName();
    @Override
    public void bindView(View v, GroupMemberChangedNotifyMessage content) {
        final ViewHolder holder = (ViewHolder) v.getTag();

        Spannable spannable = getContentSummary(v.getContext(), content);
        holder.contentTextView.setText(spannable);
    }

    @Override
    public Spannable getContentSummary(Context context, GroupMemberChangedNotifyMessage content) {
        Spannable spannable = new SpannableString("");
        List<String> targetNames = content.getTargetUserNames();
        final List<String> targetIds = content.getTargetUserIds();
        switch (content.getActionType()) {
            case ACTION_INVITE:
                // In custom groups the sentence says who invited whom; other group types use a
                // welcome sentence about the first target only.
                if (content.getGroupType() == GroupInfo.GroupType.CUSTOM) {
                    String operatorId = content.getOperatorId();
                    // The trailing space separates the operator's name from the invitation text;
                    // the "you" string that may replace it below has no added space.
                    String operatorName = content.getOperatorName() + " ";
                    // A non-empty extra is parsed as join info. Its operator id then replaces the
                    // notice's operator, both for the name lookup and for the "you" check below.
                    if (!TextUtils.isEmpty(content.getExtra())) { //加群操作
                        final JoinInfo joinInfo = new Gson().fromJson(content.getExtra(), JoinInfo.class);
                        operatorId = joinInfo.getOperatorId();
                        SimpleResultCallback<UserBasicInfo> nameCallbak = new SimpleResultCallback<UserBasicInfo>() {

                            @Override
                            public void onSuccessOnUiThread(UserBasicInfo userBasicInfo) {
                                EventBus.getDefault().post(new UserInfo(joinInfo.getOperatorId(),
                                        userBasicInfo.getName(), Uri.parse(userBasicInfo.getPortraitUrl())));
                            }
                        };
                        operatorName = GroupTask.getInstance().getDisplayName(content.getGroupId(),
                                operatorId, nameCallbak) + " ";
                    }
                    if (operatorId.equals(IMTask.IMKitApi.getCurrentUserId())) {
                        operatorName = context.getString(R.string.rc_item_you);
                    }
                    String targetName = "";
                    // A single target who is the current user becomes just the "you" string; in
                    // every other case all targets are listed.
                    if (targetIds != null && targetIds.size() == 1 && IMTask.IMKitApi.getCurrentUserId().equals(targetIds.get(0))) {
                        targetName = context.getString(R.string.rce_group_you);
                    } else {
                        // The member separator goes only between entries, so targets X and Y
                        // (neither the current user) give X, then the separator, then Y. Ids and
                        // names are read by the same index, so both lists must have equal length.
                        for (int i = 0; i < targetNames.size(); i++) {
                            if (targetIds.get(i).equals(IMTask.IMKitApi.getCurrentUserId())) {
                                targetName += context.getString(R.string.rce_group_you);
                            } else {
                                targetName += GroupTask.getInstance().getDisplayName(content.getGroupId(),
                                        targetIds.get(i), targetNames.get(i));
                            }
                            if (i < targetNames.size() - 1) {
                                targetName += context.getString(R.string.rce_group_member_split);
                            }
                        }
                        // Only for a Chinese locale is the whole list padded with one space on
                        // each side, e.g. "X" becomes " X ".
                        if (context.getResources().getConfiguration().locale.getLanguage().equals("zh")) {
                            targetName = " " + targetName + " ";
                        }
                    }
                    spannable = new SpannableString(String.format(context.getString(R.string.rc_item_invitation), operatorName, targetName));
                } else {
                    // Non-custom groups name only the first target. The current user sees the
                    // welcome-you text with the group name; anyone else is named in the welcome
                    // text along with the group name.
                    String targetName = GroupTask.getInstance().getDisplayName(content.getGroupId(),
                            targetIds.get(0), targetNames.get(0));
                    String groupName = content.getGroupName();
                    if (targetIds.get(0).equals(IMTask.IMKitApi.getCurrentUserId())) {
                        spannable = new SpannableString(String.format(context.getString(R.string.rce_group_department_add_welcome_you), groupName));
                    } else {
                        spannable = new SpannableString(String.format(context.getString(R.string.rce_group_department_add_welcome), targetName, groupName));
                    }
                }
                break;
            case ACTION_KICK:
                String operatorName = GroupTask.getInstance().getDisplayName(content.getGroupId(),
                        content.getOperatorId(), content.getOperatorName());

                // An operator who is the current user is shown with the "you" string instead of
                // the resolved name.
                if (content.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                    operatorName = context.getString(R.string.rc_item_you);
                }

                String targetName = "";
                if (targetNames != null) {
                    // Each target's name is resolved, or replaced by a "you" string: the uppercase
                    // form when the current user is first in the list, the plain form elsewhere. A
                    // separator follows every name, including the last.
                    for (int i = 0; i < targetNames.size(); i++) {
                        String name = targetNames.get(i);
                        if (content.getTargetUserIds().get(i).equals(IMTask.IMKitApi.getCurrentUserId())) {
                            if (i == 0) {
                                name = context.getString(R.string.rce_group_you_uppercase);
                            } else {
                                name = context.getString(R.string.rce_group_you);
                            }
                        } else {
                            name = GroupTask.getInstance().getDisplayName(content.getGroupId(), content.getTargetUserIds().get(i), name);
                        }
                        targetName += name + context.getString(R.string.rce_group_member_split);
                    }
                    // Cuts the last character, which removes the separator after the final name
                    // when that separator is one character long; with a separator s, "XsYs"
                    // becomes "XsY".
                    targetName = targetName.substring(0, targetName.length() - 1);
                }

                // When the current user is the only one removed, custom groups say who removed
                // them, with the operator padded in Chinese; department groups use a fixed
                // removed-from-department text.
                if (targetIds != null && targetIds.size() == 1 && IMTask.IMKitApi.getCurrentUserId().equals(targetIds.get(0))) {
                    if (content.getGroupType() == GroupInfo.GroupType.CUSTOM) {
                        if (context.getResources().getConfiguration().locale.getLanguage().equals("zh")) {
                            operatorName = " " + operatorName + " ";
                        }
                        spannable = new SpannableString(String.format(context.getString(R.string.rc_item_remove_self), targetName, operatorName));
                    } else {
                        spannable = new SpannableString(context.getString(R.string.rce_group_remove_self_department));
                    }
                } else {
                    // Otherwise, in Chinese only a single target is padded, and the operator gets
                    // a trailing space unless the operator is the current user, who is shown as
                    // the "you" string.
                    if (targetNames != null && targetNames.size() == 1) {
                        if (context.getResources().getConfiguration().locale.getLanguage().equals("zh")) {
                            targetName = " " + targetName + " ";
                        }
                    }
                    if (context.getResources().getConfiguration().locale.getLanguage().equals("zh") && !content.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                        operatorName = operatorName + " ";
                    }
                    // Custom groups name both operator and targets; department groups name only
                    // the targets.
                    if (content.getGroupType() == GroupInfo.GroupType.CUSTOM) {
                        spannable = new SpannableString(String.format(context.getString(R.string.rc_item_remove_group_member), operatorName, targetName));
                    } else {
                        spannable = new SpannableString(String.format(context.getString(R.string.rce_group_remove_member_department), targetName));
                    }
                }
                break;
            case ACTION_QUIT:
                // Quitting names only the operator, resolved within the group; in Chinese a space
                // separates the name from the quit text.
                String name = GroupTask.getInstance().getDisplayName(content.getGroupId(),
                        content.getOperatorId(), content.getOperatorName());
                if (context.getResources().getConfiguration().locale.getLanguage().equals("zh")) {
                    name += " ";
                }
                spannable = new SpannableString(name + context.getString(R.string.rc_item_quit_groups));
                break;
            case ACTION_JOIN:
                String jsonString = content.getExtra();
                // Without extra, the join sentence names only the notice's operator. With join
                // info it names two people, the notice's operator and the join-info operator, and
                // each becomes the "you" string when it matches the cached user id.
                if (TextUtils.isEmpty(jsonString)) {
                    spannable = new SpannableString(GroupTask.getInstance().getDisplayName(content.getGroupId(),
                            content.getOperatorId(), content.getOperatorName()) + context.getString(R.string.rc_item_join_group));
                } else {
                    final JoinInfo joinInfo = new Gson().fromJson(jsonString, JoinInfo.class);
                    String name0 = GroupTask.getInstance().getDisplayName(content.getGroupId(),
                            content.getOperatorId(), content.getOperatorName());
                    // This branch compares against CacheTask's user id, while the other actions
                    // compare against IMTask's current user id.
                    if (CacheTask.getInstance().getUserId().equals(content.getOperatorId())) {
                        name0 = context.getString(R.string.rce_group_you);
                    }
                    String name1;
                    if (CacheTask.getInstance().getUserId().equals(joinInfo.getOperatorId())) {
                        name1 = context.getString(R.string.rce_group_you);
                    } else {
                        // When the join-info operator's basic info loads, this callback posts a
                        // UserInfo with that id, name and portrait on EventBus from the UI thread.
                        SimpleResultCallback<UserBasicInfo> nameCallbak = new SimpleResultCallback<UserBasicInfo>() {

                            @Override
                            public void onSuccessOnUiThread(UserBasicInfo userBasicInfo) {
                                EventBus.getDefault().post(new UserInfo(joinInfo.getOperatorId(),
                                        userBasicInfo.getName(), Uri.parse(userBasicInfo.getPortraitUrl())));
                            }
                        };
                        name1 = GroupTask.getInstance().getDisplayName(content.getGroupId(),
                                joinInfo.getOperatorId(), nameCallbak);
                    }
                    spannable = new SpannableString(String.format(context.getString(R.string.rce_join_group_item_text), name0, name1));
                }
                break;
            default:
                // An unrecognized action type still yields readable text, the unknown-message
                // string, and is logged as an error with the action name.
                spannable = new SpannableString(context.getString(R.string.rc_message_unknown));
                RceLog.e(TAG, "not support action " + content.getActionType().name());
                break;
        }
        return spannable;
    }
}
