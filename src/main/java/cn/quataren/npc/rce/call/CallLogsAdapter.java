/*
 * Fills a call-history list: each row shows a portrait, name, participant count, call kind, start
 * time and direction icon for one CallLogInfo. Tapping a row opens a menu of redial or delete
 * options. Binding sets most fields at once, then fills the name and portrait through asynchronous
 * staff or portrait lookups that finish on the UI thread. Menu choices lead to one of three
 * launchers (conference, single VoIP or multi VoIP), and each first calls checkStartCall. The list
 * comes from CallLogsFragment through setData, and deletions remove entries from that same list.
 */
package cn.quataren.npc.rce.call;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.call.conference.ConferenceAction;
import cn.quataren.npc.rce.call.conference.ConferenceCallActivity;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CallLogTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.calllog.CallLogInfo;
import cn.rongcloud.rce.lib.calllog.CallStatus;
import cn.rongcloud.rce.lib.calllog.CallType;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.IAM;

import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a reference to the owning fragment and uses it for context, resources, permission requests
 * and starting activities.
 */
public class CallLogsAdapter extends RecyclerView.Adapter<CallLogsAdapter.ViewHolder> {
    private static final String TAG = CallLogsAdapter.class.getSimpleName();

    /**
     * Supplies the activity, context, strings and colors for every row, receives permission
     * requests, and starts every call screen.
     */
    CallLogsFragment callLogsFragment;
    /**
     * Starts empty, so getItemCount returns 0 before setData is called. setData then replaces it
     * with the caller's own list, so removals made on delete change that list too.
     */
    List<CallLogInfo> callLogInfoList;

    public CallLogsAdapter(CallLogsFragment fragment) {
        this.callLogsFragment = fragment;
        callLogInfoList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the rce_call_log_list_item layout; no other view type exists.
        View view = View.inflate(parent.getContext(), R.layout.rce_call_log_list_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final CallLogInfo callLogInfo = callLogInfoList.get(position);

        // In Java, && binds tighter than ||, so this block runs for a single-phone-number
        // conference, for a CONFERENCE with more than 2 participants, and for any CONFERENCE_AUDIO
        // or CONFERENCE_VIDEO log. For example, a CONFERENCE with 3 participants enters here,
        // while one with 2 does not.
        if (callLogInfo.isSinglePhoneNumberConference() || 
                callLogInfo.getType().equals(CallType.CONFERENCE) && callLogInfo.getParticipantCount() > 2 ||
                callLogInfo.getType().equals(CallType.CONFERENCE_AUDIO) || callLogInfo.getType().equals(CallType.CONFERENCE_VIDEO)) {
            // With no stored URL, the portrait is generated and shown when ready. Its URI is then
            // saved through CallLogTask under this log's id.
            if (TextUtils.isEmpty(callLogInfo.getPortraitUrl())) {
                callLogInfo.generateCallLogPortrait(callLogsFragment.getActivity(), new SimpleResultCallback<Uri>() {
                    @Override
                    public void onSuccessOnUiThread(Uri result) {
                        holder.portrait.setAvatar(result);
                        CallLogTask.getInstance().updateCallLogPortrait(callLogInfo.getUId(), result.toString());
                    }
                });
            } else {
                holder.portrait.setAvatar(Uri.parse(callLogInfo.getPortraitUrl()));
            }
        }

        // One-to-one calls, and conferences flagged as single, show the other party: the target id
        // is looked up as staff, and a non-empty alias wins over the name.
        if (callLogInfo.getType().equals(CallType.AUDIO)
                || callLogInfo.getType().equals(CallType.VIDEO)
                || callLogInfo.isSingleConference()) {
            String targetId = callLogInfo.getSingleCallTargetId();
            UserTask.getInstance().getStaffInfo(targetId, new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    // The lookup is asynchronous and holders are recycled. If this holder now
                    // shows a different position, the result belongs to an old row and is dropped.
                    if (holder.getAdapterPosition() != position) {
                        return;
                    }
                    holder.name.setText(TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName() : staffInfo.getAlias());
                    String portraitUrl = staffInfo.getPortraitUrl();
                    if (TextUtils.isEmpty(portraitUrl)) {
                        // Without a portrait URL, the avatar is built from the user id and name,
                        // with rc_default_portrait as the drawable.
                        holder.portrait.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rc_default_portrait);
                    } else {
                        holder.portrait.setAvatar(Uri.parse(portraitUrl));
                    }
                }
            });
        }

        //set participant number
        if ((callLogInfo.getType().equals(CallType.CONFERENCE) && !callLogInfo.isSingleConference())
                || callLogInfo.getType().equals(CallType.CONFERENCE_AUDIO)
                || callLogInfo.getType().equals(CallType.CONFERENCE_VIDEO)) {
            // Group calls show the participant count in the participants_number string. Other rows
            // hide the field with GONE so it takes no space.
            holder.number.setVisibility(View.VISIBLE);
            holder.number.setText(callLogsFragment.getString(R.string.rce_call_log_participants_number, callLogInfo.getParticipantCount()));
        } else {
            holder.number.setVisibility(View.GONE);
        }

        //set type
        setCallType(holder, callLogInfo);

        //set time
        holder.time.setText(RongDateUtils.getConversationListFormatDate(callLogInfo.getStartTime(), callLogsFragment.getContext()));

        //set status
        if (callLogInfo.getStatus().equals(CallStatus.OUTGOING)) {
            // A status other than OUTGOING, INCOMING or MISSED leaves whatever icon the recycled
            // holder already had.
            holder.status.setImageResource(R.drawable.rce_ic_call_log_mo);
        } else if (callLogInfo.getStatus().equals(CallStatus.INCOMING)) {
            holder.status.setImageResource(R.drawable.rce_ic_call_log_mt);
        } else if (callLogInfo.getStatus().equals(CallStatus.MISSED)) {
            holder.status.setImageResource(R.drawable.rce_ic_call_log_miss);
        }

        //set name color
        holder.name.setTextColor(callLogInfo.getStatus().equals(CallStatus.MISSED) ?
                callLogsFragment.getResources().getColor(R.color.rce_call_log_remind_text) : callLogsFragment.getResources().getColor(R.color.color_normal_text));

        //set number color
        holder.number.setTextColor(callLogInfo.getStatus().equals(CallStatus.MISSED) ?
                callLogsFragment.getResources().getColor(R.color.rce_call_log_remind_text) : callLogsFragment.getResources().getColor(R.color.color_normal_text));

        //recall clicked
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            // The menu depends on log size, IAM.granted results, phone numbers and the VoIP
            // feature flag. Every branch ends in an OptionsPopupDialog whose item order fixes what
            // each value of which means.
            @Override
            public void onClick(final View v) {
                // Logs larger than CONFERENCE_MAX_PERSON cannot be redialed at all, so delete is
                // the only item.
                if (callLogInfo.getParticipantCount() > CallConst.CONFERENCE_MAX_PERSON) {
                    String[] item = new String[]{v.getContext().getResources().getString(R.string.rce_remove)};
                    OptionsPopupDialog.newInstance(v.getContext(), item).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                        @Override
                        public void onOptionsItemClicked(int which) {
                            switch (which) {
                                case 0:
                                    // Deletes the stored log, drops it from the list at the
                                    // position bound to this row, and redraws every row.
                                    CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                    callLogInfoList.remove(position);
                                    notifyDataSetChanged();
                                    break;
                            }
                        }
                    }).show();
                } else {
                    // Fetches the participants' staff records asynchronously before deciding which
                    // call kinds may be offered.
                    UserTask.getInstance().getStaffInfoList(callLogInfo.getParticipantIds(), new SimpleResultCallback<List<StaffInfo>>() {
                        @Override
                        public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                            // Becomes true as soon as IAM.granted returns false for any
                            // participant. The menu then offers delete only.
                            boolean haveExecutive = false;
                            for (StaffInfo info : staffInfos) {
                                if (!IAM.granted(info.getUserId(), info.isExecutive())) {
                                    haveExecutive = true;
                                    break;
                                }
                            }
                            if (haveExecutive) {
                                String[] item = new String[]{v.getContext().getResources().getString(R.string.rce_remove)};
                                OptionsPopupDialog.newInstance(v.getContext(), item).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                                    @Override
                                    public void onOptionsItemClicked(int which) {
                                        switch (which) {
                                            case 0:
                                                CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                                callLogInfoList.remove(position);
                                                notifyDataSetChanged();
                                                break;
                                        }
                                    }
                                }).show();
                            } else {
                                // VoIP call kinds are offered only while the CONFIG_VOIP feature
                                // is on.
                                FeatureConfigManager manager = FeatureConfigManager.getInstance();
                                boolean showVoip = manager.getFeature(FeatureConfigManager.ConfigType.CONFIG_VOIP);
                                // A log with any phone number, more than VOIP_MAX_SELECT_COUNT
                                // participants, or VoIP switched off can only be redialed as a
                                // conference or deleted.
                                if (callLogInfo.havePhoneNumber() || callLogInfo.getParticipantCount() > CallConst.VOIP_MAX_SELECT_COUNT || !showVoip) {
                                    String[] item = new String[]{v.getContext().getResources().getString(R.string.rce_call_conference), v.getContext().getResources().getString(R.string.rce_remove)};

                                    OptionsPopupDialog.newInstance(v.getContext(), item).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                                        @Override
                                        public void onOptionsItemClicked(int which) {
                                            switch (which) {
                                                case 0:
                                                    startConferenceCall(callLogInfo);
                                                    break;
                                                case 1:
                                                    CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                                    callLogInfoList.remove(position);
                                                    notifyDataSetChanged();
                                                    break;
                                            }
                                        }
                                    }).show();
                                } else {
                                    // Two user ids means a one-to-one call, so single audio and
                                    // video are offered. With this item order, which 1 starts
                                    // SINGLEAUDIO, which 2 starts SINGLEVIDEO and which 3 deletes.
                                    if (callLogInfo.getParticipantUserIdCount() == 2) {
                                        String[] item = new String[]{v.getContext().getResources().getString(R.string.rce_call_conference),
                                                v.getContext().getResources().getString(R.string.rce_call_voip_audio), v.getContext().getResources().getString(R.string.rce_call_voip_video),
                                                v.getContext().getResources().getString(R.string.rce_remove)};

                                        OptionsPopupDialog.newInstance(v.getContext(), item).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                                            @Override
                                            public void onOptionsItemClicked(int which) {
                                                switch (which) {
                                                    case 0:
                                                        startConferenceCall(callLogInfo);
                                                        break;
                                                    case 1:
                                                        Intent audioIntent = new Intent("io.rong.intent.action.voip.SINGLEAUDIO");
                                                        startSingleCall(audioIntent, callLogInfo, false);
                                                        break;
                                                    case 2:
                                                        Intent videoIntent = new Intent("io.rong.intent.action.voip.SINGLEVIDEO");
                                                        startSingleCall(videoIntent, callLogInfo, true);
                                                        break;
                                                    case 3:
                                                        CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                                        callLogInfoList.remove(position);
                                                        notifyDataSetChanged();
                                                        break;
                                                }
                                            }
                                        }).show();

                                    } else if (callLogInfo.getParticipantCount() <= CallConst.VOIP_MAX_SELECT_COUNT) {
                                        // The earlier branch already took counts above
                                        // VOIP_MAX_SELECT_COUNT, so this condition always holds
                                        // here. These items list video before audio, so which 1
                                        // starts MULTIVIDEO and which 2 starts MULTIAUDIO.
                                        String[] item = new String[]{v.getContext().getResources().getString(R.string.rce_call_conference),
                                                v.getContext().getResources().getString(R.string.rce_call_conference_voip_video), v.getContext().getResources().getString(R.string.rce_call_voip_audio),
                                                v.getContext().getResources().getString(R.string.rce_remove)};

                                        OptionsPopupDialog.newInstance(v.getContext(), item).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                                            @Override
                                            public void onOptionsItemClicked(int which) {
                                                switch (which) {
                                                    case 0:
                                                        startConferenceCall(callLogInfo);
                                                        break;
                                                    case 1:
                                                        Intent videoIntent = new Intent("io.rong.intent.action.voip.MULTIVIDEO");
                                                        startMultiCall(videoIntent, callLogInfo, true);
                                                        break;
                                                    case 2:
                                                        Intent audioIntent = new Intent("io.rong.intent.action.voip.MULTIAUDIO");
                                                        startMultiCall(audioIntent, callLogInfo, false);
                                                        break;
                                                    case 3:
                                                        CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                                        callLogInfoList.remove(position);
                                                        notifyDataSetChanged();
                                                        break;
                                                }
                                            }
                                        }).show();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets the call-kind label from the log type. For a CONFERENCE that is not single, and for
     * CONFERENCE_AUDIO and CONFERENCE_VIDEO, it also overwrites the name with a fixed label.
     * Because it runs synchronously, that label is in place before any asynchronous staff lookup
     * returns.
     */
    private void setCallType(ViewHolder holder, CallLogInfo callLogInfo) {
        switch (callLogInfo.getType()) {
            case ORDINARY:
                holder.type.setText(R.string.rce_call_type_ordinary);
                break;
            case AUDIO:
                holder.type.setText(R.string.rce_call_type_audio);
                break;
            case VIDEO:
                holder.type.setText(R.string.rce_call_type_video);
                break;
            case CONFERENCE:
                if (!callLogInfo.isSingleConference()) {
                    holder.name.setText(R.string.rce_call_conference);
                }
                holder.type.setText(R.string.rce_call_type_conference);
                break;
            case BIZ_CALL:
                holder.type.setText(R.string.rce_call_type_biz_call);
                break;
            case CONFERENCE_AUDIO:
                holder.type.setText(R.string.rce_call_type_conference_audio);
                holder.name.setText(R.string.rce_call_voip_audio);
                break;
            case CONFERENCE_VIDEO:
                holder.type.setText(R.string.rce_call_type_conference_video);
                holder.name.setText(R.string.rce_call_conference_voip_video);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return callLogInfoList.size();
    }

    /**
     * Replaces the list by reference, without copying, and redraws every row. CallLogsFragment
     * passes a new empty list to clear it.
     */
    public void setData(List<CallLogInfo> callLogInfoList) {
        this.callLogInfoList = callLogInfoList;
        notifyDataSetChanged();
    }

    /**
     * Opens ConferenceCallActivity as initiator with the other participants' user ids and any
     * phone numbers from the log. Nothing happens when checkStartCall fails.
     */
    private void startConferenceCall(CallLogInfo callLogInfo) {
        if (checkStartCall()) {
            Intent intent = new Intent(callLogsFragment.getContext(), ConferenceCallActivity.class);
            ArrayList<String> participantIds = new ArrayList<>(callLogInfo.getParticipantIds());//To remove participantIds in CallLog, can not operate on the list of CallLog;
            // Removes the current user so that only the other participants are added as members.
            participantIds.remove(CacheTask.getInstance().getUserId());
            intent.putStringArrayListExtra(Const.ADD_MEMBERS, participantIds);
            // Phone numbers are optional; with null, no ADD_NUMBERS extra is set.
            if (callLogInfo.getParticipantPhoneNumbers() != null) {
                intent.putStringArrayListExtra(Const.ADD_NUMBERS, new ArrayList<>(callLogInfo.getParticipantPhoneNumbers()));
            }
            intent.putExtra(Const.CONFERENCE_ACTION, ConferenceAction.ACTION_CONFERENCE_INITIATOR.getValue());
            callLogsFragment.startActivity(intent);
        }
    }

    /**
     * Starts a one-to-one VoIP call to the log's single target through the given implicit action.
     * It runs only after the active-call and network check and after the permission request.
     */
    private void startSingleCall(Intent intent, CallLogInfo callLogInfo, boolean isVideo) {
        if (checkStartCall()) {
            if (isVideo) {
                String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
                // If requestPermissions returns false, the call is not started, and nothing in
                // this adapter retries it.
                if (!PermissionCheckUtil.requestPermissions(callLogsFragment, permissions)) {
                    return;
                }
            } else {
                String[] permission = new String[]{"android.permission.RECORD_AUDIO"};
                if (!PermissionCheckUtil.requestPermissions(callLogsFragment, permission)) {
                    return;
                }
            }
            // Passes the conversation type as the lower-cased name of PRIVATE.
            intent.putExtra(Const.CONVERSATION_TYPE, Conversation.ConversationType.PRIVATE.getName().toLowerCase());
            intent.putExtra(Const.TARGET_ID, callLogInfo.getSingleCallTargetId());
            intent.putExtra(Const.CALL_ACTION, RongCallAction.ACTION_OUTGOING_CALL.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setPackage limits resolution of the implicit action to activities in this app's own
            // package.
            intent.setPackage(callLogsFragment.getActivity().getPackageName());
            callLogsFragment.startActivity(intent);
        }
    }

    /**
     * Follows the same checks as startSingleCall, but starts a group call with conversation type
     * NONE and an invitedUsers list.
     */
    private void startMultiCall(Intent intent, CallLogInfo callLogInfo, boolean isVideo) {

        if (checkStartCall()) {
            if (isVideo) {
                String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
                if (!PermissionCheckUtil.requestPermissions(callLogsFragment, permissions)) {
                    return;
                }
            } else {
                String[] permission = new String[]{"android.permission.RECORD_AUDIO"};
                if (!PermissionCheckUtil.requestPermissions(callLogsFragment, permission)) {
                    return;
                }
            }
            intent.putExtra(Const.CONVERSATION_TYPE, Conversation.ConversationType.NONE.getName().toLowerCase());
            // Unlike startConferenceCall, this copied id list is not filtered, so the current user
            // stays in invitedUsers.
            ArrayList<String> userIds = new ArrayList<>(callLogInfo.getParticipantIds());
            intent.putStringArrayListExtra("invitedUsers", userIds);
            intent.putExtra(Const.CALL_ACTION, RongCallAction.ACTION_OUTGOING_CALL.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(callLogsFragment.getActivity().getPackageName());
            callLogsFragment.startActivity(intent);
        }

    }

    //A new call needs no active call and a connected network
    private boolean checkStartCall() {
        boolean status;
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        // A session with active time above 0 means a call is in progress. The toast names audio or
        // video from that session's media type.
        if (session != null && session.getActiveTime() > 0) {
            Toast.makeText(callLogsFragment.getActivity(), session.getMediaType() == RongCallCommon.CallMediaType.AUDIO
                    ? callLogsFragment.getResources().getString(R.string.rc_voip_call_audio_start_fail)
                    : callLogsFragment.getResources().getString(R.string.rc_voip_call_video_start_fail), Toast.LENGTH_SHORT)
                    .show();
            status = false;
        } else {
            ConnectivityManager manager = (ConnectivityManager) callLogsFragment.getActivity().getSystemService(callLogsFragment.getActivity().CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, which counts as
            // offline, the same as a disconnected or unavailable one.
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected() || !networkInfo.isAvailable()) {
                Toast.makeText(callLogsFragment.getActivity(), callLogsFragment.getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT)
                        .show();
                status = false;
            } else {
                status = true;
            }
        }
        return status;
    }

    /**
     * Looks up the row's subviews once per inflated view so that binding does no lookups. mainView
     * is the whole row and serves as the click target.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        AsyncImageView portrait;
        TextView name;
        ImageView status;
        TextView number;
        TextView type;
        TextView time;
        View mainView;

        public ViewHolder(View itemView) {
            super(itemView);
            mainView = itemView;
            portrait = (AsyncImageView) itemView.findViewById(R.id.rce_portrait);
            name = (TextView) itemView.findViewById(R.id.rce_title);
            status = (ImageView) itemView.findViewById(R.id.rce_call_status);
            number = (TextView) itemView.findViewById(R.id.rce_participant_number);
            type = (TextView) itemView.findViewById(R.id.rce_call_type);
            time = (TextView) itemView.findViewById(R.id.rce_call_start_time);
        }
    }
}
