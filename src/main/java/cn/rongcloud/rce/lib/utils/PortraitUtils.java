/*
 * Builds composite group avatars by tiling up to nine member portraits into a rounded grid, and
 * finds or deletes the generated avatar files. assembleAvatar posts a request to a dedicated
 * HandlerThread. There, missing member URIs get generated defaults and AvatarManager starts one
 * image load per distinct URI. Each load result is posted back to that same thread through
 * finishLoad, which fills the matching member bitmaps. When a request has all its bitmaps,
 * finishLoad draws the grid, saves it to a file and invokes the callback. init must run before
 * getInstance or any static path helper, since these depend on the static context.
 */
package cn.rongcloud.rce.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;

import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.common.FileUtils;
import io.rong.imageloader.cache.disc.DiskCache;
import io.rong.imageloader.cache.memory.MemoryCache;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.assist.ImageSize;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rong.imageloader.utils.MemoryCacheUtils;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PortraitUtils {

    private static final String TAG = "PortraitUtils";

    /**
     * Set only by init; getInstance returns null until init has run.
     */
    private static PortraitUtils sInstance;
    /**
     * Shared by the static helpers, which build the avatar cache path from it; assigned in the
     * constructor.
     */
    private static Context context;
    /**
     * These layout values are rewritten on each createPortrait call and then read by
     * mixtureBitmap, so they only hold meaningful pixel sizes after createPortrait has set them.
     */
    private static int PORTRAIT_SIZE = 48;
    private static int PORTRAIT_DIVIDER_1 = 1;
    private static int PORTRAIT_DIVIDER_2 = 2;
    private static int PORTRAIT_CORNER_2 = 2;
    private String avatarPath;
    /**
     * Posts to the dedicated background thread; AvatarManager's lists are read and changed only
     * from runnables posted here.
     */
    private Handler bgHandler;
    private AvatarManager avatarManager = new AvatarManager();

    public static void init(Context context) {
        sInstance = new PortraitUtils(context);
    }

    public static PortraitUtils getInstance() {
        return sInstance;
    }

    private PortraitUtils(Context context) {
        PortraitUtils.context = context;
        avatarPath = FileUtils.getCachePath(context, AVATAR);
        HandlerThread thread = new HandlerThread("BackgroundThread");
        thread.start();
        bgHandler = new Handler(thread.getLooper());
    }

    /**
     * Converts the divider and corner sizes from dp to pixels for the current display, then draws
     * into a new size-by-size ARGB bitmap.
     */
    private Bitmap createPortrait(@NonNull Context context, int size, @NonNull Bitmap... bitmaps) {
        PORTRAIT_SIZE = size;
        PORTRAIT_DIVIDER_1 = dip2px(context, 1);
        PORTRAIT_DIVIDER_2 = dip2px(context, 2);
        PORTRAIT_CORNER_2 = dip2px(context, 2);
        Bitmap bitmap = Bitmap.createBitmap(PORTRAIT_SIZE, PORTRAIT_SIZE, Bitmap.Config.ARGB_8888);
        return mixtureBitmap(context, bitmap, bitmaps);
    }

    /**
     * Lays the bitmaps out in `line` lines of up to `row` cells; `totalRow` is the cell count of
     * the first line, which takes the remainder. Example with 5 bitmaps, size 48 and density 1:
     * line=2, row=3, totalRow=2, size=(48-4-2)/3=14, y=(48-28-2)/2=9, and the two-cell first line
     * starts at x=(48-28-1)/2=9.5. With one bitmap: row=1, size=44, y=2. With zero bitmaps only
     * the background is drawn.
     */
    private static Bitmap mixtureBitmap(Context context, Bitmap dst, Bitmap... bitmaps) {
        float x = PORTRAIT_DIVIDER_2;
        float y = PORTRAIT_DIVIDER_2;
        float size = 0;
        int line = 0;
        int row = 0;
        int totalRow = 0;
        float hdivider = 0;
        float vdivider = 0;
        // More than six bitmaps give a three-line grid starting at the top margin; only the
        // five-to-six and one-to-two cases centre the grid vertically through y.
        if (bitmaps.length > 6) {
            line = 3;
            totalRow = bitmaps.length % 3 == 0 ? 3 : bitmaps.length % 3;
            row = 3;
            hdivider = PORTRAIT_DIVIDER_1;
            vdivider = PORTRAIT_DIVIDER_1;
            size = (PORTRAIT_SIZE - PORTRAIT_DIVIDER_2 * 2 - hdivider * (row - 1)) / row;
        } else if (bitmaps.length <= 6 && bitmaps.length > 4) {
            line = 2;
            totalRow = bitmaps.length % 3 == 0 ? 3 : bitmaps.length % 3;
            row = 3;
            hdivider = PORTRAIT_DIVIDER_1;
            vdivider = PORTRAIT_DIVIDER_2;
            size = (PORTRAIT_SIZE - PORTRAIT_DIVIDER_2 * 2 - hdivider * (row - 1)) / row;
            y = (PORTRAIT_SIZE - size * line - vdivider) / 2;
        } else if (bitmaps.length <= 4 && bitmaps.length > 2) {
            line = 2;
            totalRow = bitmaps.length % 2 == 0 ? 2 : bitmaps.length % 2;
            row = 2;
            hdivider = PORTRAIT_DIVIDER_2;
            vdivider = PORTRAIT_DIVIDER_2;
            size = (PORTRAIT_SIZE - PORTRAIT_DIVIDER_2 * 2 - hdivider * (row - 1)) / row;
        } else {
            line = 1;
            totalRow = bitmaps.length % 2 == 0 ? 2 : bitmaps.length % 2;
            row = totalRow;
            hdivider = PORTRAIT_DIVIDER_1;
            vdivider = PORTRAIT_DIVIDER_1;
            size = (PORTRAIT_SIZE - PORTRAIT_DIVIDER_2 * 2 - hdivider * (row - 1)) / row;
            y = (PORTRAIT_SIZE - size) / 2;
        }

        // A first line with fewer cells than a full line is centred horizontally; e.g. 7 bitmaps
        // put a single cell alone on the first line.
        if (totalRow != row) {
            x = (dst.getWidth() - size * totalRow - hdivider * (totalRow - 1)) / 2;
        }
        Canvas cv = new Canvas(dst);
        Paint paint = new Paint();

        RectF rectF = new RectF(new Rect(0, 0, dst.getWidth(), dst.getHeight()));

        paint.setAntiAlias(true);
        int color = Color.argb(255, 221, 223, 225);
        paint.setColor(color);
        // Clearing to transparent first leaves the corners outside the rounded rectangle
        // transparent.
        cv.drawARGB(0, 0, 0, 0);
        // The light grey rounded rectangle fills the whole bitmap and shows through the dividers
        // between cells.
        cv.drawRoundRect(rectF, PORTRAIT_CORNER_2, PORTRAIT_CORNER_2, paint);

        int i = 0;
        while (line > 0 && i < bitmaps.length) {
            totalRow = totalRow - 1;
            // Each source is cropped and scaled to a square of the cell size truncated to an int,
            // and the array slot is replaced with that thumbnail.
            bitmaps[i] = ThumbnailUtils.extractThumbnail(bitmaps[i], (int) size, (int) size);
            try {
                cv.drawBitmap(bitmaps[i], x, y, null);
            } catch (Exception e) {
                RceLog.e(TAG, "drawBitmap exception");
                // A failed draw returns the partly drawn bitmap instead of throwing.
                return dst;
            }
            // When a line's cells are used up, the counter resets to a full line, x goes back to
            // the left margin and y drops by the cell height plus the vertical divider. Only the
            // first line can be partial.
            if (totalRow == 0) {
                totalRow = row;
                line = line - 1;
                x = PORTRAIT_DIVIDER_2;
                y = y + bitmaps[i].getHeight() + vdivider;
            } else {
                x = x + bitmaps[i].getWidth() + hdivider;
            }
            i = i + 1;
        }

        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();

        return dst;
    }

    /**
     * onCreated is called from the background thread with the composite bitmap and the file it was
     * written to.
     */
    public interface CreatePortraitCallback {
        void onCreated(Bitmap bitmap, File file);

        void onError();
    }

    private static final String AVATAR = "avatar";

    /**
     * Rounds the dp-to-pixel value to the nearest integer, e.g. 2dp at density 1.5 gives 3.0 +
     * 0.5, truncated to 3.
     */
    public static int dip2px(Context context, int value) {
        float scale = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());

        return (int) (scale + 0.5f);
    }

    /**
     * Delete group portraits for id
     *
     * @param groupId group id
     */
    public static void deleteGroupPortrait(String groupId) {
        // Removes all three copies of a group avatar: the disk cache entry for its file URI, the
        // generated file itself and the memory cache entry.
        String path = FileUtils.getCachePath(context, AVATAR);
        String imageUri = "file://" + path + "/" + groupId;
        ImageLoader il = ImageLoader.getInstance();
        DiskCache diskCache = il.getDiskCache();
        MemoryCache memoryCache = il.getMemoryCache();
        // The URI format and the 80x80 size must match those in finishLoad, or the generated key
        // would miss the cached bitmap.
        String key = MemoryCacheUtils.generateKey(imageUri, new ImageSize(80, 80));

        //delete disk cache
        File file = diskCache.get(imageUri);
        if (file != null && file.exists()) {
            diskCache.remove(imageUri);
        }

        //delete create file
        File createdFile = new File(path, groupId);
        if (createdFile.exists()) {
            RceLog.d(TAG, "deleteGroupPortrait delete file " + createdFile.getAbsolutePath());
            createdFile.delete();
        }

        //delete memory cache
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null) {
            memoryCache.remove(key);
        }
    }

    /**
     * Get group portraits path
     */
    public static String getGroupPortraitPath() {
        // Relies on init having set the static context.
        return FileUtils.getCachePath(context, AVATAR);
    }

    /**
     * Get group portraits for id
     *
     * @param groupId group id
     * @return Group avatar if exists, null if no exists
     */
    public static Uri getGroupPortraitUri(String groupId) {
        String path = FileUtils.getCachePath(context, AVATAR);
        File file = new File(path, groupId);
        // Returns null until a composite avatar has been written for this group id.
        return file.exists() ? Uri.fromFile(file) : null;
    }

    /**
     * Only the first nine users are taken, matching the largest grid mixtureBitmap lays out. All
     * further work and the callback happen on the background thread.
     */
    public void assembleAvatar(String avatarId, int avatarSize, CreatePortraitCallback callback, List<UserInfo> userInfoList) {
        AvatarInfo avatarInfo = new AvatarInfo();
        avatarInfo.avatarId = avatarId;
        avatarInfo.avatarSize = avatarSize;
        avatarInfo.callback = callback;
        for (int i = 0; i < 9 && i < userInfoList.size(); i++) {
            AvatarInfo.MemberAvatar memberAvatar = new AvatarInfo.MemberAvatar();
            UserInfo userInfo = userInfoList.get(i);
            memberAvatar.id = userInfo.getUserId();
            memberAvatar.name = userInfo.getName();
            memberAvatar.uri = userInfo.getPortraitUri();
            avatarInfo.memberAvatarList.add(memberAvatar);
        }
        bgHandler.post(new AvatarRequestRunnable(avatarInfo));
    }

    private class AvatarRequestRunnable implements Runnable {
        private AvatarInfo avatarInfo;

        AvatarRequestRunnable(AvatarInfo avatarInfo) {
            this.avatarInfo = avatarInfo;
        }

        @Override
        public void run() {
            // 预处理默认头像Uri
            for (AvatarInfo.MemberAvatar memberAvatar : avatarInfo.memberAvatarList) {
                // Members without a portrait get a generated default URL from their name and id.
                // This happens before loading, so default URIs are also de-duplicated by
                // AvatarManager.
                if (memberAvatar.uri == null || memberAvatar.uri.toString().equals("")) {
                    String url = DefaultPortraitGenerate.generateDefaultAvatar(memberAvatar.name, memberAvatar.id);
                    memberAvatar.uri = Uri.parse(url);
                }
            }
            avatarManager.loadImage(avatarInfo);
        }
    }

    private class AvatarManager {
        /**
         * avatarRequestList holds requests still waiting for bitmaps; loadingUrlList holds URIs
         * whose load is in flight.
         */
        List<AvatarInfo> avatarRequestList = new ArrayList<>();
        List<Uri> loadingUrlList = new ArrayList<>();

        void loadImage(AvatarInfo avatarInfo) {
            avatarRequestList.add(avatarInfo);
            for (AvatarInfo.MemberAvatar memberAvatar : avatarInfo.memberAvatarList) {
                // A URI already loading is not requested again. Its member still gets the bitmap
                // because finishLoad scans every pending request for matching URIs.
                if (!loadingUrlList.contains(memberAvatar.uri)) {
                    loadingUrlList.add(memberAvatar.uri);
                    LoadImageTask loadImageRunnable = new LoadImageTask();
                    loadImageRunnable.avatarUrl = memberAvatar.uri;
                    loadImageRunnable.load(memberAvatar.name, memberAvatar.id);
                }
            }
        }

        void finishLoad(final LoadImageTask loadImageRunnable) {
            // Posting back to the background thread means the shared lists are only changed there,
            // whatever thread the image loader calls its listener on.
            bgHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 填充finishCount
                    for (AvatarInfo avatarInfo : avatarRequestList) {
                        for (AvatarInfo.MemberAvatar memberAvatar : avatarInfo.memberAvatarList) {
                            // The null check keeps an already filled member from being counted
                            // again. Two members of one request with the same URI are both filled
                            // and counted by a single result.
                            if (memberAvatar.uri.equals(loadImageRunnable.avatarUrl) && memberAvatar.bitmap == null) {
                                memberAvatar.bitmap = loadImageRunnable.bitmap;
                                avatarInfo.finishCount = avatarInfo.finishCount + 1;
                            }
                        }
                    }
                    // 删除正在loading的urlList
                    loadingUrlList.remove(loadImageRunnable.avatarUrl);
                    // 检查生成头像的锁链生成拼接头像
                    List<AvatarInfo> removedList = new ArrayList<>();
                    MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
                    for (AvatarInfo avatarInfo : avatarRequestList) {
                        // For example, a request of three members where two share a URI completes
                        // after two loads, because the shared result raises finishCount by two.
                        if (avatarInfo.finishCount == avatarInfo.memberAvatarList.size()) {
                            Bitmap[] bitmaps = new Bitmap[avatarInfo.memberAvatarList.size()];
                            for (int i = 0; i < avatarInfo.memberAvatarList.size(); i++) {
                                bitmaps[i] = avatarInfo.memberAvatarList.get(i).bitmap;
                            }
                            // createPortrait writes the static layout fields; running it only on
                            // this single thread keeps successive composites from interleaving
                            // those writes.
                            Bitmap bitmap = createPortrait(context, avatarInfo.avatarSize, bitmaps);
                            String imageUri = "file://" + avatarPath + "/" + avatarInfo.avatarId;
                            String key = MemoryCacheUtils.generateKey(imageUri, new ImageSize(80, 80));
                            // Evicting the old memory cache entry for the avatar file URI lets a
                            // later load of that file pick up the new image.
                            memoryCache.remove(key);
                            // The bitmap is written to avatarPath under the avatar id before
                            // onCreated receives it together with that file.
                            avatarInfo.callback.onCreated(bitmap, FileUtils.convertBitmap2File(bitmap, avatarPath, avatarInfo.avatarId));

                            // Completed requests are removed after the loop because removing while
                            // iterating avatarRequestList would throw a
                            // ConcurrentModificationException.
                            removedList.add(avatarInfo);
                        }
                    }
                    for (AvatarInfo avatarInfo : removedList) {
                        avatarRequestList.remove(avatarInfo);
                    }
                }
            });
        }
    }

    /**
     * Carries one URI to load and, once a listener method has run, the bitmap handed to
     * finishLoad.
     */
    private class LoadImageTask {
        private Uri avatarUrl;
        private Bitmap bitmap;

        /**
         * A failed or cancelled load or a null bitmap falls back to a generated default, so
         * finishLoad always receives a bitmap.
         */
        public void load(final String name, final String id) {
            // name and id are used only to generate the fallback bitmap.
            ImageLoader.getInstance().loadImage(avatarUrl.toString(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    bitmap = DefaultPortraitGenerate.generateDefaultAvatarBitmap(name, id);
                    avatarManager.finishLoad(LoadImageTask.this);
                    RceLog.d(TAG, "onLoadingFailed " + imageUri);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    bitmap = loadedImage;
                    if (bitmap == null) {
                        bitmap = DefaultPortraitGenerate.generateDefaultAvatarBitmap(name, id);
                    }
                    avatarManager.finishLoad(LoadImageTask.this);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    bitmap = DefaultPortraitGenerate.generateDefaultAvatarBitmap(name, id);
                    avatarManager.finishLoad(LoadImageTask.this);
                    RceLog.d(TAG, "onLoadingCancelled : " + imageUri);
                }
            });
        }
    }

    /**
     * A request is complete when finishCount equals the number of members, since each member is
     * counted once when its bitmap is filled.
     */
    static class AvatarInfo {
        String avatarId;
        int avatarSize;
        CreatePortraitCallback callback;
        List<MemberAvatar> memberAvatarList;
        int finishCount;

        AvatarInfo() {
            memberAvatarList = new ArrayList<>();
            finishCount = 0;
        }

        static class MemberAvatar {
            String id;
            String name;
            Uri uri;
            Bitmap bitmap;
        }
    }
}
