/*
 * Drives the app under Robolectric against servers that StandIn.start brings up once for the
 * class, and checks what reaches those servers or the screen. The events helper reads the
 * analytics server's recorded events, count tallies a marker in them and badge reads the stored
 * unread total. The first test follows a tapped push while logged out and then logged in, counts
 * the app_start and app_close events around the main screen, and traces the badge as messages
 * arrive. The second opens a detail page, downloads its attachment into the preview and calls the
 * phone number it links to. A main screen a test opens stays in mMain, which the teardown closes.
 */
package cn.quataren.npc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import com.liulishuo.filedownloader.services.FileDownloadService;

import cn.quataren.npc.R;
import cn.quataren.npc.StandIn;
import cn.quataren.npc.rce.badge.BadgeHandler;
import cn.quataren.npc.ui.activity.CommonWebViewActivity;
import cn.quataren.npc.ui.activity.MainActivity;
import cn.quataren.npc.ui.activity.NewsZixunActivity;
import cn.quataren.npc.ui.activity.PreviewDocumentActivity;
import cn.quataren.npc.ui.activity.notify.MessageNotifyActivity;
import cn.quataren.npc.ui.activity.user.LoginActivity;
import io.rong.imlib.RongIMClient;
import io.rong.push.notification.PushNotificationMessage;
import stubs.server.ImRelay;

/** Analytics on start and close, the icon badge, push notifications, a detail page's file and number. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {

    /**
     * Kept in a field so closeMain can close a main screen that a failing test leaves open; the
     * first test sets it back to null after closing it itself.
     */
    private ActivityController<MainActivity> mMain;

    @BeforeClass
    public static void server() {
        // Runs once, before either test, because both tests log in and load pages from these
        // servers.
        StandIn.start();
    }

    @After
    public void closeMain() {
        // Null when no main screen was opened or the test already destroyed it, so the teardown
        // never destroys the same screen twice.
        if (mMain != null) {
            mMain.pause().stop().destroy();
        }
    }

    /**
     * The base address comes from the analytics.server system property, and the type becomes a
     * query parameter. With "\\A" as the delimiter the Scanner returns the whole body as one
     * token, and an empty body gives "".
     */
    private static String events(String type) throws Exception {
        InputStream in = new URL(System.getProperty("analytics.server") + "/events?type=" + type).openStream();
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    private static int count(String events, String of) {
        // The limit of -1 keeps trailing empty pieces, so n matches always give n + 1 pieces; for
        // example, two "type" markers split a body into 3 pieces, giving 2.
        return events.split(of, -1).length - 1;
    }

    private static int badge() {
        // Returns -1 while the key has never been written, so a missing badge is not mistaken for
        // zero unread.
        return RuntimeEnvironment.getApplication().getSharedPreferences(BadgeHandler.TOTAL_UNREAD_COUNT,
                Context.MODE_PRIVATE).getInt(BadgeHandler.UNREAD_COUNT, -1);
    }

    /** The main screen records start and close, the badge follows unread, a push opens its list. */
    @Test
    public void startAndCloseRecordedBadgeFollowsUnreadAndAPushOpensItsList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // logged out (a fresh install: no earlier test's login), a tapped push leads to the login screen
        com.blankj.utilcode.util.SPUtils.getInstance().clear();
        Robolectric.buildActivity(NewsZixunActivity.class).setup();
        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"pType\":\"5\"}"));
        assertEquals(LoginActivity.class.getName(), started(app).getComponent().getClassName());

        // The server keeps events from earlier runs, so the test takes a baseline here and then
        // expects exactly one more.
        int started = count(events("app_start"), "\"type\"");
        mMain = Robolectric.buildActivity(MainActivity.class, StandIn.login(StandIn.DEPUTY_PHONE)).setup();
        assertTrue("app_start recorded", StandIn.waitFor(() -> count(events("app_start"), "\"type\"") == started + 1));

        // The message is published only after the client reports CONNECTED.
        assertTrue(StandIn.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED));
        ImRelay.publish("2", 1, "1", "RC:TxtMsg", "{\"content\":\"请查收议程\"}", false);
        // The badge goes from unset to 1 for the one published text message.
        assertTrue("the badge shows the unread message", StandIn.waitFor(() -> badge() == 1));
        // setPackage keeps the broadcast inside the app; the empty PushNotificationMessage is
        // enough to make the badge count one more, from 1 to 2.
        Intent arrived = new Intent("io.rong.push.intent.MESSAGE_ARRIVED").setPackage(app.getPackageName())
                .putExtra("message", new PushNotificationMessage());
        app.sendBroadcast(arrived);
        assertTrue("a push adds one", StandIn.waitFor(() -> badge() == 2));

        // The same push that led to the login screen while logged out now opens the notification
        // list.
        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"pType\":\"5\"}"));
        Intent listIntent = started(app);
        assertEquals(MessageNotifyActivity.class.getName(), listIntent.getComponent().getClassName());
        // The type extra carries the pType of 5 from the push's JSON extras.
        assertEquals(5, listIntent.getIntExtra("type", 0));
        MessageNotifyActivity list = Robolectric.buildActivity(MessageNotifyActivity.class, listIntent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(StandIn.waitFor(() -> rows.getChildCount() > 0 && "第十六届人民代表大会第三次会议将于3月15日开幕。".equals(
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_notify_title)).getText().toString())));

        // The screen is closed here, before the teardown, because closing it is what records
        // app_close; the null makes closeMain skip it.
        mMain.pause().stop().destroy();
        mMain = null;
        assertTrue("app_close recorded", StandIn.waitFor(() -> events("app_close").contains("duration")));
    }

    /** The screen the app's own context starts next (a receiver's start). */
    private static Intent started(Application app) throws Exception {
        // A one-element array lets the polling lambda hand its result out. The result stays null
        // if StandIn.waitFor gives up first.
        Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Intent push(String action, String extras) {
        // The category is the app's package name, and the extras JSON goes under the key the
        // receiver reads.
        return new Intent(action).addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extras);
    }

    /** A detail page's attachment downloads into the preview; its phone number is called. */
    @Test
    public void detailPageOpensItsAttachmentAndCallsItsNumber() throws Exception {
        mMain = Robolectric.buildActivity(MainActivity.class, StandIn.login(StandIn.DEPUTY_PHONE)).setup();
        // Hosts the download service class through StandIn so the attachment download has a
        // service to run in.
        StandIn.hostService(FileDownloadService.SeparateProcessService.class);
        String base = System.getProperty("npc.server");
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent(mMain.get(), CommonWebViewActivity.class).putExtra(CommonWebViewActivity.INTENT_LINK, base + "/news/preview/1")).setup().get();
        WebView web = page.detailWebView.mWvContent;

        // Calls the page's download listener as the WebView would, with a text/plain attachment
        // whose name is a percent-encoded query parameter.
        shadowOf(web).getDownloadListener().onDownloadStart(base + "/files/1.txt?name=%E5%A4%A7%E4%BC%9A%E8%AE%AE%E7%A8%8B.txt",
                "", "", "text/plain", 0);
        Intent preview = StandIn.waitForStart(page);
        assertEquals(PreviewDocumentActivity.class.getName(), preview.getComponent().getClassName());
        // The preview's INTENT_LINK holds the path of the downloaded local file, which is read
        // back as UTF-8 to compare its first words.
        String text = new String(java.nio.file.Files.readAllBytes(new java.io.File(
                preview.getStringExtra(PreviewDocumentActivity.INTENT_LINK)).toPath()), "UTF-8");
        assertTrue(text.startsWith("第十六届人民代表大会第三次会议议程"));

        // True means the page's client handled the tel: link itself instead of loading it, and it
        // shows the call dialog.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:13800000002"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView number = dialog.findViewById(R.id.tv_phone_num);
        assertEquals("呼叫  13800000002", number.getText().toString());
        ((android.view.View) number.getParent()).performClick();
        // Tapping the number's parent row starts an ACTION_CALL intent with the same tel: URI.
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
        // The dialog closes once the call starts.
        assertTrue(!dialog.isShowing());
    }
}
