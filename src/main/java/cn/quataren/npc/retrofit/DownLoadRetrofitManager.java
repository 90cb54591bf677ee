/*
 * Lazily creates one Retrofit service for file downloads. It is built on the shared client without
 * the portal headers, error mapping or a JSON converter.
 */
package cn.quataren.npc.retrofit;

import cn.quataren.npc.constants.ApiURL;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 下载用的 Retrofit：只用于 @Url 绝对地址的原始下载（ResponseBody），不带转换器。
 */
public class DownLoadRetrofitManager {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DownLoadRetrofitManager sInstance;
    private final RetrofitInterface mRetrofitInterface;

    private DownLoadRetrofitManager() {
        // Retrofit needs a base URL even when calls pass absolute URLs. With no converter, only
        // raw bodies such as ResponseBody can be returned.
        mRetrofitInterface = new Retrofit.Builder()
                .baseUrl(ApiURL.BASE_URL)
                .client(RetrofitManager.buildClient(false))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(RetrofitInterface.class);
    }

    public static DownLoadRetrofitManager getInstance() {
        if (sInstance == null) {
            synchronized (DownLoadRetrofitManager.class) {
                if (sInstance == null) {
                    sInstance = new DownLoadRetrofitManager();
                }
            }
        }
        return sInstance;
    }

    public RetrofitInterface getRetrofitInterface() {
        return mRetrofitInterface;
    }
}
