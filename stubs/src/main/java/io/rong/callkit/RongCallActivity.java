// Stand-in for the IM SDK's call kit: the call screen the voip actions open. No media is carried; it
// starts the call through the call library, shows its state, lets the user add members (through
// the app's picker) and hang up, and tells the app's RongCallCustomerHandlerListener what happened.
package io.rong.callkit;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.calllib.CallUserProfile;
import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.R;
import io.rong.imlib.model.Conversation;

public class RongCallActivity extends BaseNoActionBarActivity implements IRongCallListener {
    private TextView mStatus;
    private String mCallId;
    private RongCallCommon.CallMediaType mMediaType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The intent's action alone chooses multi-person or one-to-one and audio or video, and the
        // callAction extra is never read; CallKit opens separate single-call and multi-person call
        // screens for these cases.
        String action = intent.getAction() == null ? "" : intent.getAction();
        boolean multi = action.contains("MULTI");
        mMediaType = action.endsWith("VIDEO") ? RongCallCommon.CallMediaType.VIDEO : RongCallCommon.CallMediaType.AUDIO;
        String typeName = intent.getStringExtra("conversationType");
        Conversation.ConversationType type = typeName == null ? Conversation.ConversationType.NONE
                : Conversation.ConversationType.valueOf(typeName.toUpperCase(Locale.US));
        String targetId = intent.getStringExtra("targetId");
        ArrayList<String> invited = intent.getStringArrayListExtra("invitedUsers");
        if (invited == null) {
            invited = new ArrayList<>();
            if (targetId != null) {
                invited.add(targetId);
            }
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 96, 48, 48);
        mStatus = new TextView(this);
        // The status line lists raw user ids, joined by the Chinese enumeration comma; CallKit's
        // call screens show each user's name and portrait.
        mStatus.setText(getString(R.string.rc_voip_calling, joined(invited)));
        layout.addView(mStatus);
        if (multi) {
            Button add = new Button(this);
            add.setText(R.string.rc_voip_add_member);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongCallCustomerHandlerListener handler = RongCallKit.getCustomerHandlerListener();
                    if (handler != null) {
                        handler.addMember(RongCallActivity.this, participantIds());
                    }
                }
            });
            layout.addView(add);
        }
        Button hangUp = new Button(this);
        hangUp.setText(R.string.rc_voip_hangup);
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
        layout.addView(hangUp);
        setContentView(layout);

        RongCallClient client = RongCallClient.getInstance();
        client.setVoIPCallListener(this);
        RongCallSession session = client.getCallSession();
        // If a call session already exists, its id is taken as is and no answer step is offered;
        // CallKit shows incoming calls with accept and hang-up buttons.
        mCallId = session != null ? session.getCallId() : client.startCall(type, targetId, invited, mMediaType, null);
    }

    private static String joined(List<String> ids) {
        StringBuilder text = new StringBuilder();
        for (String id : ids) {
            text.append(text.length() > 0 ? "、" : "").append(id);
        }
        return text.toString();
    }

    private ArrayList<String> participantIds() {
        ArrayList<String> ids = new ArrayList<>();
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        if (session != null) {
            for (CallUserProfile profile : session.getParticipantProfileList()) {
                ids.add(profile.getUserId());
            }
        }
        return ids;
    }

    private void hangUp() {
        if (RongCallClient.getInstance().getCallSession() != null) {
            RongCallClient.getInstance().hangUpCall(mCallId);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RongCallCustomerHandlerListener handler = RongCallKit.getCustomerHandlerListener();
        List<String> added = handler == null ? null : handler.handleActivityResult(requestCode, resultCode, data);
        if (added != null) {
            for (String userId : added) {
                handler.onRemoteUserInvited(userId, mMediaType);
            }
        }
    }

    @Override
    public void onCallOutgoing(RongCallSession callSession, SurfaceView localVideo) {
    }

    @Override
    public void onCallConnected(RongCallSession callSession, SurfaceView localVideo) {
        mStatus.setText(R.string.rc_voip_connected);
        RongCallCustomerHandlerListener handler = RongCallKit.getCustomerHandlerListener();
        if (handler != null) {
            handler.onCallConnected(callSession, localVideo);
        }
    }

    @Override
    public void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) {
        RongCallCustomerHandlerListener handler = RongCallKit.getCustomerHandlerListener();
        if (handler != null) {
            handler.onCallDisconnected(callSession, reason);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing() && RongCallClient.getInstance().getCallSession() != null) {
            RongCallClient.getInstance().hangUpCall(mCallId);
        }
        super.onDestroy();
    }
}
