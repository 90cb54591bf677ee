/*
 * Hosts the friend search screen, with a search bar on top and a SearchFriendsFragment added into
 * the container. The bar's listener first shows the fragment and then passes the text to its
 * doSearch when a search starts. It also forwards clear clicks to the fragment and ignores the
 * keyboard search key. The listener is registered before the fragment is created, which works
 * because its callbacks read the fragment field only when the user acts. The back image closes the
 * keyboard and finishes.
 */
package cn.quataren.npc.rce.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.ui.utils.Utils;

import io.rong.imkit.RongConfigurationManager;

public class SearchFriendActivity extends FragmentActivity implements View.OnClickListener {

    protected ImageView backImageView;
    protected SearchBarView searchBarView;
    protected TextView titleTextView;
    private SearchFriendsFragment fragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced with the IM kit's configuration context before attaching,
        // so this activity resolves its resources through that context.
        newBase = RongConfigurationManager.getInstance().getConfigurationContext(newBase);
        super.attachBaseContext(newBase);
    }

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
            public void onSearchStart(String searchContent) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .show(fragment)
                        .commitAllowingStateLoss();
                // The show transaction is only queued here, so doSearch depends on the fragment's
                // views already existing from the earlier add.
                fragment.doSearch(searchContent);
            }

            @Override
            public void onSoftSearchKeyClick() { }

            @Override
            public void onClearButtonClick() {
                fragment.onClearButtonClick();
            }
        };
        searchBarView.setSearchBarListener(searchBarListener);
        fragment = new SearchFriendsFragment();
        searchBarView.getEditText().setHint(getString(R.string.rce_hint_search_friends));
        // The fragment is added under a fixed tag and with commitAllowingStateLoss, which does not
        // throw if the state has already been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "moduleSearchResultFragment")
                .commitAllowingStateLoss();
        searchBarView.getEditText().requestFocus();

        // Focus is requested at once, but the keyboard is only shown 500 ms later; showKeyboard
        // requests focus again before showing it.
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

    private void showKeyboard() {
        searchBarView.getEditText().requestFocus();
        Utils.showKeyBoard(this, searchBarView.getEditText());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The keyboard is closed before finishing, so it does not stay open over the
                // previous screen.
                Utils.closeKeyBoard(this, searchBarView.getEditText());
                finish();
                break;

        }
    }
}
