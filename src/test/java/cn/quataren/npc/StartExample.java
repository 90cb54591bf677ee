/*
 * Walks the app's start path in one Robolectric run and prints what each screen shows. The test
 * resolves the launcher activity through the package manager and builds it. It then follows each
 * intent that screen starts, via StandIn.waitForStart, into the news screen, the login screen and
 * finally the main screen, whose bottom-navigation tabs it selects one after another. show pauses
 * before reading a screen's visible texts, and collect gathers them depth first. The phone number
 * comes from the "phone" system property, else StandIn.DEPUTY_PHONE.
 */
package cn.quataren.npc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.quataren.npc.ui.activity.MainActivity;
import cn.quataren.npc.ui.activity.user.LoginActivity;
import stubs.server.PortalApi;

/**
 * The README's start command: does the host's part only. It starts the stand-in server, gives the
 * app its settings, launches the manifest's launcher activity under Robolectric and walks the start
 * path (guest news, SMS login with the code the server "sent", the five tabs), printing each screen
 * and the texts it shows. Run: mvn -q -B test -Dtest=StartExample -Dphone=13800000001
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Runs once for the class, so the server is up before any activity that talks to it is built.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void walkTheStartPath() throws Exception {
        StandIn.grantPermissions();
        String phone = System.getProperty("phone", StandIn.DEPUTY_PHONE);
        // The launcher is found by asking the package manager rather than by naming a class.
        // get(0) takes the first match and throws if the manifest declares none.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo start = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Gives the intent an explicit component, which launch needs because it reads
        // getComponent().
        launcher.setClassName(start.activityInfo.packageName, start.activityInfo.name);

        Activity splash = show(launch(launcher));
        // Each next screen is the intent the previous activity started; launch builds an activity
        // of that class from it.
        Activity news = show(launch(StandIn.waitForStart(splash)));
        ((cn.quataren.npc.widget.CommonTopBar) news.findViewById(R.id.commonTop)).mOperate.performClick();
        LoginActivity login = (LoginActivity) show(launch(StandIn.waitForStart(news)));
        StandIn.type(login, R.id.userName, phone);
        login.findViewById(R.id.btn_getCode).performClick();
        // The code is read from PortalApi rather than from the device, so the test waits until the
        // server holds one for this phone.
        StandIn.waitFor(() -> PortalApi.smsCodeFor(phone) != null);
        StandIn.type(login, R.id.code, PortalApi.smsCodeFor(phone));
        login.login();
        // Not passed through show, which would skip MainActivity anyway; the texts of its tabs are
        // printed per fragment below.
        FragmentActivity main = (FragmentActivity) launch(StandIn.waitForStart(login));
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // Each menu item is selected in turn so that the main activity shows every tab, and
        // getFragments below can find their views; show after each selection gives the tab time to
        // load.
        for (int i = 0; i < navigation.getMenu().size(); i++) {
            navigation.setSelectedItemId(navigation.getMenu().getItem(i).getItemId());
            show(main);
        }
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            // Fragments that have no view yet are skipped instead of being walked.
            if (tab.getView() == null) {
                continue;
            }
            List<String> texts = new ArrayList<>();
            collect(tab.getView(), texts);
            System.out.println("== tab " + tab.getClass().getSimpleName() + ": " + texts);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        // The intent must carry an explicit component, or getComponent() is null and this throws
        // NullPointerException. setup() takes the activity through create, start and resume.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Prints the screen's name and the texts it shows now (after its answers have arrived). */
    private static Activity show(Activity activity) throws Exception {
        // The condition only turns true after 3000 ms of wall-clock time, so every screen is given
        // that long before its texts are read.
        long end = System.currentTimeMillis() + 3000;
        StandIn.waitFor(() -> System.currentTimeMillis() > end);
        if (activity.getClass() != MainActivity.class) {
            List<String> texts = new ArrayList<>();
            collect(activity.getWindow().getDecorView(), texts);
            System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts);
        }
        return activity;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible view is skipped together with its whole subtree. Each text is added only
        // while fewer than 40 have been collected, so the list never grows past 40.
        if (view.getVisibility() != View.VISIBLE || texts.size() >= 40) {
            return;
        }
        // A TextView with text is recorded and not descended into. An empty TextView adds nothing,
        // because it is not a ViewGroup.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
