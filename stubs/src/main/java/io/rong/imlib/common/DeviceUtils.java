// Stand-in for the IM SDK's device helpers.
package io.rong.imlib.common;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The MD5 of the joined arguments, in hex. */
    public static String ShortMD5(String... args) {
        StringBuilder joined = new StringBuilder();
        for (String arg : args) {
            joined.append(arg);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(joined.toString().getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A stable id of this device (from ANDROID_ID and the package name). */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return ShortMD5(String.valueOf(androidId), context.getPackageName());
    }

    /** A stable id of this device for the given app key. */
    public static String getDeviceId(Context context, String appKey) {
        return ShortMD5(getDeviceId(context), String.valueOf(appKey));
    }
}
