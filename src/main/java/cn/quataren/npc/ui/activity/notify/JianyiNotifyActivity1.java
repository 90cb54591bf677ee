/*
 * Shows a two-tab notification screen whose title and fragment class depend on the integer passed
 * under the "type" extra. Callers use the static startActivity, which adds FLAG_ACTIVITY_NEW_TASK
 * so a non-Activity context can launch it. initView reads the type, initTabs fills the fragment
 * list and sets the pager adapter, and MagicIndicatorUtils then links the indicator to the pager
 * using titles from DataSource.notifyTypes.
 */
package cn.quataren.npc.ui.activity.notify;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.DataSource;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.viewpager.ViewPagerAdapter;
import cn.quataren.npc.ui.fragment.notify.JianyiNotifyFragment;
import cn.quataren.npc.ui.fragment.notify.ShenpiNotifyFragment;
import cn.quataren.npc.ui.fragment.notify.YianNotifyFragment;
import cn.quataren.npc.utils.magicIndicator.MagicIndicatorUtils;
import cn.quataren.npc.widget.CommonTopBar;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class JianyiNotifyActivity1 extends BaseActivity {

    /**
     * The extra key is "type"; both startActivity and initView use it.
     */
    private static final String FROM = "type";
    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;

    private int type;
    private List<String> titleList = DataSource.notifyTypes;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPagerAdapter pagerAdapter;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this work with an application or service context as well as an
     * Activity.
     */
    public static void startActivity(Context context, int type) {
        context.startActivity(new Intent(context, JianyiNotifyActivity1.class)
                .putExtra(FROM, type)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_jianyi_notify1;
    }

    @Override
    public void initView() {
        if (getIntent() != null) {
            // A missing extra gives 0, which selects the first branch in initTabs.
            type = getIntent().getIntExtra(FROM, 0);
        }
        initTabs();
        MagicIndicatorUtils.initMagicIndicator_background_white(this, magicIndicator, mViewPager, fragments, titleList);
    }

    private void initTabs() {

        // Values 0, 1 and 2 each add two instances of one fragment class and set the title; any
        // other value adds no fragments and keeps the layout's own title.
        if (type == 0) {
            commonTop.setTitle("建议通知");
            fragments.add(JianyiNotifyFragment.newInstance());
            fragments.add(JianyiNotifyFragment.newInstance());
        } else if (type == 1) {
            commonTop.setTitle("议案通知");
            fragments.add(YianNotifyFragment.newInstance());
            fragments.add(YianNotifyFragment.newInstance());
        } else if (type == 2) {
            commonTop.setTitle("审批通知");
            fragments.add(ShenpiNotifyFragment.newInstance());
            fragments.add(ShenpiNotifyFragment.newInstance());
        }
        // init pagerAdapter
        pagerAdapter = new ViewPagerAdapter(fragments, titleList, getSupportFragmentManager());
        // The adapter is built even when the list is empty, and titles are matched to fragments by
        // position.
        mViewPager.setAdapter(pagerAdapter);
        // An offscreen limit equal to the fragment count keeps both tabs alive.
        mViewPager.setOffscreenPageLimit(fragments.size());
    }
}
