// Stand-in for the IM SDK's call kit: the input bar's video call entry.
package io.rong.callkit;

import android.content.Context;

import io.rong.imkit.R;

public class VideoPlugin extends CallPlugin {

    public VideoPlugin() {
        super(RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_voip_video);
    }
}
