/*
 * Notification list fixed to ptype 1 with no type filter.
 */
package cn.quataren.npc.ui.fragment.notify;

/**
 * 建议通知列表
 */
public class JianyiNotifyFragment extends NotifyListFragment {

    public static JianyiNotifyFragment newInstance() {
        JianyiNotifyFragment fragment = new JianyiNotifyFragment();
        // args(1, 0) puts ptype 1 and type 0; type 0 means no type filter.
        fragment.setArguments(args(1, 0));
        return fragment;
    }
}
