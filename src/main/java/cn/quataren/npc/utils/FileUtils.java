/*
 * Static helpers for local files. It matches extensions, turns byte counts into readable sizes,
 * and lists a folder's visible children as FileInfo records. It also writes bytes to a file,
 * decodes a downsampled Bitmap and resolves a content Uri to a file path. fileFilter's output is
 * meant to feed getFileInfosFromFileArray after a null check.
 */
package cn.quataren.npc.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.quataren.npc.model.jianyi.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 文件工具：后缀判断、大小格式化、本机文件列表、字节与图片存取
 */
public class FileUtils {

    /**
     * 路径是否以其中一个后缀结尾（不区分大小写）
     */
    public static boolean checkSuffix(String path, String[] suffixes) {
        if (path == null || suffixes == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            // A dot is added before each suffix, so suffixes are given without one: "pdf" matches
            // "a.PDF" but not "apdf".
            if (lower.endsWith("." + suffix.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 例如 1023 → "1023B"，3548 → "3.46KB"
     */
    public static String formatFileSize2(long size) {
        // The pattern always shows two decimals: 1572864 bytes is 1.5 MB, printed "1.50MB".
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        } else {
            // 1024 * 1024 * 1024 is 1073741824, still inside int range, so the int product does
            // not overflow before the division.
            return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
        }
    }

    public static FileInfo getFileInfoFromFile(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The text after the last dot: "a.tar.gz" gives "gz", ".hidden" gives "hidden", and a name
        // without a dot gives "".
        String suffix = dot >= 0 ? name.substring(dot + 1) : "";
        // lastModified() is 0 for a missing file, which formats as a 1970 date.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(file.lastModified()));
        return new FileInfo(name, file.getAbsolutePath(), file.length(), file.isDirectory(), suffix, time, false);
    }

    public static List<FileInfo> getFileInfosFromFileArray(File[] files) {
        List<FileInfo> fileInfos = new ArrayList<>();
        // files must not be null, and fileFilter returns null for unreadable folders, so check its
        // result before passing it here.
        for (File file : files) {
            fileInfos.add(getFileInfoFromFile(file));
        }
        return fileInfos;
    }

    /**
     * 文件夹中未隐藏的子项，文件夹在前，各自按名称排序；不可读时为 null
     */
    public static File[] fileFilter(File folder) {
        // listFiles returns null when folder is not a directory or cannot be read; that null is
        // returned unchanged.
        File[] files = folder.listFiles(new java.io.FileFilter() {
            @Override
            public boolean accept(File file) {
                return !file.isHidden();
            }
        });
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Directories sort before files, and names compare case-insensitively within
                    // each group: [b.txt, Docs, a.txt] becomes [Docs, a.txt, b.txt].
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
        }
        return files;
    }

    public static boolean checkSDEnvironment() {
        // True only when external storage is mounted read-write; MEDIA_MOUNTED_READ_ONLY gives
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File byte2File(byte[] bytes, String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Write errors are printed and swallowed, and the File is returned in either case.
            fos.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 按最大宽高缩小采样后解码
     */
    public static Bitmap decodeBitmapFromFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the width and height into options; it allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while halving again still leaves both sides at least the
        // maximum. For 4000x3000 with 1000x1000, 2 passes (2000x1500) and 4 fails (750 < 1000), so
        // the result is 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // Second, real decode at the chosen power-of-two sample size.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * content:// 取出文件路径，file:// 或普通路径直接返回
     */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver resolver) {
        if (uri == null) {
            return null;
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Asks the provider for the _data column. The result is null when the query returns no
        // cursor or no rows.
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }
}
