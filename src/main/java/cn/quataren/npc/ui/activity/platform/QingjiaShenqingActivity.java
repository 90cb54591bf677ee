/*
 * Form for asking leave from one meeting. startActivity puts the MeetingModel into the Intent, and
 * initView reads it back to fill in the title, the begin and end times and the address. Tapping
 * the submit button checks the reason text and posts meetingId and content through Retrofit, with
 * the request on an IO thread and the reply handled on the main thread. The button is disabled
 * while the request runs and enabled again on either outcome, and only code 1 closes the screen.
 */
package cn.quataren.npc.ui.activity.platform;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.meeting.MeetingModel;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 申请请假
 */
public class QingjiaShenqingActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_content)
    EditText tv_content;
    @BindView(R.id.tv_add_meeting_qingjia)
    TextView tv_add_meeting_qingjia;

    /**
     * The extra key used both by startActivity and by initView, so the two must stay the same.
     */
    public static final String INTENT_BEAN = "model";
    public  static final  String TITLE ="title";
    private MeetingModel meetingModel;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_qingjia_shenqing;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    public static void startActivity(Context context, MeetingModel meetingModel) {
        context.startActivity(new Intent(context, QingjiaShenqingActivity.class).putExtra(INTENT_BEAN, meetingModel));
    }


    @Override
    public void initView() {
        // The extra is read as Serializable, so startActivity must keep putting a Serializable
        // MeetingModel under INTENT_BEAN.
        meetingModel = (MeetingModel) getIntent().getSerializableExtra(INTENT_BEAN);
        tv_title.setText(meetingModel.getName());
        // Begin and end dates go through the same formatter and are joined as "begin - end".
        tv_time.setText(DateUtils.parseLongTime_yyyy_MM_dd_HH_mm_point(meetingModel.getBeginDate())+" - "+ DateUtils.parseLongTime_yyyy_MM_dd_HH_mm_point(meetingModel.getEndDate()));
        tv_address.setText(meetingModel.getAddress());
    }

    @OnClick(R.id.tv_add_meeting_qingjia)
    public void submit(){
        handlerSubmitLeave();
    }


    /**
     * 提交请假
     */
    private void handlerSubmitLeave(){
        if (meetingModel == null) {
            showToastMsg("参数错误");
            return;
        }
        String content = tv_content.getText().toString();
        // Only empty text is rejected, because the content is not trimmed, so a reason of only
        // spaces is sent.
        if (TextUtils.isEmpty(content)) {
            showToastMsg("请输入请假内容");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("meetingId", meetingModel.getId());
        map.put("content", content);
        // Blocks a second submit while the request is still running.
        tv_add_meeting_qingjia.setClickable(false);
        Observable<BaseResult> result = RetrofitManager.getInstance().getRetrofitInterface().Meeting_Leave_Add(map);
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                tv_add_meeting_qingjia.setClickable(true);
                showToastMsg(e.getMessage());
            }

            @Override
            public void onNext(BaseResult result) {
                tv_add_meeting_qingjia.setClickable(true);
                // The server message is shown whatever the code, and only code 1 counts as success
                // and closes the form.
                showToastMsg(result.getMessage());
                if (result.code == 1) {
                    finish();
                }
            }
        });
    }
}
