/*
 * Wraps one OkHttp client for an app server whose base URL is joined to the relative paths given
 * to get, post, put, delete and getToken, and adds file download, multipart upload and
 * cancellation. The constructor builds the client once, with a persistent cookie store and an
 * interceptor that reads every successful JSON reply from the base URL and passes its code to an
 * RceInterceptor. Each request is enqueued asynchronously, and its reply goes through
 * handleResponse. handleResponse reads the callback's declared type argument by reflection and
 * parses the JSON envelope into that type. For the JSON calls, failures reach the caller as
 * RceErrorCode values.
 */
package cn.rongcloud.rce.lib.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.RceInterceptor;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.GsonResultInfo;
import cn.rongcloud.rce.lib.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import io.rong.common.SSLUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class HttpClientHelper {
    private static final String TAG = "HttpClientHelper";
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    public static final int DEFAULT_OFFSET = 0; // 默认偏移量
    public static final int DEFAULT_LIMIT = Integer.MAX_VALUE; // 默认列举数量
    private Context context;
    private Gson gson;
    /**
     * Joined to each relative url by plain concatenation, so a base "A" plus "/user" gives
     * "A/user" with no separator added or removed. The interceptor checks replies against it as a
     * prefix, and getCookie reads the cookies stored for it.
     */
    private String BASE_URL;
    private OkHttpClient okHttpClient;
    /**
     * Backs the client's cookie jar, so cookies set by any response are stored and sent on later
     * matching requests. clearAllCookie and getCookie work on this same store.
     */
    private CookieStore cookieStore;
    /**
     * Receives the code of each successful JSON reply from the base URL, together with this
     * helper, before the caller's callback sees the reply.
     */
    private RceInterceptor interceptor;

    /**
     * Like Callback, but onFail can also carry the parsed result when the server answered with a
     * non-success code inside a GsonResultInfo envelope. In every other failure that result is
     * null.
     */
    public interface ResultCallback<T> {
        void onSuccess(T t);

        void onFail(RceErrorCode errorCode, T result);
    }

    /**
     * The type argument named when implementing this interface decides how handleResponse parses
     * the reply, so implementations must give a concrete type.
     */
    public interface Callback<T> {
        void onSuccess(T t);

        void onFail(RceErrorCode errorCode);
    }

    /**
     * appServer becomes the base URL, and init runs at once so the client, cookie store and Gson
     * exist before any request method can be called.
     */
    public HttpClientHelper(Context context, String appServer, RceInterceptor interceptor) {
        this.BASE_URL = appServer;
        this.interceptor = interceptor;
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        cookieStore = new PersistentCookieStore(context.getApplicationContext());
        // ACCEPT_ALL keeps cookies from every host the client reaches, including download and
        // upload URLs outside the base URL.
        CookieHandler cookieHandler = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cookieJar(new JavaNetCookieJar(cookieHandler))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The request runs first, and only the finished response is inspected.
                        Response response = chain.proceed(chain.request());
                        // 读取服务器返回的消息流
                        MediaType mediaType = response.body().contentType();
                        String content = null;
                        // A body without a content type is logged, and content stays null, so the
                        // check below skips it.
                        if (mediaType == null) {
                            RceLog.e(TAG, "contentType is null : " + response.request().url());
                        } else {
                            content = mediaType.subtype();
                        }
                        // Only 2xx replies from the base URL with a json subtype are inspected.
                        // Error statuses, other hosts and non-JSON bodies pass through untouched.
                        if (response.isSuccessful() && chain.request().url().toString().startsWith(BASE_URL) && content != null && content.equalsIgnoreCase("json")) {
                            BufferedSource source = response.body().source();
                            // Requesting Long.MAX_VALUE bytes buffers the whole body. Parsing a
                            // clone of that buffer leaves the original source unread, so
                            // handleResponse later still receives the full body.
                            source.request(Long.MAX_VALUE);
                            Buffer buffer = source.buffer().clone();
                            InputStream inputStream = buffer.inputStream();
                            try {
                                GsonBaseInfo baseInfo = gson.fromJson(new JsonReader(new InputStreamReader(inputStream)), GsonBaseInfo.class);
                                if (baseInfo != null) {
                                    // Every code is passed on, success included, so the
                                    // RceInterceptor sees each reply's code before the request's
                                    // own callback does.
                                    interceptor.intercept(HttpClientHelper.this, RceErrorCode.valueOf(baseInfo.getCode(), baseInfo.getMsg()));
                                }
                            } catch (Exception e) {
                                // A reply that does not parse as GsonBaseInfo is only logged, and
                                // the response is still returned unchanged.
                                printException("init", e);
                            }
                            inputStream.close();
                        }
                        return response;
                    }
                }).connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS);
        SSLContext sslContext = SSLUtils.getSSLContext();
        // This socket factory applies to every call, including those made through derived clients.
        builder.sslSocketFactory(sslContext.getSocketFactory());
        okHttpClient = builder.build();
        // Gson is created after the interceptor that uses it, which works because requests can
        // only start once the constructor has returned. serializeNulls keeps null map values as
        // JSON null in the bodies of post, put and delete instead of dropping the key.
        gson = new GsonBuilder().serializeNulls().create();
    }

    /**
     * After this, requests go out without any cookie until a server sets one again.
     */
    public void clearAllCookie() {
        cookieStore.removeAll();
    }

    /**
     * 以GET方式请求获取token的接口
     */
    public <T> void getToken(final String url, Map<String, String> queries, final Callback<T> callback) {
        // Builds the same GET as get(url, queries, callback): query values are URL-encoded by
        // addQueryParameter and appended in the map's iteration order. Unlike get, a transport
        // failure is not logged before onFail.
        HttpUrl.Builder httpBuilder = HttpUrl.parse(BASE_URL + url).newBuilder();
        if (queries != null) {
            for (Map.Entry<String, String> entry : queries.entrySet()) {
                httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(httpBuilder.build()).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(url, call, response, callback);
            }
        });
    }

    /**
     * Only the first cookie stored for the base URL is returned, as "name=value", and any others
     * are ignored. With no cookie stored, the result is null.
     */
    public String getCookie() {
        URI uri = URI.create(BASE_URL);
        List<HttpCookie> cookies = cookieStore.get(uri);
        String cookieStr = null;
        if (cookies.size() > 0) {
            cookieStr = cookies.get(0).getName() + "=" + cookies.get(0).getValue();
        }
        return cookieStr;
    }

    /**
     * 下载文件并保存到附件下载目录
     *
     * @param fileUrl          文件下载url
     * @param localName        保存的文件名
     * @param queries          请求参数
     * @param callback         下载结果回调
     * @param progressCallback 下载进度回调，可为空
     */
    public void downloadFile(final String fileUrl, final String localName, Map<String, String> queries, final Callback callback, final ProgressCallback progressCallback) {
        // Without a progress callback the shared client is used as it is. With one, a derived
        // client adds a network interceptor that wraps each body in ProgressResponseBody, so
        // progress follows the bytes as they are read. OkHttp's newBuilder keeps the same
        // dispatcher, so cancelRequest and cancelAllRequest still reach this call.
        OkHttpClient downloadClient = okHttpClient;
        if (progressCallback != null) {
            downloadClient = okHttpClient.newBuilder().addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder().body(
                            new ProgressResponseBody(originalResponse.body(), progressCallback)).build();
                }
            }).build();
        }
        // fileUrl is a full URL, not a path under the base URL. It is also the tag set below, so
        // cancelRequest(fileUrl) cancels this download.
        HttpUrl.Builder httpBuilder = HttpUrl.parse(fileUrl).newBuilder();
        if (queries != null) {
            for (Map.Entry<String, String> entry : queries.entrySet()) {
                httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(httpBuilder.build()).tag(fileUrl).build();

        downloadClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // With no callback, the response is only closed and nothing is written to disk.
                if (callback != null) {
                    if (!response.isSuccessful()) {
                        response.close();
                        // A non-2xx status is reported through the HTTP code, converted by
                        // RceErrorCode.valueOf.
                        callback.onFail(RceErrorCode.valueOf(response.code()));
                    } else {
                        try {
                            ResponseBody body = response.body();
                            BufferedSource source = body.source();
                            // The file goes into the attachment download directory under
                            // localName, and an existing file of that name is overwritten.
                            File file = new File(Utils.getAttachDownloadDir(context), localName);
                            BufferedSink sink = Okio.buffer(Okio.sink(file));
                            try {
                                source.readAll(sink);
                                sink.flush();
                            } finally {
                                sink.close();
                            }
                            source.close();
                            // Success carries null, so the caller locates the file by localName in
                            // the download directory.
                            callback.onSuccess(null);
                        } catch (Exception e) {
                            response.close();
                            callback.onFail(RceErrorCode.NETWORK_ERROR);
                        }
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * 上传文件，以multipart/form-data表单格式提交。
     * File类型的参数作为文件部分添加，其余参数按字符串键值对添加。
     * @param requestTag 本次请求的tag
     * @param urlString 请求的地址
     * @param fileParams 表单参数
     * @param contentType 文件部分的类型
     * @param callback 请求结果回调
     * @param progressCallback 上传进度回调，可为空
     */
    public void uploadFile(String requestTag, String urlString, Map<String,Object> fileParams, String contentType, okhttp3.Callback callback, ProgressCallback progressCallback){
        // Each File value is read fully into memory and added as a part with its file name and the
        // given contentType. Every other value is cast to String, so any other type ends in the
        // catch below. The callback must not be null, because both outcomes, including setup
        // errors, are passed to it directly.
        try {

            MultipartBody.Builder builder =  new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            for(String key : fileParams.keySet()){
                if(fileParams.get(key) instanceof File){
                    File file = (File) fileParams.get(key);
                    Buffer buffer = new Buffer();
                    Source fileSource = Okio.source(file);
                    try {
                        buffer.writeAll(fileSource);
                    } finally {
                        fileSource.close();
                    }
                    builder.addFormDataPart(key,file.getName(), RequestBody.create(MediaType.parse(contentType),buffer.readByteArray()));
                }else {
                    builder.addFormDataPart(key,(String)fileParams.get(key));
                }
            }
            RequestBody requestBody;
            if(progressCallback!=null){
                // ProgressRequestBody wraps the whole multipart body, so progress covers the plain
                // form fields as well as the files.
                requestBody = new ProgressRequestBody(builder.build(),progressCallback);
            }else {
                requestBody = builder.build();
            }

            Request request = new Request.Builder().url(urlString).tag(requestTag).post(requestBody).build();
            // The derived client keeps the shared dispatcher, so the requestTag set above lets
            // cancelRequest find this call.
            Call call = okHttpClient.newBuilder().writeTimeout(60, TimeUnit.SECONDS).build().newCall(request);
            call.enqueue(new okhttp3.Callback(){
                @Override
                public void onFailure(Call call, IOException e) {
                   callback.onFailure(call,e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                   callback.onResponse(call,response);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            // A file that can't be read or a value that isn't a String fails the upload as a
            // failed request would.
            callback.onFailure(null, e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    /**
     * 取消请求
     */
    public void cancelRequest(String requestTag) {
        // A null or empty tag cancels nothing. Calls are matched by equals against the tag given
        // when their request was built: downloads carry their URL and uploads carry requestTag,
        // while get, post, put and delete set no tag of their own.
        if (!TextUtils.isEmpty(requestTag)) {
            Dispatcher dispatcher = okHttpClient.dispatcher();
            List<Call> calls = dispatcher.queuedCalls();
            for (Call call : calls) {
                if (requestTag.equals(call.request().tag())) {
                    call.cancel();
                }
            }

            // Running calls are checked too, because a call leaves the queue once a dispatcher
            // thread picks it up. Cancelling it makes that call's onFailure fire.
            List<Call> runningCalls = dispatcher.runningCalls();
            for (Call call : runningCalls) {
                if (requestTag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * Sends a GET with no query string.
     */
    public <T> void get(final String url, Callback<T> callback) {
        get(url, null, callback);
    }

    public <T> void get(final String url, Map<String, String> queries, final Callback<T> callback) {
        // The relative url is appended to the base URL, then each query pair is encoded and added.
        HttpUrl.Builder httpBuilder = HttpUrl.parse(BASE_URL + url).newBuilder();
        if (queries != null) {
            for (Map.Entry<String, String> entry : queries.entrySet()) {
                httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(httpBuilder.build()).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // With no callback, the failure is not logged either.
                if (callback != null) {
                    printException(url, e);
                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(url, call, response, callback);
            }
        });
    }

    public <T> void post(final String url, Callback<T> callback) {
        // The cast selects the String overload, so a POST with no params sends an empty JSON body.
        post(url, (String) null, callback);
    }

    public <T> void post(final String url, Map<String, ? extends Object> params, final Callback<T> callback) {
        // A null map also yields an empty body; otherwise the map is serialized with its nulls
        // kept.
        post(url, params == null ? null : gson.toJson(params), callback);
    }

    public <T> void post(final String url, Map<String, ? extends Object> params, final ResultCallback<T> resultCallback) {
        post(url, params == null ? null : gson.toJson(params), resultCallback);
    }

    public <T> void post(final String url, String params, final Callback<T> callback) {
        Request.Builder builder = new Request.Builder();
        String param_s;
        try {
            // builder.url throws IllegalArgumentException when the joined text is not a valid http
            // or https URL. That case is reported as ARGUMENT_ERROR on the caller's own thread,
            // and no request is sent.
            builder.url(BASE_URL + url);
            param_s = params == null ? "" : params;
        } catch (IllegalArgumentException e) {
            // 有可能因非法字符导致异常，所以要拦住
            if (callback != null) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
            printException(BASE_URL + url, e);
            return;
        }
        // Null params become "", so the body is empty but still declared as UTF-8 JSON.
        RequestBody body = RequestBody.create(JSON, param_s);
        builder.post(body);
        okHttpClient.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "post failure");
                if (callback != null) {
                    printException(url, e);
                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(url, call, response, callback);
            }
        });
    }

    /**
     * Builds the request like the Callback overload does. Every failure here hands null as the
     * result.
     */
    public <T> void post(final String url, String params, final ResultCallback<T> resultCallback) {
        Request.Builder builder = new Request.Builder();
        String param_s;
        try {
            builder.url(BASE_URL + url);
            param_s = params == null ? "" : params;
        } catch (IllegalArgumentException e) {
            // 有可能因非法字符导致异常，所以要拦住
            if (resultCallback != null) {
                resultCallback.onFail(RceErrorCode.ARGUMENT_ERROR, null);
            }
            printException(BASE_URL + url, e);
            return;
        }
        RequestBody body = RequestBody.create(JSON, param_s);
        builder.post(body);
        okHttpClient.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "post failure");
                if (resultCallback != null) {
                    printException(url, e);
                    resultCallback.onFail(RceErrorCode.NETWORK_ERROR, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(url, call, response, resultCallback);
            }
        });
    }

    public <T> void put(final String url, Map<String, ? extends Object> params, final Callback<T> callback) {
        // Unlike post, a null map is not turned into an empty body; it is handed to Gson as it is.
        put(url, gson.toJson(params), callback);
    }

    public <T> void put(final String url, String params, final Callback<T> callback) {
        // params goes straight into the body without a null check, and the URL is built without
        // the IllegalArgumentException guard that post has, so an invalid URL throws to the caller
        // instead of becoming ARGUMENT_ERROR.
        RequestBody body = RequestBody.create(JSON, params);
        Request request = new Request.Builder().url(BASE_URL + url).put(body).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    printException(url, e);
                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(url, call, response, callback);
            }
        });
    }

    public <T> void delete(final String url, Callback<T> callback) {
        delete(url, null, callback);
    }

    public <T> void delete(final String url, Map<String, ? extends Object> params, final Callback<T> callback) {
        // With a params map the DELETE carries it as a JSON body; without one the DELETE is sent
        // with no body.
        Request.Builder builder = new Request.Builder().url(BASE_URL + url);
        if (params != null) {
            RequestBody body = RequestBody.create(JSON, gson.toJson(params));
            builder.delete(body);
        } else {
            builder.delete();
        }
        okHttpClient.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    printException(url, e);
                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(url, call, response, callback);
            }
        });
    }

    /**
     * Runs on an OkHttp dispatcher thread, so callbacks arrive off the main thread. A non-2xx
     * status becomes an error code built from the HTTP status. Otherwise the body is parsed as one
     * of two envelopes, chosen by the callback's declared type: GsonBaseInfo itself, or
     * GsonResultInfo wrapping that type, whose result goes to onSuccess. In both cases success
     * means the envelope's code equals RceErrorCode.SUCCESS, and any other code is reported with
     * the envelope's message.
     */
    private <T> void handleResponse(String url, Call call, Response response, Callback<T> callback) {
        if (callback != null) {
            if (!response.isSuccessful()) {
                response.close();
                callback.onFail(RceErrorCode.valueOf(response.code()));
            } else {
                // The type comes from the first generic interface of the callback's class. For
                // example, an anonymous new Callback<List<String>>() gives List<String>. A class
                // that implements an interface raw fails this cast, and the exception is not
                // caught here.
                Type[] types = callback.getClass().getGenericInterfaces();
                Type type = ((ParameterizedType) types[0]).getActualTypeArguments()[0];
                try {
                    if (type instanceof Class && type.equals(GsonBaseInfo.class)) {
                        GsonBaseInfo info = gson.fromJson(response.body().string(), GsonBaseInfo.class);
                        if (info.getCode() == RceErrorCode.SUCCESS.getValue()) {
                            callback.onSuccess((T) info);
                        } else {
                            callback.onFail(RceErrorCode.valueOf(info.getCode(), info.getMsg()));
                        }
                    } else {
                        // ResultType stands for GsonResultInfo<type> at runtime, so Gson fills the
                        // result field with the declared type instead of generic maps. The body is
                        // read as a character stream rather than as one String.
                        GsonResultInfo result = (GsonResultInfo) gson.fromJson(new JsonReader(response.body().charStream()), new ResultType(type));
                        if (result.getCode() == RceErrorCode.SUCCESS.getValue()) {
                            callback.onSuccess((T) result.getResult());
                        } else {
                            callback.onFail(RceErrorCode.valueOf(result.getCode(), result.getMsg()));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    printException(url, e);
                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                } catch (IOException e) {
                    printException(url, e);
                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow as the Callback version. The difference is that a non-success code inside a
     * GsonResultInfo envelope passes the parsed result to onFail. HTTP errors, GsonBaseInfo errors
     * and parse failures pass null.
     */
    private <T> void handleResponse(String url, Call call, Response response, ResultCallback<T> resultCallback) {
        if (resultCallback != null) {
            if (!response.isSuccessful()) {
                response.close();
                resultCallback.onFail(RceErrorCode.valueOf(response.code()), null);
            } else {
                Type[] types = resultCallback.getClass().getGenericInterfaces();
                Type type = ((ParameterizedType) types[0]).getActualTypeArguments()[0];
                try {
                    if (type instanceof Class && type.equals(GsonBaseInfo.class)) {
                        GsonBaseInfo info = gson.fromJson(response.body().string(), GsonBaseInfo.class);
                        if (info.getCode() == RceErrorCode.SUCCESS.getValue()) {
                            resultCallback.onSuccess((T) info);
                        } else {
                            resultCallback.onFail(RceErrorCode.valueOf(info.getCode(), info.getMsg()), null);
                        }
                    } else {
                        GsonResultInfo result = (GsonResultInfo) gson.fromJson(new JsonReader(response.body().charStream()), new ResultType(type));
                        if (result.getCode() == RceErrorCode.SUCCESS.getValue()) {
                            resultCallback.onSuccess((T) result.getResult());
                        } else {
                            resultCallback.onFail(RceErrorCode.valueOf(result.getCode(), result.getMsg()), (T) result.getResult());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    printException(url, e);
                    resultCallback.onFail(RceErrorCode.NETWORK_ERROR, null);
                } catch (IOException e) {
                    printException(url, e);
                    resultCallback.onFail(RceErrorCode.NETWORK_ERROR, null);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Minimal ParameterizedType for GsonResultInfo<type> with no owner type. Gson reads its raw
     * type and its single argument to choose adapters for the envelope and its result.
     */
    private static class ResultType implements ParameterizedType {
        private final Type type;

        public ResultType(Type type) {
            this.type = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{type};
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

        @Override
        public Type getRawType() {
            return GsonResultInfo.class;
        }
    }

    /**
     * Renders the full stack trace into one string so it is logged as a single entry, to both
     * RceLog and Android's Log, prefixed with the url or caller name.
     */
    private void printException(String url, Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        RceLog.e(TAG, url + " exception : " + sw.toString());
        Log.e(TAG, url + " exception : " + sw.toString());
        pw.close();
    }

    /**
     * Cancels every queued and running call on the shared dispatcher, including downloads and
     * uploads from derived clients. Each cancelled call then gets onFailure, which reports
     * NETWORK_ERROR or passes the IOException to the upload callback.
     */
    public void cancelAllRequest() {
        okHttpClient.dispatcher().cancelAll();
    }
}
