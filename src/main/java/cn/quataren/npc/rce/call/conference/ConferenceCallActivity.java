/*
 * Runs the screen of a multi-party conference call. It either creates a conference from picked
 * staff and phone numbers, or joins or resumes one, then mirrors ConferenceCallClient callbacks
 * into a host header, a participant grid and a status log. Local state lives in membersId,
 * numbersId and participantStatusInfoList: it is seeded from the intent or a client snapshot and
 * kept in step by the IConferenceCallListener callbacks. Grid taps, the host avatar and the bottom
 * buttons send mute, remove, redial, invite, quit or destroy requests back to the client. On
 * leaving, the call can be handed to ConferenceCallFloatBoxView with the elapsed seconds and
 * speaker state, and taken back on resume.
 */
package cn.quataren.npc.rce.call.conference;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.call.CallConst;
import cn.quataren.npc.rce.picker.BasePickActivity;
import cn.quataren.npc.widget.rce.PromptDialog;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.conference.ConferenceCallClient;
import cn.rongcloud.rce.lib.conference.ConferenceCallErrorCode;
import cn.rongcloud.rce.lib.conference.ConferenceCallOperation;
import cn.rongcloud.rce.lib.conference.ConferenceCallParticipantType;
import cn.rongcloud.rce.lib.conference.IConferenceCallListener;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallEndReason;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatus;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatusInfo;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.callkit.BaseNoActionBarActivity;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.utils.NotificationUtil;
import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class ConferenceCallActivity extends BaseNoActionBarActivity implements View.OnClickListener, IConferenceCallListener {

    private static final String TAG = ConferenceCallClient.class.getSimpleName();

    /**
     * Shared by the contact picker launch and the audio-settings permission request;
     * onActivityResult and onRequestPermissionsResult each filter on this code.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    /**
     * Extra key and value that the system puts on ACTION_CLOSE_SYSTEM_DIALOGS when the home key is
     * pressed; the home receiver in onCreate matches on them.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    /**
     * The same id is used to post the ongoing-call notification when the call is floated and to
     * clear it when this screen opens again.
     */
    public static final int CONFERENCE_CALL_NOTIFICATION_ID = 5000;

    /**
     * Tick interval of UpdateTimeRunnable in milliseconds, so time counts whole seconds.
     */
    private static final long DELAY_TIME = 1000;

    private ConferenceAction conferenceAction = ConferenceAction.NONE;
    /**
     * User ids of internal participants other than the host. The picker result uses it to drop
     * staff who are already in the call, and isInConferenceCall uses it to tell new participants
     * from known ones.
     */
    private ArrayList<String> membersId;
    /**
     * Phone contacts passed in by the caller and shared with both adapters; deletePhoneContact
     * removes entries from it when an external participant quits.
     */
    private ArrayList<PhoneContact> phoneContacts;
    /**
     * Mobile numbers of external participants. onCreate and onConferenceCallConnected check
     * contains before adding, so those paths keep it free of repeats.
     */
    private ArrayList<String> numbersId;

    private GridView gvConferenceMembers;
    private TextView tvCallDuration;
    private TextView tvHostStatus;
    private TextView tvHostName;
    private TextView tvFinishConference;
    private TextView tvConferenceAllMute;
    private AsyncImageView hostAvatar;
    private ImageView ivHostMute;
    private ImageView ivFinishConference;
    private ImageView ivConferenceAllMute;
    private LinearLayout llConferenceBottom;
    private LinearLayout llAllMemberMute;

    private ListView statusListView;
    private ConferenceStatusAdapter statusAdapter;

    private ConferenceCallAdapter adapter;

    /**
     * Tracks only the all-mute button's own state; setAllMemberMute flips it on every press,
     * whatever number of mute requests it actually sends.
     */
    private boolean isAllMute = false;

    private AlertDialog dialog;
    private AnimationDrawable promptStartingAnim;
    /**
     * True when the host id equals the current user. It decides the add placeholder cell, the
     * stop-or-quit label and icon, and whether taps on other people's cells open a menu.
     */
    boolean isHost;

    /**
     * Read by onResume: when true, the float box is hidden and its elapsed seconds replace time.
     * onActivityResult clears it, because it runs before onResume, so coming back from the picker
     * keeps the counter that is already running.
     */
    private boolean shouldRestoreFloat;
    /**
     * When true, onPause hands the call to the float box. Every path that ends the call, or that
     * opens the picker, clears it first; onCreate and onResume set it again.
     */
    private boolean shouldShowFloat;
    /**
     * Set when overlay permission was missing and settings may be open. While it is set, onPause
     * skips the hand-off and the home receiver does not reopen settings; onResume re-checks
     * without opening settings.
     */
    private boolean checkingOverlaysPermission;
    /**
     * Starts as DIALING, so the header reads as dialing until a snapshot or an update reports the
     * host's real state.
     */
    private ConferenceCallParticipantStatus hostStatus = ConferenceCallParticipantStatus.DIALING;

    private String myUserId;
    private String hostId;
    /**
     * Elapsed call seconds: advanced by UpdateTimeRunnable, and restored from the intent or from
     * the float box.
     */
    private int time = 0;
    private boolean speakerOn = false;
    private Handler handler;
    private Runnable updateTimeRunnable;
    /**
     * Backing list of the grid. When the current user is host, it holds the add placeholder at
     * index 0, followed by participants other than the host.
     */
    private List<ConferenceCallParticipantStatusInfo> participantStatusInfoList;
    private BroadcastReceiver mHomeKeyReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_conference_call);
        initView();
        // Created before any branch below calls setupTime, which posts onto this handler.
        handler = new Handler();
        Intent intent = getIntent();
        if (intent != null) {
            NotificationUtil.clearNotification(this, CONFERENCE_CALL_NOTIFICATION_ID);

            // When the screen is off, a wake lock with ACQUIRE_CAUSES_WAKEUP turns it on. The lock
            // is released at once, so it only wakes the display and does not keep it on.
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            if (!isScreenOn) {
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
                wl.acquire();
                wl.release();
            }

            // Reacts to the home key. If floating is wanted and overlays are allowed, it finishes
            // so that onPause shows the float box. Otherwise it clears shouldShowFloat so that
            // onPause does not try.
            mHomeKeyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                            // Passes !checkingOverlaysPermission so the settings screen is not
                            // opened a second time while an earlier check is still pending.
                            if (shouldShowFloat && checkDrawOverlaysPermission(!checkingOverlaysPermission)) {
                                finish();
                            } else {
                                shouldShowFloat = false;
                            }
                        }
                    }
                }
            };
            // A failed registration is only logged; unRegisterHomeKeyReceiver swallows failures
            // the same way on the way out.
            try {
                registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            } catch (Exception e) {
                e.printStackTrace();
            }

            shouldRestoreFloat = true;
            shouldShowFloat = true;
            participantStatusInfoList = new ArrayList<>();
            // The int extra picks which of the three setup branches below runs.
            conferenceAction = ConferenceAction.valueOf(intent.getIntExtra(Const.CONFERENCE_ACTION, -1));
            membersId = intent.getStringArrayListExtra(Const.ADD_MEMBERS);
            if (membersId == null) {
                membersId = new ArrayList<>();
            }
            phoneContacts = intent.getParcelableArrayListExtra(Const.ADD_PHONE_CONTACTS);
            numbersId = intent.getStringArrayListExtra(Const.ADD_NUMBERS);
            if (numbersId == null) {
                numbersId = new ArrayList<>();
            }

            // Numbers of passed-in contacts are merged into numbersId without repeats. For
            // example, numbers ["a"] and contacts with numbers "a" and "b" give ["a", "b"].
            if (phoneContacts == null) {
                phoneContacts = new ArrayList<>();
            } else {
                for (PhoneContact phoneContact : phoneContacts) {
                    if (!numbersId.contains(phoneContact.getPhoneNum())) {
                        numbersId.add(phoneContact.getPhoneNum());
                    }
                }
            }

            myUserId = CacheTask.getInstance().getUserId();

            // Registered before createConference, so callbacks raised by creating the conference,
            // or by an already running one, arrive here.
            ConferenceCallClient.getInstance().setConferenceCallListener(this);
            if (conferenceAction.equals(ConferenceAction.ACTION_CONFERENCE_INITIATOR)) {

                isHost = true;

                hostId = CacheTask.getInstance().getUserId();

                // Initiator path: the conference is requested, then the grid is filled locally
                // with the placeholder and every member and number as DIALING.
                // onConferenceCallConnected later replaces this guess with the server's list.
                ConferenceCallClient.getInstance().createConference(membersId, numbersId);

                // ADD_MEMBERS serves as a fake user id marking the add cell; the grid click
                // handler compares user ids against it.
                participantStatusInfoList.add(new ConferenceCallParticipantStatusInfo(Const.ADD_MEMBERS, ConferenceCallParticipantStatus.NONE));
                for (String member : membersId) {
                    participantStatusInfoList.add(new ConferenceCallParticipantStatusInfo(member,
                            ConferenceCallParticipantStatus.DIALING));
                }
                for (String number : numbersId) {
                    participantStatusInfoList.add(new ConferenceCallParticipantStatusInfo(null, number, ConferenceCallParticipantStatus.DIALING));
                }
            } else if (conferenceAction.equals(ConferenceAction.ACTION_CONFERENCE_ACCEPTOR) || conferenceAction.equals(ConferenceAction.ACTION_CONFERENCE_RECEIVED_RESUME)) {

                // Joining an existing call: the counter starts right away from time 0 and the
                // bottom bar is shown.
                setupTime(tvCallDuration);
                setFinishConferenceUIVisible();

                hostId = intent.getStringExtra(Const.HOST_ID);

                // With an empty host id, isHost keeps its default of false.
                if (!TextUtils.isEmpty(hostId)) {
                    isHost = hostId.equals(myUserId);
                }

                // The dialing prompt is shown only to a non-host on a fresh accept, not on a
                // resume.
                if (!isHost && conferenceAction.equals(ConferenceAction.ACTION_CONFERENCE_ACCEPTOR)) {
                    showCallNotifyDialog();
                }
                if (isHost) {
                    tvFinishConference.setText(R.string.rce_finish_conference);
                    participantStatusInfoList.add(new ConferenceCallParticipantStatusInfo(Const.ADD_MEMBERS, ConferenceCallParticipantStatus.NONE));
                } else {
                    tvFinishConference.setText(R.string.rce_conference_quit_conference);
                }

                // The host id must already be set here, because updateParticipantsInfo compares
                // each entry against it.
                List<ConferenceCallParticipantStatusInfo> internalParticipantStatusInfoList =
                        intent.getParcelableArrayListExtra(Const.CONFERENCE_INTERNAL_MEMBERS_STATUS);

                List<ConferenceCallParticipantStatusInfo> extParticipantStatusInfoList =
                        intent.getParcelableArrayListExtra(Const.CONFERENCE_EXTERNAL_MEMBERS_STATUS);
                updateParticipantsInfo(participantStatusInfoList, internalParticipantStatusInfoList, extParticipantStatusInfoList);

            } else if (conferenceAction.equals(ConferenceAction.ACTION_CONFERENCE_RESUME) || getIntent().getAction().equals("cn.rongcloud.rce.intent.RESUME_CONFERENCE_CALL")) {
                setFinishConferenceUIVisible();
                ConferenceCallInfo conferenceCallInfo = ConferenceCallClient.getInstance().getConferenceCallInfo();
                // With no active conference, the screen closes and shouldShowFloat is cleared so
                // that onPause does not float a dead call.
                if (conferenceCallInfo == null) {
                    shouldShowFloat = false;
                    finish();
                    return;
                }

                updateConferenceCallInfo(participantStatusInfoList, conferenceCallInfo);

                // A missing or zero TIME extra means the float box holds the running count, so its
                // value is used.
                time = intent.getIntExtra(Const.TIME, 0);
                if (time == 0) {
                    time = ConferenceCallFloatBoxView.getTime();
                }

                setupTime(tvCallDuration);
            }

            // The host header is fetched only when a host id is known; the resume branch sets it
            // through updateConferenceCallInfo.
            if (!TextUtils.isEmpty(hostId)) {
                updateHostInfo();
            }

            adapter = new ConferenceCallAdapter(this, participantStatusInfoList, phoneContacts);
            gvConferenceMembers.setAdapter(adapter);
            gvConferenceMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ConferenceCallParticipantStatusInfo info = (ConferenceCallParticipantStatusInfo) adapter.getItem(position);
                    final ConferenceCallParticipantType type = info.getType();
                    final String clickedUserId = info.getUserId();
                    final String clickMobileNumber = info.getMobileNumber();
                    // Tapping the placeholder opens the picker. shouldShowFloat is cleared first
                    // so that pausing for the picker does not float the call. The adapter count
                    // includes the placeholder cell, and a copy of membersId is passed as the
                    // already selected set.
                    if (Const.ADD_MEMBERS.equals(clickedUserId)) {

                        shouldShowFloat = false;
                        if (adapter.getCount() < CallConst.CONFERENCE_MAX_PERSON) {
                            ArrayList<String> members = new ArrayList<>(membersId);
                            BasePickActivity.startPickActivityForResult(ConferenceCallActivity.this, CallContactPickAppendActivity.class,
                                    REQUEST_CODE_ASK_PERMISSIONS, null, members, CallConst.CONFERENCE_MAX_PERSON, 1);
                        }
                    } else if (isHost || (type == ConferenceCallParticipantType.INTERNAL && clickedUserId.equals(myUserId))) {    //主持人可以操作其他人，和挂断我
                        ConferenceCallParticipantStatus participantStatus = info.getStatus();
                        // Your own cell always opens the personal menu with host false, so its
                        // last option quits instead of ending the conference.
                        if (type == ConferenceCallParticipantType.INTERNAL && clickedUserId.equals(myUserId)) {
                            showMyOptions(false, participantStatus);
                        } else if (participantStatus.equals(ConferenceCallParticipantStatus.CONNECTED)) {
                            String[] options = new String[]
                                    {
                                            getString(R.string.rce_conference_mute),
                                            getString(R.string.rce_conference_remove_participant)
                                    };
                            OptionsPopupDialog.newInstance(ConferenceCallActivity.this, options)
                                    .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                                        @Override
                                        public void onOptionsItemClicked(int which) {
                                            if (which == 0) {
                                                ConferenceCallClient.getInstance().setMute(true, clickedUserId, clickMobileNumber);
                                            } else if (which == 1) {
                                                ConferenceCallClient.getInstance().removeParticipant(clickedUserId, clickMobileNumber);
                                            }
                                        }
                                    }).show();
                        } else if (participantStatus.equals(ConferenceCallParticipantStatus.MUTE)) {
                            String[] options = new String[]
                                    {
                                            getString(R.string.rce_conference_un_mute),
                                            getString(R.string.rce_conference_remove_participant)
                                    };
                            OptionsPopupDialog.newInstance(ConferenceCallActivity.this, options)
                                    .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                                        @Override
                                        public void onOptionsItemClicked(int which) {
                                            if (which == 0) {
                                                ConferenceCallClient.getInstance().setMute(false, clickedUserId, clickMobileNumber);
                                            } else if (which == 1) {
                                                ConferenceCallClient.getInstance().removeParticipant(clickedUserId, clickMobileNumber);
                                            }

                                        }
                                    }).show();
                        } else if (!(participantStatus.equals(ConferenceCallParticipantStatus.DIALING)
                                || participantStatus.equals(ConferenceCallParticipantStatus.RINGING)
                                || participantStatus.equals(ConferenceCallParticipantStatus.QUIT))
                                ) {
                            String[] options = new String[]
                                    {
                                            getString(R.string.rce_conference_recall),
                                            getString(R.string.rce_conference_remove_participant)
                                    };
                            OptionsPopupDialog.newInstance(ConferenceCallActivity.this, options)
                                    .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                                        @Override
                                        public void onOptionsItemClicked(int which) {
                                            if (which == 0) {
                                                ConferenceCallClient.getInstance().redialUser(clickedUserId, clickMobileNumber);
                                            } else if (which == 1) {
                                                ConferenceCallClient.getInstance().removeParticipant(clickedUserId, clickMobileNumber);
                                            }
                                        }
                                    }).show();
                        }
                    }
                }
            });

            hostAvatar.setOnClickListener(this);
            ivFinishConference.setOnClickListener(this);
            ivConferenceAllMute.setOnClickListener(this);

            statusAdapter = new ConferenceStatusAdapter(this, phoneContacts);
            statusListView.setAdapter(statusAdapter);

        }
    }

    @Override
    public void onConferenceCallStarting() {
        //会议开始，开始计时并提示拨号中
        setupTime(tvCallDuration);
        showCallNotifyDialog();
        // The initiator branch of onCreate does not show the bottom bar, so for a new conference
        // it appears only once the client reports the call starting.
        setFinishConferenceUIVisible();
    }

    @Override
    public void onConferenceCallTerminate(ConferenceCallEndReason endReason) {
        if (endReason.equals(ConferenceCallEndReason.ALL_HANG_UP)) {
            Toast.makeText(this, getString(R.string.rce_conference_end_all_hang_up), Toast.LENGTH_SHORT).show();
        } else if (endReason.equals(ConferenceCallEndReason.TIME_OUT)) {
            Toast.makeText(this, getString(R.string.rce_conference_end_time_out), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.rce_conference_finished), Toast.LENGTH_SHORT).show();
        }
        shouldShowFloat = false;
        finish();
    }

    @Override
    public void onConferenceCallConnected(ConferenceCallInfo conferenceCallInfo) {
        // A connected snapshot replaces all local state. The id lists and grid list are rebuilt
        // from it, with duplicates skipped. The host's entry drives hostStatus and the header
        // instead of the grid.
        hideCallNotifyDialog();

        membersId.clear();
        numbersId.clear();
        participantStatusInfoList.clear();
        if (isHost) {
            // The placeholder is re-inserted first so it stays at index 0 for the host.
            participantStatusInfoList.add(new ConferenceCallParticipantStatusInfo(Const.ADD_MEMBERS, ConferenceCallParticipantStatus.NONE));
        }
        for (ConferenceCallParticipantStatusInfo info : conferenceCallInfo.getParticipantStatusList()) {
            if (info.getUserId().equals(hostId)) {
                hostStatus = info.getStatus();
                updateHostStatus();
            } else {
                participantStatusInfoList.add(info);
                if (!membersId.contains(info.getUserId())) {
                    membersId.add(info.getUserId());
                }
            }
        }

        // The external list is optional in the snapshot; when it is null, only internal
        // participants are shown.
        if (conferenceCallInfo.getExternalParticipantStatusList() != null) {
            for (ConferenceCallParticipantStatusInfo info : conferenceCallInfo.getExternalParticipantStatusList()) {
                participantStatusInfoList.add(info);
                if (!numbersId.contains(info.getMobileNumber())) {
                    numbersId.add(info.getMobileNumber());
                }
            }
        }

        adapter.updateParticipants(participantStatusInfoList);
    }

    /**
     * Each update is first appended to the status log. It is then dispatched in order: the host's
     * header, your own quit, another participant's quit, a new participant, or an in-place update
     * of a known one.
     */
    @Override
    public void onParticipantStatusUpdate(ConferenceCallParticipantStatusInfo participantStatus) {
        statusAdapter.addParticipantStatusInfo(participantStatus);
        statusListView.smoothScrollToPosition(statusListView.getBottom());
        String participantId = participantStatus.getUserId();
        ConferenceCallParticipantStatus status = participantStatus.getStatus();
        // Your own CONNECTED status closes the dialing prompt, whichever branch below then handles
        // the update.
        if (myUserId.equals(participantId) && status.equals(ConferenceCallParticipantStatus.CONNECTED)) {
            hideCallNotifyDialog();
        }
        // The host is checked first, so a host update, including the host quitting, only changes
        // the header and never the grid. This also means the own-quit branch below applies only to
        // non-hosts.
        if (hostId.equals(participantId)) {
            hostStatus = status;
            updateHostStatus();
        } else if (myUserId.equals(participantId) && status.equals(ConferenceCallParticipantStatus.QUIT)) {
            shouldShowFloat = false;
            Toast.makeText(this, getString(R.string.rce_conference_finished), Toast.LENGTH_SHORT).show();
            finish();
        } else if (status.equals(ConferenceCallParticipantStatus.QUIT)) {
            if (participantStatus.getType().equals(ConferenceCallParticipantType.INTERNAL)) {
                membersId.remove(participantId);
            } else {
                numbersId.remove(participantStatus.getMobileNumber());
                deletePhoneContact(participantStatus.getMobileNumber());
            }
            adapter.removeParticipant(participantStatus);

        } else if (!isInConferenceCall(participantStatus)) {
            updateParticipantInfo(participantStatus);
            adapter.addParticipant(participantStatus);
        } else {
            adapter.updateParticipant(participantStatus, gvConferenceMembers);
        }
    }

    @Override
    public void onError(ConferenceCallOperation operation, ConferenceCallErrorCode errorCode) {
        if (operation.equals(ConferenceCallOperation.CREATE)) {
            if (errorCode.equals(ConferenceCallErrorCode.GROUP_NOT_EXIST)) {
                Toast.makeText(this, getString(R.string.rce_conference_error_group_not_exist), Toast.LENGTH_SHORT).show();
            } else if (errorCode.equals(ConferenceCallErrorCode.MEMBER_BUSY)) {
                Toast.makeText(this, getString(R.string.rce_conference_error_member_busy), Toast.LENGTH_SHORT).show();
            } else if (errorCode.equals(ConferenceCallErrorCode.MEMBER_NOT_IN_GROUP)) {
                Toast.makeText(this, getString(R.string.rce_conference_error_member_not_in_group), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.rce_conference_error_create_failed), Toast.LENGTH_SHORT).show();
            }
            shouldShowFloat = false;
            finish();
        } else if (errorCode.equals(ConferenceCallErrorCode.CONFERENCE_NOT_EXIST) || errorCode.equals(ConferenceCallErrorCode.MEMBER_NOT_IN_CONFERENCE)) {
            stopConference();
        } else if (operation.equals(ConferenceCallOperation.ADD)) {
            if (errorCode.equals(ConferenceCallErrorCode.MEMBER_BUSY)) {
                Toast.makeText(this, getString(R.string.rce_conference_error_member_busy), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.rce_conference_error_add_failed), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Rebuilds the screen from a client snapshot on resume. The host is taken from the initiator
     * and must be set before updateParticipantsInfo, which compares entries against hostId.
     */
    private void updateConferenceCallInfo(List<ConferenceCallParticipantStatusInfo> participantStatusInfoList, ConferenceCallInfo conferenceCallInfo) {
        hostId = conferenceCallInfo.getInitiator();
        if (!TextUtils.isEmpty(hostId)) {
            isHost = hostId.equals(myUserId);
        }
        setFinishConferenceUIVisible();
        if (isHost) {
            participantStatusInfoList.add(new ConferenceCallParticipantStatusInfo(Const.ADD_MEMBERS, ConferenceCallParticipantStatus.NONE));
            tvFinishConference.setText(R.string.rce_finish_conference);
        } else {
            tvFinishConference.setText(R.string.rce_conference_quit_conference);
        }

        updateParticipantsInfo(participantStatusInfoList, conferenceCallInfo.getParticipantStatusList(), conferenceCallInfo.getExternalParticipantStatusList());
    }

    @Override
    protected void onPause() {

        // The receiver is removed whenever the activity is going away; the non-finishing hand-off
        // below removes it too.
        if (isFinishing()) {
            unRegisterHomeKeyReceiver();
        }
        // The hand-off needs all three: floating still wanted, no permission check pending, and
        // overlays allowed right now.
        if (shouldShowFloat && !checkingOverlaysPermission && checkDrawOverlaysPermission(true)) {
            // The listener is detached before the float box is shown, so this paused activity no
            // longer receives callbacks.
            ConferenceCallClient.getInstance().setConferenceCallListener(null);

            Bundle bundle = new Bundle();

            // Only the bundle matters here; the action string that onSaveFloatBoxState returns is
            // not used.
            onSaveFloatBoxState(bundle);
            ConferenceCallFloatBoxView.showFloatBox(getApplicationContext(), bundle, time);
            // When paused without finishing, for example by another app coming to the front, the
            // activity finishes itself now and removes the receiver that the isFinishing check
            // above skipped.
            if (!isFinishing()) {
                finish();
                unRegisterHomeKeyReceiver();
            }
            // Posts the notification whose intent action leads back to the resume branch of
            // onCreate.
            showOnGoingNotification();
        } else if (isFinishing()) {
            ConferenceCallClient.getInstance().setConferenceCallListener(null);
        }

        super.onPause();
    }

    private void unRegisterHomeKeyReceiver() {
        try {
            if (mHomeKeyReceiver != null) {
                unregisterReceiver(mHomeKeyReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RceLog.d(TAG, "ConferenceCallActivity onResume");
        if (shouldRestoreFloat) {
            // hideFloatBox returns the float box's elapsed seconds, so the counter continues from
            // where the float box stopped.
            time = ConferenceCallFloatBoxView.hideFloatBox();
        }

        // Reclaims the listener, which onPause may have detached when it handed off to the float
        // box.
        ConferenceCallClient.getInstance().setConferenceCallListener(this);

        shouldRestoreFloat = true;
        shouldShowFloat = true;

        // Returning from the overlay settings screen: the check runs again without opening
        // settings, and the pending flag clears if permission is now granted.
        if (checkingOverlaysPermission) {
            checkDrawOverlaysPermission(false);
        }
    }

    @Override
    protected void onDestroy() {
        hideCallNotifyDialog();

        // When the call is floated, onPause has already detached the listener, so it is cleared
        // here only in the non-floating case.
        if (!shouldShowFloat) {
            ConferenceCallClient.getInstance().setConferenceCallListener(null);
        }
        // Stops the second counter so it does not keep posting after destroy.
        handler.removeCallbacks(updateTimeRunnable);
        super.onDestroy();
    }

    /**
     * Stores the speaker state for the float box and returns this screen's intent action.
     */
    public String onSaveFloatBoxState(Bundle bundle) {
        bundle.putBoolean(Const.SPEAKER_ON, speakerOn);
        return getIntent().getAction();
    }

    private void initView() {
        tvHostName = (TextView) findViewById(R.id.tv_call_conference_name);
        hostAvatar = (AsyncImageView) findViewById(R.id.iv_call_conference_host_avatar);
        gvConferenceMembers = (GridView) findViewById(R.id.gv_call_conference_members);
        tvFinishConference = (TextView) findViewById(R.id.tv_conference_finish);
        ivFinishConference = (ImageView) findViewById(R.id.iv_finish_conference);
        tvConferenceAllMute = (TextView) findViewById(R.id.tv_conference_all_mute);
        ivConferenceAllMute = (ImageView) findViewById(R.id.iv_conference_all_mute);
        llConferenceBottom = (LinearLayout) findViewById(R.id.ll_conference_call_bottom);
        llAllMemberMute = (LinearLayout) findViewById(R.id.ll_all_member_mute);
        tvCallDuration = (TextView) findViewById(R.id.tv_call_conference_duration);
        tvHostStatus = (TextView) findViewById(R.id.tv_call_conference_host_status);
        ivHostMute = (ImageView) findViewById(R.id.iv_conference_host_mute);
        statusListView = (ListView) findViewById(R.id.lv_status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_call_conference_host_avatar:
                // Only the host can open a menu from the header avatar, using the host's current
                // status and offering to end the conference.
                if (isHost) {
                    showMyOptions(true, hostStatus);
                }
                break;
            case R.id.iv_conference_all_mute:
                setAllMemberMute();
                break;
            case R.id.iv_finish_conference:
                // The bottom button asks a host to stop the whole conference and a participant
                // only to quit it.
                finishConference(isHost);
                break;
            default:
                break;
        }
    }

    /**
     * Flips the speakerphone once MODIFY_AUDIO_SETTINGS is held; otherwise it only requests the
     * permission, and the user must tap again. The audio mode is set to MODE_IN_CALL before
     * toggling. speakerOn is read back from the AudioManager, so the menu label and the float box
     * state follow the real setting.
     */
    @TargetApi(23)
    private void toggleSpeaker(Context context) {
        String[] permissions = new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS};
        if (!PermissionCheckUtil.checkPermissions(this, permissions)) {
            PermissionCheckUtil.requestPermissions(this, permissions, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.setMode(AudioManager.MODE_IN_CALL);
            am.setSpeakerphoneOn(!am.isSpeakerphoneOn());

            speakerOn = am.isSpeakerphoneOn();
        }
    }

    /**
     * Only one counter ticks at a time: any earlier runnable is removed before the new one is
     * posted. It is posted at once, so the first tick adds a second immediately, for example
     * taking 0 to "00:01".
     */
    public void setupTime(TextView timeView) {
        if (updateTimeRunnable != null) {
            handler.removeCallbacks(updateTimeRunnable);
        }
        updateTimeRunnable = new UpdateTimeRunnable(timeView);
        handler.post(updateTimeRunnable);
    }

    public int getTime() {
        return time;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared even on cancel, since any return from the picker passes through onResume, which
        // must not overwrite the running time with the float box's value.
        shouldRestoreFloat = false;
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ASK_PERMISSIONS && data != null) {
            ArrayList<String> selectedMembers = new ArrayList<>();
            List<StaffInfo> staffInfos = data.getParcelableArrayListExtra("selectedContacts");
            if (staffInfos != null && staffInfos.size() > 0) {
                for (StaffInfo staff : staffInfos) {
                    if (!membersId.contains(staff.getUserId())) {
                        selectedMembers.add(staff.getUserId());
                    }
                }
            }

            ArrayList<String> selectedNumbers = new ArrayList<>();
            ArrayList<PhoneContact> selectedPhoneContacts = data.getParcelableArrayListExtra("selectedPhoneContacts");
            if (selectedPhoneContacts != null && selectedPhoneContacts.size() > 0) {
                for (PhoneContact phoneContact : selectedPhoneContacts) {
                    if (!numbersId.contains(phoneContact.getPhoneNum())) {
                        selectedNumbers.add(phoneContact.getPhoneNum());
                    }
                }
            }

            if ((selectedMembers != null && selectedMembers.size() > 0)
                    || (selectedNumbers != null && selectedNumbers.size() > 0)) {
                ConferenceCallClient.getInstance().inviteParticipants(selectedMembers, selectedNumbers);
            }
        }
    }

    /**
     * Shows the dialing prompt. The custom layout is set on the dialog window after show(), and a
     * host and a participant see a different first phrase around the same highlighted middle part.
     * The image in the layout must carry an AnimationDrawable for the cast below. The dialog and
     * the animation are kept so that hideCallNotifyDialog can stop and dismiss them.
     */
    private void showCallNotifyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.rce_conference_call_notify_dialog);
        TextView tvTips = (TextView) window.findViewById(R.id.tvCallNotify);

        if (isHost) {
            tvTips.setText(Html.fromHtml(
                    getString(R.string.rce_conference_call_dialing1)
                            + "<font color='#3595FF'>" + getString(R.string.rce_conference_call_dialing2) + "</font>"
                            + getString(R.string.rce_conference_call_dialing3)));
        } else {
            tvTips.setText(Html.fromHtml(
                    getString(R.string.rce_conference_call_dialing)
                            + "<font color='#3595FF'>" + getString(R.string.rce_conference_call_dialing2) + "</font>"
                            + getString(R.string.rce_conference_call_dialing3)));
        }

        ImageView ivStaring = (ImageView) window.findViewById(R.id.ivCallNotify);
        promptStartingAnim = (AnimationDrawable) ivStaring.getDrawable();
        promptStartingAnim.start();
    }

    /**
     * Nulls both fields after use, so calling it again, as onDestroy does after a connect, does
     * nothing.
     */
    private void hideCallNotifyDialog() {
        if (promptStartingAnim != null) {
            promptStartingAnim.stop();
            promptStartingAnim = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Loads the host's staff record asynchronously and fills the header on the UI thread. A
     * portrait URL is used when present; otherwise the avatar is built from the id and the name.
     * The status line is refreshed last.
     */
    private void updateHostInfo() {
        UserTask.getInstance().getStaffInfo(hostId, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                tvHostName.setText(getString(R.string.rce_conference_host) + "  " + staffInfo.getName());
                if (!TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
                    hostAvatar.setAvatar(staffInfo.getPortraitUrl(), R.drawable.rc_default_portrait);
                } else {
                    hostAvatar.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rc_default_portrait);
                }
                updateHostStatus();
            }
        });
    }

    /**
     * Maps hostStatus to the header. Dialing and ringing show dialing text, and connected hides
     * the text. Denied and hang-up show hung-up text, and busy, no answer, out of service and
     * powered off share the no-answer text. Mute swaps the text for the mute icon. Any other
     * status leaves the text visible with whatever it last said.
     */
    private void updateHostStatus() {
        tvHostStatus.setVisibility(View.VISIBLE);
        ivHostMute.setVisibility(View.GONE);
        if (hostStatus.equals(ConferenceCallParticipantStatus.DIALING) || hostStatus.equals(ConferenceCallParticipantStatus.RINGING)) {
            tvHostStatus.setText(getString(R.string.rce_conference_dialing));
        } else if (hostStatus.equals(ConferenceCallParticipantStatus.CONNECTED)) {
            tvHostStatus.setVisibility(View.GONE);
        } else if (hostStatus.equals(ConferenceCallParticipantStatus.DENIED) || hostStatus.equals(ConferenceCallParticipantStatus.HANG_UP)) {
            tvHostStatus.setText(getString(R.string.rce_conference_hang_up));
        } else if (hostStatus.equals(ConferenceCallParticipantStatus.BUSY) || hostStatus.equals(ConferenceCallParticipantStatus.NOT_ANSWERED) ||
                hostStatus.equals(ConferenceCallParticipantStatus.OUT_OF_SERVICE) || hostStatus.equals(ConferenceCallParticipantStatus.POWER_OFF)) {
            tvHostStatus.setText(getString(R.string.rce_conference_no_answer));
        } else if (hostStatus.equals(ConferenceCallParticipantStatus.MUTE)) {
            tvHostStatus.setVisibility(View.GONE);
            ivHostMute.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Minimising closes the screen only when overlays are allowed, so that onPause can float the
     * call; otherwise the user stays here.
     */
    public void onMinimizeClick(View view) {
        if (checkDrawOverlaysPermission(true)) {
            finish();
        }
    }

    /**
     * Returns whether overlays may be drawn. Below API 23, on devices other than the brand this
     * code matches, it always returns true. When permission is missing and a settings visit was
     * requested, that brand only gets a toast. In every other case checkingOverlaysPermission is
     * set, so onResume checks again after the user returns.
     */
    private boolean checkDrawOverlaysPermission(boolean needOpenPermissionSetting) {
        boolean granted = true;

        if (Build.BRAND.toLowerCase().contains("xiaomi") || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionCheckUtil.canDrawOverlays(this, needOpenPermissionSetting)) {
                checkingOverlaysPermission = false;
            } else {
                if (needOpenPermissionSetting && Build.BRAND.toLowerCase().contains("xiaomi")) {
                    Toast.makeText(this, R.string.rce_conference_float_window_not_allowed, Toast.LENGTH_SHORT).show();
                } else {
                    checkingOverlaysPermission = true;
                }
                granted = false;
            }
        } else {
            checkingOverlaysPermission = false;
        }
        return granted;
    }


    /**
     * Builds the personal menu from your own status. Connected offers mute, speaker and
     * finish-or-quit; muted offers unmute, speaker and quit; other non-dialing states offer redial
     * and quit. The speaker label follows speakerOn, and the last item always calls
     * finishConference with the given host flag.
     */
    private void showMyOptions(final boolean isHost, ConferenceCallParticipantStatus participantStatus) {
        if (participantStatus.equals(ConferenceCallParticipantStatus.CONNECTED)) {
            String[] options = new String[]
                    {
                            getString(R.string.rce_conference_mute),
                            speakerOn ? getString(R.string.rce_conference_speaker_off) : getString(R.string.rce_conference_speaker_on),
                            isHost ? getString(R.string.rce_finish_conference) : getString(R.string.rce_conference_quit)
                    };
            OptionsPopupDialog.newInstance(ConferenceCallActivity.this, options)
                    .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                        @Override
                        public void onOptionsItemClicked(int which) {
                            if (which == 0) {
                                ConferenceCallClient.getInstance().setMute(true, myUserId, null);
                            } else if (which == 1) {
                                toggleSpeaker(ConferenceCallActivity.this);
                            } else if (which == 2) {
                                finishConference(isHost);
                            }
                        }
                    }).show();
        } else if (participantStatus.equals(ConferenceCallParticipantStatus.MUTE)) {
            String[] options = new String[]
                    {
                            getString(R.string.rce_conference_un_mute),
                            speakerOn ? getString(R.string.rce_conference_speaker_off) : getString(R.string.rce_conference_speaker_on),
                            getString(R.string.rce_conference_quit)
                    };
            OptionsPopupDialog.newInstance(ConferenceCallActivity.this, options)
                    .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                        @Override
                        public void onOptionsItemClicked(int which) {
                            if (which == 0) {
                                ConferenceCallClient.getInstance().setMute(false, myUserId, null);
                            } else if (which == 1) {
                                toggleSpeaker(ConferenceCallActivity.this);
                            } else if (which == 2) {
                                finishConference(isHost);
                            }
                        }
                    }).show();
        } else if (!(participantStatus.equals(ConferenceCallParticipantStatus.DIALING)
                || participantStatus.equals(ConferenceCallParticipantStatus.RINGING)
                || participantStatus.equals(ConferenceCallParticipantStatus.QUIT))) {
            String[] options = new String[]
                    {
                            getString(R.string.rce_conference_recall),
                            getString(R.string.rce_conference_quit)
                    };

            OptionsPopupDialog.newInstance(ConferenceCallActivity.this, options)
                    .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                        @Override
                        public void onOptionsItemClicked(int which) {
                            if (which == 0) {
                                ConferenceCallClient.getInstance().redialUser(myUserId, null);
                            } else if (which == 1) {
                                finishConference(isHost);
                            }
                        }
                    }).show();
        }
    }

    /**
     * Asks for confirmation before acting. Confirming makes a host destroy the conference and a
     * participant quit it, then clears shouldShowFloat and closes the screen. Cancelling changes
     * nothing.
     */
    private void finishConference(final boolean host) {
        PromptDialog promptDialog = PromptDialog.newInstance(this, "", host ? getString(R.string.rce_conference_whether_stop)
                : getString(R.string.rce_conference_whether_quit));
        promptDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                if (host) {
                    ConferenceCallClient.getInstance().destroy();
                } else {
                    ConferenceCallClient.getInstance().quit();
                }
                shouldShowFloat = false;
                finish();
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
        promptDialog.show();
    }

    /**
     * Closes the screen after the conference is found to be gone, without floating it.
     */
    private void stopConference() {
        shouldShowFloat = false;
        Toast.makeText(this, getString(R.string.rce_conference_finished), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial of the first requested permission for this request code shows a toast; every
        // other result goes to the superclass.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, this.getResources().getString(R.string.rc_permission_grant_needed), Toast.LENGTH_SHORT).show();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Appends snapshot entries to the given list. An internal entry matching hostId only sets
     * hostStatus; all other internal entries go into membersId and external ones into numbersId,
     * appended as given without a contains check.
     */
    private void updateParticipantsInfo(List<ConferenceCallParticipantStatusInfo> participantStatusInfoList,
                                        List<ConferenceCallParticipantStatusInfo> internalParticipantStatusInfoList,
                                        List<ConferenceCallParticipantStatusInfo> extParticipantStatusInfoList) {

        if (internalParticipantStatusInfoList != null) {
            for (ConferenceCallParticipantStatusInfo info : internalParticipantStatusInfoList) {
                if (hostId.equals(info.getUserId())) {
                    hostStatus = info.getStatus();
                } else {
                    participantStatusInfoList.add(info);
                    membersId.add(info.getUserId());
                }
            }
        }


        if (extParticipantStatusInfoList != null) {
            for (ConferenceCallParticipantStatusInfo info : extParticipantStatusInfoList) {
                participantStatusInfoList.add(info);
                numbersId.add(info.getMobileNumber());
            }
        }
    }

    /**
     * Records a newly seen participant's id in the list that matches their type, so that
     * isInConferenceCall recognises them from then on.
     */
    private void updateParticipantInfo(ConferenceCallParticipantStatusInfo info) {
        if (info.getType().equals(ConferenceCallParticipantType.INTERNAL)) {
            membersId.add(info.getUserId());
        } else {
            numbersId.add(info.getMobileNumber());
        }
    }

    /**
     * Internal participants are matched by user id, and external ones by mobile number.
     */
    private boolean isInConferenceCall(ConferenceCallParticipantStatusInfo info) {
        return info.getType().equals(ConferenceCallParticipantType.INTERNAL) ? membersId.contains(info.getUserId()) :
                numbersId.contains(info.getMobileNumber());
    }

    /**
     * Shows the bottom bar. Only the host gets the stop icon and the all-mute control; a
     * participant gets the quit icon.
     */
    private void setFinishConferenceUIVisible() {
        llConferenceBottom.setVisibility(View.VISIBLE);
        if (isHost) {
            ivFinishConference.setImageResource(R.drawable.rce_selector_conference_call_stop);
            llAllMemberMute.setVisibility(View.VISIBLE);
        } else {
            ivFinishConference.setImageResource(R.drawable.rce_selector_conference_call_quit);
            llAllMemberMute.setVisibility(View.GONE);
        }
    }

    /**
     * The PendingIntent carries the resume action that onCreate checks. FLAG_UPDATE_CURRENT reuses
     * a matching pending intent with request code 1000 and updates its extras.
     */
    private void showOnGoingNotification() {
        Intent intent = new Intent();
        intent.setAction("cn.rongcloud.rce.intent.RESUME_CONFERENCE_CALL");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtil.showNotification(this, getString(R.string.rce_conference_call_active), getString(R.string.rce_conference_call_on_going)
                , pendingIntent, CONFERENCE_CALL_NOTIFICATION_ID, 4);
    }

    /**
     * Ticks once per DELAY_TIME, adding one second to time and rescheduling itself on the shared
     * handler until it is removed.
     */
    private class UpdateTimeRunnable implements Runnable {
        private TextView timeView;

        public UpdateTimeRunnable(TextView timeView) {
            this.timeView = timeView;

        }

        @Override
        public void run() {
            time++;
            // From one hour up, the format adds hours: 3725 seconds shows "1:02:05", while 75
            // seconds shows "01:15".
            if (time >= 3600) {
                timeView.setText(String.format("%d:%02d:%02d", time / 3600, (time % 3600) / 60, (time % 60)));
            } else {
                timeView.setText(String.format("%02d:%02d", (time % 3600) / 60, (time % 60)));
            }
            handler.postDelayed(this, DELAY_TIME);
        }
    }

    /**
     * Removes the first contact with this number. The loop breaks right after the removal, because
     * continuing a for-each over a modified ArrayList would throw ConcurrentModificationException.
     */
    private void deletePhoneContact(String phoneNumber) {
        for (PhoneContact phoneContact : phoneContacts) {
            if (phoneNumber.equals(phoneContact.getPhoneNum())) {
                phoneContacts.remove(phoneContact);
                break;
            }
        }
    }

    /**
     * Toggles the all-mute button. The label and icon change first. Then every member id and
     * number is matched against the grid list, and a mute request goes out only for CONNECTED
     * entries, or an unmute only for MUTE entries. Entries in other states, such as dialing, are
     * left alone.
     */
    private void setAllMemberMute() {
        if (!isAllMute) {
            tvConferenceAllMute.setText(getString(R.string.rce_conference_un_mute));
            ivConferenceAllMute.setImageResource(R.drawable.rce_selector_conference_cancel_mute);
            isAllMute = true;
            if (membersId.size() > 0) {
                for (String id : membersId) {
                    for (ConferenceCallParticipantStatusInfo info : participantStatusInfoList) {
                        if (id.equals(info.getUserId()) && info.getStatus().equals(ConferenceCallParticipantStatus.CONNECTED)) {
                            ConferenceCallClient.getInstance().setMute(true, id, null);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            if (numbersId.size() > 0) {
                for (String num : numbersId) {
                    for (ConferenceCallParticipantStatusInfo info : participantStatusInfoList) {
                        if (num.equals(info.getMobileNumber()) && info.getStatus().equals(ConferenceCallParticipantStatus.CONNECTED)) {
                            ConferenceCallClient.getInstance().setMute(true, null, num);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        } else {
            tvConferenceAllMute.setText(getString(R.string.rce_conference_all_mute));
            ivConferenceAllMute.setImageResource(R.drawable.rce_selector_conference_all_mute);
            isAllMute = false;
            if (membersId.size() > 0) {
                for (String id : membersId) {
                    for (ConferenceCallParticipantStatusInfo info : participantStatusInfoList) {
                        if (id.equals(info.getUserId()) && info.getStatus().equals(ConferenceCallParticipantStatus.MUTE)) {
                            ConferenceCallClient.getInstance().setMute(false, id, null);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            if (numbersId.size() > 0) {
                for (String num : numbersId) {
                    for (ConferenceCallParticipantStatusInfo info : participantStatusInfoList) {
                        if (num.equals(info.getMobileNumber()) && info.getStatus().equals(ConferenceCallParticipantStatus.MUTE)) {
                            ConferenceCallClient.getInstance().setMute(false, null, num);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
}
