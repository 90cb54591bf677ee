/*
 * Walks two motions through every step of their review, one test method per stretch, as a
 * different user each time. The steps are shared across methods through the server's state, so the
 * methods run in name order and each depends on the ones before it. The motions helper logs a
 * phone in and opens its motion list through the platform WebView's bridge. The bridge helper
 * calls that JavaScript interface with a step's code, said checks the resulting toast, and open
 * and back stand in for the system's start-for-result round trip. The row and shows helpers find a
 * list's row by its text after forcing a layout, and LISTS tracks every open motion list so the
 * next login can close them all.
 */
package cn.quataren.npc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.quataren.npc.R;
import cn.quataren.npc.StandIn;
import cn.quataren.npc.ui.activity.CommonWebViewActivity;
import cn.quataren.npc.ui.activity.MainActivity;
import cn.quataren.npc.ui.activity.jianyi.FujianDocActivity2;
import cn.quataren.npc.ui.activity.jianyi.JianyiFujianAddActivity;
import cn.quataren.npc.ui.activity.jianyi.JianyiLeibieChoiceActivity;
import cn.quataren.npc.ui.activity.jianyi.PiBanUserChoiceActivity;
import cn.quataren.npc.ui.activity.select.GroupsActivity;
import cn.quataren.npc.ui.activity.select.UnitsActivity;
import cn.quataren.npc.ui.activity.yian.YianActivity;
import cn.quataren.npc.ui.activity.yian.YianAddActivity;
import cn.quataren.npc.ui.activity.yian.YianChengbanReplyActivity;
import cn.quataren.npc.ui.activity.yian.YianDaibiaoEvaluateActivity;
import cn.quataren.npc.ui.activity.yian.YianDetailActivity;
import cn.quataren.npc.ui.activity.yian.YianFilterActivity;
import cn.quataren.npc.ui.activity.yian.YianPibanActivity;
import cn.quataren.npc.widget.CommonTopBar;
import cn.quataren.npc.widget.DetailWebView2;

/**
 * Motions (议案), from the deputy's form through the delegation, the seconders, the
 * batch-assign group, the review committee, the presidium, the handling unit and the standing
 * committee back to the deputy's evaluation. The stand-in server keeps its state across the
 * methods, which run in name order and follow the two motions the first one submits.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MotionJobsTest {
    /**
     * Each title is the text that row looks for to find a motion in every user's list, so it must
     * match what a_ submits.
     */
    private static final String MOTION_A = "关于制定城市绿化条例的议案";
    private static final String MOTION_B = "关于修订物业管理条例的议案";
    /** The seconders: every other deputy of the seed. */
    private static final String[] SECONDERS = {"13800000002", "13800000003", "13800000004", "13800000005",
            "13800000006", "13800000007", "13800000008", "13800000009", "13800000010", "13800000019"};

    /**
     * Holds every motion list open has built and not yet closed; motions empties it before each
     * login.
     */
    private static final List<ActivityController<?>> LISTS = new ArrayList<>();

    @BeforeClass
    public static void server() {
        // Runs once, and the server's state lives on across all five methods.
        StandIn.start();
    }

    @Test
    public void a_deputySubmitsMotionsAndOpensOne() throws Exception {
        // Module codes such as "2" are passed to the bridge exactly as given.
        YianActivity list = motions(StandIn.DEPUTY_PHONE, "2");
        // Only the first submission walks through each refusal; the second goes straight through.
        submit(list, MOTION_A, true);
        submit(list, MOTION_B, false);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue("the list shows the new motions", StandIn.waitFor(() -> row(rows, MOTION_A) != null && row(rows, MOTION_B) != null));
        assertEquals("代表团确认中", text(row(rows, MOTION_A), R.id.tv_status));
        assertEquals("领衔代表 王建国", text(row(rows, MOTION_A), R.id.tv_leadName));

        YianDetailActivity detail = detail(list, MOTION_A);
        // Reads the motion's id from the intent the list's row started; it is 0 if the extra is
        // absent.
        int id = detail.getIntent().getIntExtra("yian_id", 0);
        // The detail page's URL has to end with this motion's id, which ties the page to the row
        // that was tapped.
        assertTrue(Shadows.shadowOf(page(detail.detailWebView.mWvContent)).getLastLoadedUrl().endsWith("/motion/detail/" + id));
        ((CommonTopBar) detail.findViewById(R.id.commonTop)).mOperate.performClick();
        // The top bar's operate button opens the progress page for the same id.
        Intent progress = StandIn.waitForStart(detail);
        assertEquals(CommonWebViewActivity.class.getName(), progress.getComponent().getClassName());
        assertTrue(progress.getStringExtra(CommonWebViewActivity.INTENT_LINK).endsWith("/motion/progress/detail/" + id));

        // the owner is no seconder, and the motion still waits for its delegation: the server says so
        bridge(detail.detailWebView.mWvContent, "1");
        // Confirming in the dialog sends the request, and the server refuses it in the toast
        // checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        said("该议案当前状态为“代表团确认中”，不能进行此操作");
        // A refused step leaves the detail screen open; each successful step below finishes it.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void b_delegationPassesThemAndEverySeconderConfirms() throws Exception {
        // Logs in as the delegation's user and passes both motions with a comment each.
        YianActivity review = motions("13800000011", "17");
        for (String title : new String[]{MOTION_A, MOTION_B}) {
            YianDetailActivity detail = detail(review, title);
            bridge(detail.detailWebView.mWvContent, "13");
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_msg)).setText("符合议案要求");
            dialog.findViewById(R.id.btn_sure).performClick();
            said("操作成功");
            assertTrue(detail.isFinishing());
        }
        RecyclerView rows = null;
        // Every seconder logs in on their own, so the list and detail screens are rebuilt for each
        // of the ten phones.
        for (String phone : SECONDERS) {
            YianActivity mine = motions(phone, "2");
            for (String title : new String[]{MOTION_A, MOTION_B}) {
                YianDetailActivity detail = detail(mine, title);
                bridge(detail.detailWebView.mWvContent, "1");
                ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
                said("操作成功");
                assertTrue(detail.isFinishing());
                // back on the list, which reloads after each confirmation, before the next one:
                // two reloads in flight at once may answer in either order
                settle();
            }
            // Only the last seconder's list is kept, because the status change it must show comes
            // from the last confirmation.
            rows = mine.findViewById(R.id.recyclerView);
        }
        final RecyclerView last = rows;
        // Both statuses are checked on the same list, so the check fails if only one motion moved
        // on.
        assertTrue("the last confirmation hands both to the batch-assign group", StandIn.waitFor(() ->
                "批办组批办中".equals(text(row(last, MOTION_A), R.id.tv_status))
                        && "批办组批办中".equals(text(row(last, MOTION_B), R.id.tv_status))));
    }

    @Test
    public void c_batchAssignGroupRejectsOneAndAssignsTheOther() throws Exception {
        YianActivity list = motions("13800000013", "13");
        YianDetailActivity detail = detail(list, MOTION_B);
        bridge(detail.detailWebView.mWvContent, "2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming before an approver is chosen gives the refusal toast, and the dialog stays
        // usable for the retry.
        dialog.findViewById(R.id.btn_sure).performClick();
        said("请选择批办人");
        // Tapping the person field starts the approver picker for a result; back passes the chosen
        // name into the still-open dialog.
        dialog.findViewById(R.id.tv_person).performClick();
        Intent request = StandIn.waitForStart(detail);
        PiBanUserChoiceActivity approver = open(PiBanUserChoiceActivity.class, request);
        pick(approver, "郑强");
        back(detail, request, approver);
        assertEquals("郑强", ((TextView) dialog.findViewById(R.id.tv_person)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_msg)).setText("内容不属于本级人大职权");
        dialog.findViewById(R.id.btn_sure).performClick();
        said("操作成功");
        assertTrue(detail.isFinishing());

        detail = detail(list, MOTION_A);
        // Code "3" opens a separate screen instead of a dialog, and that screen refuses its fields
        // one at a time: type first, then main unit.
        bridge(detail.detailWebView.mWvContent, "3");
        request = StandIn.waitForStart(detail);
        YianPibanActivity piban = open(YianPibanActivity.class, request);
        View submit = ((CommonTopBar) piban.findViewById(R.id.commonTop)).mOperate;
        // tap waits out the double-tap guard; a plain click this soon after opening could be
        // ignored.
        tap(submit);
        said("请选择议案类型");
        piban.findViewById(R.id.ll_yianType).performClick();
        request = StandIn.waitForStart(piban);
        JianyiLeibieChoiceActivity type = open(JianyiLeibieChoiceActivity.class, request);
        pick(type, "法律案");
        back(piban, request, type);
        piban.findViewById(R.id.ll_piBanUser).performClick();
        request = StandIn.waitForStart(piban);
        approver = open(PiBanUserChoiceActivity.class, request);
        pick(approver, "郑强");
        back(piban, request, approver);
        tap(submit);
        said("请选择主办单位");
        piban.findViewById(R.id.ll_main_danwei).performClick();
        request = StandIn.waitForStart(piban);
        UnitsActivity units = open(UnitsActivity.class, request);
        // Waits for the unit list to load from the server before tapping the top-level unit.
        assertTrue(StandIn.waitFor(() -> row(units.findViewById(R.id.recyclerView), "市人民政府") != null));
        row(units.findViewById(R.id.recyclerView), "市人民政府").findViewById(R.id.ll_item).performClick();
        // A single StandIn.waitFor round gives the tap's follow-up work a turn, so the fragment
        // tagged "2" has a view before it is looked up.
        StandIn.waitFor(() -> true);
        RecyclerView children = (RecyclerView) units.getSupportFragmentManager().findFragmentByTag("2").getView()
                .findViewById(R.id.recyclerView);
        // Only the checkbox of one child unit is ticked, which yields the one-unit summary
        // asserted below.
        row(children, "市教育局").findViewById(R.id.cb_person).performClick();
        units.findViewById(R.id.btn_sure).performClick();
        back(piban, request, units);
        // Choosing one unit also fills in a default handling opinion that names that unit.
        assertEquals("市教育局等1个主办单位", text(piban.findViewById(android.R.id.content), R.id.tv_main_danwei));
        assertEquals("交市教育局研究办理，并负责答复代表", text(piban.findViewById(android.R.id.content), R.id.et_dealOpinion));
        tap(submit);
        said("批办成功");
        assertTrue(piban.isFinishing());

        // 已办理 lists what the group decided
        list.findViewById(R.id.tv_operate).performClick();
        request = StandIn.waitForStart(list);
        YianFilterActivity filter = open(YianFilterActivity.class, request);
        chip(filter, "已办理");
        ((CommonTopBar) filter.findViewById(R.id.commonTop)).mOperate.performClick();
        back(list, request, filter);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // After filtering, one motion is under committee review and the other shows the rejection.
        assertTrue(StandIn.waitFor(() -> "审查委员会审查中".equals(text(row(rows, MOTION_A), R.id.tv_status))
                && "批办组驳回".equals(text(row(rows, MOTION_B), R.id.tv_status))));
    }

    @Test
    public void d_committeesDecideAndTheUnitReplies() throws Exception {
        // The two committee steps run as separate users with their own codes, always on motion A.
        decide("13800000016", "14", "5");
        decide("13800000017", "14", "7");

        YianActivity list = motions("13800000014", "15");
        YianDetailActivity detail = detail(list, MOTION_A);
        // Code "8" opens the reply screen, whose unit field must show the unit chosen in c_.
        bridge(detail.detailWebView.mWvContent, "8");
        Intent request = StandIn.waitForStart(detail);
        YianChengbanReplyActivity reply = open(YianChengbanReplyActivity.class, request);
        assertEquals("市教育局", text(reply.findViewById(android.R.id.content), R.id.tv_reply_danwei));
        StandIn.type(reply, R.id.et_dealPeople, "冯雪");
        StandIn.type(reply, R.id.et_dealPeople_phoneNum, "010-66000014");
        reply.findViewById(R.id.ll_banli_result).performClick();
        // Picks the first item of the result dialog that the row opened.
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        View submit = ((CommonTopBar) reply.findViewById(R.id.commonTop)).mOperate;
        tap(submit);
        // A reply without an attached opinion file is refused.
        said("请上传答复意见文件");

        reply.findViewById(R.id.ll_addOpinionFujian).performClick();
        request = StandIn.waitForStart(reply);
        JianyiFujianAddActivity files = open(JianyiFujianAddActivity.class, request);
        // Marks the external storage as mounted and writes a file at its root so the app's file
        // browser has a file to list.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File doc = new File(Environment.getExternalStorageDirectory(), "答复意见.doc");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("答复意见：已列入立法计划".getBytes("UTF-8"));
        }
        ((CommonTopBar) files.findViewById(R.id.commonTop)).mOperate.performClick();
        Intent browse = StandIn.waitForStart(files);
        FujianDocActivity2 browser = open(FujianDocActivity2.class, browse);
        RecyclerView found = browser.findViewById(R.id.rlv_sd_card);
        // The browser's list reacts to touches, so a touch is used instead of performClick.
        touch(found, row(found, "答复意见.doc"));
        browser.findViewById(R.id.tv_send).performClick();
        // The browser finishes only after the upload completes.
        assertTrue("the file is uploaded", StandIn.waitFor(browser::isFinishing));
        back(files, browse, browser);
        // Saving the attachment screen returns its result to the reply screen, which then
        // summarises the attached file.
        files.findViewById(R.id.btn_save).performClick();
        back(reply, request, files);
        assertEquals("已添加 答复意见.doc等附件", text(reply.findViewById(android.R.id.content), R.id.tv_addOpinionFujian));
        tap(submit);
        said("答复成功");
        assertTrue(reply.isFinishing());

        // The last body's decision, with code "10", follows the unit's reply.
        decide("13800000018", "14", "10");
    }

    @Test
    public void e_deputyEvaluatesAndFiltersByStatus() throws Exception {
        YianActivity list = motions(StandIn.DEPUTY_PHONE, "2");
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The deputy's list reflects every step of d_ before evaluation starts.
        assertEquals("待评价", text(row(rows, MOTION_A), R.id.tv_status));
        YianDetailActivity detail = detail(list, MOTION_A);
        bridge(detail.detailWebView.mWvContent, "11");
        Intent request = StandIn.waitForStart(detail);
        YianDaibiaoEvaluateActivity evaluate = open(YianDaibiaoEvaluateActivity.class, request);
        View submit = ((CommonTopBar) evaluate.findViewById(R.id.commonTop)).mOperate;
        submit.performClick();
        // Submitting without choosing satisfied or not is refused.
        said("请选择是否满意");
        evaluate.findViewById(R.id.rb_my).performClick();
        StandIn.type(evaluate, R.id.et_evaluate, "办理及时");
        submit.performClick();
        said("评价成功");
        // The list is not reopened: it reloads after the evaluation, and its row moves to the
        // final status.
        assertTrue(StandIn.waitFor(() -> "结束".equals(text(row(rows, MOTION_A), R.id.tv_status))));

        list.findViewById(R.id.tv_operate).performClick();
        request = StandIn.waitForStart(list);
        YianFilterActivity filter = open(YianFilterActivity.class, request);
        chip(filter, "批办组驳回");
        ((CommonTopBar) filter.findViewById(R.id.commonTop)).mOperate.performClick();
        back(list, request, filter);
        // The filter leaves exactly one row, the rejected motion, so the adapter count and the row
        // must both match.
        assertTrue("only the rejected motion is left", StandIn.waitFor(() -> rows.getAdapter().getItemCount() == 1
                && row(rows, MOTION_B) != null));
    }

    // ---- the paths the jobs share

    /** Logs the phone's user in, taps the platform module (the web page's part) and returns its motion list. */
    private static YianActivity motions(String phone, String module) throws Exception {
        // the last user leaves their list, which would reload on the next user's refresh events
        for (ActivityController<?> screen : LISTS) {
            // Destroying a list whose controller was already taken down throws
            // IllegalStateException, which is caught and skipped.
            try {
                screen.pause().stop().destroy();
            } catch (IllegalStateException gone) {
                // a list of an earlier test method
            }
        }
        // Cleared only after every tracked list has been closed, so none outlive the user who
        // opened it.
        LISTS.clear();
        // StandIn.login returns the intent the main screen starts with for this phone.
        Intent start = StandIn.login(phone);
        // Waits after the login so the chat sync finishes before the main screen touches its
        // database.
        settle();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, start).setup();
        // The platform tab's web page is reached through its bridge, and the module code chooses
        // which list opens.
        bridge(((DetailWebView2) main.get().findViewById(R.id.detailWebView)).mWvContent, module);
        YianActivity list = open(YianActivity.class, StandIn.waitForStart(main.get()));
        // the next user's tabs are new ones: the main screen keeps its tab fragments until it is gone
        main.pause().stop().destroy();
        // Another pause after closing the main screen, for the same background sync.
        settle();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Waits until the list has rows; the result is not checked, so an empty list still
        // returns.
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        return list;
    }

    /** A body's yes (the page's code) on motion A from its list: the comment dialog, then the server's answer. */
    private static void decide(String phone, String module, String code) throws Exception {
        // Opens a fresh list for the phone and always acts on motion A.
        YianDetailActivity detail = detail(motions(phone, module), MOTION_A);
        bridge(detail.detailWebView.mWvContent, code);
        // Confirms the comment dialog without typing a comment.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        said("操作成功");
        assertTrue(detail.isFinishing());
    }

    /** Fills the new-motion form the list's 添加 opens and submits it; with rules, each refusal first. */
    private static void submit(YianActivity list, String title, boolean rules) throws Exception {
        // The list's add button starts the form, which open builds from the intent it started.
        list.findViewById(R.id.tv_add).performClick();
        YianAddActivity add = open(YianAddActivity.class, StandIn.waitForStart(list));
        View send = add.findViewById(R.id.btn_yian_submit);
        // The lead field is filled with the logged-in deputy before anything is typed.
        assertEquals("王建国", text(add.findViewById(android.R.id.content), R.id.tv_leadName));
        if (rules) {
            tap(send);
            // With rules set, an empty title is the first refusal.
            said("请输入标题");
        }
        StandIn.type(add, R.id.et_title, title);
        add.findViewById(R.id.ll_yianType).performClick();
        Intent request = StandIn.waitForStart(add);
        JianyiLeibieChoiceActivity type = open(JianyiLeibieChoiceActivity.class, request);
        pick(type, "法律案");
        back(add, request, type);
        if (rules) {
            tap(send);
            // The first refusal after choosing a type is for missing seconders.
            said("请选择附议人");
            seconders(add, "第一代表团");
            // One delegation's select-all gives 4 seconders, still below the threshold in the next
            // refusal.
            assertEquals("李秀英等4名代表", text(add.findViewById(android.R.id.content), R.id.tv_jointDaibiao));
            tap(send);
            said("议案附议人包含领衔代表要不小于10人");
            // Adding the second delegation brings the total to the 10 that the threshold and
            // SECONDERS both require.
            seconders(add, "第二代表团");
        } else {
            // Without rules, both delegations are picked in one visit for the same 10 seconders.
            seconders(add, "第一代表团", "第二代表团");
        }
        assertEquals("李秀英等10名代表", text(add.findViewById(android.R.id.content), R.id.tv_jointDaibiao));
        tap(send);
        said("提交成功");
        // A successful submission finishes the form, which reloads the list behind it.
        assertTrue(add.isFinishing());
    }

    /** The seconder picker: each delegation's 全选 (the lead stays out), then 确定. */
    private static void seconders(YianAddActivity add, String... delegations) throws Exception {
        // Opens the group picker for a result; each delegation is chosen in turn before one
        // confirm.
        add.findViewById(R.id.ll_jointDaibiao).performClick();
        Intent request = StandIn.waitForStart(add);
        GroupsActivity groups = open(GroupsActivity.class, request);
        RecyclerView list = groups.findViewById(R.id.recyclerView);
        for (String delegation : delegations) {
            assertTrue(StandIn.waitFor(() -> row(list, delegation) != null));
            // The group list reacts to touches, so a touch opens the delegation's member fragment.
            touch(list, row(list, delegation));
            // The fragment is tagged with the delegation's name, and its view must exist before
            // its buttons are found.
            assertTrue(StandIn.waitFor(() -> groups.getSupportFragmentManager().findFragmentByTag(delegation) != null
                    && groups.getSupportFragmentManager().findFragmentByTag(delegation).getView() != null));
            View members = groups.getSupportFragmentManager().findFragmentByTag(delegation).getView();
            members.findViewById(R.id.cb_all).performClick();
            // iv_back leaves the member fragment so the next delegation's row can be found in the
            // group list.
            members.findViewById(R.id.iv_back).performClick();
            StandIn.waitFor(() -> true);
        }
        groups.findViewById(R.id.btn_sure).performClick();
        // Hands the picker's selection back to the form, which updates its seconder summary.
        back(add, request, groups);
    }

    /** Taps the list's row of the motion and returns the detail screen it opens. */
    private static YianDetailActivity detail(YianActivity list, String title) throws Exception {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Waits until the row appears, since the list may still be reloading from the server.
        assertTrue(title + " is listed", StandIn.waitFor(() -> row(rows, title) != null));
        row(rows, title).performClick();
        // Opens the detail screen from the intent the row started, carrying the yian_id extra read
        // in a_.
        return open(YianDetailActivity.class, StandIn.waitForStart(list));
    }

    /**
     * The page's renda.rdlzplatformNative(code), called on the object the screen registers on its
     * WebView, from a thread of its own as the WebView's bridge thread calls it.
     */
    private static void bridge(View web, String code) throws Exception {
        // Clears earlier dialogs, so getLatestDialog after this call only returns one that the
        // call opened.
        ShadowDialog.reset();
        // "renda" is the name the screen registers its bridge object under; without it the call
        // cannot be made.
        Object renda = Shadows.shadowOf(page(web)).getJavascriptInterface("renda");
        assertNotNull(renda);
        // A one-element array carries the thread's failure back to this thread for the assertion.
        Throwable[] failure = new Throwable[1];
        Thread bridgeThread = new Thread(() -> {
            try {
                // Called by reflection because the bridge object's type is not referenced here.
                renda.getClass().getMethod("rdlzplatformNative", String.class).invoke(renda, code);
            } catch (Exception e) {
                // Method.invoke wraps the method's own exception in InvocationTargetException, so
                // the cause is kept whenever there is one.
                failure[0] = e.getCause() == null ? e : e.getCause();
            }
        });
        bridgeThread.start();
        // Joins before asserting, so the bridge call has finished and its failure, if any, is
        // recorded.
        bridgeThread.join();
        assertNull("the bridge call fails on its own thread: " + failure[0], failure[0]);
        // A single StandIn.waitFor round gives the dialogs or screens the call started a turn
        // before the caller looks for them.
        StandIn.waitFor(() -> true);
    }

    /** The system WebView, also inside the X5 one the platform tab uses. */
    private static android.webkit.WebView page(View web) {
        // The X5 WebView's getView returns the system WebView inside it, which is what
        // Robolectric's shadows can inspect.
        return (android.webkit.WebView) (web instanceof com.tencent.smtt.sdk.WebView ? ((com.tencent.smtt.sdk.WebView) web).getView() : web);
    }

    /** Waits for a list picker's rows and taps the one that shows the text. */
    private static void pick(Activity picker, String text) throws Exception {
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Waits for the picker's rows, which load from the server.
        assertTrue(text + " is offered", StandIn.waitFor(() -> row(list, text) != null));
        row(list, text).performClick();
        // A picker finishes as soon as one row is tapped, with its choice set as the result.
        assertTrue(picker.isFinishing());
    }

    /** Taps a chip of the filter screen. */
    private static void chip(YianFilterActivity filter, String text) throws Exception {
        RecyclerView groups = filter.findViewById(R.id.recyclerView);
        // Each row of the filter's list is a group that holds a nested RecyclerView of chips; row
        // finds the group because shows searches nested views.
        View group = row(groups, text);
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            View inner = ((ViewGroup) group).getChildAt(i);
            // Taps the matching chip in any nested list of that group.
            if (inner instanceof RecyclerView && row((RecyclerView) inner, text) != null) {
                row((RecyclerView) inner, text).performClick();
            }
        }
        StandIn.waitFor(() -> true);
    }

    /** Hands the picker's result back to the screen that asked for it. */
    private static void back(Activity from, Intent request, Activity picker) throws Exception {
        // Delivers the picker's result code and data to the requesting screen, as returning from a
        // screen started for a result does.
        Shadows.shadowOf(from).receiveResult(request, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        StandIn.waitFor(() -> true);
    }

    /** Opens the screen the intent names, as the system does; a motion list stays until its user leaves. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the screen through create, start and resume.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        // Only motion lists are tracked, because they are the screens that would react to a later
        // user's refresh events.
        if (type == YianActivity.class) {
            LISTS.add(screen);
        }
        return screen.get();
    }

    /** Lets the chat module's background sync of a new login end before the next screen writes its database. */
    private static void settle() throws Exception {
        // A wall-clock wait of 1500 ms, polled through StandIn.waitFor.
        long end = System.currentTimeMillis() + 1500;
        StandIn.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** A tap after the app's double-tap guard (800 ms) has passed. */
    private static void tap(View view) throws Exception {
        // 850 ms is just over the 800 ms guard, so the click counts as a new tap.
        Thread.sleep(850);
        view.performClick();
        StandIn.waitFor(() -> true);
    }

    /** A finger's tap on a row, for lists that listen to touches. */
    private static void touch(RecyclerView list, View row) {
        // Idles the main looper for up to a second so delayed work that the touch scheduled can
        // run.
        StandIn.touch(list, row);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Asserts the toast the user is shown, then forgets it. */
    private static void said(String toast) throws Exception {
        // The failure message includes the toast actually shown, to tell a wrong toast from a
        // missing one.
        assertTrue("toast " + toast + " (shown: " + StandIn.latestToast() + ")",
                StandIn.waitFor(() -> toast.equals(StandIn.latestToast())));
        // Resetting the toasts keeps a later said from matching this toast again.
        ShadowToast.reset();
    }

    /** Lays the list out and returns the row (a direct child) that shows the text, or null. */
    private static View row(View list, String text) {
        RecyclerView rows = (RecyclerView) list;
        // A null list gives null, so waits on a list that is not there yet keep polling.
        if (rows == null) {
            return null;
        }
        // An exact 1080 by 6000 pixel measure lays out rows without a window, so only rows within
        // those 6000 pixels become children that can be found.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 6000);
        // Only direct children are returned as rows, while shows searches everything inside each
        // of them.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        // Matches a TextView's whole text, not part of it; "已办理" does not match a longer label.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(View parent, int id) {
        // A null parent gives null, so checks on a row that is not found yet can keep waiting.
        return parent == null ? null : ((TextView) parent.findViewById(id)).getText().toString();
    }
}
