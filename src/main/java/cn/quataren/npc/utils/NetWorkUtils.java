/*
 * Reports whether the device has an active network connection.
 */
package cn.quataren.npc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtils {

    public static boolean isConnected(Context context) {
        // The application context is used, so passing an Activity here keeps no reference to it.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null here, which counts as disconnected.
        return info != null && info.isConnected();
    }
}
