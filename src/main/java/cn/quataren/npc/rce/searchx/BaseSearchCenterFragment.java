/*
 * Runs a multi-screen search inside one fragment: a portal, search history, a summary across
 * modules, module results and sub-searches all share the child container and are tracked by a
 * BackStackManager over the child FragmentManager. search() routes a keyword from the portal or
 * history to the matching result fragment and passes it to the shared SearchManager. The manager
 * reports back to this fragment, which forwards each callback, through its Handler, to the
 * fragment on top of the stack. A stack listener keeps that forwarding target and the host
 * activity's action bar matched to the top fragment. Back presses go to the top fragment first and
 * then pop the stack; setup happens when the view is created, and the search is shut down when the
 * view is destroyed.
 */
package cn.quataren.npc.rce.searchx;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.searchx.common.ActionBarTitleProvider;
import cn.quataren.npc.rce.searchx.common.OnBackPressedListener;
import cn.quataren.npc.rce.searchx.common.OnSearchModuleSelectListener;

import java.util.List;

public abstract class BaseSearchCenterFragment extends Fragment
        implements SearchListener, SearchHistoryFragment.OnSearchHistoryClickListener,
        OnShowMoreItemClickListener, OnBackPressedListener, SearchSupportFragment, View.OnTouchListener {

    private static final String TAG = BaseSearchCenterFragment.class.getSimpleName();
    private SearchHistoryFragment searchHistoryFragment;
    private SearchPortalFragment searchPortalFragment;
    private SearchResultSummaryFragment searchResultSummaryFragment;
    private ModuleSearchResultFragment moduleSearchResultFragment;

    /**
     * The top fragment, when it is a SearchListener; callbacks forwarded by this class go to it.
     * It keeps its old value when a new top does not implement SearchListener.
     */
    private SearchListener searchListener;
    private int containerViewId;
    private BackStackManager rceFragmentManager;
    private SearchManager searchManager;
    /**
     * Module chosen for the next search from the portal; null sends a plain keyword to the summary
     * across all modules.
     */
    private SearchableModule userCheckedSearchModule;
    /**
     * Module of the search now shown; it decides whether the posted search in search() targets one
     * module, and it supplies the hint in updateActionBar.
     */
    private SearchableModule currentSearchableModule;
    private OnSearchModuleSelectListener searchModuleSelectListener;
    /**
     * Bound to the looper of the thread that builds this fragment; all forwarded callbacks run
     * there, in the order they were posted.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_searchx_fragment_search_manager, container, false);
        // init rebuilds the stack each time a view is created, so the portal is pushed afresh
        // after the view is recreated.
        init();
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchManager.shutdownSearch();
    }

    protected void init() {
        containerViewId = R.id.searchFragmentContainer;
        FragmentManager fragmentManager = getChildFragmentManager();
        rceFragmentManager = new BackStackManager(fragmentManager);
        // Runs after each stack change, posted by BackStackManager, so top() already returns the
        // new fragment.
        rceFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment topFragment = rceFragmentManager.top();
                if (topFragment instanceof SearchListener) {
                    searchListener = (SearchListener) topFragment;
                }
                updateActionBar();
            }
        });
        searchManager = SearchManager.getInstance();
        List<SearchableModule> searchableModules = onResolveSearchableModules();
        searchManager.setupSearch(getActivity(), searchableModules);
        searchManager.setSearchListener(this);
        searchPortalFragment = new SearchPortalFragment();
        searchPortalFragment.init(searchManager.getTopPriorityModules(3), this);
        // The listener field is read only here, so setSearchModuleSelectListener must be called
        // before the view is created for the portal to receive it.
        searchPortalFragment.setSearchModuleSelectListener(searchModuleSelectListener);
        searchPortalFragment.setOnSearchHistoryClickListener(this);
        // Subclasses may return a module to preselect; the default of null means a plain keyword
        // goes to the summary.
        userCheckedSearchModule = onResolveDefaultSearchModule();
        searchPortalFragment.setDefaultSearchModule(userCheckedSearchModule);
        // The portal is the bottom entry; pop() never removes the last entry, so a back press here
        // ends with false.
        rceFragmentManager.push(containerViewId, searchPortalFragment, "portal");
    }

    protected abstract List<SearchableModule> onResolveSearchableModules();

    protected SearchableModule onResolveDefaultSearchModule() {
        return null;
    }

    @Override
    public void search(String keyword) {
        Log.e("xk", TAG + "   search() keyword:  " + keyword);
        Fragment topFragment = rceFragmentManager.top();
        // From the portal, or from history before any module result fragment exists, the keyword
        // goes to the module result fragment when a module was chosen, and to the summary otherwise.
        if (topFragment == searchPortalFragment
                || (topFragment instanceof SearchHistoryFragment && moduleSearchResultFragment == null)) {
            Log.e("xk", TAG + "   topFragment == searchPortalFragment  ");
            currentSearchableModule = userCheckedSearchModule;
            if (currentSearchableModule != null) {
                if (moduleSearchResultFragment == null) {
                    moduleSearchResultFragment = new ModuleSearchResultFragment();
                    moduleSearchResultFragment.setBackStackManager(rceFragmentManager);
                }
                rceFragmentManager.push(containerViewId, moduleSearchResultFragment, "moduleSearchResultFragment");
                moduleSearchResultFragment.setKeyword(keyword);
                moduleSearchResultFragment.setSearchableModule(currentSearchableModule);
            } else {
                if (searchResultSummaryFragment == null) {
                    searchResultSummaryFragment = SearchResultSummaryFragment.newInstance(SearchResultSummaryFragment.MODE_SUMMARY);
                    searchResultSummaryFragment.setOnShowMoreItemClickListener(this);
                    searchResultSummaryFragment.setBackStackManager(rceFragmentManager);
                }
                searchResultSummaryFragment.setKeyword(keyword);
                rceFragmentManager.push(containerViewId, searchResultSummaryFragment, "summarySearchResultFragment");
            }
        } else if (topFragment instanceof SearchHistoryFragment) {
            Log.e("xk", TAG + "   topFragment instanceof SearchHistoryFragment  ");
            // The existing module entry and everything above it are dropped, and the module
            // fragment goes back on top with the new keyword, so [portal, module, history] becomes
            // [portal, module]. currentSearchableModule is left as it was.
            rceFragmentManager.insertAt("moduleSearchResultFragment", containerViewId, "moduleSearchResultFragment", moduleSearchResultFragment, true);
            moduleSearchResultFragment.setKeyword(keyword);
        } else if (topFragment instanceof SearchResultSupportFragment) {
            // A result fragment already on top only takes the new keyword; nothing is pushed.
            Log.e("xk", TAG + "   topFragment instanceof SearchResultSupportFragment  ");
            ((SearchResultSupportFragment) topFragment).setKeyword(keyword);
        }
        // Posting queues the search after the stack notification from a push above, when both
        // handlers share a looper, so the new top is already searchListener when results arrive.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSearchableModule != null) {
                    searchManager.searchByModule(currentSearchableModule, keyword);
                } else {
                    searchManager.search(keyword);
                }
            }
        });
        // With a module selected, the host activity must be a SearchSupportActivity, because the
        // cast here is not checked.
        if (currentSearchableModule != null) {
            Activity activity = getActivity();
            ((SearchSupportActivity) activity).updateActionBar(true, keyword,
                    currentSearchableModule.getHint(activity),
                    currentSearchableModule.getCategoryName(activity));
        }
        // The start is forwarded through a posted message as well, so it reaches the fragment set
        // by the stack notification.
        onSearchStart(keyword);
    }

    @Override
    public void resetSearch() {
        // A summary on top is left by popping back; from any other top, the history screen is
        // pushed, created once and then reused.
        Fragment topFragment = rceFragmentManager.top();
        if (topFragment != null) {
            if (topFragment == searchResultSummaryFragment) {
                rceFragmentManager.pop();
            } else {
                if (searchHistoryFragment == null) {
                    searchHistoryFragment = new SearchHistoryFragment();
                    searchHistoryFragment.setOnSearchHistoryClickListener(this);
                }
                rceFragmentManager.push(containerViewId, searchHistoryFragment, "history");
            }

        }
    }

    @Override
    public String searchHint() {
        return null;
    }

    @Override
    public void onModuleSearchComplete(final SearchableModule searchableModule, final String keyword, final List<?> resultDataList) {
        // Because forwarding is posted, the receiver is the searchListener current when the
        // message runs, not when the manager reported.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchListener != null) {
                    searchListener.onModuleSearchComplete(searchableModule, keyword, resultDataList);
                }
            }
        });
    }

    @Override
    public void onSearchComplete(final String keyword) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Delivery is skipped once the activity is gone or finishing; the module-complete,
                // update and removal forwards do not make this check.
                if (getActivity() != null && !getActivity().isFinishing() && searchListener != null) {
                    searchListener.onSearchComplete(keyword);
                }
            }
        });
    }

    @Override
    public void onAllModulesSearchComplete(final String keyword) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing() && searchListener != null) {
                    searchListener.onAllModulesSearchComplete(keyword);
                }
            }
        });
    }

    @Override
    public void onStartSubSearch(SearchableModule parentSearchableModule, SearchableModule searchableModule, String keyword) {
        // Each sub-search gets a new fragment and a tag built from the parent and child category
        // names; for example, "Contacts" and "Groups" give "subContacts:Groups". The search starts
        // before the push.
        ModuleSearchResultFragment moduleSearchResultFragment = new ModuleSearchResultFragment();
        moduleSearchResultFragment.setSearchableModule(searchableModule);
        searchManager.searchByModule(searchableModule, keyword);
        String fragmentTag = "sub" + parentSearchableModule.getCategoryName(getActivity()) + ":" +
                searchableModule.getCategoryName(getActivity());
        rceFragmentManager.push(containerViewId, moduleSearchResultFragment, fragmentTag);
    }

    @Override
    public void onSearchStart(final String keyword) {
        Log.e("xk", TAG + "   onSearchStart() keyword:  " + keyword);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchListener != null) {
                    searchListener.onSearchStart(keyword);
                }
            }
        });
    }

    @Override
    public void onResetSearch() {

    }

    @Override
    public void onModuleSearchResultUpdate(final SearchableModule searchableModule) {
        Log.e("xk", TAG + "   onModuleSearchResultUpdate()   ");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchListener != null) {
                    searchListener.onModuleSearchResultUpdate(searchableModule);
                }
            }
        });
    }

    @Override
    public void onModuleSearchResultRemoved(final SearchableModule searchableModule, final Object removedResultItem) {
        Log.e("xk", TAG + "   onModuleSearchResultRemoved()   ");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchListener != null) {
                    searchListener.onModuleSearchResultRemoved(searchableModule, removedResultItem);
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // The top fragment may consume the back press; otherwise the stack is popped, which
        // returns false once only the portal is left.
        boolean handled = false;
        Fragment topFragment = rceFragmentManager.top();
        if (topFragment != null && topFragment instanceof OnBackPressedListener) {
            handled = ((OnBackPressedListener) topFragment).onBackPressed();
        }
        if (!handled) {
            handled = rceFragmentManager.pop();
        }
        return handled;
    }

    @Override
    public boolean onBackClick() {
        // Same order as onBackPressed, but for the back click routed through onBackClick.
        boolean handled = false;
        Fragment topFragment = rceFragmentManager.top();
        if (topFragment != null && topFragment instanceof OnBackPressedListener) {
            handled = ((OnBackPressedListener) topFragment).onBackClick();
        }
        if (!handled) {
            handled = rceFragmentManager.pop();
        }
        return handled;
    }

    /**
     * 根据栈顶Fragment更新ActionBar
     */
    private void updateActionBar() {
        // Sub-module results show a fixed title with no search field, and module or summary
        // results show the field with their keyword. History, the portal or an empty stack show an
        // empty field, and any other fragment gets its title from ActionBarTitleProvider when it
        // implements it.
        String keyword = null;
        String title = null;
        boolean showSearchEditText;
        Fragment fragment = rceFragmentManager.top();
        if (fragment instanceof ModuleSearchResultFragment) {
            Log.e("xk", TAG + "   instanceof ModuleSearchResultFragment   ");
            SearchableModule searchableModule = ((ModuleSearchResultFragment) fragment).getSearchableModule();
            if (searchableModule instanceof SubSearchableModule) {
                showSearchEditText = false;
                title = ((SubSearchableModule) ((ModuleSearchResultFragment) fragment).getSearchableModule()).getTitle();
            } else {
                showSearchEditText = true;
                keyword = ((SearchResultSupportFragment) fragment).getKeyword();
            }
        } else if (fragment instanceof SearchResultSummaryFragment) {
            Log.e("xk", TAG + "   instanceof SearchResultSummaryFragment   ");
            showSearchEditText = true;
            keyword = ((SearchResultSupportFragment) fragment).getKeyword();
        } else if (fragment instanceof SearchHistoryFragment || fragment instanceof SearchPortalFragment || fragment == null) {
            Log.e("xk", TAG + "   instanceof SearchHistoryFragment || fragment instanceof SearchPortalFragment  ");
            showSearchEditText = true;
        } else {
            showSearchEditText = false;
            if (fragment instanceof ActionBarTitleProvider) {
                title = ((ActionBarTitleProvider) fragment).getTitle();
            }
        }

        // The hint comes from the last module searched, which is never cleared here, so returning
        // to the portal keeps that module's hint.
        String searchHint = null;
        if (currentSearchableModule != null) {
            searchHint = currentSearchableModule.getHint(getActivity());
        }
        Activity activity = getActivity();
        if (activity instanceof SearchSupportActivity) {
            Log.e("xk", TAG + "   instanceof SearchSupportActivity   ");
            ((SearchSupportActivity) activity).updateActionBar(showSearchEditText,
                    keyword,
                    searchHint,
                    title);
        }
    }

    void setDefaultSearchModule(SearchableModule searchableModule) {
        // Changes only the module used by the next search from the portal or history. The action
        // bar is reset to an empty field with the new hint, or with an empty hint for null.
        userCheckedSearchModule = searchableModule;
        String hint = "";
        if (searchableModule != null) {
            hint = searchableModule.getHint(getActivity());
        }

        Activity activity = getActivity();
        if (activity instanceof SearchSupportActivity) {
            ((SearchSupportActivity) activity).updateActionBar(true, null, hint, null);
        }
    }

    @Override
    public void onClickSearchHistory(String keyword) {
        search(keyword);
    }

    @Override
    public void onShowMoreItemClick(SearchableModule searchableModule) {
        // Reached from the summary's show-more item, so searchResultSummaryFragment must already
        // exist. Its keyword is carried over, and the module becomes current before the push.
        if (moduleSearchResultFragment == null) {
            moduleSearchResultFragment = new ModuleSearchResultFragment();
        }
        currentSearchableModule = searchableModule;
        moduleSearchResultFragment.setSearchableModule(searchableModule);
        String keyword = searchResultSummaryFragment.getKeyword();
        moduleSearchResultFragment.setKeyword(keyword);
        moduleSearchResultFragment.setBackStackManager(rceFragmentManager);
        rceFragmentManager.push(containerViewId, moduleSearchResultFragment, "moduleSearchResultFragment");
        onSearchStart(keyword);
        searchManager.searchByModule(searchableModule, keyword);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes every touch on the root view, so touches do not pass through to
        // views behind this fragment.
        return true;
    }

    public void setSearchModuleSelectListener(OnSearchModuleSelectListener searchModuleSelectListener) {
        this.searchModuleSelectListener = searchModuleSelectListener;
    }
}
