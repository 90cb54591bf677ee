package symeto.appdataanalysis.android_dataanalysis;

import symeto.appdataanalysis.activity.BaseActivity;

/**
 * 表单测试页：长图测试页的按钮打开它；页面没有内容。
 */
public class FormTest extends BaseActivity {
}
