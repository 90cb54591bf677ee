/*
 * Drives the 通讯录 and 我的 tabs of MainActivity and the screens they start, checking shown texts,
 * started intents and user state kept by UserManager. main sets up MainActivity from a StandIn
 * login intent and keeps its controller in mMain, so closeMain can destroy it after each test. tab
 * selects a bottom navigation item and polls for the fragment of the given class. rows forces a
 * tall layout so every row of a list is a child, and tapRow clicks a row by its text. Each started
 * screen is built by open from the intent the tap launched, after checking that intent's target
 * class.
 */
package cn.quataren.npc.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.quataren.npc.R;
import cn.quataren.npc.StandIn;
import cn.quataren.npc.rce.ui.chat.ChatActivity;
import cn.quataren.npc.ui.activity.MainActivity;
import cn.quataren.npc.ui.activity.SettingActivity;
import cn.quataren.npc.ui.activity.addressbook.ContactActivity;
import cn.quataren.npc.ui.activity.addressbook.SearchContactActivity;
import cn.quataren.npc.ui.activity.user.AppFeedbackActivity;
import cn.quataren.npc.ui.activity.user.ChangePwdActivity;
import cn.quataren.npc.ui.activity.user.ChangeUserActivity;
import cn.quataren.npc.ui.activity.user.ImgPreviewActivity;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import cn.quataren.npc.ui.fragment.AddressbookFragment2;
import cn.quataren.npc.ui.fragment.PersonFragment;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.widget.CommonTopBar;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

/** The address book (通讯录), my profile (我的) and the settings. */
@RunWith(RobolectricTestRunner.class)
public class PersonJobsTest {

    @BeforeClass
    public static void server() {
        // Runs once before the class's tests, ahead of every login and load they make.
        StandIn.start();
    }

    /** Logs the phone in from the launcher and opens the tab of MainActivity; returns the tab's view. */
    private static View tab(MainActivity main, int menuId, Class<? extends Fragment> type) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(menuId);
        // The polling lambda fills this one-element array. When several fragments match, the last
        // one with a view wins.
        final Fragment[] found = new Fragment[1];
        // Polls until the fragment exists with a view, since it may not be attached right after
        // the selection.
        assertTrue(StandIn.waitFor(() -> {
            // Only top-level fragments are searched. NewsJobsTest's list, by contrast, searches
            // child fragments.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        }));
        return found[0].getView();
    }

    /**
     * Controller of the MainActivity built by main. It is null in a test that never calls main,
     * because each test gets a new instance.
     */
    private ActivityController<MainActivity> mMain;

    private MainActivity main(String phone) throws Exception {
        // Unlike PlatformJobsTest.mainFrom, this does not clear static tab fragments first. It
        // relies on closeMain having destroyed the previous MainActivity.
        mMain = Robolectric.buildActivity(MainActivity.class, StandIn.login(phone)).setup();
        return mMain.get();
    }

    /** MainActivity keeps its tab fragments in static fields until it is destroyed. */
    @After
    public void closeMain() {
        if (mMain != null) {
            // Taking the controller through pause, stop and destroy runs onDestroy, which releases
            // the static tab fragments before the next test.
            mMain.pause().stop().destroy();
        }
    }

    private static String text(View root, int id) {
        // A missing id throws NullPointerException and a non-TextView throws ClassCastException,
        // either of which fails the test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown list with that id (a pushed screen hides the one below it). */
    private static RecyclerView shownList(View root, int id) {
        // Requiring isShown skips the lists hidden under the last pushed department. The tree is
        // searched depth first and the first shown match is returned.
        if (root.getId() == id && root.isShown()) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView list = shownList(((ViewGroup) root).getChildAt(i), id);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** The texts of one view id over all rows of the list, laid out in full. */
    private static List<String> rows(RecyclerView list, int textId) {
        // Lays the list out at 1080 by 20000 pixels so that all rows of these short lists become
        // children. At normal height, rows below the screen would not exist and their texts would
        // be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            // A row without that id adds null, so list indexes stay equal to child indexes. For
            // example, in the opened tree the department rows give null under R.id.name.
            texts.add(t == null ? null : t.getText().toString());
        }
        return texts;
    }

    private static void tapRow(RecyclerView list, int textId, String text) {
        // The text's index is also the child index, because rows lists one entry per child in
        // order. rows lays the list out again on every call.
        int index = rows(list, textId).indexOf(text);
        // The failure message lists the texts that were found.
        assertTrue(text + " is listed in " + rows(list, textId), index >= 0);
        list.getChildAt(index).performClick();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails when the intent targets another class, before Robolectric sets up the activity
        // from that intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The CommonTopBar's operate view is the submit action of the password and feedback screens.
     */
    private static void clickOperate(Activity activity) {
        ((CommonTopBar) activity.findViewById(R.id.commonTop)).mOperate.performClick();
    }

    @Test
    public void addressBookTreeSearchOrganisationAndAContactsProfileWithChat() throws Exception {
        final MainActivity main = main(StandIn.DEPUTY_PHONE);
        View book = tab(main, R.id.navigation_address_book, AddressbookFragment2.class);

        // the tree is rooted at my site's first department, opened one level
        final RecyclerView tree = book.findViewById(R.id.recyclerView);
        // Row 0 of the loaded tree is the root department.
        assertTrue(StandIn.waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getItemCount() > 0));
        assertEquals("市人大常委会", rows(tree, R.id.depart_name).get(0));
        // Tapping a department expands it in the same list. Its members then appear as rows
        // carrying R.id.name.
        tapRow(tree, R.id.depart_name, "市人大代表");
        assertTrue(StandIn.waitFor(() -> rows(tree, R.id.name).contains("李秀英")));
        // Tapping a member starts UserInfoActivity, which is built from that intent.
        tapRow(tree, R.id.name, "李秀英");

        // the contact's profile as the server gives it, and a chat with them
        UserInfoActivity info = open(UserInfoActivity.class, StandIn.waitForStart(main));
        View root = info.getWindow().getDecorView();
        // The profile fills in after the activity starts, so the name is polled before the other
        // fields are read.
        assertTrue(StandIn.waitFor(() -> "李秀英".equals(text(root, R.id.tv_username))));
        assertEquals("女", text(root, R.id.tv_gendar));
        assertEquals("16002", text(root, R.id.tv_daibiaoCode));
        assertEquals("东城区农业合作社", text(root, R.id.tv_workDanweiZhiwu));
        // The send button starts an intent with a rong URI whose targetId query parameter is the
        // contact's id, 2 here.
        info.findViewById(R.id.btn_send_xiaoxi).performClick();
        Intent chat = StandIn.waitForStart(info);
        assertEquals("rong", chat.getData().getScheme());
        assertEquals("2", chat.getData().getQueryParameter("targetId"));
        // The intent has no explicit component. The package manager resolves the URI to
        // ChatActivity through its intent filter.
        assertEquals(ChatActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(chat, 0).activityInfo.name);

        // my own profile offers no chat with myself
        UserInfoActivity self = open(UserInfoActivity.class, new Intent(main, UserInfoActivity.class)
                .putExtra(UserInfoActivity.INTENT_ID, "1").putExtra(UserInfoActivity.INTENT_DEP_ID, "13"));
        // Built directly with user id 1 and department 13, which show 王建国, the logged-in deputy.
        // The chat button is therefore gone.
        assertTrue(StandIn.waitFor(() -> "王建国".equals(text(self.getWindow().getDecorView(), R.id.tv_username))));
        assertEquals(View.GONE, self.findViewById(R.id.btn_send_xiaoxi).getVisibility());

        // local search by name over the loaded book
        book.findViewById(R.id.tv_search).performClick();
        // The query 李 is set without submitting. The filter must already have run by the time rows
        // reads the list.
        SearchContactActivity search = open(SearchContactActivity.class, StandIn.waitForStart(main));
        ((SearchView) search.findViewById(R.id.search)).setQuery("李", false);
        RecyclerView found = search.findViewById(R.id.recyclerView);
        List<String> names = rows(found, R.id.name);
        // Exactly one match is expected, and the names found are printed when the count differs.
        assertEquals(names.toString(), 1, names.size());
        assertEquals("李秀英", names.get(0));
        tapRow(found, R.id.name, "李秀英");
        // A search result opens UserInfoActivity too.
        assertEquals(UserInfoActivity.class.getName(), StandIn.waitForStart(search).getComponent().getClassName());

        // the whole organisation, one department pushed at a time, with a breadcrumb
        book.findViewById(R.id.tv_look_by_organ).performClick();
        ContactActivity organ = open(ContactActivity.class, StandIn.waitForStart(main));
        View top = organ.getWindow().getDecorView();
        // shownList is called again on each poll because every pushed department adds a list and
        // hides the one below.
        assertTrue(StandIn.waitFor(() -> shownList(top, R.id.content_depart) != null
                && shownList(top, R.id.content_depart).getAdapter().getItemCount() > 0));
        // The top level lists three departments in this order.
        assertEquals("[市人大常委会, 市人民政府, 两院]", rows(shownList(top, R.id.content_depart), R.id.depart_name).toString());
        tapRow(shownList(top, R.id.content_depart), R.id.depart_name, "市人大常委会");
        // The breadcrumb in tv_index grows by one name, joined with >, for each pushed department.
        assertTrue(StandIn.waitFor(() -> "全部>市人大常委会".equals(text(top, R.id.tv_index))));
        assertTrue(StandIn.waitFor(() -> rows(shownList(top, R.id.content_depart), R.id.depart_name).contains("市人大代表")));
        tapRow(shownList(top, R.id.content_depart), R.id.depart_name, "市人大代表");
        assertTrue(StandIn.waitFor(() -> rows(shownList(top, R.id.content_depart), R.id.name).contains("李秀英")));
        assertEquals("全部>市人大常委会>市人大代表", text(top, R.id.tv_index));
        tapRow(shownList(top, R.id.content_depart), R.id.name, "李秀英");
        // Tapping a member in the pushed list also opens their profile.
        assertEquals(UserInfoActivity.class.getName(), StandIn.waitForStart(organ).getComponent().getClassName());
    }

    @Test
    public void myProfileAndSwitchingMyIdentity() throws Exception {
        final MainActivity main = main(StandIn.DEPUTY_PHONE);
        final View me = tab(main, R.id.navigation_persion, PersonFragment.class);

        // a deputy's own data from the server
        assertTrue(StandIn.waitFor(() -> "第一代表团".equals(text(me, R.id.tv_zhiwei))));
        // Read once the polled 第一代表团 field above shows that the profile has loaded.
        assertEquals("中共党员", text(me, R.id.tv_dangpai));
        assertEquals("16001", text(me, R.id.tv_daibiao_code));
        assertEquals("16届", text(me, R.id.tv_jieci));
        assertEquals("市第一机床厂，第一代表团代表。", text(me, R.id.tv_daibiaoLvli));
        assertEquals("市人大代表", text(me, R.id.tv_identify));

        // the other site of this user; the profile reloads as that identity
        me.findViewById(R.id.ll_change_identify).performClick();
        // ChangeUserActivity lists the user's sites, and two are expected.
        ChangeUserActivity change = open(ChangeUserActivity.class, StandIn.waitForStart(main));
        RecyclerView sites = change.findViewById(R.id.recyclerView);
        assertTrue(StandIn.waitFor(() -> sites.getAdapter().getItemCount() == 2));
        tapRow(sites, R.id.tv_user_site, "市人大常委会机关（审稿）");
        // Choosing a site finishes the activity.
        assertTrue(StandIn.waitFor(change::isFinishing));
        // The chosen site changes the send parameter held by UserManager to office-1.
        assertEquals("office-1", UserManager.getSendParam());
        // Under that identity, the unit section shows and the deputy section hides, on the same
        // PersonFragment view.
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_unit_info_layout).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.ll_daibiao_info_layout).getVisibility());
    }

    @Test
    public void avatarPasswordFeedbackUpdateAndCache() throws Exception {
        // A second phone number, not the deputy's, is logged in for this test.
        final MainActivity main = main("13800000003");
        final View me = tab(main, R.id.navigation_persion, PersonFragment.class);

        // a picked picture is uploaded and becomes my avatar
        me.findViewById(R.id.cir_iv_avatar).performClick();
        // A tap on the avatar opens ImgPreviewActivity, whose update button starts the picture
        // picker.
        ImgPreviewActivity preview = open(ImgPreviewActivity.class, StandIn.waitForStart(main));
        preview.findViewById(R.id.btn_updateAvatar).performClick();
        Intent pick = StandIn.waitForStart(preview);
        // The picker is never built. Its result is handed back by hand further down.
        assertEquals(PictureSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // Writes a 64 by 64 red PNG into the cache dir as the picked file. Its bytes are later
        // compared with what the new icon URL returns.
        File picture = new File(preview.getCacheDir(), "avatar.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia(picture.getPath(), PictureMimeType.ofImage());
        // Both the original and the cut path name the same file.
        media.setCutPath(picture.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Delivers the selection to ImgPreviewActivity as the picker's RESULT_OK, under
        // EXTRA_RESULT_SELECTION.
        Shadows.shadowOf(preview).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        assertTrue(StandIn.waitFor(preview::isFinishing));
        assertEquals("头像修改成功", StandIn.latestToast());
        // The icon URL now stored by UserManager must return exactly the bytes that were written,
        // so the uploaded picture arrives unchanged.
        String href = UserManager.getUserIcon();
        try (InputStream in = new URL(href).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), StandIn.readAll(in));
        }
        me.findViewById(R.id.cir_iv_avatar).performClick();
        // The avatar tap now opens the preview with that same URL under avatar_url.
        assertEquals(href, StandIn.waitForStart(main).getStringExtra("avatar_url"));

        // Waits 850 ms of real time before the next click. The later sleeps of 850 and 1100 ms
        // keep each pair of clicks apart in the same way.
        Thread.sleep(850);
        me.findViewById(R.id.tv_setting).performClick();
        File cached = new File(Glide.getPhotoCacheDir(main), "seen.0");
        // A 2048-byte file is placed in Glide's photo cache dir before SettingActivity opens, so
        // the size shown is expected in KB.
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity setting = open(SettingActivity.class, StandIn.waitForStart(main));

        // the cache size is shown and cleared
        assertTrue(text(setting.getWindow().getDecorView(), R.id.tv_setting_size).endsWith("KB"));
        // Clearing shows 0M and the tv_yql toast at once. The file's removal is polled because it
        // may finish later.
        setting.findViewById(R.id.ll_setting_clear).performClick();
        assertEquals("0M", text(setting.getWindow().getDecorView(), R.id.tv_setting_size));
        assertEquals(setting.getString(R.string.tv_yql), StandIn.latestToast());
        assertTrue(StandIn.waitFor(() -> !cached.exists()));

        // change password: the form's own checks, then the server's answer
        Thread.sleep(850);
        setting.findViewById(R.id.ll_setting_change_pwd).performClick();
        ChangePwdActivity pwd = open(ChangePwdActivity.class, StandIn.waitForStart(setting));
        // Submitting with every field empty gives the old-password toast first.
        clickOperate(pwd);
        assertEquals("请输入旧密码", StandIn.latestToast());
        StandIn.type(pwd, R.id.et_oldPwd, "123456");
        StandIn.type(pwd, R.id.et_newPwd, "123456");
        // All three fields match, so the next submit fails on the new password equalling the old
        // one.
        StandIn.type(pwd, R.id.et_confirmPwd, "123456");
        Thread.sleep(1100);
        clickOperate(pwd);
        // That rule is checked before the confirm check, because confirm also matches at this
        // point.
        assertEquals("新密码和旧密码不能一样哦", StandIn.latestToast());
        StandIn.type(pwd, R.id.et_newPwd, "654321");
        Thread.sleep(1100);
        clickOperate(pwd);
        // New and confirm now differ, which gives the confirm-mismatch toast.
        assertEquals("新密码和确认密码不一样", StandIn.latestToast());
        StandIn.type(pwd, R.id.et_confirmPwd, "654321");
        Thread.sleep(1100);
        clickOperate(pwd);
        // Valid input closes the form once the answer arrives, shown with the 密码修改成功 toast.
        assertTrue(StandIn.waitFor(pwd::isFinishing));
        assertEquals("密码修改成功", StandIn.latestToast());

        // feedback: empty text refused, then sent
        Thread.sleep(850);
        setting.findViewById(R.id.ll_setting_feedback).performClick();
        AppFeedbackActivity feedback = open(AppFeedbackActivity.class, StandIn.waitForStart(setting));
        // Content of whitespace only counts as empty.
        StandIn.type(feedback, R.id.et_content, "   ");
        clickOperate(feedback);
        assertEquals("内容不能为空", StandIn.latestToast());
        // The refused form stays open.
        assertFalse(feedback.isFinishing());
        StandIn.type(feedback, R.id.et_content, "通讯录能否按姓氏排序");
        clickOperate(feedback);
        assertTrue(StandIn.waitFor(feedback::isFinishing));
        assertEquals("感谢您的反馈", StandIn.latestToast());

        // the update check, through the upgrade stand-in
        Thread.sleep(850);
        setting.findViewById(R.id.ll_setting_update).performClick();
        // The answer to the update check is a toast that arrives after the click, so it is polled.
        assertTrue(StandIn.waitFor(() -> "当前已是最新版本".equals(StandIn.latestToast())));
    }
}
