/*
 * Second registration step: collects a username and a password typed twice, then passes them, a
 * placeholder email and the phone number from the previous step to RegisterStep2Activity. When the
 * username field loses focus, a worker thread asks the server whether the name exists. An "EXIST"
 * reply reaches the handler, which records the name in exist_name. The next button checks its
 * input only against that remembered name and makes no server call itself.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

public class RegisterStep1Activity extends BaseActivity {
	private static final String TAG = "APP";

	private EditText etusername;
	private EditText etpassword;
	private EditText etpasswordconfirm;
	private Button btn_next;
	private LinearLayout main_view;

	private String username;
	private String password;
	private String email;
	/**
	 * Comes from the launching intent in init and is forwarded unchanged; it is null if that extra
	 * is missing.
	 */
	private String phone;
	/**
	 * Shared by the focus listener, the worker thread and the handler. The handler reports
	 * whatever name is stored when the reply arrives, which can differ from the name that was sent
	 * if the user edited the field in between.
	 */
	String strinput_name;
	/**
	 * Only the most recent name reported as existing is kept. If "tom" and then "amy" are both
	 * reported, only "amy" is blocked on submit.
	 */
	private String exist_name; // 服务器说已存在的用户名

	private MyAnimation loadProcess = new MyAnimation();

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("注册1");
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册1");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register_step1_new);
		findViewsById();
		// Runs before the listeners are attached, so the loading text and the phone number are set
		// before any click.
		init();

		// --------响应用户名是否重复-------------
		etusername.setOnFocusChangeListener(new EtusernameOnFocusChange());
		etpassword.setOnFocusChangeListener(new EtPswdOnFocusChange());
		etpasswordconfirm
				.setOnFocusChangeListener(new EtConfirmPswdOnFocusChange());
		// ------finish-----
		btn_next.setOnClickListener(btn_nextOnclick);
		main_view.setOnClickListener(mainView_Onclick);
	}

	/*
	 * 按钮动作-------------------------------------------------
	 */
	// ----点击空白处，收起软键盘-----------------------
	private View.OnClickListener mainView_Onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Log.i(TAG, "click...out");
			etusername.clearFocus();
			etpassword.clearFocus();
			etpasswordconfirm.clearFocus();
			InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imeManager.hideSoftInputFromWindow(etusername.getWindowToken(), 0);
			imeManager.hideSoftInputFromWindow(etpassword.getWindowToken(), 0);
			imeManager.hideSoftInputFromWindow(
					etpasswordconfirm.getWindowToken(), 0);
		}
	};

	// ----注册1下一步按钮响应
	private View.OnClickListener btn_nextOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			username = etusername.getText().toString().trim();
			if (username == null || username.length() <= 0) {
				etusername.setError("对不起，用户名不能为空");
			} else if (username.equals(exist_name)) {
				etusername.setError("用户名" + username + "已存在");
			} else {

				password = etpassword.getText().toString().trim();
				if (password == null || password.length() <= 0) {
					etpassword.setError("对不起，密码不能为空");
				} else if (password.length() < 6) {
					etpassword.setError("密码太短很不安全，长度不能小于6位");
				} else if (!password.equals(etpasswordconfirm.getText()
						.toString().trim())) {
					etpasswordconfirm.setError("两次输入的密码不同");
				} else {
					// 开始传递数据
					password = etpassword.getText().toString().trim();
					// A fixed placeholder string is sent as the email.
					email = "未设置";
					// Uses the text set in init. The animation is shown as the next activity
					// starts, and nothing in this class stops it.
					loadProcess.loadingshow();
					Intent intent = new Intent(RegisterStep1Activity.this,
							RegisterStep2Activity.class);
					intent.putExtra("MAP_LOGIN_USERNAME", username);
					intent.putExtra("MAP_LOGIN_USERPSWD", password);
					intent.putExtra("MAP_LOGIN_EMAIL", email);
					intent.putExtra("MAP_LOGIN_PHONE", phone);
					startActivity(intent);

				}

			}
		}
	};

	// Handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String msgobj = msg.obj.toString();
			System.out.println(msgobj);
			System.out.println(msgobj.length());
			// Only an exact "EXIST" reply has an effect; every other reply is ignored.
			if (msgobj.equals("EXIST")) {
				exist_name = strinput_name;
				etusername.setError("用户名" + strinput_name + "已存在");
			}
			super.handleMessage(msg);
		}
	};

	// 用户名是否重复的判断，重复则error。
	private class EtusernameOnFocusChange implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Tests the field's own focus rather than the hasFocus argument, so the check runs
			// only when focus leaves the username field.
			if (!etusername.hasFocus()) {
				strinput_name = etusername.getText().toString().trim();
				if (strinput_name == null || strinput_name.length() <= 0) {
					etusername.setError("用户名不能为空");
				} else {
					// The name check runs on a worker thread so the network call does not block
					// the UI.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Operaton operaton = new Operaton();
							String result = operaton.checkusername(
									"Pinsanlang/Check", strinput_name);
							System.out.println("result:" + result);
							Message message = new Message();
							message.obj = result;
							handler.sendMessage(message);
						}
					}).start();
				} // else end
			}
		}

	}

	private class EtPswdOnFocusChange implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Shows the same errors as the submit check, but earlier, when focus leaves the
			// password field.
			if (!etpassword.hasFocus()) {
				String pswd = etpassword.getText().toString().trim();
				if (pswd == null || pswd.length() <= 0) {
					etpassword.setError("密码不能为空");
				} else if (pswd.length() < 6) {
					etpassword.setError("密码太短很不安全，长度不能小于6位");
				}
			}
		}

	}

	private class EtConfirmPswdOnFocusChange implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Compares against the password field's text at the moment focus leaves; editing the
			// first field later does not recheck this one.
			if (!etpasswordconfirm.hasFocus()) {
				String confirm_pswd = etpasswordconfirm.getText().toString()
						.trim();
				if (confirm_pswd == null || confirm_pswd.length() <= 0) {
					etpasswordconfirm.setError("密码不能为空");
				} else if (!confirm_pswd.equals(etpassword.getText().toString()
						.trim())) {
					etpasswordconfirm.setError("两次输入的密码不同");
				}
			}
		}

	}

	private void findViewsById() {
		main_view = (LinearLayout) this.findViewById(R.id.main_view);
		etusername = (EditText) this.findViewById(R.id.reg_et_username);
		etpassword = (EditText) this.findViewById(R.id.reg_et_password);
		etpasswordconfirm = (EditText) this
				.findViewById(R.id.reg_et_pwd_confirm);
		btn_next = (Button) this.findViewById(R.id.reg_btn_submit);
	}

	private void init() {

		loadProcess.loadingInit(this, "登录中...");
		Intent intent = super.getIntent();
		// getStringExtra returns null when the extra is absent.
		phone = intent.getStringExtra("MAP_LOGIN_PHONE");

	}
}
