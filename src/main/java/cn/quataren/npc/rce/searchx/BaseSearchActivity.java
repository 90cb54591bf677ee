/*
 * Single-module search screen, with a search bar above one ModuleSearchResultFragment held under
 * the tag "moduleSearchResultFragment" in the container. The subclass supplies the module through
 * onResolveSearchableModule. Starting a search shows the result fragment, tells it the search has
 * begun and asks the shared SearchManager to search that module, with the fragment registered as
 * the listener for results. The clear button hides the fragment again. The keyboard is opened
 * shortly after creation and closed on pause or when the result area is touched.
 */
package cn.quataren.npc.rce.searchx;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.search.SearchBarListener;
import cn.quataren.npc.rce.search.SearchBarView;
import cn.quataren.npc.rce.ui.utils.Utils;

public abstract class BaseSearchActivity extends FragmentActivity implements View.OnClickListener {
    protected ImageView backImageView;
    protected TextView titleTextView;
    protected SearchBarView searchBarView;
    private SearchManager searchManager;
    private View container;
    private ModuleSearchResultFragment fragment;
    private SearchableModule searchableModule;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rce_searchx_activity_module_search);
        backImageView = (ImageView) findViewById(R.id.iv_back);
        backImageView.setOnClickListener(this);
        searchBarView = (SearchBarView) findViewById(R.id.search_bar);
        searchBarView.setVisibility(View.VISIBLE);
        titleTextView = (TextView) findViewById(R.id.search_title);
        titleTextView.setVisibility(View.GONE);
        SearchBarListener searchBarListener = new SearchBarListener() {

            @Override
            public void onSearchStart(String keyword) {
                // The fragment is shown first, so results become visible again after the clear
                // button has hidden it.
                getSupportFragmentManager().beginTransaction()
                        .show(fragment)
                        .commitAllowingStateLoss();
                fragment.onSearchStart(keyword);
                searchManager.searchByModule(searchableModule, keyword);
            }

            @Override
            public void onSoftSearchKeyClick() {

            }

            @Override
            public void onClearButtonClick() {
                getSupportFragmentManager().beginTransaction()
                        .hide(fragment)
                        .commitAllowingStateLoss();
            }
        };
        searchBarView.setSearchBarListener(searchBarListener);

        // After the activity is recreated, the FragmentManager still holds the fragment under this
        // tag, so that instance is reused. A new one is made only when none is found, and only
        // then does the add below run.
        fragment = (ModuleSearchResultFragment) getSupportFragmentManager()
                .findFragmentByTag("moduleSearchResultFragment");
        if (fragment == null) {
            fragment = new ModuleSearchResultFragment();
        }
        // Called once, here; the result must not be null, because getHint is called on it straight
        // away.
        searchableModule = onResolveSearchableModule();
        searchBarView.getEditText().setHint(searchableModule.getHint(this));
        fragment.setSearchableModule(searchableModule);
        // The result fragment is registered as the search listener right after setup, so results
        // of searchByModule go to it, not to this activity.
        SearchManager.getInstance().setupSearch(getApplicationContext(), searchableModule);
        searchManager = SearchManager.getInstance();
        searchManager.setSearchListener(fragment);
        container = findViewById(R.id.container);

        if (getSupportFragmentManager().findFragmentByTag("moduleSearchResultFragment") == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, "moduleSearchResultFragment")
                    .commitAllowingStateLoss();
        }
        // Opens the keyboard on the search field about half a second after onCreate, through a
        // message on this thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Closes the keyboard before the activity leaves the foreground.
        Utils.closeKeyBoard(this, this.getWindow().getDecorView());
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        Rect rect = new Rect();
        // A touch inside the container's visible rect in window coordinates closes the keyboard.
        // The event is still dispatched as usual.
        container.getGlobalVisibleRect(rect);
        if (rect.contains((int) ev.getX(), (int) ev.getY())) {
            Utils.closeKeyBoard(this, BaseSearchActivity.this.getWindow().getDecorView());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Supplies the one module this screen searches; it is called during onCreate, before any
     * search bar callback can fire.
     */
    public abstract SearchableModule onResolveSearchableModule();

    protected void showKeyboard() {
        searchBarView.getEditText().requestFocus();
        Utils.showKeyBoard(this, searchBarView.getEditText());
    }
}
