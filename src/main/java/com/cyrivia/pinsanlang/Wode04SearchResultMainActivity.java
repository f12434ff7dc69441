package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.DataAdpter.UserListAdapter;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * Search screen. A submitted query runs on a background thread, and the result or NO_DATA comes
 * back through myHandler.
 */
public class Wode04SearchResultMainActivity extends BaseActivity {

	private RelativeLayout navi_back_btn, result_mainbox, result_null,
			search_comment_box;
	private TextView result_title;
	private String login_id;
	private ListView searchresult_Listview;
	private UserListAdapter searchresultAdapter;
	private static final String TAG = "MSG";
	private MyAnimation loadProcess = new MyAnimation();
	private MyHandlerClass myHandler = new MyHandlerClass(this);
	/**
	 * These codes belong only to this screen's handler. They do not need to match the friend
	 * screen's values.
	 */
	private static final int GET_FRIENDLIST = 1,
			NO_DATA = 2, // 显示空数据
			F_WDE = 3, ADD_REQ = 10, DIS_CHAT = 30;
	/**
	 * Written on the UI thread before the search thread starts, which is how the runnable gets the
	 * query.
	 */
	private String str_input;
	private SearchView searchView = null;

	@Override
	public void onResume() { // 开始计时
		super.onResume();
		/**开友盟启会话统计 */
		MobclickAgent.onPageStart("拼友查找");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() { // 停止计时
		super.onPause();
		/**友盟生命周期 */
		MobclickAgent.onPageEnd("拼友查找");
		MobclickAgent.onPause(this);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		loadProcess.loadingstop();
		// Stops the adapter's image loading while the screen is not visible.
		if(searchresultAdapter != null) {
        	searchresultAdapter.imageLoader.stop();
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		setContentView(R.layout.view_null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode04_searchresult_main);
		this.login_id = SharedPrefsUtil.getValue(this, "LOGIN_ID", "");
		loadProcess.loadingInit(this, "检索中...");
		// Must run before the listeners below, because it assigns searchresult_Listview and
		// navi_back_btn.
		initView();
		searchView = (SearchView) findViewById(R.id.search_view_id);

		// 设置是否显示搜索框展开时的提交按钮
		searchView.setSubmitButtonEnabled(true);
		// 搜索图标是否显示在搜索框内
		searchView.setIconifiedByDefault(true);
		// 展开搜索框
		searchView.setIconified(false);
		// 获取焦点
		searchView.setFocusable(true);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				loadProcess.loadingshow();
				// A blank or whitespace-only query only shows a toast. No request is sent.
				if (query.trim().length() == 0) {
					Toast.makeText(Wode04SearchResultMainActivity.this, "还没有输入查找信息", Toast.LENGTH_SHORT)
							.show();
				} else {
					str_input = query;
					loadProcess.loadingshow();
					// Each submit starts a new thread. If searches overlap, the last reply to
					// arrive sets the list.
					Thread loadFriendThread = new Thread(new loadSearchResult());
					loadFriendThread.start();

				}

				// Returning false leaves the default submit handling to SearchView.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				Log.d(TAG, "onQueryTextChange(), newText=" + newText);
				return false;
			}
		});
		// Overrides the earlier setting, so the screen ends with no submit button and queries are
		// submitted from the keyboard.
		searchView.setSubmitButtonEnabled(false);

		searchresult_Listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// 查看拼友的信息界面
						Intent intent = new Intent(
								Wode04SearchResultMainActivity.this,
								i_ProfileActivity.class);
						TextView tv_uid = (TextView) v
								.findViewById(R.id.friend_id);
						// A profile opened from search is flagged ADD_REQ, while one opened from
						// the friend list is flagged DIS_CHAT.
						intent.putExtra("SEND_FLAG", ADD_REQ);
						intent.putExtra("PERSON_ID", tv_uid.getText()
								.toString().trim());
						intent.putExtra("LOGIN_ID", login_id);
						startActivity(intent);
					}

				});

		navi_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});

	}

	/**
	 * 控件初始化
	 */
	private void initView() {

		navi_back_btn = (RelativeLayout) findViewById(R.id.navi_back_btn);
		result_title = (TextView) findViewById(R.id.result_title);
		result_mainbox = (RelativeLayout) findViewById(R.id.result_mainbox);
		result_null = (RelativeLayout) findViewById(R.id.result_null);
		search_comment_box = (RelativeLayout) findViewById(R.id.search_comment_box);
		searchresultAdapter = new UserListAdapter(this);
		searchresult_Listview = (ListView) findViewById(R.id.result_listview);
		// 默认隐藏搜索结果
		result_mainbox.setVisibility(View.GONE);
	}

	/**
	 * HandlerClass
	 *
	 */
	private static class MyHandlerClass extends Handler {
		private WeakReference<Wode04SearchResultMainActivity> mActivity;

		public MyHandlerClass(Wode04SearchResultMainActivity mActivity) {
			this.mActivity = new WeakReference<Wode04SearchResultMainActivity>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Any reply ends the loading animation, whatever its code.
			mActivity.get().loadProcess.loadingstop();
			super.handleMessage(msg);
			switch (msg.what) {
			// 获取初始数据
			case GET_FRIENDLIST:
				// Switches from the empty or hint state to the result list and drops the search
				// focus.
				mActivity.get().result_null.setVisibility(View.GONE);
				mActivity.get().search_comment_box.setVisibility(View.GONE);
				mActivity.get().searchView.clearFocus();
				mActivity.get().result_mainbox.setVisibility(View.VISIBLE);
				Log.i(TAG, "case get is " + msg.obj.toString());
				// The previous search's rows are cleared before the new ones are set.
				mActivity.get().searchresultAdapter
						.cleanlistView(mActivity.get().searchresult_Listview);
				mActivity.get().searchresultAdapter.setDatatoListview(msg.obj.toString());
				mActivity.get().searchresult_Listview
						.setAdapter(mActivity.get().searchresultAdapter);
				mActivity.get().result_title.setText("为你找到"
						+ mActivity.get().searchresultAdapter.getCount()
						+ "个符合条件的拼友");

				break;
			
			case NO_DATA:
				Toast.makeText(mActivity.get(), "没有符合条件的数据", Toast.LENGTH_SHORT).show();
				// Hides any earlier results so only the empty-result view remains.
				mActivity.get().result_mainbox.setVisibility(View.GONE);
				mActivity.get().result_null.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	
	class loadSearchResult implements Runnable {
		@Override
		public void run() {
			Operaton opeDB = new Operaton();
			String result = opeDB.getUserInfoFromServer("UserProcess",
					"GETINFO_BYNAME",str_input);
			Log.i(TAG, "reruen is " + result);
			// Only the exact reply "EMPTY" counts as no match. Anything else is passed on as
			// result data.
			if (result.equals("EMPTY")) {
				Message msg = myHandler.obtainMessage();
				msg.what = NO_DATA;
				myHandler.sendMessage(msg);

			} else {

				Message msg = myHandler.obtainMessage();
				msg.what = GET_FRIENDLIST;
				msg.obj =result;
				myHandler.sendMessage(msg);

			}
		}
	}

}
