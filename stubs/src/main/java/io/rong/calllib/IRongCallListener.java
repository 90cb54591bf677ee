// Stand-in for the IM SDK's call library: what happens to the current call.
package io.rong.calllib;

import android.view.SurfaceView;

public interface IRongCallListener {
    void onCallOutgoing(RongCallSession callSession, SurfaceView localVideo);

    void onCallConnected(RongCallSession callSession, SurfaceView localVideo);

    void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason);
}
