/*
 * Binds PostDetailActivity's three layout fields and wires seven click views: three call click and
 * four call click_shengao. Each listener is a DebouncingOnClickListener, and each view is kept in
 * a field so unbind can detach it. unbind clears the fields and listeners, then calls the parent's
 * unbind; a second call throws.
 */
package cn.quataren.npc.ui.activity.post;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.ui.activity.base.BaseWebViewActivity_ViewBinding;

public class PostDetailActivity_ViewBinding extends BaseWebViewActivity_ViewBinding {
  /**
   * Set to null by unbind; that null is what makes a second unbind throw.
   */
  private PostDetailActivity target;

  /**
   * These view references exist only so unbind can remove their listeners.
   */
  private View ownEditView;
  private View tvPostDelView;
  private View ownSendView;
  private View editView;
  private View passView;
  private View notPassView;
  private View sendView;

  @UiThread
  public PostDetailActivity_ViewBinding(PostDetailActivity target) {
    // Without an explicit source view, views are looked up in the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostDetailActivity_ViewBinding(final PostDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.fl_content = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'fl_content'", FrameLayout.class);
    target.ll_audit_layout = Utils.findRequiredViewAsType(source, R.id.ll_audit_layout, "field 'll_audit_layout'", LinearLayout.class);
    target.ll_mine_layout = Utils.findRequiredViewAsType(source, R.id.ll_mine_layout, "field 'll_mine_layout'", LinearLayout.class);
    View view;
    // ownedit, tv_post_del and ownsend are routed to click.
    view = Utils.findRequiredView(source, R.id.ownedit, "method 'click'");
    ownEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_post_del, "method 'click'");
    tvPostDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ownsend, "method 'click'");
    ownSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // edit, pass, not_pass and send are routed to click_shengao.
    view = Utils.findRequiredView(source, R.id.edit, "method 'click_shengao'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_shengao(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pass, "method 'click_shengao'");
    passView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_shengao(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.not_pass, "method 'click_shengao'");
    notPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_shengao(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send, "method 'click_shengao'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_shengao(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PostDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fl_content = null;
    target.ll_audit_layout = null;
    target.ll_mine_layout = null;

    // Removing each listener stops the views from keeping a reference to the activity after
    // unbind.
    ownEditView.setOnClickListener(null);
    ownEditView = null;
    tvPostDelView.setOnClickListener(null);
    tvPostDelView = null;
    ownSendView.setOnClickListener(null);
    ownSendView = null;
    editView.setOnClickListener(null);
    editView = null;
    passView.setOnClickListener(null);
    passView = null;
    notPassView.setOnClickListener(null);
    notPassView = null;
    sendView.setOnClickListener(null);
    sendView = null;

    // The parent unbinds its own fields only after this class has cleared its own.
    super.unbind();
  }
}
