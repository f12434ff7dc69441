/*
 * Collects the text, prefixes the reply target, converts it to HTML without paragraph tags and
 * posts it from a worker thread. The result comes back through a Handler on the main thread that
 * holds the activity only weakly. send_flag is read once in onCreate and decides the title, the
 * bean, the JSON and server mode, and what happens when the screen closes. A busy dialog covers
 * the send and is dismissed by the handler or in onStop.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.bean.FeedBack;
import com.telmelio.bean.LyqMsg;
import com.telmelio.bean.ShaiMsg;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * Writes a reply, a comment or a feedback, chosen by SEND_FLAG:
 * 10 = reply in a travel circle post (LyqDetailsActivity: POST_ID, POSTER_NAME, LYQ_CODE),
 * 20 = comment on a shai post (ShaiDetailsActivity: LOGIN_ID, POST_ID, POSTER_NAME, SHAI_CODE),
 * 30 = feedback (Wode07Tips3_feedbackActivity: POST_ID = the login id).
 * LyqDetailsActivity and Wode07Tips3_feedbackActivity finish right after starting this screen, so
 * for 10 and 30 this screen opens them again when it closes; ShaiDetailsActivity is still there
 * and gets result code 200 after a comment was sent.
 */
public class SendMsgReplyActivity extends BaseActivity {

	private static final String TAG = "MSG";
	private static final int LYQ_REPLY = 10;
	private static final int SHAI_REPLY = 20;
	private static final int FEEDBACK = 30;
	private static final int SEND_OK = 1;
	private static final int SEND_NG = 2;

	private RelativeLayout navi_back_btn;
	private TextView send_msg_title;
	private EditText sendedit;
	private Button btn_sendMsg;
	/**
	 * Shared with the handler, which dismisses it when the worker reports back.
	 */
	private MyAnimation loadProcess = new MyAnimation();
	private Editable.Factory mEditableFactory = Editable.Factory.getInstance();

	/**
	 * An unknown value, or 0 when SEND_FLAG is missing, gives no title, an empty server result and
	 * so always SEND_NG.
	 */
	private int send_flag;
	private String login_id;
	private String post_id;
	private String poster_name;
	private String lyq_code;
	private String shai_code;
	/**
	 * "回复xxx" when the text answers someone, put in front of the text sent; "" otherwise.
	 */
	private String reply_to = "";

	/**
	 * Created on the main thread with the activity, so the worker's result is handled there.
	 */
	private MyHandlerClass myHandler = new MyHandlerClass(this);

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("回复"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("回复");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		loadProcess.loadingstop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_msg_reply);

		Intent it = getIntent();
		send_flag = it.getIntExtra("SEND_FLAG", 0);
		post_id = it.getStringExtra("POST_ID");
		poster_name = it.getStringExtra("POSTER_NAME");
		lyq_code = it.getStringExtra("LYQ_CODE");
		shai_code = it.getStringExtra("SHAI_CODE");
		login_id = it.getStringExtra("LOGIN_ID");
		// Falls back to the stored LOGIN_ID only when the extra is absent, not when it is an empty
		// string.
		if (login_id == null) {
			login_id = SharedPrefsUtil.getValue(this, "LOGIN_ID", "");
		}

		navi_back_btn = (RelativeLayout) findViewById(R.id.navi_back_btn);
		send_msg_title = (TextView) findViewById(R.id.send_msg_title);
		sendedit = (EditText) findViewById(R.id.sendedit);
		btn_sendMsg = (Button) findViewById(R.id.sendmsg_submit);

		switch (send_flag) {
		case LYQ_REPLY:
			if (poster_name != null && poster_name.length() > 0) {
				// Example: POSTER_NAME "A" gives reply_to "回复A" as the title, and later the prefix
				// "回复A: " before the sent text.
				reply_to = "回复" + poster_name;
				send_msg_title.setText(reply_to);
			} else {
				send_msg_title.setText("回帖");
			}
			break;
		case SHAI_REPLY:
			// "YUANCHUANG" 为评论晒帖本身,其他为回复某条评论的人
			if (poster_name != null && !poster_name.equals("YUANCHUANG")) {
				// Unlike LYQ_REPLY, an empty name here still counts as a reply target and gives
				// "回复" alone.
				reply_to = "回复" + poster_name;
				send_msg_title.setText(reply_to);
			} else {
				send_msg_title.setText("我要评论");
			}
			break;
		case FEEDBACK:
			send_msg_title.setText("意见反馈");
			break;
		default:
			break;
		}

		navi_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToCaller();
			}
		});

		btn_sendMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input is refused before any dialog or thread is started.
				if (sendedit.getText().toString().trim().length() == 0) {
					sendedit.requestFocus();
					sendedit.setError("还没输入内容哦");
					return;
				}
				loadProcess.loadingInit(SendMsgReplyActivity.this, "发送中...");
				loadProcess.loadingshow();
				// Built on the main thread before the worker starts, so the worker never reads the
				// EditText.
				final String msg_info = (reply_to.length() > 0 ? reply_to + ": " : "")
						+ getInputHTMLtext(sendedit);
				new Thread(new Runnable() {
					public void run() {
						// Blocking network call, hence the separate thread; only the handler
						// touches views.
						String result = postMsgtoServer(msg_info);
						Log.i(TAG, "reruen is " + result);
						Message msg = myHandler.obtainMessage();
						// 服务器返回 "SUCESS" 为成功
						msg.what = result.equals("SUCESS") ? SEND_OK : SEND_NG;
						// Sent for both outcomes, so the handler can dismiss the dialog either
						// way.
						myHandler.sendMessage(msg);
					}
				}).start();
			}
		});
	}

	@Override
	public void onBackPressed() {
		backToCaller();
	}

	/**
	 * Leaves without sending. The screens that finished themselves when they opened this one are
	 * opened again; ShaiDetailsActivity gets RESULT_CANCELED.
	 */
	private void backToCaller() {
		// Only the two callers that finished themselves are started again; for SHAI_REPLY no
		// result is set here.
		if (send_flag == LYQ_REPLY) {
			openLyqDetails();
		} else if (send_flag == FEEDBACK) {
			openFeedback();
		}
		finish();
	}

	private void openLyqDetails() {
		// Built from the extras this screen received, so the reopened post is the one that was
		// replied to.
		Intent intent = new Intent(SendMsgReplyActivity.this, LyqDetailsActivity.class);
		intent.putExtra("POST_ID", post_id);
		intent.putExtra("POST_NAME", poster_name);
		intent.putExtra("LYQ_CODE", lyq_code);
		startActivity(intent);
	}

	private void openFeedback() {
		Intent intent = new Intent(SendMsgReplyActivity.this, Wode07Tips3_feedbackActivity.class);
		startActivity(intent);
	}

	// 将输入内容转换为HTML文本, 去掉段落标签(<p> 或 <p dir="ltr">)和结尾的换行
	private String getInputHTMLtext(EditText inputText) {
		Editable et = mEditableFactory.newEditable(inputText.getText());
		// Example: typed "hi" gives Html.toHtml output such as <p dir="ltr">hi</p> plus a newline;
		// the regex drops both p tags and trim drops the newline, leaving "hi". Inner markup such
		// as <br> or escaped entities stays.
		return Html.toHtml(et).replaceAll("</?p[^>]*>", "").trim();
	}

	/**
	 * Runs on the worker thread. LYQ_POST / SHAI_POST with the answered post in the original post
	 * id are replies; FEED_POST is a feedback.
	 */
	private String postMsgtoServer(String msg_info) {
		Operaton sendJSON = new Operaton();
		String jsonString;
		String mode;
		switch (send_flag) {
		case LYQ_REPLY:
			LyqMsg lyqmsg = new LyqMsg("", login_id, post_id, lyq_code, "",
					msg_info, "0", "2", "", "", "", "", "", "");
			// Each case builds its own bean and JSON, plus the mode string that tells the
			// MsgProcess endpoint what kind of message this is.
			jsonString = jsonBiz.putLyqMsgDataToJson(lyqmsg);
			mode = "LYQ_POST";
			break;
		case SHAI_REPLY:
			ShaiMsg shaimsg = new ShaiMsg("", login_id, "", "2", post_id, shai_code,
					msg_info, "", "", "", "", "", "", "", "", "");
			jsonString = jsonBiz.putShaiMsgDataToJson(shaimsg);
			mode = "SHAI_POST";
			break;
		case FEEDBACK:
			// POST_ID 是反馈人的登录ID
			FeedBack feedback = new FeedBack("", post_id, "1", "POSTER", "", "",
					msg_info, "0", "", "", "", "", "");
			jsonString = jsonBiz.putFeedBackToJson(feedback);
			mode = "FEED_POST";
			break;
		default:
			// Nothing is sent; the empty result then maps to SEND_NG in the worker.
			return "";
		}
		Log.i(TAG, "jsonString==" + jsonString);
		return sendJSON.putMsgInfoToServer("MsgProcess", mode, jsonString);
	}

	/* 创建一个 Handler类，处理线程截获的消息 , 防止内部类对象的泄漏*/
	private static class MyHandlerClass extends Handler {
		private WeakReference<SendMsgReplyActivity> mActivity;

		public MyHandlerClass(SendMsgReplyActivity mActivity) {
			// Only a weak reference is held, so a pending message does not keep a closed activity
			// in memory.
			this.mActivity = new WeakReference<SendMsgReplyActivity>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			SendMsgReplyActivity activity = mActivity.get();
			// Dismissed before branching, so the dialog closes on both outcomes.
			activity.loadProcess.loadingstop();
			super.handleMessage(msg);
			switch (msg.what) {
			case SEND_OK:
				Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
				if (activity.send_flag == LYQ_REPLY) {
					// 回帖后重新打开帖子详情显示新回帖
					activity.setResult(1);
					activity.openLyqDetails();
				} else if (activity.send_flag == SHAI_REPLY) {
					// 200 tells the still-open ShaiDetailsActivity that a comment was added.
					activity.setResult(200);
				} else if (activity.send_flag == FEEDBACK) {
					activity.openFeedback();
				}
				// Only success closes the screen; on SEND_NG the typed text stays for another try.
				activity.finish();
				break;
			case SEND_NG:
				Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
}
