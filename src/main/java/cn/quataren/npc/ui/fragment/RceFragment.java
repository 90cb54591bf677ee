/*
 * Hosts the chat list screen. initView sizes a spacer to the status bar, builds a ChatsFragment
 * that forwards its unread count to the app badge, and places it in the conversation list
 * container. The create-group button has two outcomes: when the IM connection is down it starts a
 * new login, and when connected it opens the member picker for creating a group. No presenter
 * backs this screen.
 */
package cn.quataren.npc.ui.fragment;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.model.user.UserBean;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.rce.badge.BadgeHandler;
import cn.quataren.npc.rce.picker.BasePickActivity;
import cn.quataren.npc.rce.ui.chat.ChatsFragment;
import cn.quataren.npc.rce.ui.group.CreateGroupActivity;
import cn.quataren.npc.ui.fragment.base.BaseFragment;
import cn.quataren.npc.utils.SpUtils;
import cn.quataren.npc.utils.UserManager;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.LoginStatus;

import com.blankj.utilcode.util.BarUtils;

import io.rong.imlib.RongIMClient;

public class RceFragment extends BaseFragment {

    private static final String TAG = RceFragment.class.getSimpleName();

    @BindView(R.id.rc_status_login_bar)
    LinearLayout mLoginStatusBar;

    @BindView(R.id.iv_create_group)
    ImageView iv_create_group;

    private ChatsFragment chatsFragment;

    private int typeInt;

    @BindView(R.id.view_status_bar_hint)
    View view_status_bar_hint;

    private boolean hasGetDevicesManagerStatus = false;

    /**
     * Gives the spacer view exactly the status bar's height so the content below starts under the
     * bar.
     */
    private void initStatusBar() {
        //直接赋值
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = BarUtils.getStatusBarHeight();
        view_status_bar_hint.setLayoutParams(params);
    }

    @Override
    public void initView(View rootView) {
        initStatusBar();
        addChatsFragment();
        FragmentManager fm = getFragmentManager();
        // commitAllowingStateLoss lets the transaction run even after the host has saved its
        // state, where a plain commit would throw. The change may then be lost if that state is
        // restored.
        fm.beginTransaction().replace(R.id.conversationlist_content, chatsFragment).commitAllowingStateLoss();
    }

    /**
     * A tap while disconnected only triggers a login and does not open the picker, so the user
     * must tap again once connected.
     */
    @OnClick({R.id.iv_create_group})
    public void onClick() {
        // 检测当前连接状态
        if (RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED == IMTask.IMLibApi.getCurrentConnectionStatus()) {
            boolean validCache = CacheTask.getInstance().isCacheValid();
            int passwordSecurity = CacheTask.getInstance().getPwdSecurity();
            RceLog.d(TAG, "onCreate : validCache = " + validCache);
            // Cached login is used only when the cache is valid and the stored password-security
            // value is nonzero. Otherwise the saved user name and the password stored under "PWD"
            // are used, and nothing happens if no user is saved.
            if (validCache && passwordSecurity != 0) {
                RceLog.d(TAG, "loginWithCache " + passwordSecurity);
                // 使用缓存登录
                AuthTask.getInstance().loginWithCache();
            } else {
                RceLog.d(TAG, "loginWith account info ");
                // 使用保存的账号和密码登录
                UserBean userInfo = UserManager.getUserBean();
                if (userInfo != null) {
                    String pwd = SpUtils.getObject("PWD", String.class);
                    AuthTask.getInstance().login(userInfo.getUserName(), pwd, LoginStatus.LOGIN_STATUS.online);
                }
            }
        } else {
            BasePickActivity.startPickActivity(getActivity(), CreateGroupActivity.class, null, null, 3000, 1);
        }
    }

    /**
     * Creates the chat list, binds it to the host activity and stores it in chatsFragment, which
     * initView then places in the container. Each change in the unread count is pushed to
     * BadgeHandler.
     */
    private ChatsFragment addChatsFragment() {
        chatsFragment = new ChatsFragment();
        chatsFragment.init(getActivity());
        chatsFragment.addUnreadMessageListener(new ChatsFragment.IUnreadMessageListener() {

            @Override
            public void onCountChanged(int count) {
                BadgeHandler.getInstance().updateBadgeCount(count);
            }
        });
        return chatsFragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_imxiaoxi;
    }

}
