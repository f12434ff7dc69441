/*
 * Reads the installed version name, then fetches version data on a worker thread. The result goes
 * to a Handler that holds the activity weakly; it dismisses the busy dialog and fills the title.
 * UpdateManager decides from the server JSON whether that version is newer, and only then is the
 * same JSON parsed into VersionInfo for its name and remark. "EMPTY" from the server shows a
 * can't-fetch message instead.
 */
package com.cyrivia.pinsanlang;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelio.bean.VersionInfo;
import com.telmelio.json.jsonBiz;
import com.telmelio.operation.Operaton;
import com.telmelio.system.UpdateManager;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * Check for update. Shows the installed version, asks the server for the newest one, and shows
 * whether a newer version exists, with its name and remark. LOGIN_ID may be passed but is not
 * needed.
 */
public class Wode07Tips1_checkupdateActivity extends BaseActivity {

	private static final String TAG = "APP";
	private MyAnimation loadProcess = new MyAnimation();
	private static final int LOADED = 6;
	private static final int NO_DATA = 7;
	private RelativeLayout navi_back_btn;
	private TextView app_version, app_title;
	/**
	 * Built on the main thread together with the activity, so handleMessage updates the views on
	 * the UI thread.
	 */
	private MyHandlerClass myHandler = new MyHandlerClass(this);

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("检查更新"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("检查更新");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Also dismissed here, so leaving during the request does not leave the dialog on screen.
		loadProcess.loadingstop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode07_tips1_checkupdate);
		navi_back_btn = (RelativeLayout) findViewById(R.id.navi_back_btn);
		app_version = (TextView) findViewById(R.id.app_version);
		app_title = (TextView) findViewById(R.id.app_title);

		// 当前安装的版本
		try {
			// On NameNotFoundException the version line keeps whatever text the layout gives it.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			app_version.setText("当前版本: " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Placeholder until the handler replaces it with one of three outcomes.
		app_title.setText("正在检查新版本...");

		navi_back_btn.setOnClickListener(new View.OnClickListener() { /** 按钮返回按键 */
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		loadProcess.loadingInit(Wode07Tips1_checkupdateActivity.this, "加载中...");
		loadProcess.loadingshow();
		// Started after the dialog is shown, so the handler's loadingstop has a dialog to close.
		Thread InitThread = new Thread(new loadVersionInfo());
		InitThread.start();
	}

	/**
	 * Shows the server's version when it is newer than the installed one.
	 */
	private void setViewData(String jsonstring) {
		UpdateManager upd = new UpdateManager(this);
		// The same JSON string goes to both the version check and the parser.
		if (upd.checkVersion(jsonstring)) {
			jsonBiz jsonaction = new jsonBiz();
			VersionInfo vInfo = jsonaction.getVersionInfoFromJson(jsonstring);
			// Name and remark are joined by a newline, so the remark starts on a second line.
			app_title.setText("发现新版本: " + vInfo.getVersion_name() + "\n" + vInfo.getRemark());
		} else {
			app_title.setText("已是最新版本");
		}
	}

	class loadVersionInfo implements Runnable {
		@Override
		public void run() {
			Operaton opeDB = new Operaton();
			// Network call off the main thread; any result other than "EMPTY" is handed over
			// unchanged in msg.obj.
			String result = opeDB.getInfoFromServer("VersionManager", "CHECK_VERSION");
			Log.i(TAG, "reruen is " + result);
			// "EMPTY" is the server's no-data marker and is reported as NO_DATA.
			Message msg = myHandler.obtainMessage();
			if (result.equals("EMPTY")) {
				msg.what = NO_DATA;
			} else {
				msg.what = LOADED;
				msg.obj = result;
			}
			myHandler.sendMessage(msg);
		}
	}

	/* 创建一个 Handler类，处理线程截获的消息 , 防止内部类对象的泄漏*/
	private static class MyHandlerClass extends Handler {
		private WeakReference<Wode07Tips1_checkupdateActivity> mActivity;

		public MyHandlerClass(Wode07Tips1_checkupdateActivity mActivity) {
			this.mActivity = new WeakReference<Wode07Tips1_checkupdateActivity>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Dismissed first, so the dialog closes whichever case follows.
			mActivity.get().loadProcess.loadingstop();
			super.handleMessage(msg);
			switch (msg.what) {
			case LOADED:
				// msg.obj is the raw server string set by loadVersionInfo.
				mActivity.get().setViewData(msg.obj.toString());
				break;
			case NO_DATA:
				mActivity.get().app_title.setText("暂时无法获取版本信息");
				break;
			default:
				break;
			}
		}
	}
}
