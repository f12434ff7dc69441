package com.cyrivia.pinsanlang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.Utils;
import com.telmelio.DataAdpter.QunListAdapter;
import com.telmelio.bean.QunSimpleInfo;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.universalimageloader.AnimateDisplayListener;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PinleQunListActivity extends BaseActivity {
	private final static String TAG = "PIN";
	private final static int iCREATE = 10, iJOIN = 20, NO_DATA = 3, LOAD_DATA = 2, LOAD_DATA_FINISH = 1,
			CLOSE_OK = 4;
	private RelativeLayout Img_naviback;
	private int startIndex = 0, requestSize = 10;
	private int intent_flag, screen_flag;
	private ListView qun_listview;
	private List<QunSimpleInfo> qunlist;
	private QunListAdapter qunListAdapter;
	private View loadMore_view;
	private String intent_city, login_id;
	private MyAnimation loadProcess = new MyAnimation();
	private List<QunSimpleInfo> dataList = new ArrayList<QunSimpleInfo>();

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("拼了列表");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("拼了列表");
		MobclickAgent.onPause(this);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		login_id = SharedPrefsUtil.getValue(this, "LOGIN_ID", "");
		setContentView(R.layout.pinle_qunlist);
		Intent it = super.getIntent();
		intent_flag = it.getIntExtra("LOAD_FLAG", 0);
		screen_flag = it.getIntExtra("SCREEN_CODE", 0);
		intent_city = it.getStringExtra("Q_CITY");
		qun_listview = (ListView) findViewById(R.id.icreate_listview);
		qunListAdapter = new QunListAdapter(this);
		Img_naviback = (RelativeLayout) findViewById(R.id.pinle_qunlist_bk_btn);
		Img_naviback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PinleQunListActivity.this, MainTabActivity.class);
				intent.putExtra("SCREEN_CODE",screen_flag);
				intent.putExtra("Q_CITY", intent_city);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				finish();

			}
		});

		qun_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				int count = 0;
				TextView tv_qunid = (TextView) v.findViewById(R.id.icreate_qunid);
				String str_qunid = tv_qunid.getText().toString().trim();
				SharedPreferences shared = getSharedPreferences("MEMBER_QUN" + str_qunid, MODE_PRIVATE);
				SharedPreferences.Editor editor = shared.edit();
				if (shared.getBoolean("MEMBER_QUNREAD", false) == false){
					count = SharedPrefsUtil.getValue(PinleQunListActivity.this, "JIARU_COUNT", 0);
					SharedPrefsUtil.putValue(PinleQunListActivity.this, "JIARU_COUNT", --count);
					if (count <= 0) {
						SharedPrefsUtil.putValue(PinleQunListActivity.this, "JIARU_COUNT", 0);
					} else
						SharedPrefsUtil.putValue(PinleQunListActivity.this, "JIARU_COUNT", count);
					Log.i(TAG, "dcre count =" + count);
					Utils.updateJoinPointer(PinleQunListActivity.this,
							SharedPrefsUtil.getValue(PinleQunListActivity.this, "JIARU_COUNT", 0));
				}
				editor.putBoolean("MEMBER_QUNREAD", true);
				editor.commit();
				Log.i(TAG, "qunread AFTER share=" + shared.getBoolean("MEMBER_QUNREAD", false));
				Intent intent = new Intent();
				intent.setClass(PinleQunListActivity.this, QunDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("Q_ID", str_qunid);
				Log.i(TAG, "str_qunid is " + str_qunid);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();

			}
		});

		loadProcess.loadingInit(this, "加载中");
		TextView my_title = (TextView) findViewById(R.id.icreate_title);
		Log.i(TAG, "load_flag is " + intent_flag);
		switch (intent_flag) {

		case iCREATE:
			my_title.setText("召集的拼群");
			loadiCreateQunData();
			break;
		case iJOIN:
			my_title.setText("加入的拼群");
			loadiJoinQunData();
			break;
		}

		mListViewsetListener();

	}

	@Override
	protected void onStop() {
		super.onStop();
		AnimateDisplayListener.displayedImages.clear();
		if (qunListAdapter != null)
			qunListAdapter.imageLoader.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The list stays in place while the screen is only stopped, for a return to it.
		setContentView(R.layout.view_null);
	}

	private void loadiCreateQunData() {
		// 从服务器头请求iCreate
		loadProcess.loadingshow();
		new Thread(new Runnable() {
			@Override
			public void run() {

				Operaton opeDB = new Operaton();
				String result = opeDB.putPinleRequestToServer("PinleProcess", "1", login_id);
				Log.i(TAG, "reruen is " + result);
				if (result.equals("EMPTY")) {
					Message msg = new Message();
					msg.what = NO_DATA;
					Myhandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = LOAD_DATA;
					msg.obj = result;
					Myhandler.sendMessage(msg);
				}

			}
		}).start();

	}

	private void loadiJoinQunData() {
		// 从服务器头请求iJoin
		loadProcess.loadingshow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Operaton operaton = new Operaton();
				String result = operaton.putPinleRequestToServer("PinleProcess", "2", login_id);
				Log.i(TAG, "reruen is " + result);
				if (result.equals("EMPTY")) {
					Message msg = new Message();
					msg.what = NO_DATA;
					Myhandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = LOAD_DATA;
					msg.obj = result;
					Myhandler.sendMessage(msg);
				}

			}
		}).start();
	}

	private void loadMoreData() {
		// 加载更多
		loadProcess.loadingshow();
		new Thread(new Runnable() {

			@Override
			public void run() {
				int endIndex = startIndex + requestSize;
				Log.i(TAG, "load more size- " + dataList.size());
				Log.i(TAG, "load more--requestSize " + endIndex);
				// 内容已经全部载入完毕
				if (10 >= qunlist.size()) {

					Myhandler.sendEmptyMessage(NO_DATA);

				} // 大于10条 小于 start
				else if (10 < qunlist.size() && qunlist.size() <= (startIndex + requestSize)) {
					Log.i(TAG, "大于 10 条 小于 start -->" + qunlist.size());
					for (int i = startIndex; i < qunlist.size(); i++) {
						QunSimpleInfo dn = new QunSimpleInfo();
						dn.setQunid(qunlist.get(i).getQunid());
						dn.setQun_city(qunlist.get(i).getQun_city());
						dn.setQun_title(qunlist.get(i).getQun_title());
						dn.setQun_cls(qunlist.get(i).getQun_cls());
						dn.setQun_memberCount(qunlist.get(i).getQun_memberCount());
						dn.setCreatetime(qunlist.get(i).getCreatetime());
						dn.setQun_status(qunlist.get(i).getQun_status());
						Log.i(TAG, "start index---" + startIndex + "=title==" + qunlist.get(i).getQun_title());
						dataList.add(dn);
					}

					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Myhandler.sendEmptyMessage(LOAD_DATA_FINISH);

				} // 剩余数据超过一页
				else if (startIndex + requestSize < qunlist.size()) {
					Log.i(TAG, "大于20条 -->" + qunlist.size());
					for (int i = startIndex; i < startIndex + requestSize; i++) {
						QunSimpleInfo dn = new QunSimpleInfo();
						dn.setQunid(qunlist.get(i).getQunid());
						dn.setQun_city(qunlist.get(i).getQun_city());
						dn.setQun_title(qunlist.get(i).getQun_title());
						dn.setQun_cls(qunlist.get(i).getQun_cls());
						dn.setQun_memberCount(qunlist.get(i).getQun_memberCount());
						dn.setCreatetime(qunlist.get(i).getCreatetime());
						dn.setQun_status(qunlist.get(i).getQun_status());
						Log.i(TAG, "start index---" + startIndex + "=title==" + qunlist.get(i).getQun_title());
						dataList.add(dn);
					}

					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Myhandler.sendEmptyMessage(LOAD_DATA_FINISH);
				} else {
					Log.i(TAG, "else index---" + startIndex);
					Myhandler.postDelayed(new Runnable() {

						@Override
						public void run() {
						}
					}, 1000);

				}
			}
		}).start();

	}

	Handler Myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadProcess.loadingstop();
			switch (msg.what) {
			case CLOSE_OK:
				break;
			case LOAD_DATA:
				qunListAdapter.cleanlistView(qun_listview);
				qunListAdapter.setDatatoListview(msg.obj.toString());
				qun_listview.setAdapter(qunListAdapter);
				break;
			case NO_DATA:
				Toast.makeText(PinleQunListActivity.this, "没有符合条件的数据", Toast.LENGTH_SHORT).show();
				break;
			case LOAD_DATA_FINISH:
				if (qunListAdapter != null)
					qunListAdapter.notifyDataSetChanged();
				Toast.makeText(PinleQunListActivity.this, "数据加载完了", Toast.LENGTH_SHORT).show();
				break;

			}
			super.handleMessage(msg);
		}
	};

	private void mListViewsetListener() {
		qun_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (view.getLastVisiblePosition() == view.getCount() - 1) {// 滑到底部
						Log.i(TAG, "scroll++-" + startIndex);
						startIndex += requestSize;

					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
}
