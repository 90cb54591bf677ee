/*
 * Connects JianyiPibanActivity's annotated fields to views in its layout and routes taps on the
 * five option rows to onPibanDealClick. The constructor looks up each view by id and throws if a
 * required view is absent or has another type. unbind then clears the fields and removes the
 * listeners, and can run only once per binding.
 */
package cn.quataren.npc.ui.activity.jianyi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.CommonTopBar;

public class JianyiPibanActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; set to null by unbind, which is how a second unbind call is
     * detected.
     */
    private JianyiPibanActivity target;

    /**
     * Clickable rows kept so unbind can detach their listeners.
     */
    private View view2131296816;
    private View view2131296787;
    private View view2131296828;
    private View view2131296813;
    private View view2131296796;

    @UiThread
    public JianyiPibanActivity_ViewBinding(JianyiPibanActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JianyiPibanActivity_ViewBinding(final JianyiPibanActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or the view is not of the given type,
        // naming the field in the message.
        target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
        target.etDealOpinion = Utils.findRequiredViewAsType(source, R.id.et_dealOpinion, "field 'etDealOpinion'", TextView.class);
        target.etSuggestCode = Utils.findRequiredViewAsType(source, R.id.et_suggestCode, "field 'etSuggestCode'", EditText.class);
        target.tvSuggestType = Utils.findRequiredViewAsType(source, R.id.tv_suggestType, "field 'tvSuggestType'", TextView.class);
        target.tv_piBanUser = Utils.findRequiredViewAsType(source, R.id.tv_piBanUser, "field 'tv_piBanUser'", TextView.class);
        target.tvMainDanwei = Utils.findRequiredViewAsType(source, R.id.tv_main_danwei, "field 'tvMainDanwei'", TextView.class);
        target.tvXiebanDanwei = Utils.findRequiredViewAsType(source, R.id.tv_xieban_danwei, "field 'tvXiebanDanwei'", TextView.class);
        target.tvShifouKeypoint = Utils.findRequiredViewAsType(source, R.id.tv_shifou_keypoint, "field 'tvShifouKeypoint'", TextView.class);
        // Each row gets a debouncing listener, so repeat taps in quick succession are dropped
        // before reaching onPibanDealClick.
        view = Utils.findRequiredView(source, R.id.ll_suggestType, "method 'onPibanDealClick'");
        view2131296816 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPibanDealClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_main_danwei, "method 'onPibanDealClick'");
        view2131296787 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPibanDealClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_xieban_danwei, "method 'onPibanDealClick'");
        view2131296828 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPibanDealClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_shifou_keypoint, "method 'onPibanDealClick'");
        view2131296813 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPibanDealClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_piBanUser, "method 'onPibanDealClick'");
        view2131296796 = view;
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
        JianyiPibanActivity target = this.target;
        // A second call finds target null and throws instead of touching views that were already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means the activity no longer holds its views.
        target.commonTop = null;
        target.etDealOpinion = null;
        target.etSuggestCode = null;
        target.tvSuggestType = null;
        target.tv_piBanUser = null;
        target.tvMainDanwei = null;
        target.tvXiebanDanwei = null;
        target.tvShifouKeypoint = null;

        // Listeners are removed so the rows no longer reference the activity.
        view2131296816.setOnClickListener(null);
        view2131296816 = null;
        view2131296787.setOnClickListener(null);
        view2131296787 = null;
        view2131296828.setOnClickListener(null);
        view2131296828 = null;
        view2131296813.setOnClickListener(null);
        view2131296813 = null;
        view2131296796.setOnClickListener(null);
        view2131296796 = null;
    }
}
