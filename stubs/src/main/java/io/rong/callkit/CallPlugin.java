// Stand-in for the IM SDK's call kit: starts a call from a conversation's input bar: with the other
// user of a private chat, or with the members of a group (from the app's GroupMembersProvider).
package io.rong.callkit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

abstract class CallPlugin implements IPluginModule {
    private final RongCallKit.CallMediaType mMediaType;

    CallPlugin(RongCallKit.CallMediaType mediaType) {
        mMediaType = mediaType;
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        final Context context = extension.getContext();
        final Conversation.ConversationType type = extension.getConversationType();
        final String targetId = extension.getTargetId();
        if (type != Conversation.ConversationType.GROUP) {
            ArrayList<String> users = new ArrayList<>();
            users.add(targetId);
            RongCallKit.startCall(context, type, targetId, users, false, mMediaType);
            return;
        }
        // A group call here invites every member the provider returns, minus the current user,
        // with no picking step; CallKit opens a member-selection screen first and starts the call
        // from its result.
        RongCallKit.GroupMembersProvider provider = RongCallKit.getGroupMemberProvider();
        if (provider == null) {
            return;
        }
        RongCallKit.OnGroupMembersResult result = new RongCallKit.OnGroupMembersResult() {
            @Override
            public void onGotMemberList(ArrayList<String> memberIds) {
                ArrayList<String> users = new ArrayList<>(memberIds);
                users.remove(RongIM.getInstance().getCurrentUserId());
                RongCallKit.startCall(context, type, targetId, users, true, mMediaType);
            }
        };
        ArrayList<String> members = provider.getMemberList(targetId, result);
        if (members != null) {
            result.onGotMemberList(members);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
