/*
 * Shows the latest notice for five categories. initView attaches a badge to each category icon,
 * registers with EventBus and requests the latest notices. The response fills five text views and
 * badges through showLast, and each RefreshMsgNotifyLastEvent repeats the request. Slot i of
 * badges matches the i-th category in the order jianyi, yian, lvzhi, huiyi, tongzhi. Tapping a row
 * opens MessageNotifyActivity with type 1 to 5 and a title.
 */
package cn.quataren.npc.ui.activity.notify;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.event.RefreshMsgNotifyLastEvent;
import cn.quataren.npc.model.notify.MessageNotifyLastObj;
import cn.quataren.npc.model.notify.MessageNotifyObj;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.utils.QBadgeViewUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 消息提醒：建议、议案、履职、会议、通知公告五类，每类显示最新一条（/getnotify/getlast），
 * 未读时图标上有红点；点击进入该类的通知列表。
 */
public class XiaoxiNotifyActivity extends BaseActivity {

    @BindView(R.id.iv_jianyi)
    ImageView ivJianyi;
    @BindView(R.id.tv_jianyi_msg)
    TextView tvJianyiMsg;
    @BindView(R.id.iv_yian)
    ImageView ivYian;
    @BindView(R.id.tv_yian_msg)
    TextView tvYianMsg;
    @BindView(R.id.iv_lzhi)
    ImageView ivLzhi;
    @BindView(R.id.tv_lvzhi_msg)
    TextView tvLvzhiMsg;
    @BindView(R.id.iv_huiyi)
    ImageView ivHuiyi;
    @BindView(R.id.tv_huiyi_msg)
    TextView tvHuiyiMsg;
    @BindView(R.id.iv_tongzhi)
    ImageView ivTongzhi;
    @BindView(R.id.tv_tongzhi_msg)
    TextView tvTongzhiMsg;

    /**
     * Holds one badge per category, indexed 0 to 4 in the same order as the showLast calls in
     * onNext. It is filled in initView and read by showLast.
     */
    private QBadgeView[] badges;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_xiaoxi_notify;
    }

    @Override
    protected boolean isSetStatusBarThemeColor() {
        return true;
    }

    @Override
    public void initView() {
        int color = getResources().getColor(R.color.color_0095EB);
        // The array is built before the first request, so showLast never finds badges null when a
        // response arrives.
        badges = new QBadgeView[]{
                QBadgeViewUtils.getABadgeView(this, ivJianyi, color),
                QBadgeViewUtils.getABadgeView(this, ivYian, color),
                QBadgeViewUtils.getABadgeView(this, ivLzhi, color),
                QBadgeViewUtils.getABadgeView(this, ivHuiyi, color),
                QBadgeViewUtils.getABadgeView(this, ivTongzhi, color)};
        // While registered, later RefreshMsgNotifyLastEvent posts re-run the request.
        registerEventBus(this);
        getMsgNotifyTheLast();
    }

    /**
     * Runs on the main thread and repeats the same request, which overwrites all five rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshMsgNotifyLastEvent event) {
        getMsgNotifyTheLast();
    }

    private void getMsgNotifyTheLast() {
        // The request runs on an IO thread and its result is delivered on the main thread, where
        // the views can be changed.
        RetrofitManager.getInstance().getRetrofitInterface().getMsgNotifyTheLast(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResult<MessageNotifyLastObj>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only shows the throwable's message, and the rows keep
                        // their previous text and badges.
                        showToastMsg(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResult<MessageNotifyLastObj> result) {
                        if (result == null) {
                            return;
                        }
                        // Only code 1 with data counts as success. Any other code shows the
                        // server's message and leaves the rows unchanged.
                        if (result.getCode() == 1 && result.getData() != null) {
                            MessageNotifyLastObj last = result.getData();
                            showLast(0, tvJianyiMsg, last.getJianyi());
                            showLast(1, tvYianMsg, last.getYian());
                            showLast(2, tvLvzhiMsg, last.getLvzhi());
                            showLast(3, tvHuiyiMsg, last.getHuiyi());
                            showLast(4, tvTongzhiMsg, last.getTongzhi());
                        } else {
                            showToastMsg(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 显示某类的最新一条；没有消息时显示“暂无消息”，未读（status不为1）时图标显示红点
     */
    private void showLast(int index, TextView tvMsg, MessageNotifyObj.ContentBean bean) {
        tvMsg.setText(bean == null ? "暂无消息" : bean.getContent());
        // In QBadgeView a negative number draws a plain dot and 0 hides the badge. Status 0 gives
        // -1 and a dot. Status 1 gives 0 and no dot. A null bean also gives 0.
        badges[index].setBadgeNumber(bean != null && bean.getStatus() != 1 ? -1 : 0);
    }

    @OnClick(R.id.ll_jianyi_notify)
    void ll_jianyi_notify() {
        MessageNotifyActivity.startActivity(this, 1, "建议通知");
    }

    @OnClick(R.id.ll_yian_notify)
    void ll_yian_notify() {
        MessageNotifyActivity.startActivity(this, 2, "议案通知");
    }

    @OnClick(R.id.ll_lvzhi_notify)
    void ll_lvzhi_notify() {
        MessageNotifyActivity.startActivity(this, 3, "履职通知");
    }

    @OnClick(R.id.ll_huiyi_notify)
    void ll_huiyi_notify() {
        MessageNotifyActivity.startActivity(this, 4, "会议通知");
    }

    @OnClick(R.id.ll_tongzhi_notify)
    void ll_tongzhi_notify() {
        MessageNotifyActivity.startActivity(this, 5, "通知公告");
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no refresh event reaches the destroyed activity.
        unregisterEventBus(this);
        super.onDestroy();
    }
}
