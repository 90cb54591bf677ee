/*
 * Binds QingjiaShenqingActivity's title, time and address TextViews, the tv_content EditText and
 * the tv_add_meeting_qingjia TextView, whose clicks call target.submit(). unbind() sets the five
 * fields to null and then removes the listener through tvAddMeetingQingjiaView, because the
 * activity field is already null by then.
 */
package cn.quataren.npc.ui.activity.platform;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;

/**
 * Binds the views and click handlers of QingjiaShenqingActivity and clears them again in unbind().
 */
public class QingjiaShenqingActivity_ViewBinding implements Unbinder {
  private QingjiaShenqingActivity target;

  /**
   * A second reference to the submit view that is still set after unbind() clears the activity
   * field.
   */
  private View tvAddMeetingQingjiaView;

  @UiThread
  public QingjiaShenqingActivity_ViewBinding(QingjiaShenqingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QingjiaShenqingActivity_ViewBinding(final QingjiaShenqingActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    // The view with id tv_content must be an EditText here, or the lookup throws.
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", EditText.class);
    // A single lookup serves as both field and click source. castView throws IllegalStateException
    // if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_add_meeting_qingjia, "field 'tv_add_meeting_qingjia' and method 'submit'");
    target.tv_add_meeting_qingjia = Utils.castView(view, R.id.tv_add_meeting_qingjia, "field 'tv_add_meeting_qingjia'", TextView.class);
    tvAddMeetingQingjiaView = view;
    // The listener captures target and calls submit() for each click it lets through.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QingjiaShenqingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_time = null;
    target.tv_address = null;
    target.tv_content = null;
    target.tv_add_meeting_qingjia = null;

    // Detaching the listener releases its reference to the activity.
    tvAddMeetingQingjiaView.setOnClickListener(null);
    tvAddMeetingQingjiaView = null;
  }
}
