/*
 * Sends a private message or friend request typed into a text box to another user, with the mode,
 * recipient and sender taken from the intent. onCreate sets the titles and a ProgressDialog's text
 * for each mode. The submit listener shows the dialog and starts a thread that posts the message
 * as JSON. The thread passes the server's reply string to MyHandlerClass through Message.obj. The
 * handler reaches the activity only through a weak reference, dismisses the dialog, shows a toast
 * and finishes on success.
 */
package com.cyrivia.pinsanlang;

import android.app.ProgressDialog;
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
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class wode04FriendSMSActivity extends BaseActivity {

	private static final String TAG="MSG";
	/**
	 * These are the SEND_FLAG values. Any other value, including the default 0, leaves the titles
	 * and dialog text unset.
	 */
	private static final int SND_MSG = 20;
	private static final int ADD_REQ = 10;

	/**
	 * Created in onCreate and shown on submit. The handler dismisses it when a reply arrives, and
	 * onStop dismisses it again.
	 */
	ProgressDialog proDialog;
	/**
	 * Created during construction on the main thread, so replies are handled there. The static
	 * class holding a WeakReference means a queued message does not keep the activity strongly
	 * reachable.
	 */
	private MyHandlerClass myHandler = new MyHandlerClass(this);

	private RelativeLayout navi_back_btn;
	private Button btn_submit;
	private TextView wode_id_title;
	private TextView wode_id_subtitle;
	private EditText et_msginfo;
	private View View_details;

	private String current_to_id;
	private String current_to_name;
	private String current_from_id;
	private int current_send_flg;

	// 友盟统计
	@Override
	public void onResume() {
		super.onResume();
		// “友盟自定义页面”页面名称为用户自定义
		MobclickAgent.onPageStart("好友私信");
		MobclickAgent.onResume(this);
	}

	// 友盟统计
	@Override
	public void onPause() {
		super.onPause();
		// “友盟自定义页面”页面名称为用户自定义
		MobclickAgent.onPageEnd("好友私信");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the dialog when the screen leaves view while a post may still be pending.
		proDialog.dismiss();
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
				R.layout.wode04_friendlist_main, null);
		setContentView(View_details);

		Intent it = super.getIntent();
		current_send_flg = it.getIntExtra("SEND_FLAG", 0);
		current_to_id = it.getStringExtra("TO_ID");
		current_to_name = it.getStringExtra("TO_NAME");
		current_from_id = it.getStringExtra("FROM_ID");
		Log.i(TAG, "from_id is " + current_from_id);

		proDialog = new ProgressDialog(this);

		et_msginfo = (EditText) View_details.findViewById(R.id.sms_msginfo);
		wode_id_title = (TextView) View_details.findViewById(R.id.sms_title);
		wode_id_subtitle = (TextView) View_details
				.findViewById(R.id.sms_subtitle);
		navi_back_btn = (RelativeLayout) View_details
				.findViewById(R.id.navi_back_btn);
		btn_submit = (Button) View_details.findViewById(R.id.btn_submit);

		switch (current_send_flg) {
		case ADD_REQ:
			proDialog.setTitle("好友验证");
			proDialog.setMessage("处理中...");
			wode_id_title.setText("好友验证");
			wode_id_subtitle.setText("申请和" + current_to_name + "成为拼友：");
			break;
		case SND_MSG:
			proDialog.setTitle("私信发送");
			proDialog.setMessage("处理中...");
			wode_id_title.setText("发送私信");
			wode_id_subtitle.setText("说点悄悄话：");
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
	 * ADD_REQ and SND_MSG both map to "SND_MSG", and any other value leaves msgflg empty.
	 * updateDBthread always passes ADD_REQ, so every post from this screen carries "SND_MSG"
	 * whatever the page mode.
	 */
	private String postMsgtoServer(int PAGE_FLG) {
		Operaton sendJSON = new Operaton();

		String msgflg = "";

		switch (PAGE_FLG) {
		case ADD_REQ:
			msgflg = "SND_MSG";
			break;
		case SND_MSG:
			msgflg = "SND_MSG";
			break;
		default:
			break;
		}

		String post_id = "";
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

	/**
	 * obtainMessage takes a pooled Message already targeted at myHandler. Only obj carries data,
	 * the raw reply string, and what stays 0.
	 */
	private void updateDBthread() {
		new Thread(new Runnable() {
			public void run() {
				// 向网络发出请求
				String result = postMsgtoServer(ADD_REQ);
				Message msg = myHandler.obtainMessage();
				msg.obj = result;
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	private static class MyHandlerClass extends Handler {
		private WeakReference<wode04FriendSMSActivity> mActivity;

		public MyHandlerClass(wode04FriendSMSActivity mActivity) {
			this.mActivity = new WeakReference<wode04FriendSMSActivity>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			mActivity.get().proDialog.dismiss();
			// Success requires the exact reply SUCESS. Any other string shows the failure toast
			// and keeps the screen open with the typed text for another try.
			if (msg.obj.toString().equals("SUCESS")) {
				Toast.makeText(mActivity.get(), "发送成功", Toast.LENGTH_SHORT)
						.show();
				mActivity.get().finish();
			} else
				Toast.makeText(mActivity.get(), "发送失败", Toast.LENGTH_SHORT)
						.show();
			super.handleMessage(msg);
		}
	}

	private class SubmitOnclick implements View.OnClickListener {
		public void onClick(View v) {
			// The dialog is shown before the thread starts, so the handler's dismiss always
			// follows a show.
			proDialog.show();
			updateDBthread();
		}
	}

}
