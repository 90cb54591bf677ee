/*
 * Collects analytics events and posts them as JSON. getInstance must run first: it creates the
 * singleton that holds the device code, site id, server address, account and start times, and it
 * installs a crash reporter. Until then, record logs and drops every event. Each public method
 * turns its arguments into key/value pairs for record, which adds the shared fields and hands the
 * body to send. Entry and exit pairs share start times through mEntryTimes.
 */
package symeto.appdataanalysis.entity;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import symeto.appdataanalysis.util.MyLog;
import symeto.appdataanalysis.util.NSNumberUtil;

/**
 * 统计入口：每个调用记下一条事件（设备唯一码、站点 id、时间和事件数据），按顺序发往统计服务器
 * （{@code setWebsiteAppurl} 给出的地址，或系统属性 {@code analytics.server}，其后加 /event）。
 */
public class PassParameterTools {
    private static PassParameterTools sInstance;
    /**
     * A single worker keeps posts off the caller's thread and in call order, and lets the crash
     * handler wait behind earlier posts.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    private final Context mContext;
    private final String mUniqueCode;
    private String mSiteId;
    /**
     * Defaults to the system property, and setWebsiteAppurl can replace it. With neither set,
     * events are only logged.
     */
    private String mServerUrl = System.getProperty("analytics.server");
    private String mAccount;
    private long mAppStartTime;
    private long mPageShowTime;
    /**
     * Keys are "page:" or "event:" plus the name, so a page and an event with the same name keep
     * separate start times.
     */
    private final Map<String, Long> mEntryTimes = new HashMap<>();

    protected PassParameterTools(Context context) {
        // The application context is kept, so the long-lived singleton does not hold the activity
        // that created it.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mUniqueCode = new NSNumberUtil(mContext).getUniqueCode(mContext);
    }

    /**
     * Only the first call builds the instance and installs the handler; later calls, whatever
     * their context, return that same instance.
     */
    public static synchronized PassParameterTools getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PassParameterTools(context);
            // 自动发送错误信息：未捕获的异常先上报（最多等 5 秒发出），再交给原来的处理
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    record("error", "auto", "true", "message", String.valueOf(e));
                    try {
                        // Because the executor runs tasks one at a time in order, this empty task
                        // finishes only after every post queued before it, so waiting on it waits
                        // for those posts.
                        SENDER.submit(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }).get(5, TimeUnit.SECONDS);
                    } catch (Exception ignored) {
                    }
                    // With no earlier handler installed, nothing runs after the report.
                    if (previous != null) {
                        previous.uncaughtException(t, e);
                    }
                }
            });
        }
        return sInstance;
    }

    /**
     * 设置站点 id；appUrl 不为空时也作为统计服务器地址。
     */
    public static void setWebsiteAppurl(String siteId, String appUrl) {
        // Ignored before getInstance; a null appUrl keeps the current server address.
        if (sInstance == null) {
            return;
        }
        sInstance.mSiteId = siteId;
        if (appUrl != null) {
            sInstance.mServerUrl = appUrl;
        }
    }

    public static void startAppParameter() {
        if (sInstance != null) {
            sInstance.mAppStartTime = System.currentTimeMillis();
        }
        record("app_start");
    }

    public static void closeAppParameter() {
        // Duration is 0 when startAppParameter never ran.
        record("app_close", "duration", String.valueOf(sinceApp()));
    }

    public static void pageShow() {
        if (sInstance != null) {
            sInstance.mPageShowTime = System.currentTimeMillis();
        }
        record("page_show");
    }

    public static void pageLoad() {
        long loadTime = sInstance == null ? 0 : System.currentTimeMillis() - sInstance.mPageShowTime;
        record("page_load", "loadTime", String.valueOf(loadTime));
    }

    public static void entryPageParameter(String page, String title, long time) {
        if (sInstance != null) {
            // A repeated entry for the same page overwrites the earlier time, so the exit measures
            // from the latest entry.
            sInstance.mEntryTimes.put("page:" + page, time);
        }
        record("page_entry", "page", page, "title", title, "time", String.valueOf(time));
    }

    public static void exitPageParameter(String page, String title) {
        // since removes the start time, so a second exit for the same page reports 0.
        record("page_exit", "page", page, "title", title, "duration", String.valueOf(since("page:" + page)));
    }

    public static void eventAnalysisParameter(String page, String title, String eventName, String eventDesc,
                                              EventProperty property) {
        record("event", property, "page", page, "title", title, "name", eventName, "desc", eventDesc);
    }

    public static void persistEntryParameter(String page, String title, String eventName, String eventDesc,
                                             EventProperty property) {
        if (sInstance != null) {
            // Keyed by event name, so persistExitParameter with that name closes this entry.
            sInstance.mEntryTimes.put("event:" + eventName, System.currentTimeMillis());
        }
        record("persist_entry", property, "page", page, "title", title, "name", eventName, "desc", eventDesc);
    }

    public static void persistExitParameter(String page, String title, String eventName, String eventDesc) {
        record("persist_exit", "page", page, "title", title, "name", eventName, "desc", eventDesc,
                "duration", String.valueOf(since("event:" + eventName)));
    }

    public static void loginAccount(UserSet userSet, String accountType) {
        if (sInstance != null) {
            // The "userid" value is sent as the account with every later event; without that key
            // the account is a JSON null.
            sInstance.mAccount = userSet.get("userid");
        }
        record("login", userSet, "accountType", accountType);
    }

    public static void appViewgoods(String goodsId, String goodsName, String goodsCode, String goodsCate,
                                    String goodsSubcate, String goodsThreecate, String goodsBrand,
                                    String username, String referrer, String shopId) {
        record("view_goods", "goodsid", goodsId, "goodsname", goodsName, "goodscode", goodsCode,
                "goodscate", goodsCate, "goodssubcate", goodsSubcate, "goodsthreecate", goodsThreecate,
                "goodsbrand", goodsBrand, "username", username, "referrer", referrer, "shopid", shopId);
    }

    public static void appAddcartitem(String goodsId, String goodsPrice, String goodsNum, String username) {
        record("add_cart_item", "goodsid", goodsId, "goodsprice", goodsPrice, "goodsnum", goodsNum,
                "username", username);
    }

    public static void appCheckoutcart() {
        record("checkout_cart");
    }

    public static void appAddorder(String orderId, String orderTotal, String orderTax, String orderOffer,
                                   String orderNum, String username, String payMethod, String remark) {
        record("add_order", "orderid", orderId, "ordertotal", orderTotal, "ordertax", orderTax,
                "orderoffer", orderOffer, "ordernum", orderNum, "username", username, "paymethod", payMethod,
                "remark", remark);
    }

    public static void appAddorderitem(String orderId, String goodsId, String goodsPrice, String goodsOffer,
                                       String goodsNum) {
        record("add_order_item", "orderid", orderId, "goodsid", goodsId, "goodsprice", goodsPrice,
                "goodsoffer", goodsOffer, "goodsnum", goodsNum);
    }

    public static void appAddorderpay(String orderId, String payMethod) {
        record("add_order_pay", "orderid", orderId, "paymethod", payMethod);
    }

    public static void appAddordercomplate(String orderId) {
        record("order_complete", "orderid", orderId);
    }

    public static void appDelcartitem(String goodsId) {
        record("del_cart_item", "goodsid", goodsId);
    }

    public static void appEmptycart() {
        record("empty_cart");
    }

    public static void appDelorderitem(String orderId, String goodsId) {
        record("del_order_item", "orderid", orderId, "goodsid", goodsId);
    }

    public static void appDelorderpay(String orderId) {
        record("del_order_pay", "orderid", orderId);
    }

    public static void appDelorder(String orderId) {
        record("del_order", "orderid", orderId);
    }

    public static void appReportError(String error) {
        record("error", "auto", "false", "message", error);
    }

    /**
     * 触点（热力图）：按下的位置和屏幕尺寸。
     */
    public static void appPageimage(MotionEvent ev, String page, Activity activity) {
        // Only presses are recorded; moves and releases return without sending anything.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        record("touch", "page", page, "x", String.valueOf((int) ev.getX()), "y", String.valueOf((int) ev.getY()),
                "width", String.valueOf(dm.widthPixels), "height", String.valueOf(dm.heightPixels));
    }

    /**
     * 页面控件的点击、表单数据等由页面基类上报。
     */
    public static void record(String type, String... keyValues) {
        record(type, null, keyValues);
    }

    static void record(String type, Map<String, String> properties, String... keyValues) {
        final PassParameterTools tools = sInstance;
        if (tools == null) {
            MyLog.e("PassParameterTools.getInstance was not called: " + type + " dropped");
            return;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("type", type);
            event.put("uniqueCode", tools.mUniqueCode);
            // JSONObject.NULL keeps the key present with a JSON null, where a plain null would
            // leave the key out.
            event.put("siteId", tools.mSiteId == null ? JSONObject.NULL : tools.mSiteId);
            event.put("account", tools.mAccount == null ? JSONObject.NULL : tools.mAccount);
            event.put("time", System.currentTimeMillis());
            JSONObject data = new JSONObject();
            // Arguments are read as key/value pairs. A trailing odd key is ignored, so ("a", "1",
            // "b") gives {"a":"1"}, and a null value leaves its key out.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                data.put(keyValues[i], keyValues[i + 1]);
            }
            if (properties != null) {
                // Extra properties, such as EventProperty or UserSet entries, are nested under
                // "properties" rather than merged into data.
                data.put("properties", new JSONObject(properties));
            }
            event.put("data", data);
            send(tools.mServerUrl, event.toString());
        } catch (JSONException e) {
            MyLog.e(e.toString());
        }
    }

    private static void send(final String serverUrl, final String body) {
        // Without a server address, the event is logged with its whole body and not queued.
        if (serverUrl == null) {
            MyLog.e("no analytics server set: " + body);
            return;
        }
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // "/event" is appended to the configured base, so a base ending in
                    // "/analytics" posts to ".../analytics/event".
                    conn = (HttpURLConnection) new URL(serverUrl + "/event").openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    // Reading the response code makes the request go out and complete; the body is
                    // not read, and failures are only logged.
                    conn.getResponseCode();
                } catch (Exception e) {
                    MyLog.e("analytics send failed: " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static long since(String key) {
        // Removing the start time makes each entry usable once; a missing or already used entry
        // gives 0.
        Long start = sInstance == null ? null : sInstance.mEntryTimes.remove(key);
        return start == null ? 0 : System.currentTimeMillis() - start;
    }

    private static long sinceApp() {
        // Also 0 when startAppParameter never set the start time.
        return sInstance == null || sInstance.mAppStartTime == 0 ? 0 : System.currentTimeMillis() - sInstance.mAppStartTime;
    }
}
