/*
 * Shows a scrollable list of joint representative confirmation entries in a RecyclerView. The list
 * is backed by mDataSource, which the adapter reads directly. initView fills the list from getData
 * and then notifies the adapter; getData returns a new empty list, so the list shows no rows.
 */
package cn.quataren.npc.ui.activity.yian;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.jianyi.SuggestLianmingConfirmObj;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.jianyi.JointDaibiaoConfirmSuggestStatusListAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class YianJointDaibiaoConfirmActivity extends BaseActivity {

    @BindView(R.id.fl_content)
    FrameLayout flContent;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * The adapter holds this same list, so rows added here show up after notifyDataSetChanged.
     */
    private List<SuggestLianmingConfirmObj> mDataSource = new ArrayList<>();
    private JointDaibiaoConfirmSuggestStatusListAdapter mAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_yian_joint_daibiao_confirm;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();

        mAdapter = new JointDaibiaoConfirmSuggestStatusListAdapter(mDataSource);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        getData();
        mDataSource.addAll(getData());

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each call builds and returns a new empty ArrayList.
     */
    private List<SuggestLianmingConfirmObj> getData() {
        return new ArrayList<>();
    }
}
