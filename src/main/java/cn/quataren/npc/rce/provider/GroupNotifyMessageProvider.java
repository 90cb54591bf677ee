/*
 * Turns a group notification message into the text shown as a centered line in a conversation.
 * bindView gets its text from getContentSummary, so the on-screen line and any other caller of the
 * summary share one switch on the action type. Each case picks a string resource and fills it with
 * names from GroupTask's display-name lookup. When the acting or target user is the current user,
 * a "you" string is used instead. Custom groups get wording that differs from other group types.
 */
package cn.quataren.npc.rce.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import cn.quataren.npc.R;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imkit.model.ProviderTag;

import java.util.List;

/**
 * Shows the notice centered, with no portrait, no progress indicator and no sender name in the
 * summary.
 */
@ProviderTag(messageContent = GroupNotifyMessage.class, showProgress = false, showPortrait = false,
        showSummaryWithName = false, centerInHorizontal = true)
public class GroupNotifyMessageProvider extends AbsGroupNotifyMessageProvider<GroupNotifyMessage> {

    @Override
    public void bindView(View v, GroupNotifyMessage content) {
        // Expects the view's tag to already hold this provider's ViewHolder; any other tag fails
        // the cast.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        Spannable spannable = getContentSummary(v.getContext(), content);
        viewHolder.contentTextView.setText(spannable);
    }

    @Override
    public Spannable getContentSummary(Context context, GroupNotifyMessage content) {
        // Starting value returned unchanged by ACTION_NOTICE, which gives an empty line.
        Spannable spannable = new SpannableString("");
        switch (content.getActionType()) {
            case ACTION_CREATE:
                if (content.getGroupType() == GroupInfo.GroupType.CUSTOM) {
                    String nickName;
                    // Only another user's action needs a name lookup; the current user's own
                    // action reads as the capitalised "you" string.
                    if (!content.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                        nickName = GroupTask.getInstance().getDisplayName(content.getGroupId(), content.getOperatorId(), content.getOperatorName());
                        // The trailing space is added only when the device language is Chinese,
                        // before the name is placed into the created-group string.
                        if (context.getResources().getConfiguration().locale.getLanguage().equals("zh")) {
                            nickName += " ";
                        }
                    } else {
                        nickName = context.getString(R.string.rce_group_you_uppercase);
                    }
                    spannable = new SpannableString(context.getString(R.string.rc_item_created_group, nickName));
                } else {
                    // Groups that are not CUSTOM show a welcome built from the group name instead
                    // of naming who created it.
                    spannable = new SpannableString(context.getString(R.string.rce_group_department_create_welcome, content.getGroupName()));
                }
                break;

            case ACTION_DISMISS:
                spannable = new SpannableString(context.getString(R.string.rce_group_dismissed));
                break;

            case ACTION_NOTICE:
                break;

            case ACTION_RENAME:
                String groupName = content.getGroupName();
                if (content.getGroupType() == GroupInfo.GroupType.CUSTOM) {
                    String nickName;
                    if (!content.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                        nickName = GroupTask.getInstance().getDisplayName(content.getGroupId(), content.getOperatorId(), content.getOperatorName());
                        // Unlike the create case, this space is added in every language.
                        nickName += " ";
                    } else {
                        nickName = context.getString(R.string.rc_item_you);
                    }
                    // Wraps the new name in double quotes, so a rename to Team shows "Team" inside
                    // the sentence.
                    groupName = "\"" + groupName + "\"";
                    // The resource gets two arguments in order: the actor's name, then the quoted
                    // group name.
                    spannable = new SpannableString(context.getString(R.string.rc_item_change_group_name, nickName, groupName));
                } else {
                    spannable = new SpannableString(context.getString(R.string.rce_group_rename, groupName));
                }
                break;

            case ACTION_NOTICE_DELETE:
                // Shared by every case below, since all cases are one switch scope; later cases
                // declare differently named variables to avoid a clash.
                String nickName;
                if (!content.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                    nickName = GroupTask.getInstance().getDisplayName(content.getGroupId(), content.getOperatorId(), content.getOperatorName());
                } else {
                    nickName = context.getString(R.string.rc_item_you);
                }
                // The name and the cleared-notice text are joined directly, so any spacing has to
                // come from the resource text.
                spannable = new SpannableString(nickName + context.getString(R.string.rce_group_notice_cleared));
                break;

            case ACTION_UPDATE_GROUP_MANAGER:
                if (content.getGroupType() == GroupInfo.GroupType.CUSTOM) {
                    // Reads only the first target id, so the target id and name lists must each
                    // hold at least one entry; further entries are ignored.
                    if (content.getTargetUserIds().get(0).equals(IMTask.IMKitApi.getCurrentUserId())) {
                        String nickname = context.getString(R.string.rce_group_you_uppercase);
                        spannable = new SpannableString(nickname + context.getString(R.string.rce_become_new_group_owner_you));
                    } else {
                        String nickname = GroupTask.getInstance().getDisplayName(content.getGroupId(), content.getTargetUserIds().get(0), content.getTargetUserNames().get(0));
                        spannable = new SpannableString(nickname + context.getString(R.string.rce_become_new_group_owner));
                    }
                } else {
                    // Same choice as above, but with the department wording for groups that are
                    // not CUSTOM.
                    if (content.getTargetUserIds().get(0).equals(IMTask.IMKitApi.getCurrentUserId())) {
                        String nickname = context.getString(R.string.rce_group_you_uppercase);
                        spannable = new SpannableString(nickname + context.getString(R.string.rce_become_new_group_owner_you_department));
                    } else {
                        String nickname = GroupTask.getInstance().getDisplayName(content.getGroupId(), content.getTargetUserIds().get(0), content.getTargetUserNames().get(0));
                        spannable = new SpannableString(nickname + context.getString(R.string.rce_become_new_group_owner_department));
                    }
                }
                break;
            case ACTION_MUTE_OPEN:
                spannable = new SpannableString((context.getString(R.string.rce_group_all_mute_on)));
                break;
            case ACTION_MUTE_CLOSE:
                spannable = new SpannableString((context.getString(R.string.rce_group_all_mute_off)));
                break;
            case ACTION_MUTE_ADD:
                List<String> blackNameList = content.getTargetUserNames();
                List<String> blackIdList = content.getTargetUserIds();
                String resultBlackNameList = "";
                // Joins display names with the split string before every name but the first, so
                // names A, B, C give "A" + split + "B" + split + "C". Ids and names are read at
                // the same index, so the id list must be at least as long as the name list.
                for (int i = 0; i < blackNameList.size(); i++) {
                    if (i == 0) {
                        resultBlackNameList += GroupTask.getInstance().getDisplayName(content.getGroupId(), blackIdList.get(i), blackNameList.get(i));
                    } else {
                        resultBlackNameList += context.getString(R.string.rce_group_member_split) +
                                GroupTask.getInstance().getDisplayName(content.getGroupId(), blackIdList.get(i), blackNameList.get(i));
                    }
                }
                // Exactly one name uses the singular wording; zero or several names use the plural
                // wording, and zero gives an empty name string.
                if (blackNameList.size() == 1) {
                    spannable = new SpannableString(context.getString(R.string.rce_group_member_mute_on, resultBlackNameList));
                } else {
                    spannable = new SpannableString(context.getString(R.string.rce_group_members_mute_on, resultBlackNameList));
                }
                break;
            case ACTION_MUTE_REMOVE:
                List<String> whiteNameList = content.getTargetUserNames();
                List<String> whiteIdList = content.getTargetUserIds();
                String resultWhiteNameList = "";
                // Builds the name string the same way as for adding mutes, with the same
                // parallel-list requirement.
                for (int i = 0; i < whiteNameList.size(); i++) {
                    if (i == 0) {
                        resultWhiteNameList += GroupTask.getInstance().getDisplayName(content.getGroupId(), whiteIdList.get(i), whiteNameList.get(i));
                    } else {
                        resultWhiteNameList += context.getString(R.string.rce_group_member_split) +
                                GroupTask.getInstance().getDisplayName(content.getGroupId(), whiteIdList.get(i), whiteNameList.get(i));
                    }
                }
                // Singular wording only for exactly one name, as with adding mutes.
                if (whiteNameList.size() == 1) {
                    spannable = new SpannableString(context.getString(R.string.rce_group_member_mute_off, resultWhiteNameList));
                } else {
                    spannable = new SpannableString(context.getString(R.string.rce_group_members_mute_off, resultWhiteNameList));
                }
                break;
            // Any other action type shows the generic unknown-message text.
            default:
                spannable = new SpannableString(context.getString(R.string.rc_message_unknown));
        }
        return spannable;
    }
}
