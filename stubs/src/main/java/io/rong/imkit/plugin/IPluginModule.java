// Stand-in for the IM SDK's UI kit: an entry of the input bar's plugin board.
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginModule {
    String obtainTitle(Context context);

    void onClick(Fragment currentFragment, RongExtension extension);

    /** The result of an activity the plugin started (request codes of the plugin board). */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
