/*
 * Shows a one-to-one chat between the logged-in user and one peer. The user's id comes from shared
 * preferences; the peer's id, name and avatar, and the user's own name and avatar, come from
 * intent extras. On creation a worker thread fetches the history from the server and posts it to
 * myHandler, which parses the JSON into allList and turns up to ten entries into rows in
 * mDataArrays. Sending first appends the text to mDataArrays so it appears at once, then a second
 * thread posts it to the server and reports the outcome to the same handler. One loading indicator
 * is shown at startup and on each send, and is hidden by any handler message or by onStop.
 */
package com.cyrivia.pinsanlang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telmelio.DataAdpter.ChatMsgViewAdapter;
import com.telmelio.bean.ChatMsgEntity;
import com.telmelio.bean.SMSMsg;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.MyAnimation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Wode04ChatActivity extends Activity implements View.OnClickListener {
	
	private RelativeLayout mBtnBack;
	private Button mBtnSend;
	private ListView mListView;
	private ChatMsgViewAdapter mAdapter;
	/**
	 * Single indicator shared by the history load and by sends; loadingInit is called again with a
	 * new label before each show.
	 */
	private MyAnimation loadProcess = new MyAnimation();
	private EditText mEditTextContent;
	
	/**
	 * login_id falls back to an empty string when no preference is stored; the other five come
	 * from intent extras and are null when the caller left one out.
	 */
	private String login_id;
	private String obj_id;
	private String obj_name;
	private String obj_faceimg;
	private String login_name;
	private String login_faceimg;
	
	/**
	 * Rows shown by the list: history rows and locally sent rows are both appended here;
	 * sendRefresh calls notifyDataSetChanged after adding, while addtoShowlist builds a new
	 * adapter over this list.
	 */
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	/**
	 * Raw messages parsed from the server reply; replaced wholesale on each LOADED message and
	 * read by index in addtoShowlist.
	 */
	private List<SMSMsg> allList = new ArrayList<SMSMsg>();

	private static final String TAG = "MSG";
	/**
	 * What codes for myHandler; NO_DATA has no case of its own, so it only hides the indicator.
	 */
	private static final int LOADED = 10;
	private static final int NO_DATA = 20;
	private static final int SEND_OK = 30;
	private static final int SEND_NG = 40;

	/**
	 * Built during field initialisation on the thread that creates the activity, so its messages
	 * are handled on that thread's looper, which is how the worker threads get their results onto
	 * the views.
	 */
	private MyHandlerClass myHandler = new MyHandlerClass(this);
	
	@Override
	protected void onStop() {
		super.onStop();
		// Hides the indicator when the screen leaves view, since a pending reply may not have
		// arrived yet.
		loadProcess.loadingstop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		setContentView(R.layout.view_null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, as Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode04_friendchat);

		// 本人信息
		login_id = SharedPrefsUtil.getValue(this, "LOGIN_ID", "");
		
		// getIntent 
		Intent it = super.getIntent();
		obj_id = it.getStringExtra("OBJ_ID");
		obj_name = it.getStringExtra("OBJ_NAME");
		obj_faceimg = it.getStringExtra("OBJ_IMG");
		
		login_name = it.getStringExtra("FROM_NAME");
		login_faceimg = it.getStringExtra("FROM_IMG");
		
		Log.i("MSG", "obj=" + obj_id);
		Log.i("MSG", "from name=" + obj_name);
		Log.i("MSG", "from face="+ obj_faceimg);
		Log.i("MSG", "i name=" + login_name);
		Log.i("MSG", "i face=" + login_faceimg);
		
		// Views must be bound before loadChatMsg starts, because its result goes to the handler
		// that fills mListView.
		initView();
		
		// 加载聊天记录
		loadChatMsg();
	}

	private void initView() {
		
		// Stays up until the history thread's message reaches the handler, which takes at least
		// three seconds because of that thread's sleep.
		loadProcess.loadingInit(this, "加载中");
		loadProcess.loadingshow();
		
		mListView = (ListView) findViewById(R.id.listview);

		mBtnBack = (RelativeLayout) findViewById(R.id.navi_back_btn);
		mBtnBack.setOnClickListener(this);

		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);

		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.navi_back_btn:// 返回
			back();
			break;

		case R.id.btn_send:// 发送信息
			// An empty input box is neither shown nor sent.
			if (mEditTextContent.getText().length() == 0) {
				break;
			}
			// sendRefresh and updateDBthread both read the input box, so it is cleared only after
			// both have taken the text.
			loadProcess.loadingInit(this, "发送中");
			loadProcess.loadingshow();			
			sendRefresh();			
			updateDBthread();			
			mEditTextContent.setText("");
			break;
			
		default:
			break;
		}
	}

	// 发送信息
	private void sendRefresh() {		
		
		// setMsgType(false) marks the row as the user's own, matching how addtoShowlist tags
		// messages whose sender is login_id; the name is left empty.
		String contString = mEditTextContent.getText().toString();
		if (contString.length() > 0) {
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setDate(getDate());
			entity.setName("");
			entity.setMsgType(false);
			entity.setText(contString);
			entity.setFaceimg(login_faceimg);
			mDataArrays.add(entity);
			// 没有聊天记录时适配器尚未创建
			if (mAdapter == null) {
				mAdapter = new ChatMsgViewAdapter(Wode04ChatActivity.this,
						mDataArrays);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			
			// Scrolls to the last row so the message just added is visible.
			mListView.setSelection(mListView.getCount() - 1);
			
		}
		
	}

	// 得到现在日期
	private String getDate() {
		// Builds a year-month-day hour:minute stamp with no zero padding; Calendar.MONTH counts
		// from 0, hence the +1, so the third month at 9:05 gives month 3 and time 9:5.
		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " "
				+ hour + ":" + mins);

		return sbBuffer.toString();
	}

	// 键盘事件监听：只有返回键关闭
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		back();
		return true;
	}

	// 返回按钮
	private void back() {
		finish();
	}
	
	// 把新内容添加到显示列表里
	private void addtoShowlist(int startcount, int addcount) {
		
		// add data to list view
		for (int i = startcount; i < addcount; i++) {
			// startcount is the first index and addcount the exclusive end index, so both must
			// stay within allList.size(); the new rows go after any already in mDataArrays, and a
			// fresh adapter is set afterwards.
			ChatMsgEntity entity = new ChatMsgEntity();
			
			entity.setDate(allList.get(i).getCre_time());
			Log.i(TAG, "to id" + allList.get(i).getTo_id());
			Log.i(TAG, "from id" + allList.get(i).getFrom_id());
			Log.i(TAG, "msginfo" + allList.get(i).getMsg_info());
			
			// A message sent by login_id becomes a type-false row with the user's own name and
			// avatar; any other sender is shown as the peer with type true.
			if (allList.get(i).getFrom_id().equals(login_id)) {
				entity.setName(login_name);
				entity.setFaceimg(login_faceimg);
				entity.setMsgType(false);
			} else {
				entity.setName(obj_name);
				entity.setFaceimg(obj_faceimg);
				entity.setMsgType(true);
			}

			entity.setText(allList.get(i).getMsg_info());
			mDataArrays.add(entity);
		}

		mAdapter = new ChatMsgViewAdapter(Wode04ChatActivity.this,
				mDataArrays);
		mListView.setAdapter(mAdapter);

	}
	
	// 加载聊天内容
	private void loadChatMsg() {
		new Thread(new Runnable() {
			public void run() {
				Operaton operaton = new Operaton();
				// Runs off the main thread because it waits on the network; the reply "EMPTY"
				// means no history, and any other string is passed on as JSON text for the
				// handler.
				String result = operaton
						.getChatMsgFromServer("MsgProcess", "GET_CHATLIST",
								obj_id,login_id);

				// 生成数据加载OK的消息
				Message msg = myHandler.obtainMessage();
				if (result.equals("EMPTY")) {
					msg.what = NO_DATA;
				} else {
					msg.what = LOADED;
					msg.obj = result;
				}

				try {
					// Delays posting the result by three seconds, so the indicator stays up at
					// least that long.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 发送消息
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	
	// 在DB保存信息
	private void updateDBthread() {
		// 输入框随后会被清空，先取出内容
		final String content = mEditTextContent.getText().toString();
		// Only sender, receiver, text, the CHAT flag and clicked "0" are filled; every other field
		// of the bean is sent as an empty string.
		new Thread(new Runnable() {

			public void run() {

				// 发送消息
				Operaton sendJSON = new Operaton();
				
				String post_id = "";
				String msgflg = "CHAT";
				String from_id = login_id;
				String to_id = obj_id;
				String msg_info = content;
				String remark = "";
				String cre_time = "";
				String upd_time = "";
				String clicked = "0";
				String fromid_name = "";
				String fromid_img = "";
				String toid_name = "";
				String toid_img = "";

				// 生成传送bean
				SMSMsg msginfo = new SMSMsg(post_id, from_id, to_id,
						msgflg, msg_info, clicked, cre_time, upd_time, remark, fromid_name,
						fromid_img, toid_name, toid_img);				
				
				// bean生成JSON
				String jsonString = jsonBiz.putSMSMsgDataToJson(msginfo);				
				
				// 上传Msg信息至服务器
				String result = sendJSON.putMsgInfoToServer("MsgProcess",
						"SMS_POST", jsonString);

				// 生成发送结果的消息
				Message msg = new Message();
				// Only the exact reply "SUCESS" counts as sent; any other string gives SEND_NG.
				if (result.equals("SUCESS")) {
					msg.what = SEND_OK;
				} else {
					msg.what = SEND_NG;
				}

				// 发送消息
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	
	private static class MyHandlerClass extends Handler {

		/**
		 * Held weakly so a message still queued does not keep a finished activity in memory.
		 */
		private WeakReference<Wode04ChatActivity> mActivity;

		public MyHandlerClass(Wode04ChatActivity mActivity) {
			this.mActivity = new WeakReference<Wode04ChatActivity>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops the message once the activity has been collected.
			if (mActivity.get() == null) {
				return;
			}
			// Every message, whatever its code, hides the indicator.
			mActivity.get().loadProcess.loadingstop();
			switch (msg.what) {
			case LOADED:

				jsonBiz jsonaction = new jsonBiz();
				mActivity.get().allList = jsonaction.getSMSlistFromJson(msg.obj.toString());

				Log.i(TAG, "size is " + mActivity.get().allList.size());

				// 检查数据总量
				if (mActivity.get().allList.size() > 10) {
					// At most ten rows are shown: with 25 messages indices 0 to 9 are added, and
					// with 7 messages all of them, 0 to 6.
					mActivity.get().addtoShowlist(0, 10);
				} else {
					mActivity.get().addtoShowlist(0, mActivity.get().allList.size());
				}
				
				break;
			// The row was already added by sendRefresh, so both outcomes are only logged and the
			// list is left as it is.
			case SEND_OK:
				Log.i(TAG, "send ok");				
				
				break;
			case SEND_NG:
				Log.i(TAG, "send ng");
				
				
				break;
			default:
				break;
			}
		}
	}
}
