/*
 * Shows the topic list for the code passed in the launching Intent and lets the user post to it.
 * onCreate wires the pull-to-refresh view and buttons, then loadshaiTopicList fetches the list
 * text on a background thread and sends a message to MyHandlerClass, which fills the adapter on
 * the main thread. Footer pulls ask the adapter for the next page, and returning from the post
 * screen refetches the whole list. The RETURN_BTN and EDIT_BTN flags, set in onClick, decide
 * whether onStop stops image loading and clears the shared displayed-image set.
 */
package com.cyrivia.pinsanlang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.DataAdpter.ShaiTopicListNewAdapter;
import com.telmelio.mainmenu.MytipMessage;
import com.telmelio.mainmenu.PullToRefreshView;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.universalimageloader.AnimateDisplayListener;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class ShaiTopicActivity extends BaseActivity  implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener

{
	
	private String intent_shai_code;
	private String intent_shai_name;

	/**
	 * Read by onStop; nothing resets these flags, so once set, every later stop also releases
	 * images.
	 */
	private boolean RETURN_BTN=false; // 点击返回
	private boolean EDIT_BTN=false; // 点击发布
	
	private RelativeLayout Img_naviback; // 返回
	private ImageView  Img_post_btn; // 编辑按钮
	private TextView tv_shai_info;
	private PullToRefreshView mPullToRefreshView;
	private ListView shaiListView;
	private ShaiTopicListNewAdapter shaiAdapter;
	
	/**
	 * Filled from the stored LOGIN_ID in onCreate; the value "1" blocks posting in onClick.
	 */
	private String login_id="";
	/**
	 * Overwritten with the adapter's row count just before each footer load, so the value logged
	 * there is the previous start.
	 */
	private int startIndex=0; // 第几页
	private int requestSize=10; // 单页面获得数据的个数
	
	
	private MyAnimation loadProcess = new MyAnimation(); 
	/**
	 * The handler switches on these codes; the footer pull uses loadMoreDataNoThread's return
	 * value directly as msg.what, so only a return matching one of these has any effect.
	 */
	private static final int REFRESH_FINISH = 40;
	private static final int NOMORE_DATA = 50;
	private static final int LOAD_DATA_FINISH = 10;
	private static final int LOAD_MOREDATA=  20;
	private static final int NO_DATA  = 30;
	private static final int GETOK  =  90;
	private static final String TAG = "MSG";
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("晒列表"); //统计页面
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("晒列表");
		MobclickAgent.onPause(this);
	}

	/**
	 * The login id is read before any click can arrive, and the adapter is built here but attached
	 * to the list only when GETOK is handled; the loading dialog must be initialised before
	 * loadshaiTopicList shows it.
	 */
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		login_id=SharedPrefsUtil.getValue(this, "LOGIN_ID", "");
		setContentView(R.layout.shai_topic_main);
		Intent it=super.getIntent();	
		
		intent_shai_code = it.getStringExtra("SHAI_CODE");
		intent_shai_name = it.getStringExtra("SHAI_NAME");
		
		tv_shai_info = (TextView) findViewById(R.id.shai_topic_title);
		tv_shai_info.setText("小拼果: "+intent_shai_name);
		
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.msg_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		shaiListView= (ListView) findViewById(R.id.shai_topic_listview);
		shaiAdapter = new ShaiTopicListNewAdapter(this);
		
		
		Img_naviback = (RelativeLayout)findViewById(R.id.navi_back_btn);
		Img_naviback.setOnClickListener(this);
		
		Img_post_btn = (ImageView)findViewById(R.id.shai_post_btn);
		Img_post_btn.setOnClickListener(this);
		
		
		loadProcess.loadingInit(this, "加载中...");
		loadshaiTopicList(); 
	}

	
	public void onDestroy() {
		super.onDestroy();
		// Replaces the content view with an empty layout as the activity is destroyed.
		setContentView(R.layout.view_null);
	}
	
	 
	protected void onStop() {
	    super.onStop();
	    loadProcess.loadingstop();
	    
	    // Image loading is stopped only when the user left through back or post; any other stop,
	    // such as the app going to the background, keeps the loader and the displayed-image set.
	    if(RETURN_BTN||EDIT_BTN){
	 	   	if(shaiAdapter!=null)
		   		shaiAdapter.imageLoader.stop();
	 	   	
	 	   AnimateDisplayListener.displayedImages.clear();
	    }
	    
	  }

	public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.navi_back_btn:
				 RETURN_BTN=true;
				 finish();
				 break;
				 
			//新增并发布帖子
			case R.id.shai_post_btn: 
					// Returns before EDIT_BTN is set, so a blocked post does not make onStop
					// release images.
					if(login_id.equals("1"))
					{
						new MytipMessage().showJoinDialog(this, R.string.registerplease);
						return;
					}
					
				   EDIT_BTN=true;
				   Intent intent =new Intent();    
				   intent.setClass(this, SendMsgShaiActivity.class);  
				   
				   Bundle bundle = new Bundle();
				   bundle.putString("LOGIN_ID", login_id);
				   bundle.putString("SHAI_CODE", intent_shai_code);
				   bundle.putString("SHAI_TITLE", intent_shai_name);
				   
				   intent.putExtras(bundle);
				   // Request code 1; onActivityResult refetches the list when this screen returns
				   // result 1.
				   startActivityForResult(intent, 1);
				   break;
			}
				   
	}
	
	
	/**
	 * Holds the activity only through a WeakReference, so queued messages do not reference it
	 * strongly; each case dereferences it on the main thread.
	 */
	private static class MyHandlerClass extends Handler {
		
		   private WeakReference<ShaiTopicActivity> mActivity;
		   
		   
		   
		   public MyHandlerClass(ShaiTopicActivity mActivity) {
	            this.mActivity = new WeakReference<ShaiTopicActivity>(mActivity);
	        }
		   
		   public void handleMessage(Message msg) {
			   // Every message, including the what=0 one sent by a footer pull that did not
			   // complete, first hides the loading indicator.
			   mActivity.get().loadProcess.loadingstop();
			   switch (msg.what) {
			   case LOAD_DATA_FINISH:
				   Toast.makeText(mActivity.get(),"数据加载完了",Toast.LENGTH_SHORT).show();
				   break;
			      case GETOK:  
			    	  // Replaces the list contents with the server text in msg.obj, then
			    	  // reattaches the adapter; a list hidden by NO_DATA shows again.
			    	  mActivity.get().mPullToRefreshView.setVisibility(View.VISIBLE);
			    	  mActivity.get().shaiAdapter.cleanlistView(mActivity.get().shaiListView);
			    	  mActivity.get().shaiAdapter.setDatatoListview(msg.obj.toString());
			    	  mActivity.get().shaiListView.setAdapter(mActivity.get().shaiAdapter);
			    	  break;
			      case LOAD_MOREDATA:  // 列表新增数据
			    	    mActivity.get().shaiAdapter.notifyDataSetChanged();
			  	        break;
			      case NO_DATA:
			    	    mActivity.get().mPullToRefreshView.setVisibility(View.GONE);
			    	  	Toast.makeText(mActivity.get(),"没有符合条件的数据",Toast.LENGTH_SHORT).show();
			    	  	break;
			      case REFRESH_FINISH:
			   	       	Toast.makeText(mActivity.get(),"加载完毕",Toast.LENGTH_SHORT).show();
			   	       	break;
			      case NOMORE_DATA:  // 没有更多数据
			   	      mActivity.get().shaiAdapter.notifyDataSetChanged();
			   	      Toast.makeText(mActivity.get(),"加载完毕",Toast.LENGTH_SHORT).show();
			   	      break;
			     default: break;
			   }
			   
			   super.handleMessage(msg);
		 }
		   	
		}
	 
	/**
	 * Created during field initialisation without a Looper argument, so it binds to the thread
	 * constructing the activity and runs handleMessage there.
	 */
	private MyHandlerClass myHandler = new MyHandlerClass(this) ;
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent)
	{
		getContentResolver();  
		// Result pairs (1,1) from the post screen and (1000,1000) trigger the same full refetch;
		// notifyDataSetChanged runs on the old rows at once, and the fresh list replaces them only
		// when GETOK is handled.
		if(requestCode==1&&resultCode==1){ // 从发布页面返回
			loadshaiTopicList();  
			if(shaiAdapter!=null)
				shaiAdapter.notifyDataSetChanged();
		}
		
		if(requestCode==1000&&resultCode==1000){
			loadshaiTopicList();  
			if(shaiAdapter!=null)
				shaiAdapter.notifyDataSetChanged();
		}
		
	}

	//上拉加载
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
		
			public void run() 
	               {
					   Message msg = myHandler.obtainMessage();
			           // Only when the footer reports completion does the next page load, from the
			           // first row not yet shown (the adapter shows every row it parses); otherwise
			           // msg.what stays 0 and the handler ignores it.
			           if(mPullToRefreshView.onFooterRefreshComplete())
			            {
			        	 	Log.i(TAG,"now startIndex---"+startIndex);
			           		startIndex = shaiAdapter.getCount();
			           		msg.what = shaiAdapter.loadMoreDataNoThread(startIndex, requestSize);
			            }                                                        
			           myHandler.sendMessage(msg);             
    	
			     }
		}, 1000);
	}
	
  @Override
	public void onHeaderRefresh(PullToRefreshView view) {
	   // A pull from the top refetches nothing; after 1000 ms it closes the header and shows the
	   // finish toast.
	   mPullToRefreshView.postDelayed(new Runnable() {
		 
				public void run() 
		               {
				       
				           mPullToRefreshView.onHeaderRefreshComplete();
					       Message msg = myHandler.obtainMessage();
			           	   msg.what = REFRESH_FINISH;
			           	   myHandler.sendMessage(msg);             
	    	
				     }
			}, 1000);
	}
	
  
	/**
	 * Shows the loading dialog, then on a new thread asks the server for the topic list of
	 * intent_shai_code. The literal reply "EMPTY" becomes NO_DATA; anything else is sent as GETOK
	 * with the text in msg.obj. All view changes are left to the handler, since this thread must
	 * not touch views.
	 */
	private void loadshaiTopicList(){
		 loadProcess.loadingshow();
		 new Thread(new Runnable() {
		 		public void run() 
		 	  { 
		 		    Operaton opeDB = new Operaton();
		 		    String result = opeDB.getMsgListFromServer("ShaiProcess", "GET_TOPICLIST", intent_shai_code);
		 		    Log.i(TAG,"reruen is "+result);
		 		    if(result.equals("EMPTY")){
		 		    	
		 		    	Message msg = new Message() ;
		 		    	msg.what = NO_DATA ;
		 		    	myHandler.sendMessage(msg);
		 		    }
		 		    else{
		 		    	Message msg = new Message() ;
		 		    	msg.what = GETOK ;
		 		    	msg.obj = result;
		 		    	myHandler.sendMessage(msg);
		 		    }
		 	  }
		 	}).start();
	}
	  
	
																	
}
