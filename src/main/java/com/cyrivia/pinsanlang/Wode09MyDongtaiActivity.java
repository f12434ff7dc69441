/*
 * Lists the push messages held in Utils.pushMsgList and routes a tapped entry to its detail
 * screen. onCreate shows a loading dialog and starts loadFriendDongtai, which does no fetch of its
 * own and just posts GET_FRIENDLIST to myHandler; the handler closes the dialog and rebuilds the
 * adapter from the shared list. A tap opens a screen chosen by the row's category code, removes
 * that entry from the list and posts GET_FRIENDLIST again, so the shown rows follow the list.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.Utils;
import com.telmelio.DataAdpter.MyDongtaiAdapter;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.viewUtils.BadgeView;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class Wode09MyDongtaiActivity extends BaseActivity {
	private static final String TAG = "MSG";
	// Handler分类
	private static final int GET_FRIENDLIST = 5;
	/**
	 * These are the msg.what codes sent by loadFriendDongtai and by the item click listener, and
	 * handled in MyHandlerClass.
	 */
	private static final int NO_DATA = 7;

	private String login_id;

	private ListView my_ListView;

	private MyDongtaiAdapter MyDTAdapter;

	private RelativeLayout navi_back_btn;
	private TextView subtitle;

	private MyHandlerClass myHandler = new MyHandlerClass(this);

	/**
	 * The loading dialog is set up and shown in onCreate and closed by the handler on any message;
	 * onStop closes it again in case the screen leaves before a message arrives.
	 */
	private MyAnimation loadProcess = new MyAnimation();
	
	BadgeView badge1;
	BadgeView badge2;
	BadgeView badge3;

	/** 友盟数据分析 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的动态"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的动态");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		loadProcess.loadingstop(); // 关闭对话框
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 释放
		setContentView(R.layout.view_null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode09_mydongtai_main);
		
		// login id 获取
		login_id = SharedPrefsUtil.getValue(Wode09MyDongtaiActivity.this,
				"LOGIN_ID", "");

		MyDTAdapter = new MyDongtaiAdapter(Wode09MyDongtaiActivity.this);
		my_ListView = (ListView) findViewById(R.id.dongtai_listview);

		// 设置item 的响应回调
		my_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Each row's TextViews supply an id, a category code and a subcode, and the
				// category code picks the target screen. For example, LYQ_REPLY opens
				// LyqDetailsActivity with POST_ID taken from the id and LYQ_CODE from the subcode.
				// A code matching no branch opens nothing, but its entry is still removed below.
				TextView tv_id = (TextView) v.findViewById(R.id.dongtai_id);
				TextView tv_clsCode = (TextView) v
						.findViewById(R.id.dongtai_code);
				TextView tv_subclsCode = (TextView) v
						.findViewById(R.id.dongtai_subcode);
				if (tv_clsCode.getText().toString().equals("LYQ_REPLY")) {
					// 转向主贴详情
					Intent intent = new Intent(Wode09MyDongtaiActivity.this,
							LyqDetailsActivity.class);
					intent.putExtra("POST_ID", tv_id.getText().toString()
							.trim());
					intent.putExtra("LYQ_CODE", tv_subclsCode.getText()
							.toString().trim());
					startActivity(intent);
				} else if (tv_clsCode.getText().toString()
						.equals("SYS_REPLY")) {
					// 转向主贴详情
					Intent intent = new Intent(Wode09MyDongtaiActivity.this,
							ShaiDetailsActivity.class);
					intent.putExtra("POST_ID", tv_id.getText().toString()
							.trim());
					intent.putExtra("SHAI_CODE", tv_subclsCode.getText()
							.toString().trim());
					startActivity(intent);
				} else if (tv_clsCode.getText().toString().equals("QUN_REPLY")
						|| tv_clsCode.getText().toString().equals("QUN_FAYAN")) {
					// 转向群详情
					Intent intent = new Intent(Wode09MyDongtaiActivity.this,
							QunDetailsActivity.class);
					// Both group codes open QunDetailsActivity and pass only the row id as Q_ID;
					// the subcode is not used.
					intent.putExtra("Q_ID", tv_id.getText().toString().trim());
					startActivity(intent);
				} else if (tv_clsCode.getText().toString().equals("WELCOME")) {
					// 转向个人主页
					Intent intent = new Intent(Wode09MyDongtaiActivity.this,
							Wode01PersonActivity.class);
					// WELCOME rows open the user's own page: the extra is the stored login id, not
					// the row id.
					intent.putExtra("LOGIN_ID", login_id);
					startActivity(intent);
				}

				Log.i(TAG, "posion=" + position);
				// Removes the clicked entry from the shared push list. This relies on row
				// positions matching the order of Utils.pushMsgList, so the rows are rebuilt
				// from the list right after.
				Utils.pushMsgList.remove(position);
				// Reruns the GET_FRIENDLIST path on the shortened list; for example, with five
				// entries and one tap, the subtitle then reads 共有4条动态.
				myHandler.sendEmptyMessage(GET_FRIENDLIST);
			}
		});

		// The dialog is shown before the worker starts, and the handler's first message closes it.
		loadProcess.loadingInit(this, "加载拼友动态...");
		loadProcess.loadingshow();

		// 界面初始化
		initView();

		// 多线程 加载
		Thread loadFriendThread = new Thread(new loadFriendDongtai());
		loadFriendThread.start();

		navi_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Wode09MyDongtaiActivity.this,
						MainTabActivity.class);
				// Back returns to MainTabActivity with SCREEN_CODE 9 and a slide animation, rather
				// than only finishing this screen.
				intent.putExtra("SCREEN_CODE", 9);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
				finish();
			}
		});

	}

	// 初始化view
	private void initView() {
		// 标题栏
		navi_back_btn = (RelativeLayout) findViewById(R.id.navi_back_btn);
		subtitle = (TextView) findViewById(R.id.w03_subtitle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/* handler 消息通知activity */
	private static class MyHandlerClass extends Handler {
		private WeakReference<Wode09MyDongtaiActivity> mActivity;

		public MyHandlerClass(Wode09MyDongtaiActivity activity) {
			mActivity = new WeakReference<Wode09MyDongtaiActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// 主要执行一下更新UI过程
			if (mActivity.get() == null) {
				// Messages that arrive after the activity has been collected are dropped.
				return;
			}
			// The dialog is closed for every message code, before the switch runs.
			mActivity.get().loadProcess.loadingstop();
			super.handleMessage(msg);
			switch (msg.what) {

			// Clears the old rows, loads the adapter from the current Utils.pushMsgList and
			// re-attaches it, then counts the adapter's items for the subtitle.
			case GET_FRIENDLIST:
				// 清空列表数据
				mActivity.get().MyDTAdapter
						.cleanlistView(mActivity.get().my_ListView);
				// 设置列表数据
				mActivity.get().MyDTAdapter
						.setDatatoListview(Utils.pushMsgList);
				mActivity.get().my_ListView.setAdapter(mActivity.get().MyDTAdapter);

				mActivity.get().subtitle.setText("共有"
						+ mActivity.get().MyDTAdapter.getCount() + "条动态");
				break;

			case NO_DATA:
				Toast.makeText(mActivity.get(), "没有符合条件的数据", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	}

	class loadFriendDongtai implements Runnable {

		@Override
		public void run() {
			// The result is a fixed string, so the check below takes the GET_FRIENDLIST branch.
			String result = "GET";
			if (result.equals("EMPTY")) {
				Message msg = myHandler.obtainMessage();
				msg.what = NO_DATA;
				myHandler.sendMessage(msg);
			} else {
				Message msg = myHandler.obtainMessage();
				msg.what = GET_FRIENDLIST;
				msg.obj = result;
				myHandler.sendMessage(msg);
			}
		}
	}

}
