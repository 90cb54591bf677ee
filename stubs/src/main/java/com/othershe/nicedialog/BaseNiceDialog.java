// Stand-in for NiceDialog (com.othershe.nicedialog.BaseNiceDialog), which no registry serves: a
// DialogFragment that inflates its layout, lets the subclass bind it, and sizes the window (full
// width at the bottom of the screen when setShowBottom(true)) with the given dim.
package com.othershe.nicedialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseNiceDialog extends DialogFragment {

    private float mDimAmount = 0.5f;
    private boolean mShowBottom;

    public abstract int intLayoutId();

    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme passed here is 0, so the dialog keeps the default dialog background;
        // NiceDialog sets its own dialog style here, which gives the window a transparent
        // background.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(intLayoutId(), container, false);
        convertView(new ViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = mDimAmount;
        if (mShowBottom) {
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(lp);
    }

    public BaseNiceDialog setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    public BaseNiceDialog setShowBottom(boolean showBottom) {
        mShowBottom = showBottom;
        return this;
    }

    public BaseNiceDialog show(FragmentManager manager) {
        // DialogFragment.show commits its transaction normally, which throws once the activity has
        // saved its state; NiceDialog adds itself in its own transaction committed with
        // commitAllowingStateLoss.
        super.show(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }
}
