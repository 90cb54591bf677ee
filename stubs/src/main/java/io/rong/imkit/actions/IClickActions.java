// Stand-in for the IM SDK's UI kit: an action of the bar shown while messages are being selected.
package io.rong.imkit.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

public interface IClickActions {
    Drawable obtainDrawable(Context context);

    /** The fragment is the conversation screen; its getCheckedMessages() are the selection. */
    void onClick(Fragment curFragment);
}
