/*
 * Third form test screen that registers with the base activity's page-entry and form hooks. It
 * then shows thirty sample strings in two grid views through one shared adapter.
 */
package symeto.appdataanalysis.android_dataanalysis;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.GridView;

import cn.quataren.npc.R;

import java.util.ArrayList;

import symeto.appdataanalysis.activity.BaseActivity;

public class TestThirdActivity extends BaseActivity {
	private GridView gv_gridview;
	private ArrayList<String> list;
	private ListAdapter listAdapter;
	private GridView gv_gridview1;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analytics_test_third);
		super.entryPageParameter("测试表单界面三", "TestThirdActivity");
		super.getFormData("测试表单界面三");

		list = new ArrayList<String>();
		// Builds 测试0 through 测试29, thirty entries.
		for (int i = 0; i < 30; i++) {
			list.add("测试" + i);
		}
		gv_gridview = (GridView) findViewById(R.id.async);
		gv_gridview1 = (GridView) findViewById(R.id.auto);
		// The same adapter instance feeds both grids, so they display identical items from one
		// list.
		listAdapter = new ListAdapter(this, list);

		gv_gridview.setAdapter(listAdapter);
		gv_gridview1.setAdapter(listAdapter);
	}

}
