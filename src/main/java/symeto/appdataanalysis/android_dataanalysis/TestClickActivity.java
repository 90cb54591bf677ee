/*
 * Form test screen that registers itself with the base activity's page-entry and form hooks. A
 * click on its button opens TestSecondActivity, after the base activity's own onClick has run.
 */
package symeto.appdataanalysis.android_dataanalysis;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.quataren.npc.R;

import symeto.appdataanalysis.activity.BaseActivity;
import symeto.appdataanalysis.util.Tools;

public class TestClickActivity extends BaseActivity {
	private EditText edt_username;
	private Button btn_button;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analytics_test_click);
		super.entryPageParameter("测试表单界面", "TestClickActivity");
		super.getFormData("测试表单界面");

		edt_username = (EditText) findViewById(R.id.avatar);
		btn_button = (Button) findViewById(R.id.blackListContainer);
		// The activity itself is the listener, so the onClick override below handles this button.
		btn_button.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Base handling runs first. The navigation then happens for any view routed here, since
		// there is no id check.
		super.onClick(v);
		Tools.startActivityForIntent(this, TestSecondActivity.class);
	}

}
