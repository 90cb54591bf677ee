/*
 * Lets the user build a list of attachment files and hands it back to the caller. The list starts
 * from the files passed in and grows with each batch returned by the file browser, which the
 * title-bar action opens. It shrinks when an item's delete icon is tapped. A StateView over the
 * content frame shows the empty layout when the list ends up empty. Saving returns the whole
 * current list, including the initial files, as the result.
 */
package cn.quataren.npc.ui.activity.jianyi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.model.jianyi.UploadFile;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.jianyi.FujianUploadedListAdapter;
import cn.quataren.npc.utils.FileUtils;
import cn.quataren.npc.widget.CommonTopBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 建议附件选择
 */
public class JianyiFujianAddActivity extends BaseActivity {

    /**
     * Request code for the file browser; onActivityResult handles only this code.
     */
    private static final int FUJIAN_ADD_REQUEST_CODE = 1;
    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.btn_save)
    Button btnSave;

    /**
     * The adapter wraps mDataSource itself, so adding or removing items here and then calling
     * notifyDataSetChanged updates the screen.
     */
    private BaseQuickAdapter mAdapter;
    private List<UploadFile> mDataSource = new ArrayList<>();
    /**
     * Optional value forwarded unchanged to the file browser when it is non-empty.
     */
    private String choose_fujian_from;
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_jianyi_fujian_add;
    }

    @Override
    public void initView() {
        super.initView();

        Intent intent = getIntent();
        if (intent != null){
            if (intent.hasExtra("files")){
                // Unchecked cast: the caller must put a serializable List of UploadFile under
                // "files".
                List<UploadFile> uploadFiles = (List<UploadFile>) intent.getSerializableExtra("files");
                mDataSource.addAll(uploadFiles);
            }

            if (intent.hasExtra("choose_fujian_from")){
                choose_fujian_from = intent.getStringExtra("choose_fujian_from");
            }
        }

        commonTop.setmOperateName("添加");
        commonTop.setOperate(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The browser starts at the external storage root when
                // FileUtils.checkSDEnvironment passes, otherwise at the parent of the data
                // directory; the two branches differ only in path and display name.
                if (FileUtils.checkSDEnvironment()) {
                    Intent intent = new Intent(mContext, FujianDocActivity2.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", Environment.getExternalStorageDirectory().getAbsolutePath());
                    bundle.putString("name", "SD卡");
                    if (!TextUtils.isEmpty(choose_fujian_from)){
                        bundle.putString("choose_fujian_from",choose_fujian_from);
                    }
                    intent.putExtras(bundle);
                    startActivityForResult(intent, FUJIAN_ADD_REQUEST_CODE);
                } else {
                    Intent intent = new Intent(mContext, FujianDocActivity2.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", Environment.getDataDirectory().getParentFile().getAbsolutePath());
                    bundle.putString("name", "手机内存");
                    if (!TextUtils.isEmpty(choose_fujian_from)){
                        bundle.putString("choose_fujian_from",choose_fujian_from);
                    }
                    intent.putExtras(bundle);
                    startActivityForResult(intent, FUJIAN_ADD_REQUEST_CODE);
                }
            }
        });

        // Injected before initRecyclerView, which calls showEmpty on it when the list starts
        // empty.
        mStateView = StateView.inject(flContent);
        if (mStateView != null) {
            mStateView.setLoadingResource(R.layout.page_loading);
            mStateView.setRetryResource(R.layout.page_net_error);
            mStateView.setEmptyResource(R.layout.view_empty);
        }

        initRecyclerView();
    }

    private void initRecyclerView() {
        mAdapter = new FujianUploadedListAdapter(mDataSource);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        DividerItemDecoration divider = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.recycler_divider_f2f2f2));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(mAdapter);

        if (mDataSource == null || mDataSource.size() <= 0) {
            mStateView.showEmpty();
        }

        // Refresh and load-more are both disabled; the layout only hosts the list.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        // 删除
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_delete:
                        // List.remove(Object) removes the first element equal to this item, so
                        // each tap removes at most one entry.
                        UploadFile uploadFile = (UploadFile) adapter.getItem(position);
                        mDataSource.remove(uploadFile);
                        adapter.notifyDataSetChanged();
                        // Example: deleting the only file leaves size 0, and the empty view is
                        // shown.
                        if (mDataSource.size() == 0) {
                            mStateView.showEmpty();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case FUJIAN_ADD_REQUEST_CODE:
                    List<UploadFile> files = (List<UploadFile>) data.getSerializableExtra("files");
                    // An empty or missing selection keeps the current list; the empty view appears
                    // only if the list was already empty.
                    if (files == null || files.size() <= 0) {
                        if (mDataSource.isEmpty()) {
                            mStateView.showEmpty();
                        }
                        break;
                    }
                    // Content is shown before appending, so a list that was empty leaves the empty
                    // view. No duplicate check is made, so picking the same file again adds it
                    // twice.
                    mStateView.showContent();
                    mDataSource.addAll(files);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @OnClick(R.id.btn_save)
    void onBtnSaveClick() {
        Intent intent = new Intent();
        // mDataSource is an ArrayList, so the cast holds; an empty list is still returned with
        // RESULT_OK.
        intent.putExtra("files",(Serializable) mDataSource);
        setResult(RESULT_OK,intent);
        finish();
    }

}
