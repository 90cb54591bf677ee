/*
 * Connects the approval screen's fields to its layout views and sends clicks on the four selector
 * rows to onPibanDealClick. Construction looks up every view, failing at once if one is absent or
 * of the wrong type. unbind reverses this, nulling the fields and removing the listeners, and may
 * only run once.
 */
package cn.quataren.npc.ui.activity.yian;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;

public class YianPibanActivity_ViewBinding implements Unbinder {
  private YianPibanActivity target;

  private View llYianTypeView;
  private View llMainDanweiView;
  private View llXiebanDanweiView;
  private View llPiBanUserView;

  @UiThread
  public YianPibanActivity_ViewBinding(YianPibanActivity target) {
    // Uses the window's decor view as the root, so every id must be present somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YianPibanActivity_ViewBinding(final YianPibanActivity target, View source) {
    this.target = target;

    View view;
    target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
    target.etDealOpinion = Utils.findRequiredViewAsType(source, R.id.et_dealOpinion, "field 'etDealOpinion'", TextView.class);
    target.etYianCode = Utils.findRequiredViewAsType(source, R.id.et_yianCode, "field 'etYianCode'", EditText.class);
    target.tvMainDanwei = Utils.findRequiredViewAsType(source, R.id.tv_main_danwei, "field 'tvMainDanwei'", TextView.class);
    target.tvXiebanDanwei = Utils.findRequiredViewAsType(source, R.id.tv_xieban_danwei, "field 'tvXiebanDanwei'", TextView.class);
    // This row is both a field and a click target, so it is looked up once as a plain View, cast
    // for the field, and kept so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.ll_yianType, "field 'llYianType' and method 'onPibanDealClick'");
    target.llYianType = Utils.castView(view, R.id.ll_yianType, "field 'llYianType'", LinearLayout.class);
    llYianTypeView = view;
    // The debouncing listener drops repeat clicks that arrive before the main thread re-enables
    // it, so a quick double tap cannot open a picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPibanDealClick(p0);
      }
    });
    target.tvYianType = Utils.findRequiredViewAsType(source, R.id.tv_yianType, "field 'tvYianType'", TextView.class);
    target.tv_piBanUser = Utils.findRequiredViewAsType(source, R.id.tv_piBanUser, "field 'tv_piBanUser'", TextView.class);
    // These rows are only click targets; the View is kept solely so unbind can remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.ll_main_danwei, "method 'onPibanDealClick'");
    llMainDanweiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPibanDealClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_xieban_danwei, "method 'onPibanDealClick'");
    llXiebanDanweiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPibanDealClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_piBanUser, "method 'onPibanDealClick'");
    llPiBanUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPibanDealClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    YianPibanActivity target = this.target;
    // A second unbind fails here because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTop = null;
    target.etDealOpinion = null;
    target.etYianCode = null;
    target.tvMainDanwei = null;
    target.tvXiebanDanwei = null;
    target.llYianType = null;
    target.tvYianType = null;
    target.tv_piBanUser = null;

    // Removing the listeners lets go of the activity reference each anonymous listener holds, and
    // the view fields are then nulled.
    llYianTypeView.setOnClickListener(null);
    llYianTypeView = null;
    llMainDanweiView.setOnClickListener(null);
    llMainDanweiView = null;
    llXiebanDanweiView.setOnClickListener(null);
    llXiebanDanweiView = null;
    llPiBanUserView.setOnClickListener(null);
    llPiBanUserView = null;
  }
}
