/*
 * Collects a title and content for a new summary and sends them through the presenter. On success
 * it posts LvzhiZonjieEvent so the summary list reloads, then closes. Every outcome hides the
 * progress indicator shown before the request.
 */
package cn.quataren.npc.ui.activity.platform;

import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.event.LvzhiZonjieEvent;
import cn.quataren.npc.presenter.LvzhiZongjieAddPresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.view.LvzhiZongjieAddView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

//创建总结
public class LvzhiZongjieAddActivity extends BaseActivity<LvzhiZongjieAddPresenter> implements LvzhiZongjieAddView {

    @BindView(R.id.et_title)
    EditText et_title;
    @BindView(R.id.et_content)
    EditText et_content;

    @OnClick(R.id.btn_commit)
    public void add(){

        // Both fields are trimmed, so input made only of spaces fails the empty checks below.
        String title=et_title.getText().toString().trim();
        String content=et_content.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToastMsg("总结标题不能为空");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showToastMsg("总结内容不能为空");
            return;
        }

        Map<String,Object> map=new HashMap<>();
        map.put("title", title);
        map.put("content", content);
        // Closed by hideProgress in both showResult and onError.
        showProgress("");
        mPresenter.lvzhiZongjieAdd(map);//创建总结
    }

    @Override
    protected LvzhiZongjieAddPresenter createPresenter() {
        return new LvzhiZongjieAddPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lvzhi_zongjie_add;
    }

    @Override
    public void showResult() {
        hideProgress();
        showToastMsg("保存成功");
        // Posted before finish so the summary list, which is registered on EventBus, refreshes
        // from page 1.
        EventBus.getDefault().post(new LvzhiZonjieEvent());
        finish();
    }

    @Override
    public void onSuccess(String success) {

    }

    @Override
    public void onError(String error) {
        hideProgress();
        showToastMsg("保存失败");
    }


}
