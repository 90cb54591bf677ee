/*
 * Binds WaiLianWebActivity's top bar and the WebView found at R.id.content into the activity's
 * fields, and nulls them again in unbind. The one-argument constructor searches the window's decor
 * view, so the content view must already be set. unbind may run once; a second call throws
 * IllegalStateException because target has been cleared.
 */
package cn.quataren.npc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;

public class WaiLianWebActivity_ViewBinding implements Unbinder {
  private WaiLianWebActivity target;

  @UiThread
  public WaiLianWebActivity_ViewBinding(WaiLianWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaiLianWebActivity_ViewBinding(WaiLianWebActivity target, View source) {
    this.target = target;

    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.content, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaiLianWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind call reaches the guard above.
    this.target = null;

    target.commonTop = null;
    target.webView = null;
  }
}
