/*
 * Shows a two-tab approval screen. initView builds the tab fragments and pager adapter first, then
 * attaches the magic indicator to the populated pager using the shared tab titles.
 */
package cn.quataren.npc.ui.activity.platform;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.DataSource;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.viewpager.ViewPagerAdapter;
import cn.quataren.npc.ui.fragment.shenpi.ApprovalOfMineFragment;
import cn.quataren.npc.ui.fragment.shenpi.ApprovalWaitFragment;
import cn.quataren.npc.utils.magicIndicator.MagicIndicatorUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ApprovalActivity extends BaseActivity {

	@BindView(R.id.magic_indicator)
	MagicIndicator    magicIndicator;
	@BindView(R.id.view_pager)
	ViewPager         mViewPager;
	/**
	 * The titles come from the shared DataSource list and are matched to the fragments by index,
	 * so their order must follow the order in initTabs.
	 */
	private List<String>               titleList = DataSource.shenpiTabs;
	private ViewPagerAdapter           pagerAdapter;
	/**
	 * Filled only in initTabs. Calling it again would add duplicate pages.
	 */
	private ArrayList<Fragment>        fragments = new ArrayList<>();

	@Override
	protected BasePresenter createPresenter() {
		// This screen has no presenter; the fragments do the data work.
		return null;
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_shenpi;
	}

	@Override
	public void initView() {
		initTabs();
		// Runs after initTabs because the indicator binds to a pager that already has its adapter
		// and fragment list.
		MagicIndicatorUtils.initMagicIndicator_background_themeColor(ApprovalActivity.this, magicIndicator, mViewPager, fragments, titleList);
	}

	private void initTabs() {
		fragments.add(new ApprovalOfMineFragment());
		fragments.add(new ApprovalWaitFragment());

		pagerAdapter = new ViewPagerAdapter(fragments, titleList, getSupportFragmentManager());
		mViewPager.setAdapter(pagerAdapter);
		// With two fragments the limit is 2, so neither tab is destroyed when the user switches
		// between them.
		mViewPager.setOffscreenPageLimit(fragments.size());

	}

}
