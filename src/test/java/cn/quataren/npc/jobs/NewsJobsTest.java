/*
 * Drives MainActivity's 资讯 tab and NewsZixunActivity under Robolectric, checking what their lists
 * show and which screen each tap starts. The first test walks the news list's banner, paging,
 * article and outside link, then the notice and profile lists. The second switches the shadow
 * network off and on to exercise the StateView retry. Every wait goes through the private waitFor,
 * which idles the main looper for 100 ms before each check so that posted UI work and loads can
 * finish. list finds a tab's RecyclerView among the child fragments of each added top-level
 * fragment.
 */
package cn.quataren.npc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.quataren.npc.R;
import cn.quataren.npc.StandIn;
import cn.quataren.npc.ui.activity.CommonWebViewWithShareActivity;
import cn.quataren.npc.ui.activity.MainActivity;
import cn.quataren.npc.ui.activity.NewsZixunActivity;
import cn.quataren.npc.ui.activity.WaiLianWebActivity;
import cn.quataren.npc.ui.fragment.zixun.DbFengCaiFragment;
import cn.quataren.npc.ui.fragment.zixun.NewsZixunFragment;
import cn.quataren.npc.ui.fragment.zixun.NoticeFragment;
import com.github.nukc.stateview.StateView;

/** The 资讯 tab's news feed (banner, paging, article or external link), notices and deputy profiles. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    /**
     * Set only by the first test, through PlatformJobsTest.mainFrom. JUnit makes a new instance
     * for each test, so it stays null in the offline test, which builds its own NewsZixunActivity.
     */
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void server() {
        // Runs once for the class, before any activity is built. The titles, counts and links
        // asserted below are what the screens load after it.
        StandIn.start();
    }

    @After
    public void closeMain() {
        // Null when the test built no MainActivity, as in the offline test.
        if (main != null) {
            // Destroying it drops the tab fragments MainActivity keeps statically until onDestroy,
            // so the next test starts without them.
            main.pause().stop().destroy();
        }
    }

    @Test
    public void newsNoticesAndProfilesListTheirKindAndOpenThem() throws Exception {
        // mainFrom clears the static tab fragments an earlier test left, then sets up MainActivity
        // from the login intent for the deputy's phone.
        main = PlatformJobsTest.mainFrom(StandIn.login(StandIn.DEPUTY_PHONE));
        MainActivity home = main.get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_zixun);

        // 新闻资讯: the banner holds the carousel news, the rows the published news, newest first
        RecyclerView news = list(home, NewsZixunFragment.class);
        // Four adapter items are a header plus three rows, at positions 1 to 3 as used below. More
        // than one child means the header and at least one row are laid out, so the lookups by
        // position find views.
        waitFor(() -> news.getAdapter().getItemCount() == 4 && news.getChildCount() > 1);
        BGABanner banner = news.getChildAt(0).findViewById(R.id.headerBanner);
        // Two carousel items. Item 1 is clicked near the end to open article 2.
        assertEquals(2, banner.getItemCount());
        assertEquals("市人大常委会召开第十次会议", title(news, 1));
        assertEquals("代表深入社区开展调研", title(news, 2));
        news.scrollToPosition(3);
        // Waits until the list is at its bottom end, so the pull that follows acts as load more.
        waitFor(() -> !news.canScrollVertically(1));
        // A pull of -1 is the bottom-end gesture here; the offline test pulls with 1 to refresh
        // from the top.
        StandIn.pull(news, -1);
        // Searched from the list's parent because the footer text may sit outside the
        // RecyclerView. hasText only counts TextViews that are shown.
        assertTrue("load more asks for the next page", hasText((View) news.getParent(), "正在加载..."));
        waitFor(() -> !hasText((View) news.getParent(), "正在加载..."));
        // The count must stay 4, not grow to 7.
        assertEquals("page 2 is empty, page 1 is not added again", 4, news.getAdapter().getItemCount());

        news.scrollToPosition(0);
        // Row 1 must be laid out and the pull's translation must be back at 0, so the tap lands on
        // the row at rest.
        waitFor(() -> news.getLayoutManager().findViewByPosition(1) != null && news.getTranslationY() == 0);
        // Row 1 is an article. assertArticle checks the started intent and returns it, and the web
        // activity is built from that intent.
        PlatformJobsTest.tap(news, 1);
        CommonWebViewWithShareActivity article = Robolectric.buildActivity(CommonWebViewWithShareActivity.class,
                assertArticle(home, "https://portal.example/news/preview/1", 1, "")).setup().get();
        // The article's web view loads exactly the link the intent carried.
        assertEquals("https://portal.example/news/preview/1", shadowOf(article.detailWebView.mWvContent).getLastLoadedUrl());
        news.scrollToPosition(3);
        waitFor(() -> news.getLayoutManager().findViewByPosition(3) != null);
        // Row 3 carries an outside link, so the tap starts WaiLianWebActivity with the URL under
        // WAILIAN_WEB_URL.
        PlatformJobsTest.tap(news, 3);
        Intent link = StandIn.waitForStart(home);
        assertEquals(WaiLianWebActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://news.example/news/preview/3", link.getStringExtra(WaiLianWebActivity.WAILIAN_WEB_URL));
        WaiLianWebActivity outside = Robolectric.buildActivity(WaiLianWebActivity.class, link).setup().get();
        assertEquals("https://news.example/news/preview/3",
                shadowOf((android.webkit.WebView) outside.findViewById(R.id.content)).getLastLoadedUrl());
        // Banner image 1 opens the article screen with id 2, like a tapped row would.
        banner.getItemImageView(1).performClick();
        assertArticle(home, "https://portal.example/news/preview/2", 2, "");

        // 通知公告 and 代表风采
        RecyclerView notices = list(home, NoticeFragment.class);
        // Exactly two notices are expected. The second one opens with the notice flag set to
        // yes_is_notice.
        waitFor(() -> notices.getChildCount() == 2);
        assertEquals("关于召开第十六届人民代表大会第三次会议的通知", title(notices, 0));
        PlatformJobsTest.tap(notices, 1);
        Intent notice = StandIn.waitForStart(home);
        assertEquals("https://news.example/news/preview/6", notice.getStringExtra(CommonWebViewWithShareActivity.INTENT_LINK));
        assertEquals("yes_is_notice", notice.getStringExtra(CommonWebViewWithShareActivity.INTENT_IS_NOTICE));
        RecyclerView profiles = list(home, DbFengCaiFragment.class);
        // A single profile row. Its tap opens article 7.
        waitFor(() -> profiles.getChildCount() == 1);
        assertEquals("王建国代表：扎根一线的工人代表", title(profiles, 0));
        PlatformJobsTest.tap(profiles, 0);
        assertArticle(home, "https://portal.example/news/preview/7", 7, "");
    }

    @Test
    public void anOfflineFeedOffersRetryAndLoadsOnceOnline() throws Exception {
        // The active network info is saved before it is cleared, so the same object can be
        // restored to bring the app back online.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the first load fails. The StateView then shows 加载失败，点击重试 and the
        // adapter stays empty.
        shadowOf(network).setActiveNetworkInfo(null);
        NewsZixunActivity guest = Robolectric.buildActivity(NewsZixunActivity.class).setup().get();
        RecyclerView news = guest.findViewById(R.id.recyclerView);
        // firstOf looks up the StateView under the decor view by class.
        StateView state = StandIn.firstOf(guest.getWindow().getDecorView(), StateView.class);
        waitFor(() -> state.getVisibility() == View.VISIBLE && hasText(state, "加载失败，点击重试"));
        assertEquals(0, news.getAdapter().getItemCount());

        shadowOf(network).setActiveNetworkInfo(online);
        // Child 0 is the fallback. The loop keeps the last visible child, which is taken as the
        // retry view.
        View retry = state.getChildAt(0);
        for (int i = 0; i < state.getChildCount(); i++) {
            retry = state.getChildAt(i).getVisibility() == View.VISIBLE ? state.getChildAt(i) : retry;
        }
        retry.performClick();
        // Once retried online, four items load and the StateView hides.
        waitFor(() -> news.getAdapter().getItemCount() == 4 && state.getVisibility() != View.VISIBLE);

        // a pull to refresh fails offline; once online, retry shows page 1 in place of the old rows
        shadowOf(network).setActiveNetworkInfo(null);
        // A pull of 1 refreshes from the top. Offline, this brings the retry text back.
        StandIn.pull(news, 1);
        waitFor(() -> state.getVisibility() == View.VISIBLE && hasText(state, "加载失败，点击重试"));
        shadowOf(network).setActiveNetworkInfo(online);
        // The retry view found earlier is clicked again.
        retry.performClick();
        waitFor(() -> state.getVisibility() != View.VISIBLE);
        // The refresh replaces the old rows, so the count stays 4 instead of reaching 8.
        assertEquals("page 1 is not added again", 4, news.getAdapter().getItemCount());
    }

    // ---- helpers

    private static RecyclerView list(MainActivity home, Class<? extends Fragment> tab) throws Exception {
        // A one-element array lets the polling lambda hand the found list out, since a lambda may
        // not assign a local variable.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment top : home.getSupportFragmentManager().getFragments()) {
                // The tab lists live in child fragments, so only the child managers of added
                // top-level fragments are searched. A fragment that is not added contributes an
                // empty list.
                for (Fragment f : top.isAdded() ? top.getChildFragmentManager().getFragments()
                        : java.util.Collections.<Fragment>emptyList()) {
                    if (tab.isInstance(f) && f.getView() != null) {
                        list[0] = f.getView().findViewById(R.id.recyclerView);
                    }
                }
            }
            // Finishes only when the view exists and the list has an adapter, because callers read
            // the adapter straight away.
            return list[0] != null && list[0].getAdapter() != null;
        });
        return list[0];
    }

    /**
     * Takes the latest started intent. It must target CommonWebViewWithShareActivity with the
     * given link, id and notice flag. A missing ID reads as -1 and so fails any real id.
     */
    private static Intent assertArticle(MainActivity home, String link, int id, String notice) throws Exception {
        Intent article = StandIn.waitForStart(home);
        assertEquals(CommonWebViewWithShareActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(link, article.getStringExtra(CommonWebViewWithShareActivity.INTENT_LINK));
        assertEquals(id, article.getIntExtra(CommonWebViewWithShareActivity.ID, -1));
        assertEquals(notice, article.getStringExtra(CommonWebViewWithShareActivity.INTENT_IS_NOTICE));
        return article;
    }

    private static String title(RecyclerView list, int position) {
        // The row must be laid out at that adapter position, or findViewByPosition returns null
        // and the cast chain throws.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * A depth-first search for a shown TextView whose whole text equals the given text. Hidden
     * views, such as a footer that is gone, never match.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }


    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each poll idles the main looper for 100 ms of queued work before checking. The test
        // fails when StandIn.waitFor reports that the condition never held.
        assertTrue(StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        }));
    }
}
