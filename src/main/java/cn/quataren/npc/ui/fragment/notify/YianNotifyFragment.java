/*
 * Notification list for ptype 2 with no type filter.
 */
package cn.quataren.npc.ui.fragment.notify;

/**
 * 议案通知列表
 */
public class YianNotifyFragment extends NotifyListFragment {

    public static YianNotifyFragment newInstance() {
        YianNotifyFragment fragment = new YianNotifyFragment();
        // A type of 0 is left out of the request, so only ptype 2 filters the list.
        fragment.setArguments(args(2, 0));
        return fragment;
    }
}
