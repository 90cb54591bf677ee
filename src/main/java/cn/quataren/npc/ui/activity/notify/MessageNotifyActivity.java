/*
 * Shows the notification list for one category. startActivity packs the type and title into the
 * intent. initView reads them back, sets the top bar title and places a NotifyListFragment for
 * that type in the container. No presenter is used.
 */
package cn.quataren.npc.ui.activity.notify;

import android.content.Context;
import android.content.Intent;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.fragment.notify.NotifyListFragment;
import cn.quataren.npc.widget.CommonTopBar;

/**
 * 某一类消息通知的列表，type即ptype：1 建议, 2 议案, 3 履职, 4 会议, 5 通知公告
 */
public class MessageNotifyActivity extends BaseActivity {

    private static final String TYPE = "type";
    private static final String TITLE = "title";

    @BindView(R.id.commonTop)
    CommonTopBar commonTop;

    /**
     * FLAG_ACTIVITY_NEW_TASK让推送的广播接收器也能打开本页
     */
    public static void startActivity(Context context, int type, String title) {
        // The extras are stored under the TYPE and TITLE keys that initView reads back.
        context.startActivity(new Intent(context, MessageNotifyActivity.class)
                .putExtra(TYPE, type)
                .putExtra(TITLE, title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created for this screen.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_notify;
    }

    @Override
    public void initView() {
        // If there is no title extra, the top bar keeps its own title.
        String title = getIntent().getStringExtra(TITLE);
        if (title != null) {
            commonTop.setTitle(title);
        }
        // replace swaps out any fragment already in the container. Without a type extra, the list
        // falls back to type 1.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_notify_container, NotifyListFragment.newInstance(getIntent().getIntExtra(TYPE, 1)))
                .commit();
    }
}
