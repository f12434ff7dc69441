/*
 * Shows a static help screen whose back button closes it, and holds a version-check task with its
 * handler. The task asks the server's VersionManager for CHECK_VERSION on whatever thread runs it,
 * then posts the result to the handler, which shows a toast only when the answer is "EMPTY".
 */
package com.cyrivia.pinsanlang;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telmelio.operation.Operaton;
import com.umeng.analytics.MobclickAgent;

public class Wode07Tips2_helpActivity extends BaseActivity {
	private RelativeLayout navi_back_btn;
	private static final int LOADED = 6;
	private static final int NO_DATA = 7;
	/**
	 * Kept so the handler's toast has a context.
	 */
	private Context mContext;
	
	private static final String TAG = "APP";

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计所需代码
		MobclickAgent.onPageStart("help");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计所需代码
		MobclickAgent.onPageEnd("help");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode07_tips2_help);
		mContext=this;
		navi_back_btn = (RelativeLayout) findViewById(R.id.navi_back_btn);
		navi_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});			
	}


	class loadVersionInfo implements Runnable{
		@Override
		public void run(){
			Operaton opeDB=new Operaton();
			String result=opeDB.getInfoFromServer("VersionManager","CHECK_VERSION");
			Log.i(TAG, "reruen is " +result);
			// An "EMPTY" reply becomes NO_DATA; any other reply is sent as LOADED with the raw
			// string, on which the handler takes no action.
			if(result.equals("EMPTY")){
				Message msg = new Message(); // 创建一个Message对象
				msg.what =NO_DATA;
				Myhandler.sendMessage(msg); // 向Handler发送消息
				return ;
			}
			Message msg = new Message(); // 创建一个Message对象
			msg.what =LOADED;
			msg.obj=result;
			Myhandler.sendMessage(msg); // 向Handler发送消息
		}
	}

	/**
	 * Created along with the activity on the main thread, so its messages are handled there and it
	 * may show toasts.
	 */
	Handler Myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOADED:
			break;
			case NO_DATA:
				Toast.makeText(mContext, "没有符合条件的数据", Toast.LENGTH_SHORT).show();
			break;
			default:
				break;
			}
		}
	};
	
}
