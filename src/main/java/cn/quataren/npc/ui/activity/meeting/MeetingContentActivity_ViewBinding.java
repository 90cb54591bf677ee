/*
 * Binds seven views of a MeetingContentActivity into fields and attaches debounced click listeners
 * to two container views, ll_meeting_topics and ll_meeting_detail. Each listener calls the
 * same-named method on the activity. Those two views have no fields, so the binding holds their
 * references only for unbind(), which nulls the seven fields and then removes both listeners.
 */
package cn.quataren.npc.ui.activity.meeting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds the views and click handlers of MeetingContentActivity and clears them again in unbind().
 */
public class MeetingContentActivity_ViewBinding implements Unbinder {
  private MeetingContentActivity target;

  /**
   * These are the only references to the two clickable views; the activity holds neither, so
   * without them the listeners could not be removed.
   */
  private View llMeetingTopicsView;
  private View llMeetingDetailView;

  @UiThread
  public MeetingContentActivity_ViewBinding(MeetingContentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeetingContentActivity_ViewBinding(final MeetingContentActivity target, View source) {
    this.target = target;

    // Reused for both click views; each is copied into its own field before the local is
    // reassigned.
    View view;
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_person = Utils.findRequiredViewAsType(source, R.id.tv_person, "field 'tv_person'", TextView.class);
    // The lookup description names only the method, since no field receives this view; it appears
    // in the exception if the id is missing.
    view = Utils.findRequiredView(source, R.id.ll_meeting_topics, "method 'll_meeting_topics'");
    llMeetingTopicsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_meeting_topics();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_meeting_detail, "method 'll_meeting_detail'");
    llMeetingDetailView = view;
    // The debouncing state is shared across these listeners, so a tap on one view can cause an
    // immediate tap on the other to be ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_meeting_detail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingContentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTop = null;
    target.magicIndicator = null;
    target.mViewPager = null;
    target.tv_title = null;
    target.tv_address = null;
    target.tv_time = null;
    target.tv_person = null;

    // Listeners are removed after the fields are nulled; the order does not matter, because these
    // views are reached through the binding's own references.
    llMeetingTopicsView.setOnClickListener(null);
    llMeetingTopicsView = null;
    llMeetingDetailView.setOnClickListener(null);
    llMeetingDetailView = null;
  }
}
