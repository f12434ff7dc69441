/*
 * First registration step: the user enters a phone number, asks the server for an SMS verification
 * code, then submits that code for checking. Both server calls run on throwaway worker threads and
 * post their reply string to the shared handler, which turns off the loading animation, parses the
 * reply with jsonBiz and branches on its first item. Only an "OK" reply moves on to
 * RegisterStep1Activity, carrying the phone field. The phone field is rewritten on the UI thread
 * before each request, then read by the worker thread and later by the handler.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telmelio.bean.StringList;
import com.telmelio.json.jsonBiz;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.MyAnimation;
import com.telmelio.viewUtils.TimeButton;
import com.umeng.analytics.MobclickAgent;

public class RegisterStep0Activity extends BaseActivity {
	private static final String TAG = "APP";

	private LinearLayout main_view;
	private EditText etphone;
	private EditText etpinconfirm;
	private TimeButton btn_req_pin;
	private Button btn_next;
	private LinearLayout login_box;
	private InputMethodManager IMmanager;
	/**
	 * Holds the trimmed phone text from the latest button press; the handler forwards this value,
	 * not the live field text, when the code is accepted.
	 */
	private String phone = "";
	private String pin_num;

	private MyAnimation loadProcess = new MyAnimation();

	@Override
	public void onResume() {
		super.onResume();
		// The page start and end calls pair up across onResume and onPause so the analytics agent
		// can time this screen.
		MobclickAgent.onPageStart("注册1");
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册1");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumes reach the activity, so a tap on empty space
		// hides the soft keyboard of whichever view has focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				IMmanager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched before any touch can arrive, because onTouchEvent uses it without a null check.
		IMmanager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.user_register_step0);
		findViewsById();
		// The countdown button receives the saved state here and is torn down in onDestroy, so the
		// two calls stay paired. 60 * 1000 gives a length of 60000.
		btn_req_pin.onCreate(savedInstanceState);
		btn_req_pin.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码")
				.setLength(60 * 1000);
		etpinconfirm.setOnFocusChangeListener(new EtConfirmPinOnFocusChange());
		etpinconfirm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String mText = etpinconfirm.getText().toString();
				// The next button is enabled only when the code has more than two characters:
				// "123" enables it, "12" disables it again.
				if (mText.length() > 2) {
					btn_next.setEnabled(true);
				} else {
					btn_next.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		main_view.setOnClickListener(mainView_Onclick);
		btn_next.setOnClickListener(btn_nextOnclick);
		btn_req_pin.setOnClickListener(btn_pinOnclick);
		login_box.setOnClickListener(btn_LoginOnclick);
		// Starts disabled, so the user must type a code before the button can be used.
		btn_next.setEnabled(false);

	}

	@Override
	protected void onDestroy() {
		// 记得销毁该类
		btn_req_pin.onDestroy();
		super.onDestroy();
	}

	// Handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			jsonBiz jsonaction = new jsonBiz();

			String msgobj = msg.obj.toString();
			StringList strlist = jsonaction.getStringItemFromJson(msgobj);
			// The loading animation is stopped before branching, so every reply ends it.
			loadProcess.loadingstop();
			// Server codes: "TIP" means the number is already registered, "PIN" means the code was
			// sent, "OK" means the code matched, "NG" means it did not. Any other reply shows its
			// second item as the message.
			if (strlist.getItem1().trim().equals("TIP")) {
				Toast.makeText(RegisterStep0Activity.this, "该手机号已注册",
						Toast.LENGTH_SHORT).show();
				etphone.requestFocus();
			} else if (strlist.getItem1().trim().equals("PIN")) {
				Toast.makeText(RegisterStep0Activity.this, "发送成功",
						Toast.LENGTH_SHORT).show();
			} else if (strlist.getItem1().trim().equals("OK")) {
				Intent intent = new Intent(RegisterStep0Activity.this,
						RegisterStep1Activity.class);
				intent.putExtra("MAP_LOGIN_PHONE", phone);
				startActivity(intent);
			} else if (strlist.getItem1().trim().equals("NG")) {
				etpinconfirm.requestFocus();
				etpinconfirm.setError("输入的验证码有误");
			} else {
				Toast.makeText(RegisterStep0Activity.this,
						strlist.getItem2().trim(), Toast.LENGTH_SHORT).show();
				btn_next.requestFocus();
			}

		}
	};

	/*
	 * 按钮动作-------------------------------------------------
	 */
	// ----点击空白处，收起软键盘-----------------------
	private View.OnClickListener mainView_Onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Log.i(TAG, "click...out");
			etphone.clearFocus();
			etpinconfirm.clearFocus();
			InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imeManager.hideSoftInputFromWindow(etphone.getWindowToken(), 0);
			imeManager.hideSoftInputFromWindow(etpinconfirm.getWindowToken(), 0);
		}
	};
	private View.OnClickListener btn_LoginOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(RegisterStep0Activity.this,
					Wode00AccountLoginActivity.class);
			RegisterStep0Activity.this.startActivity(intent);
		}
	};

	// 获取验证码按钮响应
	private View.OnClickListener btn_pinOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			etphone.clearFocus();
			etpinconfirm.clearFocus();

			/*
			 * 1.获取用户填写的手机号 2.传递到后台检查是否有重复手机号码 2.1重复的，不能向下运行 2.2没有重复的，返回手机验证码
			 */
			phone = etphone.getText().toString().trim();
			// The trimmed number must be exactly 11 characters, so "13800000000" passes and a
			// 10-character entry gets an error with no request sent.
			if (etphone.getText().toString().trim() == null
					|| etphone.getText().toString().trim().length() != 11) {
				etphone.requestFocus();
				etphone.setError("请输入正确的手机号");
			} else {
				// The loading text is set just before the animation is shown.
				loadProcess.loadingInit(RegisterStep0Activity.this,
						"正在发送验证码...");
				loadProcess.loadingshow();
				// 开启一个新线程，在新线程里执行耗时的方法
				new Thread(new Runnable() {
					@Override
					public void run() {
						Operaton operaton = new Operaton();
						// The blocking server call runs off the UI thread, and its raw result
						// becomes the message object.
						String result = operaton.getPinNumber(
								"Pinsanlang/SMSProcess", phone);
						Log.i(TAG, "get pinno");
						Message message = new Message();
						message.obj = result;
						// 发送消息到Handler
						handler.sendMessage(message);
					}
				}).start();
			}
		}
	};

	// ----下一步按钮响应
	private View.OnClickListener btn_nextOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			/*
			 * 1.由服务器检查验证码是否正确，正确时(handler)传送到注册进度1
			 */
			phone = etphone.getText().toString().trim();
			if (phone == null || phone.length() <= 0) {
				etphone.requestFocus();
				etphone.setError("请输入正确的手机号");
			} else {
				// Stored in a field so the worker thread below can read it.
				pin_num = etpinconfirm.getText().toString().trim();
				if (pin_num == null || pin_num.length() <= 0) {
					etpinconfirm.requestFocus();
					etpinconfirm.setError("请正确输入验证码");
				} else {
					loadProcess.loadingshow();
					new Thread(new Runnable() {
						public void run() {
							// obtainMessage with what 0 carries the check result. The handler
							// ignores what, so this reply is told apart from the send-code reply
							// only by its content.
							handler.sendMessage(handler.obtainMessage(0, new Operaton()
									.checkPinNumber("Pinsanlang/SMSProcess", phone, pin_num)));
						}
					}).start();

				}

			}

		}
	};

	// 进行验证码输入的判断是否可用
	private class EtConfirmPinOnFocusChange implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Acts only when the code field loses focus. An empty code gets an error; a filled one
			// passes focus to the next button.
			if (!etpinconfirm.hasFocus()) {
				String confirm_pin = etpinconfirm.getText().toString().trim();
				if (confirm_pin == null || confirm_pin.length() <= 0) {
					etpinconfirm.setError("验证码不能为空");
					etphone.clearFocus();
				} else {
					etpinconfirm.clearFocus();
					btn_next.requestFocus();
				}
			}
		}

	}

	/**
	 * Must run before onCreate attaches listeners, since every listener and the handler use these
	 * fields.
	 */
	private void findViewsById() {
		etphone = (EditText) this.findViewById(R.id.reg_et_phone);
		etpinconfirm = (EditText) this.findViewById(R.id.et_pin_confirm);
		btn_next = (Button) this.findViewById(R.id.reg_btn_submit);
		btn_req_pin = (TimeButton) this.findViewById(R.id.req_pin_btn);
		main_view = (LinearLayout) this.findViewById(R.id.main_view);
		login_box = (LinearLayout) findViewById(R.id.login_box);
	}
}
