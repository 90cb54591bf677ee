/*
 * Test screen for measuring a long page. On creation it calls the base activity's page-entry, form
 * and element hooks, wires one button that opens FormTest and closes this screen, and logs the
 * default WebView user agent. Each touch goes through the normal dispatch first, then logs the
 * base class's getXY and getWH values.
 */
package symeto.appdataanalysis.android_dataanalysis;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ScrollView;

import cn.quataren.npc.R;

import symeto.appdataanalysis.activity.BaseActivity;
import symeto.appdataanalysis.activity.RootActivity;
import symeto.appdataanalysis.util.MyLog;

public class LongViewActivity extends BaseActivity {
	private Button btn;
	private ScrollView longview_scrollView;

	/**
	 * Suppresses lint's API-level check for calls in this method such as
	 * WebSettings.getDefaultUserAgent.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analytics_long_view);
		super.entryPageParameter("LongViewActivity", "长图测试页");
		super.getFormData("长图测试页");
		super.getElementData(true);

		btn = (Button) findViewById(R.id.action_container);
		btn.setOnClickListener(new RootActivity.BaseOnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LongViewActivity.this, FormTest.class);
				startActivity(intent);
				super.onClick(v);
				// Finishing after startActivity takes this screen off the back stack, so Back from
				// FormTest does not return here.
				LongViewActivity.this.finish();
			}
		});
		Log.i("测试长图宽高", "测试长图宽高" + getWH());

		/**
		 * 获取默认的userAgent
		 */
		String userAgent = WebSettings.getDefaultUserAgent(this);
		MyLog.e("LongViewActivity===UserAgent===" + userAgent);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		Log.i("测试长图宽高", "测试长图宽高" + super.getXY());
		Log.i("测试长图宽高", "测试长图宽高" + super.getWH());
		// The result of super.dispatchTouchEvent is ignored, so every touch event is reported as
		// consumed, whatever the views did with it.
		return true;
	}
}
