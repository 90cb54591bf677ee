/*
 * Base for full-screen activities without a title bar that wraps the base context with the one
 * RongConfigurationManager returns.
 */
package cn.quataren.npc.rce.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import io.rong.imkit.RongConfigurationManager;

/**
 * 没有标题栏的 Activity 基类（全屏浏览等页面），与 BaseActivity 一样跟随应用内的语言设置。
 */
public class BaseNoActionbarActivity extends FragmentActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, so this runs before
        // super.onCreate and before a subclass calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
