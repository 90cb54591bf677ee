/*
 * Logs a deputy into MainActivity, then opens screens directly through Robolectric and checks that
 * each ends up showing an expected text while not finishing. Activities go through opens(), which
 * looks up the class from the intent and polls the window through shows(). Fragments are added to
 * a bare FragmentActivity, either through hosts() or inline. Some screens need earlier state: the
 * IM must be connected first, a group's member list is fetched before the mention search, and a
 * CreateGroupActivity stays alive while the organisation picker opens. Every controller is torn
 * down after its check, and closeMain ends the main screen.
 */
package cn.quataren.npc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.quataren.npc.R;
import cn.quataren.npc.StandIn;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.contactx.portal.ContactFragment;
import cn.quataren.npc.rce.contactx.portal.StaffSearchFragment;
import cn.quataren.npc.rce.reference.ReferenceMessage;
import cn.quataren.npc.rce.reference.ReferencePicturePagerActivity;
import cn.quataren.npc.rce.search.newSearch.GroupMentionMemberSearchActivity;
import cn.quataren.npc.rce.ui.group.CreateGroupActivity;
import cn.quataren.npc.rce.search.SearchBarView;
import cn.quataren.npc.rce.search.SearchFriendActivity;
import cn.quataren.npc.rce.contactx.portal.FriendListFragment;
import cn.quataren.npc.ui.activity.MainActivity;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.quataren.npc.ui.fragment.AddressbookFragment;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

/** The screens nothing in the app starts (ContactSinglePickActivity through ContactCardSinglePickActivity, its subclass; SharedReceiverActivity in ForwardCallQrJobsTest); the host starts each and it shows its first data. */
@RunWith(RobolectricTestRunner.class)
public class LatentScreensTest {

    /**
     * The logged-in main screen; it stays null until the test builds it, which is why closeMain
     * checks it first.
     */
    private ActivityController<MainActivity> mMain;

    @BeforeClass
    public static void server() {
        // Runs once before any test in the class, so what it starts is shared by all of them.
        StandIn.start();
    }

    @After
    public void closeMain() {
        // If the test fails before building MainActivity there is nothing to tear down.
        if (mMain != null) {
            mMain.pause().stop().destroy();
        }
    }

    /**
     * Depth-first walk that appends the text of each shown TextView to out in view order. Children
     * of a hidden group are still visited, but their isShown() is false when an ancestor is
     * hidden, so they add nothing.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Waits until the screen shows the text. */
    private static void shows(String screen, Activity a, String text) throws Exception {
        List<String> seen = new ArrayList<>();
        boolean ok = StandIn.waitFor(() -> {
            // The list is refilled on every poll, so the failure message lists only the texts of
            // the last poll rather than an accumulation.
            seen.clear();
            texts(a.getWindow().getDecorView(), seen);
            return seen.contains(text);
        });
        // Passing needs both the text within the wait and a live activity, so a screen that shows
        // the text and then closes itself still fails.
        assertTrue(screen + " shows " + text + ", not " + seen, ok && !a.isFinishing());
    }

    private void opens(Intent intent, String text) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume to visible before any text
        // is polled.
        ActivityController<? extends Activity> a = Robolectric.buildActivity(c, intent).setup();
        shows(c.getSimpleName(), a.get(), text);
        // Each screen is ended before the next opens, so screens do not pile up.
        a.pause().stop().destroy();
    }

    private Intent of(String name) throws Exception {
        // The name is relative to the app's root package: "rce.call.CallActivity" becomes
        // cn.quataren.npc.rce.call.CallActivity. mMain must already be built because its activity
        // is the intent's context.
        return new Intent(mMain.get(), Class.forName("cn.quataren.npc." + name));
    }

    private void hosts(Fragment fragment, String text) throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment synchronously, so its views exist before the wait
        // starts; android.R.id.content is the host's content frame.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shows(fragment.getClass().getSimpleName(), host.get(), text);
        host.pause().stop().destroy();
    }

    @Test
    public void eachLatentScreenOpensWithItsFirstData() throws Exception {
        mMain = Robolectric.buildActivity(MainActivity.class, StandIn.login(StandIn.DEPUTY_PHONE)).setup();
        // The IM connection is awaited before any screen opens, so the chat module's screens below
        // start with it connected.
        assertTrue(StandIn.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED));
        // the portal's screens
        opens(of("ui.activity.jianyi.FujianDocActivity"), "选择文档");
        opens(of("ui.activity.platform.LvzhijiluAddActivity"), "添加履职记录");
        opens(of("ui.activity.edit.TextEditActivity"), "图片");
        opens(of("ui.activity.jianyi.JianyiJointDaibiaoConfirmActivity").putExtra("suggest_id", 1), "李秀英");
        opens(of("ui.activity.notify.JianyiNotifyActivity1"), "我的待办");
        opens(of("ui.activity.platform.XuexiPeixunDetailActivity").putExtra("newsId", 1L), "学习培训详情");
        opens(of("ui.activity.platform.LvzhihdDetailActivity"), "履职活动详情");
        opens(of("ui.activity.select.TestActivity"), "添加建议");
        opens(of("ui.activity.yian.YianJointDaibiaoConfirmActivity"), "附议代表确认情况");
        // AddressbookFragment: the deputy's own department (13); a tap on a contact opens their card in that department
        ActivityController<FragmentActivity> book = Robolectric.buildActivity(FragmentActivity.class).setup();
        book.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AddressbookFragment()).commitNow();
        shows("AddressbookFragment", book.get(), "搜索查看");
        RecyclerView contacts = book.get().findViewById(R.id.recyclerView);
        StandIn.rows(contacts, R.id.tv_name);
        StandIn.click(contacts.getChildAt(0));
        // The intent started by the row tap must carry the department id under
        // UserInfoActivity.INTENT_DEP_ID.
        assertEquals("13", StandIn.waitForStart(book.get()).getStringExtra(UserInfoActivity.INTENT_DEP_ID));
        book.pause().stop().destroy();
        // the chat module's screens
        opens(of("rce.call.CallActivity"), "发起通话");
        opens(of("rce.contact.ContactCardSinglePickActivity"), "市人大常委会");
        opens(of("rce.ui.login.LoginToComputerActivity").putExtra("login_token", "t").putExtra("login_platform", "web"), "取消登录");
        opens(of("rce.ui.login.RCEMultiClientActivity"), "解锁");
        opens(of("rce.reference.ReferenceFilePreviewActivity"), "下载");
        opens(of("rce.contactx.organization.SearchedOrganizationMemberActivity").putExtra("organizationId", "p11"), "孙浩");
        opens(of("rce.contactx.organization.OrganizationMemberActivity"), "代表工作委员会");
        // SearchFriendActivity: a user found by mobile number
        ActivityController<SearchFriendActivity> find = Robolectric.buildActivity(SearchFriendActivity.class).setup();
        ((SearchBarView) find.get().findViewById(R.id.search_bar)).getEditText().setText("13800000002");
        // The typed number alone does not trigger the search; the tap on rl_search does.
        StandIn.click(find.get().findViewById(R.id.rl_search));
        shows("SearchFriendActivity", find.get(), "李秀英");
        find.pause().stop().destroy();
        hosts(ContactFragment.newInstance(true), "组织架构");
        hosts(new FriendListFragment(), "文件传输助手");
        // StaffSearchFragment: colleagues searched by name in the staff search
        StaffSearchFragment staff = new StaffSearchFragment();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, staff).commitNow();
        // search() is called right after commitNow, when the fragment's views already exist.
        staff.search("李");
        shows("StaffSearchFragment", host.get(), "李秀英");
        host.pause().stop().destroy();
        // GroupMentionMemberSearchActivity: a group's members (as its chat would have fetched them) searched for an @-mention
        boolean[] fetched = new boolean[1];
        GroupTask.getInstance().getGroupMemberList("g1", new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> members) {
                fetched[0] = true;
            }
        });
        // Blocks until the member list of g1 has arrived, so the mention search below has members
        // to filter.
        assertTrue(StandIn.waitFor(() -> fetched[0]));
        ActivityController<GroupMentionMemberSearchActivity> mention = Robolectric.buildActivity(GroupMentionMemberSearchActivity.class,
                of("rce.search.newSearch.GroupMentionMemberSearchActivity").putExtra("groupId", "g1")).setup();
        ((SearchBarView) mention.get().findViewById(R.id.search_bar)).getEditText().setText("李");
        shows("GroupMentionMemberSearchActivity", mention.get(), "李秀英");
        mention.pause().stop().destroy();
        // SearchOrganizationMemberPickActivity: one organisation's members to pick from, inside a running picker (the new-group one)
        ActivityController<CreateGroupActivity> picker = Robolectric.buildActivity(CreateGroupActivity.class).setup();
        // The new-group picker built just above stays alive while this screen opens and is ended
        // only after it.
        opens(of("rce.picker.organization.SearchOrganizationMemberPickActivity").putExtra("organizationId", "p11"), "孙浩");
        picker.pause().stop().destroy();
        // ReferencePicturePagerActivity: the picture of a quoted message, with only its download button
        Message quote = Message.obtain("2", Conversation.ConversationType.PRIVATE, ReferenceMessage.obtainMessage("2",
                ImageMessage.obtain(Uri.parse("file:///sdcard/a.jpg"), Uri.parse("file:///sdcard/a.jpg"))));
        ActivityController<ReferencePicturePagerActivity> picture = Robolectric.buildActivity(ReferencePicturePagerActivity.class,
                of("rce.reference.ReferencePicturePagerActivity").putExtra(Const.MESSAGE, quote)).setup();
        // This screen is judged by its buttons rather than by text: download shown, more hidden,
        // and the activity not finishing.
        assertTrue("ReferencePicturePagerActivity shows the picture to download", picture.get().findViewById(R.id.download).isShown()
                && !picture.get().findViewById(R.id.more).isShown() && !picture.get().isFinishing());
        picture.pause().stop().destroy();
    }
}
