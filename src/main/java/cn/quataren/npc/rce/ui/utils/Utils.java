/*
 * Static helpers shared by the chat UI: showing and hiding the soft keyboard, network and
 * double-click checks, toasts, app metadata, a stable hash for a set of user ids, staff-info
 * change detection, and whether image and sight messages already have their media on disk.
 * isShowImageThumb and isSightDownloaded both go through isLocalFile, and the preview adapter uses
 * them to choose between thumbnail and original, and between playing and downloading. The only
 * shared state is lastClickTime, guarded by the class lock.
 */
package cn.quataren.npc.rce.ui.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.sight.message.SightMessage;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天界面共用的小工具：键盘、网络、防连点、应用信息、媒体消息的本地状态。
 */
public class Utils {

    /** 两次点击间隔小于此值（毫秒）视为连点。 */
    private static final long FAST_CLICK_INTERVAL = 800;
    /**
     * Time of the last isFastDoubleClick call on the elapsed-realtime clock; zero until the first
     * call.
     */
    private static long lastClickTime;

    public static void showKeyBoard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus comes first so the input method has a view to attach to.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * view 为空时，在取得焦点的窗口上收起键盘。
     */
    public static void closeKeyBoard(Context context, View view) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Falls back to the Activity's focused view only when context is an Activity; otherwise a
        // null view leaves the keyboard as it is.
        if (view == null && context instanceof android.app.Activity) {
            view = ((android.app.Activity) context).getCurrentFocus();
        }
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: calls at 1000 and 1500 ms give 500 < 800, so true; a third call at 2400 ms
        // gives 900, so false. The time is updated even on a fast click, so taps every 500 ms keep
        // returning true.
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static boolean isNetWorkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return info != null && info.isConnected();
    }

    public static void showToastCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 由一组用户 id 生成的短 MD5（16 位十六进制）。id 先排序，同一组人得到同一个值。
     */
    public static String shortMD5(List<String> ids) {
        // The list is copied before sorting so the caller's list is not reordered.
        List<String> sorted = new ArrayList<>(ids);
        Collections.sort(sorted);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(TextUtils.join(",", sorted).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Bytes 4 through 11 of the 16-byte digest, eight bytes in all, give 16 hex
            // characters.
            for (int i = 4; i < 12; i++) {
                sb.append(String.format("%02x", bytes[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, this falls back to the decimal hash of the sorted
            // list, which is still independent of the input order.
            return String.valueOf(sorted.hashCode());
        }
    }

    /**
     * 名称、备注或头像有变化时为 true。
     */
    public static boolean isUserInfoChanged(StaffInfo oldInfo, StaffInfo newInfo) {
        if (oldInfo == null || newInfo == null) {
            // Both null counts as unchanged; exactly one null counts as changed.
            return oldInfo != newInfo;
        }
        return !TextUtils.equals(oldInfo.getName(), newInfo.getName())
                || !TextUtils.equals(oldInfo.getAlias(), newInfo.getAlias())
                || !TextUtils.equals(oldInfo.getPortraitUrl(), newInfo.getPortraitUrl());
    }

    public static String getApplicationName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : pm.getApplicationLabel(info);
        // Falls back to the package name when no label is found.
        return label == null ? context.getPackageName() : label.toString();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 marks a package that the package manager cannot find.
            return -1;
        }
    }

    /**
     * 小视频已下载到本地（本地文件存在）。
     */
    public static boolean isSightDownloaded(SightMessage sightMessage) {
        return sightMessage != null && isLocalFile(sightMessage.getLocalPath());
    }

    /**
     * 图片消息的原图既不在本地也不在磁盘缓存里时，先显示缩略图（并提供“查看原图”）。
     */
    public static boolean isShowImageThumb(Message message) {
        if (message == null || !(message.getContent() instanceof ImageMessage)) {
            return false;
        }
        ImageMessage imageMessage = (ImageMessage) message.getContent();
        // A local file means the original can be shown directly.
        if (isLocalFile(imageMessage.getLocalUri())) {
            return false;
        }
        Uri remote = imageMessage.getRemoteUri();
        if (remote == null) {
            // Without a remote URI there is no original to fetch, so no thumbnail is offered.
            return false;
        }
        // Looks up the disk cache by the remote URI string, the same string divideLoadImage passes
        // to displayImage.
        File cached = ImageLoader.getInstance().getDiskCache().get(remote.toString());
        return cached == null || !cached.exists();
    }

    private static boolean isLocalFile(Uri uri) {
        if (uri == null) {
            return false;
        }
        String path = uri.toString();
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        return new File(path).exists();
    }
}
