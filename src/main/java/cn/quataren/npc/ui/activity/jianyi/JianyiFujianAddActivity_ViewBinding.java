/*
 * Binds five views of a JianyiFujianAddActivity: the top bar, a FrameLayout, a RecyclerView, a
 * SmartRefreshLayout and the save Button, which also calls onBtnSaveClick() through a debounced
 * listener. unbind() clears the five fields and then detaches that listener through its own
 * reference to the button.
 */
package cn.quataren.npc.ui.activity.jianyi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the views and click handlers of JianyiFujianAddActivity and clears them again in unbind().
 */
public class JianyiFujianAddActivity_ViewBinding implements Unbinder {
  private JianyiFujianAddActivity target;

  /**
   * Separate from target.btnSave, which unbind() nulls before removing the listener, so this is
   * the handle used for that step.
   */
  private View btnSaveView;

  @UiThread
  public JianyiFujianAddActivity_ViewBinding(JianyiFujianAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JianyiFujianAddActivity_ViewBinding(final JianyiFujianAddActivity target, View source) {
    this.target = target;

    View view;
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onBtnSaveClick'");
    // castView throws unless the btn_save view is a Button; the same view object is kept below for
    // unbind().
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    // A tap that arrives before the previous one has been handled is dropped, so a double tap does
    // not call onBtnSaveClick() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSaveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JianyiFujianAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind() throw.
    this.target = null;

    target.commonTop = null;
    target.flContent = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.btnSave = null;

    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
