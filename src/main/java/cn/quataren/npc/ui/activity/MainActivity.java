package cn.quataren.npc.ui.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.event.RefreshLvZhiMsgNotifyUnreadCountEvent;
import cn.quataren.npc.model.user.UserBean;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.badge.BadgeHandler;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.activity.user.LoginActivity;
import cn.quataren.npc.ui.fragment.AddressbookFragment2;
import cn.quataren.npc.ui.fragment.LvzhiPlatformFragment2;
import cn.quataren.npc.ui.fragment.PersonFragment;
import cn.quataren.npc.ui.fragment.RceFragment;
import cn.quataren.npc.ui.fragment.ZixunFragment;
import cn.quataren.npc.utils.QBadgeViewUtils;
import cn.quataren.npc.utils.SpUtils;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.widget.BottomNavigationViewHelper;
import cn.quataren.npc.widget.CustomViewPager;
import cn.quataren.npc.widget.rce.PromptDialog;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

import symeto.appdataanalysis.entity.PassParameter;

import q.rorbin.badgeview.QBadgeView;

public class MainActivity extends BaseActivity implements IMTask.ConnectStateObserver, AuthTask.LoginStateObserver,
        BottomNavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private static long DOUBLE_CLICK_TIME = 0;
    PromptDialog dialog = null;

    String pwd;

    @BindView(R.id.navigation)
    BottomNavigationView navigation;
    @BindView(R.id.mViewPager)
    CustomViewPager mViewPger;

    private QBadgeView qBadgeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);//透明背景
        PassParameter.getInstance(this);
        PassParameter.startAppParameter();
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected boolean isSetStatusBarColorTransparent() {
        return true;
    }

    @Override
    protected boolean isSetStatusBarThemeColor() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private IUnReadMessageObserver unReadMessageObserver = new IUnReadMessageObserver() {

        @Override
        //当前的未读信息数已更新
        public void onCountChanged(int count) {
            if (count > 0) {
                if (qBadgeView != null) qBadgeView.setBadgeNumber(count);
                BadgeHandler.getInstance().updateBadgeCount(count);
            } else {
                if (qBadgeView != null) qBadgeView.setBadgeNumber(0);
                BadgeHandler.getInstance().updateBadgeCount(0);
            }
        }
    };

    @Override
    public void initView() {
        pwd = getIntent().getStringExtra("pwd");
        SpUtils.setObject("PWD", pwd);
        BottomNavigationViewHelper.disableShiftMode(navigation);
        adjustNavigationIcoSize(navigation);
        navigation.setOnNavigationItemSelectedListener(this);
        navigation.setItemIconTintList(null);  //解决icon变色问题
        mViewPger.setOffscreenPageLimit(5);
        mViewPger.setSlide(false);
        mViewPger.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return TabFragment.values().length;
            }

            @Override
            public Fragment getItem(int position) {
                return TabFragment.values()[position].fragment(); //生成fragment
            }
        });

        //viewPager添加切换回调监听
        mViewPger.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //调用ui库进行更新
                navigation.setSelectedItemId(TabFragment.values()[position].menuId);
                if (position == 2) {
                    EventBus.getDefault().post(new RefreshLvZhiMsgNotifyUnreadCountEvent());
                }
            }
        });

        BottomNavigationMenuView menu = (BottomNavigationMenuView) navigation.getChildAt(0);
        BottomNavigationItemView menuView = (BottomNavigationItemView) menu.getChildAt(1);
        qBadgeView = QBadgeViewUtils.getMainABadgeView(this, menuView, getResources().getColor(R.color.app_theme_color));
        IMTask.getInstance().addConnectStateObserver(this);
        AuthTask.getInstance().addLoginStateObserver(this);
        loginWithCache();
        RongIM.getInstance().addUnReadMessageCountChangedObserver(unReadMessageObserver,
                new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP});

        mViewPger.setCurrentItem(2);//绿智云平台fragment
    }

    private void loginWithCache() {
        //检查是否可以用缓存登录
        boolean validCache = CacheTask.getInstance().isCacheValid();
        int pwdSecurity = CacheTask.getInstance().getPwdSecurity();
        RceLog.d(TAG, "onCreate : validCache = " + validCache);
        if (validCache && (pwdSecurity != 0)) {
            //用缓存登录
            RceLog.d(TAG, "loginWithCache " + pwdSecurity);
            AuthTask.getInstance().loginWithCache();
        } else {
            RceLog.d(TAG, "loginWith account info ");
            if (IMTask.IMLibApi.getCurrentConnectionStatus()
                    != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                RceLog.d(TAG, "initIm() if    ");

                userInfo = UserManager.getUserBean();
                if (userInfo != null) {
                    AuthTask.getInstance().login(userInfo.getUserName(), pwd, LoginStatus.LOGIN_STATUS.online);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        TabFragment.onDestroy();//清空fragment
        IMTask.getInstance().removeConnectStateObserver(this);
        AuthTask.getInstance().removeLoginStateObserver(this);
        super.onDestroy();
        PassParameter.closeAppParameter();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        mViewPger.setCurrentItem(TabFragment.from(item.getItemId()).ordinal(), false);
        return true;
    }


    @Override

    public void onPointerCaptureChanged(boolean hasCapture) {
    }


    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus state) {
        if (state.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) || state.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED)) {
            if (dialog == null || !dialog.isShowing()) {
                String title = "";
                String btnMessage = null;
                if (state.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
                    title = getString(R.string.rce_login_on_other_device);
                    btnMessage = getString(R.string.rce_relogin);

                } else {
                    title = getString(R.string.rce_account_forbidden);
                    btnMessage = "";
                }
                dialog = PromptDialog.newInstance(MainActivity.this,
                        title, btnMessage);
                dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        dialog = null;
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        //添加RE_LOGIN标记
                        intent.putExtra(Const.RE_LOGIN, true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                        //do nothing
                    }
                });
                dialog.disableCancel();
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    @Override
    public void onLoginSuccess() {
        Log.e("xk", "RCE  onLoginSuccess    ");

    }

    @Override
    public void onLoginFailure(RceErrorCode rceErrorCode, LoginInfo loginInfo) {
        Log.e("xk", "rceErrorCode:   " + rceErrorCode);
    }


    @Override
    public void onInactive() {

    }

    UserBean userInfo;

    @Override
    public void onReLogin(ITask.ReLoginType reLoginType) {
        Log.d("xk", "onReLogin:   " + reLoginType);
        if (userInfo != null) {
            Log.d("xk", "onReLogin 重新去登录  登录方法已注释 ");
            AuthTask.getInstance().login(userInfo.getPhone(), pwd, LoginStatus.LOGIN_STATUS.online);
        }
    }

    @Override
    public void onConnectSuccess() {
        Log.d("xk", "RCE  onConnectSuccess:   ");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - DOUBLE_CLICK_TIME) > 2000) {
                Toast.makeText(mContext, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                DOUBLE_CLICK_TIME = System.currentTimeMillis();
            } else {
                moveTaskToBack(true);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private long exitTime;

    private void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showShort("再次点击，退出应用");
            exitTime = System.currentTimeMillis();
        } else {
            PassParameter.closeAppParameter();
            finish();
            System.exit(0);
        }
    }

    private void adjustNavigationIcoSize(BottomNavigationView navigation) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            final View iconView = menuView.getChildAt(i).findViewById(R.id.icon);
            final ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            final int height = ConvertUtils.dp2px(32f);
            layoutParams.height = height;
            layoutParams.width = height;
            iconView.setLayoutParams(layoutParams);
        }
    }

    private enum TabFragment {
        zixun(R.id.navigation_zixun, ZixunFragment.class),//0
        xiaoxi(R.id.navigation_xiaoxi, RceFragment.class),//1
        lvzhi_platform(R.id.navigation_lvzhi_platform, LvzhiPlatformFragment2.class), //2
        address_book(R.id.navigation_address_book, AddressbookFragment2.class), //3
        person(R.id.navigation_persion, PersonFragment.class);//4

        private final int menuId;
        private final Class<? extends Fragment> clazz;
        private Fragment fragment;

        TabFragment(@IdRes int menuId, Class<? extends Fragment> clazz) {
            this.menuId = menuId;
            this.clazz = clazz;
        }

        @NonNull
        public Fragment fragment() {
            if (fragment == null) {
                try {
                    fragment = clazz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    fragment = new Fragment();
                }
            }
            return fragment;
        }

        public static TabFragment from(int itemId) {
            for (TabFragment fragment : TabFragment.values()) {
                if (fragment.menuId == itemId) return fragment;
            }
            return TabFragment.xiaoxi;
        }

        public static void onDestroy() {
            for (TabFragment fragment : TabFragment.values()) {
                fragment.fragment = null;
            }

        }
    }


}
