/*
 * Activity shell for a searchable screen: a title bar with back and search buttons above a
 * container that holds a content fragment supplied by the subclass. Tapping the search icon pushes
 * a subclass-supplied search fragment onto the back stack under the tag "searchFragment".
 * Back-stack changes then swap the title for an editable SearchBarView wired to that fragment's
 * search and resetSearch. The bar's listener is detached while text and hint are set from code,
 * then reattached. Touches inside the container drop focus and close the keyboard. Back presses go
 * first to an OnBackPressedListener fragment in the container.
 */
package cn.quataren.npc.rce.searchx;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.search.SearchBarListener;
import cn.quataren.npc.rce.search.SearchBarView;
import cn.quataren.npc.rce.searchx.common.OnBackPressedListener;
import cn.quataren.npc.rce.ui.utils.Utils;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;

import io.rong.imkit.RongConfigurationManager;
import io.rong.imlib.RongIMClient;

import java.util.List;

public abstract class BaseSearchableActivity extends FragmentActivity implements View.OnClickListener,
        FragmentManager.OnBackStackChangedListener, SearchSupportActivity {
    /**
     * 内容区域ViewId
     */
    protected int containerViewId = R.id.container;
    protected SearchBarView searchBarView;
    private View container;
    protected ImageView searchImageView;
    protected TextView titleTextView;
    private FragmentManager fragmentManager;
    private Fragment searchFragment;
    private SearchBarListener searchBarListener;

    /**
     * The base context is swapped for the one RongConfigurationManager returns before the activity
     * attaches it, so resources resolve through that context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Context context = RongConfigurationManager.getInstance().getConfigurationContext(newBase);
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onResolveContentLayout());
        // On recreation from saved state while the IM connection is not CONNECTED, a cached login
        // is attempted. With no cached user id, onCreate returns early, leaving the views unbound
        // and the listeners unset.
        if (savedInstanceState != null && !IMTask.IMKitApi.getCurrentConnectionStatus()
                .equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            if (TextUtils.isEmpty(CacheTask.getInstance().getUserId())) {
                return;
            }
            AuthTask.getInstance().loginWithCache();
        }

        findViewById(R.id.iv_back).setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.search_title);
        searchBarView = (SearchBarView) findViewById(R.id.search_bar);
        searchImageView = (ImageView) findViewById(R.id.searchImageView);
        searchImageView.setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);

        // A fresh start adds the content fragment. On recreation, replace is used so the
        // framework-restored fragment is swapped for a new one rather than stacked beneath it.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(containerViewId, onResolveContentFragment())
                    .commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction()
                    .replace(containerViewId, onResolveContentFragment())
                    .commitAllowingStateLoss();
        }
        container = findViewById(R.id.container);

        // After recreation, the restored search fragment is found by its tag so the search bar can
        // be wired to it again.
        searchFragment = fragmentManager.findFragmentByTag("searchFragment");
        if (searchFragment != null) {
            initSearchFragmentListener();
        }
        updateActionBar(false, null, null, getString(R.string.rce_select_contact));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @LayoutRes
    protected int onResolveContentLayout() {
        return R.layout.rce_searchx_searchable_activity;
    }

    /**
     * Each tap creates a new search fragment and pushes it with a back-stack entry. Back then pops
     * it, and onBackStackChanged restores the title bar.
     */
    private void addSearchFragment() {
        searchFragment = onResolveSearchFragment();
        initSearchFragmentListener();
        fragmentManager.beginTransaction().add(R.id.container, searchFragment, "searchFragment")
                .addToBackStack("searchFragment").commitAllowingStateLoss();
    }


    protected abstract Fragment onResolveContentFragment();

    /**
     * The returned fragment must also implement SearchSupportFragment, since the search bar
     * listener and onBackStackChanged cast it to that type.
     */
    protected abstract <T extends Fragment & SearchSupportFragment> T onResolveSearchFragment();

    /**
     * Typed queries go to the search fragment's search, and the clear button calls resetSearch;
     * the soft search key does nothing here.
     */
    private void initSearchFragmentListener() {
        searchBarListener = new SearchBarListener() {
            @Override
            public void onSearchStart(String query) {
                ((SearchSupportFragment) searchFragment).search(query);
            }

            @Override
            public void onSoftSearchKeyClick() {

            }

            @Override
            public void onClearButtonClick() {
                ((SearchSupportFragment) searchFragment).resetSearch();
            }
        };

        searchBarView.setSearchBarListener(searchBarListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackClick();
                break;
            case R.id.searchImageView:
                addSearchFragment();
                break;
        }
    }

    /**
     * The back arrow finishes when no search fragment exists or it is hidden. Otherwise a
     * BaseSearchCenterFragment may consume the click first. If it does not, the back stack is
     * popped when more than one fragment is attached, or the activity finishes when only one is.
     */
    public void onBackClick() {
        if (searchFragment == null) {
            finish();
        } else {
            if (!searchFragment.isVisible()) {
                finish();
            } else {
                if (!(searchFragment instanceof BaseSearchCenterFragment)
                        || (searchFragment instanceof BaseSearchCenterFragment && !((BaseSearchCenterFragment) searchFragment).onBackClick())) {
                    if (fragmentManager.getFragments().size() > 1) {
                        fragmentManager.popBackStackImmediate();
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Only the fragment currently in the container is consulted. When it returns false, the
     * default handling pops the back stack or finishes.
     */
    @Override
    public void onBackPressed() {
        boolean isSolve = false;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof OnBackPressedListener) {
            isSolve = ((OnBackPressedListener) fragment).onBackPressed();
        }

        if (!isSolve) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackStackChanged() {
        // isSearching stays true while any attached fragment implements SearchSupportFragment, so
        // popping the search fragment brings the title back.
        if (isSearching()) {
            updateActionBar(true, null, ((SearchSupportFragment) searchFragment).searchHint(), null);
        } else {
            updateActionBar(false, null, null, getString(R.string.rce_select_contact));
        }
    }

    /**
     * When showSearchEditText is false, the title shows (its text is replaced only when non-empty)
     * and the search icon hides while a search fragment is still attached. When true, the search
     * bar takes over, a null keyword or hint becomes an empty string, and the keyboard opens.
     */
    @Override
    public void updateActionBar(boolean showSearchEditText, String searchKeyword, String searchHint, String title) {
        if (!showSearchEditText) {
            titleTextView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                titleTextView.setText(title);
            }
            searchBarView.setVisibility(View.GONE);
            searchImageView.setVisibility(View.VISIBLE);
            boolean isSearching = isSearching();
            if (isSearching) {
                searchImageView.setVisibility(View.GONE);
            } else {
                searchImageView.setVisibility(View.VISIBLE);
            }
        } else {
            searchBarView.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.GONE);
            searchImageView.setVisibility(View.GONE);
            if (searchKeyword == null) {
                searchKeyword = "";
            }
            // Detaching the listener while the keyword is written from code keeps that write from
            // reaching the search fragment; the listener is restored at the end.
            searchBarView.setSearchBarListener(null);
            searchBarView.getEditText().setText(searchKeyword);
            // Puts the cursor after the keyword, e.g. "abc" puts it at 3.
            searchBarView.getEditText().setSelection(searchKeyword.length());
            if (searchHint == null) {
                searchHint = "";
            }
            searchBarView.getEditText().setHint(searchHint);
            searchBarView.getEditText().setFocusable(true);
            searchBarView.getEditText().requestFocus();
            searchBarView.getEditText().setFocusableInTouchMode(true);
            showKeyBoard();
            searchBarView.setSearchBarListener(searchBarListener);
        }
    }

    /**
     * Scans every attached fragment; a null list from getFragments counts as not searching.
     */
    private boolean isSearching() {
        boolean isSearching = false;
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fm : fragments) {
                if (fm instanceof SearchSupportFragment) {
                    isSearching = true;
                    break;
                }
            }
        }
        return isSearching;
    }

    /**
     * Closes the keyboard whenever the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Utils.closeKeyBoard(this, getWindow().getDecorView());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // container stays null if onCreate returned early, and touches then pass straight through.
        if (container == null) {
            return super.dispatchTouchEvent(ev);
        }
        Rect rectangle = new Rect();
        container.getGlobalVisibleRect(rectangle);
        // 实现点击空白处隐藏键盘
        if ((rectangle.contains((int) ev.getX(), (int) ev.getY()))) {
            // Setting focusable to false clears the field's focus; touch-mode focusability is then
            // restored so a later tap can focus it again.
            searchBarView.getEditText().setFocusable(false);
            searchBarView.getEditText().setFocusableInTouchMode(true);
            Utils.closeKeyBoard(this, getWindow().getDecorView());
        }
        // The event is still dispatched as usual, so the tap also reaches the view under it.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Focus is requested first so the keyboard opens for the search field.
     */
    private void showKeyBoard() {
        searchBarView.getEditText().requestFocus();
        Utils.showKeyBoard(this, searchBarView.getEditText());
    }
}
