/*
 * Hosts the search screen: a back arrow, a search bar or a title in its place, and a
 * SearchCenterFragment in the container that does the searching. Keywords from the bar go to the
 * fragment's search, and the clear button resets it. Back presses are offered to the fragment
 * before the activity finishes. The fragment calls updateActionBar to swap between the title and
 * the bar, and module selections come back here to reopen the keyboard. The keyboard is shown 500
 * ms after creation and hidden on pause or on any touch inside the container.
 */
package cn.quataren.npc.rce.searchx;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.search.SearchBarListener;
import cn.quataren.npc.rce.search.SearchBarView;
import cn.quataren.npc.rce.searchx.common.OnSearchModuleSelectListener;
import cn.quataren.npc.rce.ui.utils.Utils;
import cn.rongcloud.rce.lib.CacheTask;

import io.rong.imkit.RongConfigurationManager;

/**
 * 搜索中心页面，承载搜索栏与搜索管理 Fragment
 */
public class SearchCenterActivity extends FragmentActivity implements View.OnClickListener, SearchSupportActivity, OnSearchModuleSelectListener {

    private static final String tag = SearchCenterActivity.class.getSimpleName();

    private SearchBarListener searchBarListener;


    protected ImageView backImageView;
    protected SearchBarView searchBarView;
    protected TextView titleTextView;

    BaseSearchCenterFragment fragment;

    private View container;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced with the one RongConfigurationManager returns before the
        // framework attaches it, so this activity resolves its resources through that context.
        Context context = RongConfigurationManager.getInstance().getConfigurationContext(newBase);
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_searchx_activity_search_manager);
        Log.e("xk",tag+"----onCreate------");
        backImageView = (ImageView) findViewById(R.id.iv_back);
        backImageView.setOnClickListener(this);

        searchBarView = (SearchBarView) findViewById(R.id.search_bar);
        searchBarView.setVisibility(View.VISIBLE);

        titleTextView = (TextView) findViewById(R.id.search_title);
        titleTextView.setVisibility(View.GONE);

        container = findViewById(R.id.container);
        // Kept in a field so updateActionBar can detach it and reattach the same instance around a
        // programmatic text change.
        searchBarListener = new SearchBarListener() {
            @Override
            public void onSearchStart(String keyword) {
                Log.e("xk",tag +" keyword:  "+keyword);
                // Each keyword the bar reports is handed straight to the fragment; the activity
                // keeps no search state of its own.
                fragment.search(keyword);
            }

            @Override
            public void onSoftSearchKeyClick() {
                // 搜索键确认的关键词记入最近搜索，供搜索历史再次使用
                String keyword = searchBarView.getEditText().getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    // Only non-blank keywords reach the history, and only when confirmed with the
                    // search key, not on every search.
                    CacheTask.getInstance().saveToSearchHistoryDb(keyword);
                }
                Utils.closeKeyBoard(SearchCenterActivity.this, searchBarView);
            }

            @Override
            public void onClearButtonClick() {
                fragment.resetSearch();
            }
        };
        searchBarView.setSearchBarListener(searchBarListener);


        fragment = new SearchCenterFragment();
        fragment.setSearchModuleSelectListener(this);
        // commitAllowingStateLoss lets the add go through even if state has already been saved,
        // and the tag makes the fragment findable by name.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "searchManagerFragment").commitAllowingStateLoss();

        // The Handler is created on the main thread here, so 500 ms later the runnable focuses the
        // edit text and shows the keyboard on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               showKeyBoard();
            }
        }, 500);

    }

    @Override
    public void onBackPressed() {
        // The fragment sees the back press first; the activity finishes only when it returns
        // false. The back arrow follows the same rule through the fragment's onBackClick.
        if (!fragment.onBackPressed()) {
            finish();
        }
    }

    private void onBackClick() {
        if (!fragment.onBackClick()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackClick();
                break;
        }
    }

    /**
     * Either shows the title and hides the bar, or shows the bar with the given keyword and hint,
     * puts the cursor after the keyword and focuses the field. For example, the keyword "abc"
     * leaves the cursor at index 3. A null keyword or hint becomes an empty string, so
     * setSelection always gets a valid length.
     */
    @Override
    public void updateActionBar(boolean showSearchEditText, String searchKeyword, String searchHint, String title) {
        if (!showSearchEditText) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
            searchBarView.setVisibility(View.GONE);
        } else {
            searchBarView.setVisibility(View.VISIBLE);
            if (searchKeyword == null) {
                searchKeyword = "";
            }
            // The listener is detached while the text is set and reattached at the end, so
            // callbacks the bar raises for this programmatic change don't reach the fragment.
            searchBarView.setSearchBarListener(null);
            searchBarView.getEditText().setText(searchKeyword);
            if(searchHint == null){
                searchHint = "";
            }
            searchBarView.getEditText().setHint(searchHint);
            searchBarView.getEditText().setSelection(searchKeyword.length());
            searchBarView.getEditText().setFocusable(true);
            searchBarView.getEditText().requestFocus();
            searchBarView.getEditText().setFocusableInTouchMode(true);
            searchBarView.setSearchBarListener(searchBarListener);
            titleTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the activity leaves the foreground.
        Utils.closeKeyBoard(this, getWindow().getDecorView());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch inside the container's visible area in window coordinates drops the edit text's
        // focus and hides the keyboard. The event is still dispatched normally either way.
        Rect rect = new Rect();
        container.getGlobalVisibleRect(rect);
        if (rect.contains((int) ev.getX(), (int) ev.getY())) {
            // Setting focusable to false drops the focus. Turning focusable-in-touch-mode back on
            // makes the field focusable again, so the next tap on it refocuses it.
            searchBarView.getEditText().setFocusable(false);
            searchBarView.getEditText().setFocusableInTouchMode(true);
            Utils.closeKeyBoard(this, getWindow().getDecorView());
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showKeyBoard() {
        searchBarView.getEditText().requestFocus();
        Utils.showKeyBoard(this, searchBarView.getEditText());
    }

    @Override
    public void onSearchModuleSelected(View view, SearchableModule module) {
        // Choosing any module in the portal refocuses the search field and reopens the keyboard,
        // whichever module was chosen.
        showKeyBoard();
    }
}
