/*
 * Shows one meeting, chosen by the "meeting_id" extra: a header with title, address, time range
 * and compere, and two swipeable tabs filled from the same presenter result. initView sends the
 * request, then builds the two tab fragments and links them to the tab indicator. showResult later
 * fills the header, pushes the agenda and schedule into those fragments, and shows a sign-in
 * button only to the meeting's creator. Two rows open the related-topics list and the detail list,
 * passing the same id under "id".
 */
package cn.quataren.npc.ui.activity.meeting;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.DataSource;
import cn.quataren.npc.model.meeting.MeetingModel;
import cn.quataren.npc.presenter.GetMeetingContentPresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.viewpager.ViewPagerAdapter;
import cn.quataren.npc.ui.fragment.meeting.MeetingTabContentFragment;
import cn.quataren.npc.utils.DateUtils;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.utils.magicIndicator.MagicIndicatorUtils;
import cn.quataren.npc.view.GetMeetingCotentView;
import cn.quataren.npc.widget.CommonTopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 会议内容列表
 */
public class MeetingContentActivity extends BaseActivity<GetMeetingContentPresenter> implements GetMeetingCotentView {

    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_person)
    TextView tv_person;
    private ViewPagerAdapter pagerAdapter;

    /**
     * Tab titles, in the same order as the fragments added in initTabs.
     */
    private List<String> titleList = DataSource.huiyiContentTabs;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private MeetingTabContentFragment richengFragment;
    private MeetingTabContentFragment yichengFragment;
    private MeetingModel model;
    /**
     * 0 means no id was passed; in that case no request is sent and no tabs are built.
     */
    private int huiyiId = 0;

    private int createUserId;

    @OnClick(R.id.ll_meeting_topics)
    public void ll_meeting_topics() {
        // Both this row and the detail row pass the meeting id under "id", the key the opened
        // screens read.
        Intent intent = new Intent(this, RelatedTopicsListActivity.class);
        intent.putExtra("id", huiyiId);
        startActivity(intent);
    }

    @OnClick(R.id.ll_meeting_detail)
    public void ll_meeting_detail() {
        Intent intent = new Intent(this, MeetingDetailListActivity.class);
        intent.putExtra("id", huiyiId);
        startActivity(intent);
    }


    @Override
    protected GetMeetingContentPresenter createPresenter() {
        return new GetMeetingContentPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meeting_content;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("meeting_id")) {
            huiyiId = intent.getIntExtra("meeting_id", 0);
        }

        initTitleBar();


        if (huiyiId == 0) {
            //由于id参数初始化错误，即时获取不到id也会影响页面显示
            showToastMsg(getString(R.string.params_init_error));
        } else {
            // The progress view stays up until showResult or onError hides it.
            showProgress("");
            Map<String, Object> map = new HashMap<>();
            map.put("id", huiyiId);
            mPresenter.getMeetingContentById(map);

            // Builds the fragments that showResult writes into, which is why it runs in the same
            // branch that sends the request.
            initTabs();

            //设置顶部tab和ViewPager关联
            MagicIndicatorUtils.initMagicIndicator_Meeting_Content(this, magicIndicator, mViewPager, fragments, titleList);
        }


    }



    /**
     * 初始化头部标题栏
     */
    private void initTitleBar() {

        // The operate button stays hidden until showResult confirms that the current user created
        // the meeting.
        commonTop.setOperateVisible(View.GONE);
    }

    private void initTabs() {
        richengFragment = new MeetingTabContentFragment();
        yichengFragment = new MeetingTabContentFragment();

        fragments.add(richengFragment);
        fragments.add(yichengFragment);

        pagerAdapter = new ViewPagerAdapter(fragments, titleList, getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // A limit equal to the fragment count (2) means neither tab's page is torn down while the
        // other is shown.
        mViewPager.setOffscreenPageLimit(fragments.size());
    }

    @Override
    public void showResult(MeetingModel obj) {
        hideProgress();
        if (obj != null) {
            // Only the creator gets the "签到情况" button, which opens the sign-in screen for this
            // meeting.
            if (obj.getCreateUser() == UserManager.getUserId()) {
                commonTop.setmOperateName("签到情况");
                commonTop.setOperateVisible(View.VISIBLE);
                commonTop.setOperate(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MeetingSignInActivity.class);
                        intent.putExtra("meeting_id", huiyiId);
                        startActivity(intent);
                    }
                });
            } else {
                commonTop.setOperateVisible(View.GONE);
            }
            tv_title.setText(obj.getName());
            tv_address.setText(obj.getAddress());
            // The start and end times are each formatted by DateUtils and then joined with " - ".
            tv_time.setText(DateUtils.parseLongTime_yyyy_MM_dd_HH_mm_point(obj.getBeginDate()) + " - " + DateUtils.parseLongTime_yyyy_MM_dd_HH_mm_point(obj.getEndDate()));
            tv_person.setText("主持人：" + obj.getCompere());
            // The first tab gets the agenda and the second the schedule, matching the order of
            // titleList.
            richengFragment.setContent(obj.getMeetingAgenda());
            yichengFragment.setContent(obj.getMeetingSchedule());

        }
    }

    @Override
    public void onError(String error) {
        // Only hides the progress view and shows a toast; the header and tabs stay empty.
        hideProgress();
        showToastMsg(error);
    }
}
