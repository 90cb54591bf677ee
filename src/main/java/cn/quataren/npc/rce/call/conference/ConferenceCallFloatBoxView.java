/*
 * Shows a draggable floating window while a conference call runs in the background, keeping the
 * context, the launch bundle, the elapsed seconds and the timer in static fields. showFloatBox
 * only acts while no box is shown: it adds the view, starts a one-second timer that adds to the
 * elapsed time on the main thread, and installs itself as the ConferenceCallClient listener.
 * Tapping the box reopens ConferenceCallActivity with the elapsed time. Any end of the call seen
 * by the listener, and hideFloatBox, reach removeView, which clears the listener and resets the
 * shared state so a later showFloatBox can run.
 */
package cn.quataren.npc.rce.call.conference;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.conference.ConferenceCallClient;
import cn.rongcloud.rce.lib.conference.ConferenceCallErrorCode;
import cn.rongcloud.rce.lib.conference.ConferenceCallOperation;
import cn.rongcloud.rce.lib.conference.IConferenceCallListener;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallEndReason;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatus;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatusInfo;

import io.rong.common.RLog;
import io.rong.imkit.utils.NotificationUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ConferenceCallFloatBoxView {
    private static Context mContext;
    private static WindowManager wm;
    private static View mView;
    private final static String TAG = "ConferenceCallFloatBoxView";
    /**
     * Guards showFloatBox so that a second call while the box is up changes nothing; only
     * removeView sets it back to false.
     */
    private static Boolean isShown = false;
    /**
     * Non-null only from showFloatBox until the first resume tap or removal, so a second tap after
     * resuming only logs.
     */
    private static Bundle mBundle;
    /**
     * Elapsed call seconds, seeded by the caller and written only from the main thread by the
     * timer's posted runnable.
     */
    private static int mTime;
    private static Timer timer;

    public static void showFloatBox(final Context context, Bundle bundle, int time) {
        if (!isShown) {
            mContext = context;
            isShown = true;
            mTime = time;
            mBundle = bundle;
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // From API 19 the window uses the toast type, and before that the phone type.
            params.type = Build.VERSION.SDK_INT >= 19 ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE;
            // The window never takes focus and lets touches outside it pass through to whatever
            // lies beneath.
            params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.format = PixelFormat.TRANSLUCENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            params.x = context.getResources().getDisplayMetrics().widthPixels;
            params.y = 0;

            mView = LayoutInflater.from(context).inflate(R.layout.rce_conference_call_float_box, null);

            mView.setOnTouchListener(new View.OnTouchListener() {
                float lastX;
                float lastY;
                int oldOffsetX;
                int oldOffsetY;
                // Zero while no drag is under way; while zero, each event re-reads the window
                // position as the start point for the click test on release.
                int tag = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    float x = event.getX();
                    float y = event.getY();
                    if (tag == 0) {
                        oldOffsetX = params.x;
                        oldOffsetY = params.y;
                    }
                    if (action == MotionEvent.ACTION_DOWN) {
                        lastX = x;
                        lastY = y;
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        // The window moves a third of the finger's movement. A 30-pixel move
                        // shifts it by 10.
                        params.x += (int) (x - lastX) / 3;
                        params.y += (int) (y - lastY) / 3;
                        tag = 1;
                        if (mView != null) {
                            wm.updateViewLayout(mView, params);
                        }
                    } else if (action == MotionEvent.ACTION_UP) {
                        int newOffsetX = params.x;
                        int newOffsetY = params.y;
                        // a release with little movement counts as a click
                        if (Math.abs(oldOffsetX - newOffsetX) <= 20
                                && Math.abs(oldOffsetY - newOffsetY) <= 20) {
                            onClickToResume();
                        } else {
                            tag = 0;
                        }
                    }
                    return true;
                }
            });
            wm.addView(mView, params);
            setupTime();
            // Replaces any listener already set on the client; removeView sets it back to null.
            ConferenceCallClient.getInstance().setConferenceCallListener(new IConferenceCallListener() {
                @Override
                public void onConferenceCallStarting() {

                }

                @Override
                public void onConferenceCallConnected(ConferenceCallInfo conferenceCallInfo) {

                }

                @Override
                public void onConferenceCallTerminate(ConferenceCallEndReason conferenceCallEndReason) {
                    if (conferenceCallEndReason.equals(ConferenceCallEndReason.ALL_HANG_UP)) {
                        Toast.makeText(mContext, mContext.getString(R.string.rce_conference_end_all_hang_up), Toast.LENGTH_SHORT).show();
                    } else if (conferenceCallEndReason.equals(ConferenceCallEndReason.TIME_OUT)) {
                        Toast.makeText(mContext, mContext.getString(R.string.rce_conference_end_time_out), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.rce_conference_finished), Toast.LENGTH_SHORT).show();
                    }
                    NotificationUtil.clearNotification(mContext, ConferenceCallActivity.CONFERENCE_CALL_NOTIFICATION_ID);
                    removeView();
                }

                @Override
                public void onParticipantStatusUpdate(ConferenceCallParticipantStatusInfo conferenceCallParticipantStatusInfo) {
                    // Only the signed-in user's own QUIT ends the box; other participants' updates
                    // are ignored here.
                    if (conferenceCallParticipantStatusInfo.getUserId() != null &&
                            conferenceCallParticipantStatusInfo.getUserId().equals(CacheTask.getInstance().getUserId()) &&
                            conferenceCallParticipantStatusInfo.getStatus().equals(ConferenceCallParticipantStatus.QUIT)) {
                        conferenceEnd();
                    }
                }

                @Override
                public void onError(ConferenceCallOperation conferenceCallOperation, ConferenceCallErrorCode conferenceCallErrorCode) {
                    // Only a failed create ends the box; errors from other operations are ignored.
                    if (conferenceCallOperation.equals(ConferenceCallOperation.CREATE)) {
                        conferenceEnd();
                    }
                }
            });
        }
    }

    public static int hideFloatBox() {
        // The time is read before removeView sets it back to 0, so the caller gets the elapsed
        // seconds.
        int time = mTime;
        removeView();
        return time;
    }

    public static void onClickToResume() {
        if (mBundle == null) {
            RLog.d(TAG, "onClickToResume mBundle is null");
            return;
        }
        Intent intent = new Intent(mContext, ConferenceCallActivity.class);
        intent.putExtra(Const.CONFERENCE_ACTION, ConferenceAction.ACTION_CONFERENCE_RESUME.getValue());
        // The activity receives only the elapsed seconds; the stored bundle serves just to allow
        // one resume.
        intent.putExtra(Const.TIME, mTime);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(mContext.getPackageName());
        mContext.startActivity(intent);
        mBundle = null;
    }

    public static int getTime() {
        return mTime;
    }

    private static void setupTime() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // The timer thread only posts, so the counter is only ever touched on the main thread. The
        // first run comes at once, so a box shown with 30 reads 31 almost immediately.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTime += 1;
                    }
                });
            }
        };
        timer = new Timer();
        timer.schedule(task, 0, 1000);
    }

    private static void removeView() {
        // The listener is cleared even when no view is shown; the rest of the state is reset only
        // when a view is actually removed.
        ConferenceCallClient.getInstance().setConferenceCallListener(null);
        if (wm != null) {
            if (mView != null) {
                wm.removeView(mView);
                timer.cancel();
                timer = null;
                isShown = false;
                mView = null;
                mTime = 0;
                mBundle = null;
            }
        }
    }

    private static void conferenceEnd() {
        // Unlike the terminate callback, this always shows the generic finished message, whatever
        // caused the end.
        Toast.makeText(mContext, mContext.getString(R.string.rce_conference_finished), Toast.LENGTH_SHORT).show();
        NotificationUtil.clearNotification(mContext, ConferenceCallActivity.CONFERENCE_CALL_NOTIFICATION_ID);
        removeView();
    }
}
