/*
 * Collects values that describe the app and device: package version, OS release, brand and model,
 * time zone, network type and carrier name. Each getter is static and independent. Those that need
 * system services take a Context and fall back to empty or placeholder values when data is
 * missing.
 */
package cn.rongcloud.rce.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

/**
 * 登录时上报的设备信息。
 */
public class DeviceInfoUtils {

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // If the package lookup fails, the name is empty here and getVersionCode gives "0".
        return info != null ? info.versionName : "";
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return String.valueOf(info != null ? info.versionCode : 0);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 时区，如 "GMT+08:00"。
     */
    public static String getCurrentTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        // Uses the raw offset only, so daylight saving is ignored. Milliseconds become minutes,
        // e.g. 28800000 gives 480.
        int offsetMinutes = timeZone.getRawOffset() / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        // 480 minutes formats as GMT+08:00; -330 becomes sign '-' with 330, giving GMT-05:30.
        return String.format("GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    /**
     * 当前网络类型："wifi"、"mobile"，无网络时为 "none"。
     */
    public static String getCurrentNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * 运营商名称，取不到时为空字符串。
     */
    public static String getProvidersName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager != null ? manager.getNetworkOperatorName() : null;
        return name != null ? name : "";
    }
}
