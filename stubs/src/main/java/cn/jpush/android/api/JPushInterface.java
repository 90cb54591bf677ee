// Stand-in for the JPush client SDK (cn.jpush.android.api.JPushInterface), which no registry
// serves. The push service is not rebuilt: this keeps only whether push is stopped for the process.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean sStopped;

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }
}
