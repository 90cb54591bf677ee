/*
 * Shows one module's search results in a RecyclerView and serves as the data source for
 * SearchResultAdapter, delegating view creation, binding, view types and clicks to the current
 * SearchableModule. As a SearchListener it clears results when a search starts or resets. On
 * module completion it stores the filtered list, then shows either a category header with name and
 * count or an empty-state message with the keyword styled. It also refreshes when PickManager
 * check status changes; it registers for that in onCreateView and unregisters in onDestroy.
 */
package cn.quataren.npc.rce.searchx;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.FilterModelUtils;
import cn.quataren.npc.rce.picker.PickManager;
import cn.quataren.npc.rce.searchx.common.StyledTextView;
import cn.quataren.npc.rce.searchx.viewHolder.BaseSearchResultViewHolder;

import java.util.List;

/**
 * 搜索模块搜索结果展示fragment
 */
public class ModuleSearchResultFragment extends Fragment implements SearchResultSupportFragment, SearchListener,
        View.OnTouchListener, PickManager.OnCheckStatusUpdateListener {
    private static final String tag = ModuleSearchResultFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private SearchResultAdapter searchResultAdapter;
    private SearchableModule searchableModule;
    private String keyword;
    private List<?> results;
    private TextView categoryTextView;
    private View emptyLayout;
    private StyledTextView textViewEmpty;
    private String categoryName = null;
    private BackStackManager backStackManager;


    /**
     * Switching to a different module drops the old results, which were bound with the old
     * module's view types; setting the same module keeps them.
     */
    public void setSearchableModule(SearchableModule searchableModule) {
        if (this.searchableModule != searchableModule) {
            results = null;
        }
        this.searchableModule = searchableModule;
    }

    public SearchableModule getSearchableModule() {
        return searchableModule;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_searchx_fragment_module_search_result, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        categoryTextView = (TextView) view.findViewById(R.id.tv_title);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        textViewEmpty = (StyledTextView) view.findViewById(R.id.text_empty);
        searchResultAdapter = new SearchResultAdapter(this);
        recyclerView.setAdapter(searchResultAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The root view consumes every touch through onTouch, so taps on empty areas do not fall
        // through to views beneath this fragment.
        view.setOnTouchListener(this);
        PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
        return view;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return searchableModule.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders must be BaseSearchResultViewHolder. When clicks are disabled, both handlers are
        // cleared so a recycled holder keeps no listener from an earlier item.
        BaseSearchResultViewHolder viewHolder = (BaseSearchResultViewHolder) holder;
        searchableModule.onBindViewHolder(holder, results.get(position));
        if (searchableModule.enableItemClick(results.get(position))) {
            // The item is captured at bind time, so a click passes that object and the back-stack
            // manager from setBackStackManager, which is null if never set.
            final Object object = results.get(position);
            viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchableModule.onItemClick(getActivity(), backStackManager, object);
                }
            });

            viewHolder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    searchableModule.onItemLongClick(getActivity(), object);
                    // Returning true consumes the long click, so no regular click follows it.
                    return true;
                }
            });
        } else {
            viewHolder.getItemView().setOnClickListener(null);
            viewHolder.getItemView().setOnLongClickListener(null);
        }
    }

    public void setBackStackManager(BackStackManager backStackManager) {
        this.backStackManager = backStackManager;
    }

    @Override
    public int getItemViewType(int position) {
        return searchableModule.getItemViewType(results.get(position));
    }

    @Override
    public int getItemCount() {
        // Null results, as before any completion or after a start or reset, count as zero rows.
        return results == null ? 0 : results.size();
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public void onSearchStart(String keyword) {
        // Clears the previous keyword's rows at once, before any module reports back.
        results = null;
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResetSearch() {
        results = null;
        searchResultAdapter.notifyDataSetChanged();
        updateCategory(null);
    }

    @Override
    public void onStartSubSearch(SearchableModule parentModule, SearchableModule childModule, String keyword) {

    }

    @Override
    public void onModuleSearchComplete(SearchableModule searchableModule, String keyword, List<?> results) {
        // Raw results pass through FilterModelUtils.handlerFilterComplex. They are stored only
        // while the fragment is attached, because getActivity and getString need a host.
        List<Object> list = FilterModelUtils.handlerFilterComplex(results);
        if (isAdded()) {
            this.results = list;
            this.categoryName = searchableModule.getCategoryName(getActivity());
            updateCategory(categoryName);
            updateEmptyView(keyword);
            // A null filtered list still updates the header and empty view, but skips the adapter
            // refresh.
            if (list != null) {
                searchResultAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAllModulesSearchComplete(String keyword) {
        if (isAdded()) {

        }
    }

    @Override
    public void onSearchComplete(String keyword) {
        if (isAdded()) {

        }
    }

    @Override
    public void onModuleSearchResultUpdate(SearchableModule module) {
        if (isAdded()) {
            searchResultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onModuleSearchResultRemoved(SearchableModule module, Object removedResultItem) {
        if (isAdded()) {
            // Linear search by equals: only the first equal item is removed, and only its position
            // is notified. E.g. removing index 2 of 5 leaves 4 rows.
            int position = -1;

            for (int i = 0; i < getItemCount(); i++) {

                if (removedResultItem.equals(results.get(i))) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                results.remove(position);
                searchResultAdapter.notifyItemRemoved(position);
            }

        }
    }

    /**
     * The header shows only with a non-empty name and at least one result, and is formatted from
     * the name and the result count.
     */
    private void updateCategory(String categoryName) {
        if (TextUtils.isEmpty(categoryName) || results == null || results.size() == 0) {
            categoryTextView.setVisibility(View.GONE);
        } else {
            categoryTextView.setVisibility(View.VISIBLE);
            categoryTextView.setText(getString(R.string.rce_search_category_label, categoryName, results.size()));
        }
    }

    private void updateEmptyView(String keyword) {
        // Only an empty, non-null list shows the empty layout. The keyword's first occurrence in
        // the formatted message is styled, e.g. "ab" found at 5 styles 5 to 7.
        if (results != null && results.isEmpty()) {
            String resultString = String.format(getString(R.string.rce_search_no_result_previous_empty), keyword);
            int index = resultString.indexOf(keyword);
            textViewEmpty.setTextAndStyle(resultString, index, index + keyword.length());
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            categoryTextView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            updateCategory(categoryName);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Rebinds all rows when the fragment becomes visible to the user.
        if (isVisibleToUser) {
            searchResultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Consumes every touch on the root view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Any PickManager check status change rebinds all rows so they reflect the current check
     * state.
     */
    @Override
    public void onCheckStatusUpdate() {
        searchResultAdapter.notifyDataSetChanged();
    }

}
