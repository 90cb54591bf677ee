/*
 * Lets the user gather call participants, as staff user ids plus phone contacts, and then start a
 * one-to-one VoIP call, a multi-party VoIP call or a conference call. The lists participantIds and
 * phoneContacts are the shared state. They are filled from the launching intent or saved state,
 * extended by the contact picker result, trimmed by the delete listener and written back in
 * onSaveInstanceState. After each change, updateParticipantList rebuilds the grid rows from them
 * and updateCallAction decides which call buttons are visible and enabled. Every call path first
 * passes checkStartCall, then asks for runtime permissions, and finishes this screen once the call
 * screen is launched.
 */
package cn.quataren.npc.rce.call;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.call.conference.CallContactPickActivity;
import cn.quataren.npc.rce.call.conference.CallContactPickAppendActivity;
import cn.quataren.npc.rce.call.conference.ConferenceAction;
import cn.quataren.npc.rce.call.conference.ConferenceCallActivity;
import cn.quataren.npc.rce.call.conference.ParticipantInfo;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import io.rong.callkit.BaseNoActionBarActivity;
import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 音视频呼叫选择界面
 */
public class CallOpeningActivity extends BaseNoActionBarActivity implements View.OnClickListener {

    /**
     * Log tag used by the RceLog calls in insertConferenceCallNumber.
     */
    private static String TAG = CallOpeningActivity.class.getSimpleName();

    /**
     * Passed when asking for the contacts permissions before a conference call;
     * onRequestPermissionsResult does not look at the request code.
     */
    public static final int REQUEST_CODE_PERMISSION = 101;
    private GridView gvParticipants;
    private ImageView ivConferenceCall;
    private ImageView ivAudio;
    private ImageView ivVideo;
    private LinearLayout llAudio;
    private LinearLayout llVideo;

    private LinearLayout llConferenceCall;
    private ImageView ivConferenceAudio;
    private ImageView ivConferenceVideo;
    private LinearLayout llConferenceAudio;
    private LinearLayout llConferenceVideo;

    private CallOpeningAdapter adapter;
    private CallOpeningAdapter.DeleteMemberListener deleteMemberListener;
    /**
     * Rows shown by the grid. The list is created once and then only cleared and refilled by
     * updateParticipantList, so the adapter built from it keeps working on the same list instance.
     */
    private List<ParticipantInfo> participantInfoList;

    /**
     * User ids of the other staff in the call. updateSelectData never adds a duplicate or the
     * current user's id; the current user is added separately when rows and invitations are built.
     */
    private ArrayList<String> participantIds;
    private ArrayList<PhoneContact> phoneContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_conference_call_opening);

        // Views must be bound first, because updateSelectData calls updateCallAction, which
        // changes their visibility and enabled state.
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            participantIds = intent.getStringArrayListExtra(Const.ADD_MEMBERS);
            phoneContacts = intent.getParcelableArrayListExtra(Const.ADD_PHONE_CONTACTS);

            // Saved state replaces the launch extras, so after recreation the user's additions and
            // deletions are kept instead of the original launch lists.
            if (savedInstanceState != null) {
                participantIds = savedInstanceState.getStringArrayList(Const.ADD_MEMBERS);
                phoneContacts = savedInstanceState.getParcelableArrayList(Const.ADD_PHONE_CONTACTS);
            }
            // Empty lists stand for "only the current user"; the null checks let later size() and
            // contains() calls run without null tests.
            if (phoneContacts == null) {
                phoneContacts = new ArrayList<>();
            }
            if (participantIds == null) {
                participantIds = new ArrayList<>();
            }

            // Merges the launching intent's picker-style extras into the lists and sets the
            // initial button state. Duplicates are skipped, so this is harmless after a restore.
            updateSelectData(intent);

            deleteMemberListener = new CallOpeningAdapter.DeleteMemberListener() {
                @Override
                public void onDeleteMember(ParticipantInfo participantInfo) {
                    // Only staff rows (3) and phone rows (4) change the lists. A phone row is
                    // matched by number and only the first match is removed; the break also stops
                    // the for-each right after the removal, which avoids a
                    // ConcurrentModificationException.
                    if (participantInfo.getType() == 3) {
                        participantIds.remove(participantInfo.getUserId());
                    } else if (participantInfo.getType() == 4) {
                        for (PhoneContact phoneContact : phoneContacts) {
                            if (phoneContact.getPhoneNum().equals(participantInfo.getPhoneNum())) {
                                phoneContacts.remove(phoneContact);
                                break;
                            }
                        }
                    }
                    //其他参会者不超过1个时，退出删除模式
                    if (participantIds.size() +phoneContacts.size() <= 1) {
                        adapter.setDeleteStatus(false);
                    }
                    // Rows are rebuilt before the grid is refreshed, and the buttons are
                    // recomputed, because the new count may switch between single and multi mode.
                    updateParticipantList();
                    updateCallAction();
                    adapter.notifyDataSetChanged();
                }
            };
            participantInfoList = new ArrayList<>();

            updateParticipantList();
            adapter = new CallOpeningAdapter(this, participantInfoList, phoneContacts, deleteMemberListener);
            gvParticipants.setAdapter(adapter);
        }
    }

    private void initView() {
        gvParticipants = (GridView) findViewById(R.id.gv_conference_opening);
        ivConferenceCall = (ImageView) findViewById(R.id.iv_conference_call);
        ivAudio = (ImageView) findViewById(R.id.iv_voip_audio);
        ivVideo = (ImageView) findViewById(R.id.iv_voip_video);
        ivConferenceAudio = (ImageView) findViewById(R.id.iv_conference_voip_audio);
        ivConferenceVideo = (ImageView) findViewById(R.id.iv_conference_voip_video);
        llAudio = (LinearLayout) findViewById(R.id.ll_voip_audio);
        llVideo = (LinearLayout) findViewById(R.id.ll_voip_video);
        llConferenceAudio = (LinearLayout) findViewById(R.id.ll_conference_voip_audio);
        llConferenceVideo = (LinearLayout) findViewById(R.id.ll_conference_voip_video);
        llConferenceCall = (LinearLayout) findViewById(R.id.ll_conference_call);
        findViewById(R.id.tv_conference_opening_cancel).setOnClickListener(this);
        ivConferenceCall.setOnClickListener(this);
        ivAudio.setOnClickListener(this);
        ivVideo.setOnClickListener(this);
        ivConferenceAudio.setOnClickListener(this);
        ivConferenceVideo.setOnClickListener(this);

        // Hides the conference call entry according to user type: staff are checked against the
        // staff flag, everyone else against the visitor flag.
        if (CacheTask.getInstance().getMyStaffInfo().getUserType().equals(UserType.STAFF) ?
            !FeatureConfigManager.getInstance().conferenceCallEnableAsStaff() : !FeatureConfigManager.getInstance().conferenceCallEnableAsVisitor()) {
            llConferenceCall.setVisibility(View.GONE);
        }
        gvParticipants.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ParticipantInfo info = (ParticipantInfo) adapter.getItem(position);
                if (info.getType() == 1) {
                    // The picker opens only while other participants plus self stay below
                    // CONFERENCE_MAX_PERSON. If it were 10, 8 others give 9 < 10 and the picker
                    // opens; 9 others give 10, and the tap does nothing.
                    if (participantIds.size() + phoneContacts.size() + 1 < CallConst.CONFERENCE_MAX_PERSON) {
                        adapter.setDeleteStatus(false);
                        // The picker gets its own copy of the ids. Request code 100 is the one
                        // onActivityResult accepts.
                        ArrayList<String> selected = new ArrayList<>();
                        selected.addAll(participantIds);
                        CallContactPickActivity.startCallContactPickActivityForResult(CallOpeningActivity.this, CallContactPickAppendActivity.class, 100, null, selected, phoneContacts, CallConst.CONFERENCE_MAX_PERSON, 1);
                    }
                } else if (info.getType() == 2) {
                    // Delete mode can only be switched on with at least two other participants;
                    // with fewer it is forced off, matching the rule in the delete listener.
                    if (participantIds.size() +phoneContacts.size() <= 1) {
                        adapter.setDeleteStatus(false);
                    } else {
                        boolean deleteStatus = adapter.isDeleteStatus();
                        adapter.setDeleteStatus(!deleteStatus);
                    }
                }
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_conference_opening_cancel:
                finish();
                break;
            case R.id.iv_conference_call:
                // Conference calls need contacts read and write access because
                // insertConferenceCallNumber writes a contact. If access is missing, only the
                // request is made, and the user must tap again once it is granted.
                if (checkStartCall()) {
                    String[] permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
                    if (!PermissionCheckUtil.checkPermissions(this, permissions)) {
                        PermissionCheckUtil.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
                    } else {
                        // The conference contact is ensured before the conference screen starts as
                        // initiator with both participant lists.
                        insertConferenceCallNumber();
                        Intent intent = new Intent(CallOpeningActivity.this, ConferenceCallActivity.class);
                        intent.putStringArrayListExtra(Const.ADD_MEMBERS, participantIds);
                        intent.putParcelableArrayListExtra(Const.ADD_PHONE_CONTACTS, phoneContacts);
                        intent.putExtra(Const.CONFERENCE_ACTION, ConferenceAction.ACTION_CONFERENCE_INITIATOR.getValue());
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            case R.id.iv_conference_voip_audio:
                // Multi-party VoIP runs only for staff-only selections within the size limit. When
                // phone contacts are selected no toast is shown, since updateCallAction has
                // already disabled these buttons.
                if (canVoip()) {
                    Intent intent1 = new Intent("io.rong.intent.action.voip.MULTIAUDIO");
                    startMultiCall(intent1, false);
                } else {
                    if (!isSelectPhoneContacts()) {
                        Toast.makeText(this, getString(R.string.rce_conference_audio_maximum), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_conference_voip_video:
                if (canVoip()) {
                    Intent intent2 = new Intent("io.rong.intent.action.voip.MULTIVIDEO");
                    startMultiCall(intent2, true);
                } else {
                    if (!isSelectPhoneContacts()) {
                        Toast.makeText(this, getString(R.string.rce_conference_video_maximum), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_voip_audio:
                // Single calls target the first entry of participantIds.
                Intent intent3 = new Intent("io.rong.intent.action.voip.SINGLEAUDIO");
                startSingleCall(intent3, false);
                break;
            case R.id.iv_voip_video:
                Intent intent4 = new Intent("io.rong.intent.action.voip.SINGLEVIDEO");
                startSingleCall(intent4, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful picker result (request 100) with data is merged; a cancelled pick
        // leaves the lists as they were.
        if (resultCode == RESULT_OK && requestCode == 100 && data != null) {
            updateSelectData(data);
            updateParticipantList();
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds picked staff and phone contacts that are not already present and skips the current
     * user's id. For example, ids [a] plus picked [a, b, me] gives [a, b]. Phone duplicates are
     * found with contains, so they depend on how PhoneContact compares. Only the buttons are
     * refreshed here; callers rebuild the rows.
     */
    private void updateSelectData(Intent data) {
        List<StaffInfo> staffInfos = data.getParcelableArrayListExtra("selectedContacts");
        List<PhoneContact> selectedPhoneContacts = data.getParcelableArrayListExtra("selectedPhoneContacts");
        if (staffInfos != null && staffInfos.size() > 0) {
            for (StaffInfo staff : staffInfos) {
                if (!participantIds.contains(staff.getUserId()) && !CacheTask.getInstance().getUserId().equals(staff.getUserId())) {
                    participantIds.add(staff.getUserId());
                }
            }
        }
        if (selectedPhoneContacts != null && selectedPhoneContacts.size() > 0) {
            for (PhoneContact phoneContact : selectedPhoneContacts) {
                if (!phoneContacts.contains(phoneContact))
                    phoneContacts.add(phoneContact);
            }
        }
        updateCallAction();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the edited lists under the same keys that onCreate reads back.
        outState.putStringArrayList(Const.ADD_MEMBERS, participantIds);
        outState.putParcelableArrayList(Const.ADD_PHONE_CONTACTS, phoneContacts);
    }

    /**
     * Row order is the add button, then the delete button when any other participant exists, then
     * the current user, staff and phone numbers. Two staff and one phone contact give add, delete,
     * me, s1, s2, phone, six rows in all.
     */
    private void updateParticipantList() {
        participantInfoList.clear();
        // 1: 添加按钮
        ParticipantInfo add = new ParticipantInfo(1, null, null);
        participantInfoList.add(add);
        if (participantIds.size() + phoneContacts.size() > 0) {
            // 2: 删除按钮
            ParticipantInfo delete = new ParticipantInfo(2, null, null);
            participantInfoList.add(delete);
        }

        // 3: 员工, 4: 电话号码
        participantInfoList.add(new ParticipantInfo(3, CacheTask.getInstance().getUserId(), null));
        for (int i = 0; i < participantIds.size(); i++) {
            participantInfoList.add(new ParticipantInfo(3, participantIds.get(i), null));
        }

        for (PhoneContact phoneContact : phoneContacts) {
            participantInfoList.add(new ParticipantInfo(4, null, phoneContact.getPhoneNum()));
        }
    }

    /**
     * Any phone contact disables the VoIP buttons in both modes, because those calls are built
     * only from user ids. For example, one phone contact alone is not multi, so the single buttons
     * show but are disabled.
     */
    private void updateCallAction() {
        if (isMultiCall()) {
            updateCallActionUI(true);
            updateConferenceCallEnableAction(isSelectPhoneContacts() ? false : true);
        } else {
            updateCallActionUI(false);
            updateSingleCallEnableAction(isSelectPhoneContacts() ? false : true);
        }
    }

    /**
     * 根据会话成员数量更新操作按钮UI
     *
     * @param isMulti 是否是多人会议
     */
    private void updateCallActionUI(boolean isMulti) {
        // When the VoIP feature flag is off, all four VoIP entries are hidden; otherwise isMulti
        // picks which pair is shown.
        boolean showVoip = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_VOIP);
        llAudio.setVisibility(isMulti ? View.GONE : showVoip ? View.VISIBLE : View.GONE);
        llVideo.setVisibility(isMulti ? View.GONE : showVoip ? View.VISIBLE : View.GONE);
        llConferenceAudio.setVisibility(isMulti ? showVoip ? View.VISIBLE : View.GONE : View.GONE);
        llConferenceVideo.setVisibility(isMulti ? showVoip ? View.VISIBLE : View.GONE : View.GONE);
    }

    /**
     * 更新单人呼叫按钮是否可操作
     *
     * @param enable 是否可操作
     */
    private void updateSingleCallEnableAction(boolean enable) {
        ivAudio.setEnabled(enable);
        ivVideo.setEnabled(enable);
    }

    private void updateConferenceCallEnableAction(boolean enable) {
        ivConferenceAudio.setEnabled(enable);
        ivConferenceVideo.setEnabled(enable);
    }

    /**
     * Counts only the other participants: one other means a single call, two or more mean multi.
     */
    private boolean isMultiCall() {
        if (participantIds.size() + phoneContacts.size() > 1)
            return true;
        else {
            return false;
        }
    }

    /**
     * The +1 counts the current user, who startMultiCall appends to the invited list, so the limit
     * is checked against the full call size.
     */
    private boolean canVoip() {
        if (!isSelectPhoneContacts() && participantIds.size() + 1 <= CallConst.VOIP_MAX_SELECT_COUNT)
            return true;
        else {
            return false;
        }
    }

    private boolean isSelectPhoneContacts() {
        if (phoneContacts.size() >= 1)
            return true;
        else
            return false;
    }

    /**
     * When the permission helper returns false the call is not placed and this screen stays open
     * for another tap.
     */
    private void startSingleCall(Intent intent, boolean isVideo) {
        if (checkStartCall()) {
            if (isVideo) {
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                if (!PermissionCheckUtil.requestPermissions(this, permissions)) {
                    return;
                }
            } else {
                String[] permissions = {Manifest.permission.RECORD_AUDIO};
                if (!PermissionCheckUtil.requestPermissions(this, permissions)) {
                    return;
                }
            }
            intent.putExtra(Const.CONVERSATION_TYPE, Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US));
            intent.putExtra(Const.TARGET_ID, participantIds.get(0));
            intent.putExtra(Const.CALL_ACTION, RongCallAction.ACTION_OUTGOING_CALL.getName());

            // NEW_TASK is required because the activity is started from the application context.
            // setPackage keeps the implicit VoIP action inside this app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(getPackageName());

            getApplicationContext().startActivity(intent);
            finish();
        }
    }

    private void startMultiCall(Intent intent, boolean isVideo) {
        if (checkStartCall()) {
            if (isVideo) {
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                if (!PermissionCheckUtil.requestPermissions(this, permissions)) {
                    return;
                }
            } else {
                String[] permissions = {Manifest.permission.RECORD_AUDIO};
                if (!PermissionCheckUtil.requestPermissions(this, permissions)) {
                    return;
                }
            }
            // Multi calls use the NONE conversation type and invite every selected staff id plus
            // the current user, who is appended last.
            intent.putExtra(Const.CONVERSATION_TYPE, Conversation.ConversationType.NONE.getName().toLowerCase(Locale.US));
            ArrayList<String> list = new ArrayList<>(participantIds);
            list.add(CacheTask.getInstance().getUserId());
            intent.putStringArrayListExtra("invitedUsers", list);
            intent.putExtra(Const.CALL_ACTION, RongCallAction.ACTION_OUTGOING_CALL.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(getPackageName());
            getApplicationContext().startActivity(intent);
            finish();
        }
    }

    /**
     * Refuses to start while another call session is active (active time > 0) and shows an audio
     * or video message that matches that session. It then refuses when no network is connected and
     * available.
     */
    private boolean checkStartCall() {
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        if (session != null && session.getActiveTime() > 0) {// has active call session
            Toast.makeText(this, session.getMediaType() == RongCallCommon.CallMediaType.AUDIO ?
                    getString(R.string.rc_voip_call_audio_start_fail) :
                    getString(R.string.rc_voip_call_video_start_fail), Toast.LENGTH_SHORT).show();
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network info is null when the device has no network, which the check below
        // treats as offline.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isConnected() || !activeNetInfo.isAvailable()) {
            Toast.makeText(this, getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Makes sure the device contacts hold an entry for the conference call number. It queries
     * phones by that number and returns early when one exists. It also returns without inserting
     * when the query throws, which avoids creating duplicates it could not detect.
     */
    public void insertConferenceCallNumber() {
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.DATA1};

        try {
            Cursor numberCursor = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection,
                    ContactsContract.CommonDataKinds.Phone.DATA1 + " = '" + getString(R.string.rce_conference_call_number) + "'",
                    null,
                    null);
            if (numberCursor != null && numberCursor.getCount() > 0) {
                numberCursor.close();
                RceLog.d(TAG, "the conference phone number exist");
                return;
            }
            if (numberCursor != null) {
                numberCursor.close();
            }
        } catch (Exception e) {
            RceLog.d(TAG, "query conference phone number in contact got exception " + e.getMessage());
            e.printStackTrace();
            return;
        }
        RceLog.d(TAG, "insert new  conference phone number");
        // The batch inserts the raw contact first, then name, phone and photo data rows. Each data
        // row uses the back reference to result 0, so all three attach to the new raw contact; the
        // raw contact insert must stay at index 0.
        ArrayList<ContentProviderOperation> operation = new ArrayList<ContentProviderOperation>();

        operation.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .withYieldAllowed(true).build());

        // 向data表插入姓名數據
        operation.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, getString(R.string.rce_conference_call))
                .withYieldAllowed(true).build());

        // 向data表插入電話數據
        operation.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, getString(R.string.rce_conference_call_number))
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, "")
                .withYieldAllowed(true).build());

        // Encodes the app logo as PNG bytes for the contact photo; PNG is lossless, so the quality
        // value 100 has no effect.
        Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rce_ic_logo);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        defaultBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        byte[] defaultAvatar = os.toByteArray();
        operation.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, defaultAvatar)
                .withYieldAllowed(true).build());

        try {
            // A failed batch is only logged; the caller still goes on to launch the conference
            // screen.
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, operation);
        } catch (Exception e) {
            RceLog.d(TAG, "insert new  conference phone number got exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Shows an alert naming the permissions still denied; the action that asked for them is
        // not resumed.
        if (!PermissionCheckUtil.checkPermissions(this, permissions)) {
            PermissionCheckUtil.showRequestPermissionFailedAlter(this, PermissionCheckUtil.getNotGrantedPermissionMsg(this, permissions, grantResults));
        }
    }
}
