/*
 * Binds the list, the refresh layout and frame_content of a MeetingManageActivity, and sends
 * debounced clicks on the tv_shaixuan view to the activity's tv_shaixuan() method. The clickable
 * view gets no field, so the binding keeps it in tvShaixuanView. unbind() uses that reference to
 * detach the listener after nulling the three fields.
 */
package cn.quataren.npc.ui.activity.meeting;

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
 * Binds the views and click handlers of MeetingManageActivity and clears them again in unbind().
 */
public class MeetingManageActivity_ViewBinding implements Unbinder {
  private MeetingManageActivity target;

  /**
   * The only reference to the tv_shaixuan view; without it unbind() could not remove the listener.
   */
  private View tvShaixuanView;

  @UiThread
  public MeetingManageActivity_ViewBinding(MeetingManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeetingManageActivity_ViewBinding(final MeetingManageActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.frame_content = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'frame_content'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_shaixuan, "method 'tv_shaixuan'");
    tvShaixuanView = view;
    // A click that arrives before an earlier debounced click has been handled is dropped, so a
    // double tap does not run tv_shaixuan() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_shaixuan();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.frame_content = null;

    tvShaixuanView.setOnClickListener(null);
    tvShaixuanView = null;
  }
}
