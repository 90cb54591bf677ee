// Stand-in for Fragmentation (me.yokeyword.fragmentation.SupportFragment), which no registry
// serves: a support Fragment that keeps its activity in _mActivity, calls onLazyInitView once
// when it is first shown, loads child root fragments, starts fragments over itself on the same
// back stack, and takes back presses through onBackPressedSupport.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class SupportFragment extends Fragment implements ISupportFragment {

    protected FragmentActivity _mActivity;
    private boolean mLazyInitDone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isHidden() && getUserVisibleHint()) {
            lazyInit(savedInstanceState);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getView() != null) {
            lazyInit(null);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            lazyInit(null);
        }
    }

    private void lazyInit(Bundle savedInstanceState) {
        if (!mLazyInitDone) {
            mLazyInitDone = true;
            onLazyInitView(savedInstanceState);
        }
    }

    /** Called once, the first time the fragment is shown with its view created. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Adds the fragment to this fragment's child back stack, in the given container. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        getChildFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** Shows the fragment in this one's container, hiding this one until it is popped. */
    public void start(ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        getFragmentManager().beginTransaction()
                .hide(this)
                .add(getId(), fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    public void popChild() {
        getChildFragmentManager().popBackStack();
    }

    /**
     * Offers the back press to the top visible fragment of the manager, its children first.
     * Returns true when one handled it.
     */
    static boolean dispatchBackPressed(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded() && !fragment.isHidden() && fragment instanceof ISupportFragment) {
                if (dispatchBackPressed(fragment.getChildFragmentManager())) {
                    return true;
                }
                return ((ISupportFragment) fragment).onBackPressedSupport();
            }
        }
        return false;
    }
}
