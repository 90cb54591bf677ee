/*
 * Uploads and downloads files and queries app versions through the dispatcher's HTTP helper. An
 * upload first fetches a media token, then posts the file with that token to the configured upload
 * URL or to the token's server, and builds the file's download URL from the response. The single
 * instance gets the dispatcher in onInit through the base class and sets the IM file size limit
 * from the feature configuration, and it does nothing on login. Results return through the
 * caller's callbacks.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.AppVersionInfo;
import cn.rongcloud.rce.lib.model.MediaTokenInfo;
import cn.rongcloud.rce.lib.model.PinResultCallBack;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.internal.HistoryVersionInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.net.ProgressCallback;

import io.rong.imkit.RongConfigurationManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 文件上传下载与版本查询
 */
public class ThemeTask extends ITask {
    private static final String USER_GET_MEDIA_TOKEN = "/user/get_image_token";
    /**
     * A format string whose %d getAppVersion fills with the caller's version code.
     */
    private static final String APP_VERSION = "/appversion?platform=android&&version_code=%d";
    private static final String APP_VERSION_ALL = "/appversion/all?platforms=android";

    private ThemeTask() {

    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class loading guards
     * its creation.
     */
    private static class SingleTonHolder {
        private static ThemeTask sIns = new ThemeTask();
    }

    public static ThemeTask getInstance() {
        return SingleTonHolder.sIns;
    }

    @Override
    public void onInit(Context context, TaskDispatcher dispatcher) {
        // super.onInit runs first so that taskDispatcher is set. The size limit comes from
        // FeatureConfigManager, which must already be initialized, as the TaskManager constructor
        // does.
        super.onInit(context, dispatcher);
        //设置最大发送限制
        RongConfigurationManager.getInstance().setFileMaxSize(context, FeatureConfigManager.getInstance().getMediaServerInfo().getMaxSize());
    }

    @Override
    public void onLoginSuccess(String token, StaffInfo myInfo) {

    }

    /**
     * Upload requests are tagged with the file's absolute path, so passing that path here cancels
     * the upload.
     */
    public void cancelRequest(String tag) {
        taskDispatcher.getHttpClientHelper().cancelRequest(tag);
    }

    public void downloadFile(String fileUrl, String fileName, final PinResultCallBack callBack) {
        // The helper's success, failure and progress are relayed to the one PinResultCallBack,
        // which must not be null.
        taskDispatcher.getHttpClientHelper().downloadFile(fileUrl, fileName, null, new HttpClientHelper.Callback() {
            @Override
            public void onSuccess(Object object) {
                callBack.onSuccess();
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callBack.onFail(errorCode);
            }
        }, new ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                callBack.onProgress(progress);
            }
        });
    }

    public void uploadFile(File mediaFile, SimpleResultCallback<String> callback) {
        // Uses the name of FILE_IMAGE as the default mime type.
        uploadFile(mediaFile, MediaType.FILE_IMAGE.getName(), callback);
    }

    public void uploadFile(final File mediaFile, final String mimeType, final SimpleResultCallback<String> callback) {
        //1. 检测文件是否存在且合法
        if (mediaFile == null || !mediaFile.exists()) {
            throw new IllegalArgumentException(mediaFile + " file does not exist");
        }

        //获取上传凭证后上传文件
        getMediaToken(new HttpClientHelper.Callback<MediaTokenInfo>() {
            @Override
            public void onSuccess(final MediaTokenInfo mediaTokenInfo) {
                // A configured upload URL takes precedence. Otherwise the server returned with the
                // token is used over https.
                String serverAddr = FeatureConfigManager.getInstance().getMediaServerInfo().getUploadUrls();
                // A configured upload URL takes precedence; otherwise the token's server is used
                // over https.
                if (TextUtils.isEmpty(serverAddr)) {
                    serverAddr = "https://" + mediaTokenInfo.getServer();
                }
                //实际上传数据
                Map<String, Object> params = new HashMap<>();
                // The form carries the token, the file name as key, and the file itself.
                params.put("token", mediaTokenInfo.getToken());
                params.put("key", mediaFile.getName());
                params.put("file", mediaFile);
                String requestTAG = mediaFile.getAbsolutePath();
                taskDispatcher.getHttpClientHelper().uploadFile(requestTAG, serverAddr, params, mimeType, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        if (callback != null)
                            callback.onFail(RceErrorCode.NETWORK_ERROR);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A response without a success status is closed and reported as
                        // NETWORK_ERROR, and its body is not read.
                        if (!response.isSuccessful()) {
                            response.close();
                            if (callback != null)
                                callback.onFail(RceErrorCode.NETWORK_ERROR);
                            return;
                        }
                        String dataString = response.body().string();
                        // The download base follows the upload choice: the configured URL if set,
                        // else https with the token's domain.
                        String downloadServer = FeatureConfigManager.getInstance().getMediaServerInfo().getDownloadUrls();
                        //设置默认地址
                        if (TextUtils.isEmpty(downloadServer)) {
                            downloadServer = "https://" + mediaTokenInfo.getDomain();
                        }
                        String url = getUploadedUrl(downloadServer, mediaFile.getName(), dataString);

                        if (callback != null) {
                            callback.onSuccess(url);
                        }
                        RceLog.d(TAG, "uploaded: " + url);
                    }
                }, null);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    private void getMediaToken(final HttpClientHelper.Callback<MediaTokenInfo> callback) {
        taskDispatcher.getHttpClientHelper().get(USER_GET_MEDIA_TOKEN, new HttpClientHelper.Callback<MediaTokenInfo>() {
            @Override
            public void onSuccess(MediaTokenInfo mediaTokenInfo) {
                callback.onSuccess(mediaTokenInfo);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Builds the public URL of an uploaded file, adding a trailing slash to the base if needed. If
     * the response is JSON with rc_url, type 1 means path is already a full URL and is used as is,
     * and any other type appends path to the base. A body that is empty or not JSON, or lacks
     * those fields, falls back to base plus file name. Example: base "srv", name "a.png", body
     * with type 2 and path "p/a" gives "srv/p/a"; an empty body gives "srv/a.png".
     */
    private String getUploadedUrl(String baseServer, String fileName, String dataStr) {
        String url = null;

        if (!"/".equals(baseServer.substring(baseServer.length() - 1))) {
            baseServer += "/";
        }
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject json = new JSONObject(dataStr);
                JSONObject rcUrl = json.getJSONObject("rc_url");
                int type = rcUrl.getInt("type");
                String path = rcUrl.getString("path");
                if (type == 1) {
                    url = path;
                } else {
                    url = baseServer + path;
                }
            } catch (Exception e) {
                RceLog.i(TAG, "not private cloud : " + dataStr);
            }
        }

        if (url == null)
            url = baseServer + fileName;

        return url;
    }

    public void getAppVersion(final int currentVersion, final SimpleResultCallback<AppVersionInfo> callback) {
        // Unlike the other requests here, this one is first posted to the work handler, so it
        // starts on the background thread.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                String sendPath = String.format(Locale.getDefault(), APP_VERSION, currentVersion);
                taskDispatcher.getHttpClientHelper().get(sendPath, new HttpClientHelper.Callback<AppVersionInfo>() {
                    @Override
                    public void onSuccess(AppVersionInfo appVersion) {
                        callback.onSuccess(appVersion);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        callback.onFail(errorCode);
                    }
                });
            }
        });
    }

    public void getHistoryVersionList(final SimpleResultCallback<HistoryVersionInfo> callback) {
        taskDispatcher.getHttpClientHelper().get(APP_VERSION_ALL, new HttpClientHelper.Callback<HistoryVersionInfo>() {
            @Override
            public void onSuccess(HistoryVersionInfo object) {
                callback.onSuccess(object);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Only FILE_IMAGE's name is used in this class, as uploadFile's default mime type.
     */
    private enum MediaType {
        FILE_IMAGE(1, "image_jpeg"), FILE_AUDIO(2, "audio_amr"), FILE_VIDEO(3, "video_3gpp"), FILE_TEXT_PLAIN(4, "text_plain");
        private int value = 1;
        private String name = "";

        MediaType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * Looks up the constant whose value matches; an unknown value gives FILE_TEXT_PLAIN.
         */
        public static MediaType setValue(int value) {
            MediaType result = FILE_TEXT_PLAIN;
            for (MediaType type : MediaType.values()) {
                if (value == type.getValue()) {
                    result = type;
                    break;
                }
            }
            return result;
        }
    }
}
