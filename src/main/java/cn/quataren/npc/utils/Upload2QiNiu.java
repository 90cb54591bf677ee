/*
 * Uploads a local file to Qiniu cloud storage in two steps. First an RxJava request through
 * RetrofitManager fetches an upload token on the IO scheduler and delivers it on the main thread.
 * Then uploadVideoQiniu sends the file with the Qiniu UploadManager using that token. Progress and
 * outcome reach the caller only through Listener; on each path shown, onStart comes first, then
 * onSuccess or onFail, then onComplete, with onProgress in between during the upload.
 */
package cn.quataren.npc.utils;

import android.content.Context;
import android.util.Log;

import cn.quataren.npc.bean.upload.UploadModel;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.UploadVideoModel;
import cn.quataren.npc.model.post.VideoTokenModel;
import cn.quataren.npc.retrofit.RetrofitManager;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 上传文件到七牛云
 */
public class Upload2QiNiu {
    /**
     * Default upload host for the fixed zone built in uploadVideoQiniu.
     */
    public static final String QINIU_DOMAIN = "upload-z1.qiniup.com";

    /**
     * Callbacks for one upload; on success the model passed in is an UploadModel built from the
     * storage key.
     */
    public interface Listener<T> {
        void onStart();

        void onProgress(double percent);

        void onSuccess(T model);

        void onComplete();

        void onFail(Throwable e);
    }

    /**
     * 上传文件地址 到七牛云
     *
     * @param filePath 文件
     * @param params  请求参数
     * @param listener 上传监听
     */
    public static void UploadToQiNiu(final Context context, final String filePath, final HashMap<String, String> params, final Listener listener, Class modelClass) {

        // The token request is sent on the IO scheduler when subscribe is called below, and the
        // later Subscriber callbacks run on the main thread.
        Observable<BaseResult<VideoTokenModel>> result = RetrofitManager.getInstance().getRetrofitInterface().getQiNiuToken("");
        result.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseResult<VideoTokenModel>>() {
                    @Override
                    public void onStart() {
                        // Subscriber.onStart runs synchronously inside subscribe on the calling
                        // thread, before the request, so listener.onStart is on the main thread
                        // only if the caller is.
                        listener.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("xk", "UploadToQiNiu  onError:  " + e.getMessage());
                        // A failed token request ends the flow here, and no upload is attempted.
                        listener.onFail(e);
                        listener.onComplete();
                    }

                    @Override
                    public void onNext(BaseResult<VideoTokenModel> model) {
                        // A null result or null data ends here with onFail and onComplete.
                        if (model != null && model.getData() != null) {
                            VideoTokenModel videoTokenModel = model.getData();
                            Log.e("xk", "UploadToQiNiu  onNext: token received");
                            uploadVideoQiniu(filePath, videoTokenModel.getUptoken(), listener);
                        } else {
                            listener.onFail(new Error("获取上传凭证失败"));
                            listener.onComplete();
                        }
                    }
                });
    }


    // region 上传视频到七牛
    private static void uploadVideoQiniu(String videoPath, String token, final Listener listener) {
        // 30MB
        int putThreshold = 31457280;
        // 设置了 qiniu.server（主机[:端口][/路径]）时上传到该服务器
        FixedZone daheZone = new FixedZone(new String[]{System.getProperty("qiniu.server", QINIU_DOMAIN)});
        // Files larger than the threshold (31457280 = 30 x 1024 x 1024 bytes) are sent in chunks
        // and smaller ones in a single request; the fixed zone pins every upload to one host.
        Configuration config = new Configuration.Builder()
                .zone(daheZone)
                .putThreshhold(putThreshold)
                .build();
        UploadManager uploadManager = new UploadManager(config);
        Log.e("xk", "uploadVideoQiniu start");
        // A null key lets the server choose the stored object's key under the token's upload
        // policy.
        uploadManager.put(videoPath, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                if (info.statusCode == 200) {

                    try {

                        // The hash value is discarded, but reading it sends a response without
                        // "hash" to the catch; a null response lands there too. The returned key
                        // serves as both name and url.
                        response.getString("hash");
                        String name = response.getString("key");

                        UploadModel model = new UploadModel();
                        model.setName(name);
                        model.setUrl(name);

                        listener.onSuccess(model);
                    } catch (Exception e) {
                        listener.onFail(e);
                        e.printStackTrace();
                    }
                } else {
                    listener.onFail(new Error("文件上传失败"));
                }

                // Runs after success and failure alike.
                listener.onComplete();
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            // UploadOptions is built with no custom params, automatic MIME type, no CRC check and
            // no cancellation signal; only this handler is set, and it passes the SDK's progress
            // straight through.
            @Override
            public void progress(String key, double percent) {
                listener.onProgress(percent);
            }
        }, null));
    }
    //endregion



    public interface AsyncCallback {
        void allSuccess(List<UploadVideoModel> videos);
    }



}
