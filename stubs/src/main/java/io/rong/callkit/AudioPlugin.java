// Stand-in for the IM SDK's call kit: the input bar's audio call entry.
package io.rong.callkit;

import android.content.Context;

import io.rong.imkit.R;

public class AudioPlugin extends CallPlugin {

    public AudioPlugin() {
        super(RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_voip_audio);
    }
}
