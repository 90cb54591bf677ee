/*
 * File preview for a file carried inside a ReferenceMessage, adapting the parent's local-path
 * reset and download-complete handling so that the FileMessage is read from the reference content.
 * resetMediaMessageLocalPath clears the stored path on both the nested file message and the
 * preview's own file message, then posts the message on the event bus. onEventMainThread handles
 * only events for this message, taking callback type 100 itself and passing all other types to the
 * parent.
 */
package cn.quataren.npc.rce.reference;

import android.net.Uri;
import android.text.TextUtils;

import cn.quataren.npc.rce.ui.file.RceFilePreviewActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.Event;
import io.rong.message.FileMessage;

public class ReferenceFilePreviewActivity extends RceFilePreviewActivity {


    @Override
    protected void resetMediaMessageLocalPath() {
        ReferenceMessage referenceMessage = (ReferenceMessage) mMessage.getContent();
        FileMessage fileMessage = (FileMessage) referenceMessage.getReferenceContent();

        if (fileMessage.getLocalPath() != null && !TextUtils.isEmpty(fileMessage.getLocalPath().toString())) {
            fileMessage.setLocalPath(null);
            mFileMessage.setLocalPath(null);
            EventBus.getDefault().post(mMessage);
        }
    }

    @Override
    public void onEventMainThread(Event.FileMessageEvent event) {
        if (getMessage().getMessageId() == event.getMessage().getMessageId()) {
            switch (event.getCallBackType()) {
                // download finished
                case 100:

                    // State 5 makes a finished download be ignored; otherwise the reference's
                    // local path is copied into the preview and state 6 is set before the view
                    // refreshes.
                    if (mFileDownloadInfo.state == 5)
                        return;
                    if (event.getMessage() == null || event.getMessage().getContent() == null)
                        return;

                    ReferenceMessage referenceMessage = (ReferenceMessage) event.getMessage().getContent();
                    mFileMessage.setLocalPath(Uri.parse(referenceMessage.getLocalPath().toString()));
                    mFileDownloadInfo.state = 6;
                    mFileDownloadInfo.path = referenceMessage.getLocalPath().toString();

                    refreshDownloadState();

                    break;
                default:
                    super.onEventMainThread(event);
                    break;
            }
        }
    }

}
