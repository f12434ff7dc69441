/*
 * Runs the start-up screen: it records the display size, then picks a route from stored
 * preferences. On a first run it waits three seconds and opens the welcome pages. With a stored
 * login ID it checks the stored name and password on a background thread; otherwise it opens the
 * login screen at once. The worker maps the server reply to a message code and posts it to
 * myhandler after another three seconds. handleMessage, on the main thread, stops the loading
 * animation and then either opens the main tabs or falls back to the login screen.
 */
package com.cyrivia.pinsanlang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.widget.Toast;

import com.baidu.push.autoBind;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.MyAnimation;
import com.telmelio.welcome.WelcomePagerActivity;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public class LoadingstartActivity extends BaseActivity {

	private static final String TAG = "APP";
	private String login_id = "";// 登录ID
	private String login_name = "";// 用户名
	private String login_pswd = "";// 密码
	/**
	 * Message codes for myhandler. Each is set from one reply in LoginByDefaultID, and every code
	 * except KEEPIN and BYDEFAULT ends on the login screen.
	 */
	private static final int PSWD_ERR = 3;
	private static final int ID_ERR = 4;
	private static final int NETWORK_ERR = 5;
	private static final int KEEPIN = 6;
	private static final int BYDEFAULT = 7;
	private static final int NULL_ERR = 8;
	/**
	 * Initialised in onCreate, shown by the worker's delayed runnable and stopped by
	 * handleMessage, so every use runs on the main thread.
	 */
	private MyAnimation loadProcess = new MyAnimation();

	/**
	 * Codes for bindBDHandler only. They just log the outcome of the push ID upload.
	 */
	private static final int PUSHID_OK = 200;
	private static final int PUSHID_ERROR = 100;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("登录页"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登录页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 画面关闭后不再执行登录结果的延时处理
		myhandler.removeCallbacksAndMessages(null);
		setContentView(R.layout.view_null);
	}

	@SuppressLint("HandlerLeak")
	Handler myhandler = new Handler() {
		// Runs on the main thread because myhandler was created there. The animation is stopped
		// first so it never stays up behind a toast or the next screen.
		public void handleMessage(Message msg) {
			loadProcess.loadingstop();
			super.handleMessage(msg);
			switch (msg.what) {
			case PSWD_ERR:
				Toast.makeText(LoadingstartActivity.this, "密码错误，请重新登录", Toast.LENGTH_SHORT).show();
				JumpToLogin();
				break;
			case ID_ERR:
				Toast.makeText(LoadingstartActivity.this, "用户已过期,重新登录", Toast.LENGTH_SHORT).show();
				JumpToLogin();
				break;
			case NETWORK_ERR:
				Toast.makeText(LoadingstartActivity.this, "连接超时,重新登录", Toast.LENGTH_SHORT).show();
				JumpToLogin();
				break;
			// KEEPIN leaves the user on this screen with the animation stopped. No branch of
			// LoginByDefaultID sets it.
			case KEEPIN:
				break;
			case BYDEFAULT:
				Toast.makeText(LoadingstartActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				autoBind doBind = new autoBind();
				doBind.startBind(LoadingstartActivity.this);
		    	Intent Jump = new Intent(LoadingstartActivity.this,MainTabActivity.class);  
		    	// CLEAR_TOP removes any activities above an existing MainTabActivity in the task,
		    	// and the finish() call that follows drops this screen so back does not return to
		    	// it.
		    	Jump.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	Jump.putExtra("SCREEN_CODE", 15);
		    	startActivity(Jump);
				finish();
				break;
			case NULL_ERR:
				Toast.makeText(LoadingstartActivity.this, "网络故障,请稍后再试", Toast.LENGTH_SHORT).show();
				JumpToLogin();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	Handler bindBDHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PUSHID_ERROR:
				Log.i(TAG, "PUSHID_ERROR");
				break;
			case PUSHID_OK:
				Log.i(TAG, "PUSHID_OK");
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_start);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomstay); // Activity进入的动画效果
		loadProcess.loadingInit(this, "登录中...");
		// 友盟参数设置
		MobclickAgent.openActivityDurationTrack(false); // 禁止记录页面统计数据
		MobclickAgent.updateOnlineConfig(this); // 更新线上参数
		AnalyticsConfig.enableEncrypt(true); // 友盟启用日志加密功能

		// The display size is stored before login so later screens can read SCREEN_WIDTH and
		// SCREEN_LENGTH from preferences. The y value is stored as the length.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		SharedPrefsUtil.putValue(this, "SCREEN_WIDTH", size.x);//宽
		SharedPrefsUtil.putValue(this, "SCREEN_LENGTH", size.y);//高

		startLogin();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	private void startLogin() {
		Log.i(TAG, "flag==" + SharedPrefsUtil.getValue(this, "ISFIRST", true));
		// ISFIRST defaults to true, so a device with no stored flag is treated as a first run. An
		// empty stored LOGIN_ID sends the user straight to login with no delay.
		if (SharedPrefsUtil.getValue(this, "ISFIRST", true)) {
			JumpToRegister();
		} else {
			if (!SharedPrefsUtil.getValue(this, "LOGIN_ID", "").equals("")) {
				setContentView(R.layout.loading_start);// 加载loading
				login_id = SharedPrefsUtil.getValue(this, "LOGIN_ID", "");
				login_name = SharedPrefsUtil.getValue(this, "LOGIN_NAME", "");
				login_pswd = SharedPrefsUtil.getValue(this, "PASSWORD", "");
				LoginByDefaultID(); // 用默认的用户登录
			} else {
				JumpToLogin();
			}
		}
	}

	private void JumpToRegister() {
		// Posted on myhandler so that onDestroy's removeCallbacksAndMessages can cancel the
		// three-second splash while it is still pending.
		myhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(LoadingstartActivity.this,
						WelcomePagerActivity.class);
				startActivity(intent);
				LoadingstartActivity.this.finish();
			}
		}, 3000);
	}

	private void JumpToLogin() {
		Intent intent = new Intent();
		intent.setClass(LoadingstartActivity.this,
				Wode00AccountLoginActivity.class);
		startActivity(intent);
		finish();
	}

	private void LoginByDefaultID() {
		// 启动登录子线程
		new Thread(new Runnable() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				Operaton operaton = new Operaton();
				// 调用登录方法
				String result = operaton.checkpassword("UserProcess", "LOGIN",
						login_name, login_pswd);
				Log.i(TAG, "ID return==" + result);
				// 向UI界面传值
				final Message msg = new Message();
				// A null reply counts as a network fault. Any reply other than the three error
				// strings counts as success, and the reply is kept in msg.obj, which handleMessage
				// does not read.
				if (result == null) {
					msg.what = NULL_ERR;
				} else if (result.equals("PSWD_ERR")) {
					msg.what = PSWD_ERR;
				} else if (result.equals("ID_ERR")) {
					msg.what = ID_ERR;
				} else if (result.equals("NET_NETWORK_ERR")) {
					msg.what = NETWORK_ERR;
				} else {
					msg.what = BYDEFAULT;
					msg.obj = result;// 把用户编号传给msg
				}

				// The result is held three more seconds before the animation is shown and the
				// message is sent, so the animation appears just before handleMessage stops it.
				// msg is final because this runnable captures it.
				myhandler.postDelayed(new Runnable() {
					public void run() {
						loadProcess.loadingshow();
						myhandler.sendMessage(msg);
					}
				}, 3000);
			}
		}).start();
	}

	/***
	 * 发送推送的channelID到服务器
	 * 
	 * @param user_id
	 *            用户名ID
	 */

	@SuppressWarnings("static-access")
	private void sendPushIDToServer(final String uid, final String chid,
			final String user_id) {

		// 启动子线程
		new Thread(new Runnable() {

			@Override
			public void run() {

				Operaton operaton = new Operaton();

				String result = operaton.putPushIDToServer("PushManager", uid,
						chid, user_id);

				Log.i(TAG, "ID return==" + result);
				// 向UI界面传值
				Message msg = new Message();
				// Only the exact reply NG counts as failure; null or any other reply is logged as
				// PUSHID_OK.
				if ("NG".equals(result)) {
					msg.what = PUSHID_ERROR;
					bindBDHandler.sendMessage(msg);
				} else {
					msg.what = PUSHID_OK;
					bindBDHandler.sendMessage(msg);
				}
			}
		}).start();

	}

}
