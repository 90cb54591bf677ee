/*
 * Runs the suggestion workflow across several logins in one test. Each role logs in with
 * main(phone), opens its list through the platform page's "renda" bridge with a module id, and
 * then works on screens built from the intents recorded by the previous screen. A picker's result
 * goes back to its caller through giveBack, and every controller built is kept in opened until
 * leave() destroys them before the next login. Timing is handled in the helpers: press waits out
 * the double-tap guard, waitFor idles the main looper between polls, and toasts are reset before
 * each action so assertToast only sees new ones.
 */
package cn.quataren.npc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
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
import cn.quataren.npc.model.jianyi.SuggestObj;
import cn.quataren.npc.ui.activity.CommonWebViewActivity;
import cn.quataren.npc.ui.activity.MainActivity;
import cn.quataren.npc.ui.activity.base.BaseEditActivity;
import cn.quataren.npc.ui.activity.edit.TextEditActivity2;
import cn.quataren.npc.ui.activity.jianyi.FujianDocActivity2;
import cn.quataren.npc.ui.activity.jianyi.JianyiActivity;
import cn.quataren.npc.ui.activity.jianyi.JianyiAddActivity;
import cn.quataren.npc.ui.activity.jianyi.JianyiChengbanReplyActivity;
import cn.quataren.npc.ui.activity.jianyi.JianyiDaibiaoEvaluateActivity;
import cn.quataren.npc.ui.activity.jianyi.JianyiDetailActivity;
import cn.quataren.npc.ui.activity.jianyi.JianyiFilterActivity;
import cn.quataren.npc.ui.activity.jianyi.JianyiFujianAddActivity;
import cn.quataren.npc.ui.activity.jianyi.JianyiLeibieChoiceActivity;
import cn.quataren.npc.ui.activity.jianyi.JianyiPibanActivity;
import cn.quataren.npc.ui.activity.jianyi.PiBanUserChoiceActivity;
import cn.quataren.npc.ui.activity.select.GroupsActivity;
import cn.quataren.npc.ui.activity.select.SearchPersonActivity;
import cn.quataren.npc.ui.activity.select.UnitsActivity;
import cn.quataren.npc.ui.fragment.LvzhiPlatformFragment2;
import cn.quataren.npc.widget.CommonTopBar;

/**
 * A suggestion's way through the four roles. The deputy lists, filters, writes (with a
 * joint deputy, content and an attachment) and saves drafts; the joint deputy confirms; the
 * delegation passes or rejects; the batch-assign group assigns units or does not adopt; the
 * handling unit signs, asks for reassignment or replies; the deputy evaluates. Each role opens its
 * list from the platform module, a row opens the detail, and the page's buttons are the calls on
 * the detail's "renda" bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp") // a tall screen lays out every row of the lists
public class SuggestionJobsTest {
    /**
     * Login phone numbers, one per role. UNIT is also the contact phone that the unit's
     * reassignment dialog fills in.
     */
    private static final String LEAD = "13800000001";      // 王建国，第一代表团
    private static final String JOINT = "13800000002";     // 李秀英，第一代表团
    private static final String DELEGATION = "13800000011"; // 第一代表团 staff
    private static final String PIBAN = "13800000013";     // 郑强，批办组
    private static final String UNIT = "13800000014";      // 市教育局

    /**
     * Filled by build() in creation order. leave() destroys the controllers newest first and
     * empties the list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Each title takes a different route: A goes through every role, B is rejected by the
     * delegation, C is not adopted, D is sent back for reassignment, and E stays a draft.
     */
    private static final String A = "关于完善校园安全设施的建议";
    private static final String B = "关于增设社区图书室的建议";
    private static final String C = "关于整治占道经营的建议";
    private static final String D = "关于延长学校食堂供应时间的建议";
    private static final String E = "关于规范停车收费的建议（草稿）";

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void close() {
        leave();
    }

    @Test
    public void aSuggestionGoesThroughEveryRole() throws Exception {
        // the deputy's list, a new suggestion with a joint deputy, content and a file,
        // drafts, and the detail with its status page.
        JianyiActivity list = module(main(LEAD), "1");
        // A suggestion already on the server's list shows up with its status before anything is
        // added.
        row(list, "关于加强中小学课后服务的建议", "代表团初审中");

        JianyiAddActivity add = addForm(list);
        assertEquals("the lead is the deputy", "王建国", text(add, R.id.tv_leadName));
        // The first submit has an empty title, so validation stops it with a toast.
        press(add, R.id.btn_suggest_submit);
        assertToast("请输入标题");
        StandIn.type(add, R.id.et_title, A);
        pickJointDeputy(add, "李秀英");
        assertEquals("李秀英等1名代表", text(add, R.id.tv_jointDaibiao));
        writeContent(add, "<p>建议在校门口增设护栏。</p>");
        assertEquals("建议在校门口增设护栏。", text(add, R.id.tv_jianyi_content));
        // The form's top-bar action opens its attachments, and no "choose_fujian_from" extra is
        // expected, hence null.
        attach(add, ((CommonTopBar) add.findViewById(R.id.commonTop)).mOperate, "校园调研.doc", null);
        // The postal code is cleared to check that it is required, then filled.
        StandIn.type(add, R.id.tv_postCode, "");
        press(add, R.id.btn_suggest_submit);
        assertToast("邮政编码不能为空");
        StandIn.type(add, R.id.tv_postCode, "100001");
        press(add, R.id.btn_suggest_submit);
        assertToast("提交成功");
        assertTrue(add.isFinishing());
        // A has a joint deputy, so it waits for that confirmation. B, C and D below have none and
        // go straight to the delegation's first check.
        row(list, A, "联名确认中");

        for (String title : new String[]{B, C, D}) {
            submit(list, title);
            row(list, title, "代表团初审中");
        }
        add = addForm(list);
        StandIn.type(add, R.id.et_title, E);
        // a file attached and then deleted again: the draft goes without it
        View attachments = ((CommonTopBar) add.findViewById(R.id.commonTop)).mOperate;
        attach(add, attachments, "停车调研.doc", null);
        attachments.performClick();
        Intent request = StandIn.waitForStart(add);
        JianyiFujianAddActivity files = build(JianyiFujianAddActivity.class, request);
        row(files, "停车调研.doc").findViewById(R.id.iv_delete).performClick();
        click(files, R.id.btn_save);
        giveBack(add, request, files);
        press(add, R.id.btn_suggest_save);
        assertToast("草稿已保存");
        row(list, E, "草稿");
        JianyiDetailActivity draft = detail(list, E);
        // The draft's detail page is fetched directly, with the loaded URL's scheme and host
        // replaced by the "npc.server" system property. The "\\A" delimiter reads the whole
        // response as one token.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(shadowOf(draft.detailWebView.mWvContent).getLastLoadedUrl()
                .replaceFirst("https?://[^/]+", System.getProperty("npc.server"))).openStream(), "UTF-8")) {
            String page = in.useDelimiter("\\A").next();
            assertTrue("the draft's page", page.contains(E));
            assertFalse("the deleted file is not sent with it", page.contains("停车调研.doc"));
        }

        // only those waiting for joint deputies
        filter(list, "状态", "联名确认中");
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // With the status filter applied, A is the only suggestion waiting for joint deputies.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 1));
        row(list, A, "联名确认中");

        JianyiDetailActivity detail = detail(list, A);
        // The detail's page URL and the status page link both end with the id carried in the
        // "suggest" extra.
        int id = ((SuggestObj.ContentBean) detail.getIntent().getSerializableExtra("suggest")).getId();
        assertTrue(shadowOf(detail.detailWebView.mWvContent).getLastLoadedUrl()
                .endsWith("/people/suggest/mobile_suggest_detail/" + id));
        ((CommonTopBar) detail.findViewById(R.id.commonTop)).mOperate.performClick();
        Intent status = StandIn.waitForStart(detail);
        assertEquals(CommonWebViewActivity.class.getName(), status.getComponent().getClassName());
        assertTrue(status.getStringExtra(CommonWebViewActivity.INTENT_LINK).endsWith("/people/suggest/mobile_detail/" + id));
        // Earlier screens are closed before another user logs in.
        leave();

        // the joint deputy confirms
        list = module(main(JOINT), "1");
        detail = detail(list, A);
        // the page calls in on the WebView's bridge thread, not the UI thread
        JianyiDetailActivity.WebJavascriptInterface page = bridge(detail);
        // The confirm runs on its own thread and is joined. Idling the main looper then runs
        // whatever it posted back, before the dialog is accepted.
        Thread bridgeThread = new Thread(() -> page.jyConfirm(true));
        bridgeThread.start();
        bridgeThread.join();
        idle();
        sure();
        assertToast("确认成功");
        assertTrue(detail.isFinishing());
        row(list, A, "代表团初审中");
        leave();

        // the delegation passes A, C and D, and rejects B with a reason
        list = module(main(DELEGATION), "16");
        for (String title : new String[]{A, C, D}) {
            detail = detail(list, title);
            // The bridge call opens a confirmation dialog, and sure() presses its confirm button.
            bridge(detail).jyDbtAdopt(true);
            sure();
            assertToast("初审通过");
            row(list, title, "待批办");
        }
        detail = detail(list, B);
        bridge(detail).jyDbtNoAdopt(true);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_msg)).setText("内容不具体");
        sure();
        assertToast("已退回");
        row(list, B, "代表团初审不通过");
        leave();

        // the batch-assign group assigns A and D to 市教育局 and does not adopt C
        list = module(main(PIBAN), "11");
        adopt(list, A);
        adopt(list, D);
        detail = detail(list, C);
        bridge(detail).jyNoAdopt(true);
        // A reference to this dialog is kept because the approver picker opens in between; both
        // sure() calls then target this dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first confirm has no approver, so it only raises a toast and leaves the dialog open.
        sure(dialog);
        assertToast("请选择批办人");
        dialog.findViewById(R.id.tv_person).performClick();
        pickApprover(detail);
        assertEquals("郑强", ((TextView) dialog.findViewById(R.id.tv_person)).getText().toString());
        sure(dialog);
        assertToast("已提交");
        // C no longer shows in the default list, so the filter is switched to the handled status
        // to find it.
        filter(list, "状态", "已批办");
        row(list, C, "不予立案");
        leave();

        // the unit signs for A and replies, and asks for D to be reassigned
        list = module(main(UNIT), "12");
        row(list, D, "已批办待签收");
        detail = detail(list, A);
        bridge(detail).jyAccept(true);
        sure();
        assertToast("签收成功");
        // After signing, the detail stays open and reloads, unlike the other actions, which finish
        // it.
        assertTrue("the page reloads in place", !detail.isFinishing());
        bridge(detail).jyReply(true);
        reply(open(detail, JianyiChengbanReplyActivity.class));
        row(list, A, "已答复");

        detail = detail(list, D);
        bridge(detail).jyReject(true);
        dialog = ShadowDialog.getLatestDialog();
        // The reassignment dialog is filled in with the unit's contact name and phone.
        assertEquals("冯雪", ((EditText) dialog.findViewById(R.id.et_contactName)).getText().toString());
        assertEquals(UNIT, ((EditText) dialog.findViewById(R.id.et_contactPhone)).getText().toString());
        sure(dialog);
        assertToast("请输入申请改办理由和意见");
        // The failed confirm does not keep a usable dialog, so the bridge call is made again to
        // get a new one.
        bridge(detail).jyReject(true);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_msg)).setText("不属本单位职责");
        sure(dialog);
        assertToast("已申请改办");
        assertTrue(detail.isFinishing());
        leave();

        // the deputy evaluates the reply
        list = module(main(LEAD), "1");
        detail = detail(list, A);
        bridge(detail).jyEvaluate(true);
        JianyiDaibiaoEvaluateActivity evaluate = open(detail, JianyiDaibiaoEvaluateActivity.class);
        // The first attempt has no satisfaction choice, so it only raises a toast.
        operate(evaluate);
        assertToast("请选择是否满意");
        evaluate.findViewById(R.id.rb_my).performClick();
        StandIn.type(evaluate, R.id.et_evaluate, "答复及时");
        operate(evaluate);
        assertToast("评价成功");
        assertTrue(evaluate.isFinishing());
        row(list, A, "已评价");
    }

    // ---- the roles' screens

    private MainActivity main(String phone) throws Exception {
        // Builds the main screen from the login intent, and its controller is kept in opened like
        // any other screen.
        return build(MainActivity.class, StandIn.login(phone));
    }

    /** The platform page's tile: its bridge call with the module id opens the list. */
    private JianyiActivity module(MainActivity main, String id) throws Exception {
        // A one-slot array so the lambda can store the fragment. The wait ends only when the
        // platform fragment exists and has a view, and the last matching fragment wins.
        final LvzhiPlatformFragment2[] platform = new LvzhiPlatformFragment2[1];
        assertTrue(waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof LvzhiPlatformFragment2 && f.getView() != null) {
                    platform[0] = (LvzhiPlatformFragment2) f;
                }
            }
            return platform[0] != null;
        }));
        WebView web = StandIn.firstOf(platform[0].getView(), WebView.class);
        ((LvzhiPlatformFragment2.WebJavascriptInterface) shadowOf(web).getJavascriptInterface("renda"))
                .rdlzplatformNative(id);
        return open(main, JianyiActivity.class);
    }

    private JianyiAddActivity addForm(JianyiActivity list) throws Exception {
        click(list, R.id.tv_add);
        return open(list, JianyiAddActivity.class);
    }

    /**
     * Only the title is filled in, so these suggestions have no joint deputy, content or file.
     */
    private void submit(JianyiActivity list, String title) throws Exception {
        JianyiAddActivity add = addForm(list);
        StandIn.type(add, R.id.et_title, title);
        press(add, R.id.btn_suggest_submit);
        assertToast("提交成功");
    }

    /** The deputy picker's search by name, the found deputy ticked, then 确定 on both screens. */
    private void pickJointDeputy(JianyiAddActivity add, String name) throws Exception {
        // The two pickers are nested. The name search must return to the groups screen before that
        // screen's own confirm is pressed, and that confirm then returns to the form.
        click(add, R.id.ll_jointDaibiao);
        Intent request = StandIn.waitForStart(add);
        GroupsActivity groups = build(GroupsActivity.class, request);
        click(groups, R.id.tv_search);
        Intent byName = StandIn.waitForStart(groups);
        SearchPersonActivity search = build(SearchPersonActivity.class, byName);
        EditText field = search.findViewById(R.id.et_search);
        field.setText(name);
        // The keyboard's search action starts the lookup; row() then waits for the result to
        // appear.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        row(search, name).findViewById(R.id.cb_person).performClick();
        click(search, R.id.tv_sure);
        giveBack(groups, byName, search);
        click(groups, R.id.btn_sure);
        giveBack(add, request, groups);
    }

    /** The editor page hands its HTML to the "android" bridge; the top bar's action returns it. */
    private void writeContent(JianyiAddActivity add, String html) throws Exception {
        click(add, R.id.rl_jianyi_content);
        Intent request = StandIn.waitForStart(add);
        TextEditActivity2 editor = build(TextEditActivity2.class, request);
        WebView page = StandIn.firstOf(editor.getWindow().getDecorView(), WebView.class);
        ((BaseEditActivity.NativeMethod) shadowOf(page).getJavascriptInterface("android")).setContent(html);
        operate(editor);
        giveBack(add, request, editor);
    }

    /** Attachments screen → phone storage → tick the file → 发送 (upload) → 保存. */
    private void attach(Activity form, View opener, String fileName, String from) throws Exception {
        // External storage is reported as mounted before the attachment screens use it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        opener.performClick();
        Intent request = StandIn.waitForStart(form);
        JianyiFujianAddActivity files = build(JianyiFujianAddActivity.class, request);
        // Checks which form asked: null when the request has no "choose_fujian_from" extra.
        assertEquals(from, request.getStringExtra("choose_fujian_from"));
        operate(files);
        Intent browse = StandIn.waitForStart(files);
        // The file is written into the directory named by the browser intent's "path" extra before
        // the browser is built, so the browser lists it.
        File file = new File(browse.getStringExtra("path"), fileName);
        // This passes whether the directory already existed or was just created.
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("调研报告正文".getBytes("UTF-8"));
        }
        FujianDocActivity2 storage = build(FujianDocActivity2.class, browse);
        tap(row(storage, fileName));
        click(storage, R.id.tv_send);
        // The upload runs in the background, so the test waits until the browser finishes itself
        // before taking its result.
        assertTrue(waitFor(storage::isFinishing));
        giveBack(files, browse, storage);
        row(files, fileName);
        click(files, R.id.btn_save);
        giveBack(form, request, files);
    }

    private void filter(JianyiActivity list, String group, String choice) throws Exception {
        click(list, R.id.tv_operate);
        Intent request = StandIn.waitForStart(list);
        JianyiFilterActivity filter = build(JianyiFilterActivity.class, request);
        // Waits for the group heading to show before picking the choice listed under it.
        row(filter, group);
        row(filter, choice).performClick();
        operate(filter);
        giveBack(list, request, filter);
    }

    /** 批办: category, main unit and approver through their pickers, then 提交. */
    private void adopt(JianyiActivity list, String title) throws Exception {
        JianyiDetailActivity detail = detail(list, title);
        bridge(detail).jyAdopt(true);
        JianyiPibanActivity piban = open(detail, JianyiPibanActivity.class);
        // A press with id 0 taps the top-bar action; with no category chosen, it only raises a
        // toast.
        press(piban, 0);
        assertToast("请选择建议类别");

        click(piban, R.id.ll_suggestType);
        Intent request = StandIn.waitForStart(piban);
        JianyiLeibieChoiceActivity category = build(JianyiLeibieChoiceActivity.class, request);
        row(category, "教育科技").performClick();
        giveBack(piban, request, category);

        click(piban, R.id.ll_main_danwei);
        request = StandIn.waitForStart(piban);
        UnitsActivity units = build(UnitsActivity.class, request);
        // The parent unit's row is opened first, which shows its child unit, and then the child
        // unit's check box is ticked.
        row(units, "市人民政府").findViewById(R.id.ll_item).performClick();
        row(units, "市教育局").findViewById(R.id.cb_person).performClick();
        click(units, R.id.btn_sure);
        giveBack(piban, request, units);
        // Choosing the main unit fills the handling opinion with a sentence naming that unit.
        assertEquals("交市教育局研究办理，并负责答复代表", text(piban, R.id.et_dealOpinion));

        press(piban, 0);
        assertToast("请选择批办人");
        click(piban, R.id.ll_piBanUser);
        pickApprover(piban);
        press(piban, 0);
        assertToast("批办成功");
        assertTrue(piban.isFinishing());
        row(list, title, "已批办待签收");
    }

    /**
     * Picks the approver from the list, after checking that loading more leaves the rows
     * unchanged.
     */
    private void pickApprover(Activity from) throws Exception {
        Intent request = StandIn.waitForStart(from);
        PiBanUserChoiceActivity users = build(PiBanUserChoiceActivity.class, request);
        RecyclerView list = users.findViewById(R.id.recyclerView);
        row(users, "郑强");
        int shown = list.getAdapter().getItemCount();
        // pulling up asks for the next page, which adds no one listed already
        StandIn.pull(list, -1);
        // The loading text must appear after the pull. The wait for it to go is not asserted, and
        // the count check after it catches a page that added rows.
        assertNotNull("load more asks for the next page", lastWithText((View) list.getParent(), "正在加载..."));
        waitFor(() -> lastWithText((View) list.getParent(), "正在加载...") == null);
        assertEquals(shown, list.getAdapter().getItemCount());
        row(users, "郑强").performClick();
        giveBack(from, request, users);
    }

    /** 答复: handler, phone, result A and the reply opinion file (doc only), then 提交. */
    private void reply(JianyiChengbanReplyActivity reply) throws Exception {
        assertEquals("市教育局", text(reply, R.id.tv_reply_danwei));
        StandIn.type(reply, R.id.et_dealPeople, "冯雪");
        StandIn.type(reply, R.id.et_dealPeople_phoneNum, UNIT);
        click(reply, R.id.ll_banli_result);
        // Picks the first handling result in the dialog; the next assertion pins which label that
        // is.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("A-已经解决", text(reply, R.id.tv_banliResult));
        press(reply, 0);
        assertToast("请上传答复意见文件");
        // The reply form's request must carry "suggest_chengban_dafu_fujian" as its source, unlike
        // the suggestion form.
        attach(reply, reply.findViewById(R.id.ll_addOpinionFujian), "答复意见.doc", "suggest_chengban_dafu_fujian");
        // The attachment summary names the first file added.
        assertEquals("已添加 答复意见.doc等附件", text(reply, R.id.tv_addOpinionFujian));
        press(reply, 0);
        assertToast("答复成功");
        assertTrue(reply.isFinishing());
    }

    private JianyiDetailActivity detail(JianyiActivity list, String title) throws Exception {
        row(list, title).performClick();
        return open(list, JianyiDetailActivity.class);
    }

    /**
     * The detail page uses the same bridge name, "renda", as the platform page.
     */
    private static JianyiDetailActivity.WebJavascriptInterface bridge(JianyiDetailActivity detail) {
        return (JianyiDetailActivity.WebJavascriptInterface) shadowOf(detail.detailWebView.mWvContent)
                .getJavascriptInterface("renda");
    }

    // ---- helpers

    private <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup() takes the activity to resumed; its controller is kept so leave() can tear it
        // down.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        // The next recorded start must target the expected class; it is then built from that same
        // intent.
        Intent intent = StandIn.waitForStart(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return build(type, intent);
    }

    /** Hands the finished screen's result to the screen that asked for it. */
    private static void giveBack(Activity caller, Intent request, Activity picker) throws Exception {
        // The picker must have finished itself. Its result code and intent are then passed to the
        // caller with the original request, and the looper is idled so the caller's handling runs.
        assertTrue(picker.getClass().getSimpleName() + " closes", picker.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Closes the role's screens, so that their refresh events reach no one after a new login. */
    private void leave() {
        // Controllers are destroyed newest first. A screen that was already destroyed throws, and
        // that is skipped.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed
            }
        }
        opened.clear();
    }

    private static void operate(Activity activity) throws Exception {
        // Toasts are cleared first so that any toast seen afterwards comes from this tap.
        ShadowToast.reset();
        ((CommonTopBar) activity.findViewById(R.id.commonTop)).mOperate.performClick();
        idle();
    }

    /** A button that takes no second tap within 800 ms of real time (UIUtils.isFastDoubleClick). */
    private static void press(Activity activity, int id) throws Exception {
        // Sleeps 850 ms, longer than the 800 ms window, so the tap is never dropped as a double
        // tap. An id of 0 means the top-bar action.
        Thread.sleep(850);
        if (id == 0) {
            operate(activity);
        } else {
            click(activity, id);
        }
    }

    private static void click(Activity activity, int id) throws Exception {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        idle();
    }

    private static void sure() throws Exception {
        // Acts on whichever dialog was shown last.
        sure(ShadowDialog.getLatestDialog());
    }

    private static void sure(Dialog dialog) throws Exception {
        ShadowToast.reset();
        dialog.findViewById(R.id.btn_sure).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertToast(String message) throws Exception {
        // Polls until the newest toast matches exactly, and the failure message includes what was
        // shown instead. The reset after a match means a later check for the same text needs a new
        // toast.
        assertTrue("toast " + message + " (shown: " + StandIn.latestToast() + ")",
                StandIn.waitFor(() -> message.equals(StandIn.latestToast())));
        ShadowToast.reset();
    }

    private static void idle() {
        // Runs tasks posted to the main looper for up to one second of looper time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        return StandIn.waitFor(() -> {
            // Each poll first runs up to 100 ms of main-looper work, so results posted by
            // background work can reach the UI.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** The list row showing the text, once it shows (and, if given, with the status badge). */
    private static View row(Activity activity, String text, String... status) throws Exception {
        final View[] found = new View[1];
        waitFor(() -> {
            // Cleared on each poll, so a row seen in an earlier poll does not count once it has
            // left the list.
            found[0] = null;
            TextView label = lastWithText(activity.getWindow().getDecorView(), text);
            View row = label;
            // Climbs from the label to the view directly under the RecyclerView, which is the row.
            // It stops at null if the label is not inside a list.
            while (row != null && !(row.getParent() instanceof RecyclerView)) {
                row = row.getParent() instanceof View ? (View) row.getParent() : null;
            }
            if (row != null && (status.length == 0
                    || status[0].equals(((TextView) row.findViewById(R.id.tv_status)).getText().toString()))) {
                found[0] = row;
            }
            return found[0] != null;
        });
        // On failure, the message lists every text in the window along with the latest toast.
        assertNotNull(text + " in " + texts(activity.getWindow().getDecorView()) + " toast " + StandIn.latestToast(), found[0]);
        return found[0];
    }

    /**
     * Builds the failure dump. Hidden texts are marked, and each RecyclerView shows its row count
     * (-1 with no adapter) and its height.
     */
    private static String texts(View view) {
        StringBuilder b = new StringBuilder();
        if (view instanceof TextView) {
            b.append(((TextView) view).getText()).append(view.isShown() ? "|" : "(hidden)|");
        }
        if (view instanceof RecyclerView) {
            b.append("[rows ").append(((RecyclerView) view).getAdapter() == null ? -1 : ((RecyclerView) view).getAdapter().getItemCount())
                    .append(" h ").append(view.getHeight()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }

    private static TextView lastWithText(View view, String text) {
        TextView found = null;
        if (view instanceof TextView && view.isShown()) {
            String shown = ((TextView) view).getText().toString();
            // Matches a shown text that is exactly the given text, or that ends with "] " and the
            // text. For example, "[x] title" matches "title".
            if (shown.equals(text) || shown.endsWith("] " + text)) {
                found = (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView inner = lastWithText(((ViewGroup) view).getChildAt(i), text);
                // Later matches in depth-first order replace earlier ones, so the last one in the
                // tree is returned.
                found = inner != null ? inner : found;
            }
        }
        return found;
    }


    /** A finger's tap on the row, for the storage browser, which reads touches. */
    private static void tap(View row) {
        // The parent must be a RecyclerView, as it is for rows returned by row().
        RecyclerView list = (RecyclerView) row.getParent();
        StandIn.touch(list, row);
        idle();
    }
}
