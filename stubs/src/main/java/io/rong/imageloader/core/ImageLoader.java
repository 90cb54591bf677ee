// Stand-in for the IM SDK's image loader: loads local files, content and http images on
// background threads (http originals kept in a disk cache, decoded bitmaps in a memory cache) and
// shows them in ImageViews or hands them to listeners on the main thread.
package io.rong.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import io.rong.imageloader.cache.disc.DiskCache;
import io.rong.imageloader.cache.memory.MemoryCache;
import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.assist.ImageSize;
import io.rong.imageloader.core.download.BaseImageDownloader;
import io.rong.imageloader.core.download.ImageDownloader;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rong.imageloader.utils.MemoryCacheUtils;

public class ImageLoader {
    private static final ImageLoader sInstance = new ImageLoader();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "image-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** The key each view waits for; a view shows only the last image asked for it. */
    private final Map<ImageView, String> mViewKeys = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final LruMemoryCache mMemoryCache = new LruMemoryCache((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L << 20));
    private final FileDiskCache mDiskCache = new FileDiskCache();
    private volatile ImageDownloader mDownloader = new BaseImageDownloader(null);
    private volatile Context mContext;

    public static ImageLoader getInstance() {
        return sInstance;
    }

    /** Gives the loader the app's cache folder and content resolver. */
    public void init(Context context) {
        // Here init takes a Context, where the library's init takes an ImageLoaderConfiguration;
        // thread count, memory cache and default options are fixed in this stub.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mDiskCache.dir = new File(mContext.getCacheDir(), "image_cache");
        if (mDownloader.getClass() == BaseImageDownloader.class) {
            mDownloader = new BaseImageDownloader(mContext);
        }
    }

    public void setImageDownloader(ImageDownloader downloader) {
        mDownloader = downloader;
    }

    public DiskCache getDiskCache() {
        return mDiskCache;
    }

    public MemoryCache getMemoryCache() {
        return mMemoryCache;
    }

    public void clearMemoryCache() {
        mMemoryCache.clear();
    }

    public void displayImage(String uri, ImageView imageView) {
        // This uses createSimple, so both caches are on; the library uses the configuration's
        // default options, which cache nothing unless configured.
        displayImage(uri, imageView, DisplayImageOptions.createSimple());
    }

    public void displayImage(final String uri, final ImageView imageView, final DisplayImageOptions options) {
        // An empty URI leaves the view's current image in place and reports nothing; the library
        // clears the view, or shows the options' image for an empty URI, and reports the load
        // complete.
        if (TextUtils.isEmpty(uri)) {
            mViewKeys.remove(imageView);
            return;
        }
        final ImageSize size = targetSize(imageView);
        final String key = MemoryCacheUtils.generateKey(uri, size);
        Bitmap cached = options.cacheInMemory ? mMemoryCache.get(key) : null;
        if (cached != null) {
            mViewKeys.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        mViewKeys.put(imageView, key);
        if (options.resetViewBeforeLoading) {
            imageView.setImageDrawable(null);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadQuietly(uri, options, size, key);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && key.equals(mViewKeys.get(imageView))) {
                            mViewKeys.remove(imageView);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    public void loadImage(String uri, ImageLoadingListener listener) {
        loadImage(uri, DisplayImageOptions.createSimple(), listener);
    }

    public void loadImage(final String uri, final DisplayImageOptions options, final ImageLoadingListener listener) {
        if (listener != null) {
            listener.onLoadingStarted(uri, null);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception failure = null;
                try {
                    ImageSize size = screenSize();
                    bitmap = load(uri, options, size, MemoryCacheUtils.generateKey(uri, size));
                } catch (Exception e) {
                    failure = e;
                }
                final Bitmap result = bitmap;
                final Exception error = failure;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (result != null) {
                            listener.onLoadingComplete(uri, null, result);
                        } else {
                            listener.onLoadingFailed(uri, null, new FailReason(error));
                        }
                    }
                });
            }
        });
    }

    private Bitmap loadQuietly(String uri, DisplayImageOptions options, ImageSize size, String key) {
        try {
            return load(uri, options, size, key);
        } catch (Exception e) {
            return null;
        }
    }

    /** Reads the image (an http one through the disk cache), decodes it for the size and caches the bitmap. */
    private Bitmap load(String uri, DisplayImageOptions options, ImageSize size, String key) throws IOException {
        // For loadImage, an empty URI ends in onLoadingFailed through this exception, while the
        // library reports such a load as complete with a null bitmap.
        if (TextUtils.isEmpty(uri)) {
            throw new IOException("empty image URI");
        }
        Bitmap bitmap = options.cacheInMemory ? mMemoryCache.get(key) : null;
        if (bitmap != null) {
            return bitmap;
        }
        byte[] data;
        boolean remote = uri.startsWith("http://") || uri.startsWith("https://");
        File cached = remote ? mDiskCache.get(uri) : null;
        if (cached == null && remote && options.cacheOnDisk && mDiskCache.dir() != null) {
            InputStream in = mDownloader.getStream(uri, options.extraForDownloader);
            try {
                cached = mDiskCache.save(uri, in);
            } finally {
                in.close();
            }
        }
        InputStream in = cached != null ? new FileInputStream(cached) : mDownloader.getStream(uri, options.extraForDownloader);
        try {
            data = readAll(in);
        } finally {
            in.close();
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, decode);
        int sample = 1;
        while (decode.outWidth / (sample * 2) >= size.getWidth() && decode.outHeight / (sample * 2) >= size.getHeight()
                && size.getWidth() > 0 && size.getHeight() > 0) {
            sample *= 2;
        }
        decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        decode.inPreferredConfig = options.bitmapConfig;
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decode);
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        if (options.cacheInMemory) {
            mMemoryCache.put(key, bitmap);
        }
        return bitmap;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private ImageSize targetSize(ImageView view) {
        ImageSize screen = screenSize();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = view.getWidth() > 0 ? view.getWidth() : params != null && params.width > 0 ? params.width : screen.getWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : params != null && params.height > 0 ? params.height : screen.getHeight();
        return new ImageSize(width, height);
    }

    private ImageSize screenSize() {
        Context context = mContext;
        if (context == null) {
            return new ImageSize(0, 0);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new ImageSize(metrics.widthPixels, metrics.heightPixels);
    }

    private static class LruMemoryCache implements MemoryCache {
        private final LruCache<String, Bitmap> mCache;

        LruMemoryCache(int maxBytes) {
            mCache = new LruCache<String, Bitmap>(maxBytes) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return Math.max(1, value.getRowBytes() * value.getHeight());
                }
            };
        }

        @Override
        public Bitmap get(String key) {
            return mCache.get(key);
        }

        @Override
        public void put(String key, Bitmap bitmap) {
            mCache.put(key, bitmap);
        }

        @Override
        public Bitmap remove(String key) {
            return mCache.remove(key);
        }

        @Override
        public void clear() {
            mCache.evictAll();
        }
    }

    private static class FileDiskCache implements DiskCache {
        volatile File dir;

        File dir() {
            if (dir == null) {
                // Before init, cached originals go to the JVM temp folder and loading still works;
                // the library instead throws IllegalStateException from display and load calls
                // made before init.
                dir = new File(System.getProperty("java.io.tmpdir"), "image_cache");
            }
            return dir;
        }

        private File file(String imageUri) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(imageUri.getBytes("UTF-8"));
                return new File(dir(), new BigInteger(1, digest).toString(16));
            } catch (NoSuchAlgorithmException | IOException e) {
                return new File(dir(), String.valueOf(imageUri.hashCode()));
            }
        }

        @Override
        public File get(String imageUri) {
            File file = file(imageUri);
            return file.isFile() ? file : null;
        }

        @Override
        public File save(String imageUri, InputStream in) throws IOException {
            File file = file(imageUri);
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".part");
            OutputStream out = new FileOutputStream(part);
            try {
                out.write(readAll(in));
            } finally {
                out.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot store " + file);
            }
            return file;
        }

        @Override
        public boolean remove(String imageUri) {
            return file(imageUri).delete();
        }
    }
}
