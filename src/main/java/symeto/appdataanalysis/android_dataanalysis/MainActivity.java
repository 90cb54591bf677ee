/*
 * Demo home screen that calls the PassParameterTools analytics API by hand. A list maps row
 * positions to single calls: page entry and exit, events, persistent events, login, cart and order
 * steps, and error reports. Four buttons switch the current city. The city string they set is
 * shared state that several list rows include in what they send. Page show, load and entry are
 * reported on creation and again on resume, and every touch is passed to appPageimage before
 * normal dispatch.
 */
package symeto.appdataanalysis.android_dataanalysis;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.quataren.npc.R;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import symeto.appdataanalysis.entity.EventProperty;
import symeto.appdataanalysis.entity.PassParameterTools;
import symeto.appdataanalysis.entity.UserSet;
import symeto.appdataanalysis.util.MyLog;
import symeto.appdataanalysis.util.NSNumberUtil;
import symeto.appdataanalysis.util.Tools;

public class MainActivity extends Activity implements View.OnClickListener {

	private WebView webview;
	private NSNumberUtil numberUtil;
	private String[] Data;
	private ListView lv;
	public Button beijing, shanghai, guangzhou, shenzhen;
	public TextView CityText, number;
	private PassParameterTools passParameter;
	/**
	 * Current city shared by the list rows and the city buttons. It starts as 北京 until a button
	 * replaces it.
	 */
	private String city = "北京";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analytics_main);
		// Passes this activity to getInstance before any static PassParameterTools call below is
		// made.
		passParameter = PassParameterTools.getInstance(this);
		PassParameterTools.pageShow();// 调用pageShow()方法
		PassParameterTools.pageLoad();// 调用pageLoad()方法
		PassParameterTools.startAppParameter();// 在需要的情况下进行调用（启动加载）

		numberUtil = new NSNumberUtil(this);

		lv = (ListView) findViewById(R.id.always);
		beijing = (Button) findViewById(R.id.aiv_portrait);
		shanghai = (Button) findViewById(R.id.alertTitle);
		guangzhou = (Button) findViewById(R.id.all);
		shenzhen = (Button) findViewById(R.id.alpha);
		CityText = (TextView) findViewById(R.id.addGroupPortrait);

		number = (TextView) findViewById(R.id.add);
		SharedPreferences returnCountData = getSharedPreferences("returnCountData", Context.MODE_PRIVATE);
		// Falls back to 0 when the key has never been stored. This screen only reads and shows the
		// count, and never writes it.
		int returnCount = returnCountData.getInt("returnCount", 0);
		number.setText(returnCount + "");

		beijing.setOnClickListener(this);
		shanghai.setOnClickListener(this);
		guangzhou.setOnClickListener(this);
		shenzhen.setOnClickListener(this);
		// 给ListView 设置 适配器
		Data = new String[] { numberUtil.getUniqueCode(MainActivity.this), "进入页面", "离开页面", "触发事件", "持续事件进入", "持续事件离开", "退出程序",
				"当前用户登录名称", "商品浏览 ", "购物车详情", "购物车确认", "订单确认", "订单商品详情 ", "订单支付 ", "订单完成 ", "购物车删除商品", "购物车清空商品", "删除订单商品", "取消订单支付",
				"删除订单 ", "用户发送错误信息", "自动发送错误信息" };
		// Row position equals the index into Data. Row 0 shows the device's unique code from
		// NSNumberUtil rather than an action label.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Data);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each position runs exactly one branch. Position 0 matches none, so tapping the
				// unique-code row sends nothing. For example, position 3 sends an event named 触发事件
				// with the current city appended, such as 触发事件北京.
				int number = position;
				if (number == 1) {
					// Uses a fixed page name with the current city, plus the tap time in
					// milliseconds as the entry time.
					PassParameterTools.entryPageParameter("hahahhaah", city, System.currentTimeMillis());
				} else if (number == 2) {
					PassParameterTools.exitPageParameter("MainActivity", city);
				} else if (number == 3) {
					EventProperty eventproperty1 = new EventProperty();
					eventproperty1.put("名称", "honor");
					PassParameterTools.eventAnalysisParameter("MainActivity", "主页面", "触发事件" + city, "触发事件分析", eventproperty1);
				} else if (number == 4) {
					EventProperty eventproperty2 = new EventProperty();
					eventproperty2.put("事件类别", "打开页面");
					eventproperty2.put("事件设备", "手机");
					eventproperty2.put("设备名称", "iPhone");
					eventproperty2.put("city", city);
					// Opens a persistent event named 持续事件. Row 5 reports its exit with the same
					// name and category, so the two rows form a pair.
					PassParameterTools.persistEntryParameter("MainActivity", "主页面", "持续事件", "持续事件分析", eventproperty2);
				} else if (number == 5) {
					PassParameterTools.persistExitParameter("MainActivity", city, "持续事件", "持续事件分析");
				} else if (number == 6) {
					PassParameterTools.closeAppParameter();// 在需要的情况下进行调用（未响应退出）
				} else if (number == 7) {
					UserSet userSet = new UserSet();
					userSet.put("userid", "1234567890");
					userSet.put("username", "测试名字2");
					userSet.put("性别", "男");
					userSet.put("邮箱", "tester@example.com");
					userSet.put("电话", "12345678");
					userSet.put("city", city);
					// The user properties carry the current city, so logging in after switching
					// cities records the new city.
					PassParameterTools.loginAccount(userSet, "1");
				} else if (number == 8) {
					// 商品浏览
					PassParameterTools.appViewgoods("goodsid", "goodsname", "goodscode", "goodscate", "goodssubcate",
							"goodsthreecate", "goodsbrand", "username", "referfer", "shopid");
				} else if (number == 9) {
					// 购物车详情
					PassParameterTools.appAddcartitem("goodsid", "goodsprice", "goodsnum", "username");
				} else if (number == 10) {
					// 购物车确认
					PassParameterTools.appCheckoutcart();
				} else if (number == 11) {
					// 订单确认
					PassParameterTools.appAddorder("orderid", "ordertotal", "ordertax", "orderoffer", "ordernum",
							"username", "paymethod", "");
				} else if (number == 12) {
					// 订单商品详情
					PassParameterTools.appAddorderitem("orderid", "goodsid", "goodsprice", "goodsoffer", "goodsnum");
				} else if (number == 13) {
					// 订单支付
					PassParameterTools.appAddorderpay("orderid", "paymethod");
				} else if (number == 14) {
					// 订单完成
					PassParameterTools.appAddordercomplate("orderid");
				} else if (number == 15) {
					// 购物车删除商品
					PassParameterTools.appDelcartitem("goodsid");
				} else if (number == 16) {
					// 购物车清空商品
					PassParameterTools.appEmptycart();
				} else if (number == 17) {
					// 删除订单商品
					PassParameterTools.appDelorderitem("orderid", "goodsid");
				} else if (number == 18) {
					// 取消订单支付
					PassParameterTools.appDelorderpay("orderid");
				} else if (number == 19) {
					// 删除订单
					PassParameterTools.appDelorder("orderid");
				} else if (number == 20) {
					// 用户发送错误信息
					PassParameterTools.appReportError("error log");
				} else if (number == 21) {
					// 自动发送错误信息
					MyLog.e("", "自定义错误！");
					String str = "123";
					// Calling substring(10) on a three-character string throws
					// StringIndexOutOfBoundsException. The catch blocks below do not cover it, so
					// this row ends in an uncaught exception and the HTTP request after it is not
					// reached.
					str.substring(10);
					HttpClient httpClient = new DefaultHttpClient();
					String url2 = "www%saff&erer网络";
					final HttpGet get2 = new HttpGet(url2);
					try {
						// 连接网络链接地址
						httpClient.execute(get2);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (number == 22) {
					Tools.startActivityForIntent(MainActivity.this, HttpTest.class);
				} else if (number == 23) {
					Tools.startActivityForIntent(MainActivity.this, FormTest.class);
				} else if (number == 24) {
					// 长图测试页面
					Tools.startActivityForIntent(MainActivity.this, LongViewActivity.class);
				} else if (number == 25) {
					Tools.startActivityForIntent(MainActivity.this, FormDemo.class);
				} else if (number == 26) {
					// WebView加载html
					Tools.startActivityForIntent(MainActivity.this, WebHtml.class);
				} else if (number == 27) {
					// 圈点测试
					Tools.startActivityForIntent(MainActivity.this, TestClickActivity.class);
				}

			}
		});
	}

	@Override
	protected void onResume() {
		// pageShow runs before super.onResume, and pageLoad and page entry run after it. On first
		// launch onResume follows onCreate, so pageShow and pageLoad are each called twice before
		// the screen is used.
		PassParameterTools.pageShow();// 调用pageShow()方法
		super.onResume();
		PassParameterTools.pageLoad();// 调用pageLoad()方法
		PassParameterTools.entryPageParameter("MainActivity", "主页", System.currentTimeMillis());
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Reports the touch before the view hierarchy sees it, and still returns the normal
		// dispatch result, so touch handling is unchanged.
		PassParameterTools.appPageimage(ev, "主页", MainActivity.this);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		// Each case sets a site id with a null second argument, sets the city, sends a 城市切换 event
		// carrying the city both as label and property, and then shows the city. Dispatch is by
		// view id, and the 杭州 and 太原 cases are reached from the buttons held in guangzhou and
		// shenzhen.
		switch (v.getId()) {
		case R.id.aiv_portrait:

			 PassParameterTools.setWebsiteAppurl("YOUR_SITE_ID_1",null);
			city = "北京";
			EventProperty eventproperty1 = new EventProperty();
			eventproperty1.put("事件类别", "城市切换");
			eventproperty1.put("事件设备", "手机");
			eventproperty1.put("设备名称", "Android");
			eventproperty1.put("city", city);
			PassParameterTools.eventAnalysisParameter("MainActivity", "主页面", "城市切换", city, eventproperty1);
			CityText.setText(city);
			break;
		case R.id.alertTitle:
			 PassParameterTools.setWebsiteAppurl("YOUR_SITE_ID_4",null);
			city = "上海";
			EventProperty eventproperty11 = new EventProperty();
			eventproperty11.put("事件类别", "城市切换");
			eventproperty11.put("事件设备", "手机");
			eventproperty11.put("设备名称", "Android");
			eventproperty11.put("city", city);
			PassParameterTools.eventAnalysisParameter("MainActivity", "主页面", "城市切换", city, eventproperty11);
			CityText.setText(city);
			break;
		case R.id.all:
			 PassParameterTools.setWebsiteAppurl("YOUR_SITE_ID_2",null);
			city = "杭州";
			EventProperty eventproperty12 = new EventProperty();
			eventproperty12.put("事件类别", "城市切换");
			eventproperty12.put("事件设备", "手机");
			eventproperty12.put("设备名称", "Android");
			eventproperty12.put("city", city);
			PassParameterTools.eventAnalysisParameter("MainActivity", "主页面", "城市切换", city, eventproperty12);
			CityText.setText(city);
			break;
		case R.id.alpha:
			 PassParameterTools.setWebsiteAppurl("YOUR_SITE_ID_3",null);
			city = "太原";
			EventProperty eventproperty13 = new EventProperty();
			eventproperty13.put("事件类别", "城市切换");
			eventproperty13.put("事件设备", "手机");
			eventproperty13.put("设备名称", "Android");
			eventproperty13.put("city", city);
			PassParameterTools.eventAnalysisParameter("MainActivity", "主页面", "城市切换", city, eventproperty13);
			CityText.setText(city);
			break;

		default:
			break;
		}
		// Runs after the switch on every click. One city tap therefore sends two events, for
		// example 城市切换 and then 切换城市上海 after the 上海 button.
		EventProperty eventproperty14 = new EventProperty();
		eventproperty14.put("名称", "honor");
		PassParameterTools.eventAnalysisParameter("MainActivity", "主页面", "切换城市" + city, "发事件分析", eventproperty14);
	}
}
