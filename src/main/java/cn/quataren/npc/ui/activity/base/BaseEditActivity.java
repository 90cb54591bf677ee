/*
 * Base for screens that edit rich content in a WebView showing a bundled HTML page, talking to it
 * through a JavaScript bridge. initView configures the WebView, registers NativeMethod as the
 * "android" object and tracks page loading in the finished flag, calling the loadOver hook when a
 * page finishes. Adding an image runs a pipeline: the image button opens the picture selector,
 * onActivityResult takes the chosen path and updatePicture uploads it. On success,
 * bitmapToBase64_3 compresses the local file and passes the returned URL and a base64 copy to the
 * page. Text goes in through insertDoc, and getmContent returns whatever the page last reported
 * through NativeMethod.setContent.
 */
package cn.quataren.npc.ui.activity.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.jianyi.UploadPic;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.utils.NetWorkUtils;

import com.blankj.utilcode.util.LogUtils;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

/**
 * 基础编辑类
 */
public abstract class BaseEditActivity extends BaseActivity {
    private static final String TAG = "BaseEditActivity";
    @BindView(R.id.content)
    public WebView content;
    /**
     * Written by NativeMethod.setContent, which the WebView calls on its bridge thread, and read
     * by getmContent; volatile makes the written value visible across those threads. It holds an
     * empty string until the page reports something.
     */
    private volatile String mContent = "";
    /**
     * False while a page is loading and true once it has finished, so subclasses can check whether
     * the editor page is ready.
     */
    protected boolean finished = false;
    /**
     * Marks a selection started from the image button, so onActivityResult handles only
     * CHOOSE_REQUEST results it asked for; it is cleared after the result is processed.
     */
    public boolean isChoiceImg = false;

    @OnClick(R.id.image)
    void selectImage() {
        isChoiceImg = true;
        // Selection mode 1 is passed, and onActivityResult reads only the first returned item.
        openPictureSelector(1);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void initView() {
        WebSettings settings = content.getSettings();
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDomStorageEnabled(true);
        String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // JavaScript must be enabled for the bridge and for the appApi calls made elsewhere in
        // this class.
        settings.setJavaScriptEnabled(true);
        // These three named interfaces are removed before this class's own bridge is added, so
        // "android" is the only object this method leaves registered.
        content.removeJavascriptInterface("accessibility");
        content.removeJavascriptInterface("accessibilityTraversal");
        content.removeJavascriptInterface("searchBoxJavaBridge_");
        content.addJavascriptInterface(new NativeMethod(), "android");
        content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this same WebView instead of being handed to another
                // app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String webUrl, Bitmap favicon) {
                super.onPageStarted(view, webUrl, favicon);
                finished = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                finished = true;
                // loadOver runs after finished is set, so an override can already inject content
                // into the page.
                loadOver();
            }
        });
        content.loadUrl("file:///android_asset/index.html");
    }

    /**
     * Empty hook for subclasses, called each time a page finishes loading.
     */
    public void loadOver() {

    }


    /**
     * 插入文章
     */
    public void insertDoc(String doc) {
        // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
        // control characters, so any document becomes one JavaScript string argument.
        content.evaluateJavascript("appApi.insertHtml(" + JSONObject.quote(doc) + ")", null);
    }

    /**
     * 处理图片
     *
     * @param picUrl 网络图片URL
     * @param path   本地路径
     */
    private void bitmapToBase64_3(final String picUrl, final String path) {
        // Luban compression reads and writes files, so it runs on the io scheduler. The result is
        // switched to the main thread because the WebView calls below must happen there.
        Observable.just(path).subscribeOn(Schedulers.io()).map(new Func1<String, File>() {
            @Override
            public File call(String s) {
                File file = null;
                try {
                    file = Luban.with(BaseEditActivity.this).get(s);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return file;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<File>() {
            @Override
            public void call(File file) {
                // A null file means Luban threw an IOException, which the map step caught and
                // turned into null.
                if (file == null) {
                    showToastMsg("选择失败");
                    return;
                }
                // The base64 string is built from the compressed file; path is passed only so that
                // getResult can log original and compressed sizes.
                String base64Bmp = getResult(path, file);
                try {
                    String base64 = "data:image/png;base64," + base64Bmp;
                    content.loadUrl("javascript:appApi.insertImage('" + picUrl + "','" + base64 + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @param path 原图
     * @param file 压缩后的图片
     * @return base64Str
     */
    private String getResult(String path, File file) {
        int[] originSize = computeSize(path);
        int[] thumbSize = computeSize(file.getAbsolutePath());
        // Shifting the byte length right by 10 divides by 1024 and drops the remainder, so
        // 2,560,000 bytes is logged as 2500k.
        String originArg = String.format(Locale.CHINA, "原图参数：%d*%d, %dk", originSize[0], originSize[1], new File(path).length() >> 10);
        String thumbArg = String.format(Locale.CHINA, "压缩后参数：%d*%d, %dk", thumbSize[0], thumbSize[1], file.length() >> 10);
        LogUtils.d(TAG, "--11--" + originArg);
        LogUtils.d(TAG, "--11--" + thumbArg);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Re-encodes the decoded pixels at quality 100 before base64 encoding, so the string comes
        // from the decoded bitmap rather than the file's raw bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        String result = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        // Recycling frees the pixel memory at once, since the bitmap is not used after encoding.
        bitmap.recycle();
        return result;
    }

    /**
     * 计算图片的长宽
     */
    private int[] computeSize(String srcImg) {
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decoder reads only the header and fills outWidth and
        // outHeight without allocating pixels. If the file cannot be decoded, both stay -1.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(srcImg, options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }

    /**
     * 本地图片转为base64，受控制于WebView加载图片的大小，此方法后废弃
     */
    private String bitmapToBase64(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int width = bitmap.getWidth();
        int max = 360;
        int quality = 100;
        if (width > max) {
            //quality = 100 * max / width
            quality = 36000 / width;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        String result = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        bitmap.recycle();
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    if (isChoiceImg) {
                        List<LocalMedia> resultList = PictureSelector.obtainMultipleResult(data);
                        if (resultList != null && resultList.size() > 0) {
                            String localImgPath = "";
                            //单选
                            if (resultList.get(0) != null && !TextUtils.isEmpty(resultList.get(0).getPath())) {
                                // When the selector compressed the image, its compressed copy is
                                // uploaded; otherwise the original path is used.
                                if (resultList.get(0).isCompressed()) {
                                    //compress
                                    localImgPath = resultList.get(0).getCompressPath();
                                } else {
                                    //original
                                    localImgPath = resultList.get(0).getPath();
                                }
                                if (!TextUtils.isEmpty(localImgPath)) {
                                    updatePicture(localImgPath);
                                }
                            }
                        } else {
                            // An empty result list shows the failure toast; isChoiceImg is still
                            // cleared below.
                            showToastMsg("选择失败");
                        }
                        isChoiceImg = false;
                    }
                    break;
            }
        }
    }


    /**
     * 获取网页输入的内容
     */
    public String getmContent() {
        // Asks the page to run appApi.getHtml(), then blocks the calling thread for 200 ms before
        // reading mContent. The value returned is whatever setContent stored last, or an empty
        // string if it has never been called.
        content.loadUrl("javascript:appApi.getHtml()");
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return this.mContent;
    }


    public class NativeMethod {
        //定义JS需要调用的方法
        //被JS调用的方法必须加入@JavascriptInterface注解
        @JavascriptInterface
        public void setContent(String content) {
            mContent = content;
        }
    }

    /**
     * 上传图片
     */
    private void updatePicture(final String localPath) {
        // Without a connection nothing happens and no message is shown.
        if (NetWorkUtils.isConnected(mContext)) {
            showProgress("正在上传图片");
            File file = new File(localPath);
            // The file is sent as a multipart part under the form field name "file", with the
            // local file name as the upload name.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            //file为表单属性，file.getName()表示上传的文件名字
            MultipartBody.Part picPart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            Observable<BaseResult<UploadPic>> uploadImg = RetrofitManager.getInstance().getRetrofitInterface().uploadImg(picPart);
            uploadImg.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResult<UploadPic>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    hideProgress();
                    if (e != null) {
                        showToastMsg(e.getMessage());
                    }
                }

                @Override
                public void onNext(BaseResult<UploadPic> result) {
                    hideProgress();
                    if (result != null) {
                        // A code of 1 with data counts as success. The returned href becomes the
                        // image URL handed to the page along with the base64 copy.
                        if (result.getCode() == 1 && result.getData() != null) {
                            String uploadPicUrl = result.getData().getHref();
                            try {
                                bitmapToBase64_3(uploadPicUrl, localPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The server's message is shown for every non-null response, whether it
                        // succeeded or not.
                        showToastMsg(result.message);
                    } else {
                        showToastMsg("上传失败");
                    }

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeTimers undoes the pauseTimers call made in onPause; these timers are shared by
        // every WebView in the process.
        content.resumeTimers();
        content.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and the field set to null before super.onDestroy runs, so any
        // later use of content finds null.
        content.destroy();
        content = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        content.onPause();
        content.pauseTimers();
        super.onPause();
    }

    /**
     * open PictureSelector
     *
     * @param selecMode 单选或多选
     */
    private void openPictureSelector(int selecMode) {
        // Opens the image gallery with up to 9 picks in multi-select mode, 3 per row, with the
        // camera tile and previews enabled. compress(true) lets the selector return a compressed
        // copy, which is why onActivityResult checks isCompressed(). The outcome comes back
        // through onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9)
                .imageSpanCount(3)
                .selectionMode(selecMode)
                .previewImage(true)
                .isCamera(true)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .compress(true)
                .previewEggs(true)
                .minimumCompressSize(1024)
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
