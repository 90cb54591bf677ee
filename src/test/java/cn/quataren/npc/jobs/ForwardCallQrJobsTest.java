/*
 * Robolectric tests that drive the app's chat, forward, share, call, conference, device-manager
 * and scan screens as a logged-in user against a server that is started once for the class. Each
 * test first calls main(), which stores its controller in mMain so that closeMain can tear it down
 * afterwards. Messages are injected with ImRelay.publish, and what the other side received is read
 * back with StandIn.inbox and an issued token. Shared private helpers find views depth-first by
 * class and text, tap long-press menu options, pick the forward target and flatten a list's shown
 * texts.
 */
package cn.quataren.npc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import cn.quataren.npc.R;
import cn.quataren.npc.StandIn;
import cn.quataren.npc.rce.qrcode.QRCodeResultActivity;
import cn.quataren.npc.rce.qrcode.barcodescanner.CaptureActivity;
import cn.quataren.npc.rce.qrcode.qrcodemanager.QRCodeManager;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.call.CallOpeningActivity;
import cn.quataren.npc.rce.call.conference.ConferenceCallActivity;
import cn.quataren.npc.rce.call.conference.ConferenceCallSelectMemberActivity;
import cn.quataren.npc.rce.share.SharedReceiverActivity;
import cn.quataren.npc.rce.ui.chat.ChatActivity;
import cn.quataren.npc.rce.ui.forward.ForwardActivity;
import cn.quataren.npc.rce.ui.login.MoreDevicesManagerActivity;
import cn.quataren.npc.rce.ui.preview.ConversationPicturesPagerActivity;
import cn.quataren.npc.rce.ui.preview.adapters.ImageViewPagerAdapter;
import cn.quataren.npc.ui.activity.CommonWebViewWithShareActivity;
import cn.quataren.npc.ui.activity.MainActivity;
import cn.quataren.npc.widget.rce.LoginStatusBar;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.conference.ConferenceCallClient;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import stubs.server.ImRelay;

/** Forwarding and sharing, calls, QR codes and the PC session, as deputy 1. */
@RunWith(RobolectricTestRunner.class)
public class ForwardCallQrJobsTest {
    /**
     * Passed as the second argument of every ImRelay.publish call in this class.
     */
    private static final int PRIVATE = 1;

    /**
     * Assigned only inside main(), so the null check in closeMain covers a test that fails before
     * the activity is built.
     */
    private ActivityController<MainActivity> mMain;

    @BeforeClass
    public static void server() {
        // Runs once before the first test, which is why @BeforeClass needs a static method; each
        // test then logs in again through main().
        StandIn.start();
    }

    @After
    public void closeMain() {
        if (mMain != null) {
            // Walks the lifecycle back from the resumed state that setup() left, so the next test
            // builds its own main screen.
            mMain.pause().stop().destroy();
        }
    }

    /** Deputy 1 logged in from the launcher, the RCE synced and the IM connected. */
    private MainActivity main() throws Exception {
        // setup() takes the activity through create, start, resume and visible, using the launch
        // intent that StandIn.login returns for the deputy's phone.
        mMain = Robolectric.buildActivity(MainActivity.class, StandIn.login(StandIn.DEPUTY_PHONE)).setup();
        // Later publishes and history reads expect a connected IM client, so this waits for the
        // status instead of assuming it.
        assertTrue("the IM connects", StandIn.waitFor(() ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED));
        return mMain.get();
    }

    /** A received message, then two selected ones, forwarded with a note from the chat's long-press menu to a recent chat. */
    @Test
    public void messageForwardedWithANoteToARecentChat() throws Exception {
        MainActivity main = main();
        // The message from user "2" gives that user a recent chat, which forwardTo2 needs to find
        // among the forward targets.
        ImRelay.publish("2", PRIVATE, "1", "RC:TxtMsg", "{\"content\":\"李代表你好\"}", false);
        ImRelay.publish("3", PRIVATE, "1", "RC:TxtMsg", "{\"content\":\"会议纪要已发群里\"}", false);
        ImRelay.publish("3", PRIVATE, "1", "RC:TxtMsg", "{\"content\":\"明早九点集合\"}", false);
        IMTask.IMKitApi.startConversation(main, Conversation.ConversationType.PRIVATE, "3", "张伟");
        // startConversation only fires an intent; the chat screen is built by hand from the intent
        // that waitForStart captured.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, StandIn.waitForStart(main)).setup().get();
        final ListView messages = chat.findViewById(R.id.rc_list);
        // Rows come from the adapter asynchronously, so both messages from "3" must be listed
        // before a row view is looked up.
        assertTrue(StandIn.waitFor(() -> rowOf(messages, "会议纪要已发群里") != null && rowOf(messages, "明早九点集合") != null));
        ((ViewGroup) rowOf(messages, "会议纪要已发群里").findViewById(R.id.rc_layout)).getChildAt(0).performLongClick();
        // option waits for the long-press dialog to show before matching the item title.
        option(chat.getString(R.string.rce_forward_message));

        forwardTo2(StandIn.open(chat), "请阅");

        // 李秀英 receives the message, then the note
        final String token = ImRelay.issueToken("2");
        // The recipient's inbox is polled with that user's token until both the forwarded text and
        // the note are present.
        assertTrue(StandIn.waitFor(() -> StandIn.inbox(token).contains("会议纪要已发群里") && StandIn.inbox(token).contains("请阅")));
        // indexOf finds the first occurrence, so the message has to land before the note.
        assertTrue(StandIn.inbox(token).indexOf("会议纪要已发群里") < StandIn.inbox(token).indexOf("请阅"));

        // 更多 opens the selection bar; a second message checked, both go to 李秀英 and the bar closes
        ((ViewGroup) rowOf(messages, "会议纪要已发群里").findViewById(R.id.rc_layout)).getChildAt(0).performLongClick();
        // Choosing this option turns the list into selection mode; the plain click on the next row
        // then checks a second message.
        option(chat.getString(R.string.rc_message_more));
        ((ViewGroup) rowOf(messages, "明早九点集合").findViewById(R.id.rc_layout)).getChildAt(0).performClick();
        View bar = chat.findViewById(R.id.rc_layout_more_action);
        // The first child of the action bar is the forward action; it opens ForwardActivity with
        // both selected messages.
        StandIn.click(((ViewGroup) bar).getChildAt(0));
        Intent several = StandIn.waitForStart(chat);
        ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class, several).setup().get();
        forwardTo2(forward, "两条");
        // the messages go 300 ms apart, the note last
        assertTrue(StandIn.waitFor(() -> {
            // Each poll idles the main looper by 300 ms so that the delayed sends scheduled
            // between messages get to run.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            // The (?s) flag lets '.' cross newlines, so the whole inbox must hold, in order: the
            // first message, its note, both selected messages, then the new note.
            return StandIn.inbox(token).matches("(?s).*会议纪要已发群里.*请阅.*会议纪要已发群里.*明早九点集合.*两条.*");
        }));
        // The result is handed back to the chat manually, since the two activities were built
        // separately; the chat must then close the selection bar.
        shadowOf(chat).receiveResult(several, shadowOf(forward).getResultCode(), null);
        assertEquals(View.GONE, bar.getVisibility());

        // forwarding again after 多选 on and off: the re-wired recent row still sends the note after the message
        ((ViewGroup) rowOf(messages, "明早九点集合").findViewById(R.id.rc_layout)).getChildAt(0).performLongClick();
        option(chat.getString(R.string.rce_forward_message));
        ForwardActivity toggled = StandIn.open(chat);
        StandIn.click(toggled.findViewById(R.id.tv_select_forward_contact_multi));
        // Clicking the multi-select control twice turns selection on and off again before the
        // single forward.
        StandIn.click(toggled.findViewById(R.id.tv_select_forward_contact_multi));
        forwardTo2(toggled, "再阅");
        assertTrue(StandIn.waitFor(() -> StandIn.inbox(token).matches("(?s).*两条.*明早九点集合.*再阅.*")));
    }

    /** A link shared from another app goes, with a note, into a recent chat. */
    @Test
    public void linkSharedFromAnotherAppSentToARecentChat() throws Exception {
        MainActivity main = main();
        ImRelay.publish("2", PRIVATE, "1", "RC:TxtMsg", "{\"content\":\"李代表你好\"}", false);
        // The history can be null or empty until user 2's message is stored, so both cases are
        // waited out.
        assertTrue(StandIn.waitFor(() -> IMTask.IMKitApi.getHistoryMessages(Conversation.ConversationType.PRIVATE, "2", -1, 10) != null
                && !IMTask.IMKitApi.getHistoryMessages(Conversation.ConversationType.PRIVATE, "2", -1, 10).isEmpty()));
        // The link points at the test server, taken from the npc.server system property.
        String link = System.getProperty("npc.server") + "/news/preview/1";
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "好文章 " + link);
        // Checks that the manifest routes a plain-text ACTION_SEND to the share receiver before
        // the test builds that screen directly.
        assertEquals(SharedReceiverActivity.class.getName(), main.getPackageManager().resolveActivity(send, 0).activityInfo.name);
        SharedReceiverActivity share = Robolectric.buildActivity(SharedReceiverActivity.class, send).setup().get();
        RecyclerView chats = share.findViewById(R.id.rce_share_rv);
        Object list = share.getSupportFragmentManager().findFragmentById(R.id.rce_share_list);
        // The private field linkTitle is read by reflection; once it is non-null, the page preview
        // has been fetched.
        assertTrue("the page's preview comes", StandIn.waitFor(() -> ReflectionHelpers.getField(list, "linkTitle") != null));
        assertTrue(StandIn.waitFor(() -> StandIn.rows(chats, R.id.rce_conversation_ex_name).contains("李秀英")));
        int row = StandIn.rows(chats, R.id.rce_conversation_ex_name).indexOf("李秀英");
        // The row index from rows() is mapped to a view holder by adapter position, so this works
        // even if the row is off screen.
        StandIn.click(chats.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rce_conversation_ex_item));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's title comes from the fetched page, not from the shared text.
        assertEquals("市人大常委会召开第十次会议", ((TextView) confirm.findViewById(R.id.share_title)).getText().toString());
        ((TextView) confirm.findViewById(R.id.share_say)).setText("请查收");
        StandIn.click(confirm.findViewById(R.id.share_ok));
        assertTrue(StandIn.waitFor(() -> share.getString(R.string.rce_share_success).equals(StandIn.latestToast())));
        assertTrue(share.isFinishing());
        final String token = ImRelay.issueToken("2");
        // the note, then the link with the title of the page it leads to
        assertTrue(StandIn.waitFor(() -> StandIn.inbox(token).replace("\\", "").matches(
                ".*请查收.*RC:ImgTextMsg.*市人大常委会召开第十次会议.*" + java.util.regex.Pattern.quote(link) + ".*")));
    }

    /** A news article shared out through WeChat, then sent into a colleague's chat. */
    @Test
    public void articleSharedOutAndSentToAColleague() throws Exception {
        MainActivity main = main();
        ImRelay.publish("2", PRIVATE, "1", "RC:TxtMsg", "{\"content\":\"李代表你好\"}", false);
        assertTrue(StandIn.waitFor(() -> !IMTask.IMKitApi.getHistoryMessages(Conversation.ConversationType.PRIVATE, "2", -1, 10).isEmpty()));
        CommonWebViewWithShareActivity.startActivity(main, "https://portal.example/news/preview/1", "资讯", 1);
        final CommonWebViewWithShareActivity article = StandIn.open(main);
        // A non-null private bean field means the article data has loaded, which the share actions
        // need.
        assertTrue(StandIn.waitFor(() -> ReflectionHelpers.getField(article, "bean") != null));

        // 微信 hands the article to the share client
        StandIn.click(article.findViewById(R.id.tv_share));
        StandIn.click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat));
        Intent out = StandIn.waitForStart(article);
        // The started intent wraps the real share intent in EXTRA_INTENT, as a chooser intent
        // does, so the text is read from the inner intent.
        String text = ((Intent) out.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("市人大常委会召开第十次会议") && text.contains("https://portal.example/news/preview/1"));
        assertEquals("分享成功", StandIn.latestToast());

        // 发给好友 forwards title and link into 李秀英's chat
        StandIn.click(article.findViewById(R.id.tv_share));
        StandIn.click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_sharefriend));
        // An empty note is sent, so only the forwarded title and link are checked.
        forwardTo2(StandIn.open(article), "");
        final String token = ImRelay.issueToken("2");
        // Stripping backslashes turns an escaped "\n" between title and link into a bare "n",
        // which is why the title is followed directly by "n" and then the link.
        assertTrue(StandIn.waitFor(() -> StandIn.inbox(token).replace("\\", "").contains("市人大常委会召开第十次会议nhttps://portal.example/news/preview/1")));
    }

    /** Voice calls from a private chat and a group's; a phone conference, people added, ended by its host; another's joined and quit. */
    @Test
    public void voiceCallAndConferenceStartedFromAPrivateChat() throws Exception {
        MainActivity main = main();
        // Granted up front for the audio and contact features used below, so no permission prompt
        // can block the flow.
        Shadows.shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        IMTask.IMKitApi.startConversation(main, Conversation.ConversationType.PRIVATE, "3", "张伟");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, StandIn.waitForStart(main)).setup().get();

        // 语音通话 rings 张伟 through the call kit's action, which the app resolves itself
        StandIn.click(chat.findViewById(R.id.imgBtn_actionbar_conference_call));
        CallOpeningActivity opening = StandIn.open(chat);
        StandIn.click(opening.findViewById(R.id.iv_voip_audio));
        // The call intent is taken from the application's started-activity queue and inspected
        // rather than launched.
        Intent call = Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("io.rong.intent.action.voip.SINGLEAUDIO", call.getAction());
        assertEquals("3", call.getStringExtra(Const.TARGET_ID));
        // A non-null resolution proves that a manifest entry handles the call kit's action inside
        // the app.
        assertTrue(main.getPackageManager().resolveActivity(call, 0) != null);

        // in 第一代表团's chat the conference icon picks 李秀英 and 张伟; 语音 rings both through the call kit
        IMTask.IMKitApi.startConversation(main, Conversation.ConversationType.GROUP, "g1", "第一代表团");
        ChatActivity group = Robolectric.buildActivity(ChatActivity.class, StandIn.waitForStart(main)).setup().get();
        StandIn.click(group.findViewById(R.id.imgBtn_actionbar_conference_call));
        ConferenceCallSelectMemberActivity select = StandIn.open(group);
        ListView members = select.findViewById(R.id.rce_list_view_select_member);
        for (String name : new String[]{"李秀英", "张伟"}) {
            // Members load asynchronously, so the test waits for each name before clicking it.
            assertTrue(StandIn.waitFor(() -> indexOf(members, name) >= 0));
            int row = indexOf(members, name);
            // performItemClick is given a freshly built row view, because the list is never laid
            // out here.
            members.performItemClick(members.getAdapter().getView(row, null, members), row, 0);
        }
        StandIn.click(select.findViewById(R.id.rce_btn_ok));
        opening = StandIn.open(select);
        StandIn.click(opening.findViewById(R.id.iv_conference_voip_audio));
        call = Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("io.rong.intent.action.voip.MULTIAUDIO", call.getAction());
        // Expects the picked members in the order chosen, followed by the caller's own id "1".
        assertEquals(Arrays.asList("2", "3", "1"), call.getStringArrayListExtra("invitedUsers"));

        // 电话会议 starts a conference with 张伟 on the server
        StandIn.click(chat.findViewById(R.id.imgBtn_actionbar_conference_call));
        opening = StandIn.open(chat);
        StandIn.click(opening.findViewById(R.id.iv_conference_call));
        ConferenceCallActivity conference = StandIn.open(opening);
        assertTrue(StandIn.waitFor(() -> ConferenceCallClient.getInstance().isConferenceCallActive()));
        StandIn.click(chat.findViewById(R.id.imgBtn_actionbar_conference_call));
        // While a conference is active, the same icon shows a toast instead of opening the call
        // screen.
        assertEquals(chat.getString(R.string.rce_conference_call_active), StandIn.latestToast());

        // the grid's "+" → 李秀英 picked in my department → the server dials her in too
        GridView grid = conference.findViewById(R.id.gv_call_conference_members);
        // Position 0 of the members grid is tapped with a view built from the adapter, since the
        // grid has no laid-out children.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent add = StandIn.waitForStart(conference);
        // The picker's class is read from the intent's component, so the test does not depend on
        // which activity handles the request.
        Activity pick = Robolectric.buildActivity(Class.forName(add.getComponent().getClassName()).asSubclass(Activity.class), add).setup().get();
        tap(pick, "我的部门");
        tap(pick, "李秀英");
        // The selection count text shows that the picker registered exactly one person.
        assertTrue(StandIn.waitFor(() -> find(pick.getWindow().getDecorView(), TextView.class, "已选择1人") != null));
        StandIn.click(pick.findViewById(R.id.confirmButton));
        assertTrue(StandIn.waitFor(pick::isFinishing));
        // The picker's result is passed to the conference screen by hand, as the two activities
        // are not linked by Robolectric.
        shadowOf(conference).receiveResult(add, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // texts() lays out the status list so its rows exist and can be read.
        assertTrue("she is being connected", StandIn.waitFor(() -> texts(conference.findViewById(R.id.lv_status)).contains("正在连接… 李秀英")));

        // the host ends it for everyone; the server's closing notice ends it here too
        StandIn.click(conference.findViewById(R.id.iv_finish_conference));
        assertTrue(StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        StandIn.click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定"));
        assertTrue(conference.isFinishing());
        // The client stays active until the server's closing notice arrives, so this waits for it
        // rather than checking right after finishing.
        assertTrue("the closing notice ends the session", StandIn.waitFor(() -> !ConferenceCallClient.getInstance().isConferenceCallActive()));

        // 李秀英 calls a conference with me: its screen opens with her as host and the phone about to ring; I quit
        String session = StandIn.rce(null, "/user/login", "{\"username\":\"13800000002\",\"password\":\"" + StandIn.smsCode("13800000002") + "\"}");
        // The server pushes the started conference to user "1", which opens the invited
        // ConferenceCallActivity on main.
        String started = StandIn.rce(session, "/call/conference/start", "{\"participant_ids\":[\"1\"]}");
        ConferenceCallActivity invited = StandIn.open(main);
        assertTrue(StandIn.waitFor(() -> ((TextView) invited.findViewById(R.id.tv_call_conference_name)).getText().toString().contains("李秀英")));
        Dialog ringing = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ringing.findViewById(R.id.tvCallNotify)).getText().toString().contains(main.getString(R.string.rce_conference_call_dialing2)));
        // I answer the phone: the conference tells the app I'm connected, and the prompt goes
        String callId = started.replaceAll(".*\"call_id\":\"([^\"]+)\".*", "$1");
        // A participant update with status 1 for user "1" is what dismisses the ringing prompt
        // below.
        ImRelay.publish("2", PRIVATE, "1", "RCE:CnfPtcptUpd", "{\"callId\":\"" + callId + "\",\"participantId\":\"1\",\"status\":1}", false);
        assertTrue(StandIn.waitFor(() -> !ringing.isShowing()));
        // As a non-host, the finish control reads as quit rather than end.
        assertEquals(main.getString(R.string.rce_conference_quit_conference), ((TextView) invited.findViewById(R.id.tv_conference_finish)).getText().toString());
        StandIn.click(invited.findViewById(R.id.iv_finish_conference));
        StandIn.click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定"));
        assertTrue(StandIn.waitFor(() -> invited.isFinishing() && !ConferenceCallClient.getInstance().isConferenceCallActive()));
    }

    /** Picks 李秀英's recent chat in the forward screen and sends, with the note. */
    private static void forwardTo2(ForwardActivity forward, String note) throws Exception {
        RecyclerView targets = forward.findViewById(R.id.rv_select_forward_contact);
        // rows() lists the titles of the target rows; the test waits until user 2's recent chat is
        // among them.
        assertTrue(StandIn.waitFor(() -> StandIn.rows(targets, R.id.rce_title).contains("李秀英")));
        // The row index is used as a child index, which matches while the list shows its rows from
        // the first one.
        StandIn.click(targets.getChildAt(StandIn.rows(targets, R.id.rce_title).indexOf("李秀英")));
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((TextView) confirm.findViewById(R.id.et_leave_message)).setText(note);
        StandIn.click(confirm.findViewById(R.id.tv_send));
        assertEquals(forward.getString(R.string.rce_select_forward_message_success), StandIn.latestToast());
        // A successful send shows the success toast and finishes the forward screen.
        assertTrue(forward.isFinishing());
    }

    /** The texts a list or grid shows, laid out, each followed by '|'. */
    private static String texts(View view) {
        if (view instanceof AbsListView) {
            // Measuring at 1080 by 4000 and laying out makes the list create its row children;
            // without a layout it has none to walk.
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 4000);
        }
        if (view instanceof TextView) {
            // Only shown TextViews count, so rows with two shown texts "a" and "b" give "a|b|".
            return view.isShown() ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder all = new StringBuilder();
        // The instanceof check in the loop condition makes any non-group, non-text view contribute
        // an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Taps the row of the picker that shows the text. */
    private static void tap(Activity screen, String shown) throws Exception {
        // Waits for the picker to show the text, then taps the row that contains that TextView
        // through StandIn.tapRowOf.
        assertTrue("a row shows " + shown, StandIn.waitFor(() -> find(screen.getWindow().getDecorView(), TextView.class, shown) != null));
        StandIn.tapRowOf(find(screen.getWindow().getDecorView(), TextView.class, shown));
    }

    private static View rowOf(ListView list, String text) {
        int i = indexOf(list, text);
        // Returns a new view built from the adapter, not the one on screen, or null when no row
        // shows the text.
        return i < 0 ? null : list.getAdapter().getView(i, null, list);
    }

    private static int indexOf(ListView list, String text) {
        // Scans the adapter linearly and returns the first row whose built view contains a
        // TextView with exactly that text, or -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (find(list.getAdapter().getView(i, null, list), TextView.class, text) != null) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the option of the long-press menu showing now. */
    private static void option(String title) throws Exception {
        assertTrue(StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared through String.valueOf, so the menu's items must print as their
            // titles.
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // The child at the same index is passed as the clicked view.
                list.performItemClick(list.getChildAt(i), i, 0);
                return;
            }
        }
        // Fails the test when the showing menu has no item with that title.
        throw new AssertionError("no option " + title);
    }

    /** The PC comes online, the bar opens the device manager, its switches, file chat and log-out. */
    @Test
    public void pcSessionShownLockedMutedFileChatOpenedAndLoggedOut() throws Exception {
        final MainActivity main = main();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_xiaoxi);
        final LoginStatusBar[] statusBar = new LoginStatusBar[1];
        // The one-element array lets the lambda store the found status bar for use after the wait.
        assertTrue(StandIn.waitFor(() -> (statusBar[0] = find(main.getWindow().getDecorView(), LoginStatusBar.class)) != null));
        final View bar = statusBar[0].findViewById(R.id.rc_status_login_bar);
        assertEquals(View.GONE, bar.getVisibility());

        // the server tells the phone that the PC client came online
        ImRelay.publish("1", PRIVATE, "1", "RCE:PresenceNtfy",
                "{\"type\":0,\"targetId\":\"1\",\"title\":\"Login_Status_PC\",\"value\":\"online\",\"updateDt\":1}", true);
        // The presence notice for the PC client's login status makes the hidden bar visible.
        assertTrue("the bar shows", StandIn.waitFor(() -> bar.getVisibility() == View.VISIBLE));
        StandIn.click(bar);
        Intent open = StandIn.waitForStart(main);
        assertEquals(MoreDevicesManagerActivity.class.getName(), open.getComponent().getClassName());
        MoreDevicesManagerActivity devices = Robolectric.buildActivity(MoreDevicesManagerActivity.class, open).setup().get();
        assertEquals(main.getString(R.string.rce_qr_login_pc), ((TextView) devices.findViewById(R.id.qr_quit_txt)).getText().toString());

        // once the screen has read the server's state (a later read would set the lock
        // back), lock the computer and stop phone notifications; a new device manager reads both back
        settle();
        final CompoundButton lock = devices.findViewById(R.id.switch_button_lock);
        final CompoundButton stop = devices.findViewById(R.id.switch_button_stop);
        lock.setChecked(true);
        stop.setChecked(true);
        settle();
        // The same intent is reused to build a fresh device manager, which has to read both
        // switches back from the server.
        final MoreDevicesManagerActivity again = Robolectric.buildActivity(MoreDevicesManagerActivity.class, open).setup().get();
        assertTrue("the lock is read back", StandIn.waitFor(() -> ((CompoundButton) again.findViewById(R.id.switch_button_lock)).isChecked()));
        assertTrue(((CompoundButton) again.findViewById(R.id.switch_button_stop)).isChecked());
        // unlock
        ((CompoundButton) again.findViewById(R.id.switch_button_lock)).setChecked(false);
        settle();
        final MoreDevicesManagerActivity third = Robolectric.buildActivity(MoreDevicesManagerActivity.class, open).setup().get();
        // A second wait after the build lets the fresh screen's read land before the lock switch
        // is checked.
        settle();
        assertEquals(false, ((CompoundButton) third.findViewById(R.id.switch_button_lock)).isChecked());

        // the file-transfer row opens the robot's chat
        StandIn.click(third.findViewById(R.id.rce_file_help_item));
        Intent chat = StandIn.waitForStart(third);
        // The file-transfer chat is opened through a URI whose query parameters name the target
        // and the title.
        assertEquals("robot-file", chat.getData().getQueryParameter("targetId"));
        assertEquals(main.getString(R.string.rce_file_transfer), chat.getData().getQueryParameter("title"));

        // log-out, confirmed, ends the PC session: the screen closes and the bar goes
        StandIn.click(again.findViewById(R.id.qr_quit_btn));
        Dialog prompt = ShadowDialog.getLatestDialog();
        StandIn.click(byText(prompt.getWindow().getDecorView(), "确定"));
        assertTrue(StandIn.waitFor(again::isFinishing));
        // The bar on main hides once the PC session ends.
        assertTrue("the bar hides", StandIn.waitFor(() -> bar.getVisibility() == View.GONE));
    }

    /** The platform tab's scan logs the PC portal in; other codes are shown or refused; a chat picture's group code. */
    @Test
    public void scanLogsInThePortalAndShowsOtherCodes() throws Exception {
        MainActivity main = main();
        // The scan button is found inside the platform fragment's view.
        View scan = StandIn.platform(main).getView().findViewById(R.id.fl_scan);

        // a login code, confirmed in 登录网页端, is taken by the portal
        CaptureActivity capture = scan(main, scan, "{\"type\":\"login\",\"params\":{\"uuid\":\"pc-42\"}}");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("登录网页端", ((TextView) confirm.findViewById(R.id.tv_tip_txt)).getText().toString());
        StandIn.click(confirm.findViewById(R.id.btn_sure));
        assertTrue(StandIn.waitFor(() -> "电脑端登录成功".equals(StandIn.latestToast())));
        assertTrue(capture.isFinishing());

        // a login code without its uuid
        scan(main, scan, "{\"type\":\"login\",\"params\":{\"uuid\":\"\"}}");
        StandIn.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        // A login code with an empty uuid ends in the parameter error toast instead of a login.
        assertEquals(main.getString(R.string.params_init_error), StandIn.latestToast());

        // any other text is shown as it is
        scan(main, scan, "会议室 3 楼");
        // Text that is neither kind of code opens the result screen with the raw text.
        Intent shown = StandIn.waitForStart(main);
        assertEquals(QRCodeResultActivity.class.getName(), shown.getComponent().getClassName());
        QRCodeResultActivity result = Robolectric.buildActivity(QRCodeResultActivity.class, shown).setup().get();
        assertEquals("会议室 3 楼", ((TextView) result.findViewById(R.id.qr_result_txt)).getText().toString());

        // 李秀英 sends 第一代表团's code as the group's QR screen draws it; 识别图中二维码 opens the group's chat, as I'm a member
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The code is built the way the group's QR screen builds it: the configured QR base URL
        // plus the encoded group key.
        String code = FeatureConfigManager.getInstance().getQRCodeUrl() + "/QR.html?key=" + QRCodeManager.generateEncodeGroupQR("g1", "2");
        // The code is rendered at 240 by 240; PNG is lossless, so the quality value of 100 has no
        // effect on the output.
        QRCodeManager.generateImage(code, 240, 240, null).compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps line breaks out of the Base64 text embedded in the JSON content.
        ImRelay.publish("2", PRIVATE, "1", "RC:ImgMsg", "{\"content\":\"" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}", false);
        IMTask.IMKitApi.startConversation(main, Conversation.ConversationType.PRIVATE, "2", "李秀英");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, StandIn.waitForStart(main)).setup().get();
        ListView messages = chat.findViewById(R.id.rc_list);
        // Waits until the last adapter item is an ImageMessage, meaning the picture has arrived in
        // the chat.
        assertTrue(StandIn.waitFor(() -> messages.getAdapter().getCount() > 0 && ((UIMessage) messages.getAdapter()
                .getItem(messages.getAdapter().getCount() - 1)).getContent() instanceof ImageMessage));
        View last = messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
        StandIn.click(((ViewGroup) last.findViewById(R.id.rc_layout)).getChildAt(0));
        ConversationPicturesPagerActivity pictures = StandIn.open(chat);
        ViewPager pager = pictures.findViewById(R.id.viewpager);
        // The picture must have a drawable before the long press, or there is nothing to
        // recognize.
        assertTrue("the picture shows", StandIn.waitFor(() -> pager.getAdapter() != null
                && ((ImageViewPagerAdapter) pager.getAdapter()).getViewHolder(pager.getCurrentItem()).imageView.getDrawable() != null));
        ((ImageViewPagerAdapter) pager.getAdapter()).getViewHolder(pager.getCurrentItem()).imageView.performLongClick();
        option(main.getString(R.string.rce_distinguish_picture));
        // Recognizing the code opens a group conversation URI for "g1", because user "1" is a
        // member of that group.
        assertTrue(StandIn.waitForStart(pictures).getData().toString().contains("conversation/group?targetId=g1"));
    }

    private static CaptureActivity scan(MainActivity main, View scan, String code) throws Exception {
        StandIn.click(scan);
        Intent open = StandIn.waitForStart(main);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, open).setup().get();
        StandIn.showFrame(capture, code);
        // The wait's result is not asserted; callers check the capture screen or the dialog that
        // follows.
        StandIn.waitFor(capture::isFinishing);
        return capture;
    }

    /** The time the app's requests take to land. */
    private static void settle() throws Exception {
        // Polls through StandIn.waitFor until 1.5 s of wall-clock time has passed, so any queued
        // work keeps running meanwhile.
        long end = System.currentTimeMillis() + 1500;
        StandIn.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static View byText(View view, String text) {
        return find(view, TextView.class, text);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, null);
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // With a non-null text, the matching view is cast to TextView, so the type must be a
        // TextView subclass; a null text matches any instance of the type.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            // Searches depth-first in child order and returns the first match, so an earlier
            // sibling's subtree wins over later ones.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
