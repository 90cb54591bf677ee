// Stand-in for the IM SDK's UI kit: the notification quiet hours the client reported.
package io.rong.imkit.notification;

import java.util.Calendar;

public class MessageNotificationManager {
    private static final MessageNotificationManager sInstance = new MessageNotificationManager();
    private String mStartTime;
    private int mSpanMinutes;

    public static MessageNotificationManager getInstance() {
        return sInstance;
    }

    /** startTime is "HH:mm:ss"; spanMinutes 0 means no quiet hours. */
    public void setNotificationQuietHours(String startTime, int spanMinutes) {
        mStartTime = spanMinutes > 0 ? startTime : null;
        mSpanMinutes = spanMinutes;
    }

    public String getNotificationQuietHoursStartTime() {
        return mStartTime;
    }

    public int getNotificationQuietHoursSpanTime() {
        return mSpanMinutes;
    }

    /** Whether now lies in [start, start + span), across midnight too. */
    public boolean isInQuietTime() {
        if (mStartTime == null || mSpanMinutes <= 0) {
            return false;
        }
        String[] parts = mStartTime.split(":");
        int start;
        try {
            start = Integer.parseInt(parts[0]) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
        } catch (NumberFormatException e) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int offset = ((minute - start) % (24 * 60) + 24 * 60) % (24 * 60);
        return offset < mSpanMinutes;
    }
}
