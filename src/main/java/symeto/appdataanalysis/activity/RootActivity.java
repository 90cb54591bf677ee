/*
 * Activity base that feeds page analytics to PassParameterTools. onCreate ensures the statistics
 * singleton exists. entryPageParameter stamps the page entry, and onPause later reports the form
 * fields, if getFormData named a page, and then the page exit. dispatchTouchEvent keeps the last
 * press for getXY and reports each press once getElementData is switched on.
 */
package symeto.appdataanalysis.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import symeto.appdataanalysis.entity.PassParameterTools;

/**
 * 统计页面基类：记下页面进入/离开、触点、控件点击和表单数据。
 */
public class RootActivity extends Activity {
    private String mPageName;
    private String mPageTitle;
    private String mFormPage;
    private boolean mElementData;
    private float mLastX;
    private float mLastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // record drops every event while no instance exists, so the singleton is made here; the
        // first call also installs the crash reporter.
        PassParameterTools.getInstance(this);
    }

    /**
     * 记下进入本页面；离开（onPause）时记下离开及停留时长。
     */
    public void entryPageParameter(String pageName, String title) {
        mPageName = pageName;
        mPageTitle = title;
        PassParameterTools.entryPageParameter(pageName, title, System.currentTimeMillis());
    }

    /**
     * 离开本页面时上报页面上输入框的内容。
     */
    public void getFormData(String pageName) {
        // Only the page name is stored; the fields are read from the view tree at every onPause.
        mFormPage = pageName;
    }

    /**
     * 打开后，每次按下都上报按下的控件。
     */
    public void getElementData(boolean enabled) {
        mElementData = enabled;
    }

    /**
     * 最近一次触点的位置 "x,y"。
     */
    public String getXY() {
        // Coordinates are truncated to ints; before any press both are 0, giving "0,0".
        return (int) mLastX + "," + (int) mLastY;
    }

    /**
     * 页面内容的宽高 "宽*高"（长图时高度大于屏幕）。
     */
    public String getWH() {
        View content = getWindow().getDecorView().findViewById(android.R.id.content);
        // Takes the layout given to setContentView. If its class name ends in ScrollView, that
        // container's first child is measured instead, because it carries the full content height,
        // for example 1080*5000 on a shorter screen. Before layout both sizes are 0.
        View page = content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0
                ? ((ViewGroup) content).getChildAt(0) : content;
        if (page instanceof ViewGroup && ((ViewGroup) page).getChildCount() > 0
                && page.getClass().getSimpleName().endsWith("ScrollView")) {
            page = ((ViewGroup) page).getChildAt(0);
        }
        return page == null ? "0*0" : page.getWidth() + "*" + page.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN counts as a press, and every event still goes on to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastX = ev.getX();
            mLastY = ev.getY();
            if (mElementData) {
                PassParameterTools.record("element", "page", String.valueOf(mPageName), "x", String.valueOf((int) mLastX),
                        "y", String.valueOf((int) mLastY));
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Form data is recorded before the exit, so it is queued ahead of page_exit.
        if (mFormPage != null) {
            StringBuilder fields = new StringBuilder();
            collectForm(getWindow().getDecorView(), fields);
            PassParameterTools.record("form", "page", mFormPage, "fields", fields.toString());
        }
        if (mPageName != null) {
            // The stored entry time is consumed, so a second pause with no new entry reports a
            // duration of 0.
            PassParameterTools.exitPageParameter(mPageName, mPageTitle);
        }
    }

    /**
     * Depth-first walk that builds "name=text&name=text" in layout order. Password fields are
     * skipped, and an EditText without an id is keyed by its class name, so several fields can
     * share one key.
     */
    private void collectForm(View view, StringBuilder fields) {
        if (view instanceof EditText) {
            if (isPassword((EditText) view)) {
                return;
            }
            if (fields.length() > 0) {
                fields.append('&');
            }
            fields.append(idName(view)).append('=').append(((EditText) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectForm(group.getChildAt(i), fields);
            }
        }
    }

    private static boolean isPassword(EditText e) {
        // Masking drops flag bits such as multi-line, so only class and variation are compared. A
        // field that only hides its text through a PasswordTransformationMethod also counts.
        int type = e.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || type == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                || e.getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    static String idName(View v) {
        try {
            // An id with no resource entry, such as one generated at runtime, makes the lookup
            // throw, so the number itself is returned.
            return v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    /**
     * 上报被点击的控件。
     */
    public static class BaseOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PassParameterTools.record("click", "view", idName(v), "page", v.getContext().getClass().getSimpleName());
        }
    }
}
