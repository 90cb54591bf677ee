/*
 * Fills MeetingFilterActivity's four view fields and wires the tv_ok click, looking each up by id
 * in a source view, and undoes both in unbind. A lookup throws when its id is missing or the view
 * has the wrong type. unbind may run only once; a second call throws IllegalStateException.
 */
package cn.quataren.npc.ui.activity.meeting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;

public class MeetingFilterActivity_ViewBinding implements Unbinder {
  private MeetingFilterActivity target;

  /**
   * Kept so unbind can detach the click listener from the OK view.
   */
  private View view2131297656;

  @UiThread
  public MeetingFilterActivity_ViewBinding(MeetingFilterActivity target) {
    // Uses the window's decor view as the source, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeetingFilterActivity_ViewBinding(final MeetingFilterActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView_jie = Utils.findRequiredViewAsType(source, R.id.recyclerView_jie, "field 'recyclerView_jie'", RecyclerView.class);
    target.recyclerView_ci = Utils.findRequiredViewAsType(source, R.id.recyclerView_ci, "field 'recyclerView_ci'", RecyclerView.class);
    target.recyclerView_type = Utils.findRequiredViewAsType(source, R.id.recyclerView_type, "field 'recyclerView_type'", RecyclerView.class);
    target.frame_content = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'frame_content'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'tv_ok'");
    view2131297656 = view;
    // DebouncingOnClickListener keeps a quick double tap from calling tv_ok twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_ok();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingFilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind hit the exception above.
    this.target = null;

    target.recyclerView_jie = null;
    target.recyclerView_ci = null;
    target.recyclerView_type = null;
    target.frame_content = null;

    view2131297656.setOnClickListener(null);
    view2131297656 = null;
  }
}
