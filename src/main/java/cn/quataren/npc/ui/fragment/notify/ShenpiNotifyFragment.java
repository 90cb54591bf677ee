/*
 * Notification list limited to ptype 4 and type 43.
 */
package cn.quataren.npc.ui.fragment.notify;

/**
 * 审批通知（会议审批）列表
 */
public class ShenpiNotifyFragment extends NotifyListFragment {

    public static ShenpiNotifyFragment newInstance() {
        ShenpiNotifyFragment fragment = new ShenpiNotifyFragment();
        // Unlike a zero type, the nonzero type 43 is added to the request as a filter.
        fragment.setArguments(args(4, 43));
        return fragment;
    }
}
