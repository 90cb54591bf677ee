// Stand-in for the IM SDK's UI kit: a click listener that ignores a second click within 500 ms.
package io.rong.imkit.widget;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedOnClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500;
    private long mLastClickTime;

    public abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (mLastClickTime == 0 || now - mLastClickTime >= INTERVAL) {
            mLastClickTime = now;
            onDebouncedClick(v);
        }
    }
}
