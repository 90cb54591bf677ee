// Stand-in for the IM SDK's UI kit: picks a file and sends it to the open conversation.
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

public class FilePlugin implements IPluginModule {
    private RongExtension mExtension;

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_file);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        mExtension = extension;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        extension.startActivityForPluginResult(intent, 2, this);
    }

    /** The picked file (a file: URI) is uploaded and sent as a file message. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || mExtension == null) {
            return;
        }
        Message message = Message.obtain(mExtension.getTargetId(), mExtension.getConversationType(), FileMessage.obtain(data.getData()));
        RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback) null);
    }
}
