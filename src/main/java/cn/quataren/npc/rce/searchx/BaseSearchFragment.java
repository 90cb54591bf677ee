/*
 * Hosts a search screen in a child container: it shows a history list until a keyword arrives,
 * then swaps in a result fragment and runs the search through the shared SearchManager singleton.
 * onCreate asks the subclass for its modules. With several modules it uses a summary fragment;
 * with exactly one it uses a single-module result fragment. It then registers that fragment as the
 * manager's listener. search and resetSearch switch the container between results and history and
 * notify the result fragment. History clicks go to an optional outer listener before the search
 * runs.
 */
package cn.quataren.npc.rce.searchx;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;

import java.util.List;

/**
 * 集合搜索Fragment
 */
public abstract class BaseSearchFragment extends Fragment implements SearchSupportFragment,
        SearchHistoryFragment.OnSearchHistoryClickListener {
    private SearchListener searchListener;
    private SearchManager searchManager;
    /**
     * 搜索结果容器
     */
    private Fragment fragment;
    private SearchHistoryFragment searchHistoryFragment;
    private SearchHistoryFragment.OnSearchHistoryClickListener listener;
    private List<SearchableModule> searchableModules;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchableModules = onResolveSearchableModules();
        // An empty list is rejected as well as null, because later code reads
        // searchableModules.get(0) whenever the size is not above one.
        if (searchableModules == null || searchableModules.isEmpty()) {
            throw new IllegalStateException("onResolveSearchableModules should not return null");
        }

        // Two or more modules get the appended summary view; exactly one module gets a result
        // fragment bound directly to it.
        if (searchableModules.size() > 1) {
            fragment = SearchResultSummaryFragment.newInstance(SearchResultSummaryFragment.MODE_APPEND);
        } else {
            fragment = new ModuleSearchResultFragment();
            ((ModuleSearchResultFragment) fragment).setSearchableModule(searchableModules.get(0));
        }
        // The result fragment receives start and reset calls directly from this class and module
        // results through the manager.
        searchListener = (SearchListener) fragment;

        // 初始化Search管理器
        SearchManager.getInstance().setupSearch(getActivity(), searchableModules);
        searchManager = SearchManager.getInstance();
        searchManager.setSearchListener(searchListener);

        searchHistoryFragment = new SearchHistoryFragment();
        searchHistoryFragment.setOnSearchHistoryClickListener(this);
        // The result fragment is added first and then replaced by history. So the container starts
        // on history when isShowHistory is true, and on the empty result fragment otherwise.
        addFragment(fragment);
        switchToHistoryFragment();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rce_searchx_search_fragment_container, container, false);
    }

    public abstract List<SearchableModule> onResolveSearchableModules();


    @Override
    public void search(String keyword) {
        // The container is switched to results before onSearchStart, so the fragment that clears
        // its list is the one on screen.
        switchToFragment(fragment);
        searchListener.onSearchStart(keyword);
        // Several modules go through the manager-wide search; a single module uses searchByModule
        // so only that module runs.
        if (searchableModules.size() > 1) {
            searchManager.search(keyword);
        } else {
            searchManager.searchByModule(searchableModules.get(0), keyword);
        }
    }

    @Override
    public void resetSearch() {
        switchToHistoryFragment();
        searchListener.onResetSearch();
    }


    @Override
    public void onClickSearchHistory(String keyword) {
        if (listener != null) {
            listener.onClickSearchHistory(keyword);
        }
        // Pops the top child back-stack entry, if any, before search switches the container to the
        // results.
        getChildFragmentManager().popBackStack();
        search(keyword);
    }

    private void switchToFragment(Fragment fm) {
        getChildFragmentManager().beginTransaction().replace(R.id.container, fm).commit();
    }

    /**
     * Subclasses return false to keep the result fragment in place instead of showing history on
     * creation and on reset.
     */
    protected boolean isShowHistory() {
        return true;
    }

    private void switchToHistoryFragment() {
        if (isShowHistory()) {
            switchToFragment(searchHistoryFragment);
        }
    }

    private void addFragment(Fragment fm) {
        getChildFragmentManager().beginTransaction().add(R.id.container, fm).commit();
    }

    /**
     * Optional outer listener, told about a history click before the search for that keyword runs.
     */
    public void setOnSearchHistoryClickListener(
            SearchHistoryFragment.OnSearchHistoryClickListener listener) {
        this.listener = listener;
    }
}
