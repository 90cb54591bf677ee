/*
 * Runs the IM login against a loopback JDK HttpServer whose single handler answers by request
 * path. Login returns a token and staff u1. The companies diff fails with code 10001 while
 * companiesFail is set. The staffs diff returns staff u2, and every other path gets empty data
 * stamped 5. The test registers an observer that records the first login outcome, logs in
 * expecting NOT_PERMITTED, clears the flag, logs in again expecting success, then reads u2 back
 * through UserTask; every wait polls by sleeping and idling the Robolectric main looper so
 * callbacks posted there run.
 */
package cn.rongcloud.rce.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.rongcloud.rce.lib.config.EABConfig;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * IM login (AuthTask.login): on a fresh local database every counted sync must succeed before the
 * login is reported; the synced staff are then read from the local database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginSyncTest {

    /**
     * Staff JSON template whose two %s slots take the id and the name; the other fields are empty
     * strings or the fixed ids d1 and c1.
     */
    private static final String STAFF = "{\"id\":\"%s\",\"name\":\"%s\",\"mobile\":\"\",\"tel\":\"\",\"email\":\"\",\"alias\":\"\","
            + "\"portrait_url\":\"\",\"portrait_big_url\":\"\",\"depart_id\":\"d1\",\"company_id\":\"c1\",\"duty\":\"\","
            + "\"supervisor_id\":\"\",\"supervisor_name\":\"\",\"extra\":\"\",\"extra3\":\"\"}";

    /**
     * volatile because the server's handler thread reads it while the test thread clears it
     * between the two logins.
     */
    private volatile boolean companiesFail = true;
    /**
     * Filled through compareAndSet(null, ...), so only the first outcome of a login is kept until
     * the test resets it.
     */
    private final AtomicReference<String> result = new AtomicReference<>();

    @Test
    public void loginWaitsForEverySyncAndFailsWhenOneFails() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 asks for the system default queue
        // length.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body;
            if (path.equals("/user/login")) {
                body = envelope("{\"token\":\"t\",\"user_type\":0,\"staff_info\":" + String.format(STAFF, "u1", "张三") + "}");
            } else if (path.startsWith("/companies/diff")) {
                // The failing body has no result field and carries code 10001; the first login
                // expects this to surface as NOT_PERMITTED.
                body = companiesFail ? "{\"code\":10001,\"msg\":\"not permitted\"}" : envelope("{\"data\":[],\"timestamp\":5}");
            } else if (path.startsWith("/staffs/diff")) {
                body = envelope("{\"data\":[" + String.format(STAFF, "u2", "李四") + "],\"timestamp\":5}");
            } else if (path.startsWith("/apps")) {
                body = envelope("{\"data\":[],\"update_dt\":5}");
            } else {
                // Catch-all reply that carries both a version and a timestamp field.
                body = envelope("{\"data\":[],\"version\":5,\"timestamp\":5}");
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Points the library at the server's real bound port before any task is created.
            TaskManager.init(app, new EABConfig.Builder().setAppServer("http://127.0.0.1:" + server.getAddress().getPort()).build());
            TaskManager.getInstance().initTasks();
            AuthTask.getInstance().addLoginStateObserver(new AuthTask.LoginStateObserver() {
                public void onLoginSuccess() {
                    result.compareAndSet(null, "success");
                }

                public void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo) {
                    result.compareAndSet(null, errorCode.name());
                }

                public void onConnectSuccess() {
                }

                public void onReLogin(ITask.ReLoginType type) {
                }

                public void onInactive() {
                }
            });

            assertEquals("NOT_PERMITTED", login());

            companiesFail = false;
            // Cleared so the compareAndSet in the observer can record the second login's outcome.
            result.set(null);
            assertEquals("success", login());

            final AtomicReference<StaffInfo> staff = new AtomicReference<>();
            UserTask.getInstance().getStaffInfo("u2", new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    staff.set(staffInfo);
                }
            });
            // Waits at most 50 × 100 ms = 5 s for the staff callback.
            for (int i = 0; i < 50 && staff.get() == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("李四", staff.get().getName());
        } finally {
            server.stop(0);
        }
    }

    private String login() throws InterruptedException {
        AuthTask.getInstance().login("13800000000", "1234", LoginStatus.LOGIN_STATUS.online);
        // Polls at most 100 × 100 ms = 10 s; if no callback arrives, it returns null and the
        // caller's assertEquals fails.
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    /**
     * Wraps a result in the success envelope with code 10000.
     */
    private static String envelope(String result) {
        return "{\"code\":10000,\"msg\":\"ok\",\"result\":" + result + "}";
    }
}
