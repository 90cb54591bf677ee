/*
 * Runs the app's launch flow: it gets runtime permissions, optionally shows a custom image with a
 * skip countdown, syncs the feature configuration, and then opens the next screen. After the four
 * permissions are granted (directly, through the permission callbacks, or on return from the app
 * settings screen), initNext picks one of two paths. One is the default banner with a fixed delay;
 * the other is a cached or freshly downloaded image whose countdown ticks on mHandler. Both paths
 * end in handlerRceConfig, which runs once, may ask for the overlay permission after an upgrade,
 * and then routes by login state.
 */
package cn.quataren.npc.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.app.AppApplication;
import cn.quataren.npc.model.splash.SplashModel;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.rce.ActivityLifecycleManager;
import cn.quataren.npc.rce.RceConfig;
import cn.quataren.npc.rce.ui.utils.Utils;
import cn.quataren.npc.retrofit.DownLoadRetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.utils.SpUtils;
import cn.quataren.npc.utils.UserManager;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;

import com.blankj.utilcode.util.NetworkUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements the EasyPermissions callbacks so the grant or deny result forwarded from
 * onRequestPermissionsResult comes back to onPermissionsGranted or onPermissionsDenied.
 */
public class SplashActivity extends BaseActivity<BasePresenter> implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.btn_next)
    Button btn_next;
    @BindView(R.id.banner_view)
    ImageView startPage;
    @BindView(R.id.splash_img)
    ImageView splash_img;
    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Used as the request code for the whole group of four permissions, not only the phone
     * permission.
     */
    private static final int READ_PHONE_STATE = 1;
    /**
     * Request code for the overlay settings screen; on return, onActivityResult navigates onward
     * whether or not the permission was granted.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Starts true, so navigation goes ahead when no overlay check is needed.
     */
    boolean isPermissionGranted = true;

    private String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private SplashModel splashModel;

    /**
     * Countdown in milliseconds; initNext replaces it with the cached model's time in seconds
     * multiplied by 1000.
     */
    private int showTime = 3000;
    /**
     * removeHandler sets this to null, after which registHandler does nothing, so the countdown
     * cannot restart once removed.
     */
    private Handler mHandler = new Handler();
    private String imgUrl;
    private String imgLocalUrl;
    private final String IS_FIRST_USE = "is_first_use";

    @OnClick(R.id.btn_next)
    public void btn_next() {
        handlerRceConfig();
    }

    /**
     * Each tick shows the remaining seconds and reschedules itself. With 3000 the label reads "3
     * 跳过", "2 跳过", "1 跳过" one second apart, and the fourth run, seeing 0, calls handlerRceConfig.
     * A model time of 0 navigates on the first tick.
     */
    private Runnable showTimeRunnable = new Runnable() {
        @Override
        public void run() {

            if (showTime != 0) {
                btn_next.setText(showTime / 1000 + " 跳过");
                mHandler.postDelayed(this, 1000);
            } else {
                handlerRceConfig();
            }
            // The decrement happens after scheduling, so the next run sees the smaller value.
            showTime = showTime - 1000;
        }
    };
    /**
     * Cancels any pending tick. The null check makes repeated calls from handlerRceConfig,
     * doAuthLoginStatus and onDestroy harmless.
     */
    private void removeHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacks(showTimeRunnable);
            mHandler = null;
        }
    }

    /**
     * Posts the first tick with no delay, so the label appears at once.
     */
    private void registHandler() {
        if (mHandler != null) {
            mHandler.post(showTimeRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so a pending tick cannot call handlerRceConfig on a destroyed
        // activity.
        removeHandler();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_splash;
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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing flag reads as false, so on the first launch, or after app data is cleared, the
        // app stores the flag and logs the user out.
        Boolean isFristUse = SpUtils.getBoolean(mContext, IS_FIRST_USE, false);
        if (!isFristUse) {
            SpUtils.putBoolean(mContext, IS_FIRST_USE, true);
            AppApplication.getsInstance().exitLogin();
        }
        // Same path that writeResponseBodyToDisk writes to: the external files dir, then npc, then
        // splash.jpg.
        imgLocalUrl = getExternalFilesDir(null) + File.separator + "npc" + File.separator + "splash.jpg";
        if (EasyPermissions.hasPermissions(this, perms)) {
            KLog.e("已经授权");
            initNext();
        } else {
            KLog.e("还未授权");
            // The result comes back through onRequestPermissionsResult, which hands it to
            // EasyPermissions.
            EasyPermissions.requestPermissions(this, getString(R.string.per_read_phone_state), READ_PHONE_STATE, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE:
                doAuthLoginStatus();
                break;

            // On return from the app settings screen, the process exits if any of the four
            // permissions is still missing; otherwise the flow continues.
            case (AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE):
                if (!EasyPermissions.hasPermissions(this, perms)) {
                    finish();
                    System.exit(0);
                } else {
                    initNext();
                }
                KLog.e("在设置中进行手动授权" + resultCode);
                break;
        }
    }


    @Override
    public void initView() {

        // Closes this screen when it is not the root of its task, that is, when it was launched on
        // top of an already running task.
        if (!isTaskRoot()) {
            finish();
        }
    }

    private void initNext() {
        splashModel = SpUtils.getObject("Splash", SplashModel.class);
        // The custom image is used only when the device is online, a model is cached and its URL
        // is non-empty; otherwise the default banner is shown.
        if (NetworkUtils.isConnected() && splashModel != null && !TextUtils.isEmpty(splashModel.getUrl())) {
            imgUrl = SpUtils.getString(this, "Splash_img_url", "");
            showTime = splashModel.getTime() * 1000;
            setSplashImg(splashModel.getUrl());
        } else {
            goIndexMain();
        }
    }

    private void goIndexMain() {
        // Default path: fades in the banner and moves on after a fixed 2000 ms.
        initAnim();
        startPage.postDelayed(new Runnable() {
            @Override
            public void run() {
                handlerRceConfig();
            }
        }, 2000);
    }

    private void setSplashImg(String appimgUrl) {
        String localImgFileUrl = SpUtils.getString(this, "Splash_local_img_file_url", "");
        File localSplashImgFile = new File(localImgFileUrl);
        // Reuses the saved file only if the URL equals the one stored at the last successful save
        // and the file still exists. On the first run the stored URL is "", so the image is
        // downloaded.
        if (TextUtils.equals(appimgUrl, imgUrl) && localSplashImgFile.exists()) {
            splash_img.setImageURI(Uri.fromFile(localSplashImgFile));
            initAnimSplash();
            registHandler();
        } else {
            downLoadImgSaveLocal(appimgUrl);
        }
    }

    private void downLoadImgSaveLocal(final String appimgUrl) {
        Observable<ResponseBody> observable = DownLoadRetrofitManager.getInstance().getRetrofitInterface().downLoadFile(appimgUrl);

        // There is no observeOn, so map and the subscriber run off the main thread; UI work is
        // therefore pushed back through runOnUiThread.
        observable.subscribeOn(Schedulers.newThread())
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody responseBody) {
                        String s = null;
                        // The preferences are updated only after a successful write; a null result
                        // tells onNext that saving failed.
                        if (writeResponseBodyToDisk(responseBody)) {
                            SpUtils.putString(SplashActivity.this, "Splash_local_img_file_url", imgLocalUrl);
                            SpUtils.putString(SplashActivity.this, "Splash_img_url", appimgUrl);
                            s = imgLocalUrl;
                        }
                        return s;
                    }
                })
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handlerRceConfig();
                            }
                        });
                    }

                    @Override
                    public void onNext(final String localUrl) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (localUrl == null) {
                                    // The image could not be saved, so the custom image is skipped.
                                    handlerRceConfig();
                                    return;
                                }
                                splash_img.setImageURI(Uri.fromFile(new File(localUrl)));
                                initAnimSplash();
                                registHandler();
                            }
                        });
                    }
                });
    }

    /**
     * Copies the response body to npc/splash.jpg in 4096-byte chunks and returns true after a full
     * copy. An IOException returns false. A failed close also yields false, because a return
     * inside finally replaces the earlier result.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body) {
        File fileDir = new File(getExternalFilesDir(null), "npc");
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        File imgSave = new File(fileDir, "splash.jpg");
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] fileReader = new byte[4096];
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(imgSave);

            while (true) {
                int read = inputStream.read(fileReader);
                // read returns -1 at end of stream, which ends the copy loop.
                if (read == -1) {
                    break;
                }
                outputStream.write(fileReader, 0, read);
            }
            outputStream.flush();

            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    return false;
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    return false;
                }
            }
        }
    }

    /**
     * Shows the custom image and the skip button, then fades the image in. The listener callbacks
     * do nothing.
     */
    private void initAnimSplash() {
        splash_img.setVisibility(View.VISIBLE);
        btn_next.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.splash_alpha);
        splash_img.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Once-only guard for handlerRceConfig. The skip button, countdown, banner delay and download
     * callbacks can all reach it.
     */
    private boolean tag = false;

    /**
     * 同步功能配置，检查悬浮窗权限后进入下一页面（只执行一次）
     */
    private void handlerRceConfig() {
        if (tag) {
            return;
        }
        tag = true;
        // Stops the countdown so it cannot call back into this method.
        removeHandler();
        // With a cached configuration, the server sync runs in the background and only registers
        // the extension module on success, while navigation continues at once. Without a cache,
        // navigation waits for the sync.
        if (FeatureConfigManager.getInstance().isExistCache()) {
            RceLog.d(TAG, "Retrieve feature configurations from cache.");
            Log.d(TAG, "Retrieve feature configurations from cache.");
            FeatureConfigManager.getInstance().syncConfigFromServer(new Callback<ConfigInfo>() {
                @Override
                public void onSuccess(ConfigInfo configInfo) {
                    RceConfig.registerRceExtensionModule();
                }

                @Override
                public void onFail(RceErrorCode errorCode) {
                }
            });
            // When the overlay dialog is shown, isPermissionGranted becomes false and navigation
            // waits for the dialog's buttons.
            if (shouldCheckPermissions()) {
                isPermissionGranted = canDrawOverlay();
            }
            if (isPermissionGranted) {
                doAuthLoginStatus();
            }
        } else {
            FeatureConfigManager.getInstance().syncConfigFromServer(new Callback<ConfigInfo>() {
                @Override
                public void onSuccess(ConfigInfo configInfo) {
                    RceLog.d(TAG, "Retrieving feature configurations was successful.");
                    Log.d(TAG, "Retrieving feature configurations was successful.");
                    TaskManager.getInstance().initTasks();
                    RceConfig.init(getApplicationContext());
                    // Initializes tasks and RceConfig first, then runs the overlay check and
                    // navigation through TaskManager's UI handler.
                    TaskManager.getInstance().getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (shouldCheckPermissions()) {
                                isPermissionGranted = canDrawOverlay();
                            }
                            if (isPermissionGranted) {
                                doAuthLoginStatus();
                            }
                        }
                    });
                    ActivityLifecycleManager.getInstance().init(SplashActivity.this
                            .getApplicationContext());
                }

                @Override
                public void onFail(RceErrorCode errorCode) {
                    TaskManager.getInstance().getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            RceLog.e(TAG, "Retrieving feature configurations fails.");
                            Log.e(TAG, "Retrieving feature configurations fails.");
                            SplashActivity.this.showToastMsg(R.string.rce_network_error);
                            // The 2000 ms delay leaves the error toast visible before the activity
                            // finishes without opening another screen.
                            startPage.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 2000);
                        }
                    });
                }
            });
        }
    }

    private void doAuthLoginStatus() {
        removeHandler();
        // Logged-in users go to MainActivity; everyone else goes to NewsZixunActivity.
        if (UserManager.isLogin()) {
            readyGoThenKill(MainActivity.class);
        } else {
            readyGoThenKill(NewsZixunActivity.class);
        }
    }

    private void initAnim() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.splash_alpha);
        startPage.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Rechecks the full set, because the callback's list may hold only some permissions;
        // initNext runs only when all four are granted.
        if (EasyPermissions.hasPermissions(this, perms)) {
            KLog.e("授权成功");
            initNext();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Builds a readable list of the denied permissions joined with "、". For example, CAMERA
        // and WRITE_EXTERNAL_STORAGE give "相机权限、存储权限". Both storage permissions map to the same
        // label, so it can appear twice, and unknown names are kept as they are.
        StringBuffer sb = new StringBuffer();
        for (String per : perms) {
            switch (per) {
                case Manifest.permission.READ_PHONE_STATE:
                    per = "电话权限";
                    break;
                case Manifest.permission.CAMERA:
                    per = "相机权限";
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    per = "存储权限";
                    break;
                default:
                    break;
            }
            sb.append(per).append("、");
        }
        // Drops the trailing separator, which assumes the list has at least one entry.
        sb.replace(sb.length() - 1, sb.length(), "");
        // Choosing the positive button opens the app settings; the return lands in
        // onActivityResult under DEFAULT_SETTINGS_REQ_CODE.
        new AppSettingsDialog.Builder(this).setTitle("权限申请")
                .setRationale("应用部分功能需要获取" + sb + "，否则将无法正常使用，去设置中打开？")
                .setPositiveButton("是").setNegativeButton("否").build().show();
    }

    /**
     * 检测悬浮窗权限，未授权时弹窗引导去设置
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean canDrawOverlay() {
        // Returns true when overlays are already allowed. Otherwise it shows a dialog that cannot
        // be cancelled and returns false. Settings opens the overlay screen for REQUEST_CODE, and
        // Close navigates at once, so every branch eventually leads to doAuthLoginStatus. Callers
        // reach this only on API 23 or higher, through shouldCheckPermissions.
        boolean result = true;
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    doAuthLoginStatus();
                }
            }
        };
        if (!Settings.canDrawOverlays(this)) {
            new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(String.format(getResources().getString(R.string.rce_allow_float_window_permission), Utils.getApplicationName(this)))
                    .setMessage(R.string.rce_float_window_permission_content)
                    .setPositiveButton(R.string.rce_me_setting, listener)
                    .setNegativeButton(R.string.rce_close, listener)
                    .setCancelable(false).create()
                    .show();
            result = false;
        }
        return result;
    }

    /**
     * 检测是否需要检查权限
     */
    private boolean shouldCheckPermissions() {
        // Stores the current version code on every call and returns true only when no code was
        // cached (-1) or the app was upgraded, and the device runs API 23 or higher. For example,
        // cached 12 and current 13 give true, and the next launch (cached 13) gives false. Any
        // exception gives false.
        try {
            int cachedVersionCode = CacheTask.getInstance().getVersionCode();
            int currentVersionCode = Utils.getVersionCode(SplashActivity.this);
            CacheTask.getInstance().cacheVersionCode(currentVersionCode);
            RceLog.d(TAG, "cached:" + cachedVersionCode + "; current:" + currentVersionCode);
            Log.d(TAG, "cached:" + cachedVersionCode + "; current:" + currentVersionCode);
            if ((-1 == cachedVersionCode || cachedVersionCode < currentVersionCode) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
