// Stand-in for the IM SDK's UI kit: whether audio or video may be played or recorded now.
package io.rong.imkit.utils;

import android.content.Context;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;

public class RongOperationPermissionUtils {

    /** Not while a call holds the microphone and speaker. */
    public static boolean isMediaOperationPermit(Context context) {
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        return session == null || session.getActiveTime() <= 0;
    }
}
