/*
 * Screen for approving ("批办") a motion: the user picks a motion category, an approver and host and
 * assisting units, and submits them with a generated opinion text. Each choice is made in a
 * separate picker started with startActivityForResult, and onActivityResult stores what comes back
 * in fields. The two unit pickers share state through the static UnitsData holder, which must be
 * loaded just before launch and read back on return. handlerPibanSubmit checks those fields, posts
 * them as a form through Retrofit and RxJava, and on success fires refresh events and closes the
 * screen.
 */
package cn.quataren.npc.ui.activity.yian;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.UnitsData;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.CategoryObj;
import cn.quataren.npc.model.PiBanUserModel;
import cn.quataren.npc.model.event.RefreshYianDetailEvent;
import cn.quataren.npc.model.event.YianListRefreshEvent;
import cn.quataren.npc.model.select.UnitModel;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.activity.jianyi.JianyiLeibieChoiceActivity;
import cn.quataren.npc.ui.activity.jianyi.PiBanUserChoiceActivity;
import cn.quataren.npc.ui.activity.select.UnitsActivity;
import cn.quataren.npc.utils.SpUtils;
import cn.quataren.npc.utils.UIUtils;
import cn.quataren.npc.widget.CommonTopBar;

import com.blankj.utilcode.util.NetworkUtils;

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
 * @Description:议案批办
 */
public class YianPibanActivity extends BaseActivity {
    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.et_dealOpinion)
    TextView etDealOpinion;
    @BindView(R.id.et_yianCode)
    EditText etYianCode;
    @BindView(R.id.tv_main_danwei)
    TextView tvMainDanwei;//主办单位
    @BindView(R.id.tv_xieban_danwei)
    TextView tvXiebanDanwei;//协办单位
    @BindView(R.id.ll_yianType)
    LinearLayout llYianType;//议案类别=建议类别
    @BindView(R.id.tv_yianType)
    TextView tvYianType;
    @BindView(R.id.tv_piBanUser)
    TextView tv_piBanUser;//批办人

    /**
     * Read from the "yian_id" extra in initView; 0 means the extra was missing, and the screen
     * then stays without a submit action.
     */
    private int yianId;//议案id
    /**
     * Opinion text built by initResult and sent as "comment"; it is only set once the host-unit
     * list is non-empty.
     */
    private String opinion;//意见
    /**
     * Stays 0 until a category comes back from the category picker, and submit refuses to proceed
     * while it is 0.
     */
    private int yianTypeId;//类别id=建议类别
    private CategoryObj.ContentBean category;
    private final static int CATEGORY_REQUEST_CODE = 1;
    /**
     * Kept as a string because it is added as-is to the form's "examine" field; empty or null
     * blocks submission.
     */
    private String piBanUserId;//批办人id
    private PiBanUserModel piBanUser;//批办人
    private final static int PIBANUSER_REQUEST_CODE = 2;

    /**
     * Result code the unit picker returns, checked separately from RESULT_OK in onActivityResult.
     */
    private static final int RESULT_CODE_GOTO_UNITS = 203;
    private static final int REQUEST_CODE_GOTO_ZHUBAN_UNITS = 202;
    private static final int REQUEST_CODE_GOTO_XIEBAN_UNITS = 204;
    private List<UnitModel> zhubanUnitModelList = new ArrayList<>();//主办单位
    private List<UnitModel> xiebanUnitModelList = new ArrayList<>();//协办单位
    /**
     * Per-side selection maps swapped in and out of UnitsData, so each picker reopens with its own
     * earlier state and sees the other side's map as the temp map.
     */
    private Map<String, List<UnitModel>> zhubanHisResultMap = new HashMap<>();
    private Map<String, List<UnitModel>> xiebanHisResultMap = new HashMap<>();

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_yian_piban;
    }


    @OnClick({R.id.ll_yianType, R.id.ll_main_danwei, R.id.ll_xieban_danwei,
            R.id.ll_piBanUser})
    void onPibanDealClick(View view) {
        // Category and approver selections come back through the RESULT_OK branch of
        // onActivityResult, while the unit choices come back through the RESULT_CODE_GOTO_UNITS
        // branch.
        switch (view.getId()) {
            case R.id.ll_yianType:
                startActivityForResult(new Intent(mContext, JianyiLeibieChoiceActivity.class)

                        .putExtra("category_from", "yian"), CATEGORY_REQUEST_CODE);
                break;
            case R.id.ll_main_danwei://选择主办单位

                choiceMainDanwei();
                break;
            case R.id.ll_xieban_danwei://选择协办单位
                choiceXieDanwei();
                break;
            case R.id.ll_piBanUser:
                //选择批办人
                startActivityForResult(new Intent(mContext, PiBanUserChoiceActivity.class)

                        .putExtra("category_from", "suggest"), PIBANUSER_REQUEST_CODE);

                break;
        }
    }

    @Override
    public void initView() {
        super.initView();
        yianId = getIntent().getIntExtra("yian_id", 0);
        // Returning here skips initTitleBar, so no submit button is wired and nothing can be sent
        // with an id of 0.
        if (yianId == 0) {
            showToastMsg(R.string.params_init_error);
            return;
        }
        initTitleBar();
    }

    private void initTitleBar() {
        commonTop.setTitle(mContext.getString(R.string.piban));
        //提交
        commonTop.setmOperateName(mContext.getString(R.string.submit));
        commonTop.setOperate(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fast-double-click guard stops a second tap from sending the same approval
                // twice while the first request is in flight.
                if (!UIUtils.isFastDoubleClick()) {
                    handlerPibanSubmit();
                }

            }
        });
    }

    private void handlerPibanSubmit() {
        // Checks run in a fixed order (network, category, approver, host units) and stop at the
        // first failure with a toast. Assisting units are optional.
        if (!NetworkUtils.isConnected()) {
            showToastMsg(R.string.net_error);
            return;
        }
        if (yianTypeId == 0) {
            showToastMsg("请选择议案类型");
            return;
        }
        if (TextUtils.isEmpty(piBanUserId)) {
            showToastMsg("请选择批办人");
            return;
        }


        if (zhubanUnitModelList == null || zhubanUnitModelList.size() <= 0) {
            showToastMsg("请选择主办单位");
            return;
        }

        // "pass" is always "true". Each selected unit adds its own repeated "majors" or "assists"
        // entry, so two host units with ids 3 and 7 produce majors=3 and majors=7.
        FormBody.Builder builder = new FormBody.Builder()
                .add("motionId", "" + yianId)
                .add("pass", "true")
                .add("type", "" + yianTypeId)
                .add("comment", opinion);
        for (UnitModel unitModel : zhubanUnitModelList) {
            builder.add("majors", "" + unitModel.getId());
        }

        if (xiebanUnitModelList != null && xiebanUnitModelList.size() > 0) {
            for (UnitModel unitModel : xiebanUnitModelList) {
                builder.add("assists", "" + unitModel.getId());
            }
        }
        builder.add("examine", piBanUserId);

        showProgress("正在提交");
        // The request runs on the IO scheduler and its results come back on the main thread, so
        // the callbacks can touch views and hide the progress dialog.
        RetrofitManager.getInstance().getRetrofitInterface().yianPibanExaminePass(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        // Any error only shows its message; the screen stays open so the user can
                        // retry.
                        if (e != null) {
                            showToastMsg(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        hideProgress();
                        if (baseResult != null) {
                            showToastMsg(baseResult.getMessage());
                            // Only code 1 counts as success. It then refreshes the detail and list
                            // screens through EventBus and closes this screen. Other codes just
                            // show the server message.
                            if (baseResult.getCode() == 1) {

                                EventBus.getDefault().post(new RefreshYianDetailEvent());

                                EventBus.getDefault().post(new YianListRefreshEvent());
                                finish();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Category and approver pickers report RESULT_OK with a serializable extra; a cancelled
        // picker (no data) leaves the earlier selection untouched.
        if (resultCode == RESULT_OK && null != data) {

            switch (requestCode) {

                case CATEGORY_REQUEST_CODE:

                    category = (CategoryObj.ContentBean) data.getSerializableExtra("category");

                    if (null != category) {
                        tvYianType.setText(category.getName());
                        yianTypeId = category.getId();

                    }

                    break;
                case PIBANUSER_REQUEST_CODE:

                    piBanUser = (PiBanUserModel) data.getSerializableExtra("pi_ban_user");
                    if (null != piBanUser) {
                        tv_piBanUser.setText(piBanUser.userName);
                        piBanUserId = "" + piBanUser.id;

                        Log.e("xk", "  tv_piBanUser:  " + piBanUser.userName);
                        Log.e("xk", "  piBanUserId:  " + piBanUserId);

                    }
                    break;


            }
        }
        // The unit picker leaves its selection in UnitsData instead of in the Intent, so the list
        // and map are read back from that shared holder here. The request code decides which side
        // they belong to.
        if (resultCode == RESULT_CODE_GOTO_UNITS
                && null != data) {
            //{主办单位}
            if (requestCode == REQUEST_CODE_GOTO_ZHUBAN_UNITS) {
                zhubanUnitModelList =  UnitsData.getAlreadyCheckedList();
                zhubanHisResultMap = UnitsData.getHisCheckedMap();
                initResult();
                // Label shows the first unit's title and the total count, e.g. first unit "A" with
                // 3 chosen gives "A等3个主办单位".
                if (zhubanUnitModelList != null && zhubanUnitModelList.size() > 0) {
                    tvMainDanwei.setText( zhubanUnitModelList.get(0).getTitle() +"等"+ zhubanUnitModelList.size() +"个主办单位");
                } else {
                    tvMainDanwei.setText("");
                }

            } else if (requestCode == REQUEST_CODE_GOTO_XIEBAN_UNITS) {
                //{协办单位}
                xiebanUnitModelList =  UnitsData.getAlreadyCheckedList();
                xiebanHisResultMap = UnitsData.getHisCheckedMap();
                // Rebuilding the opinion after either side changes keeps the text in step with
                // both lists.
                initResult();
                if (xiebanUnitModelList != null && xiebanUnitModelList.size() > 0) {
                    tvXiebanDanwei.setText(xiebanUnitModelList.get(0).getTitle() +"等"+ xiebanUnitModelList.size() +"个协办单位");
                } else {
                    tvXiebanDanwei.setText("");
                }

            }
        }
    }

    //批办意见
    private void initResult() {
        // Builds "交" + host titles joined by "/", then "会同" + assisting titles if any, then a
        // closing phrase. With host [A, B] and no assisting units this gives "交A/B分别研究办理，并负责答复代表";
        // with host [A] and assisting [C] it gives "交A会同C研究办理，并负责答复代表".
        if (zhubanUnitModelList == null || zhubanUnitModelList.size() == 0) {
            etDealOpinion.setText("");
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("交");
        for (UnitModel unitModel : zhubanUnitModelList) {
            builder.append(unitModel.getTitle()).append("/");
        }
        // Drops the trailing "/" left by the loop; the empty-list return above guarantees there is
        // one to remove.
        builder.replace(builder.length() - 1, builder.length(), "");

        if (xiebanUnitModelList != null && xiebanUnitModelList.size() > 0) {
            builder.append("会同");
            for (UnitModel unitModel : xiebanUnitModelList) {
                builder.append(unitModel.getTitle()).append("/");
            }
            builder.replace(builder.length() - 1, builder.length(), "");
        }
        // The "分别" wording is used only when there are several host units and no assisting unit;
        // every other case gets the plain closing phrase.
        if (zhubanUnitModelList.size() > 1) {
            if (xiebanUnitModelList == null || (xiebanUnitModelList != null && xiebanUnitModelList.size() == 0)) {
                builder.append("分别研究办理，并负责答复代表");
            } else {
                builder.append("研究办理，并负责答复代表");
            }
        } else {
            builder.append("研究办理，并负责答复代表");
        }
        opinion = builder.toString();
        etDealOpinion.setText(opinion);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the shared-preference entries under these keys whenever this screen stops, which
        // also happens when a picker screen covers it.
        SpUtils.setDataList("his_checked_result_map", null);
        SpUtils.setMapObject("his_checked_result_map", null);
        SpUtils.setDataList("checked_result", null);
    }


    /**
     * UnitsData has to be loaded before the picker starts, because the picker reads it and both
     * unit pickers share the same static holder. The other side's map goes in as the temp map.
     */
    private void choiceMainDanwei() {
        Intent intent = new Intent(this, UnitsActivity.class);
        UnitsData.setAlreadyCheckedList(zhubanUnitModelList);
        UnitsData.setHisCheckedMap(zhubanHisResultMap);
        UnitsData.setTempHisCheckedMap(xiebanHisResultMap);
        intent.putExtra("NAME_TITLE", "选择主办单位");
        startActivityForResult(intent, REQUEST_CODE_GOTO_ZHUBAN_UNITS);
    }

    /**
     * Mirror of choiceMainDanwei with the sides swapped: the assisting list and map become current
     * and the host map becomes the temp map.
     */
    private void choiceXieDanwei() {
        Intent intent = new Intent(this, UnitsActivity.class);
        UnitsData.setAlreadyCheckedList(xiebanUnitModelList);
        UnitsData.setHisCheckedMap(xiebanHisResultMap);
        UnitsData.setTempHisCheckedMap(zhubanHisResultMap);
        intent.putExtra("NAME_TITLE", "选择协办单位");
        startActivityForResult(intent, REQUEST_CODE_GOTO_XIEBAN_UNITS);
    }

}
