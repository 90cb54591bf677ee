/*
 * Form for sending a speech. The user picks a meeting, then a topic within that meeting, and types
 * the content. Both picks come back through onActivityResult under request codes 1 and 3 with
 * result code 2. meetingId and meetingTheme stay -1 until chosen. add_fayan checks the fields,
 * shows progress and hands a map to the presenter. showResult then posts ShenyiEvent and closes
 * the screen, while onError hides progress and shows the message.
 */
package cn.quataren.npc.ui.activity.platform;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.event.ShenyiEvent;
import cn.quataren.npc.presenter.ShenyiFayanAddPresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.view.CommonListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 发言申请
 */
public class ShenyiFayanAddActivity extends BaseActivity<ShenyiFayanAddPresenter> implements  CommonListView{
    @BindView(R.id.et_content)
    TextView et_content;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_yiti)
    TextView tv_yiti;

    private String meetingName;
    private String meetingThemeName;
    /**
     * -1 means nothing has been chosen yet, and every check below tests for values below zero.
     */
    private int meetingId = -1;
    private int meetingTheme = -1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_shenyi_fayan_add;
    }

    @Override
    protected ShenyiFayanAddPresenter createPresenter() {
        return new ShenyiFayanAddPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
    }

    private String content() {
        // Trimmed, so content made only of spaces counts as empty and is rejected.
        return et_content.getText().toString().trim();
    }

    /**
     * 添加发言
     */
    @OnClick(R.id.tv_add_fayan)
    public void add_fayan() {
        String content = content();
        if (TextUtils.isEmpty(content)) {
            showToastMsg("请填写发言内容");
            return;
        }
        // The checks run in order (content, meeting, topic), and only the first missing field is
        // reported.
        if (meetingId < 0) {
            showToastMsg("请选择会议名称");
            return;
        }
        if (meetingTheme < 0) {
            showToastMsg("请选择议题");
            return;
        }

        // The progress dialog is hidden again in showResult or onError.
        showProgress("");
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        map.put("meetingId", meetingId);
        map.put("meetingTheme", meetingTheme);
        mPresenter.shenyiFayanAdd(map);
    }

    /**
     * 选择会议
     */
    @OnClick(R.id.tv_name)
    public void clickname() {
        Intent intent = new Intent(this, MeetingListActivity.class);
        // Request code 1 selects the meeting branch in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * 选择议题
     */
    @OnClick(R.id.tv_yiti)
    public void tv_yiti() {
        // A topic list needs a meeting, so the topic picker opens only after a meeting has been
        // chosen, with its id passed as an extra.
        if (meetingId < 0){
            showToastMsg("请先选择会议名称");
        }else {
            Intent intent = new Intent(this, MeetingThemeListActivity.class);
            intent.putExtra("meetingId",meetingId);
            startActivityForResult(intent, 3);
        }
    }

    @Override
    public void showResult(List obj) {
        hideProgress();
        EventBus.getDefault().post(new ShenyiEvent());
        showToastMsg("添加成功");
        finish();
    }

    @Override
    public void onError(String error) {
        hideProgress();
        showToastMsg(error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers report a choice with result code 2. Other codes, or a null Intent, leave
        // the fields unchanged.
        if (requestCode == 1 && resultCode == 2 && data != null) {
            // A different meeting clears the topic, because it belonged to the old one. For
            // example, going from meeting 5 to 7 sets meetingTheme back to -1 and blanks tv_yiti,
            // while picking 5 again keeps it.
            if (meetingId != data.getIntExtra("id", -1)) {
                meetingTheme = -1;
                tv_yiti.setText("");
            }
            meetingId =data.getIntExtra("id", -1);
            meetingName = data.getStringExtra("name");
            tv_name.setText(meetingName);
        }else  if (requestCode == 3 && resultCode == 2 && data != null){
            // If the extra is missing this stays -1, and add_fayan will ask for a topic again.
            meetingTheme = data.getIntExtra("id_theme",-1);
            meetingThemeName = data.getStringExtra("name_theme");
            tv_yiti.setText(meetingThemeName);
        }
    }
}
