// Stand-in for the IM SDK's UI kit: sends pictures one after another as image messages.
package io.rong.imkit.manager;

import android.net.Uri;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class SendImageManager {
    private static final SendImageManager sInstance = new SendImageManager();

    public static SendImageManager getInstance() {
        return sInstance;
    }

    /** isFull: send the original picture; the stand-in always sends the file as given. */
    public void sendImages(Conversation.ConversationType type, String targetId, List<Uri> imageList, boolean isFull) {
        for (Uri uri : imageList) {
            Message message = Message.obtain(targetId, type, ImageMessage.obtain(uri, uri));
            RongIM.getInstance().sendImageMessage(message, null, null, (RongIMClient.SendImageMessageCallback) null);
        }
    }
}
