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

/** X1–X22 (X3 through X2, its subclass; X19 is job 122): the screens nothing in the app starts; the host starts each and it shows its first data. */
@RunWith(RobolectricTestRunner.class)
public class LatentScreensTest {

    private ActivityController<MainActivity> mMain;

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void closeMain() {
        if (mMain != null) {
            mMain.pause().stop().destroy();
        }
    }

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
            seen.clear();
            texts(a.getWindow().getDecorView(), seen);
            return seen.contains(text);
        });
        assertTrue(screen + " shows " + text + ", not " + seen, ok && !a.isFinishing());
    }

    private void opens(String screen, Intent intent, String text) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> a = Robolectric.buildActivity(c, intent).setup();
        shows(screen, a.get(), text);
        a.pause().stop().destroy();
    }

    private Intent of(String name) throws Exception {
        return new Intent(mMain.get(), Class.forName("cn.quataren.npc." + name));
    }

    private void hosts(String screen, Fragment fragment, String text) throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shows(screen, host.get(), text);
        host.pause().stop().destroy();
    }

    @Test
    public void eachLatentScreenOpensWithItsFirstData() throws Exception {
        mMain = Robolectric.buildActivity(MainActivity.class, StandIn.login(StandIn.DEPUTY_PHONE)).setup();
        assertTrue(StandIn.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED));
        // the portal's screens
        opens("X4", of("ui.activity.jianyi.FujianDocActivity"), "选择文档");
        opens("X6", of("ui.activity.platform.LvzhijiluAddActivity"), "添加履职记录");
        opens("X6", of("ui.activity.edit.TextEditActivity"), "图片");
        opens("X7", of("ui.activity.jianyi.JianyiJointDaibiaoConfirmActivity").putExtra("suggest_id", 1), "李秀英");
        opens("X9", of("ui.activity.notify.JianyiNotifyActivity1"), "我的待办");
        opens("X13", of("ui.activity.platform.XuexiPeixunDetailActivity").putExtra("newsId", 1L), "学习培训详情");
        opens("X14", of("ui.activity.platform.LvzhihdDetailActivity"), "履职活动详情");
        opens("X20", of("ui.activity.select.TestActivity"), "添加建议");
        opens("X21", of("ui.activity.yian.YianJointDaibiaoConfirmActivity"), "附议代表确认情况");
        // X22: the deputy's own department (13); a tap on a contact opens their card in that department
        ActivityController<FragmentActivity> book = Robolectric.buildActivity(FragmentActivity.class).setup();
        book.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AddressbookFragment()).commitNow();
        shows("X22", book.get(), "搜索查看");
        RecyclerView contacts = book.get().findViewById(R.id.recyclerView);
        StandIn.rows(contacts, R.id.tv_name);
        StandIn.click(contacts.getChildAt(0));
        assertEquals("13", StandIn.waitForStart(book.get()).getStringExtra(UserInfoActivity.INTENT_DEP_ID));
        book.pause().stop().destroy();
        // the chat module's screens
        opens("X1", of("rce.call.CallActivity"), "发起通话");
        opens("X2", of("rce.contact.ContactCardSinglePickActivity"), "市人大常委会");
        opens("X8", of("rce.ui.login.LoginToComputerActivity").putExtra("login_token", "t").putExtra("login_platform", "web"), "取消登录");
        opens("X10", of("rce.ui.login.RCEMultiClientActivity"), "解锁");
        opens("X11", of("rce.reference.ReferenceFilePreviewActivity"), "下载");
        opens("X17", of("rce.contactx.organization.SearchedOrganizationMemberActivity").putExtra("organizationId", "p11"), "孙浩");
        opens("X18", of("rce.contactx.organization.OrganizationMemberActivity"), "代表工作委员会");
        // X15: a user found by mobile number
        ActivityController<SearchFriendActivity> find = Robolectric.buildActivity(SearchFriendActivity.class).setup();
        ((SearchBarView) find.get().findViewById(R.id.search_bar)).getEditText().setText("13800000002");
        StandIn.click(find.get().findViewById(R.id.rl_search));
        shows("X15", find.get(), "李秀英");
        find.pause().stop().destroy();
        hosts("X22", ContactFragment.newInstance(true), "组织架构");
        hosts("X22", new FriendListFragment(), "文件传输助手");
        // X22: colleagues searched by name in the staff search
        StaffSearchFragment staff = new StaffSearchFragment();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, staff).commitNow();
        staff.search("李");
        shows("X22", host.get(), "李秀英");
        host.pause().stop().destroy();
        // X5: a group's members (as its chat would have fetched them) searched for an @-mention
        boolean[] fetched = new boolean[1];
        GroupTask.getInstance().getGroupMemberList("g1", new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> members) {
                fetched[0] = true;
            }
        });
        assertTrue(StandIn.waitFor(() -> fetched[0]));
        ActivityController<GroupMentionMemberSearchActivity> mention = Robolectric.buildActivity(GroupMentionMemberSearchActivity.class,
                of("rce.search.newSearch.GroupMentionMemberSearchActivity").putExtra("groupId", "g1")).setup();
        ((SearchBarView) mention.get().findViewById(R.id.search_bar)).getEditText().setText("李");
        shows("X5", mention.get(), "李秀英");
        mention.pause().stop().destroy();
        // X16: one organisation's members to pick from, inside a running picker (the new-group one)
        ActivityController<CreateGroupActivity> picker = Robolectric.buildActivity(CreateGroupActivity.class).setup();
        opens("X16", of("rce.picker.organization.SearchOrganizationMemberPickActivity").putExtra("organizationId", "p11"), "孙浩");
        picker.pause().stop().destroy();
        // X12: the picture of a quoted message, with only its download button
        Message quote = Message.obtain("2", Conversation.ConversationType.PRIVATE, ReferenceMessage.obtainMessage("2",
                ImageMessage.obtain(Uri.parse("file:///sdcard/a.jpg"), Uri.parse("file:///sdcard/a.jpg"))));
        ActivityController<ReferencePicturePagerActivity> picture = Robolectric.buildActivity(ReferencePicturePagerActivity.class,
                of("rce.reference.ReferencePicturePagerActivity").putExtra(Const.MESSAGE, quote)).setup();
        assertTrue("X12 shows the picture to download", picture.get().findViewById(R.id.download).isShown()
                && !picture.get().findViewById(R.id.more).isShown() && !picture.get().isFinishing());
        picture.pause().stop().destroy();
    }
}
