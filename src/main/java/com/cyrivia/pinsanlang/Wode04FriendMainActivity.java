package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.Utils;
import com.telmelio.DataAdpter.FriendListAdapter;
import com.telmelio.bean.Contant;
import com.telmelio.bean.StringList;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.BadgeView;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * Friend list screen. The friend list and the message counts load on two background threads, and
 * their results reach the UI through myHandler.
 */
public class Wode04FriendMainActivity extends BaseActivity {

	private LinearLayout add_req_btn, add_reply_btn, send_msg_btn,search_input_box;
	private RelativeLayout navi_back_btn;
	public ImageView add_req_img;
	private ImageView add_reply_img, send_msg_img;
	private String login_id;
	private ListView friend_ListView;
	private TextView w04_subtitle;
	private static final String TAG = "MSG";
	private FriendListAdapter friendlistAdapter;
	private MyAnimation loadProcess = new MyAnimation();
	/**
	 * These are the handler message codes. ADD_REQ and DIS_CHAT are also passed as MSG_FLG or
	 * SEND_FLAG extras to other screens.
	 */
	private static final int GET_FRIENDLIST = 5, GET_MSGCOUNT=6,NO_DATA = 7,F_WDE=8, ADD_REQ=10,DIS_CHAT=30;
	/**
	 * The handler holds the activity only through a WeakReference, so a pending message does not
	 * keep a finished screen in memory.
	 */
	private MyHandlerClass myHandler = new MyHandlerClass(this);
	public BadgeView badge2;
	private LinearLayout req_tixing_box,send_tixing_box;

	@Override
	public void onResume() { // 开始计时
		super.onResume();
		/**开友盟启会话统计 */
		MobclickAgent.onPageStart("拼友主页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() { // 停止计时
		super.onPause();
		/**友盟生命周期 */
		MobclickAgent.onPageEnd("拼友主页面");
		MobclickAgent.onPause(this);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode04_friendlist_main);
		this.login_id = SharedPrefsUtil.getValue(this, "LOGIN_ID", "");
		friendlistAdapter = new FriendListAdapter(this);
		friend_ListView = (ListView) findViewById(R.id.friend_listview);
		loadProcess.loadingInit(this, "加载拼友列表...");
		loadProcess.loadingshow();
		// Views must be looked up before the listeners below are attached. The threads also start
		// after this, so w04_subtitle and badge2 exist when their results arrive.
		initView();
		// Both requests run in parallel. Whichever reply arrives first stops the loading
		// animation.
		Thread loadCountThread = new Thread(new loadSMSCount());
		Thread  loadFriendThread = new Thread(new loadFriendList());
		loadCountThread.start();
		loadFriendThread.start();
		// 控件初始化
		navi_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});

		add_req_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//减去该计数
				SharedPrefsUtil.putValue(Wode04FriendMainActivity.this,"JIAPIN_COUNT",0);
				SharedPrefsUtil.putValue(Wode04FriendMainActivity.this,"TUANDUI_COUNT", 
						SharedPrefsUtil.getValue(Wode04FriendMainActivity.this, "SIXIN_COUNT", 0)+ 
						SharedPrefsUtil.getValue(Wode04FriendMainActivity.this, "JIAPIN_COUNT", 0));

				// Passes the zeroed JIAPIN count and the new total just stored.
				Utils.updatePointerByJiapin(Wode04FriendMainActivity.this,  SharedPrefsUtil.getValue(Wode04FriendMainActivity.this,
						"JIAPIN_COUNT", 0), SharedPrefsUtil.getValue(Wode04FriendMainActivity.this,
								"TUANDUI_COUNT", 0));
				Log.i(TAG,"after=" +SharedPrefsUtil.getValue(Wode04FriendMainActivity.this,
						"JIAPIN_COUNT", 0));
				
				Intent intent = new Intent(Wode04FriendMainActivity.this, Wode04FriendActionActivity.class);
				intent.putExtra("LOGIN_ID", login_id);
				intent.putExtra("MSG_FLG", ADD_REQ);
				startActivity(intent);
			}
		});

		add_reply_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent intent = new Intent(Wode04FriendMainActivity.this,
						Wode04FriendActionActivity.class);
				intent.putExtra("LOGIN_ID", login_id);
				// 20 is the MSG_FLG value for the reply view. It has no named constant, unlike
				// ADD_REQ and DIS_CHAT.
				intent.putExtra("MSG_FLG", 20);
				startActivity(intent);
			}
		});

		send_msg_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				//减去该计数
				SharedPrefsUtil.putValue(Wode04FriendMainActivity.this,"SIXIN_COUNT",0);
				SharedPrefsUtil.putValue(Wode04FriendMainActivity.this,"TUANDUI_COUNT", 
						SharedPrefsUtil.getValue(Wode04FriendMainActivity.this, "SIXIN_COUNT", 0)+ 
						SharedPrefsUtil.getValue(Wode04FriendMainActivity.this, "JIAPIN_COUNT", 0));

				Utils.updatePointerBySixin(Wode04FriendMainActivity.this, SharedPrefsUtil.getValue(Wode04FriendMainActivity.this,
						"SIXIN_COUNT", 0), SharedPrefsUtil.getValue(Wode04FriendMainActivity.this,
								"TUANDUI_COUNT", 0));
				Log.i(TAG,"after=" +SharedPrefsUtil.getValue(Wode04FriendMainActivity.this,
						"SIXIN_COUNT", 0));
				Intent intent = new Intent(Wode04FriendMainActivity.this,
					Wode04FriendActionActivity.class);
				intent.putExtra("LOGIN_ID", login_id);
				intent.putExtra("MSG_FLG", DIS_CHAT);
				startActivity(intent);

			}
		});
		
		
		search_input_box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent intent = new Intent(Wode04FriendMainActivity.this,
						Wode04SearchResultMainActivity.class);
				intent.putExtra("LOGIN_ID", login_id);
				startActivity(intent);
			}
		});
		
		

		friend_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
                   //查看拼友的信息界面
				
				Intent intent = new Intent(Wode04FriendMainActivity.this,
						i_ProfileActivity.class);
				
				// The person id is read from the row's friend_id view, not from the adapter by
				// position, so every row layout must contain that view.
				TextView tv_uid = (TextView) v.findViewById(R.id.friend_id);
				intent.putExtra("SEND_FLAG",DIS_CHAT);
				intent.putExtra("PERSON_ID", tv_uid.getText().toString().trim());
				intent.putExtra("LOGIN_ID", login_id);
				startActivity(intent);
			}
			
		});
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Stops the loading animation so it does not stay up when the screen is left before a
		// reply arrives.
		loadProcess.loadingstop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		setContentView(R.layout.view_null);
	}

	private static class MyHandlerClass extends Handler {
		private WeakReference<Wode04FriendMainActivity> mActivity;

		public MyHandlerClass(Wode04FriendMainActivity mActivity) {
			this.mActivity = new WeakReference<Wode04FriendMainActivity>(mActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Every reply hides the loading animation, including NO_DATA.
			if (mActivity.get() == null) {
				return;
			}
			mActivity.get().loadProcess.loadingstop();
			super.handleMessage(msg);
			switch (msg.what) {
			// 获取初始数据
			case GET_FRIENDLIST:
				// The old rows are cleared before the new data is set, so a repeated result
				// replaces the list instead of adding to it.
				mActivity.get().friendlistAdapter.cleanlistView(mActivity.get().friend_ListView);
				mActivity.get().friendlistAdapter.setDatatoListview(msg.obj.toString());
				mActivity.get().friend_ListView.setAdapter(mActivity.get().friendlistAdapter);
				//设置显示总共的拼友个数
				mActivity.get().w04_subtitle.setText
				("你已和"+mActivity.get().friendlistAdapter.getCount()+"位小伙伴成为拼友");
			
				break;
			case GET_MSGCOUNT:
				mActivity.get().initViewData(msg.obj.toString());
				break;
			// Both loaders send NO_DATA on "EMPTY", so this toast can appear twice if both replies
			// are empty.
			case NO_DATA:
				Toast.makeText(mActivity.get(),
						"没有符合条件的数据",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	class loadFriendList implements Runnable {
		@Override
		public void run() {
			Operaton opeDB = new Operaton();
			String result = opeDB.getSMSListFromServer("MsgProcess",
					"GET_FRIENDLIST", "BOTH_ID", login_id);
			Log.i(TAG, "reruen ==" + result);
			// "EMPTY" is the only reply treated as no data. Any other text goes to the adapter as
			// friend list data.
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

	/**
	 * Asks for the counts addressed to this user (TO_ID), while the friend list is requested with
	 * BOTH_ID.
	 */
	class loadSMSCount implements Runnable {
		@Override
		public void run() {
			Operaton opeDB = new Operaton();
			String result = opeDB.getSMSListFromServer("MsgProcess",
					"GET_MSGCOUNT", "TO_ID", login_id);
			Log.i(TAG, "reruen ==" + result);
			if (result.equals("EMPTY")) {
				Message msg = myHandler.obtainMessage();
				msg.what = NO_DATA;
				myHandler.sendMessage(msg);
				
			} else {
				Message msg = myHandler.obtainMessage();
				msg.what = GET_MSGCOUNT;
				msg.obj = result;
				myHandler.sendMessage(msg);

			}
		}
	}
	
	
	// 初始化控件
	private void initView() {
		 
		search_input_box =(LinearLayout) findViewById(R.id.search_input_box);
		navi_back_btn = (RelativeLayout) findViewById(R.id.navi_back_btn);
		w04_subtitle = (TextView) findViewById(R.id.w04_subtitle);
		add_req_btn = (LinearLayout) findViewById(R.id.add_req_btn);
		add_reply_btn = (LinearLayout) findViewById(R.id.add_reply_btn);
		send_msg_btn = (LinearLayout) findViewById(R.id.send_msg_btn);
		add_req_img = (ImageView) findViewById(R.id.img_qingqiu);
		add_reply_img = (ImageView) findViewById(R.id.img_huifu);
		send_msg_img = (ImageView) findViewById(R.id.img_sixin);
		send_tixing_box= (LinearLayout) findViewById(R.id.send_tixing_box);
		req_tixing_box= (LinearLayout) findViewById(R.id.req_tixing_box);
		
		//根据计数设置可见
		Contant.Wode04jiapinbadge = new BadgeView(this, req_tixing_box);
		Contant.Wode04jiapinbadge.setTextSize(10);
		Contant.Wode04jiapinbadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		Contant.Wode04jiapinbadge.setBadgeMargin(1, 1);
		// When the badge is not shown, the stored JIAPIN_COUNT decides its state. It is shown with
		// space-padded text only when the count is above zero, otherwise hidden.
		if(Contant.Wode04jiapinbadge.isShown()){
			Contant.Wode04jiapinbadge.increment(1);
		} else {
			if(SharedPrefsUtil.getValue(Wode04FriendMainActivity.this, "JIAPIN_COUNT", 0)>0){
				Contant.Wode04jiapinbadge.setText(" "+String.valueOf(SharedPrefsUtil.getValue(Wode04FriendMainActivity.this
						, "JIAPIN_COUNT", 0))+" ");
				Contant.Wode04jiapinbadge.show(true);
			}else {
				Contant.Wode04jiapinbadge.hide(true);
			}

		}
		// This badge gets its text and is shown only from initViewData.
		badge2 = new BadgeView(this, add_reply_btn);
		badge2.setTextSize(10);
		badge2.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		//根据计数设置可见
		Contant.Wode04sixinbadge = new BadgeView(this, send_tixing_box);
		Contant.Wode04sixinbadge.setTextSize(10);
		Contant.Wode04sixinbadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		Contant.Wode04sixinbadge.setBadgeMargin(1, 1);
		Log.i(TAG,"sixin=" +SharedPrefsUtil.getValue(Wode04FriendMainActivity.this,
				"SIXIN_COUNT", 0));
		// Same rule as the JIAPIN badge, using SIXIN_COUNT.
		if(Contant.Wode04sixinbadge.isShown()){
			Contant.Wode04sixinbadge.increment(1);
		} else {
			if(SharedPrefsUtil.getValue(Wode04FriendMainActivity.this, "SIXIN_COUNT", 0)>0){
			Contant.Wode04sixinbadge.setText(" "+String.valueOf(SharedPrefsUtil.getValue(Wode04FriendMainActivity.this, "SIXIN_COUNT", 0))+" ");
			Contant.Wode04sixinbadge.show(true);
			}else {
				Contant.Wode04sixinbadge.hide(true);
			}
		}
	}

	/**
	 * Item3 of the parsed reply is the count shown on badge2. It is applied and the badge shown
	 * only when non-blank and above zero. A non-numeric value makes parseInt throw NumberFormatException.
	 */
	private void initViewData(String  jsonstring) {
		
		jsonBiz jsonaction = new jsonBiz();
		StringList strlist = jsonaction.getStringItemFromJson(jsonstring);
		Log.i(TAG,"jsonstring is "+jsonstring);
		
		if(strlist.getItem3()!=null&&!strlist.getItem3().trim().equals("")){
			if( Integer.parseInt(strlist.getItem3())>0 ){
			badge2.setText(strlist.getItem3());
			badge2.show(true);
			}
		}
		

	}

	

	// 选项菜单

	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
}
