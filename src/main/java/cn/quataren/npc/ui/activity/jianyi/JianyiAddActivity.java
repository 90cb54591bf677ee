/*
 * Collects a new suggestion's title, rich-text body, attachments, one single-select person and any
 * number of multi-select persons. It then sends them to the server either as a draft (save) or as
 * a full submission (submit). Person picking goes through GroupsActivity, with the chosen list and
 * history map handed over and read back through static SelectData slots, so each launch must load
 * its own pair first. Body text, attachments and picks come back through onActivityResult, which
 * builds the id strings and form fields that the save and submit handlers read into their request
 * maps. A successful reply closes the screen and posts a list-refresh event.
 */
package cn.quataren.npc.ui.activity.jianyi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.SelectData;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.event.JianyiListRefreshEvent;
import cn.quataren.npc.model.jianyi.UploadFile;
import cn.quataren.npc.model.select.PersonDataResultModel;
import cn.quataren.npc.model.select.PersonModel;
import cn.quataren.npc.model.user.UserBean;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.activity.edit.TextEditActivity2;
import cn.quataren.npc.ui.activity.select.GroupsActivity;
import cn.quataren.npc.utils.HtmlUtil;
import cn.quataren.npc.utils.NetWorkUtils;
import cn.quataren.npc.utils.UIUtils;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.widget.CommonTopBar;

import com.blankj.utilcode.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JianyiAddActivity extends BaseActivity {

    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.tv_jianyi_content)
    TextView tvJianyiContent;
    /**
     * Raw HTML returned by TextEditActivity2. It is sent as content when non-empty and handed back
     * to the editor so the editor reopens with the current text.
     */
    private String jianyiContentH5_add;
    /**
     * Current single-select pick. Only element 0 is ever read, and the list is replaced by the
     * picker's result on return.
     */
    private List<PersonModel> lingxianPersonList = new ArrayList<>();
    /**
     * Current multi-select picks; their ids are joined into unionIds whenever the multi-select
     * picker returns.
     */
    private List<PersonModel> lianmingPersonList = new ArrayList<>();
    /**
     * Picker history for the single-select launch, handed to SelectData before each launch and
     * replaced by what SelectData holds on return.
     */
    private Map<String, List<PersonModel>> lxhisResultMap = new HashMap<>();//右侧你已选择的
    private Map<String, List<PersonModel>> lmhisResultMap = new HashMap<>();//右侧你已选择的 联名代表
    /**
     * These two codes only route RESULT_OK replies; GroupsActivity replies are told apart by their
     * own result codes in onActivityResult.
     */
    private static final int FUJIAN_ADD_REQUEST_CODE = 1;
    private static final int TXT_INTENT_REQUEST_CODE = 3;

    @BindView(R.id.et_title)
    EditText et_title;

    /**
     * Comma-joined ids of the current attachments, for example "7,9"; null when none are attached,
     * and then it is left out of the request.
     */
    private String fileIds;
    /**
     * Comma-joined ids of the multi-select picks; null or empty means no ids are sent.
     */
    String unionIds;
    private List<UploadFile> fujianFiles;
    @BindView(R.id.tv_daibiaoGroup)
    TextView tv_daibiaoGroup;
    @BindView(R.id.tv_daibiaoCode)
    TextView tv_daibiaoCode;
    @BindView(R.id.tv_leadName)
    TextView tv_leadName;
    @BindView(R.id.tv_jointDaibiao)
    TextView tv_jointDaibiao;

    /**
     * Id strings of the single pick and its delegation, sent with both save and submit; filled by
     * initLingxianText or by a single-select picker result.
     */
    private String lingXianDaiBiaoId;
    private String daibiaotuanId;
    @BindView(R.id.tv_postCode)
    EditText tv_postCode;
    @BindView(R.id.tv_phonNum)
    EditText tv_phonNum;
    @BindView(R.id.tv_address)
    EditText tv_address;


    /**
     * No presenter is used; the network calls below go straight through RetrofitManager.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_jianyi_add;
    }

    @Override
    public void initView() {
        super.initView();
        //判断用户类型
        if (UserManager.getUserType() == 3) {
            // For user type 3 the logged-in user becomes the default single pick. The PersonModel
            // is marked checked, stored in SelectData's LX_DB slot and placed in
            // lingxianPersonList, which the picker receives on its next launch.
            PersonModel model = new PersonModel();
            UserBean bean = UserManager.getUserBean();
            model.setId(bean.getRelationId());
            model.setName(bean.getUserName());
            model.setIdentifier(bean.getIdentifer());
            model.setAddress(bean.getAddress());
            model.setPostCode(bean.getPostCode());
            model.setPhone(bean.getPhone());
            model.setDelegation(bean.getDelegation());
            model.setDelegationName(bean.getDelegationName());
            model.setImageSrc(bean.getHeadImage());
            model.setChecked(true);
            model.setCheckedLingXian(true);
            SelectData.setLX_DB(model);
            lingxianPersonList.add(model);

            initLingxianText(bean);


        } else {
            // Otherwise the shared LX_DB slot is cleared, so no pick left from earlier use remains
            // in it.
            SelectData.setLX_DB(null);
        }
        commonTop.setmOperateName("附件");
        commonTop.setOperate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //附件
                Intent intent = new Intent(mContext, JianyiFujianAddActivity.class);
                // Passing the current list lets the attachment screen start from what is already
                // attached; an empty list is not passed.
                if (fujianFiles != null && fujianFiles.size() > 0) {
                    intent.putExtra("files", (Serializable) fujianFiles);
                }
                startActivityForResult(intent, FUJIAN_ADD_REQUEST_CODE);
            }
        });
    }

    /**
     * Copies the user's own details into the id strings and form fields. Postal code, phone and
     * address go into editable fields, so they can still be changed before submit.
     */
    private void initLingxianText(UserBean bean) {
        lingXianDaiBiaoId = bean.getRelationId() + "";
        daibiaotuanId = bean.getDelegation() + "";
        tv_leadName.setText(bean.getUserName());
        tv_daibiaoGroup.setText(bean.getDelegationName());
        tv_daibiaoCode.setText(bean.getIdentifer());
        tv_postCode.setText(bean.getPostCode());
        tv_phonNum.setText(bean.getPhone());
        tv_address.setText(bean.getAddress());
    }


    //编辑建议内容
    @OnClick(R.id.rl_jianyi_content)
    void onAddJianyiContentClick() {
        Intent txtIntent = new Intent(mContext, TextEditActivity2.class);
        // Existing text is passed only when non-empty, so the editor opens blank the first time.
        if (!TextUtils.isEmpty(jianyiContentH5_add)) {
            txtIntent.putExtra("txt_description_h5", jianyiContentH5_add);
        }
        txtIntent.putExtra("add_richeditor_content_from", "suggest");
        txtIntent.putExtra("title", "建议内容");
        startActivityForResult(txtIntent, TXT_INTENT_REQUEST_CODE);
    }

    //选 领衔代表 ll_leadDaibiao
    @OnClick(R.id.ll_leadDaibiao)
    void onChoiceDaibiaoGroupClick() {

        Intent intent = new Intent(JianyiAddActivity.this, GroupsActivity.class);
        // Both pickers share the same SelectData slots, so each launch first loads its own history
        // map and list. onActivityResult reads them back according to the returned result code.
        SelectData.setHisCheckedMap(lxhisResultMap);
        SelectData.setAlreadyCheckedList(lingxianPersonList);
        // SINGLE mode; the picker answers with RESULT_CODE_SINGLE.
        intent.putExtra("Multiple", GroupsActivity.SINGLE);
        startActivityForResult(intent, GroupsActivity.REQUEST_CODE);
    }

    //选 联名代表  ll_jointDaibiao
    @OnClick(R.id.ll_jointDaibiao)
    void onChoiceJointDaibiaoClick() {
        Intent intent = new Intent(JianyiAddActivity.this, GroupsActivity.class);
        SelectData.setHisCheckedMap(lmhisResultMap);
        SelectData.setAlreadyCheckedList(lianmingPersonList);
        // MULTIPLE mode; the picker answers with RESULT_CODE_MULTIPLE.
        intent.putExtra("Multiple", GroupsActivity.MULTIPLE);
        startActivityForResult(intent, GroupsActivity.REQUEST_CODE);
    }

    //保存建议 或者 提交建议
    @OnClick({R.id.btn_suggest_save, R.id.btn_suggest_submit})
    void onSaveOrSubmitClick(View view) {
        switch (view.getId()) {
            case R.id.btn_suggest_save://保存
                // isFastDoubleClick drops a repeat tap that comes too soon, so one press sends at
                // most one request.
                if (!UIUtils.isFastDoubleClick()) {
                    handlerSaveSuggest();
                }
                break;
            case R.id.btn_suggest_submit://提交
                if (!UIUtils.isFastDoubleClick()) {
                    handlerSubmitSuggest();
                }
                break;
        }
    }

    //保存提议
    private void handlerSaveSuggest() {
        // With no connection the method returns without any message.
        if (NetWorkUtils.isConnected(mContext)) {

            String et_title_str = et_title.getText().toString();
            String tv_daibiaoGroup_str = tv_daibiaoGroup.getText().toString();
            String tv_daibiaoCode_str = tv_daibiaoCode.getText().toString();
            String tv_leadName_str = tv_leadName.getText().toString();


            // A draft needs only the title and the single pick's name. Body, multi-select ids and
            // attachment ids are added only when non-empty.
            if (TextUtils.isEmpty(et_title_str)) {
                showToastMsg("请输入" + "标题");
            } else if (TextUtils.isEmpty(tv_leadName_str)) {
                showToastMsg("请选择" + "领衔代表");
            } else {

                Log.e("xk", "handlerSaveSuggest  unionIds:   " + unionIds);

                Map<String, Object> map = new HashMap<>();
                map.put("title", et_title_str);
                map.put("delegationName", tv_daibiaoGroup_str);
                map.put("delegationId", daibiaotuanId);
                map.put("createMemberName", tv_leadName_str);
                map.put("createMemberId", lingXianDaiBiaoId);
                if (!TextUtils.isEmpty(jianyiContentH5_add)) {
                    map.put("content", jianyiContentH5_add);
                }
                if (!TextUtils.isEmpty(unionIds)) {
                    map.put("remark", unionIds);
                }
                if (!TextUtils.isEmpty(fileIds)) {
                    map.put("fileIds", fileIds);
                }
                // The request runs on the IO scheduler and the callbacks on the main thread, so
                // they can show toasts and finish the activity.
                Observable<BaseResult> result = RetrofitManager.getInstance().getRetrofitInterface().addSuggestDraft(map);
                result.subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Subscriber<BaseResult>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e != null) {
                                    showToastMsg(e.getMessage());
                                }
                            }

                            @Override
                            public void onNext(BaseResult result) {
                                // The server message is shown on any non-null reply. Code 1 counts
                                // as success: the screen closes and JianyiListRefreshEvent is
                                // posted for any subscriber that reloads a list.
                                if (result != null) {
                                    showToastMsg(result.getMessage());
                                    if (result.code == 1) {
                                        finish();
                                        EventBus.getDefault().post(new JianyiListRefreshEvent());
                                    }
                                }
                            }
                        });



            }
        }
    }


    //提交提议
    private void handlerSubmitSuggest() {
        // Submit checks in order the title, the single pick's name, then the trimmed postal code,
        // phone and address. The first empty one shows its own toast and stops the submit.
        if (NetWorkUtils.isConnected(mContext)) {

            String et_title_str = et_title.getText().toString();
            String tv_daibiaoGroup_str = tv_daibiaoGroup.getText().toString();
            String tv_daibiaoCode_str = tv_daibiaoCode.getText().toString();
            String tv_leadName_str = tv_leadName.getText().toString();


            if (TextUtils.isEmpty(et_title_str)) {
                showToastMsg("请输入" + "标题");
            } else if (TextUtils.isEmpty(tv_leadName_str)) {
                showToastMsg("请选择" + "领衔代表");
            } else {
                String postCode = tv_postCode.getText().toString().trim();
                if (TextUtils.isEmpty(postCode)) {
                    showToastMsg("邮政编码不能为空");
                } else {
                    String phone = tv_phonNum.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        showToastMsg("联系电话不能为空");
                    } else {
                        String address = tv_address.getText().toString().trim();
                        if (TextUtils.isEmpty(address)) {
                            showToastMsg("通讯地址不能为空");
                        } else {
                            // Unlike the draft, the trimmed contact fields are always sent, since
                            // they were required above.
                            Map<String, Object> map = new HashMap<>();
                            map.put("title", et_title_str);
                            map.put("delegationName", tv_daibiaoGroup_str);
                            map.put("delegationId", daibiaotuanId);
                            map.put("createMemberName", tv_leadName_str);
                            map.put("createMemberId", lingXianDaiBiaoId);
                            if (!TextUtils.isEmpty(jianyiContentH5_add)) {
                                map.put("content", jianyiContentH5_add);
                            }
                            map.put("postCode", postCode);
                            map.put("phone", phone);
                            map.put("address", address);


                            if (!TextUtils.isEmpty(unionIds)) {
                                map.put("unionIds", unionIds);
                            }
                            if (!TextUtils.isEmpty(fileIds)) {
                                map.put("fileIds", fileIds);
                            }


                            // Same threading and reply handling as the draft call, but against
                            // addSuggest.
                            Observable<BaseResult> result = RetrofitManager.getInstance().getRetrofitInterface().addSuggest(map);
                            result.subscribeOn(Schedulers.io()).
                                    observeOn(AndroidSchedulers.mainThread()).
                                    subscribe(new Subscriber<BaseResult>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if (e != null) {
                                                showToastMsg(e.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onNext(BaseResult result) {
                                            if (result != null) {
                                                showToastMsg(result.getMessage());
                                                if (result.code == 1) {
                                                    EventBus.getDefault().post(new JianyiListRefreshEvent());
                                                    finish();
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Attachment and text-editor results arrive with RESULT_OK. The picker branches below
        // instead match GroupsActivity's result codes together with its request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {

                case FUJIAN_ADD_REQUEST_CODE://fujianFiles
                    // fileIds is reset first, so an empty or missing returned list leaves no stale
                    // ids. Example: files with ids 7 and 9 build "7,9,", and cutting the last
                    // character gives "7,9".
                    fujianFiles = (List<UploadFile>) data.getSerializableExtra("files");
                    fileIds = null;
                    if (fujianFiles != null && fujianFiles.size() > 0) {

                        StringBuilder builder = new StringBuilder();
                        for (UploadFile file : fujianFiles) {
                            builder.append(file.getId()).append(",");
                        }

                        if (builder.length() > 0)
                            fileIds = builder.substring(0, builder.length() - 1);
                    }

                    break;
                case TXT_INTENT_REQUEST_CODE:
                    // The raw HTML is kept for sending, while the label shows it passed through
                    // HtmlUtil.filter; an empty result clears the label.
                    jianyiContentH5_add = data.getStringExtra("txt_description_h5");
                    if (!TextUtils.isEmpty(jianyiContentH5_add)) {
                        tvJianyiContent.setText(HtmlUtil.filter(jianyiContentH5_add));
                    } else {
                        tvJianyiContent.setText("");
                    }
                    break;
            }
        } else if (resultCode == GroupsActivity.RESULT_CODE_SINGLE && data != null && requestCode == GroupsActivity.REQUEST_CODE) {
            //选择 领衔代表返回
            lingxianPersonList = SelectData.getAlreadyCheckedList();
            lxhisResultMap = SelectData.getHisCheckedMap();
            if (lingxianPersonList != null && lingxianPersonList.size() > 0) {
                // The new pick also replaces SelectData's LX_DB slot.
                SelectData.setLX_DB(lingxianPersonList.get(0));
                //领衔选择与联名选择 冲突

                if (lianmingPersonList.size() > 0) {
                    PersonModel lxModel = lingxianPersonList.get(0);
                    if (lxModel != null) {
                        for (int i = 0; i < lianmingPersonList.size(); i++) {
                            PersonModel lmModel = lianmingPersonList.get(i);
                            if (lmModel.getId() == lxModel.getId()) {
                                showToastMsg("请重新选择联名代表");
                                lianmingPersonList.clear();
                                lmhisResultMap.clear();
                                unionIds = "";
                                tv_jointDaibiao.setText("");
                                break;
                            }
                        }
                    }
                }//领衔选择与联名选择 冲突
                // The form and id strings then take the new pick's values, overwriting the prefill
                // and any contact fields the user had edited.
                tv_leadName.setText(lingxianPersonList.get(0).getName());
                tv_daibiaoGroup.setText(lingxianPersonList.get(0).getDelegationName());
                tv_daibiaoCode.setText(lingxianPersonList.get(0).getIdentifier() + "");
                daibiaotuanId = lingxianPersonList.get(0).getDelegation() + "";
                lingXianDaiBiaoId = lingxianPersonList.get(0).getId() + "";

                tv_postCode.setText(lingxianPersonList.get(0).getPostCode());
                tv_phonNum.setText(lingxianPersonList.get(0).getPhone());
                tv_address.setText(lingxianPersonList.get(0).getAddress());
                LogUtils.e("已选领衔人： " + lingxianPersonList.get(0).getName());
            }
        } else if (resultCode == GroupsActivity.RESULT_CODE_MULTIPLE && data != null && requestCode == GroupsActivity.REQUEST_CODE) {
            //选择 联名代表返回
            lianmingPersonList = SelectData.getAlreadyCheckedList();
            lmhisResultMap = SelectData.getHisCheckedMap();


            StringBuilder builder = new StringBuilder();
            builder.delete(0, builder.length());
            Log.e("xk", "选择的联名代表数:    " + lianmingPersonList.size());
            // Example: picks with ids 4, 5 and 8 build "4,5,8,", and the trailing comma is cut to
            // give "4,5,8".
            for (PersonModel model : lianmingPersonList) {
                builder.append(model.getId()).append(",");
            }
            Log.e("xk", "builder.toString():    " + builder.toString());

            // With no picks the builder stays empty and unionIds is not touched here; the else
            // branch below sets it to "".
            if (builder.length() > 0)
                unionIds = builder.substring(0, builder.length() - 1);

            Log.e("xk", "unionIds:    " + unionIds);

            if (lianmingPersonList != null && lianmingPersonList.size() > 0) {
                // The label shows the first pick's name plus the total count, so three picks show
                // the first name together with 3.
                tv_jointDaibiao.setText(lianmingPersonList.get(0).getName() + "等" + lianmingPersonList.size() + "名代表");
            } else {
                tv_jointDaibiao.setText("");
                unionIds = "";
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the shared PersonDataResultModel instance each time this screen stops.
        PersonDataResultModel.setInstance(null);
    }

}
