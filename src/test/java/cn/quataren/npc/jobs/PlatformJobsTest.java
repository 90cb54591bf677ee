/*
 * Exercises the duty platform under Robolectric: the script interface that the platform web page
 * calls, the notification centre with its badges, and the module screens started from it. Each
 * test logs in through mainFrom, which first clears MainActivity's static tab fragments. It then
 * reaches the platform fragment's WebView and the object registered there as renda.
 * rdlzplatformNative is called with a module id, and the screen is built from the intent that
 * starts. Checks poll through waitFor, which idles the main looper, and private badges are read by
 * reflection. mainFrom and tap are package-level so that NewsJobsTest can use them.
 */
package cn.quataren.npc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.quataren.npc.R;
import cn.quataren.npc.StandIn;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.CommonWebViewActivity;
import cn.quataren.npc.ui.activity.MainActivity;
import cn.quataren.npc.ui.activity.jianyi.JianyiActivity;
import cn.quataren.npc.ui.activity.meeting.MeetingManageActivity;
import cn.quataren.npc.ui.activity.notify.MessageNotifyActivity;
import cn.quataren.npc.ui.activity.notify.XiaoxiNotifyActivity;
import cn.quataren.npc.ui.activity.platform.ApprovalActivity;
import cn.quataren.npc.ui.activity.platform.LvzhiZongjieActivity;
import cn.quataren.npc.ui.activity.platform.LvzhiZongjieAddActivity;
import cn.quataren.npc.ui.activity.platform.LvzhihdActivity;
import cn.quataren.npc.ui.activity.platform.LvzhijiluActivity;
import cn.quataren.npc.ui.activity.platform.QingjiaActivity;
import cn.quataren.npc.ui.activity.platform.ShenyiFayanActivity;
import cn.quataren.npc.ui.activity.platform.XuexiPeixunActivity;
import cn.quataren.npc.ui.activity.post.PostListActivity;
import cn.quataren.npc.ui.activity.post.PostWaitAuditActivity;
import cn.quataren.npc.ui.activity.yian.YianActivity;
import cn.quataren.npc.ui.fragment.LvzhiPlatformFragment2;
import q.rorbin.badgeview.QBadgeView;

/** The duty platform's page bridge, the notification centre and the general modules. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {

    /**
     * Controller of the MainActivity that login built. closeMain destroys it after each test.
     */
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void server() {
        // Runs once before the class's tests.
        StandIn.start();
    }

    @After
    public void closeMain() {
        if (main != null) {
            // Destroying MainActivity releases its static tab fragments. mainFrom also clears
            // them, in case an earlier class left some.
            main.pause().stop().destroy();
        }
    }

    @Test
    public void bridgeOpensEachModuleScreenAndRefusesAnEmptyId() throws Exception {
        MainActivity home = login();
        // Row n-1 holds what id n must start: the activity class, the user_type extra (or null to
        // skip that check), and the title extra. A null title means the intent has no title extra
        // at all.
        Object[][] modules = {
                {JianyiActivity.class, 3, "我的建议"}, {YianActivity.class, 3, "我的议案"},
                {LvzhihdActivity.class, null, ""}, {LvzhijiluActivity.class, null, ""},
                {ShenyiFayanActivity.class, null, ""}, {LvzhiZongjieActivity.class, null, ""},
                {QingjiaActivity.class, null, ""}, {ApprovalActivity.class, null, ""},
                {XuexiPeixunActivity.class, null, ""}, {MeetingManageActivity.class, null, null},
                {JianyiActivity.class, 1, "建议批办"}, {JianyiActivity.class, 2, "建议办理"},
                {YianActivity.class, 5, "议案批办"}, {YianActivity.class, 5, "议案审查"},
                {YianActivity.class, 2, "议案办理"}, {JianyiActivity.class, 4, "建议初审"},
                {YianActivity.class, 4, "议案初审"}, {PostListActivity.class, null, "写稿"},
                {PostWaitAuditActivity.class, null, "审稿"}};
        // Ids run from 1 to 19, one per row. For example, id 3 must start LvzhihdActivity, and ids
        // 13 and 14 both start YianActivity with user_type 5 but with different titles.
        for (int id = 1; id <= modules.length; id++) {
            bridge(home).rdlzplatformNative(String.valueOf(id));
            // Taken before the next call, so each intent is matched against its own id.
            Intent screen = StandIn.waitForStart(home);
            Object[] expected = modules[id - 1];
            assertEquals("module " + id, ((Class<?>) expected[0]).getName(), screen.getComponent().getClassName());
            if (expected[1] != null) {
                assertEquals("module " + id, expected[1], screen.getIntExtra("user_type", -1));
            }
            assertEquals("module " + id, expected[2], screen.getStringExtra("title"));
        }
        // One id beyond the table and one empty id. The toast is the params_init_error string, and
        // no activity is left in the started queue.
        bridge(home).rdlzplatformNative("20");
        bridge(home).rdlzplatformNative("");
        assertToast(home.getString(R.string.params_init_error));
        assertEquals("an unknown or empty id opens nothing", null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void bellDotAndNotificationCentreMarkANoticeRead() throws Exception {
        MainActivity home = login();
        LvzhiPlatformFragment2 platform = platform(home);
        // QBadgeView draws a bare dot when the number is -1 and hides the badge at 0. The bell
        // starts as a dot.
        waitFor(() -> badge(platform, "qBadgeViewPushNotifyUnread") == -1);

        // The bell opens XiaoxiNotifyActivity, which is built from that intent.
        home.findViewById(R.id.fl_push_xiaoxi).performClick();
        Intent centreIntent = StandIn.waitForStart(home);
        assertEquals(XiaoxiNotifyActivity.class.getName(), centreIntent.getComponent().getClassName());
        XiaoxiNotifyActivity centre = Robolectric.buildActivity(XiaoxiNotifyActivity.class, centreIntent).setup().get();
        String notice = "第十六届人民代表大会第三次会议将于3月15日开幕。";
        waitFor(() -> notice.equals(text(centre, R.id.tv_tongzhi_msg)));
        // badges is a private array of the centre. Entry 4 is the notice entry's badge and holds a
        // dot while the notice is unread.
        assertEquals(-1, ((QBadgeView[]) field(centre, "badges"))[4].getBadgeNumber());

        // The notice entry opens MessageNotifyActivity with type 5.
        centre.findViewById(R.id.ll_tongzhi_notify).performClick();
        Intent listIntent = StandIn.waitForStart(centre);
        assertEquals(MessageNotifyActivity.class.getName(), listIntent.getComponent().getClassName());
        assertEquals(5, listIntent.getIntExtra("type", 0));
        MessageNotifyActivity list = Robolectric.buildActivity(MessageNotifyActivity.class, listIntent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() > 0 && notice.equals(text(rows.getChildAt(0), R.id.tv_notify_title)));
        assertEquals("标题：会议通知", text(rows.getChildAt(0), R.id.tv_notify_content));
        assertEquals("通知公告", text(rows.getChildAt(0), R.id.tv_notify_type));
        // The title's colour while unread, which must differ from the read colour.
        int unreadColour = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_notify_title)).getCurrentTextColor();

        // Tapping the row marks it read. Rows are fetched again on each poll, because the list may
        // rebind after the tap.
        tap(rows, 0);
        int readColour = list.getResources().getColor(R.color.color_9b9b9b);
        waitFor(() -> rows.getChildCount() > 0
                && ((TextView) rows.getChildAt(0).findViewById(R.id.tv_notify_title)).getCurrentTextColor() == readColour);
        assertTrue(unreadColour != readColour);
        // After the read, the centre's notice badge is hidden.
        waitFor(() -> ((QBadgeView[]) field(centre, "badges"))[4].getBadgeNumber() == 0);
        // Asks the API for the unread count of type 1, blocking on the first RxJava emission. The
        // bell must show a dot if any remain and be hidden if none do.
        int unread = RetrofitManager.getInstance().getRetrofitInterface().getMsgNotifyUnreadCount(1)
                .toBlocking().first().getData();
        waitFor(() -> badge(platform, "qBadgeViewPushNotifyUnread") == (unread > 0 ? -1 : 0));
    }

    @Test
    public void dutyActivitiesAndRecordsOpenTheirDetailPages() throws Exception {
        MainActivity home = login();
        // Id 3 starts LvzhihdActivity, which is built here from the bridge's intent.
        LvzhihdActivity created = Robolectric.buildActivity(LvzhihdActivity.class, module(home, 3)).setup().get();
        RecyclerView rows = created.findViewById(R.id.recyclerView);
        // One activity is expected, laid out as a single child.
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("代表联络站接待选民", text(rows.getChildAt(0), R.id.tv_title));
        assertEquals("组织单位：第一代表团", text(rows.getChildAt(0), R.id.tv_depart));
        assertEquals("活动地点：东城区代表联络站", text(rows.getChildAt(0), R.id.tv_addr));
        tap(rows, 0);
        // A row opens CommonWebViewActivity, whose link ends in the activity's detail path, titled
        // 活动详情.
        assertWebPage(created, "/job/activity/detail/2", "活动详情");

        LvzhijiluActivity records = Robolectric.buildActivity(LvzhijiluActivity.class, module(home, 4)).setup().get();
        RecyclerView mine = records.findViewById(R.id.recyclerView);
        // Id 4 lists two records in this order, and the first one opens its own detail page.
        waitFor(() -> mine.getChildCount() == 2);
        assertEquals("社区养老服务专题调研", text(mine.getChildAt(0), R.id.tv_title));
        assertEquals("代表联络站接待选民", text(mine.getChildAt(1), R.id.tv_title));
        tap(mine, 0);
        assertWebPage(records, "/job/activity/my/detail/1", "详情");
    }

    @Test
    public void summariesListOpenAndANewOneNeedsTitleAndContent() throws Exception {
        MainActivity home = login();
        ActivityController<LvzhiZongjieActivity> listController =
                Robolectric.buildActivity(LvzhiZongjieActivity.class, module(home, 6)).setup();
        LvzhiZongjieActivity summaries = listController.get();
        RecyclerView rows = summaries.findViewById(R.id.recyclerView);
        // Polls until the list has loaded and the row titled 2025年度履职总结 is the last laid-out
        // child.
        waitFor(() -> rows.getChildCount() > 0 && "2025年度履职总结".equals(text(rows.getChildAt(rows.getChildCount() - 1), R.id.tv_title)));
        // The count before adding, which must grow by exactly one once the new summary is saved.
        int before = rows.getAdapter().getItemCount();
        tap(rows, before - 1);
        assertWebPage(summaries, "/personal/summary/detail/1", "总结详情");

        summaries.findViewById(R.id.add_zj).performClick();
        Intent addIntent = StandIn.waitForStart(summaries);
        assertEquals(LvzhiZongjieAddActivity.class.getName(), addIntent.getComponent().getClassName());
        // The list is paused and stopped while the add screen runs. Restarting it below takes it
        // through its own onRestart and onResume.
        listController.pause().stop();
        LvzhiZongjieAddActivity add = Robolectric.buildActivity(LvzhiZongjieAddActivity.class, addIntent).setup().get();
        // An empty title is refused first, then content of whitespace only. assertToast resets the
        // toasts after each match, so the next check sees only the new toast.
        add.findViewById(R.id.btn_commit).performClick();
        assertToast("总结标题不能为空");
        StandIn.type(add, R.id.et_title, "2026年一季度履职小结");
        StandIn.type(add, R.id.et_content, "   ");
        add.findViewById(R.id.btn_commit).performClick();
        assertToast("总结内容不能为空");
        StandIn.type(add, R.id.et_content, "参加代表联络站接待两次。");
        add.findViewById(R.id.btn_commit).performClick();
        assertToast("保存成功");
        // A successful save finishes the add screen.
        assertTrue(add.isFinishing());

        // Once the list is back, the new summary must appear at position 0 and the count must have
        // risen by one.
        listController.restart().resume();
        waitFor(() -> rows.getAdapter().getItemCount() == before + 1 && rows.getChildCount() > 0
                && "2026年一季度履职小结".equals(text(rows.getChildAt(0), R.id.tv_title)));
    }

    @Test
    public void studyAndTrainingHasATabPerChannelListingItsMaterial() throws Exception {
        MainActivity home = login();
        XuexiPeixunActivity study = Robolectric.buildActivity(XuexiPeixunActivity.class, module(home, 9)).setup().get();
        ViewPager pager = study.findViewById(R.id.view_pager);
        // The pager has one page per channel, and two are expected.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("法律法规", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("履职知识", pager.getAdapter().getPageTitle(1).toString());
        RecyclerView[] lists = new RecyclerView[2];
        // Takes the lists of the first two fragments with views, in fragment manager order, as
        // pages 0 and 1.
        waitFor(() -> {
            int i = 0;
            for (Fragment f : study.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && i < 2) {
                    lists[i++] = f.getView().findViewById(R.id.recyclerView);
                }
            }
            return i == 2 && lists[0].getChildCount() == 1 && lists[1].getChildCount() == 1;
        });
        assertEquals("代表法解读", text(lists[0].getChildAt(0), R.id.tv_title));
        assertEquals("如何写好代表建议", text(lists[1].getChildAt(0), R.id.tv_title));
        tap(lists[0], 0);
        // An item in the first channel opens its detail page, titled 详情.
        assertWebPage(study, "/news/preview/8", "详情");
    }

    // ---- helpers

    private MainActivity login() throws Exception {
        // Each call replaces main with the controller of a new MainActivity for the deputy's
        // phone.
        main = mainFrom(StandIn.login(StandIn.DEPUTY_PHONE));
        return main.get();
    }

    /**
     * The MainActivity the login opens. Its tab fragments are cached statically until a
     * MainActivity is destroyed, so those an earlier test of this JVM left are dropped first, as
     * MainActivity.onDestroy does.
     */
    static ActivityController<MainActivity> mainFrom(Intent login) throws Exception {
        // Finds MainActivity's nested TabFragment by its binary name. Invoking with a null target
        // works because its onDestroy is static, and setAccessible allows the call whatever its
        // access.
        Method clear = Class.forName(MainActivity.class.getName() + "$TabFragment").getDeclaredMethod("onDestroy");
        clear.setAccessible(true);
        clear.invoke(null);
        return Robolectric.buildActivity(MainActivity.class, login).setup();
    }

    private static LvzhiPlatformFragment2 platform(MainActivity home) throws Exception {
        // Top-level fragments only. The last LvzhiPlatformFragment2 that has a view is returned.
        LvzhiPlatformFragment2[] platform = new LvzhiPlatformFragment2[1];
        waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof LvzhiPlatformFragment2 && f.getView() != null) {
                    platform[0] = (LvzhiPlatformFragment2) f;
                }
            }
            return platform[0] != null;
        });
        return platform[0];
    }

    /** The object the platform page's script calls as renda (the page's tile click is the host's). */
    private static LvzhiPlatformFragment2.WebJavascriptInterface bridge(MainActivity home) throws Exception {
        // The first WebView under the platform fragment is the platform page.
        WebView page = StandIn.firstOf(platform(home).getView(), WebView.class);
        // The shadow returns the object registered under renda, so tests call the same instance
        // the page's script would.
        return (LvzhiPlatformFragment2.WebJavascriptInterface) shadowOf(page).getJavascriptInterface("renda");
    }

    private static Intent module(MainActivity home, int id) throws Exception {
        // Opens a module through the bridge and returns the intent it started, so the test can
        // build that screen.
        bridge(home).rdlzplatformNative(String.valueOf(id));
        return StandIn.waitForStart(home);
    }

    private static void assertWebPage(Activity from, String path, String title) throws Exception {
        Intent page = StandIn.waitForStart(from);
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // Only the end of the link is checked, so any base URL passes. The failure message shows
        // the link.
        assertTrue(page.getStringExtra(CommonWebViewActivity.INTENT_LINK), page.getStringExtra(CommonWebViewActivity.INTENT_LINK).endsWith(path));
        assertEquals(title, page.getStringExtra(CommonWebViewActivity.TITLE));
    }

    private static int badge(Object owner, String name) throws Exception {
        // Reads a private QBadgeView field by name. -1 means a dot and 0 means hidden.
        return ((QBadgeView) field(owner, name)).getBadgeNumber();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared in the object's own class, never inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Looks the view up anywhere in the activity's window. The View overload below searches a
     * single row.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertToast(String message) throws Exception {
        // The failure message shows both the expected toast and the latest one.
        assertTrue("toast " + message + " (shown: " + StandIn.latestToast() + ")",
                StandIn.waitFor(() -> message.equals(StandIn.latestToast())));
        // Clears the toasts so that a later assertion cannot match this one again.
        ShadowToast.reset();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each poll idles the main looper for 100 ms before checking the condition.
        assertTrue(StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        }));
    }


    /** A finger's tap on the list's row at the adapter position (lists that read touches, or row clicks). */
    static void tap(RecyclerView list, int position) {
        // The row must already be laid out at that position, or findViewByPosition returns null.
        View row = list.getLayoutManager().findViewByPosition(position);
        StandIn.touch(list, row);
        // Idles the looper for a second so that the click handler, and any activity it starts, are
        // processed before the caller checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
