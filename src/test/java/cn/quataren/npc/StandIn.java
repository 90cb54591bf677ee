package cn.quataren.npc;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.internal.DebouncingOnClickListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.quataren.npc.widget.rce.ClearWriteEditText;
import cn.quataren.npc.rce.qrcode.barcodescanner.CaptureActivity;
import cn.quataren.npc.ui.activity.MainActivity;
import cn.quataren.npc.ui.activity.SplashActivity;
import cn.quataren.npc.ui.activity.user.LoginActivity;
import cn.quataren.npc.ui.fragment.LvzhiPlatformFragment2;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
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
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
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
        // a new process: ButterKnife's click debounce starts open (a test that ended right after a
        // click leaves it shut, its re-opening task dropped with that test's looper)
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        grantPermissions();
        waitForStart(Robolectric.buildActivity(SplashActivity.class).setup().get());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.userName, phone);
        login.findViewById(R.id.btn_getCode).performClick();
        waitFor(() -> PortalApi.smsCodeFor(phone) != null);
        type(login, R.id.code, PortalApi.smsCodeFor(phone));
        login.login();
        Intent main = waitForStart(login);
        // the login's RCE sync and IM connect finish before MainActivity opens its own session
        waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);
        return main;
    }

    /** The phone's user logged in, the IM connected, on the 消息 tab once the view shows on it. */
    public static ActivityController<MainActivity> chats(String phone, int shown) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, login(phone)).setup();
        final MainActivity main = controller.get();
        Assert.assertTrue("the IM connects", waitFor(() ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_xiaoxi);
        waitFor(() -> main.findViewById(shown) != null);
        return controller;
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

    /**
     * The system's part of binding to one of the app's services: the service is created and its
     * binder is handed to whoever binds with an explicit intent for it (e.g. the file downloader's).
     */
    public static void hostService(Class<? extends android.app.Service> service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, service);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                intent.getComponent(), Robolectric.buildService(service, intent).create().get().onBind(intent));
    }

    /** The platform tab of the main screen. */
    public static LvzhiPlatformFragment2 platform(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LvzhiPlatformFragment2) {
                return (LvzhiPlatformFragment2) f;
            }
        }
        throw new AssertionError("no platform tab");
    }

    /** The web page's tap on module id: the bridge call the page makes, then the screen it opens. */
    public static Activity module(FragmentActivity main, String id) throws Exception {
        platform(main).new WebJavascriptInterface().rdlzplatformNative(id);
        return open(main);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from) throws Exception {
        Intent next = waitForStart(from);
        Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The texts the rows of a list show in the given view (after the list's answer came). */
    public static List<String> rows(final RecyclerView list, int id) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            texts.add(t == null ? null : t.getText().toString());
        }
        return texts;
    }

    /** A finger's tap on the row (lists that listen for touches as well as those that listen for clicks). */
    public static void tapRow(RecyclerView list, int position) {
        touch(list, list.findViewHolderForAdapterPosition(position).itemView);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's pull over the list's refresh layout from its middle, to its top (-1) or its bottom (1). */
    public static void pull(RecyclerView list, int direction) {
        View layout = (View) list.getParent();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x, y + direction * step * y / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, y + direction * y, 0));
    }

    /** A finger's press and release on the middle of the list's row; the caller runs the looper after it. */
    public static void touch(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the list row that holds the view: an item click in a ListView, a tap in a RecyclerView. */
    public static void tapRowOf(View view) {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView) && !(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof ListView) {
            ListView list = (ListView) row.getParent();
            int at = list.getPositionForView(row);
            list.performItemClick(row, at, list.getItemIdAtPosition(at));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        } else {
            click(row);
        }
    }

    /** The first view of the type in the tree under the view, the view itself included. */
    public static <T extends View> T firstOf(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T inner = firstOf(((ViewGroup) view).getChildAt(i), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** Every TextView in the tree under the view, in order, added to the list. */
    public static List<TextView> texts(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * The host's camera: the capture screen's surface is ready and its camera delivers a frame
     * showing the QR code (its text as UTF-8 bytes).
     */
    public static void showFrame(CaptureActivity capture, String code) throws Exception {
        SurfaceView surface = firstOf(capture.getWindow().getDecorView(), SurfaceView.class);
        for (SurfaceHolder.Callback c : Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(new String(code.getBytes("UTF-8"), "ISO-8859-1"), BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                nv21[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        Shadows.shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** A tap, and the time a person takes before the next one (the app's click debouncing is let go). */
    public static void click(View view) {
        if (!view.performClick()) {
            throw new AssertionError("nothing listens for a tap on " + view);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        View field = activity.findViewById(id);
        if (field instanceof ClearWriteEditText) {
            ((ClearWriteEditText) field).setText(text);
        } else {
            ((EditText) field).setText(text);
        }
    }

    /** A POST to the RCE server in the session (a login answers its session cookie). */
    public static String rce(String session, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("rce.server") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (session != null) {
            c.setRequestProperty("Cookie", session);
        }
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        String answer = new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
        Assert.assertTrue(answer, answer.contains("\"code\":10000"));
        return session == null ? c.getHeaderField("Set-Cookie").split(";")[0] : answer;
    }

    /** The SMS code the portal sends the phone. */
    public static String smsCode(String phone) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("npc.server") + "/login/sms?phone=" + phone).openConnection();
        c.setRequestMethod("POST");
        readAll(c.getInputStream());
        return PortalApi.smsCodeFor(phone);
    }

    /** The IM relay's inbox of the token's user, as the relay serves it. */
    public static String inbox(String token) throws Exception {
        URL url = new URL(System.getProperty("im.server") + "/poll?after=0&wait=0&token=" + token);
        try (InputStream in = url.openStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    /** All the bytes the stream holds. */
    public static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
