/*
 * Reports each click on views that use the activity as their listener; subclasses that override
 * onClick must call super for the click to be reported.
 */
package symeto.appdataanalysis.activity;

import android.view.View;

/**
 * 页面自己做点击监听时用的基类：onClick 先上报被点击的控件。
 */
public class BaseActivity extends RootActivity implements View.OnClickListener {
    private final BaseOnClickListener mClickRecorder = new BaseOnClickListener();

    @Override
    public void onClick(View v) {
        mClickRecorder.onClick(v);
    }
}
