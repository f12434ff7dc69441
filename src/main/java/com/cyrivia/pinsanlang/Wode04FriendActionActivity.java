/*
 * Lists one kind of message for the logged-in user, chosen by the integer extra MSG_FLG: 10, 20 or
 * 30, titled as add requests, replies and private messages. initView sets the titles and shows a
 * loading indicator for that kind. A loadSMSList thread then fetches the matching list and posts
 * it to myHandler, which fills addReqAdapter. Row buttons reach the adapter callback: buttons 1
 * and 2 accept or deny a request by updating its flag on the server through process_SMSReq, and
 * button 3 opens Wode04ChatActivity with the message's sender as the peer. Each handler message
 * hides the indicator and may show a toast.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.DataAdpter.SMSMsgListAdapter;
import com.telmelio.bean.SMSMsg;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class Wode04FriendActionActivity extends BaseActivity {

	// 标题
	private TextView w04_title;
	private TextView w04_subtitle;
	private RelativeLayout navi_back_btn;
	
	private ListView addreq_ListView;// 加拼好友列表
	private SMSMsgListAdapter addReqAdapter;// 加拼好友的适配器
	/**
	 * Taken from the MSG_FLG extra, 0 when absent; only ADD_REQ, GET_REPLY and CHAT pick a title,
	 * an indicator label and a query, so any other value leaves the titles unset and sends an
	 * empty result string down the LOADED path.
	 */
	private int process_flg;
	
	private String login_id;
	/**
	 * Set by the row-button callback and read later by the process_SMSReq thread.
	 */
	private String msg_flag;
	private String post_id;

	private static final String TAG = "MSG";
	private static final int LOADED = 1;
	private static final int NO_DATA = 2;
	private static final int UPDATE_NG = 3;
	private static final int UPDATE_OK = 4;
	/**
	 * Values of the MSG_FLG extra.
	 */
	private static final int ADD_REQ = 10;
	private static final int GET_REPLY = 20;
	private static final int CHAT = 30;
	private static final int F_WDE = 8;
	
	private MyAnimation loadProcess = new MyAnimation();
	private MyHandlerClass myHandler = new MyHandlerClass(this);

	@Override
    public void onResume() {
		 super.onResume();
		 // Page and session tracking, paired with the end calls in onPause.
		 MobclickAgent.onPageStart("好友操作");
		 MobclickAgent.onResume(this);
		
	}

	@Override
	public void onPause() {
		 super.onPause();
		 MobclickAgent.onPageEnd("好友操作");
		 MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {		
		super.onStop();
		loadProcess.loadingstop();
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
		setContentView(R.layout.view_null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wode04_1_2req_main);
		
		login_id = SharedPrefsUtil.getValue(this, "LOGIN_ID", "");
		
		// getIntent
		Intent it = super.getIntent();
		process_flg = it.getIntExtra("MSG_FLG",0);

		addreq_ListView = (ListView) findViewById(R.id.addreq_listview);		
		addReqAdapter = new SMSMsgListAdapter(Wode04FriendActionActivity.this);
		
		// 设置接口回调
		addReqAdapter.setOnBtnClickListener(new SMSMsgListAdapter.OnBtnClickListener() {			
			@Override
			public void OnBtnClick(View v, int BtnNumber,SMSMsg myMsg) {
				
				// For button 3 no thread posts to the handler, so the indicator stays up until
				// onStop, when the chat screen covers this one.
				loadProcess.loadingshow();	
				
				post_id = myMsg.getPost_id();
				
				// Buttons 1 and 2 send ACK_REQ or DNY_REQ for this message's post_id; the list is
				// refreshed at once, before the server reply arrives.
				if (BtnNumber == 1) {
					
					msg_flag = "ACK_REQ";			
					
					process_SMSReq();
					
					if(null != addReqAdapter){
						addReqAdapter.notifyDataSetChanged();
					}
				
				} else if (BtnNumber == 2) {

					msg_flag = "DNY_REQ";
					
					process_SMSReq();

					if(null != addReqAdapter){
						addReqAdapter.notifyDataSetChanged();
					}
				
				}else if (BtnNumber == 3) {

					msg_flag = "CHAT";
					
					// 跳转聊天画面
					Intent intent = new Intent(Wode04FriendActionActivity.this,
							Wode04ChatActivity.class);
					
					// The chat screen's own-user extras are taken from the message's receiving
					// side and its peer extras from the sending side, so the sender of this
					// message becomes the chat peer.
					intent.putExtra("FROM_NAME", myMsg.getToid_name());// 用户名							
					intent.putExtra("FROM_IMG",myMsg.getToid_img());// 用户头像	
					intent.putExtra("OBJ_ID",myMsg.getFrom_id());// 用户id
					intent.putExtra("OBJ_NAME",myMsg.getFromid_name());// 用户名
					intent.putExtra("OBJ_IMG",myMsg.getFromid_img());// 用户头像					
					startActivity(intent);					
				}
				
				Log.i(TAG, "get ---- " + msg_flag);
				
			}
		});
		
		
		// Initiate
		initView();

		// 加载加拼列表
		Thread InitThread = new Thread(new loadSMSList());
		// Started after initView, so the indicator for this kind is already showing when the
		// result comes back.
		InitThread.start();
		
		// navi_back_btn is bound only in initView, so the listener can only be set after it.
		navi_back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	private void initView() {
		
		navi_back_btn = (RelativeLayout) findViewById(R.id.navi_back_btn);
		
		w04_title = (TextView) findViewById(R.id.w04_title);
		w04_subtitle = (TextView) findViewById(R.id.w04_subtitle);
		
		switch(process_flg){
		case ADD_REQ:
			loadProcess.loadingInit(Wode04FriendActionActivity.this,"好友验证中...");
			loadProcess.loadingshow();
			
			w04_title.setText("加拼请求");
			w04_subtitle.setText("他们请求你加为拼友");
			break;
		case GET_REPLY:
			loadProcess.loadingInit(Wode04FriendActionActivity.this,"处理中...");
			loadProcess.loadingshow();
			
			w04_title.setText("加拼回复");
			w04_subtitle.setText("他们回复了你的加拼求请");
			break;
		case CHAT:
			loadProcess.loadingInit(Wode04FriendActionActivity.this,"处理中...");
			loadProcess.loadingshow();
			
			w04_title.setText("拼友私信");
			w04_subtitle.setText("他们向你发出私信");
			break;

		}	
	}
	
	// 用线程加载加拼数据
	class loadSMSList implements Runnable {
			
			@Override
			public void run() {
				Operaton opeDB = new Operaton();
				String result = "";								
				
				// Each kind queries the same list with a different filter name and the user's id;
				// for any other flag result stays "".
				switch(process_flg){
				case ADD_REQ:
					result = opeDB.getSMSListFromServer("MsgProcess",
							"GET_MSGLIST", "TO_ID", login_id);
					break;
				case GET_REPLY:
					result = opeDB.getSMSListFromServer("MsgProcess",
							"GET_MSGLIST", "FROM_ID", login_id);
					break;
				case CHAT:
					result = opeDB.getSMSListFromServer("MsgProcess",
							"GET_MSGLIST", "CHAT", login_id);
					break;
				}				
				
				Log.i(TAG, "reruen is " + result);
				
				// Only the exact reply "EMPTY" counts as no data; any other string goes to the
				// adapter to be parsed.
				if (result.equals("EMPTY")) {

					Message msg = myHandler.obtainMessage();
					msg.what = NO_DATA;
					myHandler.sendMessage(msg);

				} else {

					Message msg = myHandler.obtainMessage();
					msg.what = LOADED;
					msg.obj = result;
					myHandler.sendMessage(msg);
					
				}
				
			}			
		}

	private void process_SMSReq() {

		new Thread(new Runnable() {

			public void run() {

				Operaton operaton = new Operaton();
				// Sends the stored post_id and msg_flag; only the reply "NG" counts as failure,
				// and any other string is reported as success.
				String result = operaton.updateFLGByMsgID(
						"MsgProcess", "UPD_SMSFLG", post_id,
						msg_flag);
				Log.d(TAG, "result -->" + result);

				// 生成更新结果的消息
				Message msg = myHandler.obtainMessage();
				if (result.equals("NG")) {
					msg.what = UPDATE_NG;
					myHandler.sendMessage(msg);
				} else {
					msg.what = UPDATE_OK;
					myHandler.sendMessage(msg);
				}
			}
		}).start();

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
    // mylist的消息处理函数
	private static class MyHandlerClass extends Handler {

		/**
		 * Weak reference so a queued message does not keep the activity alive; the indicator is
		 * hidden before the code is checked, so every message ends loading, including codes with
		 * no case.
		 */
		private WeakReference<Wode04FriendActionActivity> mActivity;

		public MyHandlerClass(Wode04FriendActionActivity mActivity) {
			this.mActivity = new WeakReference<Wode04FriendActionActivity>(
					mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			
			// 结束加载
			mActivity.get().loadProcess.loadingstop();
			
			super.handleMessage(msg);
			switch (msg.what) {
			case LOADED:
				// Clears the rows, lets the adapter parse the JSON text, then reattaches it so the
				// list redraws with the new data.
				mActivity.get().addReqAdapter.cleanlistView(mActivity.get().addreq_ListView);
				mActivity.get().addReqAdapter.setDatatoListview(msg.obj.toString());
				mActivity.get().addreq_ListView.setAdapter(mActivity.get().addReqAdapter);				
				break;
			case NO_DATA:
				Toast.makeText(mActivity.get(), "没有符合条件的数据", Toast.LENGTH_SHORT).show();// 没有符合条件的数据
				break;
			case UPDATE_NG:
				Toast.makeText(mActivity.get(), "处理消息失败", Toast.LENGTH_SHORT).show();// 更新flag失败
				break;
			case UPDATE_OK:
				Toast.makeText(mActivity.get(), "发送成功", Toast.LENGTH_SHORT).show();// 更新flag成功
				break;
			}
			
		}
	}
}
