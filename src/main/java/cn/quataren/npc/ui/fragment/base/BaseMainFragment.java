/*
 * Base for fragments whose host activity implements OnBackToFirstListener. The host is kept from
 * attach to detach, and every back press becomes either a child pop or a callback to the host.
 */
package cn.quataren.npc.ui.fragment.base;

import android.content.Context;

import me.yokeyword.fragmentation.SupportFragment;

public class BaseMainFragment extends SupportFragment {

    private static final String TAG = BaseMainFragment.class.getSimpleName();

    protected OnBackToFirstListener _mBackToFirstListener ;

    public interface OnBackToFirstListener
    {
        void onBackToFirstFragment();
        void onBackPopChildFragment();
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // Attaching to a host without the interface throws at once, so that mistake shows up at
        // attach time.
        if (context instanceof OnBackToFirstListener )
        {
            this._mBackToFirstListener = (OnBackToFirstListener) context ;
        }else
        {
            throw new RuntimeException(context.toString()
                    + " must implement OnBackToFirstListener");
        }


    }

    @Override
    public void onDetach() {

        super.onDetach();
        this._mBackToFirstListener = null;
    }

    @Override
    public boolean onBackPressedSupport()
    {
        // More than one child back-stack entry means a child can be popped. With one or none, the
        // host is told to go back to its first fragment.
        if (getChildFragmentManager().getBackStackEntryCount() > 1)
        {
            popChild() ;

            if (_mBackToFirstListener != null)
            {
                _mBackToFirstListener.onBackPopChildFragment();
            }
        }

        else {
            if (_mBackToFirstListener!=null)
            {
                _mBackToFirstListener.onBackToFirstFragment();
            }
        }

        // Returning true consumes every press, so the default back handling never runs.
        return true;

    }
}
