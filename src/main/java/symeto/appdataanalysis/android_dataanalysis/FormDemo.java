package symeto.appdataanalysis.android_dataanalysis;

import symeto.appdataanalysis.activity.BaseActivity;

/**
 * 演示入口之一（表单示例页）：演示主页面的列表只有 22 行，到不了这里；页面没有内容。
 */
public class FormDemo extends BaseActivity {
}
