/*
 * Holds one replaceable, process-wide CustomPortraitGenerator for other code to fetch; the getter
 * returns null until one is set.
 */
package cn.rongcloud.rce.lib;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

public class RceLibMisc {

    public interface CustomPortraitGenerator {
        /**
         * Implementations must return a non-null Bitmap, as this annotation declares.
         */
        @NonNull
        Bitmap getPortrait(String key, String show);
    }

    private static CustomPortraitGenerator mPortraitGenerator;

    public static void setCustomPortraitGenerator(CustomPortraitGenerator generator) {
        mPortraitGenerator = generator;
    }

    public static CustomPortraitGenerator getCustomPortraitGenerator() {
        return mPortraitGenerator;
    }
}
