/*
 * Wraps Android's CountDownTimer so a listener gets a tick every second and a finish call. At most
 * one countdown runs per instance, because startDown cancels the previous one.
 */
package cn.quataren.npc.rce.ui.utils.downtime;

import android.os.CountDownTimer;

/**
 * 倒计时：startDown(毫秒) 后每秒回调 onTick，到时回调 onFinish。
 */
public class DownTimer {
    private static final long INTERVAL = 1000;

    private DownTimerListener listener;
    private CountDownTimer timer;

    public void setListener(DownTimerListener listener) {
        this.listener = listener;
    }

    public void startDown(long millisInFuture) {
        // Cancelling first keeps an older countdown from firing into the same listener after a
        // restart.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(millisInFuture, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The listener is read on each tick, so it may be set or changed after start.
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }
}
