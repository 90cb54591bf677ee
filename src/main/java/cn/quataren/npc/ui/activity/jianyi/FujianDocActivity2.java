/*
 * Lets the user browse folders from a start directory given in the launching Intent, pick document
 * and archive files, and upload them, returning the server results to the caller. showFiles lists
 * one folder at a time and records it in mCurrentPathFile. Tapping a folder opens it, and Back
 * walks up to the start directory. Tapping a file toggles its selection, which is stored in
 * FileDao, so the choice survives folder changes. The totals and upload read that same store. On
 * send, each selected file is uploaded as multipart. If any succeed, the activity finishes with
 * RESULT_OK and a "files" extra.
 */
package cn.quataren.npc.ui.activity.jianyi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.jianyi.FileDao;
import cn.quataren.npc.model.jianyi.FileInfo;
import cn.quataren.npc.model.jianyi.UploadFile;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.jianyi.MultipleItem;
import cn.quataren.npc.ui.adapter.jianyi.MultipleItemQuickAdapter;
import cn.quataren.npc.utils.FileUtils;
import cn.quataren.npc.widget.CheckBox;
import cn.quataren.npc.widget.CommonTopBar;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 选择附件文档并上传
 */
public class FujianDocActivity2 extends BaseActivity {
    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    private String path;
    @BindView(R.id.rlv_sd_card)
    RecyclerView rlvSdCard;
    /**
     * Replaced by each showFiles call with a non-empty folder; its indexes match adapter positions
     * because showFiles adds exactly one MultipleItem per entry, in the same order.
     */
    private List<FileInfo> fileInfos = new ArrayList<>();
    private MultipleItemQuickAdapter mAdapter;
    private List<MultipleItem> mMultipleItems = new ArrayList<>();
    /**
     * Kept equal to the folder last passed to showFiles; onBackPressed compares it with
     * mSDCardPath to decide between leaving and going up.
     */
    private File mCurrentPathFile = null;//当前文件（夹）
    private File mSDCardPath = null;//起始目录

    /**
     * Holds the data of each upload the server accepted during the current send; returned to the
     * caller as the "files" extra.
     */
    private List<UploadFile> uploadFiles = new ArrayList<>();

    @BindView(R.id.tv_path)
    TextView tvPath;

    @BindView(R.id.tv_all_size)
    TextView tvAllSize;
    @BindView(R.id.tv_send)
    TextView tvSend;
    private String choose_fujian_from;   // 附件选择来源，如 "suggest_chengban_dafu_fujian", "yian_chengban_dafu_fujian"

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; all work is done directly in this activity.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_fujian_doc2;
    }

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        // Selections are kept in FileDao, so it is emptied first, letting each session start with
        // nothing selected and zero totals.
        FileDao.deleteAll();
        tvAllSize.setText(getString(R.string.total_count_file, "0B"));
        tvSend.setText(getString(R.string.send_num, "0"));

        // The "path" extra is required: new File(null) throws NullPointerException.
        path = getIntent().getStringExtra("path");
        commonTop.setTitle(getIntent().getStringExtra("name"));
        choose_fujian_from = intent.getStringExtra("choose_fujian_from");

        //初始化RecyclerView
        mSDCardPath = new File(path);
        rlvSdCard.setLayoutManager(new LinearLayoutManager(mContext));
        DividerItemDecoration mDivider = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        mDivider.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.recycler_divider_f4f4f4));
        rlvSdCard.addItemDecoration(mDivider);
        mAdapter = new MultipleItemQuickAdapter(mMultipleItems);
        rlvSdCard.setAdapter(mAdapter);

        // Must run before any Back press, since it sets mCurrentPathFile, which onBackPressed
        // dereferences.
        showFiles(mSDCardPath);

        rlvSdCard.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, final View view, final int position) {
                // Only FILE items are selectable; any other item type is treated as a folder and
                // opened.
                if (adapter.getItemViewType(position) == MultipleItem.FILE) {
                    // For reply attachments a stricter Word-only check runs first; files that pass
                    // it still go through the general suffix check below.
                    if (!TextUtils.isEmpty(choose_fujian_from) &&
                            (choose_fujian_from.equals("suggest_chengban_dafu_fujian") || choose_fujian_from.equals("yian_chengban_dafu_fujian"))) { // 答复附件仅支持word文件
                        boolean isVaild = FileUtils.checkSuffix(fileInfos.get(position).getFilePath(), new String[]{"doc", "docx", "dot"});
                        if (!isVaild) {
                            showToastMsg("请选择word文件!");
                            return;
                        }
                    }

                    //筛选文件
                    boolean isVaild = FileUtils.checkSuffix(fileInfos.get(position).getFilePath(), new String[]{"doc", "docx", "dot", "pdf", "zip", "rar"});
                    // A file passes if its suffix is one of doc, docx, dot, pdf, zip or rar.
                    if (isVaild) {
                        // Toggles the in-memory flag, then mirrors it in FileDao (insert when
                        // checked, delete when unchecked), so the store always matches what the
                        // user sees.
                        boolean isCheck = fileInfos.get(position).getIsCheck();
                        fileInfos.get(position).setIsCheck(!isCheck);
                        if (fileInfos.get(position).getIsCheck()) { //添加数据库
                            FileDao.insertFile(fileInfos.get(position));
                            ((CheckBox) view.findViewById(R.id.cb_file)).setChecked(true, true);
                        } else {
                            FileDao.deleteFile(fileInfos.get(position));  // 删除
                            ((CheckBox) view.findViewById(R.id.cb_file)).setChecked(false, true);
                        }
                        // Totals are recomputed from FileDao, so they also count files selected in
                        // other folders.
                        updateSizAndCount();
                    } else {
                        showToastMsg("请选择word文件/PDF文件/zip压缩文件/rar压缩文件等");
                    }
                } else {
                    //进入下一级文件
                    File currentFile = new File(fileInfos.get(position).getFilePath());
                    // showFiles replaces fileInfos, so later positions refer to the new folder's
                    // entries.
                    showFiles(currentFile);
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 更新已选文件大小和文件个数
     */
    private void updateSizAndCount() {
        // Sums getFileSize over every stored selection. For example, two files of 1024 and 2048
        // bytes give count 3072, which formatFileSize2 formats for the label, and the send label
        // shows 2.
        List<FileInfo> mList = FileDao.queryAll();
        if (mList.size() == 0) {
            tvAllSize.setText(getString(R.string.selected_size, "0B"));
            tvSend.setText(getString(R.string.send_num, "0"));
            LogUtils.d("--11--updateSizAndCount 1--" + mList.size());
        } else {
            long count = 0;
            for (int i = 0; i < mList.size(); i++) {
                long fileSize = mList.get(i).getFileSize();
                count = count + fileSize;
            }
            tvAllSize.setText(getString(R.string.selected_size, FileUtils.formatFileSize2(count)));
            tvSend.setText(getString(R.string.send_num, "" + mList.size()));
            LogUtils.d("--11--updateSizAndCount 2--" + mList.size());
        }
    }

    @OnClick(R.id.tv_send)
    void onSendClick() {
        List<FileInfo> mList = FileDao.queryAll();
        // Sending with nothing selected only shows a toast; no request is made.
        if (mList == null || mList.size() <= 0) {
            ToastUtils.showShort("还未选择附件");
            return;
        }
        uploadFile(mList);
    }

    /**
     * 上传文件
     */
    private void uploadFile(final List<FileInfo> mList) {
        // Without a network connection the method returns without any feedback.
        if (NetworkUtils.isConnected()) {
            showProgress("正在上传文件");
            uploadFiles.clear();
            // flatMap merges one upload Observable per file, so results may arrive in any order.
            // onCompleted fires only after every upload has completed.
            Observable.from(mList)
                    .flatMap(new Func1<FileInfo, Observable<BaseResult<UploadFile>>>() {
                        @Override
                        public Observable<BaseResult<UploadFile>> call(FileInfo fileInfo) {
                            return createFileUploadObservable(fileInfo);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResult<UploadFile>>() {
                        @Override
                        public void onCompleted() {
                            hideProgress();
                            // The activity finishes only if at least one upload succeeded;
                            // otherwise it stays open so the user can retry.
                            if (uploadFiles.size() > 0) {
                                Intent intent = new Intent();
                                // The cast works because uploadFiles is an ArrayList, which is
                                // Serializable.
                                intent.putExtra("files", (Serializable) uploadFiles);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgress();
                            // An error ends the whole stream: remaining results are dropped and
                            // the uploads collected so far are not returned.
                            if (e != null) {
                                showToastMsg(e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(BaseResult<UploadFile> result) {
                            if (result != null) {
                                LogUtils.d("--11--上传附件result:" + result.toString());
                                // Only code 1 with non-null data counts as success; any other
                                // result shows the server message and is left out of the returned
                                // list.
                                if (result.getCode() == 1 && result.getData() != null) {
                                    // uploadFiles is cleared when each send starts, so only this
                                    // send's results are in the list.
                                    uploadFiles.add(result.getData());
                                } else {
                                    showToastMsg(result.message);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 创建单个文件的上传请求
     */
    private Observable<BaseResult<UploadFile>> createFileUploadObservable(FileInfo fileInfo) {
        File file = new File(fileInfo.getFilePath());
        // The whole file is the request body. It is sent under the form field "file" with its own
        // name as the file name.
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), fileRequestBody);

        // The returned Observable makes no request until uploadFile subscribes to it through
        // flatMap.
        return RetrofitManager.getInstance().getRetrofitInterface().uploadFile(filePart);
    }

    /**
     * Navigation only goes down from the start directory, so walking up by getParentFile reaches
     * mSDCardPath again before leaving the activity. Paths are compared by absolute path.
     */
    @Override
    public void onBackPressed() {
        // 判断当前路径是否是起始目录
        if (mSDCardPath.getAbsolutePath().equals(mCurrentPathFile.getAbsolutePath())) {
            //退出当前Activity
            super.onBackPressed();
        } else {
            //跳到上一级目录
            mCurrentPathFile = mCurrentPathFile.getParentFile();
            showFiles(mCurrentPathFile);
        }
    }

    /**
     * 显示文件列表
     */
    private void showFiles(File folder) {
        // Cleared first so the list shows only the new folder. fileInfos is only replaced when the
        // folder has entries.
        mMultipleItems.clear();
        tvPath.setText(folder.getAbsolutePath());
        mCurrentPathFile = folder;
        // A null or empty result from FileUtils.fileFilter leads to the empty view, not to a list.
        File[] files = FileUtils.fileFilter(folder);

        if (files != null && files.length != 0) {
            fileInfos = FileUtils.getFileInfosFromFileArray(files);
            for (int i = 0; i < fileInfos.size(); i++) {
                // 1: 文件夹, 2: 文件
                if (fileInfos.get(i).isDirectory) {
                    mMultipleItems.add(new MultipleItem(MultipleItem.FOLDER, fileInfos.get(i)));
                } else {
                    mMultipleItems.add(new MultipleItem(MultipleItem.FILE, fileInfos.get(i)));
                }
            }
            // Each entry that is already in FileDao is marked checked, so returning to a folder
            // shows its earlier selections.
            List<FileInfo> mList = FileDao.queryAll();
            for (int i = 0; i < fileInfos.size(); i++) {
                for (FileInfo fileInfo : mList) {
                    // Matching is by full file path, so only the same file shows as checked.
                    if (fileInfo.getFilePath().equals(fileInfos.get(i).getFilePath())) {
                        fileInfos.get(i).setIsCheck(true);
                    }
                }
            }
        } else {
            // The empty view appears only while the adapter has no items, which holds here because
            // mMultipleItems was just cleared.
            mAdapter.setEmptyView(getEmptyView());
            Log.e("files", "files::为空啦");
        }
        mAdapter.notifyDataSetChanged();
    }

    private View getEmptyView() {
        // The list's parent is passed so the layout params resolve. attachToRoot is false because
        // the adapter adds the view itself.
        return getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) rlvSdCard.getParent(), false);
    }
}
