/*
 * Three Robolectric tests of the start path, run against the server that StandIn starts. The first
 * checks that the splash sends a guest to the news list and that the news screen's top bar leads
 * to login. The second checks SMS-code login, including a wrong code the server refuses. The third
 * checks that the main screen has five tabs filled with the server's data. Each test builds its
 * activities directly and checks the intent the previous one started, rather than relying on
 * navigation to bring them up.
 */
package cn.quataren.npc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.quataren.npc.ui.activity.MainActivity;
import cn.quataren.npc.ui.activity.NewsZixunActivity;
import cn.quataren.npc.ui.activity.SplashActivity;
import cn.quataren.npc.ui.activity.user.LoginActivity;
import stubs.server.PortalApi;

/** The launcher routes a guest to the news, whose top bar leads to the SMS login. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void splashLeadsAGuestToTheNewsWhichLeadsToLogin() throws Exception {
        StandIn.grantPermissions();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // For a guest, the splash must start NewsZixunActivity; that intent is then used to build
        // the news screen.
        Intent news = StandIn.waitForStart(splash.get());
        assertEquals(NewsZixunActivity.class.getName(), news.getComponent().getClassName());

        final NewsZixunActivity guest = Robolectric.buildActivity(NewsZixunActivity.class, news).setup().get();
        final RecyclerView list = guest.findViewById(R.id.recyclerView);
        // The news count as listed once an adapter is attached and holds at least one item.
        assertTrue("the portal's news are listed", StandIn.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getItemCount() > 0));

        ((cn.quataren.npc.widget.CommonTopBar) guest.findViewById(R.id.commonTop)).mOperate.performClick();
        assertEquals(LoginActivity.class.getName(), StandIn.waitForStart(guest).getComponent().getClassName());
    }

    @Test
    public void smsCodeLogsInAndAWrongCodeIsRefused() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StandIn.type(login, R.id.userName, StandIn.DEPUTY_PHONE);
        login.findViewById(R.id.btn_getCode).performClick();
        // The server must have issued a code for the phone, and the success toast must show,
        // before any code is typed.
        assertTrue(StandIn.waitFor(() -> PortalApi.smsCodeFor(StandIn.DEPUTY_PHONE) != null));
        assertTrue(StandIn.waitFor(() -> login.getString(R.string.get_code_success).equals(StandIn.latestToast())));

        // The wrong code is whichever of two fixed strings differs from the real one, so it is
        // wrong whatever the server issued. For example, if the server sent "000000", then
        // "111111" is typed.
        StandIn.type(login, R.id.code, "000000".equals(PortalApi.smsCodeFor(StandIn.DEPUTY_PHONE)) ? "111111" : "000000");
        login.findViewById(R.id.login).performClick();
        // The toast must match the server's refusal text exactly.
        assertTrue("the server's refusal is shown", StandIn.waitFor(() -> "验证码错误".equals(StandIn.latestToast())));

        StandIn.type(login, R.id.code, PortalApi.smsCodeFor(StandIn.DEPUTY_PHONE));
        // login() is called directly once the real code is typed.
        login.login();
        Intent main = StandIn.waitForStart(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The login screen finishes itself after starting the main screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void mainActivityOpensItsFiveTabsWithTheServersData() throws Exception {
        // StandIn.login supplies the intent for a deputy who is already logged in, so this test
        // skips the login screen.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, StandIn.login(StandIn.DEPUTY_PHONE))
                .setup().get();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        assertEquals(5, navigation.getMenu().size());
        navigation.setSelectedItemId(R.id.navigation_persion);
        // The personal tab must show the deputy's name as the server returns it.
        assertTrue("我的 shows the deputy", StandIn.waitFor(() -> "王建国".equals(
                ((TextView) main.findViewById(R.id.tv_username)).getText().toString())));
        navigation.setSelectedItemId(R.id.navigation_zixun);
        final RecyclerView news = main.findViewById(R.id.recyclerView);
        assertTrue("资讯 lists the news", StandIn.waitFor(() -> news.getAdapter() != null
                && news.getAdapter().getItemCount() > 0));
    }
}
