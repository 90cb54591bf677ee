/*
 * Drives the meeting flows against the server from StandIn: listing and filtering meetings, a
 * meeting's detail, materials, topics and sign-in list, scanning in, and asking for and approving
 * leave. Each test logs in once through main(), which also hosts the download service that opening
 * a file row needs. The tests then walk screens with StandIn helpers, build the started filter and
 * scanner activities by hand and feed their results back. previewed() reads the file that a
 * preview intent points at, to check what a tapped material or topic file downloaded. Each test
 * ends by destroying its main screen.
 */
package cn.quataren.npc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.quataren.npc.StandIn.click;
import static cn.quataren.npc.StandIn.module;
import static cn.quataren.npc.StandIn.open;
import static cn.quataren.npc.StandIn.platform;
import static cn.quataren.npc.StandIn.rows;
import static cn.quataren.npc.StandIn.tapRow;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.qrcode.barcodescanner.CaptureActivity;
import cn.quataren.npc.StandIn;
import cn.quataren.npc.ui.activity.MainActivity;
import cn.quataren.npc.ui.activity.PreviewDocumentActivity;
import cn.quataren.npc.ui.activity.meeting.MeetingContentActivity;
import cn.quataren.npc.ui.activity.meeting.MeetingFilterActivity;
import cn.quataren.npc.ui.activity.meeting.MeetingSignInActivity;
import cn.quataren.npc.widget.CommonTopBar;
import cn.quataren.npc.ui.fragment.LvzhiPlatformFragment2;

/** Meetings, their materials, topics and sign-in, leave requests and their approval. */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {

    /** The seed's creator of both meetings and approver of their leave. */
    private static final String CREATOR_PHONE = "13800000018";

    @BeforeClass
    public static void server() {
        // Runs once before any test, so the server is up before the first login.
        StandIn.start();
    }

    private ActivityController<MainActivity> mMain;

    /** The main screen keeps its tabs for the next one only while it lives; a test's ends with it. */
    @After
    public void closeMain() {
        if (mMain != null) {
            mMain.pause().stop().destroy();
        }
    }

    /** Logs in from the launcher; the main screen opens on the platform tab. */
    private MainActivity main(String phone) throws Exception {
        // Each test logs in only once, so unlike a multi-login flow nothing is closed first.
        mMain = Robolectric.buildActivity(MainActivity.class, StandIn.login(phone)).setup();
        MainActivity main = mMain.get();
        // Registers the download library's separate-process service with StandIn; the material and
        // topic file rows tapped later download through it.
        StandIn.hostService(FileDownloadService.SeparateProcessService.class);
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void creatorFiltersMeetingsAndSeesDetailsMaterialsTopicsAndSignIns() throws Exception {
        MainActivity main = main(CREATOR_PHONE);
        Activity manage = module(main, "10");
        RecyclerView list = manage.findViewById(R.id.recyclerView);
        // The creator's list holds both seeded meetings, newest sitting first.
        assertEquals(Arrays.asList("第十六届人民代表大会第三次会议", "市人大常委会第十次会议"), rows(list, R.id.tv_title));

        click(manage.findViewById(R.id.tv_shaixuan));
        Intent filterIntent = StandIn.waitForStart(manage);
        // The filter screen is built from the started intent by hand, and its result is delivered
        // back below with receiveResult.
        Activity filter = Robolectric.buildActivity(MeetingFilterActivity.class, filterIntent).setup().get();
        RecyclerView ci = filter.findViewById(R.id.recyclerView_ci);
        assertEquals(Arrays.asList("全部", "第10次", "第3次"), rows(ci, R.id.tv_item));
        // Row 1 is 第10次 in the order just checked, which should keep only the standing committee
        // meeting.
        tapRow(ci, 1);
        click(filter.findViewById(R.id.tv_ok));
        shadowOf(manage).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        assertTrue("第10次 keeps the sitting's meeting only", StandIn.waitFor(() -> list.getAdapter().getItemCount() == 1));
        assertEquals(Arrays.asList("市人大常委会第十次会议"), rows(list, R.id.tv_title));

        // the meeting of the 3rd sitting, with its host, agenda and schedule
        click(manage.findViewById(R.id.tv_shaixuan));
        filterIntent = StandIn.waitForStart(manage);
        filter = Robolectric.buildActivity(MeetingFilterActivity.class, filterIntent).setup().get();
        ci = filter.findViewById(R.id.recyclerView_ci);
        // Called only for its effect before tapping, with the result unused. Row 2 is 第3次 by the
        // order checked above.
        rows(ci, R.id.tv_item);
        tapRow(ci, 2);
        click(filter.findViewById(R.id.tv_ok));
        shadowOf(manage).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        assertTrue(StandIn.waitFor(() -> rows(list, R.id.tv_title).equals(Arrays.asList("第十六届人民代表大会第三次会议"))));
        tapRow(list, 0);
        final MeetingContentActivity content = open(manage);
        assertTrue(StandIn.waitFor(() -> "第十六届人民代表大会第三次会议".equals(text(content, R.id.tv_title))));
        assertEquals("市人民大会堂", text(content, R.id.tv_address));
        assertEquals("主持人：大会主席团", text(content, R.id.tv_person));
        assertTrue(text(content, R.id.tv_time).startsWith("2026"));
        ViewPager tabs = content.findViewById(R.id.view_pager);
        // getItem(0) of the pager's adapter is the agenda page, whose tv_content holds the
        // meeting's agenda text.
        String agenda = ((TextView) ((FragmentPagerAdapter) tabs.getAdapter()).getItem(0).getView()
                .findViewById(R.id.tv_content)).getText().toString();
        assertTrue(agenda, agenda.contains("听取和审议政府工作报告"));

        // its materials; a tapped one is downloaded and previewed
        click(content.findViewById(R.id.ll_meeting_detail));
        Activity materials = open(content);
        RecyclerView files = materials.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("大会议程.txt", "政府工作报告.txt", "预算报告.txt"), rows(files, R.id.tv_title));
        // Row 1 is 政府工作报告.txt. previewed then reads the file the preview screen was given.
        tapRow(files, 1);
        assertEquals("政府工作报告（全文）\n过去一年，全市经济社会发展稳中有进。\n", previewed(materials));

        // its topics; a topic opens to its files, which open too
        click(content.findViewById(R.id.ll_meeting_topics));
        Activity topics = open(content);
        RecyclerView topicList = topics.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("审议政府工作报告", "审查预算报告"), rows(topicList, R.id.tv_title));
        // The second topic's row, found through its view holder. Tapping ll_open expands the row's
        // own nested file list in place.
        View topic = topicList.findViewHolderForAdapterPosition(1).itemView;
        click(topic.findViewById(R.id.ll_open));
        RecyclerView topicFiles = topic.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, topicFiles.getVisibility());
        assertEquals(Arrays.asList("预算报告.txt"), rows(topicFiles, R.id.tv_title));
        tapRow(topicFiles, 0);
        assertEquals("关于全市预算执行情况的报告\n", previewed(topics));

        // only the creator has 签到情况: who has and hasn't signed in
        CommonTopBar top = content.findViewById(R.id.commonTop);
        // The top bar's action button is the creator's way to the sign-in list.
        assertEquals(View.VISIBLE, top.mOperate.getVisibility());
        click(top.mOperate);
        MeetingSignInActivity signIns = open(content);
        List<Fragment> pages = signIns.getSupportFragmentManager().getFragments();
        // The first page of the sign-in screen lists those not yet signed in: twelve for this
        // seed.
        List<String> absent = rows(pages.get(0).getView().findViewById(R.id.recyclerView), R.id.tv_people);
        assertEquals(12, absent.size());
        assertTrue(absent.contains("王建国"));
    }

    @Test
    public void deputySignsInByScanningAndAsksForLeaveWhichWaitsForApproval() throws Exception {
        MainActivity main = main(StandIn.DEPUTY_PHONE);
        LvzhiPlatformFragment2 platform = platform(main);

        // 扫一扫 on the platform tab; the camera sees the code of the meeting's sign-in
        click(platform.getView().findViewById(R.id.fl_scan));
        Intent scan = StandIn.waitForStart(main);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // Hands the scanner a frame whose code decodes to this JSON, a sign action with meetingId
        // 2, as if the camera had read it.
        StandIn.showFrame(capture, "{\"type\":\"sign\",\"params\":{\"meetingId\":\"2\"}}");
        assertTrue(StandIn.waitFor(() -> "签到成功".equals(StandIn.latestToast())));
        // A successful sign-in toasts and closes the scanner.
        assertTrue(capture.isFinishing());

        // an attendee who didn't create the meeting gets no 签到情况
        Activity manage = module(main, "10");
        RecyclerView mine = manage.findViewById(R.id.recyclerView);
        // Called for its effect before tapping, with the result unused.
        rows(mine, R.id.tv_title);
        tapRow(mine, 0);
        final MeetingContentActivity content = open(manage);
        assertTrue(StandIn.waitFor(() -> "第十六届人民代表大会第三次会议".equals(text(content, R.id.tv_title))));
        // The action button stays hidden for an attendee who is not the creator.
        assertEquals(View.GONE, ((CommonTopBar) content.findViewById(R.id.commonTop)).mOperate.getVisibility());

        // 会议请假 lists my meetings; the reason is required, then the server takes it once
        Activity meetings = module(main, "7");
        RecyclerView list = meetings.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("第十六届人民代表大会第三次会议", "市人大常委会第十次会议"), rows(list, R.id.tv_meeting_title));
        tapRow(list, 0);
        Activity leave = open(meetings);
        assertEquals("第十六届人民代表大会第三次会议", text(leave, R.id.tv_title));
        click(leave.findViewById(R.id.tv_add_meeting_qingjia));
        // An empty reason is refused before anything is sent.
        assertEquals("请输入请假内容", StandIn.latestToast());
        StandIn.type(leave, R.id.tv_content, "参加培训");
        click(leave.findViewById(R.id.tv_add_meeting_qingjia));
        assertTrue(StandIn.waitFor(() -> "请假申请已提交".equals(StandIn.latestToast())));
        assertTrue(leave.isFinishing());
        // Reopens the same meeting and submits again. The server refuses the duplicate, and the
        // screen stays open.
        tapRow(list, 0);
        final Activity again = open(meetings);
        StandIn.type(again, R.id.tv_content, "再次请假");
        click(again.findViewById(R.id.tv_add_meeting_qingjia));
        assertTrue(StandIn.waitFor(() -> "您已提交过该会议的请假申请".equals(StandIn.latestToast())));
        assertFalse(again.isFinishing());

        // 审批 › 我的 shows it waiting, and its detail offers me no decision
        FragmentActivity approval = (FragmentActivity) module(main, "8");
        // The first fragment is the 我的 page, listing the deputy's own requests.
        RecyclerView requests = approval.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("参加培训"), rows(requests, R.id.tv_content));
        assertEquals(Arrays.asList("待审批"), rows(requests, R.id.tv_is_approval_on));
        tapRow(requests, 0);
        Activity detail = open(approval);
        assertEquals("待审批", text(detail, R.id.tv_is_approval_on));
        // ll_check holds the approve and reject buttons, and it stays hidden on the requester's
        // own request.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_check).getVisibility());
    }

    @Test
    public void approverRejectsWithTheDefaultComment() throws Exception {
        MainActivity main = main(CREATOR_PHONE);
        FragmentActivity approval = (FragmentActivity) module(main, "8");
        // The second fragment lists requests waiting for this approver, and the row is located by
        // the requester's name.
        final RecyclerView waiting = approval.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.recyclerView);
        List<String> names = rows(waiting, R.id.tv_approval_profile_name);
        final int row = names.indexOf("赵磊");
        assertEquals("待审批", rows(waiting, R.id.tv_is_approval_on).get(row));
        tapRow(waiting, row);
        Activity detail = open(approval);
        assertEquals("因公出差，申请请假一天。", text(detail, R.id.tv_content));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_check).getVisibility());
        click(detail.findViewById(R.id.btn_no));
        // Rejecting without typing a comment records the default comment 不同意, which the list shows
        // afterwards.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        assertTrue(StandIn.waitFor(() -> "审批成功".equals(StandIn.latestToast())));
        assertTrue(detail.isFinishing());
        // The row's status turns to the rejected text once the list reloads after the decision.
        assertTrue("the list shows the rejection", StandIn.waitFor(() ->
                "审批 - 未通过".equals(rows(waiting, R.id.tv_is_approval_on).get(row))));
        assertEquals("不同意", rows(waiting, R.id.tv_record_descripe).get(row));
    }


    /** The document that a tapped file row downloads and opens in the preview screen. */
    private static String previewed(Activity from) throws Exception {
        Intent preview = StandIn.waitForStart(from);
        assertEquals(PreviewDocumentActivity.class.getName(), preview.getComponent().getClassName());
        // INTENT_LINK carries the local path of the downloaded file, which is read whole as UTF-8
        // so its text can be compared exactly.
        return new String(java.nio.file.Files.readAllBytes(new java.io.File(
                preview.getStringExtra(PreviewDocumentActivity.INTENT_LINK)).toPath()), "UTF-8");
    }
}
