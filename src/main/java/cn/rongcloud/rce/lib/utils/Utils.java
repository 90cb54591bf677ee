/*
 * Android file and network helpers. getAttachDownloadDir uses the app-specific external files
 * directory, falls back to internal storage when getExternalFilesDir returns null, and creates the
 * attach subfolder. isNetWorkAvailable reports whether the active network is connected.
 */
package cn.rongcloud.rce.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

public class Utils {

    private static final String ATTACH_DIR = "attach";

    /**
     * 附件的下载目录（应用外部文件目录下的 attach，没有外部存储时用内部文件目录），不存在时创建。
     */
    public static File getAttachDownloadDir(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, ATTACH_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 当前是否有已连接的网络。
     */
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }
}
