/*
 * Second form test screen. It fills two lists from one shared adapter of ten sample strings and
 * registers itself as the click listener for a button, a text view and an image button. Clicks
 * first go to the base activity. They then open a confirmation dialog, show a toast, or move on to
 * TestThirdActivity, depending on the view id.
 */
package symeto.appdataanalysis.android_dataanalysis;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;

import java.util.ArrayList;

import symeto.appdataanalysis.activity.BaseActivity;
import symeto.appdataanalysis.util.Tools;

public class TestSecondActivity extends BaseActivity {
	private Button btn_test_dialog;
	private ArrayList<String> list;
	private ListView lv_test;
	private ListView lv_test1;
	private ListAdapter listAdapter;
	private ImageView imv_tag1;
	private ImageButton imb_tag1;
	private TextView tv_tag1;
	private AlertDialog.Builder builder;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analytics_test_second);
		super.entryPageParameter("测试表单界面二", "TestSecondActivity");
		super.getFormData("测试表单界面二");
		list = new ArrayList<String>();
		// Builds 测试0 through 测试9, ten entries.
		for (int i = 0; i < 10; i++) {
			list.add("测试" + i);
		}
		lv_test = (ListView) findViewById(R.id.app_video_brightness);
		lv_test1 = (ListView) findViewById(R.id.arrow);
		imb_tag1 = (ImageButton) findViewById(R.id.app_video_brightness_icon);
		btn_test_dialog = (Button) findViewById(R.id.app_video_brightness_box);
		tv_tag1 = (TextView) findViewById(R.id.appsize_textview);
		btn_test_dialog.setOnClickListener(this);
		tv_tag1.setOnClickListener(this);
		imb_tag1.setOnClickListener(this);

		// One adapter instance backs both list views, so they show the same ten items from the
		// same list.
		listAdapter = new ListAdapter(this, list);
		lv_test.setAdapter(listAdapter);
		lv_test1.setAdapter(listAdapter);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Ids not listed here, including clicks routed from other views, do nothing beyond the
		// base handling above.
		switch (v.getId()) {
		case R.id.app_video_brightness_box:
			MakeDiaLog();
			break;
		case R.id.app_video_brightness_icon:
			Tools.makeToast(this, "ImageButton按钮");
			break;
		case R.id.appsize_textview:
			Tools.startActivityForIntent(this, TestThirdActivity.class);
			break;
		}

	}

	@SuppressLint("NewApi")
	private void MakeDiaLog() {
		// A new builder is created on every click, so each tap shows a fresh dialog rather than
		// reusing the last one.
		builder = new AlertDialog.Builder(this);
		
		builder.setTitle("标题");
		builder.setMessage("主题信息");
		// 设置对话框标题栏的图标
		builder.setIcon(R.animator.design_appbar_state_list_animator);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// For the positive button, which is DialogInterface.BUTTON_POSITIVE (-1), so the
				// toast reads 确认-1.
				Toast.makeText(TestSecondActivity.this, "确认" + which,
						Toast.LENGTH_SHORT).show();
			}
		});

		builder.show();
	}
}
