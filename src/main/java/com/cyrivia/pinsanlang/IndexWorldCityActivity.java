/*
 * Shows a grid of world-city tiles, loads the five main tile pictures from remote URLs through one
 * BitmapUtils instance, and turns each tap into a launch of MainTabActivity. onCreate binds the
 * views, starts the image loads, reads the stored login ID once and installs one click listener
 * per tile. Every listener reads that same login_id field and sends it along with a screen code, a
 * category code, the city name and a FROM_INDEX flag. The back bar only finishes this activity.
 * onResume and onPause report the start and end of the page to the analytics agent under the same
 * page name, so each visit is timed as a pair.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.telmelio.network.SharedPrefsUtil;
import com.umeng.analytics.MobclickAgent;

public class IndexWorldCityActivity extends BaseActivity {
	
private static final String TAG = "PIN";

private ImageView boxCity1;
private ImageView boxCity2;
private ImageView boxCity3;
private ImageView boxCity4;
private ImageView boxCity5;

private ImageView boxMorecity1;
private ImageView boxMorecity2;
private ImageView boxMorecity3;
private ImageView boxMorecity4;

private RelativeLayout navi_back_btn;
/**
 * Read once in onCreate and shared by every tile listener. It stays the empty string when no login
 * has been stored, and that empty value is still passed on to MainTabActivity.
 */
private String login_id;

/**
 * 集中化管理BitmapUtils.
 */
private BitmapUtils bitmapUtils;
	
	/**
	 * The page name here must match the one in onPause, or the analytics agent cannot pair the
	 * start and end of this page.
	 */
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("城市导航页");
        MobclickAgent.onResume(this);          
    }
    @Override
    public void  onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("城市导航页"); 
        MobclickAgent.onPause(this);
    }
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_world_city_url);
		
		boxCity1 = (ImageView)findViewById(R.id.imgbox1);
		boxCity2 = (ImageView)findViewById(R.id.imgbox2);
		boxCity3 = (ImageView)findViewById(R.id.imgbox3);
		boxCity4 = (ImageView)findViewById(R.id.imgbox4);
		boxCity5 = (ImageView)findViewById(R.id.imgbox5);
  
		// Created before any display call. Each display call below starts a load into its
		// ImageView and returns, so a tile can stay blank until its download finishes.
		bitmapUtils = new BitmapUtils(this);

	        
	    bitmapUtils.display(boxCity1, "http://www.images.example/hotpin/world_01_tokyo.jpg");
	    bitmapUtils.display(boxCity2, "http://www.images.example/hotpin/world_02_paris.jpg");
	    bitmapUtils.display(boxCity3, "http://www.images.example/hotpin/world_03_dubai.jpg");
	    bitmapUtils.display(boxCity4, "http://www.images.example/hotpin/world_04_chiengmai.jpg");
	    bitmapUtils.display(boxCity5, "http://www.images.example/hotpin/world_05_katmandu.jpg");

		
		// The four more-city tiles get no display call in this activity, so whatever they show
		// comes from the layout.
		boxMorecity1 = (ImageView)findViewById(R.id.more_img1);
		boxMorecity2 = (ImageView)findViewById(R.id.more_img2);
		boxMorecity3 = (ImageView)findViewById(R.id.more_img3);
		boxMorecity4 = (ImageView)findViewById(R.id.more_img4);
        
		navi_back_btn = (RelativeLayout)findViewById(R.id.navi_back_btn);       
        /*从SharedPreferences取得LoginID*/
        login_id = SharedPrefsUtil.getValue(IndexWorldCityActivity.this, "LOGIN_ID", "");
        Log.i(TAG, "index loginID =="+login_id);
        
        // Back only finishes this screen, returning to whatever started it. No result is set.
        navi_back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IndexWorldCityActivity.this.finish();
			}
		});
        
        //东京点击后操作
        boxCity1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	// Every tile builds a fresh Intent with the same five extras, and only
		    	// SCREEN_CODE, Q_CLS and Q_CITY differ. login_id is read at click time but never
		    	// changes after onCreate.
		    	Intent Jump = new Intent(IndexWorldCityActivity.this,MainTabActivity.class);
		    	//传递loginID
		    	Jump.putExtra("LOGIN_ID", login_id);
		    	// SCREEN_CODE and Q_CLS travel as a pair to MainTabActivity. Tiles that share a
		    	// pair differ only in Q_CITY: for example, 1 with F_PXL is used here and again by
		    	// the first more-city tile with another city.
		    	Jump.putExtra("SCREEN_CODE", 3);
		    	Jump.putExtra("Q_CLS", "F_PWN");
		    	Jump.putExtra("Q_CITY", "东京");
		    	// Every launch from this screen sends FROM_INDEX as true; no tile sends false.
		    	Jump.putExtra("FROM_INDEX", true);
		    	// This activity is not finished after the launch, so pressing back in the launched
		    	// screen returns to the city grid.
		    	startActivity(Jump);				
			}
		});
        
        //巴黎点击后操作
        boxCity2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	Intent Jump = new Intent(IndexWorldCityActivity.this,MainTabActivity.class);
		    	//传递loginID
		    	Jump.putExtra("LOGIN_ID", login_id);
		    	Jump.putExtra("SCREEN_CODE", 2);
		    	Jump.putExtra("Q_CLS", "F_PFN");
		    	Jump.putExtra("Q_CITY", "巴黎");
		    	Jump.putExtra("FROM_INDEX", true);
		    	startActivity(Jump);				
			}
		});
        
        //迪拜点击后操作
        boxCity3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	Intent Jump = new Intent(IndexWorldCityActivity.this,MainTabActivity.class);
		    	//传递loginID
		    	Jump.putExtra("LOGIN_ID", login_id);
		    	Jump.putExtra("SCREEN_CODE", 4);
		    	Jump.putExtra("Q_CLS", "F_PFG");
		    	Jump.putExtra("Q_CITY", "迪拜");
		    	Jump.putExtra("FROM_INDEX", true);
		    	startActivity(Jump);	
			}
		});
        
        //清迈点击后操作
        boxCity4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	Intent Jump = new Intent(IndexWorldCityActivity.this,MainTabActivity.class);
		    	//传递loginID
		    	Jump.putExtra("LOGIN_ID", login_id);
		    	Jump.putExtra("SCREEN_CODE", 1);
		    	Jump.putExtra("Q_CLS", "F_PXL");
		    	Jump.putExtra("Q_CITY", "清迈");
		    	Jump.putExtra("FROM_INDEX", true);
		    	startActivity(Jump);				
			}
		});

        //加德满都点击后操作
        boxCity5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	Intent Jump = new Intent(IndexWorldCityActivity.this,MainTabActivity.class);
		    	//传递loginID
		    	Jump.putExtra("LOGIN_ID", login_id);
		    	Jump.putExtra("SCREEN_CODE", 5);
		    	Jump.putExtra("Q_CLS", "F_PCH");
		    	Jump.putExtra("Q_CITY", "加德满都");
		    	Jump.putExtra("FROM_INDEX", true);
		    	startActivity(Jump);				
			}
		});
		
		//启动指定城市的首页（德里）
		boxMorecity1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	// The more-city tiles reuse the code pairs of the main tiles, so the receiver can
		    	// tell them apart only by Q_CITY.
		    	Intent Jump = new Intent(IndexWorldCityActivity.this,MainTabActivity.class);
		    	//传递loginID
		    	Jump.putExtra("LOGIN_ID", login_id);
		    	Jump.putExtra("SCREEN_CODE", 1);
		    	Jump.putExtra("Q_CLS", "F_PXL");
		    	Jump.putExtra("Q_CITY", "德里");
		    	Jump.putExtra("FROM_INDEX", true);
		    	startActivity(Jump);				
			}
		});
		
		//启动指定城市的首页（雅典）
		boxMorecity2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	Intent Jump = new Intent(IndexWorldCityActivity.this,MainTabActivity.class);
		    	//传递loginID
		    	Jump.putExtra("LOGIN_ID", login_id);
		    	Jump.putExtra("SCREEN_CODE", 4);
		    	Jump.putExtra("Q_CLS", "F_PFG");
		    	Jump.putExtra("Q_CITY", "雅典");
		    	Jump.putExtra("FROM_INDEX", true);
		    	startActivity(Jump);	
			}
		});
		
		//启动指定城市的首页（伊斯坦布尔）
		boxMorecity3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	Intent Jump = new Intent(IndexWorldCityActivity.this,MainTabActivity.class);
		    	//传递loginID
		    	Jump.putExtra("LOGIN_ID", login_id);
		    	Jump.putExtra("SCREEN_CODE", 3);
		    	Jump.putExtra("Q_CLS", "F_PWN");
		    	Jump.putExtra("Q_CITY", "伊斯坦布尔");
		    	Jump.putExtra("FROM_INDEX", true);
		    	startActivity(Jump);
		    		
			}
		});
		
		//启动指定城市的首页（首尔）
		boxMorecity4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	Intent Jump = new Intent(IndexWorldCityActivity.this,MainTabActivity.class);
		    	//传递loginID
		    	Jump.putExtra("LOGIN_ID", login_id);
		    	Jump.putExtra("SCREEN_CODE", 3);
		    	Jump.putExtra("Q_CLS", "F_PWN");
		    	Jump.putExtra("Q_CITY", "首尔");
		    	Jump.putExtra("FROM_INDEX", true);
		    	startActivity(Jump);
		    		
			}
		});
		
	}
	
	 /**
	  * Swaps in an empty layout while the activity is torn down and drops this activity's
	  * reference to BitmapUtils.
	  */
	 public void onDestroy() {
			super.onDestroy();
			setContentView(R.layout.view_null);
			bitmapUtils = null;
		}
	 
	protected void onStop() {
	
		super.onStop();
	}
	    	       	    	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			getContentResolver();
		}
		
		
}
