/*
 * Drives the app's manuscript and speech flows end to end under Robolectric, against the server
 * that StandIn.start brings up. Each test logs in as the deputy or the reviewer, opens a module
 * from the main screen and walks through the editor, detail, dialog and picker screens with
 * StandIn helpers. It then checks the toasts, list rows and view visibilities that the server's
 * answers produce. The single MainActivity controller lives in mMain. main() destroys the previous
 * one and waits before logging in again, and closeMain destroys it after each test. The private
 * helpers stand in for the editor page's script callback, the gallery's result and the picker
 * screens' result round trip.
 */
package cn.quataren.npc.jobs;

import static cn.quataren.npc.StandIn.click;
import static cn.quataren.npc.StandIn.module;
import static cn.quataren.npc.StandIn.open;
import static cn.quataren.npc.StandIn.rows;
import static cn.quataren.npc.StandIn.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.quataren.npc.R;
import cn.quataren.npc.StandIn;
import cn.quataren.npc.ui.activity.MainActivity;
import cn.quataren.npc.ui.activity.base.BaseEditActivity;
import cn.quataren.npc.ui.activity.post.PostEditActivity;
import cn.quataren.npc.ui.fragment.post.PostDepartContactFragment;
import cn.quataren.npc.widget.CommonTopBar;
import cn.quataren.npc.widget.DetailWebView;

/** Manuscripts written, edited, deleted, sent on and reviewed; deliberation speeches. */
@RunWith(RobolectricTestRunner.class)
public class ManuscriptJobsTest {

    /** The seed's second manuscript reviewer and the creator of the meetings (their speeches' reviewer). */
    private static final String REVIEWER_PHONE = "13800000018";

    /**
     * Runs once before any test in the class, so the server and the property below exist before
     * the first login.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
        // the video storage's stand-in: its host, port and path
        System.setProperty("qiniu.server", System.getProperty("npc.server").replace("http://", "") + "/qiniu");
    }

    /**
     * JUnit builds a fresh instance for each test, so this starts null in every test and holds the
     * controller of the latest login only.
     */
    private ActivityController<MainActivity> mMain;

    @After
    public void closeMain() {
        if (mMain != null) {
            // The order pause, stop, destroy walks the activity down its lifecycle the way leaving
            // the screen would.
            mMain.pause().stop().destroy();
        }
    }

    /** Logs in from the launcher (after whoever was logged in before leaves); the main screen opens on the platform tab. */
    private MainActivity main(String phone) throws Exception {
        // A second login in the same test first destroys the previous main screen, then gives its
        // background work time to end before the next account logs in.
        if (mMain != null) {
            closeMain();
            settle();
        }
        // The intent the launcher would start after logging in; setup() takes the new main screen
        // through create, start and resume.
        Intent next = StandIn.login(phone);
        settle();
        mMain = Robolectric.buildActivity(MainActivity.class, next).setup();
        return mMain.get();
    }

    /** The moment a person takes between screens: the chat library's background sync of the login ends. */
    private static void settle() throws Exception {
        // A fixed wait of about 1.5 seconds of wall-clock time: the condition only turns true once
        // the deadline has passed, and waitFor's result is not checked.
        long end = System.currentTimeMillis() + 1500;
        StandIn.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View operate(Activity a) {
        // mOperate is the top bar's action button: it adds a manuscript on the list screen and
        // saves on the editor screen.
        return ((CommonTopBar) a.findViewById(R.id.commonTop)).mOperate;
    }

    private static void toast(String text) throws Exception {
        // The wait alone would let a timeout pass silently. The assert after it makes a missing
        // toast fail, showing both the expected and the actual text.
        StandIn.waitFor(() -> text.equals(StandIn.latestToast()));
        assertEquals(text, StandIn.latestToast());
    }

    /** The editor page's part: what its script hands the app as the HTML the user wrote. */
    private static void pageHolds(BaseEditActivity editor, String html) {
        // editor.new binds a NativeMethod to this editor, and calling setContent directly hands
        // the activity the HTML as the page's script would, without running any JavaScript.
        editor.new NativeMethod().setContent(html);
    }

    /** Waits until the detail screen has the manuscript the server gave it. */
    private static void loaded(Activity detail) throws Exception {
        // Reads the private field model by reflection. The detail screen fills it when the
        // server's answer arrives, so a non-null value means the manuscript has loaded.
        assertTrue(StandIn.waitFor(() -> ReflectionHelpers.getField(detail, "model") != null));
    }

    @Test
    public void deputyWritesEditsAndDeletesAManuscript() throws Exception {
        MainActivity main = main(StandIn.DEPUTY_PHONE);
        Activity list = module(main, "18");
        RecyclerView posts = list.findViewById(R.id.recyclerView);
        // The seed's manuscript is already listed, so the new one showing as the first row later
        // proves the save reached the list.
        assertTrue(rows(posts, R.id.tv_title).contains("代表履职纪实"));

        // a new manuscript; the title is required; a picture is uploaded into the text
        click(operate(list));
        PostEditActivity editor = open(list);
        // Saving before any title is typed must be refused, with the toast checked next.
        click(operate(editor));
        assertEquals("请输入标题", StandIn.latestToast());
        click(editor.findViewById(R.id.image));
        // waitForStart returns the intent the editor started for the gallery. receiveResult
        // delivers the fake selection straight to onActivityResult, so no picker screen is built.
        Intent picker = StandIn.waitForStart(editor);
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, picked(editor, "photo.png", PictureMimeType.ofImage()));
        toast("上传成功");
        WebView editorPage = editor.findViewById(R.id.content);
        // After the upload the editor inserts the picture by loading a javascript: URL that calls
        // insertImage, whose first argument is the file's link under the server's /files/ path.
        assertTrue(StandIn.waitFor(() -> shadowOf(editorPage).getLastLoadedUrl().startsWith("javascript:appApi.insertImage(")));
        String inserted = shadowOf(editorPage).getLastLoadedUrl();
        assertTrue(inserted, inserted.startsWith("javascript:appApi.insertImage('" + System.getProperty("npc.server") + "/files/"));
        // Takes the text between the first quote and the first "','". For
        // javascript:appApi.insertImage('A','B') that gives A, the image link reused in the HTML
        // below.
        String image = inserted.substring(inserted.indexOf('\'') + 1, inserted.indexOf("','"));
        // and a video, uploaded to the video storage, goes in front of the text
        click(editor.findViewById(R.id.tv_video));
        picker = StandIn.waitForStart(editor);
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, picked(editor, "clip.mp4", PictureMimeType.ofVideo()));
        // Waits for both the selected-video icon and a non-empty videoUrl field. Saving before
        // videoUrl is set would store the manuscript without its video.
        ImageView video = editor.findViewById(R.id.tv_video);
        // the upload's icon, then the stored video's link (a save made before it comes goes without the video)
        assertTrue(StandIn.waitFor(() -> shadowOf(video.getDrawable()).getCreatedFromResId() == R.drawable.icon_video_selected
                && !android.text.TextUtils.isEmpty(ReflectionHelpers.getField(editor, "videoUrl"))));
        StandIn.type(editor, R.id.title, "调研报告");
        // The HTML carries the uploaded image's link, so the detail page later shows the same img
        // tag.
        pageHolds(editor, "<p>关于社区养老的调研。</p><p><img src=\"" + image + "\"></p>");
        click(operate(editor));
        toast("保存成功");
        // A successful save closes the editor, and the list reloads with the new manuscript as its
        // first row.
        assertTrue(editor.isFinishing());
        assertTrue(StandIn.waitFor(() -> rows(posts, R.id.tv_title).get(0).equals("调研报告")));

        // the status filter lists new manuscripts only
        View filter = list.findViewById(R.id.fv_top_filter);
        click(filter.findViewById(R.id.ll_first));
        ListView statuses = ReflectionHelpers.getField(filter, "listview");
        // Position 1 of the filter's status list is the choice whose rows all read 新稿, and the new
        // manuscript stays first under it.
        shadowOf(statuses).performItemClick(1);
        assertTrue(StandIn.waitFor(() -> rows(posts, R.id.tv_status).stream().allMatch("新稿"::equals)));
        assertEquals("调研报告", rows(posts, R.id.tv_title).get(0));

        // its creator edits it
        tapRow(posts, 0);
        Activity detail = open(list);
        loaded(detail);
        // page() fetches what the server serves for the URL the detail web view loaded, so the
        // checks see the stored HTML: the video iframe with its /files/ link and the image tag.
        String shown = page(((DetailWebView) detail.findViewById(R.id.detailWebView)).mWvContent);
        assertTrue(shown, shown.contains("<iframe") && shown.contains("videosrc=" + System.getProperty("npc.server") + "/files/"));
        assertTrue(shown, shown.contains("<img src=\"" + image + "\">"));
        click(detail.findViewById(R.id.ownedit));
        PostEditActivity edit = open(detail);
        // The edit screen opens filled with the manuscript's current title.
        assertEquals("调研报告", edit.tv_title.getText().toString());
        StandIn.type(edit, R.id.title, "调研报告（修改稿）");
        pageHolds(edit, "<p>关于社区养老的调研，已补充数据。</p>");
        click(operate(edit));
        toast("修改成功");
        // Fetches the page again after saving; it must now hold the new title and text.
        shown = page(((DetailWebView) detail.findViewById(R.id.detailWebView)).mWvContent);
        assertTrue(shown, shown.contains("调研报告（修改稿）") && shown.contains("已补充数据"));

        // and deletes it, after confirming
        click(detail.findViewById(R.id.tv_post_del));
        // Deleting asks for confirmation in a dialog, and btn_sure confirms it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        toast("删除成功！");
        // Passes when the list is empty or when no title starts with the original title, which
        // covers both the first and the edited title.
        assertTrue(StandIn.waitFor(() -> posts.getAdapter().getItemCount() == 0
                || rows(posts, R.id.tv_title).stream().noneMatch(t -> t.startsWith("调研报告"))));
    }

    @Test
    public void deputySendsAManuscriptOnWhichTheReviewerPasses() throws Exception {
        MainActivity main = main(StandIn.DEPUTY_PHONE);
        Activity list = module(main, "18");
        RecyclerView posts = list.findViewById(R.id.recyclerView);
        tapRow(posts, rows(posts, R.id.tv_title).indexOf("代表履职纪实"));
        Activity detail = open(list);
        loaded(detail);
        // On the creator's own manuscript the owner's action layout shows and the review layout
        // stays hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_mine_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_audit_layout).getVisibility());

        // 传稿 needs the next person, picked from the department tree
        click(detail.findViewById(R.id.ownsend));
        // Keeps the send dialog's decor view, so its views can still be found after the contact
        // picker has come and gone.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(dialog.findViewById(R.id.btn_sure));
        assertEquals("请选择下一人", StandIn.latestToast());
        click(dialog.findViewById(R.id.tv_person));
        FragmentActivity contacts = open(detail);
        // Each department tap pushes a deeper PostDepartContactFragment, so departs() is called
        // again before every tap to reach the list on top. Tapping a person closes the picker and
        // fills the dialog.
        tapRow(departs(contacts), rows(departs(contacts), R.id.depart_name).indexOf("市人大常委会"));
        tapRow(departs(contacts), rows(departs(contacts), R.id.depart_name).indexOf("办公厅"));
        tapRow(departs(contacts), rows(departs(contacts), R.id.name).indexOf("邓军"));
        assertTrue(contacts.isFinishing());
        assertEquals("邓军", ((TextView) dialog.findViewById(R.id.tv_person)).getText().toString());
        click(dialog.findViewById(R.id.btn_sure));
        toast("传稿成功");
        // Sending on closes the detail screen.
        assertTrue(detail.isFinishing());

        // once sent on, only the reviewer may change it
        tapRow(posts, rows(posts, R.id.tv_title).indexOf("代表履职纪实"));
        Activity sent = open(list);
        loaded(sent);
        // Once sent on, the owner's edit is refused with a toast, and no editor opens.
        click(sent.findViewById(R.id.ownedit));
        assertEquals("暂时不能修改！", StandIn.latestToast());

        // the reviewer finds it waiting and passes it
        main = main(REVIEWER_PHONE);
        Activity waiting = module(main, "19");
        RecyclerView audits = waiting.findViewById(R.id.recyclerView);
        tapRow(audits, rows(audits, R.id.tv_title).indexOf("代表履职纪实"));
        Activity review = open(waiting);
        loaded(review);
        // The reviewer's copy shows the review layout with the pass button.
        assertEquals(View.VISIBLE, review.findViewById(R.id.ll_audit_layout).getVisibility());
        click(review.findViewById(R.id.pass));
        toast("成功");
        // Passing removes the manuscript from the waiting list, and this seed leaves the list
        // empty.
        assertTrue(StandIn.waitFor(() -> audits.getAdapter().getItemCount() == 0));
    }

    @Test
    public void deputySubmitsASpeechWhichTheReviewerRejects() throws Exception {
        MainActivity main = main(StandIn.DEPUTY_PHONE);
        FragmentActivity speeches = (FragmentActivity) module(main, "5");

        // a speech needs its text, a meeting of mine and one of its topics
        click(speeches.findViewById(R.id.tv_add_fayan));
        Activity add = open(speeches);
        click(add.findViewById(R.id.tv_add_fayan));
        assertEquals("请填写发言内容", StandIn.latestToast());
        StandIn.type(add, R.id.et_content, "建议增加物业服务收费公示的条款。");
        click(add.findViewById(R.id.tv_add_fayan));
        assertEquals("请选择会议名称", StandIn.latestToast());
        click(add.findViewById(R.id.tv_yiti));
        assertEquals("请先选择会议名称", StandIn.latestToast());
        click(add.findViewById(R.id.tv_name));
        // pick() plays the meeting picker's part and hands the tapped row back to this screen.
        pick(add, "市人大常委会第十次会议");
        assertEquals("市人大常委会第十次会议", text(add, R.id.tv_name));
        click(add.findViewById(R.id.tv_yiti));
        pick(add, "审议物业管理条例草案");
        assertEquals("审议物业管理条例草案", text(add, R.id.tv_yiti));
        click(add.findViewById(R.id.tv_add_fayan));
        toast("添加成功");
        assertTrue(add.isFinishing());

        // 全部 lists it waiting, 已通过 doesn't; a speech opens its page
        RecyclerView all = tab(speeches, 0);
        // Tab 0 lists every speech of the deputy, and waits until it holds exactly the new one.
        assertTrue(StandIn.waitFor(() -> rows(all, R.id.tv_title).equals(Arrays.asList("审议物业管理条例草案"))));
        assertEquals(Arrays.asList("待审批"), rows(all, R.id.tv_state));
        // Tab 1 stays empty, since nothing has passed yet.
        assertEquals(0, tab(speeches, 1).getAdapter().getItemCount());
        tapRow(all, 0);
        Activity page = open(speeches);
        String url = shadowOf(((DetailWebView) page.findViewById(R.id.detailWebView)).mWvContent).getLastLoadedUrl();
        // The page URL ends in /discussion/speech/detail/ followed by the speech's numeric id.
        assertTrue(url, url.matches(".*/discussion/speech/detail/\\d+"));
        // The author's own speech offers no pass or reject bar.
        assertEquals(View.GONE, page.findViewById(R.id.ll_pass_or_not).getVisibility());

        // the reviewer rejects it without a comment, and passes the other one waiting
        main = main(REVIEWER_PHONE);
        speeches = (FragmentActivity) module(main, "5");
        RecyclerView waiting = tab(speeches, 2);
        // The reviewer's waiting tab holds two speeches on the same topic: the deputy's new one
        // and another one waiting from the seed.
        assertEquals(Arrays.asList("审议物业管理条例草案", "审议物业管理条例草案"), rows(waiting, R.id.tv_title));
        tapRow(waiting, 0);
        Activity review = open(speeches);
        assertEquals(View.VISIBLE, review.findViewById(R.id.ll_pass_or_not).getVisibility());
        // Rejects with no comment typed, then confirms in the dialog.
        click(review.findViewById(R.id.btn_no));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        // Rejecting closes the page and leaves one speech waiting.
        assertTrue(StandIn.waitFor(() -> review.isFinishing() && waiting.getAdapter().getItemCount() == 1));
        tapRow(waiting, 0);
        Activity other = open(speeches);
        // Opens two pages on the same remaining speech. The first passes it, so the second later
        // asks for a decision the server no longer allows.
        tapRow(waiting, 0);
        Activity twice = open(speeches);
        click(other.findViewById(R.id.btn_ok));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        assertTrue(StandIn.waitFor(() -> waiting.getAdapter().getItemCount() == 0));
        // a second page of the same speech: the server refuses, and the page says so and stays
        click(twice.findViewById(R.id.btn_ok));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        assertTrue(StandIn.waitFor(() -> "该发言不需要您审批".equals(StandIn.latestToast())));
        // A refused decision leaves the page open.
        assertFalse(twice.isFinishing());

        // 全部 again: the deputy sees the rejection
        main = main(StandIn.DEPUTY_PHONE);
        speeches = (FragmentActivity) module(main, "5");
        // The deputy's All tab now shows the speech's state as rejected.
        assertEquals(Arrays.asList("未通过"), rows(tab(speeches, 0), R.id.tv_state));
    }

    private static RecyclerView tab(FragmentActivity tabs, int index) {
        // The index follows the fragment manager's list order, taken here as the tab order. The
        // fragment's view must already exist, or getView returns null.
        return tabs.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.recyclerView);
    }

    /** A picker screen started for a result: the tapped row goes back to the screen that asked. */
    private static void pick(Activity asker, String row) throws Exception {
        // Robolectric does not start the picker by itself, so it is built from the started
        // intent's component class. The tapped row must finish it, and its result code and intent
        // are then delivered back to the asker.
        Intent request = StandIn.waitForStart(asker);
        Activity picker = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName())
                .asSubclass(Activity.class), request).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        tapRow(list, rows(list, R.id.tv_title).indexOf(row));
        assertTrue(picker.isFinishing());
        shadowOf(asker).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The page a web view was told to load, as the stand-in server serves it. */
    private static String page(WebView web) throws Exception {
        // replaceFirst swaps the scheme and host of the loaded URL, http or https, for npc.server
        // while keeping the path, so the page is read from the test server whatever host the app
        // used.
        java.net.URL url = new java.net.URL(shadowOf(web).getLastLoadedUrl().replaceFirst("https?://[^/]+", System.getProperty("npc.server")));
        try (java.util.Scanner in = new java.util.Scanner(url.openStream(), "UTF-8")) {
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // stream as one token. An empty page would throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    /** The department list on top of the contact picker's stack. */
    private static RecyclerView departs(FragmentActivity picker) {
        // Child fragments are appended to the list while the loop walks it, so nested fragments at
        // any depth are visited. The last PostDepartContactFragment with a view wins, and null
        // comes back if there is none.
        List<android.support.v4.app.Fragment> all = new ArrayList<>(picker.getSupportFragmentManager().getFragments());
        RecyclerView top = null;
        for (int i = 0; i < all.size(); i++) {
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
            if (all.get(i) instanceof PostDepartContactFragment && all.get(i).getView() != null) {
                top = all.get(i).getView().findViewById(R.id.content_depart);
            }
        }
        return top;
    }

    /** The gallery's answer: one picture (or a video) the user picked. */
    private static Intent picked(Activity activity, String name, int type) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 40 by 30 PNG even under a video's name, so the upload has an actual
            // file to send.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<LocalMedia> media = new ArrayList<>(Arrays.asList(new LocalMedia(file.getPath(), type)));
        // The selection goes back as an ArrayList of LocalMedia under the picker library's result
        // key, holding one item with the file's path and the media type asked for.
        return new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, media);
    }
}
