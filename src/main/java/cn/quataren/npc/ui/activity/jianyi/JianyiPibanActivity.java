/*
 * Records a batch-handling (批办) decision for one suggestion and sends it to the server. The
 * category and handler user come back from picker activities as Serializable extras. Main and
 * assisting units are exchanged with UnitsActivity through UnitsData static state, and each
 * returned selection rebuilds the opinion text and comma-joined id strings. The key flag comes
 * from a dialog. On submit, the required fields are checked, then a parameter map is posted
 * through Retrofit off the main thread. A success code posts two EventBus refresh events and
 * closes the screen. The screen needs a non-zero "suggest_id" extra, otherwise the submit action
 * is never attached.
 */
package cn.quataren.npc.ui.activity.jianyi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.UnitsData;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.CategoryObj;
import cn.quataren.npc.model.PiBanUserModel;
import cn.quataren.npc.model.event.JianyiListRefreshEvent;
import cn.quataren.npc.model.event.RefreshJianyiDetailEvent;
import cn.quataren.npc.model.select.UnitModel;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.activity.select.UnitsActivity;
import cn.quataren.npc.utils.SpUtils;
import cn.quataren.npc.utils.UIUtils;
import cn.quataren.npc.widget.CommonTopBar;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 批办 .
 */

public class JianyiPibanActivity extends BaseActivity {
    /**
     * Request code for the category picker; onActivityResult matches it to read the "category"
     * extra.
     */
    private static final int CATEGORY_REQUEST_CODE = 1;//选择建议类别
    @BindView(R.id.commonTop)
    CommonTopBar commonTop;

    /**
     * Shows the opinion text built by initResult; submit sends the cached etDealOpinion_str, not
     * text read back from this view.
     */
    @BindView(R.id.et_dealOpinion)
    TextView etDealOpinion;
    @BindView(R.id.et_suggestCode)
    EditText etSuggestCode;
    @BindView(R.id.tv_suggestType)
    TextView tvSuggestType;

    @BindView(R.id.tv_main_danwei)
    TextView tvMainDanwei;
    @BindView(R.id.tv_xieban_danwei)
    TextView tvXiebanDanwei;
    @BindView(R.id.tv_shifou_keypoint)
    TextView tvShifouKeypoint;
    @BindView(R.id.tv_piBanUser)
    TextView tv_piBanUser;

    /**
     * Last opinion text built by initResult and sent as "remark"; it is only assigned while at
     * least one main unit is selected.
     */
    private String etDealOpinion_str;
    /**
     * Comma-joined ids of the chosen main units, e.g. "3,7"; reset to an empty string when the
     * selection is cleared, which makes submit stop at the main-unit check.
     */
    private String mainHandleIdString;
    /**
     * Same format for assisting units; optional, and left out of the request when empty.
     */
    private String assistHandleIdString;
    /**
     * Category id as text, set from the picker result; submit requires it.
     */
    private String typeId;
    /**
     * Suggestion being handled, from the "suggest_id" extra; 0 means the extra was absent.
     */
    private int suggestId;
    /**
     * Handler user id as text, set from the handler picker result; submit requires it.
     */
    private String piBanUserId;

    /**
     * Current unit selections, replaced from UnitsData.getAlreadyCheckedList() on each return from
     * UnitsActivity and handed back to it when the picker is reopened.
     */
    private List<UnitModel> zhubanUnitModelList = new ArrayList<>();
    private List<UnitModel> xiebanUnitModelList = new ArrayList<>();
    /**
     * Picker-state maps per role, taken from UnitsData.getHisCheckedMap() and restored before
     * reopening; the other role's map is passed along as the temp map.
     */
    private Map<String, List<UnitModel>> zhubanHisResultMap = new HashMap<>();
    private Map<String, List<UnitModel>> xiebanHisResultMap = new HashMap<>();

    private CategoryObj.ContentBean category;
    private PiBanUserModel piBanUser;
    /**
     * 1 for key (重点), 0 for not key; stays 0 if the dialog is never used.
     */
    private int importantFlag = 0;

    @OnClick({
            R.id.ll_suggestType,
            R.id.ll_main_danwei,
            R.id.ll_xieban_danwei,
            R.id.ll_shifou_keypoint,
            R.id.ll_piBanUser
    })
    void onPibanDealClick(View v) {
        // The category and handler rows open pickers whose answers return through onActivityResult
        // under their request codes; the other rows are handled in place.
        switch (v.getId()) {
            default:
                break;
            case R.id.ll_main_danwei://选择主办单位
                choiceMainDanwei();
                break;
            case R.id.ll_piBanUser://批办人
                startActivityForResult(new Intent(mContext, PiBanUserChoiceActivity.class).putExtra("category_from", "suggest"), PIBANUSER_REQUEST_CODE);
                break;
            case R.id.ll_shifou_keypoint://是否重点
                choiceShifouKeypoint();
                break;
            case R.id.ll_suggestType://选择建议类别
                startActivityForResult(new Intent(mContext, JianyiLeibieChoiceActivity.class).putExtra("category_from", "suggest"), CATEGORY_REQUEST_CODE);
                break;
            case R.id.ll_xieban_danwei://选择协办单位
                choiceXieDanwei();
                break;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_jianyi_piban;
    }

    @Override
    public void initView() {
        super.initView();
        // Without a non-zero id the title bar is never set up, so the submit action is not
        // attached and nothing can be submitted.
        suggestId = getIntent().getIntExtra("suggest_id", 0);
        if (suggestId == 0) {
            showToastMsg(R.string.params_init_error);
        } else {
            initTitleBar();
        }
    }

    private void initTitleBar() {
        commonTop.setTitle(mContext.getString(R.string.piban));
        commonTop.setmOperateName(mContext.getString(R.string.submit));
        commonTop.setOperate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps so the same decision is not posted twice.
                if (!UIUtils.isFastDoubleClick()) {
                    handlerSubmit_Pi_Ban();
                }
            }
        });
    }

    /**
     * 提交批办处理
     */
    private void handlerSubmit_Pi_Ban() {
        // Checks run in order and stop at the first failure: network, category, main units,
        // handler user. Assisting units, opinion and key flag are optional.
        if (!NetworkUtils.isConnected()) {
            showToastMsg(R.string.net_error);
        } else {
            if (TextUtils.isEmpty(typeId)) {
                showToastMsg("请选择建议类别");
            } else if (TextUtils.isEmpty(mainHandleIdString)) {
                showToastMsg("请选择主办单位");
            } else if (TextUtils.isEmpty(piBanUserId)) {
                showToastMsg("请选择批办人");
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("id", suggestId);
                map.put("remark", etDealOpinion_str);
                map.put("type", typeId);
                // Status is always sent as 200 from this screen.
                map.put("status", 200);
                map.put("mainHandleIdString", mainHandleIdString);
                if (!TextUtils.isEmpty(assistHandleIdString))
                    map.put("assistHandleIdString", assistHandleIdString);
                map.put("importantFlag", importantFlag);
                map.put("pibanUserId", piBanUserId);
                // The progress dialog is hidden in both onNext and onError, since onCompleted does
                // nothing.
                showProgress("正在提交");
                Observable<BaseResult> result = RetrofitManager.getInstance().getRetrofitInterface().pibanSuggest(map);
                // The request runs on an IO thread and the callbacks run on the main thread, where
                // toasts and finish() are called.
                result.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        if (e != null) {
                            showToastMsg(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BaseResult result) {
                        hideProgress();
                        if (result != null) {
                            showToastMsg(result.getMessage());
                            // Code 1 counts as success: the detail and list screens are told to
                            // refresh, then this screen closes. Any other code only shows the
                            // server message and keeps the screen open.
                            if (result.code == 1) {
                                EventBus.getDefault().post(new RefreshJianyiDetailEvent());
                                EventBus.getDefault().post(new JianyiListRefreshEvent());
                                finish();
                            }
                        }
                    }
                });
            }
        }
    }

    private static final int PIBANUSER_REQUEST_CODE = 2;//选择批办人

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Category and handler pickers answer with RESULT_OK; the unit pickers are matched below
        // by UnitsActivity.RESULT_CODE and their request codes.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                default:
                    break;
                case CATEGORY_REQUEST_CODE:
                    category = (CategoryObj.ContentBean) data.getSerializableExtra("category");
                    if (category != null) {
                        tvSuggestType.setText(category.getName());
                        // Stored as text, e.g. id 5 becomes "5".
                        typeId = category.getId() + "";
                    }
                    break;
                case PIBANUSER_REQUEST_CODE:
                    piBanUser = (PiBanUserModel) data.getSerializableExtra("pi_ban_user");
                    if (piBanUser != null) {
                        tv_piBanUser.setText(piBanUser.userName);
                        piBanUserId = piBanUser.id + "";
                        Log.e("xk", "  tv_piBanUser:  " + piBanUser.userName);
                        Log.e("xk", "  piBanUserId:  " + piBanUserId);
                    }
                    break;
            }
        }
        // Unit pickers leave their results in UnitsData, not in the Intent; data is only checked
        // for null. The request code tells whether the main or the assisting list was edited.
        if (resultCode == UnitsActivity.RESULT_CODE && data != null && requestCode == UnitsActivity.REQUEST_CODE) {
            zhubanUnitModelList = UnitsData.getAlreadyCheckedList();
            zhubanHisResultMap = UnitsData.getHisCheckedMap();
            // The opinion text is rebuilt from both lists after either one changes.
            initResult();
            if (zhubanUnitModelList != null && zhubanUnitModelList.size() > 0) {
                // The label shows the first unit and the count, e.g. three units starting with A
                // gives "A等3个主办单位".
                tvMainDanwei.setText(zhubanUnitModelList.get(0).getTitle() + "等" + zhubanUnitModelList.size() + "个主办单位");
                StringBuilder builder = new StringBuilder();
                builder.delete(0, builder.length());
                for (UnitModel unit : zhubanUnitModelList) {
                    builder.append(unit.getId()).append(",");
                }
                // Drops the trailing comma: ids 3 and 7 build "3,7," and become "3,7". The list is
                // non-empty here, so there is always a comma to remove.
                mainHandleIdString = builder.substring(0, builder.length() - 1);
                Log.e("xk", "mainHandleIdString:   " + mainHandleIdString);
            } else {
                // An empty selection resets the ids so submit blocks again until main units are
                // chosen.
                mainHandleIdString = "";
                tvMainDanwei.setText("");
            }
        } else if (resultCode == UnitsActivity.RESULT_CODE && data != null && requestCode == UnitsActivity.REQUEST_CODE_XIEBAN) {
            // Same handling for the assisting list, returned under REQUEST_CODE_XIEBAN.
            xiebanUnitModelList = UnitsData.getAlreadyCheckedList();
            xiebanHisResultMap = UnitsData.getHisCheckedMap();
            initResult();
            if (xiebanUnitModelList != null && xiebanUnitModelList.size() > 0) {
                tvXiebanDanwei.setText(xiebanUnitModelList.get(0).getTitle() + "等" + xiebanUnitModelList.size() + "个协办单位");
                StringBuilder builder = new StringBuilder();
                builder.delete(0, builder.length());
                for (UnitModel unit : xiebanUnitModelList) {
                    builder.append(unit.getId()).append(",");
                }
                // Trailing comma removed as for the main ids.
                assistHandleIdString = builder.substring(0, builder.length() - 1);
                Log.e("xk", "mainHandleIdString:   " + assistHandleIdString);
            } else {
                // An empty string keeps assistHandleIdString out of the request.
                assistHandleIdString = "";
                tvXiebanDanwei.setText("");
            }
        }
    }

    /**
     * 填写交的单位，会的单位
     */
    private void initResult() {
        // With no main units the view is cleared. Otherwise the text is 交, the main titles joined
        // by /, then 会同 and the assisting titles if any, then the closing phrase.
        if (zhubanUnitModelList == null || zhubanUnitModelList.size() == 0) {
            etDealOpinion.setText(""); //整个文字置空
        } else {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("交");
            for (UnitModel model : zhubanUnitModelList) {
                strBuilder.append(model.getTitle()).append("/");//添加交什么单位
            }
            // Removes the last '/', e.g. "交A/B/" becomes "交A/B".
            strBuilder.replace(strBuilder.length() - 1, strBuilder.length(), "");//去掉最后一个/
            if (xiebanUnitModelList != null && xiebanUnitModelList.size() > 0) {
                strBuilder.append("会同");
                for (UnitModel model : xiebanUnitModelList) {
                    strBuilder.append(model.getTitle()).append("/");//添加会同什么单位
                }
                strBuilder.replace(strBuilder.length() - 1, strBuilder.length(), "");//去掉最后一个/
            }
            // 分别 is added only with several main units and no assisting units: A and B alone give
            // "交A/B分别研究办理，并负责答复代表", while A and B with C give "交A/B会同C研究办理，并负责答复代表".
            if (zhubanUnitModelList.size() > 1) {
                if (xiebanUnitModelList == null || (xiebanUnitModelList != null && xiebanUnitModelList.size() == 0))
                    strBuilder.append("分别研究办理，").append("并负责答复代表");
                else
                    strBuilder.append("研究办理，").append("并负责答复代表");
            } else {
                strBuilder.append("研究办理，").append("并负责答复代表");
            }
            etDealOpinion_str = strBuilder.toString();
            etDealOpinion.setText(etDealOpinion_str);
        }
    }

    @Override
    protected void onStop() {
        // Each time this screen stops, the "his_checked_result_map" and "checked_result" entries
        // are set to null through SpUtils.
        super.onStop();
        SpUtils.setDataList("his_checked_result_map", null);
        SpUtils.setMapObject("his_checked_result_map", null);
        SpUtils.setDataList("checked_result", null);
    }

    //选择主办单位
    private void choiceMainDanwei() {
        Intent intent = new Intent(this, UnitsActivity.class);
        // UnitsData carries state to UnitsActivity: the current main list and its map, with the
        // assisting map as the temp map; choiceXieDanwei swaps the two roles.
        UnitsData.setAlreadyCheckedList(zhubanUnitModelList);//传递已经选择的内容到选择页面
        UnitsData.setHisCheckedMap(zhubanHisResultMap);
        UnitsData.setTempHisCheckedMap(xiebanHisResultMap);
        intent.putExtra("NAME_TITLE", "选择主办单位");
        startActivityForResult(intent, UnitsActivity.REQUEST_CODE);
    }

    //选择协办单位
    private void choiceXieDanwei() {
        // Mirror of choiceMainDanwei with the main and assisting roles swapped; the result returns
        // under REQUEST_CODE_XIEBAN.
        Intent intent = new Intent(this, UnitsActivity.class);
        UnitsData.setAlreadyCheckedList(xiebanUnitModelList);
        UnitsData.setHisCheckedMap(xiebanHisResultMap);
        UnitsData.setTempHisCheckedMap(zhubanHisResultMap);
        intent.putExtra("NAME_TITLE", "选择协办单位");
        startActivityForResult(intent, UnitsActivity.REQUEST_CODE_XIEBAN);
    }

    private void choiceShifouKeypoint() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Item index maps to importantFlag: item 0 sets 1 (key), item 1 sets 0 (not key).
        builder.setItems(new String[]{"重点", "非重点"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    default:
                        break;
                    case 0://重点
                        dialog.dismiss();
                        importantFlag = 1;
                        tvShifouKeypoint.setText("重点");
                        break;
                    case 1://非重点
                        dialog.dismiss();
                        importantFlag = 0;
                        tvShifouKeypoint.setText("非重点");
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The width is changed after show(), once the dialog is laid out; 80% of a 1080 px wide
        // screen gives 864 px.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        dialogWindow.setAttributes(lp);
    }
}
