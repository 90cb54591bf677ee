/*
 * Draws fallback avatars: a square bitmap filled with a color picked from the id, with white text
 * taken from the name. The image is cached as a PNG under the app cache directory and returned as
 * a file URI. init must run first, because the cache path needs the static context.
 */
package cn.rongcloud.rce.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 为没有头像的用户生成默认头像：以 id 选定底色，写上名字的末尾两个字（西文名取首字母）。
 * 生成的图片缓存为 PNG 文件，返回其 file:// 地址。
 */
public class DefaultPortraitGenerate {

    private static final String TAG = "DefaultPortraitGenerate";
    private static final String PORTRAIT_DIR = "default_portrait";
    private static final int SIZE = 120;
    private static final int[] COLORS = {
            0xFF3D7EFF, 0xFF1FA8A0, 0xFFF5A623, 0xFFE0584F, 0xFF7E57C2, 0xFF4CAF50
    };

    /**
     * Set by init to the application context; generateDefaultAvatar throws a NullPointerException
     * if init was never called.
     */
    private static Context context;

    public interface PortraitResultCallback {
        void onPortraitUriOnUiThread(String uri);
    }

    public static void init(Context context) {
        DefaultPortraitGenerate.context = context.getApplicationContext();
    }

    public static String generateDefaultAvatar(StaffInfo staffInfo) {
        return generateDefaultAvatar(staffInfo.getName(), staffInfo.getUserId());
    }

    /**
     * 返回 name 与 id 对应的默认头像文件地址，文件不存在时先生成。
     */
    public static synchronized String generateDefaultAvatar(String name, String id) {
        File dir = new File(context.getCacheDir(), PORTRAIT_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the hex hash of id and name joined by '_', so a renamed user gets a new
        // file. Different keys that share a hash reuse the same file.
        String key = (id == null ? "" : id) + "_" + (name == null ? "" : name);
        File file = new File(dir, Integer.toHexString(key.hashCode()) + ".png");
        if (!file.exists()) {
            Bitmap bitmap = generateDefaultAvatarBitmap(name, id);
            FileOutputStream out = null;
            boolean written = false;
            try {
                out = new FileOutputStream(file);
                // written stays false if compress fails, throws, or close fails. The finally block
                // then deletes the partial file so it is drawn again next time; the URI is
                // returned in either case.
                written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                RceLog.e(TAG, "generateDefaultAvatar: " + e.getMessage());
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                        written = false;
                    }
                }
                if (!written) {
                    file.delete();
                }
            }
        }
        return Uri.fromFile(file).toString();
    }

    /**
     * 在后台线程生成，结果在主线程回调。
     */
    public static void generateDefaultAvatarAsync(final String name, final String id, final PortraitResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String uri = generateDefaultAvatar(name, id);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPortraitUriOnUiThread(uri);
                    }
                });
            }
        }).start();
    }

    public static Bitmap generateDefaultAvatarBitmap(String name, String id) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The color index is the hash modulo 6 made nonnegative, e.g. a hash of -7 gives |-1| = 1.
        // A null id is treated like an empty id.
        int color = COLORS[Math.abs((id == null ? "" : id).hashCode() % COLORS.length)];
        canvas.drawColor(color);

        String text = portraitText(name);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // A single character is drawn at half the bitmap size and two characters at a third, i.e.
        // 60 or 40 pixels.
        paint.setTextSize(text.length() > 1 ? SIZE / 3f : SIZE / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Adding half the text bounds height moves the baseline down, so the glyphs sit about
        // centered vertically.
        canvas.drawText(text, SIZE / 2f, SIZE / 2f + bounds.height() / 2f, paint);
        return bitmap;
    }

    private static String portraitText(String name) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            return "?";
        }
        name = name.trim();
        char first = name.charAt(0);
        // If the first char is below 0x80, one uppercase letter is used, e.g. "alice" gives "A".
        // Otherwise the last two chars are used, so a three-char name gives its last two.
        if (first < 0x80) {
            return String.valueOf(Character.toUpperCase(first));
        }
        return name.length() > 2 ? name.substring(name.length() - 2) : name;
    }
}
