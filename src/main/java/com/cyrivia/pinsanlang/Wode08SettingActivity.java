/*
 * Backs the settings screen: onCreate reads LOGIN_ID from shared preferences, initView restores
 * the friend reminder switch, and the listeners then finish the screen or store each switch
 * change. The loadiWodeInfo runnable, when run, fetches the user's record by login id and posts
 * the raw reply to myHandler. On the main thread the handler either hands the reply to
 * initViewData for parsing or shows a toast.
 */
package com.cyrivia.pinsanlang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telmelio.bean.UserInfo;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * System settings screen. It reads the login id at creation and wires the back button and the
 * friend reminder switch, kept as HAOYOU_REMIND; loaded profile data reaches the screen only
 * through myHandler.
 */
public class Wode08SettingActivity extends BaseActivity {
	private String login_id;
	private static final String TAG = "MSG";
	private static final int F_WDE = 8;
	// Handler分类
	private static final int LOADED = 6;
	/**
	 * LOADED and NO_DATA are the msg.what codes shared by loadiWodeInfo and MyHandlerClass, so
	 * both sides must use the same values.
	 */
	private static final int NO_DATA = 7;

	private RelativeLayout navi_back_btn;

	/**
	 * Created during field initialisation, so it binds to the looper of the thread building the
	 * activity; it holds the activity only weakly, so queued messages do not keep a finished
	 * screen in memory.
	 */
	private MyHandlerClass myHandler = new MyHandlerClass(this);

	private Button mBtn_submit;

	private ToggleButton mTogBtn_Haoyou;

	// **********************友盟数据分析***********************
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("系统设置"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("系统设置");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode08_setting_main);

		// login id 获取
		login_id = SharedPrefsUtil.getValue(Wode08SettingActivity.this,
				"LOGIN_ID", "");

		initView();

		navi_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Registered after initView has already called setChecked, so restoring the saved state
		// does not trigger a write; from here on, each user toggle is stored at once.
		mTogBtn_Haoyou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPrefsUtil.putValue(Wode08SettingActivity.this, "HAOYOU_REMIND", isChecked);
			}
		});

	}

	// 初始化view
	private void initView() {
		// 标题栏
		navi_back_btn = (RelativeLayout) findViewById(R.id.navi_back_btn);
		mTogBtn_Haoyou = (ToggleButton) findViewById(R.id.mTogBtn_haoyou);
		// With no stored value the switch starts checked.
		mTogBtn_Haoyou.setChecked(SharedPrefsUtil.getValue(this, "HAOYOU_REMIND", true));
	}

	// 初始化view数据
	private void initViewData(String jsonstring) {
		jsonBiz jsonaction = new jsonBiz();
		// The parsed level is only logged; no view is updated from it here.
		UserInfo mInfo = jsonaction.getUserInfoFromJson(jsonstring);

		// 拼友等级
		String mLevel = mInfo.getUserlevel();
		Log.i(TAG, "mLevel is " + mLevel);

	}

	/* handler 消息通知activity */
	private static class MyHandlerClass extends Handler {
		private WeakReference<Wode08SettingActivity> mActivity;

		public MyHandlerClass(Wode08SettingActivity activity) {
			mActivity = new WeakReference<Wode08SettingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case LOADED:
				mActivity.get().initViewData(msg.obj.toString());
				break;

			case NO_DATA:
				Toast.makeText(mActivity.get(), "没有符合条件的数据", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	}

	class loadiWodeInfo implements Runnable {

		@Override
		public void run() {
			Operaton opeDB = new Operaton();
			String result = opeDB.getUserInfoFromServer("UserProcess",
					"GETINFO_BYUID", login_id);
			Log.i(TAG, "reruen is " + result);

			// Only the exact string EMPTY counts as no data; any other reply, whatever its
			// content, is sent as LOADED with the text in msg.obj.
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
}
