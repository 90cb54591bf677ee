/*
 * Links UnitsListFragment's recyclerView, tv_title and cb_all fields to views in the source
 * layout, and sends clicks on cb_all and iv_back to the fragment's methods of the same names
 * through debouncing click listeners. unbind undoes this by nulling the fields and removing the
 * listeners.
 */
package cn.quataren.npc.ui.fragment.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;

public class UnitsListFragment_ViewBinding implements Unbinder {
    private UnitsListFragment target;

    private View cbAllView;
    private View ivBackView;

    @UiThread
    public UnitsListFragment_ViewBinding(final UnitsListFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        // The cb_all view is looked up once and used both as the field value and as the click
        // source.
        View view = Utils.findRequiredView(source, R.id.cb_all, "field 'cb_all' and method 'cb_all'");
        target.cb_all = Utils.castView(view, R.id.cb_all, "field 'cb_all'", CheckBox.class);
        cbAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cb_all();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'iv_back'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.iv_back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UnitsListFragment target = this.target;
        // target is cleared first, so a second unbind call throws instead of touching fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.tv_title = null;
        target.cb_all = null;

        // Removing the listeners drops their references to the fragment along with the stored
        // views.
        cbAllView.setOnClickListener(null);
        cbAllView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
