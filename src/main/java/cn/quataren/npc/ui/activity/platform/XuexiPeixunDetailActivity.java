/*
 * A study-and-training detail screen with no presenter and an empty initView, so it only shows its
 * layout.
 */
package cn.quataren.npc.ui.activity.platform;

import android.content.Context;
import android.content.Intent;

import cn.quataren.npc.R;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;

/**
 * activity 学习培训详情
 */

public class XuexiPeixunDetailActivity extends BaseActivity {
    private static final String NEWS_ID = "newsId";
    private int newsId;

    public static void startActivity(Context context, long newsId) {
        // The id goes in under the "newsId" key. FLAG_ACTIVITY_NEW_TASK lets callers start this
        // screen from a Context that is not an activity.
        Intent intent = new Intent(context, XuexiPeixunDetailActivity.class)
                .putExtra(NEWS_ID,newsId)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_xuexi_peixun_detail;
    }

    @Override
    public void initView() {

    }
}
