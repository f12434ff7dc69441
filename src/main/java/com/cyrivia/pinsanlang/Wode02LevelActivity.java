/*
 * Shows the logged-in user's level. onCreate sets the layout, binds the views, then starts a
 * worker thread that asks the server for the user's info by id. The worker posts either LOADED
 * with the JSON or NO_DATA, when the server answers EMPTY, to MyHandlerClass. The handler runs on
 * the main thread and either calls initViewData or shows a toast. initViewData parses the JSON,
 * writes the level name into the score text and swaps the image of the one matching level among
 * twelve.
 */
package com.cyrivia.pinsanlang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.bean.Contant;
import com.telmelio.bean.UserInfo;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class Wode02LevelActivity extends BaseActivity {
	private static final String TAG = "MSG";
	private static final int LOADED = 6;
	private static final int NO_DATA = 7;
	private static final int F_WDE = 8;
	private String login_id;
	/**
	 * Constant names must equal the level codes the server sends, since they are matched by exact
	 * name.
	 */
	private enum Level_code{
		F_L1,F_L2,F_L3,F_L4,F_L5,F_L6,F_L7,F_L8,F_L9,F_L10,F_L11,F_L12;
		public static Level_code getLevelCode(String level_code) {
			// valueOf throws IllegalArgumentException for a string that is no constant name and
			// NullPointerException for null.
			return Level_code.valueOf(level_code);
		}
	};
	private RelativeLayout navi_back_btn;
	private TextView wode02_myscore;
	private ImageView img_L1,img_L2,img_L3,img_L4,img_L5,img_L6,img_L7,img_L8,img_L9,img_L10,img_L11,img_L12;
	/**
	 * Built during construction on the main thread, so handleMessage runs on that thread and may
	 * touch views.
	 */
	private MyHandlerClass myHandler = new MyHandlerClass(this);
	@Override
	public void onResume() {
	     super.onResume();
	     MobclickAgent.onPageStart("级别");
	     MobclickAgent.onResume(this);
	     
	    }
	@Override
	public void onPause() {
	     super.onPause();
	     MobclickAgent.onPageEnd("级别");
	     MobclickAgent.onPause(this);
	    }
	@Override
	public void onDestroy() {
        super.onDestroy();
        // Replaces the level layout with an empty one as the activity is destroyed.
        Wode02LevelActivity.this.setContentView(R.layout.view_null);
       
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode02_level_main);
		// Empty string when no login is stored; the server query then uses it as the id.
		login_id = SharedPrefsUtil.getValue(this,"LOGIN_ID", "");
		// Must run after setContentView so the lookups find the views, and before the listener
		// below, which uses navi_back_btn.
		initView();
		// The reply arrives through the handler after onCreate returns, so the views are bound by
		// then.
		Thread InitThread = new Thread(new loadiWodeInfo());
		InitThread.start();
		navi_back_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Wode02LevelActivity.this.finish();
			}
			
		});
	}
	private void initView() {
		
        navi_back_btn = (RelativeLayout)findViewById(R.id.navi_back_btn);
        wode02_myscore =(TextView)findViewById(R.id.wode02_myscore);
        img_L1 =(ImageView)findViewById(R.id.img_L1);
        img_L2 =(ImageView)findViewById(R.id.img_L2);
        img_L3 =(ImageView)findViewById(R.id.img_L3);
        img_L4 =(ImageView)findViewById(R.id.img_L4);
        img_L5 =(ImageView)findViewById(R.id.img_L5);
        img_L6 =(ImageView)findViewById(R.id.img_L6);
        img_L7 =(ImageView)findViewById(R.id.img_L7);
        img_L8 =(ImageView)findViewById(R.id.img_L8);
        img_L9 =(ImageView)findViewById(R.id.img_L9);
        img_L10 =(ImageView)findViewById(R.id.img_L10);
        img_L11 =(ImageView)findViewById(R.id.img_L11);
        img_L12 =(ImageView)findViewById(R.id.img_L12);
	}
	private void initViewData(String jsonstring){
		jsonBiz jsonaction = new jsonBiz();
		UserInfo mInfo = jsonaction.getUserInfoFromJson(jsonstring);
		String mLevel = mInfo.getUserlevel();
		Log.i(TAG,"mLevel is "+ mLevel);
		Contant mContant = new Contant();
		// Contant maps the level code to the display name shown in the score text.
		wode02_myscore.setText(mContant.getLevelNameByCode(mLevel));
		// Only the image of the current level changes; e.g. F_L3 sets img_L3 to the xiake drawable
		// while the other eleven keep their layout images.
		switch(Level_code.getLevelCode(mLevel)){
		case F_L1:
			img_L1.setImageResource(R.drawable.wode_pinlvdengji_xingzhe);
			break;
		case F_L2:
			img_L2.setImageResource(R.drawable.wode_pinlvdengji_langke);
			break;
		case F_L3:
			img_L3.setImageResource(R.drawable.wode_pinlvdengji_xiake);
			break;
		case F_L4:
			img_L4.setImageResource(R.drawable.wode_pinlvdengji_daxia);
			break;
		case F_L5:
			img_L5.setImageResource(R.drawable.wode_pinlvdengji_haoxia);
			break;
		case F_L6:
			img_L6.setImageResource(R.drawable.wode_pinlvdengji_gaoshou);
			break;
		case F_L7:
			img_L7.setImageResource(R.drawable.wode_pinlvdengji_zhangmen);
			break;
		case F_L8:
			img_L8.setImageResource(R.drawable.wode_pinlvdengji_bangzhu);
			break;
		case F_L9:
			img_L9.setImageResource(R.drawable.wode_pinlvdengji_mengzhu);
			break;
		case F_L10:
			img_L10.setImageResource(R.drawable.wode_pinlvdengji_zongshi);
			break;
		case F_L11:
			img_L11.setImageResource(R.drawable.wode_pinlvdengji_zhizun);
			break;
		case F_L12:
			img_L12.setImageResource(R.drawable.wode_pinlvdengji_wangzhe);
			break;
		}
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	class loadiWodeInfo implements Runnable {

		@Override
		public void run() {
			Operaton opeDB = new Operaton();
 			// Blocking network call, which is why this runs on its own thread.
 			String result = opeDB.getUserInfoFromServer("UserProcess","GETINFO_BYUID",login_id);
 			Log.i(TAG, "reruen is "+ result);
 			//服务端没有数据时返回EMPTY
 			if (result.equals("EMPTY")){
 				Message msg = myHandler.obtainMessage();
				msg.what = NO_DATA;
				myHandler.sendMessage(msg);
 			}else{
 				Message msg = new Message();
 				msg.what = LOADED;
				msg.obj = result;
				myHandler.sendMessage(msg);
 			}
		}
		
	}
	 private static class MyHandlerClass extends Handler {
		private WeakReference<Wode02LevelActivity> mActivity;
		
		public MyHandlerClass(Wode02LevelActivity mActivity){
			this.mActivity = new WeakReference<Wode02LevelActivity>(mActivity);
		}

	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg); 
	        // The activity is held weakly, so a reply that arrives after it is reclaimed is
	        // dropped.
	        if (mActivity.get() == null) {
	        	return;
	        }
	        switch (msg.what) {
	        case LOADED:
	        	mActivity.get().initViewData(msg.obj.toString());
	        	break;
	        case NO_DATA:
	        	Toast.makeText(mActivity.get(), "没有符合条件的数据", Toast.LENGTH_SHORT).show();
                break;
	        }
	    }   
	};

	
}
