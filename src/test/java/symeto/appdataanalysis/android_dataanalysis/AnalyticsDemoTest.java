package symeto.appdataanalysis.android_dataanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import cn.quataren.npc.R;
import cn.quataren.npc.StandIn;

/** The analytics demo: each list row and city button sends its event to the collector. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsDemoTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    private static String events(String type) throws Exception {
        InputStream in = new URL(System.getProperty("analytics.server") + "/events?type=" + type).openStream();
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    @Test
    public void rowsAndCityButtonsSendTheirEvents() throws Exception {
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        demo.findViewById(R.id.all).performClick();
        assertEquals("杭州", ((TextView) demo.findViewById(R.id.addGroupPortrait)).getText().toString());
        assertTrue(StandIn.waitFor(() -> events("event").contains("\"siteId\":\"YOUR_SITE_ID_2\"")
                && events("event").contains("城市切换")));

        ListView rows = demo.findViewById(R.id.always);
        rows.performItemClick(null, 7, 7);
        rows.performItemClick(null, 11, 11);
        assertTrue(StandIn.waitFor(() -> events("login").contains("\"userid\":\"1234567890\"")
                && events("login").contains("\"city\":\"杭州\"")
                && events("add_order").contains("\"ordertotal\":\"ordertotal\"")));
        assertTrue(events("app_start").contains("uniqueCode"));
    }

    @Test
    public void formPagesOpenEachOtherAndRecordTheirClicks() throws Exception {
        TestClickActivity click = Robolectric.buildActivity(TestClickActivity.class).setup().get();
        click.findViewById(R.id.blackListContainer).performClick();
        assertEquals(TestSecondActivity.class.getName(),
                Shadows.shadowOf(click).getNextStartedActivity().getComponent().getClassName());
        TestSecondActivity second = Robolectric.buildActivity(TestSecondActivity.class).setup().get();
        second.findViewById(R.id.app_video_brightness_box).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        second.findViewById(R.id.appsize_textview).performClick();
        assertEquals(TestThirdActivity.class.getName(),
                Shadows.shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(TestThirdActivity.class).setup();
        assertTrue(StandIn.waitFor(() -> events("click").contains("blackListContainer")
                && events("click").contains("app_video_brightness_box")
                && events("page_entry").contains("\"title\":\"TestThirdActivity\"")));
    }
}
