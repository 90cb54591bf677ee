/*
 * Shows the merged results of several search modules in one RecyclerView list of ItemValueWrapper
 * rows. SearchListener callbacks drive it: onSearchStart or onResetSearch empties the list, each
 * onModuleSearchComplete filters one module's results and inserts that module's block at a place
 * chosen by getPriority, and onSearchComplete or onAllModulesSearchComplete switch between the
 * list and the empty layout. In MODE_SUMMARY a block is a category label, up to three rows, an
 * optional show-more row and a divider. In MODE_APPEND it is every result row. The adapter-style
 * methods turn wrappers into view types, holders and bindings, and hand module rows to the owning
 * SearchableModule.
 */
package cn.quataren.npc.rce.searchx;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.FilterModelUtils;
import cn.quataren.npc.rce.picker.PickManager;
import cn.quataren.npc.rce.searchx.common.OnBackPressedListener;
import cn.quataren.npc.rce.searchx.common.StyledTextView;
import cn.quataren.npc.rce.searchx.viewHolder.BaseSearchResultViewHolder;
import cn.quataren.npc.rce.searchx.viewHolder.CategoryItemViewHolder;
import cn.quataren.npc.rce.searchx.viewHolder.DividerItemViewHolder;
import cn.quataren.npc.rce.searchx.viewHolder.ShowMoreItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多模块搜索结果；
 * mode=SUMMARY,         查询多个模块的数据如卷宗/联系人/署名文件等，每个模块分组显示，只显示3个结果，[显示更多]按钮；
 * mode=APPEND，         通过[显示更多]按钮点进来后，只能看单个模块的搜索结果；
 * 数据的加载，计数，删除等逻辑都各个由各个SearchableModule管理；
 */
public class SearchResultSummaryFragment extends Fragment implements
        SearchListener, SearchResultSupportFragment, OnBackPressedListener, View.OnTouchListener,
        PickManager.OnCheckStatusUpdateListener {

    private static final String tag = SearchResultSummaryFragment.class.getSimpleName();

    public static final int MODE_SUMMARY = 0;
    public static final int MODE_APPEND = 1;
    /**
     * Result rows a module may show in summary mode; past this count a show-more row is added
     * instead.
     */
    private static final int MAX_ITEM_COUNT_PER_MODULE = 3;

    private String keyword;// 操作栏上显示的关键字
    /**
     * Flat row list whose indexes are the adapter positions; each module's wrappers stay together,
     * and the blocks are ordered by descending getPriority.
     */
    private List<ItemValueWrapper> mergedSearchResult = new ArrayList<>();
    /**
     * Maps a module's view type to its module. getItemViewType fills it and onCreateViewHolder
     * reads it, so entries exist only for types already reported.
     */
    private SparseArray<SearchableModule> viewType2Searchable = new SparseArray<>();
    private RecyclerView recyclerView;
    private SearchResultAdapter searchResultAdapter;
    private OnShowMoreItemClickListener onShowMoreItemClickListener;
    private View emptyLayout;
    private StyledTextView mEmptyText;
    private BackStackManager backStackManager;

    /**
     * onCreateView overwrites this from the "mode" argument, so the default only holds before the
     * view exists.
     */
    private int mode = MODE_APPEND;// MODE_APPEND:用于第二级搜索；

    public static SearchResultSummaryFragment newInstance(int mode) {
        // Only the two mode constants are accepted, so onCreateView never reads an unknown mode.
        if (mode != MODE_SUMMARY && mode != MODE_APPEND) {
            throw new IllegalArgumentException("mode invalid");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        SearchResultSummaryFragment searchResultSummaryFragment = new SearchResultSummaryFragment();
        searchResultSummaryFragment.setArguments(bundle);
        return searchResultSummaryFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_searchx_fragment_summary, container, false);
        // Falls back to MODE_SUMMARY if the fragment was built without newInstance and has no
        // "mode" key.
        mode = getArguments().getInt("mode", MODE_SUMMARY);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        mEmptyText = (StyledTextView) view.findViewById(R.id.text_empty);
        searchResultAdapter = new SearchResultAdapter(this);
        recyclerView.setAdapter(searchResultAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.setOnTouchListener(this);
        // Registration is undone in onDestroyView, so the listener lives only while the view
        // exists.
        PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
    }

    /**
     * ViewPager Fragment可见时回调
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter is null until onCreateView runs, and the visibility hint can arrive before
        // that.
        if (isVisibleToUser && searchResultAdapter != null) {
            searchResultAdapter.notifyDataSetChanged();
        }
    }

    public void setOnShowMoreItemClickListener(OnShowMoreItemClickListener onShowMoreItemClickListener) {
        this.onShowMoreItemClickListener = onShowMoreItemClickListener;
    }

    public void setBackStackManager(BackStackManager backStackManager) {
        this.backStackManager = backStackManager;
    }

    @Override
    public void onSearchStart(String keyword) {
        // The view-type map is cleared along with the rows, because getItemViewType refills it for
        // whatever rows come next.
        mergedSearchResult.clear();
        viewType2Searchable.clear();
        searchResultAdapter.notifyDataSetChanged();
    }

    /**
     * 重置搜索；
     */
    @Override
    public void onResetSearch() {
        mergedSearchResult.clear();
        viewType2Searchable.clear();
        searchResultAdapter.notifyDataSetChanged();
    }

    /**
     * 每个module搜索完成会回调
     */
    @Override
    public void onModuleSearchComplete(SearchableModule fromModule, String keyword, List<?> results) {
        // Filtering runs before the isAdded check. A null or empty filtered list adds nothing and
        // sends no notification.
        List<?> filterResults = FilterModelUtils.handlerFilterComplex(results);// results内容过滤
        if (!isAdded()) {
            return;
        }

        int resultCount = filterResults == null ? 0 : filterResults.size();
        if (resultCount < 1) {
            return;
        }

        // Finds the index after the last row of a module with a higher priority value than
        // fromModule. Example: rows A(5), A(5), B(3) and a new module D(4): at i=0 the next row is
        // still 5, at i=1 the next row is 3 < 4, so position = 2. With no higher-priority row,
        // including on an empty list or a tie, position stays 0 and the block goes first.
        int position = 0;
        //定位数据插入指定位置position
        for (int i = 0; i < mergedSearchResult.size(); i++) {// 迭代查找数据原有排序位置
            ItemValueWrapper itemValueWrapper = mergedSearchResult.get(i);
            if (itemValueWrapper.module.getPriority() > fromModule.getPriority()) {
                //1.比当前查询到的Module当前优先级更低的;
                if (i == mergedSearchResult.size() - 1 ||//2.最后一个位置
                        mergedSearchResult.get(i + 1).module.getPriority() < fromModule.getPriority()) {//3.下一个模块优先级更高
                    position = i + 1;//查询到的结果插入位置的下一位
                    break;
                }
            }
        }
        // Kept so that one range notification covers every wrapper inserted below.
        int startPosition = position;

        if (mode == MODE_SUMMARY) {// 摘要模式
            // op -> 空wrapper，只有分类名(如 署名件(2))的标签
            ItemValueWrapper labelValueWrapper = new ItemValueWrapper(fromModule, null);
            labelValueWrapper.isCategoryLabel = true;
            // The label shows the full filtered count, not the number of rows displayed.
            labelValueWrapper.categoryText = getString(R.string.rce_search_category_label, fromModule.getCategoryName(getActivity()), filterResults.size());
            mergedSearchResult.add(position++, labelValueWrapper);

            //按总数遍历数据
            for (int i = 0; i < resultCount; i++) {
                if (i >= MAX_ITEM_COUNT_PER_MODULE) {//3条数据,超出情况下生成一条showMore数据
                    break;
                }
                Log.e("xk", tag + "    results.get(i):    " + filterResults.get(i));
                ItemValueWrapper itemValueWrapper = new ItemValueWrapper(fromModule, filterResults.get(i));
                mergedSearchResult.add(position++, itemValueWrapper);
            }
            // Example: 5 filtered results give a label, 3 rows, a show-more row and a divider, six
            // wrappers in all. With 3 or fewer results there is no show-more row.
            if (resultCount > MAX_ITEM_COUNT_PER_MODULE) {// 每个module下摘要显示3个数据，多于3个显示"显示更多"
                ItemValueWrapper itemValueWrapper = new ItemValueWrapper(fromModule, null);
                itemValueWrapper.isShowMore = true;
                itemValueWrapper.showMoreText = getString(R.string.rce_search_show_more, fromModule.getCategoryName(getActivity()));
                mergedSearchResult.add(position++, itemValueWrapper);
            }
            ItemValueWrapper dividerValueWrapper = new ItemValueWrapper(fromModule, null);
            dividerValueWrapper.isDivider = true;
            mergedSearchResult.add(position++, dividerValueWrapper);
        } else {// 详情模式
            //对应Module下数据都查询出来的
            for (int i = 0; i < resultCount; i++) {
                ItemValueWrapper itemValueWrapper = new ItemValueWrapper(fromModule, filterResults.get(i));
                mergedSearchResult.add(position++, itemValueWrapper);
            }
        }

        //所有数据更新完毕最后,刷新Adapter
        int itemCount = position - startPosition;
        searchResultAdapter.notifyItemRangeInserted(startPosition, itemCount);
    }

    /**
     * 启动异步搜索后回调
     */
    @Override
    public void onSearchComplete(String keyword) {
        if (isAdded()) {
            updateEmptyView(keyword);
        }
    }

    private void updateEmptyView(String keyword) {
        if (mergedSearchResult.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // The keyword is formatted into the no-result message, and its first occurrence in
            // that text is passed as the range to style.
            String text = String.format(getString(R.string.rce_search_no_result_previous_empty), keyword);
            int matchedIndex = text.indexOf(keyword);
            mEmptyText.setTextAndStyle(text, matchedIndex, matchedIndex + keyword.length());
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 所有的搜索模块搜索结果更新完毕时回调
     *
     * @param keyword
     */
    @Override
    public void onAllModulesSearchComplete(String keyword) {
        if (isAdded()) {
            // A full refresh redraws rows that earlier range inserts left as they were. An empty
            // list skips it and only switches to the empty layout.
            if (mergedSearchResult.size() != 0) {
                searchResultAdapter.notifyDataSetChanged();
            }
            updateEmptyView(keyword);
        }
    }

    /**
     * 在module模块的搜索结果中点击<查看全部>回调
     *
     * @param parentModule 上一级module
     * @param assistModule 二级轻量级module
     * @param keyword      搜索关键字
     */
    @Override
    public void onStartSubSearch(SearchableModule parentModule, SearchableModule assistModule, String keyword) {

    }

    /**
     * 模块搜索完毕后的数据有更新；
     */
    @Override
    public void onModuleSearchResultUpdate(SearchableModule module) {
        if (isAdded()) searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onModuleSearchResultRemoved(SearchableModule module, Object itemValue) {
        if (!isAdded()) {
            return;
        }
    }

    // adapter start

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type, module ones included, is used as a layout resource to inflate, so
        // module types have to be layout ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder viewHolder;
        // The three fixed layout ids are checked first, so a module type equal to one of them
        // would get a fixed-row holder.
        if (viewType == R.layout.rce_item_divider_20) {
            viewHolder = new DividerItemViewHolder(view);
        } else if (viewType == R.layout.rce_searchx_item_label) {
            viewHolder = new CategoryItemViewHolder(view);
        } else if (viewType == R.layout.rce_searchx_item_show_more) {
            viewHolder = new ShowMoreItemViewHolder(view);
        } else {
            // Relies on getItemViewType having recorded this type; RecyclerView asks for a
            // position's type before creating a holder for it.
            SearchableModule module = viewType2Searchable.get(viewType);
            viewHolder = module.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemValueWrapper itemValueWrapper = mergedSearchResult.get(position);
        final SearchableModule module = itemValueWrapper.module;
        if (holder instanceof ShowMoreItemViewHolder) {
            ShowMoreItemViewHolder showMoreItemViewHolder = (ShowMoreItemViewHolder) holder;
            // The listener is set again on each bind, because holders are reused across rows and
            // modules.
            showMoreItemViewHolder.setOnShowMoreItemClickListener(onShowMoreItemClickListener);
            showMoreItemViewHolder.update(module, itemValueWrapper.showMoreText);
        } else if (holder instanceof CategoryItemViewHolder) {
            CategoryItemViewHolder categoryItemViewHolder = (CategoryItemViewHolder) holder;
            categoryItemViewHolder.update(module, itemValueWrapper.categoryText);
        } else if (holder instanceof DividerItemViewHolder) {

        } else {
            // Any row that is not a label, show-more or divider must use a holder that extends
            // BaseSearchResultViewHolder, or this cast fails.
            BaseSearchResultViewHolder baseSearchResultViewHolder = (BaseSearchResultViewHolder) holder;
            module.onBindViewHolder(holder, itemValueWrapper.resultItem);
            // Clicks go to the module only when it allows them. Otherwise the listener is cleared,
            // so a reused holder keeps no click from an earlier row.
            if (module.enableItemClick(itemValueWrapper.resultItem)) {
                baseSearchResultViewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        module.onItemClick(getActivity(), backStackManager, itemValueWrapper.resultItem);
                    }
                });
            } else {
                baseSearchResultViewHolder.getItemView().setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        ItemValueWrapper itemValueWrapper = mergedSearchResult.get(position);
        int type;
        // Flags are checked in this order, and only a wrapper with none of them set counts as a
        // module result.
        if (itemValueWrapper.isDivider) {
            type = R.layout.rce_item_divider_20;
        } else if (itemValueWrapper.isShowMore) {
            type = R.layout.rce_searchx_item_show_more;
        } else if (itemValueWrapper.isCategoryLabel) {
            type = R.layout.rce_searchx_item_label;
        } else {
            final SearchableModule module = itemValueWrapper.module;
            type = module.getItemViewType(mergedSearchResult.get(position).resultItem);
            // Records which module owns this type, so onCreateViewHolder can later ask that module
            // for a holder.
            viewType2Searchable.put(type, module);
        }
        return type;
    }

    public int getItemCount() {
        // Reports the full list size, so every wrapper is shown. In summary mode the last wrapper
        // is a divider.
        return mergedSearchResult.size();
    }

    // adapter end

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onBackClick() {
        return false;
    }

    /**
     * 在子View上拦截点击事件
     *
     * @param view
     * @param motionEvent
     * @return
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Consumes every touch that reaches the root view, so it is not passed on to views behind
        // it.
        return true;
    }

    @Override
    public void onCheckStatusUpdate() {
        // Redraws all rows when PickManager reports a change in check state.
        searchResultAdapter.notifyDataSetChanged();
    }
}
