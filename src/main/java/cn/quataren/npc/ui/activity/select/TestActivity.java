/*
 * Lets the user pick two separate sets of units, host units (主办) and co-host units (协办), by
 * launching UnitsActivity for one set at a time. Before each launch it passes that set's checked
 * list and history map to UnitsActivity through the static UnitsData holder. It reads them back in
 * onActivityResult, using the request code to decide which set to update. A third button opens
 * JianyiAddActivity.
 */
package cn.quataren.npc.ui.activity.select;

import android.content.Intent;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.UnitsData;
import cn.quataren.npc.model.select.UnitModel;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.activity.jianyi.JianyiAddActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestActivity extends BaseActivity {
    @BindView(R.id.btn)
    Button btn;
    @BindView(R.id.btn_xieban)
    Button btn_xieban;
    /**
     * Checked host units as last returned by UnitsActivity. It is replaced, not merged, on each
     * accepted result.
     */
    private List<UnitModel> zhubanUnitModelList=new ArrayList<>();
    private List<UnitModel> xiebanUnitModelList=new ArrayList<>();
    /**
     * Saved per-fragment selections for the host picker, keyed by fragment key, so reopening the
     * picker restores earlier drill-down state.
     */
    private Map<String,List<UnitModel>> zhubanHisResultMap=new HashMap<>();
    private Map<String,List<UnitModel>> xiebanHisResultMap=new HashMap<>();


    @OnClick(R.id.btn_add_jianyi)
    public void addJianyi() {
        Intent intent=new Intent(this, JianyiAddActivity.class);
        startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; this screen makes no requests of its own.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_test;
    }

    @OnClick(R.id.btn)
    public void btn() {
        Intent intent = new Intent(this, UnitsActivity.class);

        // UnitsData must be filled before startActivityForResult, because UnitsActivity reads it
        // in initView and showUnitsResult. The other set's history goes in as the temp map.
        UnitsData.setAlreadyCheckedList(zhubanUnitModelList);
        UnitsData.setHisCheckedMap(zhubanHisResultMap);
        UnitsData.setTempHisCheckedMap(xiebanHisResultMap);

        intent.putExtra(UnitsActivity.NAME_TITLE, "选择主办单位");
        startActivityForResult(intent, UnitsActivity.REQUEST_CODE);
    }

    @OnClick(R.id.btn_xieban)
    public void btn_xieban() {
        Intent intent = new Intent(this, UnitsActivity.class);

        UnitsData.setAlreadyCheckedList(xiebanUnitModelList);
        UnitsData.setHisCheckedMap(xiebanHisResultMap);
        UnitsData.setTempHisCheckedMap(zhubanHisResultMap);

        intent.putExtra(UnitsActivity.NAME_TITLE, "选择协办单位");
        startActivityForResult(intent, UnitsActivity.REQUEST_CODE_XIEBAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirm in UnitsActivity sets RESULT_CODE. A back press leaves the result unset,
        // so both sets stay as they were.
        if (resultCode==UnitsActivity.RESULT_CODE && data!=null && requestCode == UnitsActivity.REQUEST_CODE) {
             zhubanUnitModelList = UnitsData.getAlreadyCheckedList();
             zhubanHisResultMap=UnitsData.getHisCheckedMap();
             if (zhubanUnitModelList!=null && zhubanUnitModelList.size()>0){
                 // Example: three units with the first titled "A" show "A等3个主办单位".
                 btn.setText(zhubanUnitModelList.get(0).getTitle()+"等"+zhubanUnitModelList.size()+"个主办单位");
             }else {
                 btn.setText("请选择主办单位");
             }
        }else if (resultCode==UnitsActivity.RESULT_CODE && data!=null && requestCode == UnitsActivity.REQUEST_CODE_XIEBAN){
             xiebanUnitModelList = UnitsData.getAlreadyCheckedList();
             xiebanHisResultMap=UnitsData.getHisCheckedMap();
             if (xiebanUnitModelList!=null && xiebanUnitModelList.size()>0){
                 btn_xieban.setText(xiebanUnitModelList.get(0).getTitle()+"等"+xiebanUnitModelList.size()+"个协办单位");
             }else {
                 btn_xieban.setText("请选择协办单位");
             }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
