// Stand-in for the JPush client SDK (cn.jpush.android.api.JPushInterface), which no registry
// serves. The push service is not rebuilt: this keeps, for the process, whether push is stopped
// and the alias and tags last set for this device.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static boolean sStopped;
    private static String sAlias;
    private static Set<String> sTags = Collections.emptySet();

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        sAlias = null;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        sTags = tags == null ? Collections.<String>emptySet() : new LinkedHashSet<>(tags);
    }

    public static void cleanTags(Context context, int sequence) {
        sTags = Collections.emptySet();
    }
}
