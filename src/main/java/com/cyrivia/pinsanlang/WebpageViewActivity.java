/*
 * Opens the URL from the launching Intent in a WebView, showing a loading indicator from the start
 * of the load until onPageFinished. A URL_TYPE of "HTML" hides the bottom button bar, and the back
 * button only finishes the activity.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

public class WebpageViewActivity extends BaseActivity{
	private WebView myWebView;
	private RelativeLayout btn_navibk;
	private LinearLayout bottom_btn;
	private MyAnimation loadProcess= new MyAnimation();
	

	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("网页浏览"); //统计页面
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("网页浏览");
		MobclickAgent.onPause(this);
	}
	
	protected void onStop() {
	    super.onStop();
	    loadProcess.loadingstop();
	 }
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_webview_main);
		Intent it=super.getIntent();
		
		String link_url = it.getStringExtra("URL_STRING");
		String link_type = it.getStringExtra("URL_TYPE");
		
		
        myWebView = (WebView) findViewById(R.id.webview);  
        bottom_btn = (LinearLayout)findViewById(R.id.bottom_btn);
        
        // Only the type "HTML" hides the bottom bar; any other type leaves it visible.
        if (link_type.equals("HTML")){
        	bottom_btn.setVisibility(View.GONE);
        }
       
        btn_navibk = (RelativeLayout)findViewById(R.id.navi_back_btn);
        
        btn_navibkListener();
        // LOAD_NO_CACHE: pages come from the network, not the cache.
        myWebView.getSettings().setCacheMode (WebSettings.LOAD_NO_CACHE); 
        if(myWebView!=null){  
        	   
			   myWebView.setWebViewClient(new WebViewClient(){        
				   public void onPageFinished(WebView view, String url) {// 网页加载完毕  
					   loadProcess.loadingstop();
					}
		      });
		  
		      myloadUrl(link_url);
		   }  
          
	}
	
	  /**
	   * The indicator is initialised and shown after the load starts, and the client set in
	   * onCreate stops it when a page finishes; reload then loads the current page again.
	   */
	  public void myloadUrl(String url){  
	       if(myWebView!=null){
	           myWebView.loadUrl(url); 
	           loadProcess.loadingInit(this, "加载中...");
	           loadProcess.loadingshow();
	           myWebView.reload();
	          
	       }
	  }
	
	/**
	 * Must run after btn_navibk is found in onCreate, because it sets the listener on that field.
	 */
	public void  btn_navibkListener(){
		btn_navibk.setOnClickListener(new android.view.View.OnClickListener()
		   {
			
			   public void onClick(View v) {
				   finish(); 
				  }
		   });
	  }
	

}
