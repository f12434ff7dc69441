/*
 * Serves as the home screen: it shows the current city, opens a city picker, and turns each
 * category tile into a launch of MainTabActivity. Each launch carries the login id, a screen code,
 * a category code and the city read from the application object at click time. If the application
 * already holds a city name, the label shows at once; otherwise a loading view appears and a
 * location lookup posts GET_CITY to Myhandler when done. A background thread also fetches version
 * info and posts it to the same handler, which runs on the main thread. Two back presses within
 * two seconds stop push work and end the process.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.push.Utils;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.system.UpdateManager;
import com.umeng.analytics.MobclickAgent;

public class IndexActivity extends BaseActivity {
	private final static String TAG="APP";
	/**
	 * Message codes for Myhandler. LOADED carries the server's version string in obj, NO_DATA is
	 * sent when the server returns "EMPTY", and GET_CITY follows the delayed location start.
	 */
	private final static int LOADED=10;
	private final static int NO_DATA=20;
	private final static int GET_CITY=30;
	private final static int NOTGET_CITY=40;
		
	//首页我的信息
	private String login_id;

	private RelativeLayout location_change;
	private ProgressBar location_load_bar;
	private ImageView city_arrow;
	private TextView city;
	private TextView city_loading;
	private UILApplication mainApp;
	/**
	 * Time in ms of the last back press that showed the exit toast. Starting at 0 makes the first
	 * press always fall in the toast branch, since the gap to the current clock is far above 2000.
	 */
	private long exitTime = 0;
	
	//声明定位数据
	private LocationClient mLocClient;
    /**
     * Mode and coordinate type that InitLocation copies into the location client options.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Battery_Saving;
    private String tempcoor="gcj02";
	
    //声明页面TAB模块
	private LinearLayout boxPinxianlu,boxPinfan,boxPinwan,boxPinfang,boxPinche;
	private LinearLayout boxQuan,boxShai;
	
	
    @Override
	public void onResume() {  
	   super.onResume();
	   MobclickAgent.onPageStart("导航页");
	   MobclickAgent.onResume(this);
    } 
  
    public void onPause() {  
	   super.onPause();
	   MobclickAgent.onPageEnd("导航页");
	   MobclickAgent.onPause(this);
    } 
    	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_main);
				
		mainApp = (UILApplication) getApplication();
		// Registers with the same application object whose AppExit runs on the double back press.
		UILApplication.getInstance().addActivity(this);
				
		//获取CHID和UserToken
		Utils.StringUid=Utils.getUID(getApplicationContext());
		Utils.StringCHid=Utils.getChannelID(getApplicationContext());
				
		location_change = (RelativeLayout)findViewById(R.id.location_change);
		location_load_bar = (ProgressBar)findViewById(R.id.load_progress);
		city_arrow = (ImageView)findViewById(R.id.city_arrow);
		city = (TextView)findViewById(R.id.city);
		city_loading = (TextView)findViewById(R.id.city_loading);
		
		boxPinxianlu=(LinearLayout)findViewById(R.id.boxXianlu);
		boxPinche=(LinearLayout)findViewById(R.id.boxPinche);
		
		boxPinfan=(LinearLayout)findViewById(R.id.boxPinfan);
		boxPinfang=(LinearLayout)findViewById(R.id.boxPinfang);
		boxPinwan=(LinearLayout)findViewById(R.id.boxPinwan);
		
		boxQuan=(LinearLayout)findViewById(R.id.boxQuan);
		boxShai=(LinearLayout)findViewById(R.id.boxShai);
		
		//初始化获取城市信息，在全局变量里面
		if(!mainApp.BDcity.equals("")){
		    Log.i(TAG, "已经定位...");
			showcityName();
			}else{
				Log.i(TAG, "重新定位...");
				//处理视图显示
				city_arrow.setVisibility(View.GONE);
				city.setVisibility(View.GONE);
				location_load_bar.setVisibility(View.VISIBLE);
				city_loading.setVisibility(View.VISIBLE);
				GetCityLocation();
			}
		
		//读取登录ID
		login_id = SharedPrefsUtil.getValue(IndexActivity.this, "LOGIN_ID", "");
		Log.i(TAG, "index loginID =="+login_id);
		

		//启动数据加载进程
		Thread InitThread = new Thread(new loadVersionInfo());
		InitThread.start();
		
		//启动切换城市
		location_change.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndexActivity.this,CityLocate1Activity.class);
				intent.putExtra("ITEM_ID",100);
				intent.putExtra("ITEM_CONTENT",mainApp.getBDcity());
				// Request code 100 is what onActivityResult matches, and it also needs result code
				// 100 from the picker.
				startActivityForResult(intent,100);
				//设置动态画面效果
				IndexActivity.this.overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
			}	
		});
		
		//路线Tab
		boxPinxianlu.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Every tab builds the same six extras, and only SCREEN_CODE and Q_CLS change. The
				// pairs are 1 F_PXL, 2 F_PFN, 3 F_PWN, 4 F_PFG, 5 F_PCH, 6 F_SYS and 7 F_LYQ.
				// Q_CITY is read at click time, so it holds whatever city the application has
				// then.
				Intent intent = new Intent(IndexActivity.this,MainTabActivity.class);
				intent.putExtra("LOGIN_ID",login_id);
				intent.putExtra("SCREEN_CODE", 1);
				intent.putExtra("Q_CLS","F_PXL");
				intent.putExtra("Q_COUNTRY","CN");
				intent.putExtra("Q_CITY",mainApp.getBDcity());
				intent.putExtra("FROM_INDEX", true);
				startActivity(intent);
			}
		});
		
		//拼饭Tab
		boxPinfan.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(IndexActivity.this,MainTabActivity.class);
				intent.putExtra("LOGIN_ID",login_id);
				intent.putExtra("SCREEN_CODE", 2);
				intent.putExtra("Q_CLS","F_PFN");
				intent.putExtra("Q_COUNTRY","CN");
				intent.putExtra("Q_CITY",mainApp.getBDcity());
				intent.putExtra("FROM_INDEX", true);
				startActivity(intent);
			}
		});
				
		//拼玩Tab
		boxPinwan.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(IndexActivity.this,MainTabActivity.class);
				intent.putExtra("LOGIN_ID",login_id);
				intent.putExtra("SCREEN_CODE", 3);
				intent.putExtra("Q_CLS","F_PWN");
				intent.putExtra("Q_COUNTRY","CN");
				intent.putExtra("Q_CITY",mainApp.getBDcity());
				intent.putExtra("FROM_INDEX", true);
				startActivity(intent);
			}
		});
		//拼房Tab
		boxPinfang.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(IndexActivity.this,MainTabActivity.class);
				intent.putExtra("LOGIN_ID",login_id);
				intent.putExtra("SCREEN_CODE", 4);
				intent.putExtra("Q_CLS","F_PFG");
				intent.putExtra("Q_COUNTRY","CN");
				intent.putExtra("Q_CITY",mainApp.getBDcity());
				intent.putExtra("FROM_INDEX", true);
				startActivity(intent);
			}
		});
		//拼车Tab处理
		boxPinche.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(IndexActivity.this,MainTabActivity.class);
				intent.putExtra("LOGIN_ID",login_id);
				intent.putExtra("SCREEN_CODE", 5);
				intent.putExtra("Q_CLS","F_PCH");
				intent.putExtra("Q_COUNTRY","CN");
				intent.putExtra("Q_CITY",mainApp.getBDcity());
				intent.putExtra("FROM_INDEX", true);
				startActivity(intent);
			}
		});
		//旅游圈Tab处理
		boxQuan.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(IndexActivity.this,MainTabActivity.class);
				intent.putExtra("LOGIN_ID",login_id);
				intent.putExtra("SCREEN_CODE", 7);
				intent.putExtra("Q_CLS","F_LYQ");
				intent.putExtra("Q_COUNTRY","CN");
				intent.putExtra("Q_CITY",mainApp.getBDcity());
				intent.putExtra("FROM_INDEX", true);
				startActivity(intent);
			}
		});
		
		//晒晒Tab处理
		boxShai.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(IndexActivity.this,MainTabActivity.class);
				intent.putExtra("LOGIN_ID",login_id);
				intent.putExtra("SCREEN_CODE", 6);
				intent.putExtra("Q_CLS","F_SYS");
				intent.putExtra("Q_COUNTRY","CN");
				intent.putExtra("Q_CITY",mainApp.getBDcity());
				intent.putExtra("FROM_INDEX", true);
				startActivity(intent);
			}
		});
		
		
        }

	 @Override
	    protected void onStop() {
				// mLocClient stays null when the city was already known in onCreate, so the null
				// check guards that path; a client that was never started is left alone.
				if (mLocClient!=null && mLocClient.isStarted())
				{
					mLocClient.stop();
				}
			super.onStop();
			}
		
	 /**
	  * Must run after mLocClient is assigned, as GetCityLocation does. The options go onto the
	  * client object owned by the application, not onto a private copy.
	  */
	 public void InitLocation(){
			LocationClientOption option = new LocationClientOption();
	        option.setLocationMode(tempMode);//设置定位模式
	        option.setCoorType(tempcoor);//设置坐标类型
		    option.setOpenGps(false);// 不打开gps
		    option.setProdName("PinsanlangLocation");
		    option.setIsNeedAddress(true);
			mLocClient.setLocOption(option);
		}
		
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		getContentResolver();
		
		// Only the label changes here; mainApp's city is not updated, so the tabs keep sending
		// getBDcity().
		if(requestCode == 100 && resultCode == 100){
			city.setText(intent.getStringExtra("CITY"));
			Toast.makeText(this, "切换成功", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	//两次按返回键退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			   
			// For example, a first press at 10000 ms finds a gap of 10000, so it shows the toast
			// and sets exitTime to 10000. A press at 11500 has a gap of 1500 and exits. A press at
			// 12500 instead has a gap of 2500 and starts over.
			if ((System.currentTimeMillis() - exitTime) > 2000) {		 
				Toast.makeText(getApplicationContext(), "再按一次退出拼三郎", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
					// Push work is stopped before AppExit and System.exit(0) end the process.
					PushManager.stopWork(getApplicationContext());
					UILApplication.getInstance().AppExit();
					System.exit(0);
			}
			// Back is consumed in both branches, so the default handling never finishes this
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	
	/**
	 * Reads the city from mainApp, so it shows whatever getBDcity returns at the moment it runs.
	 */
	private void showcityName(){
		city.setText(mainApp.getBDcity());
		location_load_bar.setVisibility(View.GONE);
		city_loading.setVisibility(View.GONE);
		city.setVisibility(View.VISIBLE);
		city_arrow.setVisibility(View.VISIBLE);
	}
	
	private void GetCityLocation(){
		
		// Takes the application's shared client and hands the city TextView to the application as
		// Cityname before the options are set.
		mLocClient = ((UILApplication)getApplication()).mLocationClient;				
		((UILApplication)getApplication()).Cityname = city;			
		InitLocation();				
			// A client that is already running only needs a fresh request, and no GET_CITY message
			// is sent on this path.
			if (mLocClient != null&&mLocClient.isStarted()){
				mLocClient.requestLocation();
				Log.i(TAG, "locClient already started...");
			    }else{	    	
					new Thread(new Runnable(){
						@Override
						public void run() {
							try {
								// Starts on a worker thread, and the fixed 2000 ms sleep gives the
								// lookup time before GET_CITY makes showcityName read the city.
								// Nothing here waits on a callback from the client itself.
								mLocClient.start();
								Thread.sleep(2000);
					    		Message msg = new Message();
					    		msg.what=GET_CITY;
					    		Myhandler.sendMessage(msg);
					    	} catch (InterruptedException e) {
					    		e.printStackTrace();
					   		 }
						}		
					}).start();
					Log.i(TAG, "locClient first start...");
			    }								
	}
	
	class loadVersionInfo implements Runnable{
		
		@Override
		public void run() {
			
			Operaton opt = new Operaton();
			String result =opt.getInfoFromServer("VersionManager","CHECK_VERSION");
			Log.i(TAG, "reruen is "+result);
			// Compares the whole response against the literal "EMPTY"; any other text is passed on
			// as a version string.
			if(result.equals("EMPTY")){
				Message msg = new Message();
	    		msg.what=NO_DATA;
	    		Myhandler.sendMessage(msg);
			}else{
				Message msg = new Message();
	    		msg.what=LOADED;
	    		msg.obj=result;
	    		Myhandler.sendMessage(msg);
			}
			
		}		
	}
	
	/**
	 * Built at field init on the main thread, so handleMessage runs there and may touch views. The
	 * worker threads only post Messages to it.
	 */
	Handler Myhandler = new Handler(){
		 public void handleMessage(Message msg) {
				super.handleMessage(msg);			
				switch (msg.what){	
				   
				case LOADED:
					UpdateManager upd = new UpdateManager(IndexActivity.this);
					// If checkVersion reports the server string as newer, the update prompt opens
					// with the login id; otherwise the user gets the login toast.
					if(upd.checkVersion(msg.obj.toString())){
						Log.i(TAG,"update need");
						Intent intent = new Intent(IndexActivity.this,Wode07Tips1_checkupdateActivity.class);
						intent.putExtra("LOGIN_ID",login_id);
						startActivity(intent);
							}else{
								Toast.makeText(IndexActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
							}			
						break;
				
				case GET_CITY:
						showcityName();
						break;
					    		
				}
	
		 }
}; //Handler结束声明
	 
	 
	 
}
