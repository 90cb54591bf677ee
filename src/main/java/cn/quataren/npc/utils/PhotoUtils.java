/*
 * Runs the camera, gallery and crop activities to produce a square photo plus a small thumbnail.
 * takePicture or selectPicture starts an activity, and the host must forward its onActivityResult
 * here. After a photo is taken or picked, that method starts the crop activity. When the crop
 * returns, it compresses a thumbnail and hands both Uris to the OnPhotoResultListener.
 * uploadFileUri is built once and then reused as camera output, crop output and large result,
 * until clearCropFile or setUploadFileUri resets it. The static helpers read EXIF orientation and
 * return a rotated, size-limited bitmap.
 */
package cn.quataren.npc.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import cn.quataren.npc.R;

import io.rong.imkit.utilities.RongUtils;
import io.rong.message.utils.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Photo Utils
 */
public class PhotoUtils {
    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult.
     */
    public static final int INTENT_CROP = 2;
    public static final int INTENT_TAKE = 3;
    public static final int INTENT_SELECT = 4;
    private final String tag = PhotoUtils.class.getSimpleName();
    private String targetId;
    private String uploadName;
    private Uri uploadFileUri;
    private Uri thumbUri;
    private OnPhotoResultListener onPhotoResultListener;
    /**
     * Edge of the cropped square in pixels, and part of the large file name; SMALL_PORTRAIT_SIZE
     * plays the same role for the thumbnail.
     */
    private final int LARGE_PORTRAIT_SIZE = 600;
    private final int SMALL_PORTRAIT_SIZE = 150;
    /**
     * Passed with SMALL_PORTRAIT_SIZE to getThumbBitmap; COMPRESSED_QUALITY is the JPEG quality,
     * on a scale of 0 to 100, used for the thumbnail.
     */
    private static int SMALL_PORTRATT_MIN_SIZE = 60;
    private static int COMPRESSED_QUALITY = 50;

    /**
     * When true, a gallery pick is reported uncropped, with a null large Uri.
     */
    private boolean isPinSelect = false;

    public PhotoUtils(OnPhotoResultListener onPhotoResultListener) {
        this.onPhotoResultListener = onPhotoResultListener;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setName(String uploadName) {
        this.uploadName = uploadName;
    }

    public Uri getUploadFileUri() {
        return uploadFileUri;
    }

    public void setUploadFileUri(Uri uploadFileUri) {
        this.uploadFileUri = uploadFileUri;
    }

    public void takePicture(Activity activity) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to this file rather than returning a bitmap; if no
            // camera app matches, nothing starts, and exceptions are only printed.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, buildUri(activity));
            if (isIntentAvailable(activity, intent)) {
                activity.startActivityForResult(intent, INTENT_TAKE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InlinedApi")
    public void selectPicture(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (isIntentAvailable(activity, intent)) {
                activity.startActivityForResult(intent, INTENT_SELECT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached Uri when one is set, so the camera and the crop write the same file.
     * Otherwise the name is uploadName, or the MD5 of the current time plus targetId, followed by
     * the size. For example, "avatar" gives "avatar600X600.jpg". The file goes in the external
     * storage root if it is mounted, else in the app cache directory.
     */
    private Uri buildUri(Activity activity) {
        if (this.uploadFileUri != null) {
            return uploadFileUri;
        }
        String fileName;
        if (TextUtils.isEmpty(uploadName)) {
            fileName = String.valueOf(System.currentTimeMillis()) + targetId;
            fileName = RongUtils.md5(fileName);
        } else {
            fileName = uploadName;
        }
        fileName += LARGE_PORTRAIT_SIZE + "X" + LARGE_PORTRAIT_SIZE + ".jpg";
        if (checkSDCard()) {
            this.uploadFileUri = Uri.fromFile(Environment.getExternalStorageDirectory()).buildUpon().appendPath(fileName).build();
        } else {
            this.uploadFileUri = Uri.fromFile(activity.getCacheDir()).buildUpon().appendPath(fileName).build();
        }
        return this.uploadFileUri;
    }

    /**
     * Same naming rule with the small size, so "avatar" gives "avatar150X150.jpg". Without
     * uploadName, a fresh timestamp is hashed, so the thumbnail name differs from the large one.
     */
    private String buildThumbName(Activity activity) {
        String fileName;
        if (TextUtils.isEmpty(uploadName)) {
            fileName = String.valueOf(System.currentTimeMillis()) + targetId;
            fileName = RongUtils.md5(fileName);
        } else {
            fileName = uploadName;
        }
        fileName += SMALL_PORTRAIT_SIZE + "X" + SMALL_PORTRAIT_SIZE + ".jpg";
        return fileName;
    }

    public static boolean checkSDCard() {
        String flag = Environment.getExternalStorageState();
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return "mounted".equals(flag);
    }

    /**
     * Callers skip startActivityForResult when this is false, which avoids
     * ActivityNotFoundException when no app handles the intent.
     */
    protected boolean isIntentAvailable(Activity activity, Intent intent) {
        final PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Asks for a 1:1 crop written as a 600 by 600 JPEG to buildUri; return-data false keeps the
     * image out of the result Intent. Returns true only if the crop activity started, which
     * onActivityResult uses to decide whether to report a cancel.
     */
    private boolean corp(Activity activity, Uri uri) {
        boolean corp = false;
        Intent innerIntent = new Intent("com.android.camera.action.CROP");
        innerIntent.setDataAndType(uri, "image/*");
        innerIntent.putExtra("crop", "true");
        innerIntent.putExtra("aspectX", 1);
        innerIntent.putExtra("aspectY", 1);
        innerIntent.putExtra("outputX", LARGE_PORTRAIT_SIZE);
        innerIntent.putExtra("outputY", LARGE_PORTRAIT_SIZE);
        innerIntent.putExtra("return-data", false);
        innerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        Uri cropUri = buildUri(activity);
        innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        if (isIntentAvailable(activity, innerIntent)) {
            try {
                activity.startActivityForResult(innerIntent, INTENT_CROP);
                corp = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return corp;
    }

    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // With no listener, every result is logged and dropped.
        if (onPhotoResultListener == null) {
            Log.e(tag, "onPhotoResultListener is not null");
        } else {
            switch (requestCode) {
                case INTENT_CROP:
                    // -1 is Activity.RESULT_OK; the result is reported only if it is OK and the
                    // cropped file exists, otherwise there is no callback.
                    if (resultCode == -1 && uploadFileUri != null && new File(uploadFileUri.getPath()).exists()) {
                        Uri largeUrl = uploadFileUri;

                        //压缩小图
                        Uri thumbUrl = compressThumbUri(activity, largeUrl);

                        onPhotoResultListener.onPhotoResult(thumbUrl, largeUrl);
                    }
                    break;
                case INTENT_TAKE:
                    if (resultCode != -1) {
                        onPhotoResultListener.onPhotoCancel();
                    } else if (new File(buildUri(activity).getPath()).exists()) {
                        if (!corp(activity, buildUri(activity))) {
                            onPhotoResultListener.onPhotoCancel();
                        }
                    }
                    break;
                case INTENT_SELECT:
                    // resultCode is not read here; a cancelled pick arrives with no data, so pin
                    // mode reports nothing and the crop path calls onPhotoCancel.
                    if (isPinSelect()) {
                        if (data != null && data.getData() != null)
                            onPhotoResultListener.onPhotoResult(data.getData(), null);
                    } else {
                        boolean isCorp = false;
                        if (data != null && data.getData() != null) {
                            Uri imageUri = data.getData();
                            if (corp(activity, imageUri)) {
                                isCorp = true;
                            }
                        }
                        if (!isCorp) {
                            onPhotoResultListener.onPhotoCancel();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Decodes a small bitmap from the large image, compresses it to JPEG and writes it under
     * buildThumbName. The result is a plain path Uri, unlike the file: Uri in uploadFileUri.
     * Because the thumbUri field is returned, a failed decode or an IOException yields the
     * previous thumbnail, or null if none was made.
     */
    private Uri compressThumbUri(final Activity activity, Uri largeUri) {
        Bitmap bitmap = null;
        Uri smallUri = null;
        try {
            bitmap = BitmapUtil.getThumbBitmap(activity, largeUri, SMALL_PORTRAIT_SIZE, SMALL_PORTRATT_MIN_SIZE);
            if (bitmap != null) {
                //创建用于保存缩略图的字节流
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                //压缩
                bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESSED_QUALITY, out);
                //保存
                byte[] bytes = out.toByteArray();
                out.close();

                //存储名字和路径
                Uri savePath;
                if (checkSDCard()) {
                    savePath = Uri.parse(Environment.getExternalStorageDirectory().getPath());
                } else {
                    savePath = Uri.parse(activity.getCacheDir().getPath());
                }
                String saveName = buildThumbName(activity);

                //生成小图
                File thumbnail = FileUtils.byte2File(bytes, savePath.toString(), saveName);
                smallUri = Uri.parse(thumbnail.getPath());
                thumbUri = smallUri;
                // Recycled once its bytes are written, to release the pixel memory.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return thumbUri;
    }

    /**
     * Returns true only if the file existed and was deleted. The fields are matched by reference,
     * so only the same Uri instance clears uploadFileUri; otherwise buildUri keeps returning the
     * old path.
     */
    public boolean clearCropFile(Uri fileUri) {
        boolean deleted = false;
        if (fileUri != null) {
            File file = new File(fileUri.getPath());
            if (file.exists()) {
                deleted = file.delete();
                if (deleted) {
                    Log.i(tag, "Cached crop file cleared.");
                } else {
                    Log.e(tag, "Failed to clear cached crop file.");
                }
                if (fileUri == uploadFileUri) {
                    uploadFileUri = null;
                } else if (fileUri == thumbUri) {
                    thumbUri = null;
                }
            } else {
                Log.w(tag, "Trying to clear cached crop file but it does not exist.");
                if (fileUri == uploadFileUri) {
                    uploadFileUri = null;
                } else if (fileUri == thumbUri) {
                    thumbUri = null;
                }
            }
        }
        return deleted;
    }

    public OnPhotoResultListener getOnPhotoResultListener() {
        return onPhotoResultListener;
    }

    public void setOnPhotoResultListener(OnPhotoResultListener onPhotoResultListener) {
        this.onPhotoResultListener = onPhotoResultListener;
    }

    public interface OnPhotoResultListener {
        void onPhotoResult(Uri thumbUri, Uri largePhotoUri);

        void onPhotoCancel();
    }

    public boolean isPinSelect() {
        return isPinSelect;
    }

    public void setPinSelect(boolean pinSelect) {
        isPinSelect = pinSelect;
    }

    /**
     * Decodes the file behind the content Uri within maxWidth by maxHeight, then rotates it by its
     * EXIF angle. Returns null if decoding fails or the rotated copy runs out of memory.
     */
    public static Bitmap getRotateBitmap(Uri uri, Context context, int maxWidth, int maxHeight) {
        Bitmap bitmap = FileUtils.decodeBitmapFromFile(FileUtils.getFilePathFromContentUri(uri, context.getContentResolver()), maxWidth, maxHeight);
        int rotation = getOrientation(context, uri);
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);

        Bitmap bmRotated = null;
        if (bitmap == null) {
            return bmRotated;
        }
        try {
            bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bmRotated = null;
        }
        return bmRotated;
    }

    public static Bitmap getRotateBitmap(Uri uri, Context context) {
        // Uses the rce_dimen_size_60 dimension, in pixels, as both bounds.
        return getRotateBitmap(uri, context, (int) context.getResources().getDimension(R.dimen.rce_dimen_size_60), (int) context.getResources().getDimension(R.dimen.rce_dimen_size_60));
    }

    /**
     * Maps the EXIF tag to degrees of rotation. Mirrored variants get only their rotation angle,
     * with no flip. A missing tag, an unreadable file or any exception gives 0.
     */
    public static int getOrientation(Context context, Uri imageUri) {
        int rotation = 0;
        try {
            int orientation;
            ExifInterface exif = new ExifInterface(FileUtils.getFilePathFromContentUri(imageUri, context.getContentResolver()));
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_UNDEFINED:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotation;
    }
}
