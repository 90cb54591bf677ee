/*
 * Shows two sign-in tabs for one meeting, each a MettingSigninFragment given its tab index and the
 * meeting id from the "meeting_id" extra. Tab titles come from DataSource.huiyiSignInTabs, and
 * MagicIndicatorUtils links the indicator to the pager; no presenter is used.
 */
package cn.quataren.npc.ui.activity.meeting;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.DataSource;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.viewpager.ViewPagerAdapter;
import cn.quataren.npc.ui.fragment.meeting.MettingSigninFragment;
import cn.quataren.npc.utils.magicIndicator.MagicIndicatorUtils;
import cn.quataren.npc.widget.CommonTopBar;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MeetingSignInActivity extends BaseActivity {
    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    /**
     * Titles are paired with the fragments by position.
     */
    private List<String> titleList = DataSource.huiyiSignInTabs;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPagerAdapter pagerAdapter;
    private int meetingId;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meeting_sign_in;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("meeting_id")) {
                // Without the extra, meetingId stays 0 and is passed to both fragments.
                meetingId = intent.getIntExtra("meeting_id", 0);
            }
        }
        // initTabs must run first, since the indicator setup receives the fragment list that it
        // fills.
        initTabs();
        MagicIndicatorUtils.initMagicIndicator_background_white_junfen(this, magicIndicator, viewPager, fragments, titleList);
    }

    private void initTabs() {
        fragments.add(MettingSigninFragment.newInstance(0, meetingId));
        fragments.add(MettingSigninFragment.newInstance(1, meetingId));
        pagerAdapter = new ViewPagerAdapter(fragments, titleList, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // An offscreen limit equal to the fragment count keeps both tabs alive when switching.
        viewPager.setOffscreenPageLimit(fragments.size());
    }
}
