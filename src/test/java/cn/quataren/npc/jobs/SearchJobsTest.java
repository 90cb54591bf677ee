/*
 * Drives the search, picker and incoming-call screens through Robolectric, reading what each
 * screen shows as the text of its visible TextViews joined with '|'. StandIn.start() runs once
 * before all tests. Each test calls chats() first, which stores the MainActivity controller in
 * mMain so the @After hook can pause, stop and destroy it. Messages are published through ImRelay
 * before a search so that chat history has matches. The helpers open a screen, type a keyword into
 * its search bar, and tap the row whose text starts with a given string, returning the Intent that
 * tap started.
 */
package cn.quataren.npc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.telephony.TelephonyManager;
import android.view.WindowManagerImpl;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import cn.quataren.npc.R;
import cn.quataren.npc.StandIn;
import cn.quataren.npc.rce.contact.MyGroupActivity;
import cn.quataren.npc.rce.search.SearchBarView;
import cn.quataren.npc.rce.search.newSearch.GroupMemberSearchActivity;
import cn.quataren.npc.rce.searchx.SimpleSearchActivity;
import cn.quataren.npc.rce.ui.chat.ChatActivity;
import cn.quataren.npc.rce.ui.chat.ChatMentionActivity;
import cn.quataren.npc.rce.ui.chat.GroupChatDetailActivity;
import cn.quataren.npc.rce.ui.group.ConversationMessageSearchActivity;
import cn.quataren.npc.rce.ui.incomingcall.PhoneListenerService;
import cn.quataren.npc.rce.searchx.SearchCenterActivity;
import cn.quataren.npc.ui.activity.MainActivity;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import io.rong.imlib.model.UserInfo;
import stubs.server.ImRelay;

/** Organisation contacts, pickers and search, as deputy 1 (王建国). */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /**
     * Second argument to ImRelay.publish for the one-to-one message; the two group messages to
     * target g1 pass 3 instead.
     */
    private static final int PRIVATE = 1;

    /**
     * JUnit builds a new instance for each test, so this is null if chats() threw before assigning
     * it; the null check in closeMain covers that.
     */
    private ActivityController<MainActivity> mMain;

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void closeMain() {
        // Steps the main screen back through pause, stop and destroy.
        if (mMain != null) {
            mMain.pause().stop().destroy();
        }
    }

    /** Deputy 1 logged in, the IM connected, on the 消息 tab. */
    private MainActivity chats() throws Exception {
        mMain = StandIn.chats(StandIn.DEPUTY_PHONE, R.id.ll_chat_search);
        return mMain.get();
    }

    /** 消息 → 搜索 (colleagues, positions, organisations, groups, chat history), a chat's own messages, @-member and favourite-group searches. */
    @Test
    public void searchCenter() throws Exception {
        MainActivity main = chats();
        // One private message and two group messages all contain the history keyword, so the
        // history search finds two conversations. The longer group message is the one later cut
        // around its keyword.
        ImRelay.publish("2", PRIVATE, "1", "RC:TxtMsg", "{\"content\":\"请审阅交通议案草稿\"}", false);
        ImRelay.publish("2", 3, "g1", "RC:TxtMsg", "{\"content\":\"请审阅关于城市公共交通发展的议案草稿并提出修改意见\"}", false);
        ImRelay.publish("11", 3, "g1", "RC:TxtMsg", "{\"content\":\"交通议案周五集中审议\"}", false);
        // Gives the published messages time to arrive before the search screen opens.
        settle();
        SearchCenterActivity search = open(main);

        // a colleague by name, the department path beside; tap → the profile
        search(search, "李秀英");
        // Because text() joins views with '|', this checks that the name and the department path
        // are two adjacent visible TextViews.
        assertTrue(StandIn.waitFor(() -> text(search).contains("李秀英|市人大常委会>市人大代表")));
        assertEquals(UserInfoActivity.class.getName(), tap(search, "李秀英").getComponent().getClassName());

        // by position; tap → who holds it
        search(search, "联络员");
        // Both position rows must show, each with its record count, in this order.
        assertTrue(StandIn.waitFor(() -> text(search).contains("第一代表团联络员1条相关记录|第二代表团联络员1条相关记录")));
        tap(search, "第一代表团联络员");
        assertTrue(StandIn.waitFor(() -> text(search).contains("孙浩")));

        // an organisation; tap → its members
        SearchCenterActivity org = open(main);
        search(org, "教育局");
        ((SearchBarView) org.findViewById(R.id.search_bar)).getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(StandIn.waitFor(() -> text(org).contains("市教育局1条相关记录")));
        tap(org, "市教育局");
        assertTrue(StandIn.waitFor(() -> text(org).contains("冯雪")));

        // the keyword confirmed with the search key is offered next time; tapped, it searches again
        SearchCenterActivity again = open(main);
        // The pipes on both sides require a TextView whose whole text is the keyword. The result
        // text "市教育局1条相关记录" would not match, because its character before "教育局" is not '|'.
        assertTrue(StandIn.waitFor(() -> text(again).contains("|教育局|")));
        tap(again, "教育局");
        assertTrue(StandIn.waitFor(() -> text(again).contains("市教育局1条相关记录")));

        // a group I am in; tap → its chat
        SearchCenterActivity group = open(main);
        search(group, "代表团");
        assertTrue(StandIn.waitFor(() -> text(group).contains("第一代表团(6)")));
        // The tap starts a conversation URI naming the group's target id.
        assertTrue(tap(group, "第一代表团(6)").getData().toString().contains("conversation/group?targetId=g1"));

        // chat history across conversations; the conversation → its messages → the chat at that message
        SearchCenterActivity history = open(main);
        search(history, "交通议案");
        // Each history row shows the conversation name followed by the matching message, as
        // consecutive views.
        assertTrue(StandIn.waitFor(() -> text(history).contains("李秀英|请审阅交通议案草稿|")
                && text(history).contains("第一代表团|交通议案周五集中审议|")));
        Intent at = tap(history, "第一代表团");
        assertTrue(at.getData().toString().contains("conversation/group?targetId=g1"));
        // getLongExtra returns 0 when the extra is absent, so the check fails unless a message
        // time was passed.
        assertTrue("opened at the message", at.getLongExtra("indexMessageTime", 0) > 0);

        // that chat → details → search its messages → the chat at the message
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, at).setup().get();
        StandIn.click(chat.findViewById(R.id.imgbtn_chat_option));
        GroupChatDetailActivity detail = StandIn.open(chat);
        settle();
        StandIn.click(detail.findViewById(R.id.itv_msg_search));
        ConversationMessageSearchActivity inChat = StandIn.open(detail);
        search(inChat, "周五");
        assertTrue(StandIn.waitFor(() -> text(inChat).contains("交通议案周五集中审议")));
        // The in-chat result row is found by its sender name, which is the first visible text of
        // that row.
        Intent message = tap(inChat, "孙浩");
        assertTrue(message.getData().toString().contains("targetId=g1"));
        assertTrue(message.getLongExtra("indexMessageTime", 0) > 0);
        // a message wider than the row, its keyword one character in: cut around the keyword
        search(inChat, "审阅关于城市公共交通发展");
        // The leading and trailing "..." show that the text was cut on both sides. The pipes
        // require the cut text to be one whole TextView.
        assertTrue(StandIn.waitFor(() -> text(inChat).contains("|...请审阅关于城市公共交通发展的议案...|")));

        // "@" → the member list → search → the picked member goes back to the chat
        StandIn.type(chat, R.id.rc_edit_text, "@");
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setSelection(1);
        // Typing "@" with the cursor after it is what starts the member list.
        ChatMentionActivity mention = StandIn.open(chat);
        mention.onOptionClick();
        GroupMemberSearchActivity members = StandIn.open(mention);
        search(members, "张");
        assertTrue(StandIn.waitFor(() -> text(members).contains("张伟")));
        tap(members, "张伟");
        // Picking a member finishes the search screen with RESULT_OK and a "userInfo" parcelable.
        assertTrue(members.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(members).getResultCode());
        UserInfo picked = Shadows.shadowOf(members).getResultIntent().getParcelableExtra("userInfo");
        assertEquals("3", picked.getUserId());

        // the group into my favourites → 群聊 → search my favourite groups
        for (View v : views(detail.findViewById(R.id.saveToContact), new ArrayList<>())) {
            if (v instanceof CompoundButton) {
                v.performClick();
            }
        }
        // Gives the favourite change time to land before the group list is opened.
        settle();
        StandIn.click(main.findViewById(R.id.ll_group_chat));
        MyGroupActivity mine = StandIn.open(main);
        mine.onOptionClick();
        SimpleSearchActivity favourites = StandIn.open(mine);
        search(favourites, "代表");
        assertTrue(StandIn.waitFor(() -> text(favourites).contains("第一代表团")));
        assertTrue(tap(favourites, "第一代表团").getData().toString().contains("targetId=g1"));
    }

    /** 消息 → create group → the picker: my department in the organisation tree → one colleague picked and reviewed. */
    @Test
    public void pickThroughTheTreeAndReview() throws Exception {
        MainActivity main = chats();
        StandIn.click(main.findViewById(R.id.iv_create_group));
        Activity pick = StandIn.open(main);
        settle();
        tap(pick, "我的部门");
        // all() reads the whole window, because the picker's texts are not limited to
        // R.id.container. The string pins the department header, the select-all entry and the
        // members in that order.
        assertTrue(StandIn.waitFor(() -> all(pick).contains("市人大代表|选择全部|王建国|李秀英|")));
        tap(pick, "李秀英");
        assertTrue(all(pick).contains("已选择1人"));

        // the picked list shows her with her department; removing her leaves none picked
        StandIn.click(pick.findViewById(R.id.selectedContactsCountTextView));
        Activity picked = StandIn.open(pick);
        assertTrue(all(picked).contains("李秀英|市人大常委会 > 市人大代表|"));
        // The removal is made from the picked list, and the count on the picker beneath it updates
        // while that list is still open.
        StandIn.click(picked.findViewById(R.id.rce_delete));
        assertTrue(all(pick).contains("已选择0人"));
        picked.finish();
        // The colleague is picked again so that the confirm step has exactly one person.
        tap(pick, "李秀英");

        // confirmed: one colleague and me → the private chat with her
        Shadows.shadowOf(pick).clearNextStartedActivities();
        StandIn.click(pick.findViewById(R.id.confirmButton));
        // With one colleague picked, the confirm opens a private conversation with that user
        // (target id 2), not a new group.
        assertTrue(StandIn.waitForStart(pick).getData().toString().contains("conversation/private?targetId=2"));
    }

    /** A colleague's incoming call shows her name and department over the call screen until it ends. */
    @Test
    public void incomingCallFromAColleagueIsIdentified() throws Exception {
        MainActivity main = chats();
        Application app = main.getApplication();
        // Both permissions are granted and overlays are allowed before the broadcast, so the app
        // has what it checks for when the phone state changes.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        ShadowSettings.setCanDrawOverlays(true);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // A one-slot array, because the lambda cannot assign a local variable; it keeps the
        // service intent seen when the condition became true.
        Intent[] started = new Intent[1];
        assertTrue(StandIn.waitFor(() -> (started[0] = Shadows.shadowOf(app).getNextStartedService()) != null));
        Intent start = started[0];
        assertEquals(PhoneListenerService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the service is created and
        // given one start command (flags 0, start id 1).
        Robolectric.buildService(PhoneListenerService.class, start).create().startCommand(0, 1);

        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        WindowManagerImpl windows = (WindowManagerImpl) app.getSystemService(Context.WINDOW_SERVICE);
        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000002");
        // The overlay's first visible text must be the caller's name, which the app finds from the
        // ringing number.
        assertTrue("the caller is shown", StandIn.waitFor(() -> overlay(windows).startsWith("李秀英|")));
        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // Once the state is idle, no window with a close button is left, so overlay() returns the
        // empty string.
        assertEquals("gone when the call ends", "", overlay(windows));
    }

    /**
     * Collects text only from windows that contain R.id.iv_close, skipping hidden and empty
     * TextViews. It returns "" when no such window exists, which the idle-state check relies on.
     */
    private static String overlay(WindowManagerImpl windows) {
        StringBuilder all = new StringBuilder();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (window.findViewById(R.id.iv_close) != null) {
                for (TextView t : StandIn.texts(window, new ArrayList<>())) {
                    if (t.getVisibility() == View.VISIBLE && t.getText().length() > 0) {
                        all.append(t.getText()).append('|');
                    }
                }
            }
        }
        return all.toString();
    }

    /**
     * Joins like text() but across the whole decor view; isShown() also excludes views whose
     * ancestors are hidden.
     */
    private static String all(Activity activity) {
        StringBuilder all = new StringBuilder();
        for (TextView t : StandIn.texts(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (t.isShown()) {
                all.append(t.getText()).append('|');
            }
        }
        return all.toString();
    }

    /** A moment for the answers and the posted work to land. */
    private static void settle() throws Exception {
        // The deadline is measured in real time, so the pause always lasts about 600 ms, whether
        // or not anything is pending.
        long end = System.currentTimeMillis() + 600;
        StandIn.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** 消息 → 搜索. */
    private static SearchCenterActivity open(MainActivity main) throws Exception {
        StandIn.click(main.findViewById(R.id.ll_chat_search));
        // The search screen is built from the intent the click recorded on the main screen.
        SearchCenterActivity search = StandIn.open(main);
        settle();
        return search;
    }

    /** Taps the result row showing the text; returns the screen it opens (null if it opens none). */
    private static Intent tap(Activity screen, String shown) throws Exception {
        View row = null;
        // Screens with an R.id.container are searched only inside it; the others are searched
        // through their whole window.
        View root = screen.findViewById(R.id.container) != null ? screen.findViewById(R.id.container) : screen.getWindow().getDecorView();
        for (TextView t : StandIn.texts(root, new ArrayList<>())) {
            // The first shown TextView whose text starts with the given string wins. For example,
            // "第一代表团联络员" matches the row "第一代表团联络员1条相关记录", so a prefix is enough.
            if (t.isShown() && t.getText().toString().startsWith(shown)) {
                row = t;
                break;
            }
        }
        assertTrue("a row shows " + shown, row != null);
        // Recorded starts are cleared first, so the returned intent is the one this tap caused, or
        // null if it caused none.
        Shadows.shadowOf(screen).clearNextStartedActivities();
        StandIn.tapRowOf(row);
        settle();
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Only sets the text. The keyboard's search action is fired separately, and only where a test
     * needs it.
     */
    private static String search(Activity search, String keyword) {
        ((SearchBarView) search.findViewById(R.id.search_bar)).getEditText().setText(keyword);
        return keyword;
    }

    // ------------------------------------------------------------------ helpers

    private static String text(Activity activity) {
        StringBuilder all = new StringBuilder();
        // Reads only inside R.id.container, in view-tree order, so the order in an expected string
        // follows the layout.
        for (TextView t : StandIn.texts(activity.findViewById(R.id.container), new ArrayList<>())) {
            if (t.isShown()) {
                all.append(t.getText()).append('|');
            }
        }
        return all.toString();
    }

    /**
     * Depth-first and pre-order: each parent is added before its children, and the starting view
     * is included.
     */
    private static List<View> views(View view, List<View> found) {
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
