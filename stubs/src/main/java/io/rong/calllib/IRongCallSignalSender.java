// Stand-in for the IM SDK's call library: hands call signalling to the app (its server sends it).
package io.rong.calllib;

import java.util.List;

import io.rong.imlib.model.Message;

public interface IRongCallSignalSender {

    interface GetMediaIdCallback {
        void onGotMediaId(String mediaId);

        void onError(int code);
    }

    interface SendSignalCallback {
        void onSuccess();

        void onError(int code);
    }

    void getMediaId(GetMediaIdCallback callback);

    void sendSignal(List<String> targetUserIds, Message message, String pushContent, String pushData,
            SendSignalCallback callback);
}
