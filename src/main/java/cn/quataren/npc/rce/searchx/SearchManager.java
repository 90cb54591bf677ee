/*
 * Runs one keyword search across a set of modules as a process-wide singleton and collects their
 * completions. setupSearch registers the modules and calls onInit on each. setSearchListener must
 * come before search or searchByModule, which otherwise throw. search hands every module the
 * keyword on a background HandlerThread, and modules report back through onModuleSearchComplete.
 * That method drops results for a stale keyword, forwards the rest to the listener on the main
 * thread, and fires the all-complete callback once every module of that search has reported.
 */
package cn.quataren.npc.rce.searchx;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 搜索控制及管理类
 */
public class SearchManager {

    private static SearchManager searchManager;

    /**
     * The keyword of the latest search. Completions carrying any other keyword are ignored, and
     * null (after cancelSearch) rejects all of them.
     */
    private String currentKeyword;

    private List<SearchableModule> searchableModules;
    /**
     * Used only as a counter of outstanding module completions: this class calls countDown and
     * getCount but never waits on it.
     */
    private CountDownLatch countDownLatch;
    private SearchListener searchListener;

    HandlerThread handlerThread;

    private Handler workHandler;//启动新的线程进行搜索

    private Handler handler;

    private void init() {
        handlerThread = new HandlerThread("searchManager");
        handlerThread.start();

        workHandler = new Handler(handlerThread.getLooper());

        // This Handler binds to the looper of whichever thread first calls getInstance, and
        // results are posted to it as the main thread, so that first call has to come from the
        // main thread.
        handler = new Handler();
        searchableModules = new ArrayList<>();
    }

    public static synchronized SearchManager getInstance() {
        if (searchManager == null) {
            searchManager = new SearchManager();
            searchManager.init();
        }
        return searchManager;
    }

    private SearchManager() {
    }

    /**
     * 配置搜索服务
     *
     * @param searchableModule 参与搜索的模块
     */
    public void setupSearch(Context context, SearchableModule searchableModule) {
        List<SearchableModule> modules = new ArrayList<>(1);
        modules.add(searchableModule);
        setupSearch(context, modules);
    }

    public void setupSearch(Context context, List<SearchableModule> searchableModules) {
        // An empty module list is rejected as well as null arguments.
        if (context == null || searchableModules == null || searchableModules.isEmpty()) {
            throw new IllegalArgumentException("all args must not be null");
        }
        // One count per module. search() counts again from here for each new search.
        countDownLatch = new CountDownLatch(searchableModules.size());

        // Clearing first makes a repeated setup replace the modules rather than add to them.
        this.searchableModules.clear();
        this.searchableModules.addAll(searchableModules);

        for (SearchableModule searchableModule : searchableModules) {
            searchableModule.onInit(this, context);
        }
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * 关闭搜索服务
     */
    public void shutdownSearch() {
        // With the listener gone, completions that still arrive are dropped by the null checks in
        // onModuleSearchComplete.
        this.searchListener = null;
        // 各个模块的清除操作
        for (SearchableModule searchableModule : searchableModules) {
            searchableModule.onDeInit();
        }
        this.searchableModules.clear();
    }

    public List<SearchableModule> getSearchableModules() {
        return searchableModules;
    }

    /**
     * 获取最高优先级的前几名
     */
    public List<SearchableModule> getTopPriorityModules(int topNumber) {
        // Takes the first topNumber modules in registration order. With 5 modules, topNumber 3
        // gives indices 0 to 2, topNumber 8 gives all 5, and 0 or a negative number gives an empty
        // list.
        List<SearchableModule> topSearchableModules = new ArrayList<>();
        if (searchableModules != null) {
            for (int i = 0; i < topNumber; i++) {
                if (i < searchableModules.size()) {
                    topSearchableModules.add(searchableModules.get(i));
                }
            }
        }
        return topSearchableModules;
    }

    public void searchByModule(SearchableModule module, String keyword) {
        if (searchListener == null) {
            throw new IllegalStateException("searchListener is null");
        }

        // Runs on the caller's thread and creates no new latch, so this module's completion counts
        // down whatever latch the last search or setup left.
        currentKeyword = keyword;
        module.search(keyword);
    }

    public void search(final String keyword) {
        if (searchListener == null) {
            throw new IllegalStateException("searchListener is null");
        }

        currentKeyword = keyword;
        // The list is copied so a later setup or shutdown doesn't change what the background run
        // iterates. The latch is sized to the copy, for example 5 for five modules.
        final List<SearchableModule> modules = new ArrayList<>(searchableModules);
        countDownLatch = new CountDownLatch(modules.size());
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // The modules are called one after another on the single worker thread, in list
                // order.
                for (final SearchableModule searchableModule : modules) {
                    //各个模块独立搜索，互不干扰
                    searchableModule.search(keyword);
                }
            }
        });
    }

    /**
     * 取消搜索
     */
    public void cancelSearch() {
        currentKeyword = null;
        // Clearing the keyword first means any completion arriving afterwards fails the keyword
        // check and is dropped without counting down.
        for (final SearchableModule searchableModule : searchableModules) {
            searchableModule.cancelSearch();
        }
    }

    public void onModuleSearchComplete(final SearchableModule module, final String keyword, final List<?> results) {

        //关键字一致才被认为是有效
        if (currentKeyword == null || !currentKeyword.equals(keyword)) {
            return;
        }
        Looper looper = Looper.myLooper();
        //当前不是在主线程上,切换回主线程
        if (Looper.getMainLooper() != looper) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (searchListener != null) {
                        searchListener.onModuleSearchComplete(module, keyword, results);
                    }
                }
            });
        } else {
            if (searchListener != null) {
                searchListener.onModuleSearchComplete(module, keyword, results);
            }
        }
        // The latch counts down on the calling thread. Off the main thread, the all-complete
        // callback is posted after the per-module callback.
        countDownLatch.countDown();
        // Stale completions returned above before counting, so only results for the current
        // keyword bring the count to zero. With three modules, the third matching completion fires
        // the all-complete callback.
        if (countDownLatch.getCount() == 0) {//所有模块都搜索完毕
            if (Looper.getMainLooper() != looper) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAllModuleSearchComplete(keyword);
                    }
                });
            } else {
                onAllModuleSearchComplete(keyword);
            }
        }
    }

    public void onAllModuleSearchComplete(String keyword) {
        if (searchListener != null) {
            searchListener.onAllModulesSearchComplete(keyword);
        }
    }

    public void startSubSearch(SearchableModule currentModule, SearchableModule nextModule, String keyword) {
        // These three forwards have no listener check, so they may only be called while a listener
        // is set.
        searchListener.onStartSubSearch(currentModule, nextModule, keyword);
    }

    //通知搜索结果已更新
    public void onSearchResultUpdate(SearchableModule module) {
        searchListener.onModuleSearchResultUpdate(module);
    }

    public void onSearchResultItemRemoved(SearchableModule module, Object restutItem) {
        searchListener.onModuleSearchResultRemoved(module, restutItem);
    }
}
