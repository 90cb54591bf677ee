// Stand-in for the IM SDK's call kit: the app's part in a call screen (picking members to add, and
// hearing of invitations, connection and end).
package io.rong.callkit;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

public interface RongCallCustomerHandlerListener {
    /** The user ids picked by the activity addMember started, or null. */
    List<String> handleActivityResult(int requestCode, int resultCode, Intent data);

    /** Starts the app's picker for result; context is the call screen. */
    void addMember(Context context, ArrayList<String> currentMemberIds);

    void onRemoteUserInvited(String userId, RongCallCommon.CallMediaType mediaType);

    void onCallConnected(RongCallSession callSession, SurfaceView localVideo);

    void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason);
}
