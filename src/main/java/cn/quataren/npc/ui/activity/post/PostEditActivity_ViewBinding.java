/*
 * Attaches `PostEditActivity`'s views and click handlers from a root view, and removes them again
 * in `unbind`. The fields and listeners of the base edit screen are handled by the superclass.
 * Required lookups fail with an exception when a view ID is missing from the layout. Clicks go
 * through ButterKnife's debouncing listener, which drops rapid repeat taps.
 */
package cn.quataren.npc.ui.activity.post;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.ui.activity.base.BaseEditActivity_ViewBinding;
import cn.quataren.npc.widget.CommonTopBar;

public class PostEditActivity_ViewBinding extends BaseEditActivity_ViewBinding {
  private PostEditActivity target;

  /**
   * Keeps the `tv_video` view so that `unbind` can detach its click listener.
   */
  private View view2131297723;

  /**
   * Keeps the `ll_hide_input` view for the same reason.
   */
  private View view2131296779;

  @UiThread
  public PostEditActivity_ViewBinding(PostEditActivity target) {
    // With only an activity given, the window's decor view is the root searched for every ID.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostEditActivity_ViewBinding(final PostEditActivity target, View source) {
    // The superclass binding runs first, so the base screen's views are ready before the fields
    // here are assigned.
    super(target, source);

    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
    // The same view becomes both the `tv_video` field and the trigger for `selectVideo`.
    view = Utils.findRequiredView(source, R.id.tv_video, "field 'tv_video' and method 'selectVideo'");
    target.tv_video = Utils.castView(view, R.id.tv_video, "field 'tv_video'", ImageView.class);
    view2131297723 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectVideo();
      }
    });
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    view = Utils.findRequiredView(source, R.id.ll_hide_input, "field 'llHideInput' and method 'onHideInputClick'");
    target.llHideInput = Utils.castView(view, R.id.ll_hide_input, "field 'llHideInput'", LinearLayout.class);
    view2131296779 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHideInputClick();
      }
    });
    target.rlAction = Utils.findRequiredViewAsType(source, R.id.rl_action, "field 'rlAction'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PostEditActivity target = this.target;
    // A second `unbind` call throws, because `target` is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_video = null;
    target.commonTop = null;
    target.llHideInput = null;
    target.rlAction = null;

    // Detaching listeners stops clicks from reaching an activity that has been unbound.
    view2131297723.setOnClickListener(null);
    view2131297723 = null;
    view2131296779.setOnClickListener(null);
    view2131296779 = null;

    // The superclass is unbound last, after this class's own fields and listeners are cleared.
    super.unbind();
  }
}
