/*
 * Starts a loopback JDK HttpServer with two fixed JSON replies and posts to both through
 * HttpClientHelper, checking how the response envelope is split. /user/login answers code 10000
 * with a LoginInfo result, and /user/logout answers code 10101 with no result. setUp builds the
 * server and a helper bound to its port with an RceInterceptor before the test, and tearDown stops
 * the server. Both callbacks count down one shared latch, so the test waits for both replies
 * before it asserts.
 */
package cn.rongcloud.rce.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.RceInterceptor;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.UserType;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The RCE envelope {code, msg, result}: code 10000 hands result to onSuccess, any other code goes
 * to onFail as that error, over a real (loopback, plain http) OkHttp call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientHelperTest {

    private HttpServer server;
    private HttpClientHelper helper;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/user/login", exchange -> reply(exchange, "{\"code\":10000,\"msg\":\"ok\",\"result\":"
                + "{\"token\":\"im-token\",\"user_type\":1,\"pwd_security\":1,\"staff_info\":{\"id\":\"u1\",\"name\":\"张三\"}}}"));
        // This path serves only an error envelope; the test uses it to reach onFail, not to log
        // out.
        server.createContext("/user/logout", exchange -> reply(exchange, "{\"code\":10101,\"msg\":\"bad password\"}"));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        helper = new HttpClientHelper(RuntimeEnvironment.getApplication(), base, new RceInterceptor());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Sends the exact byte length as the content length, and closing the body stream completes the
     * exchange.
     */
    private static void reply(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void successCodeHandsOverTheResultAndOtherCodesFail() throws Exception {
        final AtomicReference<LoginInfo> login = new AtomicReference<>();
        final AtomicReference<RceErrorCode> error = new AtomicReference<>();
        // Set to 2, one count per post whichever callback fires, so a reply routed to the wrong
        // branch still releases the wait and the later asserts catch it.
        final CountDownLatch done = new CountDownLatch(2);
        helper.post("/user/login", new HttpClientHelper.Callback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                login.set(loginInfo);
                done.countDown();
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                done.countDown();
            }
        });
        helper.post("/user/logout", new HttpClientHelper.Callback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                done.countDown();
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                error.set(errorCode);
                done.countDown();
            }
        });
        // await returns false if both replies have not come back within 10 s.
        assertEquals(true, done.await(10, TimeUnit.SECONDS));

        assertEquals("im-token", login.get().getToken());
        // The JSON user_type 1 maps to UserType.VISITOR.
        assertEquals(UserType.VISITOR, login.get().getUserType());
        assertEquals("u1", login.get().getStaffInfo().getUserId());
        assertEquals("张三", login.get().getStaffInfo().getName());
        // Code 10101 maps to USER_USERNAME_PASSWORD_NOT_MATCH.
        assertEquals(RceErrorCode.USER_USERNAME_PASSWORD_NOT_MATCH, error.get());
        // The login JSON has no status field, so getLoginStatus stays null.
        assertNull(login.get().getLoginStatus());
    }
}
