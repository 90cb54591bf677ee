/*
 * Wires JianyiChengbanReplyActivity to its layout for ButterKnife. The constructor looks up each
 * @BindView field by resource id and attaches debounced click listeners that call the activity's
 * three @OnClick methods. The three view fields keep the clicked layouts so unbind can detach
 * their listeners, and unbind clears every field it set and may be called only once.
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

public class JianyiChengbanReplyActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how a second unbind is detected.
     */
    private JianyiChengbanReplyActivity target;

    /**
     * Kept so unbind can remove the listener from the ll_banli_result layout; the next two fields
     * do the same for the two attachment layouts.
     */
    private View view2131296754;
    private View view2131296750;
    private View view2131296751;

    @UiThread
    public JianyiChengbanReplyActivity_ViewBinding(JianyiChengbanReplyActivity target) {
        // With only the activity given, views are searched from its window's decor view, so the
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JianyiChengbanReplyActivity_ViewBinding(final JianyiChengbanReplyActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type, so a
        // layout mismatch surfaces here rather than as a later null.
        target.commonTop = Utils.findRequiredViewAsType(source, R.id.commonTop, "field 'commonTop'", CommonTopBar.class);
        target.tvReplyDanwei = Utils.findRequiredViewAsType(source, R.id.tv_reply_danwei, "field 'tvReplyDanwei'", TextView.class);
        target.etDealPeople = Utils.findRequiredViewAsType(source, R.id.et_dealPeople, "field 'etDealPeople'", EditText.class);
        target.etDealPeoplePhoneNum = Utils.findRequiredViewAsType(source, R.id.et_dealPeople_phoneNum, "field 'etDealPeoplePhoneNum'", EditText.class);
        target.tvBanliResult = Utils.findRequiredViewAsType(source, R.id.tv_banliResult, "field 'tvBanliResult'", TextView.class);
        target.tvAddOpinionFujian = Utils.findRequiredViewAsType(source, R.id.tv_addOpinionFujian, "field 'tvAddOpinionFujian'", TextView.class);
        target.tvAddOtherFujian = Utils.findRequiredViewAsType(source, R.id.tv_addOtherFujian, "field 'tvAddOtherFujian'", TextView.class);
        target.etReplyOpinion = Utils.findRequiredViewAsType(source, R.id.et_reply_opinion, "field 'etReplyOpinion'", EditText.class);
        view = Utils.findRequiredView(source, R.id.ll_banli_result, "method 'onChoiceBanliResultClick'");
        view2131296754 = view;
        // DebouncingOnClickListener suppresses repeated clicks arriving in quick succession and
        // then forwards to the activity method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChoiceBanliResultClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_addOpinionFujian, "method 'onAddOpinionFujianClick'");
        view2131296750 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddOpinionFujianClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_addOtherFujian, "method 'onAddOtherFujianClick'");
        view2131296751 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddOtherFujianClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        JianyiChengbanReplyActivity target = this.target;
        // A second call throws instead of acting on an already-cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the activity drop its view references once the bindings end.
        target.commonTop = null;
        target.tvReplyDanwei = null;
        target.etDealPeople = null;
        target.etDealPeoplePhoneNum = null;
        target.tvBanliResult = null;
        target.tvAddOpinionFujian = null;
        target.tvAddOtherFujian = null;
        target.etReplyOpinion = null;

        // Listeners are removed before the references are dropped, so the detached views no longer
        // call into the activity.
        view2131296754.setOnClickListener(null);
        view2131296754 = null;
        view2131296750.setOnClickListener(null);
        view2131296750 = null;
        view2131296751.setOnClickListener(null);
        view2131296751 = null;
    }
}
