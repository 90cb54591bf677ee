/*
 * Binds commonTop, tvAllSize, tvSend and rlvDoc of a FujianDocActivity and sends debounced clicks
 * on the tv_send view to onSendClick(); unbind() nulls those four fields and strips the listener.
 * The rlvDoc lookup runs after the listener is attached, so if rlv_doc is missing, the exception
 * leaves a listener already set on the send view.
 */
package cn.quataren.npc.ui.activity.jianyi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;

/**
 * Binds the views and click handlers of FujianDocActivity and clears them again in unbind().
 */
public class FujianDocActivity_ViewBinding implements Unbinder {
  private FujianDocActivity target;

  /**
   * Holds the send view for unbind(), since target.tvSend is cleared before the listener is
   * removed.
   */
  private View tvSendView;

  @UiThread
  public FujianDocActivity_ViewBinding(FujianDocActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FujianDocActivity_ViewBinding(final FujianDocActivity target, View source) {
    this.target = target;

    View view;
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.tvAllSize = Utils.findRequiredViewAsType(source, R.id.tv_all_size, "field 'tvAllSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onSendClick'");
    // Throws unless the tv_send view is a TextView.
    target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
    tvSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick();
      }
    });
    target.rlvDoc = Utils.findRequiredViewAsType(source, R.id.rlv_doc, "field 'rlvDoc'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FujianDocActivity target = this.target;
    // A second call finds target null and throws, so the listener is removed at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTop = null;
    target.tvAllSize = null;
    target.tvSend = null;
    target.rlvDoc = null;

    tvSendView.setOnClickListener(null);
    tvSendView = null;
  }
}
