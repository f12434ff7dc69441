/*
 * Lists the cities from the zonedroplist array resource, scrolls to the caller's current city and
 * returns the tapped one.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * City picker. The caller passes ITEM_ID (100..500) and uses it as request code; a tapped city is
 * returned with result code ITEM_ID and the extra CITY. ITEM_CONTENT, when given, is the current
 * city. The back button returns RESULT_CANCELED.
 */
public class CityLocate1Activity extends BaseActivity {

	private RelativeLayout navi_back_btn;
	private TextView tv_title;
	private ListView cityListView;
	private String[] cities;
	private int item_id;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("城市选择"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("城市选择");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citylocation_main1);

		Intent it = getIntent();
		// Defaults to 0 when absent, and 0 then becomes the result code, which equals
		// RESULT_CANCELED, so a tap can only be told apart from a cancel when ITEM_ID is nonzero.
		item_id = it.getIntExtra("ITEM_ID", 0);
		String current_city = it.getStringExtra("ITEM_CONTENT");

		navi_back_btn = (RelativeLayout) findViewById(R.id.navi_back_btn);
		tv_title = (TextView) findViewById(R.id.title);
		cityListView = (ListView) findViewById(R.id.list_view);

		cities = getResources().getStringArray(R.array.zonedroplist);
		cityListView.setAdapter(new ArrayAdapter<String>(this,
				R.layout.citylocation_main1_listitem1, R.id.name, cities));

		// 有当前城市时显示在标题里,并把列表滚到该城市
		if (current_city != null && current_city.length() > 0) {
			tv_title.setText("当前城市: " + current_city);
			for (int i = 0; i < cities.length; i++) {
				// Exact string match; if the current city is not in the list, the title still
				// shows it and the list stays at the top.
				if (cities[i].equals(current_city)) {
					cityListView.setSelection(i);
					break;
				}
			}
		}

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// position indexes cities directly because the adapter was built on this same
				// array.
				data.putExtra("CITY", cities[position]);
				// 结果码就是调用方传来的ITEM_ID
				setResult(item_id, data);
				finish();
			}
		});

		navi_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No result is set, so the caller receives RESULT_CANCELED with no data.
				finish();
			}
		});
	}
}
