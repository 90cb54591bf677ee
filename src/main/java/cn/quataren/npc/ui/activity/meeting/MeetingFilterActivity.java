/*
 * Lets the user pick three meeting filters, jie, ci and type, starting from the values the caller
 * passed as extras, and sends them back when OK is tapped. The jie and ci options come from two
 * presenter requests, each answered by its own callback; the type options are built locally from
 * DataSource. Every tap stores the chosen item's id in its field. When data arrives, location
 * turns a stored id back into the list position to highlight.
 */
package cn.quataren.npc.ui.activity.meeting;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.DataSource;
import cn.quataren.npc.model.meeting.MeetingFilterModel;
import cn.quataren.npc.presenter.MeetingFilterPresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.meeting.MeetingFilterAdapter;
import cn.quataren.npc.utils.recyclerview.RecyclerViewConfigUtils;
import cn.quataren.npc.view.MeetingFilterView;

import com.github.nukc.stateview.StateView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingFilterActivity extends BaseActivity<MeetingFilterPresenter> implements MeetingFilterView {

    @BindView(R.id.recyclerView_jie)
    RecyclerView recyclerView_jie;
    @BindView(R.id.recyclerView_ci)
    RecyclerView recyclerView_ci;
    @BindView(R.id.recyclerView_type)
    RecyclerView recyclerView_type;
    @BindView(R.id.frame_content)
    LinearLayout frame_content;
    MeetingFilterAdapter jieAdapter;
    MeetingFilterAdapter typeAdapter;
    MeetingFilterAdapter ciAdapter;
    /**
     * Selected ids; each is 0 when the caller gave none.
     */
    private int jie, type, ci;
    /**
     * The incoming intent, reused to carry the result back.
     */
    private Intent intent;

    @Override
    public void setRootView() {
        rootView = frame_content;
    }

    @Override
    protected MeetingFilterPresenter createPresenter() {
        return new MeetingFilterPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meeting_filter;
    }

    @OnClick(R.id.tv_ok)
    public void tv_ok() {
        // Writes the three ids into the incoming intent and returns result code 201; with no
        // intent the tap does nothing.
        if (intent != null) {
            intent.putExtra("jie", jie);
            intent.putExtra("type", type);
            intent.putExtra("ci", ci);
            setResult(201, intent);
            finish();
        }
    }


    @Override
    public void initView() {
        super.initView();
        intent = getIntent();
        if (intent != null) {
            jie = intent.getIntExtra("jie", 0);
            type = intent.getIntExtra("type", 0);
            ci = intent.getIntExtra("ci", 0);
        }
        mStateView.showLoading();
        // Retry resends both requests, since either one failing shows the retry view.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                Map<String, Object> map = new HashMap<>();
                mPresenter.meetingFilterList(map);
                mPresenter.meetingFilterCiList(map);
            }
        });
        // Two requests go out with the same empty map; whichever answers first hides the progress
        // view and shows the content.
        Map<String, Object> map = new HashMap<>();
        mPresenter.meetingFilterList(map);
        mPresenter.meetingFilterCiList(map);
        showProgress("");
        jieAdapter = new MeetingFilterAdapter(R.layout.meeting_filter_item_layout, null);
        typeAdapter = new MeetingFilterAdapter(R.layout.meeting_filter_item_layout, null);
        ciAdapter = new MeetingFilterAdapter(R.layout.meeting_filter_item_layout, null);
        // A tap only updates the field; nothing is sent back until tv_ok.
        RecyclerViewConfigUtils.config_more_(this, 3, recyclerView_jie, jieAdapter, new RecyclerViewConfigUtils.CallBackListener() {
            @Override
            public void onItemClick(Object o) {
                MeetingFilterModel model = (MeetingFilterModel) o;
                if (model != null) {
                    jie = model.getId();
                }
            }
        });

        RecyclerViewConfigUtils.config_more_(this, 3, recyclerView_ci, ciAdapter, new RecyclerViewConfigUtils.CallBackListener() {
            @Override
            public void onItemClick(Object o) {
                MeetingFilterModel model = (MeetingFilterModel) o;
                if (model != null) {
                    ci = model.getId();
                }
            }
        });

        RecyclerViewConfigUtils.config_more_(this, 1, recyclerView_type, typeAdapter, new RecyclerViewConfigUtils.CallBackListener() {
            @Override
            public void onItemClick(Object o) {
                MeetingFilterModel model = (MeetingFilterModel) o;
                if (model != null) {
                    type = model.getId();
                }
            }
        });

        // The type options are local, so they are filled and preselected at once without waiting
        // for the network.
        typeAdapter.setNewData(DataSource.typeMeetingFilterList());
        typeAdapter.setSeclection(location(DataSource.typeMeetingFilterList(), type));
    }

    @Override
    public void showMeetingFilterJieResult(List<MeetingFilterModel> meetingFilterModelList) {
        hideProgress();
        mStateView.showContent();
        jieAdapter.setNewData(meetingFilterModelList);
        // Preselects the caller's jie; if that id is not in the list, the first item is
        // highlighted.
        jieAdapter.setSeclection(location(meetingFilterModelList, jie));
    }

    @Override
    public void showMeetingFilterCiResult(List<MeetingFilterModel> meetingFilterModelList) {
        hideProgress();
        mStateView.showContent();
        ciAdapter.setNewData(meetingFilterModelList);
        ciAdapter.setSeclection(location(meetingFilterModelList, ci));
    }

    @Override
    public void onError(String error) {
        hideProgress();
        mStateView.showRetry();
        showToastMsg(error);
    }

    /**
     * Returns the index of the first item whose id equals value, or 0 when none matches or the
     * list is null or empty. For ids [5, 7, 9], value 7 gives 1 and value 3 gives 0.
     */
    private int location(List<MeetingFilterModel> list, int value) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == value) {
                    return i;
                }
            }
        }
        return 0;
    }
}
