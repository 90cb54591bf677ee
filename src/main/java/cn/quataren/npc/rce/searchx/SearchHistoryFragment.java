/*
 * Shows up to five recent search keywords from CacheTask in a list and reports a tapped keyword to
 * the registered OnSearchHistoryClickListener. The list is loaded when the view is created and
 * again each time the fragment becomes visible to the user. The whole panel hides itself when
 * there is nothing to show, and its root view consumes every touch.
 */
package cn.quataren.npc.rce.searchx;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quataren.npc.R;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;

import java.util.List;

public class SearchHistoryFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnTouchListener {

    private View contentView;
    private ListView listView;
    private SearchHistoryAdapter searchHistoryAdapter;
    private OnSearchHistoryClickListener onSearchHistoryClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.rce_searchx_fragment_history, container, false);
        listView = (ListView) contentView.findViewById(R.id.listView);
        contentView.setOnTouchListener(this);
        init();
        return contentView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView; loadSearchHistory then still issues the query, but its
        // callback does nothing until the adapter exists.
        if (isVisibleToUser) {
            loadSearchHistory();
        }
    }

    public void setOnSearchHistoryClickListener(OnSearchHistoryClickListener onSearchHistoryClickListener) {
        this.onSearchHistoryClickListener = onSearchHistoryClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onSearchHistoryClickListener != null) {
            // Adapter items are the keyword strings, so the item at the tapped position is the
            // keyword to search again.
            onSearchHistoryClickListener.onClickSearchHistory((String) searchHistoryAdapter.getItem(position));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes touches on the panel so they don't reach the views beneath it.
        return true;
    }

    private void init() {
        listView.setOnItemClickListener(this);
        searchHistoryAdapter = new SearchHistoryAdapter();
        listView.setAdapter(searchHistoryAdapter);
        loadSearchHistory();
    }

    public void loadSearchHistory() {
        // At most 5 keywords are requested. The result arrives on the UI thread, so the adapter
        // and the panel's visibility are updated there directly.
        CacheTask.getInstance().getSearchHistory(5, new SimpleResultCallback<List<String>>() {
            @Override
            public void onSuccessOnUiThread(List<String> keywordList) {
                if (searchHistoryAdapter != null) {
                    searchHistoryAdapter.setKeywords(keywordList);
                    searchHistoryAdapter.notifyDataSetChanged();
                    updateContainerVisibility();
                }
            }
        });
    }

    private void updateContainerVisibility() {
        // An empty result hides the panel entirely instead of showing an empty list.
        if (searchHistoryAdapter.getCount() > 0) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    public interface OnSearchHistoryClickListener {
        public void onClickSearchHistory(String keyword);
    }
}
