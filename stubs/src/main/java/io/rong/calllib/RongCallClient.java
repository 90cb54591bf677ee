// Stand-in for the IM SDK's call library: no media is carried. A started call is a session with its
// type, media and participants; it reports outgoing, then connected, to the listener, and
// disconnected (HANGUP) when it is hung up. Callbacks run on the main thread.
package io.rong.calllib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongCallClient {
    private static final RongCallClient sInstance = new RongCallClient();
    private static IRongCallSignalSender sSignalSender;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IRongCallListener mListener;
    private RongCallSession mSession;

    public static RongCallClient getInstance() {
        return sInstance;
    }

    /** The app's sender of call signals (kept for the call engine, which this stand-in does not carry). */
    public static void setCallSignalSender(IRongCallSignalSender sender) {
        sSignalSender = sender;
    }

    public void setVoIPCallListener(IRongCallListener listener) {
        mListener = listener;
    }

    /** The current call, or null when idle. */
    public RongCallSession getCallSession() {
        return mSession;
    }

    /** Starts a call with the users; the current user is its caller. Returns its call id. */
    public String startCall(Conversation.ConversationType type, String targetId, List<String> userIds,
            RongCallCommon.CallMediaType mediaType, String extra) {
        String self = RongIMClient.getInstance().getCurrentUserId();
        List<String> participants = new ArrayList<>();
        participants.add(self);
        for (String userId : userIds) {
            if (!participants.contains(userId)) {
                participants.add(userId);
            }
        }
        final RongCallSession session = new RongCallSession(UUID.randomUUID().toString(), type, targetId, mediaType,
                self, self, self, participants, System.currentTimeMillis());
        mSession = session;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onCallOutgoing(session, null);
                }
                if (mSession == session) {
                    session.setActiveTime(System.currentTimeMillis());
                    if (mListener != null) {
                        mListener.onCallConnected(session, null);
                    }
                }
            }
        });
        return session.getCallId();
    }

    /** Ends the current call if it has this id. */
    public void hangUpCall(String callId) {
        final RongCallSession session = mSession;
        if (session == null || !session.getCallId().equals(callId)) {
            return;
        }
        mSession = null;
        session.setEndTime(System.currentTimeMillis());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onCallDisconnected(session, RongCallCommon.CallDisconnectedReason.HANGUP);
                }
            }
        });
    }
}
