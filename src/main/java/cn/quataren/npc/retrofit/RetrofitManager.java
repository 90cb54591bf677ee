/*
 * Holds the single Retrofit service for portal APIs and builds the OkHttp clients that both it and
 * the download manager use. Each client rewrites request hosts through redirect. The portal client
 * also adds the HeadersData headers to every request and turns any non-2xx response into an
 * ApiError, so callers see failures as errors instead of as bodies.
 */
package cn.quataren.npc.retrofit;

import android.text.TextUtils;

import cn.quataren.npc.app.AppApplication;
import cn.quataren.npc.constants.ApiURL;
import cn.quataren.npc.utils.HeadersData;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 门户接口的 Retrofit：BASE_URL + Gson + RxJava，每个请求带上 HeadersData 的请求头。
 */
public class RetrofitManager {

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile RetrofitManager sInstance;
    private final RetrofitInterface mRetrofitInterface;

    private RetrofitManager() {
        mRetrofitInterface = new Retrofit.Builder()
                .baseUrl(ApiURL.BASE_URL)
                .client(buildClient(true))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(RetrofitInterface.class);
    }

    public static RetrofitManager getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitManager.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitManager();
                }
            }
        }
        return sInstance;
    }

    public RetrofitInterface getRetrofitInterface() {
        return mRetrofitInterface;
    }

    /**
     * @param withHeaders 是否带 HeadersData 的请求头并把非 2xx 应答转成 ApiError
     */
    static OkHttpClient buildClient(final boolean withHeaders) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // redirect runs for both clients, so downloads follow the same host override.
                Request.Builder request = chain.request().newBuilder().url(redirect(chain.request().url()));
                if (withHeaders) {
                    // Headers are fetched per request, so changes to HeadersData apply to the next
                    // call; entries with null values are skipped.
                    for (Map.Entry<String, String> entry : HeadersData.getHeaders(AppApplication.getsInstance()).entrySet()) {
                        if (entry.getValue() != null) {
                            request.header(entry.getKey(), entry.getValue());
                        }
                    }
                }
                Response response = chain.proceed(request.build());
                if (withHeaders && !response.isSuccessful()) {
                    String message = response.message();
                    // Closes the body before throwing so its connection is released; the code and
                    // message come from the status line, not the body.
                    response.close();
                    // Example: a 500 with an empty reason phrase becomes ApiError(500,
                    // "请求失败(500)").
                    throw new ApiError(response.code(), TextUtils.isEmpty(message) ? "请求失败(" + response.code() + ")" : message);
                }
                return response;
            }
        });
        return builder.build();
    }

    /**
     * 设置了 npc.server 时，代码里的占位主机（*.example）改发到该服务器。
     */
    static HttpUrl redirect(HttpUrl url) {
        // Read on every request, so setting or clearing the property takes effect without
        // rebuilding the client.
        String server = System.getProperty("npc.server");
        HttpUrl target = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
        // A missing, empty or unparseable property, or a host not ending in .example, leaves the
        // URL unchanged.
        if (target == null || !url.host().endsWith(".example")) {
            return url;
        }
        // Only the scheme, host and port change. Example: a property naming an https server on
        // port 8443 sends a request for an http host ending in .example to that server over https
        // on 8443, keeping the path and query.
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }
}
