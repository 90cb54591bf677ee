package cn.quataren.npc.rce.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.SurfaceView;

import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.call.conference.ConferenceAction;
import cn.quataren.npc.rce.call.conference.ConferenceCallActivity;
import cn.quataren.npc.rce.picker.portal.SimpleContactMultiPickActivity;
import cn.rongcloud.rce.lib.CallLogTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.calllog.CallLogDetailInfo;
import cn.rongcloud.rce.lib.calllog.CallLogInfo;
import cn.rongcloud.rce.lib.calllog.CallStatus;
import cn.rongcloud.rce.lib.calllog.CallType;
import cn.rongcloud.rce.lib.conference.ConferenceCallClient;
import cn.rongcloud.rce.lib.conference.ConferenceCallReceivedType;
import cn.rongcloud.rce.lib.conference.IConferenceCallReceivedListener;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import io.rong.callkit.RongCallCustomerHandlerListener;
import io.rong.callkit.RongCallKit;
import io.rong.calllib.CallUserProfile;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class CallContext {
    private static final int ADD_MEMBER = 120;
    private static List<String> participants;

    public static void init(final Context context) {
        participants = new ArrayList<>();
        //注册语音会议来电监听
        ConferenceCallClient.getInstance().setConferenceCallReceivedListener(new IConferenceCallReceivedListener() {
            @Override
            public void onConferenceCallReceived(ConferenceCallReceivedType type, ConferenceCallInfo conferenceInfo) {
                handleReceivedConferenceCall(context, type.equals(ConferenceCallReceivedType.RECEIVED) ? ConferenceAction.ACTION_CONFERENCE_ACCEPTOR : ConferenceAction.ACTION_CONFERENCE_RECEIVED_RESUME, conferenceInfo);
            }
        });

        RongCallKit.setGroupMemberProvider(new RongCallKit.GroupMembersProvider() {
            @Override
            public ArrayList<String> getMemberList(String groupId, final RongCallKit.OnGroupMembersResult result) {
                GroupTask.getInstance().getGroupMemberList(groupId, new SimpleResultCallback<List<GroupMemberInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<GroupMemberInfo> groupMemberInfoList) {
                        ArrayList<String> memberList = new ArrayList<String>();
                        for (GroupMemberInfo memberInfo : groupMemberInfoList) {
                            memberList.add(memberInfo.getMemberId());
                        }
                        result.onGotMemberList(memberList);
                    }
                });
                return null;
            }
        });

        RongCallKit.setCustomerHandlerListener(new RongCallCustomerHandlerListener() {

            @Override
            public List<String> handleActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == ADD_MEMBER && data != null) {
                    ArrayList<String> addUserList = data.getStringArrayListExtra("selectedContacts");
                    if (addUserList != null) {
                        return addUserList;
                    }
                }
                return null;
            }

            @Override
            public void addMember(Context context, ArrayList<String> currentMemberIds) {
                SimpleContactMultiPickActivity.startPickForResult((Activity) context, ADD_MEMBER, null, currentMemberIds, CallConst.CONFERENCE_MAX_PERSON, 1, null);
            }

            @Override
            public void onRemoteUserInvited(String userId, RongCallCommon.CallMediaType mediaType) {
                if (!participants.contains(userId)) {
                    participants.add(userId);
                }
            }

            @Override
            public void onCallConnected(RongCallSession callSession, SurfaceView localVideo) {
                getParticipants(callSession);
            }

            @Override
            public void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) {
                if (callSession != null) {

                    if (participants.size() == 0)
                        getParticipants(callSession);

                    CallLogInfo callLogInfo = new CallLogInfo();
                    callLogInfo.setInitiator(callSession.getCallerUserId());
                    callLogInfo.setParticipantIds(new ArrayList<>(participants));
                    CallStatus callStatus = getCallStatus(callSession, reason);
                    callLogInfo.setStatus(callStatus);
                    CallLogDetailInfo callLogDetailInfo = new CallLogDetailInfo();
                    callLogDetailInfo.setType(getCallType(callSession));
                    callLogDetailInfo.setStatus(callStatus);
                    callLogDetailInfo.setStartTime(callSession.getStartTime());
                    if (callSession.getEndTime() > 0) {
                        callLogDetailInfo.setDuration(callSession.getEndTime() - callSession.getStartTime());
                    }
                    CallLogTask.getInstance().insertCallLog(callLogInfo, callLogDetailInfo);
                    participants.clear();
                }
            }
        });
    }

    private static void getParticipants(RongCallSession callSession) {
        if (callSession != null) {
            for (CallUserProfile callUserProfile : callSession.getParticipantProfileList()) {
                if (!participants.contains(callUserProfile.getUserId())) {
                    participants.add(callUserProfile.getUserId());
                }
            }

            if (!TextUtils.isEmpty(callSession.getCallerUserId()) && !participants.contains(callSession.getCallerUserId())) {
                participants.add(callSession.getCallerUserId());
            }

            if (!TextUtils.isEmpty(callSession.getInviterUserId()) && !participants.contains(callSession.getInviterUserId())) {
                participants.add(callSession.getInviterUserId());
            }

            if (!TextUtils.isEmpty(callSession.getSelfUserId()) && !participants.contains(callSession.getSelfUserId())) {
                participants.add(callSession.getSelfUserId());
            }

            if (!TextUtils.isEmpty(callSession.getTargetId()) && !participants.contains(callSession.getTargetId())) {
                if (!callSession.getConversationType().equals(Conversation.ConversationType.GROUP) && !callSession.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
                    participants.add(callSession.getTargetId());
                }
            }
        }
    }

    private static CallStatus getCallStatus(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) {
        CallStatus callStatus;
        if (callSession.getSelfUserId().equals(callSession.getCallerUserId())) {
            callStatus = CallStatus.OUTGOING;
        } else {
            callStatus = CallStatus.INCOMING;
        }
        if (callStatus.equals(CallStatus.INCOMING) && reason.equals(RongCallCommon.CallDisconnectedReason.REJECT)) {
            callStatus = CallStatus.REJECTED;
        } else if (callStatus.equals(CallStatus.INCOMING) && (reason.equals(RongCallCommon.CallDisconnectedReason.NO_RESPONSE) || reason.equals(RongCallCommon.CallDisconnectedReason.REMOTE_CANCEL))) {
            callStatus = CallStatus.MISSED;
        }
        return callStatus;
    }

    private static CallType getCallType(RongCallSession callSession) {
        CallType callType;
        if (callSession.getMediaType().equals(RongCallCommon.CallMediaType.AUDIO)) {
            callType = participants.size() > 2 ? CallType.CONFERENCE_AUDIO : CallType.AUDIO;
        } else {
            callType = participants.size() > 2 ? CallType.CONFERENCE_VIDEO : CallType.VIDEO;
        }
        return callType;
    }

    private static void handleReceivedConferenceCall(Context context, ConferenceAction action, ConferenceCallInfo conferenceInfo) {
        Intent conferenceCallIntent = new Intent(context, ConferenceCallActivity.class);
        conferenceCallIntent.putExtra(Const.HOST_ID, conferenceInfo.getInitiator());
        conferenceCallIntent.putParcelableArrayListExtra(Const.CONFERENCE_INTERNAL_MEMBERS_STATUS, conferenceInfo.getParticipantStatusList());
        conferenceCallIntent.putParcelableArrayListExtra(Const.CONFERENCE_EXTERNAL_MEMBERS_STATUS, conferenceInfo.getExternalParticipantStatusList());
        conferenceCallIntent.putExtra(Const.CONFERENCE_ACTION, action.getValue());
        conferenceCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        conferenceCallIntent.setPackage(context.getPackageName());
        context.startActivity(conferenceCallIntent);
    }
}
