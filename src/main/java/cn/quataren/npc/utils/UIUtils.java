/*
 * Static UI helpers shared across the app: toasts, resource lookup, unit conversion, keyboard and
 * double-click checks, media pickers, bitmap encoding and attachment handling. Resources are read
 * through AppApplication's context rather than a caller's Activity. Attachments follow one path.
 * handlerOpenDocument or handlerOpenDocumentDialog builds a local file name from the link's
 * extension and confines it to Constants.ATTACH_FOLDER with isInsideFolder. It then downloads the
 * file with FileDownloader while driving XKProgressBar, renames the result and opens it in
 * PreviewDocumentActivity or, through the File overload, in an external app. The only shared
 * static state is the reused toast and the per-event click timestamps.
 */
package cn.quataren.npc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.app.AppApplication;
import cn.quataren.npc.constants.Constants;
import cn.quataren.npc.ui.activity.PreviewDocumentActivity;
import cn.quataren.npc.widget.CommonToast;
import cn.quataren.npc.widget.XKProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UIUtils {
    /**
     * Single toast shared by both showToast overloads. It is created lazily with the application
     * context, and after that only its text changes, so rapid calls reuse one toast instead of
     * creating new ones.
     */
    public static Toast mToast;

    /**
     * 自定义带图片的Toast的类型：失败、成功
     */
    public static int ERROR = 0, SUCCESS = 1;

    /**
     * 自定义吐司
     *
     * @param msg
     */
    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    //使用一个全局的Toast对象
    public static void showToast(String msg, int duration) {
        // The duration is used only when the toast is first created; later calls with a different
        // duration keep the first one.
        if (mToast == null) {
            mToast = Toast.makeText(getContext(), "", duration);
        }

        mToast.setText(msg);
        mToast.show();
    }

    /**
     * 获取设备的唯一的ID
     */
    public static String getDeviceId(Context context) {
        // These getters need the phone-state permission at runtime; without it the platform throws
        // SecurityException rather than returning empty values.
        TelephonyManager telePhonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = telePhonyManager.getDeviceId();
        String tel = telePhonyManager.getLine1Number();
        String simSerial = telePhonyManager.getSimSerialNumber();
        String imsi = telePhonyManager.getSubscriberId();
        String deviceId_str;
        if (!TextUtils.isEmpty(deviceid)) {
            deviceId_str = deviceid;
        } else if (!TextUtils.isEmpty(tel)) {
            // Drops the first character of the line number, e.g. "+123" becomes "123". Fallback
            // order is device id, line number, imsi, then SIM serial. The result is null or empty when
            // all four are empty.
            deviceId_str = tel.substring(1, tel.length());
        } else if (!TextUtils.isEmpty(imsi)) {
            deviceId_str = imsi;
        } else {
            deviceId_str = simSerial;
        }
        return deviceId_str;
    }

    /**
     * Application context, so helpers built on it never hold on to an Activity.
     */
    public static Context getContext() {
        return AppApplication.getContext();
    }

    public static Resources getResource() {
        return AppApplication.getContext().getResources();
    }

    /**
     * 获取String值
     *
     * @param resId
     * @return
     */
    public static String getString(int resId) {
        return getResource().getString(resId);
    }

    /**
     * Resolves the string resource and fills its format placeholders, e.g. a resource "%1$d items"
     * with 3 gives "3 items".
     */
    public static String getString(int id, Object... formatArgs) {
        return getResource().getString(id, formatArgs);
    }

    public static String[] getStringArr(int resId) {
        return getResource().getStringArray(resId);
    }

    public static int getColor(int colorId) {
        return getResource().getColor(colorId);
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /**
     * dip转换为px
     */
    public static int dip2Px(int dip) {
        float density = getResource().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: at density 2.75,
        // 10 dip gives 27.5 + 0.5 = 28.0, so 28 px.
        int px = (int) (dip * density + 0.5f);
        return px;
    }

    /**
     * px转换为dip
     */
    public static int px2dip(int px) {
        float density = getResource().getDisplayMetrics().density;
        // Inverse of dip2Px with the same rounding: 28 px at density 2.75 is 10.18 + 0.5 = 10.68,
        // which casts to 10 dip.
        int dip = (int) (px / density + 0.5f);
        return dip;
    }

    /**
     * 把sp转换为px
     */
    public static int sp2px(int sp) {
        // applyDimension scales by the scaled density, which includes the user's font-size
        // setting, so the result differs from dip2Px whenever that setting is not the default; the
        // added 0.5 rounds as in dip2Px.
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResource().getDisplayMetrics()) + 0.5f);
    }


    /*
     * 自定义带图片的Toast
     * @param context 上下文
     * @param msg 这里可以传String类型消息或资源id
     * @param flag 是成功还是失败
     */
    public static void customToast(Context context, Object msg, int flag) {
        // A null message shows nothing. A String is used as is; anything else is cast to Integer
        // and read as a string resource id, so other types throw ClassCastException.
        if (msg != null) {
            String message;
            if (msg instanceof String) {
                message = (String) msg;
            } else {
                message = context.getResources().getString(((Integer) msg).intValue());
            }

            // Inflated without a parent because the view is handed to the Toast rather than added
            // to a hierarchy.
            View layout = LayoutInflater.from(context).inflate(R.layout.xk_custom_toast_layout, null);
            ImageView imageView = (ImageView) layout.findViewById(R.id.spinnerImageView);
            TextView toastText = (TextView) layout.findViewById(R.id.message);
            // Unlike showToast, this creates a fresh Toast on each call, because each one carries
            // its own custom view and icon.
            Toast toast = new Toast(context);

            toastText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            toastText.setText(message);
            if (ERROR == flag) {
                imageView.setImageResource(R.drawable.wrong);
            } else if (SUCCESS == flag) {
                imageView.setImageResource(R.drawable.success);
            }

            // Shown centred with no offset and always for the short duration.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }


    /**
     * 用于判断键盘的弹起
     */
    public static boolean isSoftShowing(Activity activity) {
        //获取当前屏幕的大小
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        //创建一个Rect就是可见窗口的大小
        Rect rect = new Rect();
        // Fills rect with the part of the window not covered by system windows such as the soft
        // keyboard.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // With no keyboard the visible frame reaches the bottom of the decor view, so the
        // difference is 0; a keyboard raises rect.bottom, e.g. height 2000 and bottom 1200 gives
        // 800 and returns true.
        return screenHeight - rect.bottom != 0;
    }

    /**
     * Time in milliseconds of the last accepted click for each event type, so different buttons
     * are throttled independently; only accepted clicks update it.
     */
    private static Map<String, Long> mapLastClickTime = new HashMap();

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick("Default");
    }

    /**
     * Returns true when this event type was last accepted less than 800 ms ago. The first call for
     * a type compares against 0, so it is always accepted.
     */
    public static boolean isFastDoubleClick(String eventType) {
        boolean flag = true;

        Long lastClickTime = mapLastClickTime.get(eventType);
        if (lastClickTime == null) lastClickTime = 0L;
        long curTime = System.currentTimeMillis();
        long timeD = curTime - lastClickTime;
        // A rejected click does not refresh the stored time, so the window counts from the last
        // accepted click: accepted at 1000, a call at 1500 gives 500 and returns true, and a call
        // at 1900 gives 900, returns false and stores 1900.
        if (0 < timeD && timeD < 800) {
            flag = true;
        } else {
            mapLastClickTime.put(eventType, curTime);
            flag = false;
        }
        return flag;
    }

    /**
     * 打开图片选择器
     *
     * @param selecMode 图片 单选或者多选  传递的参数：PictureConfig.MULTIPLE   PictureConfig.SINGLE
     */
    public static void openPictureSelector(Activity mContext, int selecMode) {
        // Opens an image-only gallery with a camera entry and up to 1000 picks, followed by a 1:1
        // crop at 200x200 under a circular dimmed overlay; the result comes back to mContext's
        // onActivityResult.
        try {
            // Request code CHOOSE_REQUEST is shared with the video selector, so the caller's
            // onActivityResult cannot tell the two apart by code alone.
            PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofImage())
                    .imageSpanCount(4)
                    .selectionMode(selecMode)
                    .maxSelectNum(1000)
                    .minSelectNum(0)
                    .previewImage(true)// 是否可预览图片
                    .compress(false)// 是否压缩
                    .enableCrop(true)//是否启动裁剪
                    .withAspectRatio(1, 1)
                    .cropWH(200, 200)
                    .isCamera(true)
                    .hideBottomControls(false)
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(true)
                    .circleDimmedLayer(true)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .openClickSound(false)// 是否开启点击声音
                    .previewEggs(true)
                    .forResult(com.luck.picture.lib.config.PictureConfig.CHOOSE_REQUEST);
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it has to be caught by name; the
            // selector is then not opened and only this toast appears.
            CommonToast.showToastMsg(mContext, "图片选择失败，请重试！");
            e.printStackTrace();
        }
    }

    /**
     * 打开视频选择器
     */
    public static void openVideoSelector(Activity mContext) {
        // Does nothing, and shows no message, when there is no network connection.
        if (NetWorkUtils.isConnected(mContext)) {
            try {
                // Single video pick with camera recording capped at 30 seconds, listing only clips
                // under 31 seconds and compressing synchronously.
                PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofVideo())
                        .imageSpanCount(4)
                        .minSelectNum(1)
                        .selectionMode(com.luck.picture.lib.config.PictureConfig.SINGLE)
                        .previewVideo(true)// 是否可预览视频 true or
                        .isCamera(true)
                        .compress(true)// 是否压缩 true or false
                        .synOrAsy(true)//同步true或异步false 压缩
                        .videoQuality(1)//视频录制质量
                        .videoMaxSecond(31)//显示多少秒以内的视频
                        .recordVideoSecond(30)//视频秒数录制
                        .forResult(com.luck.picture.lib.config.PictureConfig.CHOOSE_REQUEST);
            } catch (OutOfMemoryError e) {
                CommonToast.showToastMsg(mContext, "选择视频失败,请重试");
            }
        }
    }

    //bitmap转为PNG的字节数组
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes only after compress has written every byte into output; when needRecycle
        // is true the caller must not use bmp afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        // Closing a ByteArrayOutputStream has no effect, and the array has already been copied out
        // by this point.
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 处理下载并打开文档
     *
     * @param mContext
     * @param attach_title
     * @param attach_link
     */
    public static void handlerOpenDocument(Context mContext, String attach_title, String attach_link) {
        // An empty link stops here with a toast, and no download is started.
        if (TextUtils.isEmpty(attach_link)) {
            Toast.makeText(AppApplication.getsInstance(), "路径无效", Toast.LENGTH_SHORT).show();
        } else {
            // The extension keeps its dot and runs to the end of the link, e.g. a link ending in
            // "files/report.pdf" gives ".pdf".
            int dotIndex = attach_link.lastIndexOf(".");
            String extend = dotIndex >= 0 ? attach_link.substring(dotIndex, attach_link.length()) : "";
            String filename = attach_title;
            // With no title the name is the current milliseconds plus the extension, e.g.
            // "<millis>.pdf". A title without the extension gets it appended, so "Minutes" becomes
            // "Minutes.pdf", and a title that already contains it is kept. With no extension the
            // title is used unchanged after the toast.
            if (!TextUtils.isEmpty(extend)) {
                if (TextUtils.isEmpty(attach_title)) {
                    filename = System.currentTimeMillis() + extend;
                } else {
                    if (!attach_title.contains(extend)) {
                        filename = attach_title + extend;
                    }
                }
            } else {
                Toast.makeText(AppApplication.getsInstance(), "未知文件类型", Toast.LENGTH_SHORT).show();
            }

            Log.e("xk", "filename:   " + filename);
            // Plain concatenation, so the folder constant has to end with a separator; otherwise
            // the name is glued onto the folder name and isInsideFolder rejects the result.
            String ATTACH_PATH = Constants.ATTACH_FOLDER + filename;
            File toBeOpenFile = new File(ATTACH_PATH);
            // Rejects names that resolve outside the attachment folder, such as a title containing
            // "../", before anything is deleted or written.
            if (!isInsideFolder(toBeOpenFile, Constants.ATTACH_FOLDER)) {
                Toast.makeText(AppApplication.getsInstance(), "路径无效", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("xk", "ATTACH_PATH:   " + ATTACH_PATH);
            // Any earlier copy is removed so the file is downloaded fresh; the download below runs
            // whenever that delete succeeded.
            if (toBeOpenFile.exists()) {
                toBeOpenFile.delete();
            }
            if (!toBeOpenFile.exists()) {
                // The progress dialog opens before start() and is closed in either error or
                // completed.
                XKProgressBar.show(mContext, "正在下载...");
                final String path = Constants.ATTACH_FOLDER;
                // setPath with true treats path as a directory, so the downloader names the file
                // itself and completed renames it afterwards. Progress callbacks are capped at 300
                // in number, and speed is sampled at most every 400 ms.
                FileDownloader.getImpl().create(attach_link)
                        .setPath(path, true)
                        .setCallbackProgressTimes(300)
                        .setMinIntervalUpdateSpeed(400)
                        .setListener(new FileDownloadSampleListener() {

                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                super.pending(task, soFarBytes, totalBytes);
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                super.progress(task, soFarBytes, totalBytes);
                                // The bar is set from totalBytes and soFarBytes on every tick; the
                                // null check covers a dialog that is not showing.
                                if (XKProgressBar.progressBar != null) {
                                    XKProgressBar.progressBar.setMax(totalBytes);
                                    XKProgressBar.progressBar.setProgress(soFarBytes);
                                }
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                super.error(task, e);
                                // The dialog is hidden first. A zero-length response gets its own
                                // message, and any other error shows the exception text or a
                                // generic retry message.
                                XKProgressBar.hideDialog(mContext);
                                if (e.getMessage() != null && e.getMessage().contains("with the content-length is 0")) {
                                    CommonToast.showToastMsg(mContext, "文件内容为空");
                                } else {
                                    CommonToast.showToastMsg(mContext, e.getMessage() != null ? e.getMessage() : "文件加载失败,请重试！");
                                }
                            }

                            @Override
                            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                super.paused(task, soFarBytes, totalBytes);
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                super.completed(task);
                                // Moves the downloaded file onto the name chosen above and opens
                                // it in the in-app previewer; if the task reports no path or file
                                // name, only a failure toast is shown.
                                XKProgressBar.hideDialog(mContext);
                                Log.e("xk", "---------completed--------" + task.getPath() + "/" + task.getFilename());
                                if (task != null && !TextUtils.isEmpty(task.getPath()) && !TextUtils.isEmpty(task.getFilename())) {
                                    File beDownfile = new File(task.getPath() + task.getFilename());
                                    beDownfile.renameTo(toBeOpenFile);
                                    PreviewDocumentActivity.startActivity(mContext, toBeOpenFile.getPath());
                                } else {
                                    Toast.makeText(AppApplication.getsInstance(), "文件加载失败,请重试！", Toast.LENGTH_SHORT).show();
                                }


                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {
                                super.warn(task);
                            }
                        }).start();
            }
        }

    }

    /**
     * 处理下载并打开文档
     *
     * @param mContext
     * @param attach_title
     * @param attach_link
     */
    public static void handlerOpenDocumentDialog(Context mContext, String attach_title, String attach_link) {
        // Builds the name, checks the folder and downloads exactly as handlerOpenDocument does;
        // only the completed step differs.
        if (TextUtils.isEmpty(attach_link)) {
            Toast.makeText(AppApplication.getsInstance(), "路径无效", Toast.LENGTH_SHORT).show();
        } else {
            int dotIndex = attach_link.lastIndexOf(".");
            String extend = dotIndex >= 0 ? attach_link.substring(dotIndex, attach_link.length()) : "";
            String filename = attach_title;
            if (!TextUtils.isEmpty(extend)) {
                if (TextUtils.isEmpty(attach_title)) {
                    filename = System.currentTimeMillis() + extend;
                } else {
                    if (!attach_title.contains(extend)) {
                        filename = attach_title + extend;
                    }
                }
            } else {
                Toast.makeText(AppApplication.getsInstance(), "未知文件类型", Toast.LENGTH_SHORT).show();
            }

            Log.e("xk", "filename:   " + filename);
            String ATTACH_PATH = Constants.ATTACH_FOLDER + filename;
            File toBeOpenFile = new File(ATTACH_PATH);
            if (!isInsideFolder(toBeOpenFile, Constants.ATTACH_FOLDER)) {
                Toast.makeText(AppApplication.getsInstance(), "路径无效", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("xk", "ATTACH_PATH:   " + ATTACH_PATH);
            if (toBeOpenFile.exists()) {
                toBeOpenFile.delete();
            }
            if (!toBeOpenFile.exists()) {
                XKProgressBar.show(mContext, "正在下载...");
                final String path = Constants.ATTACH_FOLDER;
                FileDownloader.getImpl().create(attach_link)
                        .setPath(path, true)
                        .setCallbackProgressTimes(300)
                        .setMinIntervalUpdateSpeed(400)
                        .setListener(new FileDownloadSampleListener() {

                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                super.pending(task, soFarBytes, totalBytes);
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                super.progress(task, soFarBytes, totalBytes);
                                if (XKProgressBar.progressBar != null) {
                                    XKProgressBar.progressBar.setMax(totalBytes);
                                    XKProgressBar.progressBar.setProgress(soFarBytes);
                                }
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                super.error(task, e);
                                XKProgressBar.hideDialog(mContext);
                                if (e.getMessage() != null && e.getMessage().contains("with the content-length is 0")) {
                                    CommonToast.showToastMsg(mContext, "文件内容为空");
                                } else {
                                    CommonToast.showToastMsg(mContext, e.getMessage() != null ? e.getMessage() : "文件加载失败,请重试！");
                                }
                            }

                            @Override
                            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                super.paused(task, soFarBytes, totalBytes);
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                super.completed(task);
                                XKProgressBar.hideDialog(mContext);
                                Log.e("xk", "---------completed--------" + task.getPath() + "/" + task.getFilename());
                                if (task != null && !TextUtils.isEmpty(task.getPath()) && !TextUtils.isEmpty(task.getFilename())) {
                                    File beDownfile = new File(task.getPath() + task.getFilename());
                                    beDownfile.renameTo(toBeOpenFile);
                                    // After the download the user picks from the file_preview
                                    // list: position 0 previews in the app, and any other position
                                    // hands the file to the File overload, which starts an
                                    // external viewer chosen by extension.
                                    new MaterialDialog.Builder(mContext)
                                            .items(R.array.file_preview)
                                            .itemsCallback(new MaterialDialog.ListCallback() {
                                                @Override
                                                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                                    if (position == 0) {
                                                        PreviewDocumentActivity.startActivity(mContext, toBeOpenFile.getPath());
                                                    } else {
                                                        //其他应用打开
                                                        handlerOpenDocument(mContext, toBeOpenFile);
                                                    }
                                                }
                                            })
                                            .show();
                                } else {
                                    Toast.makeText(AppApplication.getsInstance(), "文件加载失败,请重试！", Toast.LENGTH_SHORT).show();
                                }


                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {
                                super.warn(task);
                            }
                        }).start();
            }
        }

    }

    /**
     * Compares canonical paths, which resolve "..", "." and symbolic links, so a path is judged by
     * where it really points. The separator is appended so a sibling such as "/data/attach2/a.pdf"
     * does not pass as inside "/data/attach"; the folder path itself also fails. Any IOException
     * during resolution counts as outside.
     */
    private static boolean isInsideFolder(File file, String folder) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /***
     * 处理 已下载完成或本地文件的 打开页面
     */
    public static void handlerOpenDocument(Context context, File file) {
        // A null or missing file only shows a toast.
        if (file == null) {
            Toast.makeText(AppApplication.getsInstance(), "文件打开失败，请重试！", Toast.LENGTH_SHORT).show();
        } else {
            if (!file.exists()) {
                Toast.makeText(AppApplication.getsInstance(), "文件打开失败，请重试！", Toast.LENGTH_SHORT).show();
            } else {

                // The path is matched against each suffix list in turn (PDF, Word, text, Excel,
                // PPT, then image), and the first match picks the OpenFiles intent; with no match
                // a toast asks the user to install a viewer.
                String orig_name = file.getPath();
                if (OpenFiles.checkEndsWithInStringArray(orig_name, context.getResources()
                        .getStringArray(R.array.fileEndingPdf))) {
                    Intent intent = OpenFiles.getPdfFileIntent(file);
                    context.startActivity(intent);
                } else if (OpenFiles.checkEndsWithInStringArray(orig_name, context.getResources()
                        .getStringArray(R.array.fileEndingWord))) {
                    Intent intent = OpenFiles.getWordFileIntent(file);
                    context.startActivity(intent);
                } else if (OpenFiles.checkEndsWithInStringArray(orig_name, context.getResources()
                        .getStringArray(R.array.fileEndingText))) {
                    Intent intent = OpenFiles.getTextFileIntent(file);
                    context.startActivity(intent);
                } else if (OpenFiles.checkEndsWithInStringArray(orig_name, context.getResources()
                        .getStringArray(R.array.fileEndingExcel))) {
                    Intent intent = OpenFiles.getExcelFileIntent(file);
                    context.startActivity(intent);
                } else if (OpenFiles.checkEndsWithInStringArray(orig_name, context.getResources()
                        .getStringArray(R.array.fileEndingPPT))) {
                    Intent intent = OpenFiles.getPPTFileIntent(file);
                    context.startActivity(intent);
                } else if (OpenFiles.checkEndsWithInStringArray(orig_name, context.getResources()
                        .getStringArray(R.array.fileEndingImage))) {
                    Intent intent = OpenFiles.getImageFileIntent(file);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(AppApplication.getsInstance(), "无法打开，请安装相应的软件！", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

}
