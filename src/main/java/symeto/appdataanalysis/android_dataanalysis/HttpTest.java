package symeto.appdataanalysis.android_dataanalysis;

import symeto.appdataanalysis.activity.BaseActivity;

/**
 * 演示入口之一（网络请求测试页）：演示主页面的列表只有 22 行，到不了这里；页面没有内容。
 */
public class HttpTest extends BaseActivity {
}
