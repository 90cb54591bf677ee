/*
 * Static ZXing helpers for making and reading QR images, plus the group-join payload encoding.
 * generateEncodeGroupQR builds the join link and Base64-encodes it. isQRGroupAction and both id
 * getters go through decodeKey, which pulls the "key=" value and turns it back into the join link.
 * discernImage, scanningImage and the scan page's album path all end in decodeBitmap. Config holds
 * process-wide vibrate and voice flags that CaptureManager reads.
 */
package cn.quataren.npc.rce.qrcode.qrcodemanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.nio.charset.Charset;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码的生成与识别（ZXing），以及群二维码内容的编码。
 * <p>
 * 群二维码的内容为 “&lt;二维码页地址&gt;?key=&lt;key&gt;”，key 是
 * “rce://group/join?groupId=..&amp;sharerId=..” 的 URL 安全 Base64。加群链接
 * “rce://group/join?..” 本身也可直接放在 “key=” 之后。
 */
public class QRCodeManager {

    /**
     * Matched with startsWith, both for a plain key and for a decoded one.
     */
    private static final String GROUP_JOIN_PREFIX = "rce://group/join";
    private static final String KEY = "key=";
    /**
     * URL-safe alphabet ('-' and '_'), no line breaks and no '=' padding, so the key can sit in a
     * URL query; decoding must use the same flags.
     */
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    /** 第一次识别时图片的最长边，超过则先缩小。 */
    private static final int DISCERN_MAX_SIDE = 800;

    public enum QRCodeType {
        GROUP,
        USER
    }

    /**
     * 登录电脑端的平台。序号即向服务端踢下线时的 type。
     */
    public enum PlatformType {
        Web("web"),
        Mac("mac"),
        Windows("windows");

        private final String platformType;

        PlatformType(String platformType) {
            this.platformType = platformType;
        }

        public String getPlatformType() {
            return platformType;
        }
    }

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /**
     * 扫码成功时是否震动、是否响提示音，由扫码页读取。
     */
    public static class Config {
        /**
         * Static fields, so a setter called on any Config instance changes the flags for everyone;
         * both default to on.
         */
        private static boolean vibrate = true;
        private static boolean voice = true;

        /**
         * Returns this for chaining, for example new
         * Config().setVibrateMode(false).setVoiceMode(true).
         */
        public Config setVibrateMode(boolean vibrate) {
            Config.vibrate = vibrate;
            return this;
        }

        public Config setVoiceMode(boolean voice) {
            Config.voice = voice;
            return this;
        }

        public static boolean isVibrate() {
            return vibrate;
        }

        public static boolean isVoice() {
            return voice;
        }
    }

    public static String generateEncodeGroupQR(String groupId, String sharerId) {
        String plain = GROUP_JOIN_PREFIX + "?groupId=" + Uri.encode(groupId) + "&sharerId=" + Uri.encode(sharerId);
        return Base64.encodeToString(plain.getBytes(Charset.forName("UTF-8")), BASE64_FLAGS);
    }

    public static boolean isQRGroupAction(String content) {
        String plain = decodeKey(content);
        // A key that is not valid Base64, or that decodes to some other text, is not a group
        // action.
        return plain != null && plain.startsWith(GROUP_JOIN_PREFIX);
    }

    public static String getGroupIdByEncodeString(String content) {
        return getGroupJoinParameter(content, "groupId");
    }

    public static String getSharerIdByEncodeString(String content) {
        return getGroupJoinParameter(content, "sharerId");
    }

    private static String getGroupJoinParameter(String content, String name) {
        String plain = decodeKey(content);
        if (plain == null || !plain.startsWith(GROUP_JOIN_PREFIX)) {
            return null;
        }
        // getQueryParameter undoes the escaping added by Uri.encode; a missing parameter gives
        // null.
        return Uri.parse(plain).getQueryParameter(name);
    }

    /**
     * 取 “key=” 之后的部分（到 & 或 # 为止）；已是明文加群链接则原样返回，否则按 Base64 解码。
     */
    private static String decodeKey(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // The first "key=" anywhere in the content is used, for example in "...?x=1&key=abc".
        int index = content.indexOf(KEY);
        if (index < 0) {
            return null;
        }
        String key = content.substring(index + KEY.length());
        // A plain link is returned whole, including everything after it, because its own query
        // holds '&' and must not be cut.
        if (key.startsWith(GROUP_JOIN_PREFIX)) {
            return key;
        }
        // A Base64 key ends at the first '&' or '#'; for example, "abc&x=1#f" gives "abc".
        int end = key.length();
        for (char c : new char[]{'&', '#'}) {
            int i = key.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        try {
            // Percent escapes the key may have picked up are undone before Base64 decoding.
            // Invalid Base64 throws IllegalArgumentException and gives null.
            return new String(Base64.decode(Uri.decode(key.substring(0, end)), BASE64_FLAGS), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 把 content 编成 width x height 的黑白二维码图；logo 不为空时画在中央（边长为图的 1/5）。
     */
    public static Bitmap generateImage(String content, int width, int height, Bitmap logo) {
        // Empty content or a non-positive size returns null without calling ZXing.
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Level H recovers roughly 30% damage, which leaves room for the centred logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A one-module quiet zone instead of ZXing's default of four.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // The writer scales the code to width x height, so the matrix is read once per pixel.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            if (logo != null) {
                // A bitmap created from a pixel array is immutable, so a mutable copy is needed
                // for the Canvas.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // Example: a 500x400 image gives side 80, left 210 and top 160.
                int side = Math.min(width, height) / 5;
                int left = (width - side) / 2;
                int top = (height - side) / 2;
                // A null source rect draws the whole logo, scaled into the square.
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 识别本地图片里的二维码（先缩小到最长边 800 像素），结果同步回调。
     */
    public static void discernImage(String path, AnalyzeCallback callback) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the image size; no pixels are decoded yet.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size until the longest side fits. Example: 3000x2000 goes 3000, 1500,
        // then 750 at sample 4, giving about 750x500. An unreadable file reports -1 sizes, stays
        // at 1, and ends in onAnalyzeFailed.
        while (Math.max(options.outWidth, options.outHeight) / sample > DISCERN_MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Fast mode only; the callback runs on the calling thread before this method returns.
        Result result = decodeBitmap(bitmap, false);
        if (result != null) {
            callback.onAnalyzeSuccess(bitmap, result.getText());
        } else {
            callback.onAnalyzeFailed();
        }
    }

    /**
     * 按原尺寸、更费时的方式识别本地图片里的二维码；识别不出返回 null。
     */
    public static Result scanningImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Decodes at full size with no sampling, trading memory and time for detail.
        return decodeBitmap(BitmapFactory.decodeFile(path), true);
    }

    /**
     * 识别一张图；tryHarder 时再用全局直方图二值化试一次。
     */
    public static Result decodeBitmap(Bitmap bitmap, boolean tryHarder) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // ARGB pixels in row-major order with a stride equal to the width.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (tryHarder) {
            // TRY_HARDER asks ZXing for a slower, more thorough search.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (Exception e) {
            // Without tryHarder a miss ends here; with it, the same source and hints are retried
            // with GlobalHistogramBinarizer.
            if (!tryHarder) {
                return null;
            }
        }
        try {
            return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
        } catch (Exception e) {
            return null;
        }
    }
}
