/*
 * Lets a delegate rate how a suggestion was handled. A radio group sets a numeric feedback flag,
 * and an optional text note is read at submit time. Both go with the suggestion id to
 * daibiaoFeedBackSuggest through Retrofit. The submit button and the radio listener are wired only
 * when a non-zero suggest_id arrived. A response code of 1 closes the screen and posts events that
 * refresh the detail and list screens.
 */
package cn.quataren.npc.ui.activity.jianyi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.event.JianyiListRefreshEvent;
import cn.quataren.npc.model.event.RefreshJianyiDetailEvent;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.utils.NetWorkUtils;
import cn.quataren.npc.widget.CommonTopBar;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 建议处理评价
 */
public class JianyiDaibiaoEvaluateActivity extends BaseActivity {
    @BindView(R.id.commonTop)
    CommonTopBar commonTop;

    @BindView(R.id.rb_my)
    RadioButton rbMy;
    @BindView(R.id.rb_jbmy)
    RadioButton rbJbmy;
    @BindView(R.id.rb_bmy)
    RadioButton rbBmy;

    @BindView(R.id.rg_evaluate)
    RadioGroup rgEvaluate;

    @BindView(R.id.et_evaluate)
    EditText etEvaluate;

    /**
     * 0 when the suggest_id extra is missing, which leaves the form's actions unwired.
     */
    private int suggestId;
    /**
     * 0 until a radio button is chosen, and submit refuses that value.
     */
    private int feedBackFlag;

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
        return R.layout.activity_jianyi_daibiao_evaluate;
    }

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent != null&&intent.hasExtra("suggest_id"))
            suggestId = intent.getIntExtra("suggest_id", 0);

        // With a bad id, the toast is shown and neither the submit button nor the radio listener
        // is attached, so taps do nothing.
        if (suggestId == 0) {
            showToastMsg(R.string.params_init_error);
        }else{
            initTitleBar();
            rgEvaluate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each radio id maps to one flag: rb_my to 600, rb_jbmy to 650 and rb_bmy to
                    // 700. Any other id leaves the previous value.
                    switch (checkedId){
                        case R.id.rb_my:
                            feedBackFlag = 600;
                            break;
                        case R.id.rb_jbmy:
                            feedBackFlag = 650;
                            break;
                        case R.id.rb_bmy:
                            feedBackFlag = 700;
                            break;
                    }
                }
            });
        }
    }

    private void initTitleBar() {
        // Each tap of the operate button runs feedbackSubmit directly.
        commonTop.setOperate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackSubmit();
            }
        });
    }

    private void feedbackSubmit() {
        // Nothing is checked or sent unless NetWorkUtils reports a connection.
        if(NetWorkUtils.isConnected(mContext)){
            if(feedBackFlag==0){
                showToastMsg("请选择是否满意");
                return;
            }
            Map<String,Object> map = new HashMap<>();
            map.put("id", suggestId);
            map.put("feedBackFlag", feedBackFlag);
            // The note is trimmed and sent only when non-empty, while the id and flag are sent in
            // every request.
            String feedBackString = etEvaluate.getText().toString().trim();
            if(!TextUtils.isEmpty(feedBackString)){
                map.put("feedBackString", feedBackString);
            }
            // No progress indicator is shown; the request runs on the io scheduler, and its result
            // is delivered on the main thread.
            RetrofitManager.getInstance().getRetrofitInterface()
                    .daibiaoFeedBackSuggest(map)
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
                                // Code 1 finishes the screen and posts the refresh events; any
                                // other code stays on the form. Either way the server message is
                                // shown as a toast.
                                if (result.getCode() == 1) {
                                    finish();
                                    EventBus.getDefault().post(new RefreshJianyiDetailEvent());
                                    EventBus.getDefault().post(new JianyiListRefreshEvent());
                                }
                                showToastMsg(result.getMessage());
                            }
                        }
                    });
        }
    }
}
