/*
 * Lets the user pick a portrait image from a bottom menu, then uploads it and reports the
 * resulting remote URIs through a listener. The constructor registers a PhotoUtils result
 * callback, and showPhotoDialog starts either takePicture or selectPicture on that same PhotoUtils
 * instance, whose result comes back to onPhotoResult. Uploads are chained: the large image is
 * uploaded first and the thumbnail only after that succeeds, so both URIs are known when the
 * listener fires. Local crop files are cleared after each upload attempt, and the listener should
 * be set before a result arrives or the outcome is dropped.
 */
package cn.quataren.npc.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.quataren.npc.widget.rce.BottomMenuDialog;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.ThemeTask;

import java.io.File;

public class UploadPortraitUtil {
    /**
     * Cast to Activity when a menu item is tapped, so it must be an Activity whenever
     * showPhotoDialog is used.
     */
    private Context context;
    private BottomMenuDialog dialog;
    private PhotoUtils photoUtils;
    /**
     * May be null; every callback checks it first, so results that arrive before
     * setUploadPortraitListener are silently discarded.
     */
    private onUploadPortraitListener uploadPortraitListener;

    public UploadPortraitUtil(Context context) {
        this.context = context;
        // PhotoUtils is created once here, so getPhotoUtils and the URI accessors can rely on it
        // being non-null.
        setPortraitChangeListener();
    }

    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(final Uri thumbUrl, final Uri largeUrl) {
                // Without a usable large image, the code reports ARGUMENT_ERROR and returns
                // without uploading or clearing any file.
                if (largeUrl == null || TextUtils.isEmpty(largeUrl.getPath())) {
                    if (uploadPortraitListener != null)
                        uploadPortraitListener.onUploadFailed(RceErrorCode.ARGUMENT_ERROR);
                    return;
                }
                File largeImageFile = new File(largeUrl.getPath());
                ThemeTask.getInstance().uploadFile(largeImageFile, new SimpleResultCallback<String>() {
                    @Override
                    public void onSuccessOnUiThread(final String largePortraitUri) {
                        // The thumbnail is optional; a null or empty-path thumbnail skips its
                        // upload and leads to success with an empty thumbnail URI.
                        if (thumbUrl != null && !TextUtils.isEmpty(thumbUrl.getPath())) {
                            File thumbFile = new File(thumbUrl.getPath());
                            ThemeTask.getInstance().uploadFile(thumbFile, new SimpleResultCallback<String>() {
                                @Override
                                public void onSuccessOnUiThread(String thumbPortraitUri) {
                                    if (uploadPortraitListener != null) {
                                        uploadPortraitListener.onUploadSuccess(thumbPortraitUri, largePortraitUri);
                                    }
                                    photoUtils.clearCropFile(thumbUrl);
                                }

                                @Override
                                public void onFailOnUiThread(RceErrorCode errorCode) {
                                    if (uploadPortraitListener != null) {
                                        // A failed thumbnail upload still counts as overall
                                        // success, since the large image is already stored; the
                                        // thumbnail URI is reported as "".
                                        uploadPortraitListener.onUploadSuccess("", largePortraitUri);
                                    }
                                    photoUtils.clearCropFile(thumbUrl);
                                }
                            });
                        } else {
                            if (uploadPortraitListener != null) {
                                uploadPortraitListener.onUploadSuccess("", largePortraitUri);
                            }
                        }
                        // This runs as soon as the thumbnail upload has been started, not after it
                        // finishes; the thumbnail file is cleared separately in its own callbacks.
                        photoUtils.clearCropFile(largeUrl);
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        super.onFailOnUiThread(errorCode);
                        if (uploadPortraitListener != null) {
                            uploadPortraitListener.onUploadFailed(errorCode);
                        }
                        photoUtils.clearCropFile(largeUrl);
                        // The thumbnail was never uploaded on this path, so both local files are
                        // removed here.
                        photoUtils.clearCropFile(thumbUrl);
                    }
                });
            }

            @Override
            public void onPhotoCancel() {

            }
        });
    }

    public void showPhotoDialog() {
        // Closes any menu still open so repeated calls do not stack dialogs before the field is
        // replaced.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = new BottomMenuDialog(context);
        dialog.setConfirmListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        // The confirm option dismisses the menu and then calls takePicture; the
                        // middle option below does the same with selectPicture.
                        photoUtils.takePicture((Activity) context);
                    }
                }
        );
        dialog.setMiddleListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        photoUtils.selectPicture((Activity) context);
                    }
                }
        );
        dialog.show();
    }

    public PhotoUtils getPhotoUtils() {
        return photoUtils;
    }

    public Uri getUploadFileUri() {
        return getPhotoUtils().getUploadFileUri();
    }

    public void setUploadFileUri(Uri uri) {
        getPhotoUtils().setUploadFileUri(uri);
    }

    /**
     * In onUploadSuccess, largePortraitUri is always a remote result, while thumbPortraitUri is ""
     * when there was no thumbnail or its upload failed.
     */
    public interface onUploadPortraitListener {
        void onUploadSuccess(String thumbPortraitUri, String largePortraitUri);

        void onUploadFailed(RceErrorCode errorCode);
    }

    public void setUploadPortraitListener(onUploadPortraitListener uploadPortraitListener) {
        this.uploadPortraitListener = uploadPortraitListener;
    }
}
