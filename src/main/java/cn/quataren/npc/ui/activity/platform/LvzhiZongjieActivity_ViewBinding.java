/*
 * Binds LvzhiZongjieActivity's FrameLayout, RecyclerView and SmartRefreshLayout fields and sends
 * clicks on add_zj to target.add_zj(). The add_zj view has no field in the activity. Only
 * addZjView holds it, and unbind() uses it to remove the listener after clearing the three fields.
 */
package cn.quataren.npc.ui.activity.platform;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the views and click handlers of LvzhiZongjieActivity and clears them again in unbind().
 */
public class LvzhiZongjieActivity_ViewBinding implements Unbinder {
  private LvzhiZongjieActivity target;

  /**
   * The only reference to the add_zj view. Without it, unbind() could not detach the click
   * listener.
   */
  private View addZjView;

  @UiThread
  public LvzhiZongjieActivity_ViewBinding(LvzhiZongjieActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LvzhiZongjieActivity_ViewBinding(final LvzhiZongjieActivity target, View source) {
    this.target = target;

    View view;
    target.frame_content = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'frame_content'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // Looked up as a plain View because only its click is bound. The lookup still throws if the id
    // is missing.
    view = Utils.findRequiredView(source, R.id.add_zj, "method 'add_zj'");
    addZjView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add_zj();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LvzhiZongjieActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frame_content = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    // Detaching the listener releases its captured reference to the activity.
    addZjView.setOnClickListener(null);
    addZjView = null;
  }
}
