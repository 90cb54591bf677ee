/*
 * Hosts the news fragment in a full-screen container under a top bar whose operate action opens
 * the login screen, and turns the back key into a two-press exit. initView adds the fragment only
 * once and sets up the bar. Each back press goes through exit(), which reads and updates the
 * shared exitTime timestamp.
 */
package cn.quataren.npc.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.activity.user.LoginActivity;
import cn.quataren.npc.ui.fragment.zixun.NewsZixunFragment;
import cn.quataren.npc.widget.CommonTopBar;

import com.blankj.utilcode.util.ToastUtils;

public class NewsZixunActivity extends BaseActivity {


    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_news_zixun;
    }


    @Override
    public void initView() {
        super.initView();
        FragmentManager childFragmentManager = getSupportFragmentManager();
        // Adding is skipped when the container already holds a fragment, for example after the
        // activity is recreated and the framework restores its fragments, so two copies never
        // stack.
        if (childFragmentManager.findFragmentById(R.id.frameLayout) == null) {
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.add(R.id.frameLayout, NewsZixunFragment.newInstance());
            transaction.commit();
        }
        // INVISIBLE hides the back button but keeps its space in the bar.
        commonTop.back.setVisibility(View.INVISIBLE);
        commonTop.setOperate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(LoginActivity.class);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here instead of going to super, so the default handling never simply
        // closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Time in ms of the last back press that showed the hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime;

    private void exit() {

        // A press at t=10000 shows the hint and sets exitTime; a press at t=11500 gives 1500 ≤
        // 2000 and exits; a press at t=12500 instead shows the hint again and resets the time.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showShort("再次点击，退出应用");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            // Ends the whole process after finishing, not just this screen.
            System.exit(0);
        }
    }
}
