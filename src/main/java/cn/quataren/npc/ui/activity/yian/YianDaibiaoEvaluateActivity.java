/*
 * Sends a user's rating of how a motion was handled: a score picked from three radio buttons and
 * an optional comment, together with the motion id. initView reads the id from the intent. Only
 * when the id is nonzero does it wire the title bar button and a radio group listener that maps
 * each button to a score of 0, 1 or 2 in feedBackFlag. yianDaibiaoEvaluate refuses to send until a
 * score is chosen, then posts a map to the server. On code 1 it closes and posts refresh events
 * for the detail and list screens.
 */
package cn.quataren.npc.ui.activity.yian;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.event.RefreshYianDetailEvent;
import cn.quataren.npc.model.event.YianListRefreshEvent;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.utils.NetWorkUtils;
import cn.quataren.npc.widget.CommonTopBar;
import cn.quataren.npc.widget.XKProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YianDaibiaoEvaluateActivity extends BaseActivity {
    @BindView(R.id.commonTop) CommonTopBar commonTop;
    @BindView(R.id.rb_my) RadioButton rbMy;
    @BindView(R.id.rb_jbmy) RadioButton rbJbmy;
    @BindView(R.id.rb_bmy) RadioButton rbBmy;
    @BindView(R.id.rg_evaluate) RadioGroup rgEvaluate;
    @BindView(R.id.et_evaluate) EditText etEvaluate;

    private int yianId;
    /**
     * Stays -1 until a radio button is checked, and submit refuses to send while it is -1.
     */
    private int feedBackFlag = -1;
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected boolean isSetStatusBarThemeColor() {
        return true;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_yian_daibiao_evaluate;
    }

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent != null){
            if (intent.hasExtra("yian_id")){
                yianId = intent.getIntExtra("yian_id", 0);
            }
        }
        // With id 0 only a toast appears; no button action or group listener is set, so the form
        // cannot be submitted.
        if (yianId == 0){
            showToastMsg(R.string.params_init_error);
        } else {
            initTitleBar();
            rgEvaluate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any other checked id, such as -1 after the group is cleared, leaves the flag
                    // unchanged.
                    switch (checkedId){
                        case R.id.rb_my:
                            feedBackFlag = 0;
                            break;
                        case R.id.rb_jbmy:
                            feedBackFlag = 1;
                            break;
                        case R.id.rb_bmy:
                            feedBackFlag = 2;
                            break;
                    }
                }
            });
        }
    }

    private void initTitleBar(){
        commonTop.setOperate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yianDaibiaoEvaluate();
            }
        });
    }

    private void yianDaibiaoEvaluate(){
        // When offline, a tap does nothing and shows no message.
        if (NetWorkUtils.isConnected(mContext)){
            if (feedBackFlag == -1){
                showToastMsg("请选择是否满意");
                return;
            }


            XKProgressDialog.show(mContext, "确认中");
            // The comment is optional; blank input is sent as an empty string.
            String feedBackString = etEvaluate.getText().toString().trim();
            Map<String, Object> map = new HashMap<>();
            // The map holds boxed Integer and String values; the Retrofit interface method decides
            // how the map is encoded.
            map.put("motionId", yianId);
            map.put("comment", feedBackString);
            map.put("score", feedBackFlag);
            RetrofitManager.getInstance().getRetrofitInterface().yianDaibiaoEvaluate(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the progress closes and the message shows, and the screen
                            // stays for another try.
                            hideProgress();
                            if (e != null){
                                showToastMsg(e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(BaseResult result) {
                            hideProgress();
                            if (result != null){
                                showToastMsg(result.getMessage());
                                // Code 1 means success: the screen closes and the detail and list
                                // screens are told to refresh; other codes only show the message.
                                if (result.getCode() == 1){
                                    finish();
                                    EventBus.getDefault().post(new RefreshYianDetailEvent());
                                    EventBus.getDefault().post(new YianListRefreshEvent());
                                }
                            }
                        }
                    });
        }

    }
}
