/*
 * Binds the suggestion detail screen's views into the activity's fields and wires six buttons to
 * click handlers, on top of the web-view binding the superclass does. The constructor looks up
 * each required view once, and ButterKnife throws if an id is missing from the layout. Buttons are
 * also kept in this object's own fields so their listeners can be removed later. The buttons share
 * handlers in pairs: confirm and evaluate, the two piban buttons, and the two chengban buttons, so
 * the activity must tell them apart by the view passed in.
 */
package cn.quataren.npc.ui.activity.jianyi;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.ui.activity.base.BaseWebViewActivity_ViewBinding;
import cn.quataren.npc.widget.CommonTopBar;

/**
 * Holds the target so unbind can null its fields; a null target marks the binding as already
 * cleared.
 */
public class JianyiDetailActivity_ViewBinding extends BaseWebViewActivity_ViewBinding {
    private JianyiDetailActivity target;
    private View viewBtnConfirmSuggest;
    private View viewBtnChengbanBohui;
    private View viewBtnSuggestEvaluate;
    private View viewBtnPibanPassNo;
    private View viewBtnPibanPass;
    private View viewBtnChengbanJieshou;

    @UiThread
    public JianyiDetailActivity_ViewBinding(JianyiDetailActivity target) {
        // Uses the window's decor view as the lookup root, so every id is searched across the
        // whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JianyiDetailActivity_ViewBinding(final JianyiDetailActivity target, View source) {
        // The superclass binds the views it owns before this class binds the rest.
        super(target, source);

        this.target = target;

        target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
        target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
        target.llJointDaibiaoConfirm = Utils.findRequiredViewAsType(source, R.id.ll_jointDaibiao_confirm, "field 'llJointDaibiaoConfirm'", LinearLayout.class);
        target.llPiban = Utils.findRequiredViewAsType(source, R.id.ll_piban, "field 'llPiban'", LinearLayout.class);
        // The description string is only used in the exception message when the id is absent or
        // the view has the wrong type.
        View view = Utils.findRequiredView(source, R.id.btn_confirmSuggest, "field 'btnConfirmSuggest' and method 'onBtnConfirmSuggestClick'");
        target.btnConfirmSuggest = Utils.castView(view, R.id.btn_confirmSuggest, "field 'btnConfirmSuggest'", Button.class);
        viewBtnConfirmSuggest = view;
        // DebouncingOnClickListener ignores a further click that arrives before the previous one
        // has been handled on the main thread, so rapid taps reach the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnConfirmSuggestClick(p0);
            }
        });
        // The evaluate button goes to the same handler as the confirm button, so that handler has
        // to branch on the clicked view's id.
        view = Utils.findRequiredView(source, R.id.btn_suggest_evaluate, "field 'btnSuggestEvaluate' and method 'onBtnConfirmSuggestClick'");
        target.btnSuggestEvaluate = Utils.castView(view, R.id.btn_suggest_evaluate, "field 'btnSuggestEvaluate'", Button.class);
        viewBtnSuggestEvaluate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnConfirmSuggestClick(p0);
            }
        });
        target.llChengbandDanwei = Utils.findRequiredViewAsType(source, R.id.ll_chengband_danwei, "field 'llChengbandDanwei'", LinearLayout.class);
        // Looked up without a cast because only the click listener is needed, not an activity
        // field; the view is still kept here so unbind can detach the listener.
        view = Utils.findRequiredView(source, R.id.btn_piban_pass_no, "method 'onBtnPibanzuPibanClick'");
        viewBtnPibanPassNo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnPibanzuPibanClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_piban_pass, "method 'onBtnPibanzuPibanClick'");
        viewBtnPibanPass = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnPibanzuPibanClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_chengban_bohui, "method 'onBtnChengbanClick'");
        viewBtnChengbanBohui = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnChengbanClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_chengban_jieshou, "method 'onBtnChengbanClick'");
        viewBtnChengbanJieshou = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnChengbanClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        JianyiDetailActivity target = this.target;
        // A second unbind call fails here instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFlContent = null;
        target.commonTop = null;
        target.llJointDaibiaoConfirm = null;
        target.llPiban = null;
        target.btnConfirmSuggest = null;
        target.btnSuggestEvaluate = null;
        target.llChengbandDanwei = null;

        // Listeners are cleared so the anonymous classes, which capture target, stop referencing
        // the activity.
        viewBtnConfirmSuggest.setOnClickListener(null);
        viewBtnConfirmSuggest = null;
        viewBtnSuggestEvaluate.setOnClickListener(null);
        viewBtnSuggestEvaluate = null;
        viewBtnPibanPassNo.setOnClickListener(null);
        viewBtnPibanPassNo = null;
        viewBtnPibanPass.setOnClickListener(null);
        viewBtnPibanPass = null;
        viewBtnChengbanBohui.setOnClickListener(null);
        viewBtnChengbanBohui = null;
        viewBtnChengbanJieshou.setOnClickListener(null);
        viewBtnChengbanJieshou = null;

        // Superclass cleanup runs last, after this class's own fields and listeners are cleared.
        super.unbind();
    }
}
