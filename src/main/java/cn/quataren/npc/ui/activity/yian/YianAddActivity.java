/*
 * Drives the form for creating a new proposal (议案). Title, postal code, phone and address are
 * typed in place. Type, rich-text content, attachments, the lead representative and the co-signers
 * are each picked in a child activity started with startActivityForResult, and their results come
 * back through onActivityResult into the fields of this class. The two representative pickers
 * share state through the static SelectData holder, so the already-checked list and history map
 * must be stored there before GroupsActivity starts and read back when it returns. Submitting
 * checks the form, posts it through Retrofit, and on success closes the page and posts a
 * list-refresh event.
 */
package cn.quataren.npc.ui.activity.yian;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.SelectData;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.CategoryObj;
import cn.quataren.npc.model.event.YianListRefreshEvent;
import cn.quataren.npc.model.jianyi.UploadFile;
import cn.quataren.npc.model.select.PersonDataResultModel;
import cn.quataren.npc.model.select.PersonModel;
import cn.quataren.npc.model.user.UserBean;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.activity.edit.TextEditActivity2;
import cn.quataren.npc.ui.activity.jianyi.JianyiFujianAddActivity;
import cn.quataren.npc.ui.activity.jianyi.JianyiLeibieChoiceActivity;
import cn.quataren.npc.ui.activity.select.GroupsActivity;
import cn.quataren.npc.utils.HtmlUtil;
import cn.quataren.npc.utils.ListUtils;
import cn.quataren.npc.utils.NetWorkUtils;
import cn.quataren.npc.utils.UIUtils;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.widget.CommonTopBar;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 新建议案
 */

public class YianAddActivity extends BaseActivity {

    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.tv_yian_content)
    TextView tvYianContent;  //议案内容
    @BindView(R.id.et_title)
    EditText etTitle;  //议案标题
    @BindView(R.id.tv_yianType)
    TextView tvYianType;  //议案类型
    @BindView(R.id.tv_leadName)
    TextView tvLeadName; //领衔代表名
    @BindView(R.id.tv_daibiaoGroup)
    TextView tvDaibiaoGroup;  //领衔代表团
    @BindView(R.id.tv_daibiaoCode)
    TextView tvDaibiaoCode;  //代表证编号
    @BindView(R.id.tv_postCode)
    EditText tvPostCode;  //领衔邮政编码
    @BindView(R.id.tv_phonNum)
    EditText tvPhonNum;  //联系电话
    @BindView(R.id.tv_address)
    EditText tvAddress;  //通讯地址
    @BindView(R.id.tv_jointDaibiao)
    TextView tvJointDaibiao;  //联名代表

    /**
     * 上个页面带过来的类别
     */
    private CategoryObj.ContentBean category;
    /**
     * 类别id
     */
    private int yianTypeId;
    /**
     * 选择类型请求码
     */
    private static final int CATEGORY_REQUEST_CODE = 1;  //类型

    /**
     * 添加附件
     */
    private static final int FUJIAN_ADD_REQUEST_CODE = 2;  //附件
    /**
     * Replaced as a whole list each time the attachment page returns; it is null until then.
     */
    private List<UploadFile> fujianFiles;

    /**
     * 议案内容请求码（点击Item时的请求）
     */
    private static final int TXT_INTENT_REQUEST_CODE = 3;

    /**
     * 议案编辑页面的富文本内容
     */
    private String yianContentH5_add;

    /*******************添加议案请求  start****************************/
    /**
     * 代表团id
     */
    private String daibiaotuanId;
    /**
     * Kept as a decimal string because it goes straight into the "owner" form field; submit also
     * parses it back with Integer.valueOf when comparing ids.
     */
    private String lingXianDaiBiaoId;  //领衔人id

    /**
     * 已选领衔人集合
     */
    private List<PersonModel> lingxianPersonList = new ArrayList<>();
    /**
     * 已选联名人集合
     */
    private List<PersonModel> lianmingPersonList = new ArrayList<>();
    /**
     * 已选领衔人历史记录
     */
    private Map<String, List<PersonModel>> lxhisResultMap = new HashMap<>();
    /**
     * 已选联名人历史记录
     */
    private Map<String, List<PersonModel>> lmhisResultMap = new HashMap<>();


    /*******************添加议案请求  end****************************/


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
        return R.layout.activity_yian_add;
    }

    @Override
    public void initView() {
        super.initView();
        // if I am a member of NPC
        if (UserManager.getUserType() == 3) {
            PersonModel personModel = new PersonModel();
            UserBean userBean = UserManager.getUserBean();
            personModel.setId(userBean.getRelationId());
            personModel.setName(userBean.getUserName());
            personModel.setIdentifier(userBean.getIdentifer());
            personModel.setAddress(userBean.getAddress());
            personModel.setPostCode(userBean.getPostCode());
            personModel.setPhone(userBean.getPhone());
            personModel.setDelegation(userBean.getDelegation());
            personModel.setDelegationName(userBean.getDelegationName());
            personModel.setImageSrc(userBean.getHeadImage());
            personModel.setChecked(true);
            personModel.setCheckedLingXian(true);

            // 存储领衔代表
            SelectData.setLX_DB(personModel);

            //领衔需要上送id 人大代表
            lingxianPersonList.add(personModel);
            //显示 领衔代表信息
            initLingxianText(userBean);
        } else {
            //说明不是人大代表
            SelectData.setLX_DB(null);

        }
        initTitleBar();
    }

    private void initLingxianText(UserBean userBean) {
        // relationId + "" turns the id into the string that "owner" needs, e.g. relation id 42
        // becomes "42".
        lingXianDaiBiaoId = userBean.getRelationId() + "";
        tvLeadName.setText(userBean.getUserName());
        tvDaibiaoGroup.setText(userBean.getDelegationName());
        tvDaibiaoCode.setText(userBean.getIdentifer());

        // These three are editable, so profile values are only defaults the user may overwrite
        // before submitting.
        tvPostCode.setText(userBean.getPostCode());
        tvPhonNum.setText(userBean.getPhone());
        tvAddress.setText(userBean.getAddress());

    }

    private void initTitleBar() {
        commonTop.setmOperateName("附件");
        commonTop.setOperate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, JianyiFujianAddActivity.class);

                // The current attachments are passed only when some exist, so the attachment page
                // can reopen with them and send back the full edited list.
                if (fujianFiles != null && fujianFiles.size() > 0) {
                    intent.putExtra("files", (Serializable) fujianFiles);
                }
                startActivityForResult(intent, FUJIAN_ADD_REQUEST_CODE);
            }
        });
    }


    @OnClick({
            R.id.ll_yianType, R.id.ll_jointDaibiao, R.id.rl_yian_content, R.id.ll_leadDaibiao, R.id
            .btn_yian_save,
            R.id.btn_yian_submit
    })
    void onAddJianyiContentClick(View view) {
        switch (view.getId()) {
            case R.id.btn_yian_save:  //保存到草稿箱
                // isFastDoubleClick blocks a second tap that comes right after the first, so one
                // tap cannot send two saves or two proposals.
                if (!UIUtils.isFastDoubleClick()) {
                    handlerSaveYian();
                }
                break;
            case R.id.btn_yian_submit:  //提交
                if (!UIUtils.isFastDoubleClick()) {
                    handlerSubmitYian();
                }
                break;

            case R.id.ll_jointDaibiao: //联名代表

                //代表团
                Intent intentJointDaibiao = new Intent(this, GroupsActivity.class);
                // Co-signer and lead both launch GroupsActivity with the same request code; only
                // the result code (multiple or single) tells onActivityResult which selection came
                // back.
                SelectData.setHisCheckedMap(lmhisResultMap);
                SelectData.setAlreadyCheckedList(lianmingPersonList);
                intentJointDaibiao.putExtra("Multiple", GroupsActivity.MULTIPLE); // 多选
                startActivityForResult(intentJointDaibiao, GroupsActivity.REQUEST_CODE);

                break;
            case R.id.ll_leadDaibiao: //领衔代表
                //代表团
                Intent intentLeadDaibiao = new Intent(this, GroupsActivity.class);
                SelectData.setHisCheckedMap(lxhisResultMap);
                SelectData.setAlreadyCheckedList(lingxianPersonList);
                intentLeadDaibiao.putExtra("Multiple", GroupsActivity.SINGLE); // 单选
                startActivityForResult(intentLeadDaibiao, GroupsActivity.REQUEST_CODE);
                break;
            case R.id.ll_yianType:
                startActivityForResult(new Intent(mContext, JianyiLeibieChoiceActivity.class)
                        .putExtra("category_from", "yian"), CATEGORY_REQUEST_CODE);

                break;
            case R.id.rl_yian_content:
                Intent txtIntent = new Intent(mContext, TextEditActivity2.class);
                // Existing HTML is passed back so the editor reopens with what was written before,
                // not an empty page.
                if (!TextUtils.isEmpty(yianContentH5_add)) {
                    txtIntent.putExtra("txt_description_h5", yianContentH5_add);
                }
                txtIntent.putExtra("title", "议案内容");
                txtIntent.putExtra("add_richeditor_content_from", "yian");
                startActivityForResult(txtIntent, TXT_INTENT_REQUEST_CODE);
                break;
        }
    }

    /**
     * 保存到草稿 箱
     */
    private void handlerSaveYian() {
        if (NetWorkUtils.isConnected(mContext)) {
            ToastUtils.showShort("保存到草稿箱");
        }
    }

    /**
     * 处理提交议案
     */
    private void handlerSubmitYian() {

        // With no connection the tap does nothing here, and no form is built.
        if (!NetWorkUtils.isConnected(mContext)) {
            return;
        }
        String title = etTitle.getText().toString().trim();
        String tv_leadName_str = tvLeadName.getText().toString();
        // Checks run in a fixed order and stop at the first failure with one toast, so the user
        // fixes fields one at a time.
        if (TextUtils.isEmpty(title)) {
            showToastMsg("请输入标题");
            return;
        }

        if (yianTypeId == 0) { //说明没有选议案类型
            showToastMsg("请选择议案类型");
            return;
        }
        // Tested against the label text, not lingXianDaiBiaoId, so a lead counts as chosen
        // whenever its name is showing.
        if (TextUtils.isEmpty(tv_leadName_str)) {  //上面的领衔代表为空
            showToastMsg("请选择领衔代表");
            return;
        }
        if (ListUtils.isEmpty(lianmingPersonList)) {  //已选联名人数组为空
            showToastMsg("请选择附议人");
            return;
        }
        String postCode = tvPostCode.getText().toString().trim();
        if (TextUtils.isEmpty(postCode)) {  //上面的邮政编码不可为空
            showToastMsg("邮政编码不能为空");
            return;
        }
        String phone = tvPhonNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {  //上面的电话不可为空
            showToastMsg("联系电话不能为空");
            return;
        }
        String address = tvAddress.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {  //上面的地址不可为空
            showToastMsg("通讯地址不能为空");
            return;
        }


        // Empty lists already returned above, so this needs at least 10 co-signers: for example 9
        // selected shows the toast, and 10 goes on.
        if (!ListUtils.isEmpty(lianmingPersonList) && lianmingPersonList.size() < 10) {  //已选联名人数少于10人
            showToastMsg("议案附议人包含领衔代表要不小于10人");
            return;
        }
        if (!ListUtils.isEmpty(lianmingPersonList) && lianmingPersonList.size() == 1) {  //已选联名人数等于1人
            boolean isContains = false;
            for (PersonModel personModel : lianmingPersonList) {
                if (personModel.getId() == Integer.valueOf(lingXianDaiBiaoId)) {
                    isContains = true;
                    break;
                }
            }
            if (isContains) {
                showToastMsg("议案附议人包含领衔代表要不小于10人");
                return;
            }
        }

        // Contact fields come from the editable boxes, so edits made after a lead is picked are
        // what get sent.
        FormBody.Builder builder = new FormBody.Builder().add("title", title)
                .add("owner", lingXianDaiBiaoId)
                .add("type", yianTypeId + "")
                .add("postCode", postCode)
                .add("phone", phone)
                .add("address", address);

        if (!TextUtils.isEmpty(yianContentH5_add)) {
            builder.add("content", yianContentH5_add);
        }
        //循环添加 用户ID
        for (PersonModel personModel : lianmingPersonList) {
            builder.add("userIds", personModel.getId() + "");
        }

        //附件列表  需要上送附件ID
        if (fujianFiles != null && fujianFiles.size() > 0) {
            for (UploadFile uploadFile : fujianFiles) {
                builder.add("attachments", uploadFile.getId() + "");
            }
        }
        // The request runs on the io scheduler and callbacks come on the main thread, so toasts
        // and finish() may touch the UI directly.
        RetrofitManager.getInstance()
                .getRetrofitInterface()
                .addYian(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResult>() {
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
                            // The server message is shown for every response, success or not; only
                            // code 1 counts as created.
                            showToastMsg(result.getMessage());
                            if (result.code == 1) {  //议案创建成功  finish当前页面，通知议案列表刷新
                                // The page closes first, then the refresh event tells any
                                // subscribed list page to reload.
                                YianAddActivity.this.finish();
                                //封装event，post给列表页
                                EventBus.getDefault().post(new YianListRefreshEvent());
                            }
                        }
                    }
                });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The type, attachment and content pages report RESULT_OK; the representative picker uses
        // its own result codes, handled in the branches below.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case CATEGORY_REQUEST_CODE:
                    category = (CategoryObj.ContentBean) data.getSerializableExtra("category");
                    if (category != null) {
                        tvYianType.setText(category.getName());
                        yianTypeId = category.getId();
                    }
                    break;
                case FUJIAN_ADD_REQUEST_CODE:
                    // The list is replaced, not merged, so the attachment page's returned list
                    // holds the full selection.
                    fujianFiles = (List<UploadFile>) data.getSerializableExtra("files");
                    break;

                case TXT_INTENT_REQUEST_CODE:
                    yianContentH5_add = data.getStringExtra("txt_description_h5");
                    if (!TextUtils.isEmpty(yianContentH5_add)) { //Html内容不为空的情况下
                        //去掉html标签显示
                        tvYianContent.setText(HtmlUtil.filter(yianContentH5_add));
                    } else {
                        tvYianContent.setText("");
                    }
                    break;

                default:
                    break;
            }
        } else if (resultCode == GroupsActivity.RESULT_CODE_SINGLE && data != null && requestCode == GroupsActivity.REQUEST_CODE) {  //领衔人选择结果

            //获取集合
            lingxianPersonList = SelectData.getAlreadyCheckedList();
            lxhisResultMap = SelectData.getHisCheckedMap();

            if (lingxianPersonList != null && lingxianPersonList.size() > 0) {
                // Only the first entry is used, since the lead picker runs in single mode.
                SelectData.setLX_DB(lingxianPersonList.get(0));

                if (lianmingPersonList.size() > 0) {
                    PersonModel lxModel = lingxianPersonList.get(0);
                    if (lxModel != null) { //领衔人不为空
                        for (int i = 0; i < lianmingPersonList.size(); i++) {
                            PersonModel lmModel = lianmingPersonList.get(i);
                            // If the new lead is already a co-signer, every co-signer is dropped,
                            // with history and label, and the user must pick them again.
                            if (lmModel.getId() == lxModel.getId()) {
                                showToastMsg("请重新选择附议人");
                                lianmingPersonList.clear();
                                lmhisResultMap.clear();
                                tvJointDaibiao.setText("");
                                break;
                            }
                        }
                    }
                }

                tvLeadName.setText(lingxianPersonList.get(0).getName());

                tvDaibiaoGroup.setText(lingxianPersonList.get(0).getDelegationName());
                tvDaibiaoCode.setText(lingxianPersonList.get(0).getIdentifier() + "");

                daibiaotuanId = lingxianPersonList.get(0).getDelegation() + "";  //代表团id

                lingXianDaiBiaoId = lingxianPersonList.get(0).getId() + "";  //领衔人id

                // Picking a lead overwrites the contact boxes with that person's details,
                // replacing anything typed before.
                tvPostCode.setText(lingxianPersonList.get(0).getPostCode());
                tvPhonNum.setText(lingxianPersonList.get(0).getPhone());
                tvAddress.setText(lingxianPersonList.get(0).getAddress());
                LogUtils.e("已选领衔人： " + lingxianPersonList.get(0).getName());
            }
        } else if (resultCode == GroupsActivity.RESULT_CODE_MULTIPLE && data != null && requestCode == GroupsActivity.REQUEST_CODE) {  //联名人选择结果

            //获取联名人集合
            lianmingPersonList = SelectData.getAlreadyCheckedList();
            lmhisResultMap = SelectData.getHisCheckedMap();
            if (lianmingPersonList != null && lianmingPersonList.size() > 0) {
                // Summary label: first name plus the count, e.g. a first name with 12 selected
                // reads "<name>等12名代表".
                tvJointDaibiao.setText(lianmingPersonList.get(0).getName() + "等" + lianmingPersonList.size() +
                        "名代表");
            } else {
                tvJointDaibiao.setText("");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The shared person data held by PersonDataResultModel is cleared every time this page
        // stops, not just when it closes.
        PersonDataResultModel.setInstance(null);
    }
}
