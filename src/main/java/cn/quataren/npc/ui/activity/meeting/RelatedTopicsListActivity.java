/*
 * Loads the topics of one meeting in a single request and shows them in a vertical list. The
 * meeting id is read from the MEETING_ID extra in initView and sent as "meetingId" through the
 * presenter. The result arrives in showResult, which fills the adapter and switches the state view
 * to content or empty; errors show a retry view that repeats the same request.
 */
package cn.quataren.npc.ui.activity.meeting;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.meeting.MeetingTopicModel;
import cn.quataren.npc.presenter.GetMeetingTopicPresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.meeting.MeetingTopicAdapter;
import cn.quataren.npc.view.GetMeetingTopicView;

import com.github.nukc.stateview.StateView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelatedTopicsListActivity extends BaseActivity<GetMeetingTopicPresenter> implements GetMeetingTopicView {
    /**
     * Extra key for the meeting id; a missing extra leaves id at 0, which is still sent.
     */
    public static final String MEETING_ID = "id";
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private int page = 1;
    private int id;
    private MeetingTopicAdapter mAdapter;
    @BindView(R.id.frame_content)
    FrameLayout frame_content;

    @Override
    public void setRootView() {
        rootView = frame_content;
    }

    @Override
    protected GetMeetingTopicPresenter createPresenter() {
        return new GetMeetingTopicPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_related_topics_list;
    }

    @Override
    public void initView() {
        super.initView();
        if (getIntent() != null)
            id = getIntent().getIntExtra(MEETING_ID, 0);
        // Loading shows until showResult or onError changes the state view.
        mStateView.showLoading();
        initRec();
        requestData();
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                requestData();
            }
        });
    }

    private void requestData() {
        Map<String, Object> map = new HashMap<>();
        map.put("meetingId", id);
        mPresenter.getMeetingTopicById(map);
    }

    private void initRec() {
        mAdapter = new MeetingTopicAdapter(this, R.layout.meeting_topic_item_layout, null);
        // With isFirstOnly(false) the adapter's item animation runs each time an item is shown,
        // not only the first time.
        mAdapter.isFirstOnly(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void showResult(List<MeetingTopicModel> obj) {
        // A null result leaves the content view showing; an empty list switches on to the empty
        // view.
        mStateView.showContent();
        if (obj != null) {
            mAdapter.setNewData(obj);
            mAdapter.setModelList(obj);
            if (obj.size() == 0)
                mStateView.showEmpty();
        }
    }

    @Override
    public void onError(String error) {
        // The error text is shown as a toast, and retry sends the same meeting id again.
        mStateView.showRetry();
        showToastMsg(error);
    }
}
