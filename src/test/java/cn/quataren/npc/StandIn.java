package cn.quataren.npc;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.quataren.npc.widget.rce.ClearWriteEditText;
import cn.quataren.npc.ui.activity.SplashActivity;
import cn.quataren.npc.ui.activity.user.LoginActivity;
import stubs.server.PortalApi;
import stubs.server.StandInServer;

/**
 * Test helper: one stand-in server per JVM, the app's settings pointed at it, and a way to wait
 * for the app's background answers on the main looper.
 */
public final class StandIn {
    private static StandInServer server;

    private StandIn() {
    }

    public static synchronized void start() {
        if (Boolean.getBoolean("test.log")) {
            ShadowLog.stream = System.out;
        }
        if (server == null) {
            server = StandInServer.start(0);
            String base = "http://127.0.0.1:" + server.port();
            System.setProperty("npc.server", base);
            System.setProperty("rce.server", base + "/rce");
            System.setProperty("im.server", base + "/im");
            System.setProperty("analytics.server", base + "/analytics");
        }
    }

    public static void grantPermissions() {
        ShadowApplication app = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Runs the main looper until the condition holds (or ten seconds pass). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** A deputy of the stand-in server's seed. */
    public static final String DEPUTY_PHONE = "13800000001";

    /** Runs the main looper until the activity starts another one, and returns its intent. */
    public static Intent waitForStart(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            next[0] = Shadows.shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        if (next[0] == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity (toast: " + latestToast() + ")");
        }
        return next[0];
    }

    /**
     * Logs the phone's user in the way a person does from the launcher: the splash screen, the
     * login screen, an SMS code from the stand-in server, 登录. Returns the intent of the
     * MainActivity it opens.
     */
    public static Intent login(String phone) throws Exception {
        grantPermissions();
        waitForStart(Robolectric.buildActivity(SplashActivity.class).setup().get());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.userName, phone);
        login.findViewById(R.id.btn_getCode).performClick();
        waitFor(() -> PortalApi.smsCodeFor(phone) != null);
        type(login, R.id.code, PortalApi.smsCodeFor(phone));
        login.login();
        return waitForStart(login);
    }

    /** The text of the latest toast, whether plain or the app's own toast view. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView message = toast.getView().findViewById(R.id.message);
            return message == null ? null : message.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity activity, int id, String text) {
        View field = activity.findViewById(id);
        if (field instanceof ClearWriteEditText) {
            ((ClearWriteEditText) field).setText(text);
        } else {
            ((EditText) field).setText(text);
        }
    }
}
