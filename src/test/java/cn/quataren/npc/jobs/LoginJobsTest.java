/*
 * Drives the login lifecycle end to end through Robolectric, against servers whose base URLs come
 * from the rce.server, im.server and npc.server system properties. Each test builds its main
 * screen through main(), which keeps the controller in mMain so that closeMain can end it.
 * Server-side state is changed directly through http(): the same user logs in from elsewhere, the
 * IM account is blocked, or portalCode checks whether a portal token still works. prompt(),
 * promptLeadsToLogin() and latestAlert() read the most recent dialog recorded by ShadowDialog, so
 * they see only the dialog shown last.
 */
package cn.quataren.npc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.quataren.npc.R;
import cn.quataren.npc.StandIn;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.contact.MyGroupActivity;
import cn.quataren.npc.ui.activity.MainActivity;
import cn.quataren.npc.ui.activity.NewsZixunActivity;
import cn.quataren.npc.ui.activity.SettingActivity;
import cn.quataren.npc.ui.activity.SplashActivity;
import cn.quataren.npc.ui.activity.user.LoginActivity;
import cn.quataren.npc.utils.UserManager;
import cn.rongcloud.rce.lib.CacheTask;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import stubs.server.PortalApi;

/** The IM session restored and reconnected, the forced re-login, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** The main screen of the test: MainActivity keeps its tabs' fragments in statics until it is destroyed. */
    private ActivityController<MainActivity> mMain;

    @BeforeClass
    public static void server() {
        // Runs once before any test in the class, so all tests share what it starts.
        StandIn.start();
    }

    @After
    public void closeMain() {
        // Ending the main screen after every test also releases the tab fragments that
        // MainActivity keeps in statics.
        mMain.pause().stop().destroy();
    }

    private MainActivity main(Intent intent) {
        // Calling this again replaces mMain, and closeMain can then no longer reach the earlier
        // controller, so a previous main screen has to be ended first.
        mMain = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return mMain.get();
    }

    /** The next start connects the IM from the cache; a tap on the group row reconnects it. */
    @Test
    public void nextStartRestoresTheImSessionAndATapReconnects() throws Exception {
        // Kept in a local rather than mMain because it is destroyed by hand before the restart.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class,
                StandIn.login(StandIn.DEPUTY_PHONE)).setup();
        assertTrue("the IM connects after the login", StandIn.waitFor(() -> status() == ConnectionStatus.CONNECTED));
        String userId = RongIMClient.getInstance().getCurrentUserId();
        // A cached RCE token after the login is what lets the next start connect without logging
        // in.
        assertNotNull(CacheTask.getInstance().getToken());

        // the app closes and its IM connection with it; the launcher starts it again
        first.pause().stop().destroy();
        // Logging out of the IM after destroying the screen drops the connection while leaving the
        // cached token in place.
        RongIM.getInstance().logout();
        // SplashActivity is built only to see where it leads; the intent it starts is then used to
        // build the real main screen.
        Intent next = StandIn.waitForStart(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        final MainActivity main = main(next);
        assertTrue("the cached session connects without a login", StandIn.waitFor(() -> status() == ConnectionStatus.CONNECTED));
        // The same user id shows the connection came from the cached session and not from a new
        // login.
        assertEquals(userId, RongIMClient.getInstance().getCurrentUserId());

        // 消息: while the IM is down a tap only reconnects, the next one opens my groups
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_xiaoxi);
        // The 消息 tab's views appear asynchronously, so the group row is awaited before it is used.
        StandIn.waitFor(() -> main.findViewById(R.id.ll_group_chat) != null);
        RongIM.getInstance().logout();
        // Cleared so the null check after the first tap sees only activities started by that tap.
        Shadows.shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.ll_group_chat).performClick();
        assertTrue(StandIn.waitFor(() -> status() == ConnectionStatus.CONNECTED));
        assertNull("no screen opens on the reconnecting tap", Shadows.shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.ll_group_chat).performClick();
        assertEquals(MyGroupActivity.class.getName(), StandIn.waitForStart(main).getComponent().getClassName());
    }

    /** The same deputy logs in on another device; the prompt leads to a fresh login screen. */
    @Test
    public void kickedOffByAnotherDeviceTheUserLogsInAgain() throws Exception {
        final MainActivity main = main(StandIn.login(StandIn.DEPUTY_PHONE));
        assertTrue(StandIn.waitFor(() -> status() == ConnectionStatus.CONNECTED));

        // Logs the same number in from elsewhere: the JSON carries username, the SMS code from
        // PortalApi as the password, and status online.
        JsonObject other = new JsonObject();
        other.addProperty("username", StandIn.DEPUTY_PHONE);
        other.addProperty("password", PortalApi.smsCodeFor(StandIn.DEPUTY_PHONE));
        other.addProperty("status", "online");
        JsonObject answer = http("POST", System.getProperty("rce.server") + "/user/login", null, other.toString());
        String token = answer.getAsJsonObject("result").get("token").getAsString();
        // Connecting the IM with the other login's token, and getting code 200, is what takes the
        // session away from this device.
        assertEquals(200, http("GET", System.getProperty("im.server") + "/connect?token=" + token, null, null).get("code").getAsInt());

        // Texts come back in view order with the button last: the message, the relogin text, then
        // the single button.
        assertEquals("the prompt, its only button", Arrays.asList(main.getString(R.string.rce_login_on_other_device),
                main.getString(R.string.rce_relogin), "确定"), prompt());
        ActivityController<LoginActivity> relogin = Robolectric.buildActivity(LoginActivity.class, promptLeadsToLogin(main)).setup();
        LoginActivity login = relogin.get();
        // Checked once the login screen exists: the old session's cached token must be cleared by
        // then.
        assertNull("the old session's cache is gone", CacheTask.getInstance().getToken());

        // this device asks for a code, logs in again and takes the IM back
        mMain.destroy();
        StandIn.type(login, R.id.userName, "13900000099");
        login.findViewById(R.id.btn_getCode).performClick();
        assertTrue("an unregistered number is refused and gets the button back", StandIn.waitFor(() ->
                "该手机号未注册".equals(StandIn.latestToast()) && login.findViewById(R.id.btn_getCode).isEnabled()));
        StandIn.type(login, R.id.userName, StandIn.DEPUTY_PHONE);
        login.findViewById(R.id.btn_getCode).performClick();
        // A disabled button together with the success toast means the code was sent and the
        // countdown is running.
        assertTrue(StandIn.waitFor(() -> !login.findViewById(R.id.btn_getCode).isEnabled()
                && login.getString(R.string.get_code_success).equals(StandIn.latestToast())));
        StandIn.type(login, R.id.code, PortalApi.smsCodeFor(StandIn.DEPUTY_PHONE));
        // login() is called directly rather than through a button.
        login.login();
        main(StandIn.waitForStart(login));
        assertTrue(StandIn.waitFor(() -> status() == ConnectionStatus.CONNECTED));

        // the finished login screen goes while its 60 s countdown still runs: its next ticks crash nothing
        final Throwable[] crash = new Throwable[1];
        // Exceptions thrown on this thread are captured into crash while the destroyed screen's
        // timer may still fire.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        relogin.pause().stop().destroy();
        // Real time passes so the countdown's pending ticks come due, then idle() runs whatever is
        // queued on the main looper.
        Thread.sleep(2000);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The handler is removed again so that later tests are not affected.
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertNull("no crash after the login screen is gone", crash[0]);
    }

    /** The IM server blocks the account; the prompt names it and leads to the login. */
    @Test
    public void aBlockedAccountIsSentBackToTheLogin() throws Exception {
        final MainActivity main = main(StandIn.login(StandIn.DEPUTY_PHONE));
        assertTrue(StandIn.waitFor(() -> status() == ConnectionStatus.CONNECTED));
        // The block URL is built from the connected user's id; the finally below lifts the block
        // so the account can connect in later tests.
        String block = System.getProperty("im.server") + "/block?userId=" + RongIMClient.getInstance().getCurrentUserId();
        try {
            http("POST", block + "&blocked=true", null, "");
            // A blocked account's prompt has just its message and one button.
            assertEquals(Arrays.asList(main.getString(R.string.rce_account_forbidden), "确定"), prompt());
            promptLeadsToLogin(main);
        } finally {
            http("POST", block + "&blocked=false", null, "");
        }
    }

    /** 我的 asks first and stays on cancel; 设置 logs out on the server and back to the login. */
    @Test
    public void logoutAsksThenEndsTheServerSession() throws Exception {
        final MainActivity main = main(StandIn.login(StandIn.DEPUTY_PHONE));
        // The token is read before logging out, because portalCode later tests whether this same
        // token still works.
        String token = UserManager.getToken();
        assertEquals(1, portalCode(token));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_persion);
        StandIn.waitFor(() -> main.findViewById(R.id.tv_login_out) != null);

        main.findViewById(R.id.tv_login_out).performClick();
        AlertDialog ask = latestAlert();
        assertEquals("确认退出登录", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button is the cancel of the 确认退出登录 question.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.waitFor(() -> !ask.isShowing());
        assertTrue("cancel keeps the login", UserManager.isLogin());
        // After the cancel, the server session still answers with 1.
        assertEquals(1, portalCode(token));

        main.findViewById(R.id.tv_setting).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, StandIn.waitForStart(main)).setup().get();
        Thread.sleep(800);
        setting.findViewById(R.id.tv_login_out).performClick();
        // The positive button of the 设置 screen's alert confirms the logout.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        // The login screen is looked for among activities started through the application, polled
        // until one appears, and held in a one-element array so the lambda can store it.
        assertTrue(StandIn.waitFor(() -> (next[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(UserManager.isLogin());
        // Code 0 for the same token shows the server ended its session.
        assertEquals("the server ended the session", 0, portalCode(token));
        assertTrue("the RCE login is cleared once its logout is answered",
                StandIn.waitFor(() -> CacheTask.getInstance().getToken() == null));

        Intent start = StandIn.waitForStart(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // With no login left, the splash leads to NewsZixunActivity.
        assertEquals("the next start is a guest's", NewsZixunActivity.class.getName(), start.getComponent().getClassName());
    }

    private static ConnectionStatus status() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    /** Waits for the app's prompt dialog and returns its visible texts, buttons last. */
    private static List<String> prompt() throws Exception {
        assertTrue("the prompt shows", StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        // The prompt must not be cancelable, so the only way out is its button.
        assertFalse("it can't be cancelled", Shadows.shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        List<String> shown = new ArrayList<>();
        // StandIn.texts gathers the dialog's TextViews; only the shown ones are kept, in view
        // order.
        for (TextView text : StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<TextView>())) {
            if (text.isShown()) {
                shown.add(text.getText().toString());
            }
        }
        return shown;
    }

    /** Taps the prompt's 确定: a fresh login screen with RE_LOGIN replaces the main screen. */
    private static Intent promptLeadsToLogin(MainActivity main) throws Exception {
        List<TextView> texts = StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<TextView>());
        // The last TextView in view order is the prompt's 确定 button, the same one that prompt()
        // lists last.
        texts.get(texts.size() - 1).performClick();
        Intent relogin = StandIn.waitForStart(main);
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertTrue(relogin.getBooleanExtra(Const.RE_LOGIN, false));
        // The main screen must be finishing, so the login screen replaces it rather than stacking
        // on top.
        assertTrue(main.isFinishing());
        return relogin;
    }

    private static AlertDialog latestAlert() throws Exception {
        // Polls until the most recent dialog is an AlertDialog that is showing; earlier dialogs
        // are not considered.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The portal's code for a call made with the token: 1 while its session lasts. */
    private static int portalCode(String token) throws Exception {
        // POSTs an empty body to /getnotify/getcount with the token header and returns the JSON
        // code: 1 while the session lasts, 0 after the server logout.
        return http("POST", System.getProperty("npc.server") + "/getnotify/getcount", token, "").get("code").getAsInt();
    }

    private static JsonObject http(String method, String url, String token, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("token", token);
            // The form content type is set only for token calls, which are the portal calls.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }
        if (body != null) {
            // setDoOutput is needed before getOutputStream; an empty body still sends a request
            // body, while a null body sends none.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Codes of 400 and above are read from the error stream, so error answers are still
        // parsed; either way the body must be a JSON object.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new JsonParser().parse(new String(StandIn.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
