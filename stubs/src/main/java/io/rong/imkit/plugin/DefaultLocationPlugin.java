// Stand-in for the IM SDK's UI kit: the location entry. This host has no location service, so it
// only says so.
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;

public class DefaultLocationPlugin implements IPluginModule {

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_location);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Toast.makeText(extension.getContext(), R.string.rc_plugin_location_unavailable, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
