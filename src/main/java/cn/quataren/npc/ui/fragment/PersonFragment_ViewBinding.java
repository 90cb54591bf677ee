/*
 * Connects PersonFragment's annotated fields and click handlers to views in the inflated layout,
 * and removes that link again in unbind. The constructor looks up each required view by id and
 * casts it into the matching fragment field. For clickable views it also installs a
 * DebouncingOnClickListener that forwards the tap to the fragment method. Five separate views
 * route to onLLClick, which tells them apart by id. Each view that received a listener is also
 * kept in one of the view fields, so that unbind can detach it. unbind can run only once per
 * binding.
 */
package cn.quataren.npc.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. unbind uses null here to detect a second call.
     */
    private PersonFragment target;

    /**
     * Each of these eight fields holds one view that was given a click listener. They are kept
     * only so that unbind can remove those listeners again.
     */
    private View view2131296421;
    private View view2131297722;
    private View view2131297630;
    private View view2131296756;
    private View view2131297688;
    private View view2131296809;
    private View view2131296808;
    private View view2131296811;

    /**
     * Must run on the UI thread. If a required view is missing from source, findRequiredView fails
     * with an error that quotes the description string, which names the field or method involved.
     */
    @UiThread
    public PersonFragment_ViewBinding(final PersonFragment target, View source) {
        this.target = target;

        View view;
        // A view bound to both a field and a method is found once, cast for the field, remembered
        // for unbind and then given its listener.
        view = Utils.findRequiredView(source, R.id.cir_iv_avatar, "field 'cirIvAvatar' and method 'previewAndUpdateAvatar'");
        target.cirIvAvatar = Utils.castView(view, R.id.cir_iv_avatar, "field 'cirIvAvatar'", CircleImageView.class);
        view2131296421 = view;
        // DebouncingOnClickListener drops rapid repeat clicks before calling doClick. onLLClick
        // applies its own isFastDoubleClick check as a second filter.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.previewAndUpdateAvatar();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_username, "field 'tvUsername' and method 'onPibanClick'");
        target.tvUsername = Utils.castView(view, R.id.tv_username, "field 'tvUsername'", TextView.class);
        view2131297722 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPibanClick();
            }
        });
        // Views that only fill a field use findRequiredViewAsType, which finds and casts in one
        // step and leaves no reference in this class.
        target.tvZhiwei = Utils.findRequiredViewAsType(source, R.id.tv_zhiwei, "field 'tvZhiwei'", TextView.class);
        target.tvGendar = Utils.findRequiredViewAsType(source, R.id.tv_gendar, "field 'tvGendar'", TextView.class);
        target.tvBirthDate = Utils.findRequiredViewAsType(source, R.id.tv_birth_date, "field 'tvBirthDate'", TextView.class);
        target.tvBirthAddress = Utils.findRequiredViewAsType(source, R.id.tv_birth_address, "field 'tvBirthAddress'", TextView.class);
        target.tvNation = Utils.findRequiredViewAsType(source, R.id.tv_nation, "field 'tvNation'", TextView.class);
        target.tvDaibiaoJiebie = Utils.findRequiredViewAsType(source, R.id.tv_daibiao_jiebie, "field 'tvDaibiaoJiebie'", TextView.class);
        target.tvDaibiaoCode = Utils.findRequiredViewAsType(source, R.id.tv_daibiao_code, "field 'tvDaibiaoCode'", TextView.class);
        target.tvJieci = Utils.findRequiredViewAsType(source, R.id.tv_jieci, "field 'tvJieci'", TextView.class);
        target.tvDangpai = Utils.findRequiredViewAsType(source, R.id.tv_dangpai, "field 'tvDangpai'", TextView.class);
        target.tvRudangTime = Utils.findRequiredViewAsType(source, R.id.tv_rudang_time, "field 'tvRudangTime'", TextView.class);
        target.tvBiyeSchool = Utils.findRequiredViewAsType(source, R.id.tv_biye_school, "field 'tvBiyeSchool'", TextView.class);
        target.tvXuewei = Utils.findRequiredViewAsType(source, R.id.tv_xuewei, "field 'tvXuewei'", TextView.class);
        target.tvWorkZhiwei = Utils.findRequiredViewAsType(source, R.id.tv_work_zhiwei, "field 'tvWorkZhiwei'", TextView.class);
        target.tvPhonNum = Utils.findRequiredViewAsType(source, R.id.tv_phon_num, "field 'tvPhonNum'", TextView.class);
        target.tvYoubian = Utils.findRequiredViewAsType(source, R.id.tv_youbian, "field 'tvYoubian'", TextView.class);
        target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
        target.tvDaibiaoType = Utils.findRequiredViewAsType(source, R.id.tv_daibiao_type, "field 'tvDaibiaoType'", TextView.class);
        target.tvDaibiaoLvli = Utils.findRequiredViewAsType(source, R.id.tv_daibiaoLvli, "field 'tvDaibiaoLvli'", TextView.class);
        target.tvUnitDepart = Utils.findRequiredViewAsType(source, R.id.tv_unit_depart, "field 'tvUnitDepart'", TextView.class);
        target.tvUnitPhone = Utils.findRequiredViewAsType(source, R.id.tv_unit_phone, "field 'tvUnitPhone'", TextView.class);
        target.tvUnitZhiwu = Utils.findRequiredViewAsType(source, R.id.tv_unit_zhiwu, "field 'tvUnitZhiwu'", TextView.class);
        // The two section containers are bound as plain View, so no cast type is checked for them.
        target.ll_daibiao_info_layout = Utils.findRequiredView(source, R.id.ll_daibiao_info_layout, "field 'll_daibiao_info_layout'");
        target.ll_unit_info_layout = Utils.findRequiredView(source, R.id.ll_unit_info_layout, "field 'll_unit_info_layout'");
        target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_setting_size, "field 'tvSize'", TextView.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_setting_version, "field 'tvVersion'", TextView.class);
        // The logout row and the identity row are both fields and click targets, so they follow
        // the find, cast, remember and listen order.
        view = Utils.findRequiredView(source, R.id.tv_login_out, "field 'tvLoginOut' and method 'onLLClick'");
        target.tvLoginOut = Utils.castView(view, R.id.tv_login_out, "field 'tvLoginOut'", TextView.class);
        view2131297630 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passing the clicked view lets onLLClick switch on its id to choose the action.
                target.onLLClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_change_identify, "field 'll_change_identify' and method 'onLLClick'");
        target.ll_change_identify = Utils.castView(view, R.id.ll_change_identify, "field 'll_change_identify'", LinearLayout.class);
        view2131296756 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLLClick(p0);
            }
        });
        target.tv_identify = Utils.findRequiredViewAsType(source, R.id.tv_identify, "field 'tv_identify'", TextView.class);
        // Views that only carry a handler, like this one, set no fragment field. The local view
        // field alone keeps them reachable for unbind.
        view = Utils.findRequiredView(source, R.id.tv_setting, "method 'onSettingClick'");
        view2131297688 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_setting_feedback, "method 'onLLClick'");
        view2131296809 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLLClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_setting_clear, "method 'onLLClick'");
        view2131296808 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLLClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_setting_update, "method 'onLLClick'");
        view2131296811 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLLClick(p0);
            }
        });
    }

    /**
     * Clears target first so that a second call throws IllegalStateException. It then nulls every
     * fragment field it set and removes each listener it installed.
     */
    @Override
    @CallSuper
    public void unbind() {
        PersonFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // This list must match the set of fields assigned in the constructor; a field bound there
        // has to be nulled here too.
        target.cirIvAvatar = null;
        target.tvUsername = null;
        target.tvZhiwei = null;
        target.tvGendar = null;
        target.tvBirthDate = null;
        target.tvBirthAddress = null;
        target.tvNation = null;
        target.tvDaibiaoJiebie = null;
        target.tvDaibiaoCode = null;
        target.tvJieci = null;
        target.tvDangpai = null;
        target.tvRudangTime = null;
        target.tvBiyeSchool = null;
        target.tvXuewei = null;
        target.tvWorkZhiwei = null;
        target.tvPhonNum = null;
        target.tvYoubian = null;
        target.tvEmail = null;
        target.tvDaibiaoType = null;
        target.tvDaibiaoLvli = null;
        target.tvUnitDepart = null;
        target.tvUnitPhone = null;
        target.tvUnitZhiwu = null;
        target.ll_daibiao_info_layout = null;
        target.ll_unit_info_layout = null;
        target.tvSize = null;
        target.tvVersion = null;
        target.tvLoginOut = null;
        target.ll_change_identify = null;
        target.tv_identify = null;

        // Removing each listener cuts the link from the view back to the fragment captured by the
        // anonymous listener. Each view field is then nulled as well.
        view2131296421.setOnClickListener(null);
        view2131296421 = null;
        view2131297722.setOnClickListener(null);
        view2131297722 = null;
        view2131297630.setOnClickListener(null);
        view2131297630 = null;
        view2131296756.setOnClickListener(null);
        view2131296756 = null;
        view2131297688.setOnClickListener(null);
        view2131297688 = null;
        view2131296809.setOnClickListener(null);
        view2131296809 = null;
        view2131296808.setOnClickListener(null);
        view2131296808 = null;
        view2131296811.setOnClickListener(null);
        view2131296811 = null;
    }
}
