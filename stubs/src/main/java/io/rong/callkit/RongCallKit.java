// Stand-in for the IM SDK's call kit: starts call screens and keeps the app's call hooks. A call
// screen is opened by the implicit action io.rong.intent.action.voip.(SINGLE|MULTI)(AUDIO|VIDEO)
// with the extras conversationType, targetId, invitedUsers and callAction.
package io.rong.callkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import io.rong.imlib.model.Conversation;

public class RongCallKit {
    static final String ACTION_PREFIX = "io.rong.intent.action.voip.";

    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO
    }

    public interface GroupMembersProvider {
        /** The group's member ids, or null when they come later through result. */
        ArrayList<String> getMemberList(String groupId, OnGroupMembersResult result);
    }

    public interface OnGroupMembersResult {
        void onGotMemberList(ArrayList<String> memberIds);
    }

    private static GroupMembersProvider sGroupMembersProvider;
    private static RongCallCustomerHandlerListener sCustomerHandlerListener;

    public static void setGroupMemberProvider(GroupMembersProvider provider) {
        sGroupMembersProvider = provider;
    }

    static GroupMembersProvider getGroupMemberProvider() {
        return sGroupMembersProvider;
    }

    public static void setCustomerHandlerListener(RongCallCustomerHandlerListener listener) {
        sCustomerHandlerListener = listener;
    }

    static RongCallCustomerHandlerListener getCustomerHandlerListener() {
        return sCustomerHandlerListener;
    }

    /** A call with these users outside any conversation. */
    public static void startMultiCall(Context context, ArrayList<String> userIds, CallMediaType mediaType) {
        startCall(context, Conversation.ConversationType.NONE, null, userIds, true, mediaType);
    }

    static void startCall(Context context, Conversation.ConversationType type, String targetId, ArrayList<String> userIds,
                          boolean multi, CallMediaType mediaType) {
        String action = ACTION_PREFIX + (multi ? "MULTI" : "SINGLE")
                + (mediaType == CallMediaType.CALL_MEDIA_TYPE_VIDEO ? "VIDEO" : "AUDIO");
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("conversationType", type.getName().toLowerCase());
        intent.putExtra("targetId", targetId);
        intent.putStringArrayListExtra("invitedUsers", userIds);
        intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
