/*
 * Lets the user send a friend request, send a private message, or end a friendship with another
 * user. The mode comes from the integer SEND_FLAG intent extra, and TO_ID, TO_NAME and FROM_ID
 * name the two users. onCreate sets the titles, the loading text and the message type string for
 * that mode. The submit listener shows a loading animation and starts a worker thread: the request
 * and message modes post an SMSMsg as JSON, and the end-friendship mode calls a discharge
 * operation. Each thread sends a result code to myhandler, which stops the animation, shows a
 * toast, and may finish or open another screen.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.bean.SMSMsg;
import com.telmelio.json.jsonBiz;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

public class i_ProfileSMSActivity extends BaseActivity {

	private static final String TAG="MSG";
	/**
	 * Values 90 to 94 are Message.what result codes sent from the worker threads to myhandler; 10,
	 * 20 and 30 are the SEND_FLAG modes.
	 */
	private static final int INSERT_OK = 93;
	private static final int INSERT_NG = 94;
	private static final int UPDATE_OK = 91;
	private static final int UPDATE_NG = 92;
	private static final int NET_ERROR = 90;
	private static final int DIS_CHAT = 30;
	private static final int SND_MSG = 20;
	private static final int ADD_REQ = 10;

	private RelativeLayout navi_back_btn;
	private Button btn_submit;
	private TextView wode_id_title;
	private TextView wode_id_subtitle;
	private EditText et_msginfo;
	private View View_details;

	private String current_to_id;
	private String current_to_name;
	private String current_from_id;
	/**
	 * Holds 0 when the extra is absent. 0 matches no case here or in SubmitOnclick, so no mode
	 * text is set and submit starts no request.
	 */
	private int GET_UPDATE_FLAG;
	/**
	 * Type string sent to the server: ADD_REQ, CHAT or DIS_CHAT. It stays null in the default
	 * mode.
	 */
	private String current_msgflg;

	/**
	 * The same instance is initialised in onCreate, shown on submit and stopped in myhandler, so
	 * its loading text is fixed per mode at creation.
	 */
	private MyAnimation loadProcess = new MyAnimation();

	// 友盟统计
	@Override
	public void onResume() {
		super.onResume();
		// “友盟自定义页面”页面名称为用户自定义
		MobclickAgent.onPageStart("私信");
		MobclickAgent.onResume(this);
	}

	// 友盟统计
	@Override
	public void onPause() {
		super.onPause();
		// “友盟自定义页面”页面名称为用户自定义
		MobclickAgent.onPageEnd("私信");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		setContentView(R.layout.view_null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		View_details = inflater.inflate(
				R.layout.i_profile_sms, null);
		setContentView(View_details);

		Intent it = super.getIntent();
		GET_UPDATE_FLAG = it.getIntExtra("SEND_FLAG", 0);
		current_to_id = it.getStringExtra("TO_ID");
		current_to_name = it.getStringExtra("TO_NAME");
		current_from_id = it.getStringExtra("FROM_ID");
		Log.i(TAG, "from_id is " + current_from_id);

		et_msginfo = (EditText) View_details.findViewById(R.id.sms_msginfo);
		wode_id_title = (TextView) View_details.findViewById(R.id.sms_title);
		wode_id_subtitle = (TextView) View_details
				.findViewById(R.id.sms_subtitle);
		navi_back_btn = (RelativeLayout) View_details
				.findViewById(R.id.navi_back_btn);
		btn_submit = (Button) View_details.findViewById(R.id.btn_submit);

		// Each known mode must call loadingInit here, before submit calls loadingshow on the same
		// animation.
		switch (GET_UPDATE_FLAG) {
		case ADD_REQ:
			loadProcess.loadingInit(this, "拼友验证中...");
			wode_id_title.setText("拼友验证");
			wode_id_subtitle.setText("申请和" + current_to_name + "成为拼友");
			current_msgflg = "ADD_REQ";
			break;
		case SND_MSG:
			loadProcess.loadingInit(this, "私信发送中...");
			wode_id_title.setText("私信发送");
			wode_id_subtitle.setText("说点悄悄话给" + current_to_name);
			current_msgflg = "CHAT";
			break;
		case DIS_CHAT:
			loadProcess.loadingInit(this, "处理中...");
			wode_id_title.setText("解除拼友");
			wode_id_subtitle.setText("确认要和： " + current_to_name
					+ "解除拼友关系？"
					+ "注意：解除拼友后不会接收到对方的拼动态。");
			current_msgflg = "DIS_CHAT";
			// The text is filled in by code and hidden, so the user cannot edit it in this mode.
			// updateSMStoServer does not read it.
			et_msginfo.setText(current_from_id + "向提出" + current_to_id +"解除拼友关系，并成功解除");
			et_msginfo.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}

		btn_submit.setOnClickListener(new SubmitOnclick());

		navi_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Runs on the worker thread. It fills only from, to, type and the typed text, sets clicked to
	 * "0", leaves every other field empty, and returns the server's raw reply for
	 * insertSMStoServer to classify.
	 */
	private String postMsgtoServer()
	{
		Operaton sendJSON = new Operaton();

		String msgflg = current_msgflg;
		String post_id =  "";
		String from_id = current_from_id;
		String to_id = current_to_id;
		String msg_info = et_msginfo.getText().toString();
		String clicked = "0";
		String cre_time = "";
		String upd_time = "";
		String remark = "";
		String fromid_name = "";
		String fromid_img = "";
		String toid_name = "";
		String toid_img = "";

		SMSMsg msginfo = new SMSMsg(post_id, from_id, to_id, msgflg,
				msg_info, clicked, cre_time, upd_time, remark, fromid_name,
				fromid_img, toid_name, toid_img);

		// jsonBiz生成json的数据（分装）
		String jsonString = jsonBiz.putSMSMsgDataToJson(msginfo);

		return sendJSON.putMsgInfoToServer("MsgProcess", "SMS_POST",jsonString);
	}

	// 新增消息入库立即返回
	private void insertSMStoServer() {
		new Thread(new Runnable() {
			public void run() {
				// 向网络发出请求
				String result = postMsgtoServer();
				Message msg = new Message();

				// Only NETWORKERROR and FAILED are treated as failures. Any other reply, including
				// an empty string, is sent as INSERT_OK.
				if (result.equals("NETWORKERROR")) {
					msg.what = NET_ERROR;
					myhandler.sendMessage(msg);
				} else {
					if (result.equals("FAILED")) {
						msg.what = INSERT_NG;
						myhandler.sendMessage(msg);
					} else {
						msg.what = INSERT_OK;
						myhandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	// 解除拼友关系
	private void updateSMStoServer() {
		new Thread(new Runnable() {
			public void run() {
				// 向网络发出请求
				Operaton operaton = new Operaton();
				String result = operaton.dischargeRelationGByUID("MsgProcess", "DIS_CHAT",current_from_id,
						current_to_id, current_msgflg);
				Log.d(TAG, "result -->" + result);
				Message msg = new Message();
				if (result.equals("NG")) {
					msg.what = UPDATE_NG;
					myhandler.sendMessage(msg);
				} else {
					msg.what = UPDATE_OK;
					myhandler.sendMessage(msg);
				}
			}
		}).start();
	}

	private class SubmitOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Shown before the thread starts. myhandler stops it first on every message it
			// receives.
			loadProcess.loadingshow();
			switch (GET_UPDATE_FLAG) {
			case ADD_REQ:
				insertSMStoServer();
				break;
			case SND_MSG:
				insertSMStoServer();
				break;
			case DIS_CHAT:
				updateSMStoServer();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Built during activity construction on the main thread, so it binds to that thread's looper
	 * and its toasts and navigation run on the UI thread.
	 */
	Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			loadProcess.loadingstop();
			super.handleMessage(msg);
			switch (msg.what) {
			case NET_ERROR:
				Toast.makeText(i_ProfileSMSActivity.this, "网络错误",
						Toast.LENGTH_SHORT).show();
				break;
			case UPDATE_OK:
				Toast.makeText(i_ProfileSMSActivity.this, "更新成功",
						Toast.LENGTH_SHORT).show();
				// Only DIS_CHAT mode reaches UPDATE_OK through the shown code. That branch opens
				// the friend list and leaves this activity running.
				switch (GET_UPDATE_FLAG) {
				case ADD_REQ:
					finish();
					Toast.makeText(i_ProfileSMSActivity.this, "发送失败",
							Toast.LENGTH_SHORT).show();
					break;
				case SND_MSG:
					finish();
					Toast.makeText(i_ProfileSMSActivity.this, "发送失败",
							Toast.LENGTH_SHORT).show();
					break;
				case DIS_CHAT:
					// 跳转到好友列表
					Intent intent = new Intent(i_ProfileSMSActivity.this,
							Wode04FriendMainActivity.class);
					startActivity(intent);
					break;
				default:
					Toast.makeText(i_ProfileSMSActivity.this, "发送失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case UPDATE_NG:
				Toast.makeText(i_ProfileSMSActivity.this, "发送失败",
						Toast.LENGTH_SHORT).show();
				break;
			case INSERT_OK:
				Toast.makeText(i_ProfileSMSActivity.this, "发送成功",
						Toast.LENGTH_SHORT).show();
				// On success the screen closes. INSERT_NG leaves it open with the typed text so
				// the user can submit again.
				finish();
				break;
			case INSERT_NG:
				Toast.makeText(i_ProfileSMSActivity.this, "发送失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

}
