/*
 * Connects a FujianDocActivity2 layout to the activity. Four views go into fields, and the send
 * view is both stored in tvSend and wired to onSendClick() through a debounced listener. unbind()
 * first drops the target, then nulls all five fields and detaches the listener from the send view
 * kept in tvSendView.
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
 * Binds the views and click handlers of FujianDocActivity2 and clears them again in unbind().
 */
public class FujianDocActivity2_ViewBinding implements Unbinder {
  private FujianDocActivity2 target;

  /**
   * Kept apart from target.tvSend, which unbind() nulls before it removes the listener.
   */
  private View tvSendView;

  @UiThread
  public FujianDocActivity2_ViewBinding(FujianDocActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FujianDocActivity2_ViewBinding(final FujianDocActivity2 target, View source) {
    this.target = target;

    View view;
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.rlvSdCard = Utils.findRequiredViewAsType(source, R.id.rlv_sd_card, "field 'rlvSdCard'", RecyclerView.class);
    target.tvPath = Utils.findRequiredViewAsType(source, R.id.tv_path, "field 'tvPath'", TextView.class);
    target.tvAllSize = Utils.findRequiredViewAsType(source, R.id.tv_all_size, "field 'tvAllSize'", TextView.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a TextView and throws otherwise.
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onSendClick'");
    target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
    tvSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FujianDocActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind() throw instead of touching a cleared view.
    this.target = null;

    target.commonTop = null;
    target.rlvSdCard = null;
    target.tvPath = null;
    target.tvAllSize = null;
    target.tvSend = null;

    tvSendView.setOnClickListener(null);
    tvSendView = null;
  }
}
