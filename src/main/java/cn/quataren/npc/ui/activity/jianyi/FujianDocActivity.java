/*
 * Lets the user pick document files from external storage and upload them, then returns the
 * uploaded file records to the caller. initView clears stored selections in FileDao and starts a
 * background scan. The scan walks directories recursively through listFiles, collects matching
 * files into fileInfos, and on completion groups them into five expandable categories.
 * FileEventCenter events with code 1 refresh the selected size and count from FileDao. The send
 * button uploads every selected file as a multipart request and finishes with the successful
 * results.
 */
package cn.quataren.npc.ui.activity.jianyi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.event.FileEventCenter;
import cn.quataren.npc.model.jianyi.FileDao;
import cn.quataren.npc.model.jianyi.FileInfo;
import cn.quataren.npc.model.jianyi.SubItem;
import cn.quataren.npc.model.jianyi.UploadFile;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.jianyi.ExpandableItemAdapter;
import cn.quataren.npc.utils.FileUtils;
import cn.quataren.npc.widget.CommonTopBar;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FujianDocActivity extends BaseActivity {
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.tv_all_size)
    TextView tvAllSize;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.rlv_doc)
    RecyclerView rlvDoc;

    /**
     * Files found by the scan, filled in onNext and grouped in onCompleted.
     */
    private List<FileInfo> fileInfos = new ArrayList<>();
    private ArrayList<MultiItemEntity> mEntityArrayList = new ArrayList<>();
    ExpandableItemAdapter mExpandableItemAdapter;
    /**
     * Successful upload results; it is cleared before each upload run and returned as the result
     * extra.
     */
    private List<UploadFile> uploadFiles = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_fujian_doc;
    }

    @Override
    public void initView() {
        super.initView();
        // Deletes earlier selections so the totals start at zero, matching the "0B" and "0" labels
        // set below.
        FileDao.deleteAll();
        // The initial size label uses total_count_file, while updateSizAndCount later uses
        // selected_size.
        tvAllSize.setText(getString(R.string.total_count_file, "0B"));
        tvSend.setText(getString(R.string.send_num, "0"));
        fileInfos.clear();
        mEntityArrayList.clear();
        rlvDoc.setLayoutManager(new LinearLayoutManager(mContext));
        mExpandableItemAdapter = new ExpandableItemAdapter(mEntityArrayList);
        rlvDoc.setAdapter(mExpandableItemAdapter);
        showProgress("正在获取本机文档");
        ReadDOCFile();
    }


    private void ReadDOCFile() {
        final List<File> files = new ArrayList<>();
        // The scan starts from one root, the external storage directory.
        files.add(new File(Environment.getExternalStorageDirectory() + "/"));
        // The recursive walk runs on the io scheduler. File callbacks are delivered on the main
        // thread, so fileInfos and the adapter are only touched there.
        Observable.from(files)
                .flatMap(file -> listFiles(file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                        // With no matches, only a toast is shown and the list stays empty.
                        if (fileInfos.size() > 0) {
                            SubItem wordItem = new SubItem("WORD");
                            SubItem excelItem = new SubItem("EXCEL");
                            SubItem pdfItem = new SubItem("PDF");
                            SubItem PPTItem = new SubItem("PPT");
                            SubItem textItem = new SubItem("TXT");
                            // Each file goes into the first group whose suffix list matches. These
                            // lists cover the same extensions as the filter in listFiles. For
                            // example, a.docx and b.pdf give WORD one entry and PDF one entry.
                            for (int j = 0; j < fileInfos.size(); j++) {
                                if (FileUtils.checkSuffix(fileInfos.get(j).getFilePath(), new String[]{"doc", "docx", "dot"})) {
                                    wordItem.addSubItem(fileInfos.get(j));
                                } else if (FileUtils.checkSuffix(fileInfos.get(j).getFilePath(), new String[]{"xls"})) {
                                    excelItem.addSubItem(fileInfos.get(j));
                                } else if (FileUtils.checkSuffix(fileInfos.get(j).getFilePath(), new String[]{"pdf"})) {
                                    pdfItem.addSubItem(fileInfos.get(j));
                                } else if (FileUtils.checkSuffix(fileInfos.get(j).getFilePath(), new String[]{"ppt", "pptx"})) {
                                    PPTItem.addSubItem(fileInfos.get(j));
                                } else if (FileUtils.checkSuffix(fileInfos.get(j).getFilePath(), new String[]{"txt"})) {
                                    textItem.addSubItem(fileInfos.get(j));
                                }
                            }
                            // All five groups are added even when empty; in the example above,
                            // EXCEL, PPT and TXT appear with no children.
                            mEntityArrayList.add(wordItem);
                            mEntityArrayList.add(excelItem);
                            mEntityArrayList.add(pdfItem);
                            mEntityArrayList.add(PPTItem);
                            mEntityArrayList.add(textItem);
                            mExpandableItemAdapter.setNewData(mEntityArrayList);
                            mExpandableItemAdapter.notifyDataSetChanged();
                        } else ToastUtils.showShort("sorry,没有读取到文件!");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a scan error the progress is hidden without a message, and the files
                        // collected so far are not shown.
                        hideProgress();
                    }

                    @Override
                    public void onNext(File file) {
                        FileInfo fileInfo = FileUtils.getFileInfoFromFile(file);
                        fileInfos.add(fileInfo);
                    }
                });


    }

    /**
     * Returns every readable file under f whose path has one of the document suffixes. Directories
     * recurse into their children through flatMap; a plain file becomes a single item that the
     * filter keeps or drops. For example, root/x/a.pdf is emitted, while root/x/a.jpg is dropped.
     */
    public static Observable<File> listFiles(final File f) {
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            // unreadable directories yield null and are skipped
            if (children == null) {
                // listFiles returns null for a directory it cannot read. An empty stream keeps
                // that from ending the whole walk with an error.
                return Observable.empty();
            }
            return Observable.from(children)
                    .flatMap(file -> listFiles(file));
        } else {
            return Observable.just(f)
                    .filter(file -> f.exists() && f.canRead() && FileUtils.checkSuffix(f.getAbsolutePath(), new String[]{"doc", "docx", "dot", "xls", "pdf", "ppt", "pptx", "txt"}));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate and unregistration in onDestroy bound how long onFileEvent can
        // be called.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileEvent(FileEventCenter event) {
        // Only event code 1 triggers a refresh; any other code is ignored.
        if (event.getEventCode() == 1) {
            updateSizAndCount();
        }
    }

    /**
     * Recomputes totals from FileDao rather than from the list. Sizes are summed into a long, so
     * 1024 + 2048 becomes 3072 before FileUtils.formatFileSize2 formats it.
     */
    private void updateSizAndCount() {
        List<FileInfo> mList = FileDao.queryAll();
        if (mList.size() == 0) {
            tvAllSize.setText(getString(R.string.selected_size, "0B"));
            tvSend.setText(getString(R.string.send_num, "0"));
            LogUtils.d("--11--updateSizAndCount 1--" + mList.size());
        } else {
            long count = 0;
            for (int i = 0; i < mList.size(); i++) {
                count = count + mList.get(i).getFileSize();
            }
            tvAllSize.setText(getString(R.string.selected_size, FileUtils.formatFileSize2(count)));
            tvSend.setText(getString(R.string.send_num, "" + mList.size()));
            LogUtils.d("--11--updateSizAndCount 2--" + mList.size());
        }
    }

    @OnClick(R.id.tv_send)
    void onSendClick() {
        List<FileInfo> mList = FileDao.queryAll();
        // Sending with nothing selected only shows a toast.
        if (mList == null || mList.size() <= 0) {
            ToastUtils.showShort("还未选择附件");
            return;
        }
        uploadFile(mList);
    }

    private void uploadFile(final List<FileInfo> mList) {
        // When the device is offline nothing happens and no message is shown.
        if (NetworkUtils.isConnected()) {

            showProgress("正在上传文件");
            uploadFiles.clear();
            // flatMap starts an upload for each file and merges the responses, so results may come
            // back in a different order from mList.
            Observable.from(mList).flatMap(new Func1<FileInfo, Observable<BaseResult<UploadFile>>>() {
                @Override
                public Observable<BaseResult<UploadFile>> call(FileInfo fileInfo) {
                    return createFileUploadObservable(fileInfo);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResult<UploadFile>>() {
                        @Override
                        public void onCompleted() {
                            hideProgress();
                            // The activity finishes only if at least one upload succeeded; if none
                            // did, it stays open.
                            if (uploadFiles.size() > 0) {
                                Intent intent = new Intent();
                                // The ArrayList is cast to Serializable so the list can travel as
                                // an Intent extra.
                                intent.putExtra("files", (Serializable) uploadFiles);
                                setResult(RESULT_OK, intent);
                                FujianDocActivity.this.finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgress();
                            if (e != null) {
                                showToastMsg(e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(BaseResult<UploadFile> uploadFileBaseResult) {
                            if (uploadFileBaseResult != null) {
                                LogUtils.d("--11--上传附件result:" + uploadFileBaseResult.toString());
                                // A response counts as a success only with code 1 and non-null
                                // data; anything else shows the server message.
                                if (uploadFileBaseResult.getCode() == 1 && uploadFileBaseResult.getData() != null) {
                                    uploadFiles.add(uploadFileBaseResult.getData());
                                } else
                                    showToastMsg(uploadFileBaseResult.message);
                            }
                        }
                    });
        }

    }

    /**
     * Builds one multipart part named "file" that carries the file's own name and contents, and
     * passes it to the Retrofit uploadFile call.
     */
    private Observable<BaseResult<UploadFile>> createFileUploadObservable(FileInfo fileInfo) {
        File file = new File(fileInfo.getFilePath());
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        return RetrofitManager.getInstance().getRetrofitInterface().uploadFile(filePart);
    }
}
