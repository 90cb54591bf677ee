/*
 * Keeps its own stack of entries (fragment, container id, tag) alongside a support
 * FragmentManager, and shows whichever entry is on top by replacing the container's content. push
 * adds an entry and also records its transaction on the FragmentManager back stack. insertAt and
 * both pop methods only change this list and then replace the container with the new top. Each
 * changing call except add ends in reportBackStackChanged, which tells the registered listeners in
 * a later Handler message, so listeners that call top() already see the changed stack.
 */
package cn.quataren.npc.rce.searchx;

import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Vector;

/**
 * <p>
 * 示例:
 * <br/>
 * 首页           存Fragment A
 * <br/>
 * 首页搜索页面    存Fragment B, push
 * <br/>
 * 首页搜索结果页面    存 Fragment C, push
 * <br/>
 * 用户输入关键字，再次搜索 insertAt Fragment Tag C, 替换 C
 * <br/>
 * 用户点击后退，pop() Fragment C
 * <br/>
 * 用户再次点击后退，此时的C是第一次搜索的缓存结果 pop() B
 * <br/>
 * 用户再次点击后退，此时是首页 pop(TagA)
 * </p>
 */

public class BackStackManager {
    /**
     * Fragment管理容器
     */
    private Vector<StackEntry> fragmentVector = new Vector<>();
    /**
     * 外部调用的FragmentManager
     */
    private FragmentManager fragmentManager;
    /**
     * 存放BackStackListener的容器
     */
    private ArrayList<FragmentManager.OnBackStackChangedListener> onBackStackChangedListeners;
    private Handler handler;

    public BackStackManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void addOnBackStackChangedListener(FragmentManager.OnBackStackChangedListener listener) {
        if (onBackStackChangedListeners == null) {
            onBackStackChangedListeners = new ArrayList<>();
        }
        onBackStackChangedListeners.add(listener);
    }

    public void removeOnBackStackChangedListener(FragmentManager.OnBackStackChangedListener listener) {
        if (onBackStackChangedListeners != null) {
            onBackStackChangedListeners.remove(listener);
        }
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * 获取backstackCount
     */
    public int backStackEntryCount() {
        return fragmentVector == null ? 0 : fragmentVector.size();
    }

    /**
     * 使用add方法加Fragment时调用
     */
    public void add(@IdRes int containerViewId, Fragment fragment) {
        // Only replaces the container: no entry is stored and no listener is told, so top() and
        // pop() ignore a fragment shown this way.
        fragmentManager.beginTransaction().replace(containerViewId, fragment).commitAllowingStateLoss();
    }

    /**
     * 新入栈
     */
    public void push(@IdRes int containerViewId, Fragment fragment, String tag) {
        fragmentManager.beginTransaction()
                .replace(containerViewId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        StackEntry entry = new StackEntry(fragment, containerViewId, tag);
        fragmentVector.addElement(entry);
        reportBackStackChanged();
    }

    /**
     * 调用pop之前，先获取栈顶元素
     * 替换fragment之前，先通过本方法获取targetFragment
     */
    public Fragment top() {
        Fragment topFragment = null;
        if (!fragmentVector.isEmpty()) {
            topFragment = fragmentVector.get(fragmentVector.size() - 1).fragment;
        }
        return topFragment;
    }


    /**
     * insertAt 与push的区别
     * <br/>
     * 先损坏后重建, 比如: 首页搜索行为；
     * <br/>
     * 首页资源中分类搜索，也属于此种行为
     */
    public void insertAt(String toPopFragmentTag, @IdRes int containerViewId, String tag, Fragment fragment, boolean including) {
        // Searches from the bottom for the first entry matching both tag and container id. With
        // including, that entry and everything above it are dropped before the new one goes on
        // top; without it, only the entries above it are dropped. Example: [portal, module tagged
        // M, history] with insertAt(M, id, M, f, true) finds index 1, clears indices 1 to 2 and
        // appends f, giving [portal, f]. If nothing matches and including is true, index stays -1,
        // nothing is removed and f is simply appended.
        int index = -1;
        for (int i = 0; i < fragmentVector.size(); i++) {
            StackEntry entry = fragmentVector.get(i);
            if (TextUtils.equals(entry.tag, toPopFragmentTag) && entry.containerViewId == containerViewId) {
                index = i;
                break;
            }
        }
        if (!including) {
            index = index + 1;
        }
        if (index >= 0 && index < fragmentVector.size()) {
            fragmentVector.subList(index, fragmentVector.size()).clear();
        }
        StackEntry entry = new StackEntry(fragment, containerViewId, tag);
        fragmentVector.add(entry);
        // Unlike push, there is no addToBackStack here, so the FragmentManager's own back stack is
        // not extended.
        fragmentManager.beginTransaction()
                .replace(containerViewId, fragment, tag)
                .commitAllowingStateLoss();
        reportBackStackChanged();
    }

    /**
     * 单个弹出Fragment, 栈中只剩一个时不弹出并返回false
     */
    public boolean pop() {
        boolean canPop = true;
        // Always keeps at least one entry. With [portal, history] the history entry is removed and
        // portal is shown again; with only [portal] nothing changes and false is returned.
        if (fragmentVector.size() > 1) {
            fragmentVector.removeElementAt(fragmentVector.size() - 1);
            StackEntry entry = fragmentVector.get(fragmentVector.size() - 1);
            fragmentManager.beginTransaction()
                    .replace(entry.containerViewId, entry.fragment, entry.tag)
                    .commitAllowingStateLoss();
            reportBackStackChanged();
        } else {
            canPop = false;
        }
        return canPop;
    }

    /**
     * 灵活操作fragment出栈。
     * <br/>pop("home", true)从栈顶依此pop出home，直到home被pop出栈
     * <br/>pop("home", false)从栈顶依此pop出home, 如果栈顶是home，则home还是在栈中
     */
    public boolean pop(String toPopFragmentTag, boolean including) {
        // Same search as insertAt, but matching on tag alone, whatever the container. Example:
        // with [portal, summary, module], pop("summary", true) leaves [portal] shown, while
        // pop("summary", false) clears from index 2 and leaves summary on top.
        int index = -1;
        for (int i = 0; i < fragmentVector.size(); i++) {
            StackEntry entry = fragmentVector.get(i);
            if (TextUtils.equals(entry.tag, toPopFragmentTag)) {
                index = i;
                break;
            }
        }
        if (!including) {
            index = index + 1;
        }
        if (index >= 0 && index < fragmentVector.size()) {
            fragmentVector.subList(index, fragmentVector.size()).clear();
        }
        // If the clear emptied the stack, no fragment is shown and no listener is told.
        if (fragmentVector.isEmpty()) {
            return false;
        }
        StackEntry entry = fragmentVector.get(fragmentVector.size() - 1);
        fragmentManager.beginTransaction()
                .replace(entry.containerViewId, entry.fragment, entry.tag)
                .commitAllowingStateLoss();
        reportBackStackChanged();
        return true;
    }

    private void reportBackStackChanged() {
        if (onBackStackChangedListeners == null || onBackStackChangedListeners.isEmpty()) {
            return;
        }
        if (handler == null) {
            handler = new Handler();
        }
        // Posting defers the callbacks until the current call and the code after it on this thread
        // have finished. The listener list is read when the message runs, so listeners added or
        // removed before then count.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (FragmentManager.OnBackStackChangedListener listener : onBackStackChangedListeners) {
                    listener.onBackStackChanged();
                }
            }
        });
    }


    /**
     * One stack element. The constructor throws IllegalArgumentException for a null fragment, a
     * container id of zero or below, or a null or empty tag, so push and insertAt throw for such
     * arguments.
     */
    private static class StackEntry {
        Fragment fragment;
        @IdRes
        int containerViewId;
        String tag;

        public StackEntry(Fragment fragment, int containerViewId, String tag) {
            if (fragment == null || containerViewId <= 0 || TextUtils.isEmpty(tag)) {
                throw new IllegalArgumentException();
            }
            this.fragment = fragment;
            this.containerViewId = containerViewId;
            this.tag = tag;
        }

        /**
         * Equality uses container id and tag only, so two entries holding different fragment
         * instances under the same tag and container are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            StackEntry stackEntry = (StackEntry) o;
            return containerViewId == stackEntry.containerViewId &&
                    Objects.equals(tag, stackEntry.tag);
        }

        @Override
        public int hashCode() {
            return Objects.hash(containerViewId, tag);
        }
    }
}
