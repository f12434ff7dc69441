/*
 * Shows a list of posts fetched from a server on a background thread and handed to the main thread
 * through a handler, which binds the result to the list adapter. The pull-to-refresh header and
 * footer callbacks only finish the refresh animation after a delay and post a message; they do not
 * fetch again. The post button shows a join prompt when the stored login id is "1", otherwise it
 * sets EDIT_BTN and opens the send screen. onStop stops the loading animation and, once EDIT_BTN
 * is set, also stops the adapter's image loader and clears the displayed image set.
 */
package com.cyrivia.pinsanlang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelio.DataAdpter.ShaiTopicListNewAdapter;
import com.telmelio.mainmenu.MytipMessage;
import com.telmelio.mainmenu.PullToRefreshView;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.universalimageloader.AnimateDisplayListener;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class FragmentShaiIndex extends BaseActivity  implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	private static final String TAG = "PIN";

	private ListView shai_listview;
	private RelativeLayout navi_back_btn;
	private LinearLayout Img_post_btn,mix_title,jingxuan_title;
	private TextView jingxuan_txt,mix_txt;
	private LinearLayout lyq_title_box;
	private Bitmap bitmap;
	
	private PullToRefreshView myPulltoRefreshLV;
	/**
	 * handleMessage dereferences the weak reference, so only the constructor taking the activity
	 * suits this handler; the weak reference keeps queued messages from holding the activity
	 * alive.
	 */
	private MyHandlerClass myHandler = new MyHandlerClass(this);
	private ShaiTopicListNewAdapter shaiAdapter;
	
	/**
	 * Whatever the code, each message first stops the loading animation; only GETOK carries a
	 * payload and changes the list.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int LOAD_LYQTOPIC = 20;
	private static final int NO_DATA = 30;
	private static final int GETOK = 90;
	private MyAnimation loadProcess = new MyAnimation();
	@Override  
    public void onResume() {  
        super.onResume();  
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }  
	   
	@Override  
    public void onPause() {  
        super.onPause();  
        MobclickAgent.onPageEnd("MainScreen"); 
    }  
	
	@Override
    public void onStop() {
        super.onStop();
        loadProcess.loadingstop();
        // EDIT_BTN becomes true when the send screen is opened and stays true, so from then on
        // every stop halts image loading.
        if(EDIT_BTN){//满足部分切换的条件,这样手机卡在底下的时候imageloader都不加载下来。
        	if(shaiAdapter!=null)shaiAdapter.imageLoader.stop();
        	AnimateDisplayListener.displayedImages.clear();
        }
	}
	
	//响应编辑按钮
	private boolean EDIT_BTN=false;
	
	private String login_id;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "begin..create...");
		setContentView(R.layout.shai_main);
		initShaiView();
		// The value "1" marks a user who has not registered; the post button checks it.
		login_id=SharedPrefsUtil.getValue(FragmentShaiIndex.this, "LOGIN_ID", "");
			// The animation started here is stopped by the handler when the fetch result arrives,
			// or by onStop.
			loadProcess.loadingInit(FragmentShaiIndex.this,"加载中...");
			loadProcess.loadingshow();
				//刷新的组件
				myPulltoRefreshLV.setOnHeaderRefreshListener(this);
				myPulltoRefreshLV.setOnFooterRefreshListener(this);
				//定义adapter
				shaiAdapter = new ShaiTopicListNewAdapter(FragmentShaiIndex.this);
	        Img_post_btn.setOnClickListener(new View.OnClickListener() {//发表晒事件
				public void onClick(View v) {
					if(login_id.equals("1")){//如果是1的话，弹出下面对话框。
						MytipMessage tips = new MytipMessage();
						tips.showJoinDialog(FragmentShaiIndex.this,R.string.registerplease);
					}else{
						EDIT_BTN=true;
						Intent intent = new Intent();   
						intent.setClass(FragmentShaiIndex.this, SendMsgShaiActivity.class);
						Bundle bundle = new Bundle();  
						bundle.putString("LOGIN_ID", login_id); 
						bundle.putString("SHAI_CODE", "F_ALL"); 
						bundle.putString("SHAI_TITLE", "我的拼果"); 
						intent.putExtras(bundle);  
						// Request code 1 starts the send screen so a result can come back to this
						// activity.
						startActivityForResult(intent,1);
					}  
				}
			});
        navi_back_btn.setOnClickListener(new View.OnClickListener() {//返回按钮的事件响应
			public void onClick(View v) {  
				finish();
			}
		});
        //跳转到旅游圈
        lyq_title_box.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {  
				Intent intent=null;
				intent = new Intent(FragmentShaiIndex.this,MainTabActivity.class);
				intent.putExtra("SCREEN_CODE", 7);
				intent.putExtra("Q_CLS", "F_LYQ");
				startActivity(intent);
			}
		});

        // "ALL" is passed as topicCls to the server query in loadshaiTopicList.
        loadshaiTopicList("ALL");//加载推荐
	}
		
	private void initShaiView() 
	{
		lyq_title_box=(LinearLayout) findViewById(R.id.lyq_title_box);
		navi_back_btn =(RelativeLayout) findViewById(R.id.navi_back_btn);
		shai_listview=(ListView) findViewById(R.id.shai_listview);
		myPulltoRefreshLV=(PullToRefreshView) findViewById(R.id.pull_refresh_view);
		Img_post_btn=(LinearLayout)findViewById(R.id.shai_post_btn);//发表按钮
		jingxuan_txt=(TextView) findViewById(R.id.jingxuan_txt);
		mix_txt=(TextView) findViewById(R.id.mix_txt);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		super.onDestroy();
		if(bitmap!=null&&bitmap.isRecycled()==false){
			bitmap.recycle();
			bitmap=null;
		}
		System.gc();
	}
	
	
	/**---------------------------------加载更多--------------------------------------**/
	 //加载更多数据
    public void onFooterRefresh(PullToRefreshView view) {
			// Waits 1000 ms on the UI thread; if completing the footer refresh returns false, what
			// stays 0 and the handler only stops the animation.
			myPulltoRefreshLV.postDelayed(new Runnable() {
				@Override
				public void run() {
						Message msg = myHandler.obtainMessage();
						if (myPulltoRefreshLV.onFooterRefreshComplete()) {//刷新数据,有反馈，就发送消息到handler
							msg.what = LOAD_DATA_FINISH;
						}
					myHandler.sendMessage(msg);
				}
			}, 1000);
    }

    //刷新数据
    public void onHeaderRefresh(PullToRefreshView view) {
    	myPulltoRefreshLV.postDelayed(new Runnable() {
				@Override
				public void run() {
						Message msg = myHandler.obtainMessage();
						// Same as the footer path: no new data is fetched, only the header refresh
						// is closed.
						if (myPulltoRefreshLV.onHeaderRefreshComplete()) {//刷新数据,有反馈，就发送消息到handler
							msg.what = LOAD_DATA_FINISH;
						}
					myHandler.sendMessage(msg);
				}
			}, 1000);
    }

	private static class MyHandlerClass extends Handler {
		private WeakReference<FragmentShaiIndex> mActivity;
		public MyHandlerClass(ListView list) {
		}
		public MyHandlerClass(Looper l) {
			super(l);
		}
		public MyHandlerClass(FragmentShaiIndex activity) {
			mActivity = new WeakReference<FragmentShaiIndex>(activity);
		}
				@Override
				public void handleMessage(Message msg) {
					mActivity.get().loadProcess.loadingstop();//每次首先关闭进度条
						switch (msg.what) {
						case GETOK:
							// Clears the list, parses the result string into the adapter and sets
							// the adapter again so the list is rebuilt with the new rows.
							mActivity.get().shaiAdapter.cleanlistView(mActivity.get().shai_listview);
							mActivity.get().shaiAdapter.setDatatoListview(msg.obj.toString());//获取到数据并显示在屏幕上了。
							mActivity.get().shai_listview.setAdapter(mActivity.get().shaiAdapter);//重新设置进去了
							break;
						default:
						}
						super.handleMessage(msg);
				}
	}
	
	/**--------------------------加载晒列表----------------------**/
	private void loadshaiTopicList(final String topicCls) 
	{
		// The server call runs off the main thread; results travel as messages because views may
		// only be changed on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Operaton opeDB = new Operaton();
				String result= opeDB.getMsgListFromServer("ShaiProcess","GET_JINGXUANLIST",topicCls);
				Log.i(TAG,"reruen is "+result);
				// The reply "EMPTY" becomes NO_DATA, which the handler only uses to stop the
				// loading animation.
				if(result.equals("EMPTY"))
				{	
					Message msg = myHandler.obtainMessage();
					msg.what = NO_DATA;
					myHandler.sendMessage(msg);
				}
				else //然后接收参数
				{
					Message msg = new Message();
					msg.what = GETOK;
					msg.obj = result;
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
}
