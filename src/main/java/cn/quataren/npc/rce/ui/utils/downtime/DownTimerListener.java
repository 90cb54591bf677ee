/*
 * Callbacks that DownTimer forwards for each tick and at the end.
 */
package cn.quataren.npc.rce.ui.utils.downtime;

/**
 * 倒计时回调，在主线程调用。
 */
public interface DownTimerListener {
    /** 每秒一次，参数为剩余毫秒数。 */
    void onTick(long millisUntilFinished);

    void onFinish();
}
