/*
 * Contract for one searchable data source: onInit and onDeInit frame its life, search and
 * cancelSearch run queries, and the remaining methods supply the view types, holders, bindings and
 * click handling for its own result rows, plus the names shown in labels and hints.
 */
package cn.quataren.npc.rce.searchx;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface SearchableModule<ResultItemType> {

    void onInit(SearchManager searchManager, Context context);

    void onDeInit();

    void search(String keyword);

    void cancelSearch();

    /**
     * In the summary list, larger values come first, and a module whose value ties an existing one
     * is inserted ahead of it.
     */
    int getPriority();

    /**
     * 标识出此Module持有的数据属于哪一种类型
     *
     * @param object
     * @return
     */
    int getItemViewType(ResultItemType object);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, ResultItemType object);

    /**
     * 是否允许的Item选中事件
     * 如果返回false则onItemClick将不会收到回调；
     *
     * @param resultItem
     * @return
     */
    boolean enableItemClick(ResultItemType resultItem);

    /**
     * 是否允许Item长按事件
     *
     * @param resultItem
     * @return
     */
    boolean enableItemLongClick(ResultItemType resultItem);

    void onItemClick(Context context, BackStackManager backStackManager, ResultItemType resultItem);

    void onItemLongClick(Context context, ResultItemType resultItem);

    /**
     * 类别名称，用于摘要显示模式；
     *
     * @param context
     * @return
     */
    String getCategoryName(Context context);

    /**
     * 搜索提示文言
     *
     * @param context
     * @return
     */
    String getHint(Context context);
}
