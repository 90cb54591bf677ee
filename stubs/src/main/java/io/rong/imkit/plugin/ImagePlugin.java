// Stand-in for the IM SDK's UI kit: picks pictures and sends them to the open conversation.
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.manager.SendImageManager;

public class ImagePlugin implements IPluginModule {
    private RongExtension mExtension;

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_image);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        mExtension = extension;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        extension.startActivityForPluginResult(intent, 1, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || mExtension == null) {
            return;
        }
        List<Uri> images = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                images.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            images.add(data.getData());
        }
        // Always sends with isFull false. IMKit's own plugin instead opens its picture selector,
        // where the user can choose to send the originals.
        SendImageManager.getInstance().sendImages(mExtension.getConversationType(), mExtension.getTargetId(), images, false);
    }
}
