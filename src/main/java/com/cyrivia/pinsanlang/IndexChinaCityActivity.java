/*
 * Shows a page of featured destinations: five tiles get their images from fixed remote URLs, and
 * four more tiles are wired up without loading any image. Each tap opens MainTabActivity with a
 * hard-coded city name plus a matching SCREEN_CODE and Q_CLS pair. The back bar finishes the
 * activity. The login id is read once from shared preferences in onCreate and reused by every
 * click handler.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.telmelio.network.SharedPrefsUtil;
import com.umeng.analytics.MobclickAgent;

public class IndexChinaCityActivity extends BaseActivity {
	private final static String TAG="PIN";	
	private String login_id;
	
	private ImageView boxCity1,boxCity2,boxCity3,boxCity4,boxCity5;	
	private ImageView boxMorecity1,boxMorecity2,boxMorecity3,boxMorecity4;

	/**
	 * Image loader bound to this activity; onCreate sets it and onDestroy clears the reference.
	 */
	private BitmapUtils bitmapUtils;
	
	private RelativeLayout navi_back_btn;
	
    @Override
	public void onResume() {  
	   super.onResume();
	   MobclickAgent.onPageStart("城市导航页");
	   MobclickAgent.onResume(this);
    } 
  
    public void onPause() {  
	   super.onPause();
	   MobclickAgent.onPageEnd("城市导航页");
	   MobclickAgent.onPause(this);
    } 
	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_china_city_url);
		
		boxCity1=(ImageView)findViewById(R.id.imgbox1);
		boxCity2=(ImageView)findViewById(R.id.imgbox2);
		boxCity3=(ImageView)findViewById(R.id.imgbox3);
		boxCity4=(ImageView)findViewById(R.id.imgbox4);
		boxCity5=(ImageView)findViewById(R.id.imgbox5);
		
		bitmapUtils = new BitmapUtils(IndexChinaCityActivity.this);
		// Each featured tile gets its image from its own fixed URL; the more_img views below get
		// no image from this code.
		bitmapUtils.display(boxCity1, "http://img.example/hotpin/china_01_hangzhou.jpg");
		bitmapUtils.display(boxCity2, "http://img.example/hotpin/china_02_xiamen.jpg");
		bitmapUtils.display(boxCity3, "http://img.example/hotpin/china_03_guilin.jpg");
		bitmapUtils.display(boxCity4, "http://img.example/hotpin/china_04_chengdu.jpg");
		bitmapUtils.display(boxCity5, "http://img.example/hotpin/china_05_dali.jpg");
		
		boxMorecity1=(ImageView)findViewById(R.id.more_img1);
		boxMorecity2=(ImageView)findViewById(R.id.more_img2);
		boxMorecity3=(ImageView)findViewById(R.id.more_img3);
		boxMorecity4=(ImageView)findViewById(R.id.more_img4);
		
		navi_back_btn = (RelativeLayout)findViewById(R.id.navi_back_btn);
		
		//获取登录信息
		login_id = SharedPrefsUtil.getValue(IndexChinaCityActivity.this, "LOGIN_ID", "");
		Log.i(TAG, "index loginID =="+login_id);

		// Finishing returns to whichever activity launched this page.
		navi_back_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				IndexChinaCityActivity.this.finish();
			}	
		});
		
		//杭州-拼线路
		boxCity1.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Each tile sends a fixed city instead of a located one, and it sends no Q_COUNTRY
				// extra, unlike the index page. SCREEN_CODE and Q_CLS keep the pairs used there,
				// such as 1 with F_PXL and 4 with F_PFG.
				Intent intent = new Intent(IndexChinaCityActivity.this,MainTabActivity.class);
				intent.putExtra("LOGIN_ID",login_id);
				intent.putExtra("SCREEN_CODE", 1);
				intent.putExtra("Q_CLS","F_PXL");
				intent.putExtra("Q_CITY","杭州");
				intent.putExtra("FROM_INDEX", true);
				startActivity(intent);
			}
		});
		
		//厦门-拼房
		boxCity2.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(IndexChinaCityActivity.this,MainTabActivity.class);
				intent.putExtra("LOGIN_ID",login_id);
				intent.putExtra("SCREEN_CODE", 4);
				intent.putExtra("Q_CLS","F_PFG");
				intent.putExtra("Q_CITY","厦门");
				intent.putExtra("FROM_INDEX", true);
				startActivity(intent);
			}
		});
				
		//桂林-拼玩
		boxCity3.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(IndexChinaCityActivity.this,MainTabActivity.class);
				intent.putExtra("LOGIN_ID",login_id);
				intent.putExtra("SCREEN_CODE", 3);
				intent.putExtra("Q_CLS","F_PWN");
				intent.putExtra("Q_CITY","桂林");
				intent.putExtra("FROM_INDEX", true);
				startActivity(intent);
			}
		});
		//成都-拼饭
		boxCity4.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(IndexChinaCityActivity.this,MainTabActivity.class);
				intent.putExtra("LOGIN_ID",login_id);
				intent.putExtra("SCREEN_CODE", 2);
				intent.putExtra("Q_CLS","F_PFN");
				intent.putExtra("Q_CITY","成都");
				intent.putExtra("FROM_INDEX", true);
				startActivity(intent);
			}
		});
		
		//大理-拼车
		boxCity5.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(IndexChinaCityActivity.this,MainTabActivity.class);
				intent.putExtra("LOGIN_ID",login_id);
				intent.putExtra("SCREEN_CODE", 5);
				intent.putExtra("Q_CLS","F_PCH");
				intent.putExtra("Q_CITY","大理");
				intent.putExtra("FROM_INDEX", true);
				startActivity(intent);
			}
		});
		
		boxMorecity1.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// The four extra tiles follow the same pattern, with the city and the code pair
				// chosen per tile.
				Intent intent = new Intent(IndexChinaCityActivity.this,MainTabActivity.class);
				intent.putExtra("LOGIN_ID",login_id);
				intent.putExtra("SCREEN_CODE", 3);
				intent.putExtra("Q_CLS","F_PWN");
				intent.putExtra("Q_CITY","丽江");
				intent.putExtra("FROM_INDEX", true);
				startActivity(intent);
			}
		});
		
		boxMorecity2.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(IndexChinaCityActivity.this,MainTabActivity.class);
				intent.putExtra("LOGIN_ID",login_id);
				intent.putExtra("SCREEN_CODE", 1);
				intent.putExtra("Q_CLS","F_PXL");
				intent.putExtra("Q_CITY","拉萨");
				intent.putExtra("FROM_INDEX", true);
				startActivity(intent);
			}
		});
		
		boxMorecity3.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(IndexChinaCityActivity.this,MainTabActivity.class);
				intent.putExtra("LOGIN_ID",login_id);
				intent.putExtra("SCREEN_CODE", 4);
				intent.putExtra("Q_CLS","F_PFG");
				intent.putExtra("Q_CITY","台北");
				intent.putExtra("FROM_INDEX", true);
				startActivity(intent);
			}
		});
		
		boxMorecity4.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(IndexChinaCityActivity.this,MainTabActivity.class);
				intent.putExtra("LOGIN_ID",login_id);
				intent.putExtra("SCREEN_CODE", 5);
				intent.putExtra("Q_CLS","F_PCH");
				intent.putExtra("Q_CITY","深圳");
				intent.putExtra("FROM_INDEX", true);
				startActivity(intent);
			}
		}); 
        }

	 @Override
	    protected void onStop() {
			super.onStop();
			}
	 
	 @Override
	public void onDestroy() {
			super.onDestroy();
			// After super.onDestroy, this swaps in the view_null layout, which detaches the image
			// views, and then drops the reference to the image loader.
			setContentView(R.layout.view_null);
			bitmapUtils = null;		
			
	 }
		
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		getContentResolver();		
	}
	

}
