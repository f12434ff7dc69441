/*
 * Shows the logged-in user's own posts in two swipeable tabs, one filled from "LyqProcess" and one
 * from "ShaiProcess" via Operaton.getMsgListFromServer. Selecting a ViewPager page calls LoadData,
 * which starts a worker thread; the thread posts a Message to myHandler, and the handler builds a
 * fresh adapter for that list on the main thread. The RadioGroup and the ViewPager drive each
 * other: checking a button slides the cursor image and sets the page, and selecting a page
 * performs a click on the matching button. Page 0 is a blank placeholder that redirects to page 1,
 * and the shared loading indicator is shown before loads and stopped by every handled message.
 */
package com.cyrivia.pinsanlang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.DataAdpter.LyqTopicAdapter;
import com.telmelio.DataAdpter.ShaiTopicListNewAdapter;
import com.telmelio.mainmenu.PullToRefreshView;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.universalimageloader.AnimateDisplayListener;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Wode05FabuActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, 
                                                                PullToRefreshView.OnFooterRefreshListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Values for Message.what sent to myHandler; handleMessage switches on them, and any other
	 * value only stops the loading indicator.
	 */
	private static final int LYQ_LOADED      = 2;
	private static final int LYQ_FINISHED    = 1;
	private static final int SHAI_LOADED     = 4;
	private static final int SHAI_FINISHED   = 3;
	private static final int NO_DATA         = 99;
	private static final String TAG          = "MSG";
	
	private RelativeLayout navi_back_btn; 
	
	/**
	 * Shown in onCreate and on every page selection, stopped by every message the handler receives
	 * and in onStop.
	 */
	private MyAnimation loadProcess = new MyAnimation();
	/**
	 * Created during field initialisation on the main thread, so the Handler binds to the main
	 * looper and worker threads can post results to it.
	 */
	private MyHandlerClass myHandler = new MyHandlerClass(this);;

	//--------------------------------------------------------------------
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	private ImageView mImageView;
	/**
	 * The x offset where the cursor last ended, used as the start of the next slide animation.
	 */
	private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离
	private ViewPager mViewPager;// 内容
	private ArrayList<View> mViews;// Tab内容item
	/**
	 * Screen width in pixels, set in iniVariable; it is 0 until then, which would make the btn2
	 * end position 0.
	 */
	private float screenwidth;
	//-------------------
	private PullToRefreshView lyqPullToRefreshView;
	private PullToRefreshView shaiPullToRefreshView;
	//-------------------
	private LyqTopicAdapter lyqAdapter;
	private ShaiTopicListNewAdapter	shaiAdapter;
	//--------------------------------------------------------------------
	private ListView lyqListView;
	private ListView shaiListView;
	private View lyqView;
	private View shaiView;
	//--------------------------------------------------------------------
	private String login_id;

	@Override 
    public void onResume() { 
        super.onResume(); 
        MobclickAgent.onPageStart("我的发布");
        MobclickAgent.onResume(this);
    } 
    @Override 
    public void onPause() { 
        super.onPause(); 
        MobclickAgent.onPageEnd("我的发布");
        MobclickAgent.onPause(this);
    }
	
	
	
	/*************************************************************************
	 **************Override Methods*******************************************
	 *************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode05_fabu_main);
		//----------------------------------------------------------------
		login_id = SharedPrefsUtil.getValue(this, "LOGIN_ID", "");
		//--------------------------------------------------------------------
		loadProcess.loadingInit(this, "加载中...");
        loadProcess.loadingshow();
        //---------------------------------------------------------------
        iniController();
		iniListener();
		iniVariable();
		//----------默认选中第一个radiobutton-驴友圈-----------------------------------------------
		mRadioButton1.setChecked(true);
		//----------默认选中驴友圈所在的Viewpager页-----------------------------------------------
		mViewPager.setCurrentItem(1);
		//----------获取ImageView当前的位置，用于ImageView的动画位移-----------------------------------------------
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
	}
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		setContentView(R.layout.view_null);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// The adapters stay null until their page has loaded once, hence the checks before
		// stopping their image loaders.
		loadProcess.loadingstop();
		if(lyqAdapter!=null){
			lyqAdapter.imageLoader.stop();
		}
		if(shaiAdapter!=null){
			shaiAdapter.imageLoader.stop();
		}
        // displayedImages is reached through the class, not an instance, so clearing it affects
        // every screen that uses AnimateDisplayListener.
        AnimateDisplayListener.displayedImages.clear();
    }


	
	
	
/*************************************************************************
************Mycontroller and Listener**************************************
*************************************************************************/

	//Description 初始化控件对象	
	private void iniController(){
		//--------------------------------------------------------------------
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioButton1 = (RadioButton) findViewById(R.id.btn1);
		mRadioButton2 = (RadioButton) findViewById(R.id.btn2);
		//--------------------------------------------------------------------
		mRadioButton1.setTextSize(15);
		mRadioButton2.setTextSize(15);
		//---------------------------------------------------------------
		mRadioButton1.setText("驴友圈");
		mRadioButton2.setText("晒一晒");
		//--------------------------------------------------------------------
		lyqView = getLayoutInflater().inflate(R.layout.lvyouquan_details_wode, null);
		lyqView.setVisibility(View.INVISIBLE);
		lyqListView = (ListView) lyqView.findViewById(R.id.lyq_huatilistview);
		//--------------------------------------------------------------------
		shaiView = getLayoutInflater().inflate(R.layout.shai_topic_main_wode, null);
		shaiView.setVisibility(View.INVISIBLE);
		shaiListView = (ListView) shaiView.findViewById(R.id.shai_topiclistview);
		//--------------------------------------------------------------------
		navi_back_btn = (RelativeLayout)findViewById(R.id.navi_back_btn);
		//--------------------------------------------------------------------
		lyqPullToRefreshView = (PullToRefreshView) lyqView.findViewById(R.id.msg_pull_refresh_view);
		//--------------------------------------------------------------------
		shaiPullToRefreshView = (PullToRefreshView) shaiView.findViewById(R.id.msg_pull_refresh_view);
		/**移动底部游标*/
		mImageView = (ImageView) findViewById(R.id.img1);
		mViewPager = (ViewPager) findViewById(R.id.pager);
	}
	
	private void iniListener(){
		
		//-------------驴友圈List监听器------------------------------------------------
		lyqListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The post id, poster name and code are read from TextViews inside the tapped row
				// and passed as extras; this activity then finishes, so going back from the
				// details screen does not return here.
				Intent intent = new Intent();
				intent.setClass(Wode05FabuActivity.this, LyqDetailsActivity.class);
				Bundle bundle = new Bundle();
				//-----获取用户选择的帖子的帖子ID--------
				TextView tv_postid=(TextView) view.findViewById(R.id.lyq_post_id);
				String str_postid =tv_postid.getText().toString().trim();
				//------获取贴子发布人的用户名---------------------------
				TextView tv_postername=(TextView) view.findViewById(R.id.lyq_postername);
				String str_postername = tv_postername.getText().toString().trim();
				//------获取贴子的类型---------------------------
				TextView tv_lyqcode=(TextView) view.findViewById(R.id.lyq_post_code);
				String str_lyqcode = tv_lyqcode.getText().toString().trim();
				bundle.putString("POST_ID", str_postid);
				bundle.putString("POST_NAME", str_postername);
				bundle.putString("LYQ_CODE", str_lyqcode);
				//------------------
				intent.putExtras(bundle);
				startActivity(intent);
				Wode05FabuActivity.this.finish();
				//-----------------
			}
		});
		//-------------------驴友圈上拉刷新---------------------------------------------------
		lyqPullToRefreshView.setOnHeaderRefreshListener(this);
		lyqPullToRefreshView.setOnFooterRefreshListener(this);
		//-------------------晒一晒上拉刷新---------------------------------------------------
		shaiPullToRefreshView.setOnHeaderRefreshListener(this);
		shaiPullToRefreshView.setOnFooterRefreshListener(this);
		// --------------------返回按钮-------------------------------------
		navi_back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Wode05FabuActivity.this.finish();
			}
		});
		/**移动底部游标*/
		//---mRadioGroup 切换监听----------------
		mRadioGroup.setOnCheckedChangeListener(this);
		//---Viewpagge 切换监听----------------
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}
	

	//Description 初始化变量
	private void iniVariable(){
		//---------------------------------------------------------------
		mViews = new ArrayList<View>();
		mViews.add(getLayoutInflater().inflate(R.layout.layout_blank, null));
		mViews.add(lyqView);
		mViews.add(shaiView);
		mViewPager.setAdapter(new MyPagerAdapter());
		//--------------------------------------------------------------------
		/**获取屏幕宽度的方式*/
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// Gives the size in pixels; for example a 1080 px wide screen makes the cursor 540 px wide
		// and 4 px tall, one tab's width.
		display.getSize(size);
		// 屏幕的宽度获取
		screenwidth =size.x;
		// The cast requires the cursor's parent in the layout to be a RelativeLayout.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams(); // 取控件mImageView当前的布局参数
		linearParams.height = 4;
		linearParams.width = (int) screenwidth / 2;// 控件的宽设为屏幕宽度的一半
		mImageView.setLayoutParams(linearParams);// 使设置好的布局参数应用到控件mImageView
		//--------------------------------------------------------------------
	}
	

	
	
	
/****************************************************************************************
*******************************RadioGroup 切换监听**********************************
****************************************************************************************/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		TranslateAnimation translateAnimation = null;
		AnimationSet animationSet = new AnimationSet(true);
		// The cursor slides from the previously checked button's place; the place read after the
		// check has changed is the newly checked button's, where it ends.
		float from = mCurrentCheckedRadioLeft;
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		Log.i(TAG, "current left==" + mCurrentCheckedRadioLeft);
		// btn1 slides the cursor to the rdo1 dimension and shows page 1; btn2 slides it to half
		// the screen width and shows page 2. With a 1080 px screen, switching to btn2 animates
		// from rdo1 to 540 over 100 ms, and fillAfter keeps the cursor there. If setCurrentItem
		// changes the page, onPageSelected clicks the already-checked button; a checked
		// RadioButton stays checked, so no second change event fires.
		if (checkedId == R.id.btn1) {
			translateAnimation = new TranslateAnimation(from, getResources().getDimension(R.dimen.rdo1), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(1);
		} else if (checkedId == R.id.btn2) {
			translateAnimation = new TranslateAnimation(from, screenwidth / 2, 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(2);
		}
	}
	//--------像素转DP变换--------------------------------------------
	public static int px2dip(Context context, float pxValue) {
		// Divides by the display density and adds 0.5 to round to nearest; at density 3.0, 1080 px
		// gives 360.5, which truncates to 360.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 获得当前被选中的RadioButton距离左侧的距离
	 * 
	 * @return
	 */
	private float getCurrentCheckedRadioLeft() {
		Log.i(TAG, "dp==" + px2dip(this, screenwidth) / 2);
		Log.i(TAG, "width==" + screenwidth);
		// Returns the same end positions onCheckedChanged animates to, with getDimension giving
		// rdo1 in pixels; if neither button is checked it returns 0.
		if (mRadioButton1.isChecked()) {
			return getResources().getDimension(R.dimen.rdo1);
		} else if (mRadioButton2.isChecked()) {
			return screenwidth / 2;
		}
		return 0f;
	}
	

	
	

	
	
	/**
	 * Description 切换页面时加载对应的数据源
	 * @param BizCode  业务代码（LYQ 或 SHAI）
	 */
	private void LoadData(String BizCode){
		//Description 驴友圈
		if (BizCode.equals("LYQ")) {
			loadlyqTopicListByUID();
			lyqView.setVisibility(View.VISIBLE);
		}
		//Description 晒一晒
		else if (BizCode.equals("SHAI")) {
			loadShaiTopicListByUID();
			shaiView.setVisibility(View.VISIBLE);
		}
		
	}
	
	
	
	
	private void loadShaiTopicListByUID(){
		// The request runs off the main thread, and sendMessage hands the result to myHandler on
		// the main thread; the literal "EMPTY" becomes NO_DATA, and any other string is passed raw
		// as msg.obj.
		new Thread(new Runnable(){
			@Override
			public void run() {
				Operaton opeDB =new Operaton();
				String result = opeDB.getMsgListFromServer("ShaiProcess", "GET_WODELIST", login_id);
				Log.i(TAG, "reruen is " + result);
				//Condition 如果请求的返回数据为空，则返回错误标识
				if(result.equals("EMPTY")){
					Message msg   = new Message();
					msg.what      = NO_DATA;
					myHandler.sendMessage(msg);
				}else{
					Message msg      = new Message();
					msg.what         = SHAI_LOADED;
					msg.obj          = result;
					myHandler.sendMessage(msg);
				}
			}
		}).start();   	
		
	}
	
	private void loadlyqTopicListByUID(){
		// Same flow as loadShaiTopicListByUID, but it queries "LyqProcess" and replies with
		// LYQ_LOADED.
		new Thread(new Runnable(){
			@Override
			public void run() {
				Operaton opeDB = new Operaton();
				String result      = opeDB.getMsgListFromServer("LyqProcess", "GET_WODELIST", login_id);
				Log.i(TAG, "reruen is " + result);
				//Condition 如果请求的返回数据为空，则返回错误标识
				if(result.equals("EMPTY")){
					Message msg   = new Message();
					msg.what      = NO_DATA;
					myHandler.sendMessage(msg);
				}else{
					Message msg      = new Message();
					msg.what         = LYQ_LOADED;
					msg.obj          = result;
					myHandler.sendMessage(msg);
				}
			}
		}).start();   	
		
	}
	

/**
 * Description 使用静态内部类并以弱引用持有Activity，避免Handler导致Activity内存泄露
 */  
	private static class MyHandlerClass extends Handler {
		/**
		 * A weak reference lets the activity be collected while a worker thread still holds a
		 * pending message.
		 */
		private WeakReference<Wode05FabuActivity> mActivity;

		public MyHandlerClass(Wode05FabuActivity mActivity) {
			this.mActivity = new WeakReference<Wode05FabuActivity>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the activity has been collected the message is dropped, and the loading indicator
			// is not touched.
			if (mActivity.get() == null) {
				return;
			}
			//停止等待进度条
			mActivity.get().loadProcess.loadingstop();
			switch (msg.what) {
			// Only redraws an existing adapter and shows a toast; no data is fetched.
			case LYQ_FINISHED:
				//--- 当上拉加载没有数据时用
				if(mActivity.get().lyqAdapter!=null){
					mActivity.get().lyqAdapter.notifyDataSetChanged();
				}
				Toast.makeText(mActivity.get(), "数据加载完了", Toast.LENGTH_SHORT).show();
				break;
			// Each load replaces the adapter with a new one, so the list shows only the latest
			// result string; the old list is cleaned before the new data is set.
			case LYQ_LOADED:
				mActivity.get().lyqAdapter = new LyqTopicAdapter(mActivity.get());
				mActivity.get().lyqAdapter.cleanlistView(mActivity.get().lyqListView);
				mActivity.get().lyqAdapter.setDatatoListview(msg.obj.toString());
				mActivity.get().lyqListView.setAdapter(mActivity.get().lyqAdapter);
				break;
			case SHAI_LOADED:
				mActivity.get().shaiAdapter = new ShaiTopicListNewAdapter(mActivity.get());
				mActivity.get().shaiAdapter.cleanlistView(mActivity.get().shaiListView);
				mActivity.get().shaiAdapter.setDatatoListview(msg.obj.toString());
				mActivity.get().shaiListView.setAdapter(mActivity.get().shaiAdapter);
				break;
			case NO_DATA:
				Toast.makeText(mActivity.get(), "没有符合条件的数据", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	
	/**
	 * Serves the fixed mViews list; instantiateItem adds and returns the page View itself, so
	 * isViewFromObject can compare by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		/**
		 * 销毁position位置的界面
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));

		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * 获得视图界面个数
		 */
		@Override
		public int getCount() {
			return mViews.size();
		}

		/**
		 * 初始化item布局 控制在当前的position生成的页卡
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}

		/**
		 * 判断页面视图是否就是instantiateItem所返回的对象
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	
	/*************************************************************************
	 * 
	 * 内部类的监听处理
	 * 
	 ************************************************************************/
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * 这个方法会在屏幕滚动过程中不断被调用 position :当前页面 positionOffset:当前页面偏移的百分比 positionOffsetPixels:当前页面偏移的像素位置
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * 滑动后的回调
		 */
		@Override
		public void onPageSelected(int position) {
			// A new load starts on every selection of page 1 or 2, even when returning to a page
			// already loaded.
			loadProcess.loadingshow();
			// The blank page 0 bounces back to page 1, and that second selection does the loading.
			if (position == 0) {
				mViewPager.setCurrentItem(1);
			} else if (position == 1) {
				// Clicking the button keeps the cursor in step with a swipe; if that button is
				// already checked, no change event fires.
				mRadioButton1.performClick();
				LoadData("LYQ");
			} else if (position == 2) {
				mRadioButton2.performClick();
				LoadData("SHAI");
			} else {
				mViewPager.setCurrentItem(2);
			}
		}

		public void onPageScrollStateChanged(int state) {
		}
	}
	
/*********************************************************************
**************************上拉加载、下拉刷新********************************
*********************************************************************/
	
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Completion of the pulled view is reported after a fixed 1000 ms delay. The
		// LOAD_DATA_FINISH flag rides in the message bundle.
		lyqPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// obtainMessage leaves what at 0, so handleMessage reaches its default case and
				// only stops the loading indicator; no list data is reloaded. The delay is posted
				// through lyqPullToRefreshView's queue, but completion goes to whichever view was
				// pulled.
				Message msg = myHandler.obtainMessage();
				Bundle bundle = new Bundle();
				if (view.onFooterRefreshComplete()) {
					bundle.putBoolean("LOAD_DATA_FINISH", true);
				}
				msg.setData(bundle);
				myHandler.sendMessage(msg);
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// Same pattern as onFooterRefresh, using onHeaderRefreshComplete; the message again has
		// what 0 and only stops the loading indicator.
		lyqPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = myHandler.obtainMessage();
				Bundle bundle = new Bundle();
				if (view.onHeaderRefreshComplete()) {
					bundle.putBoolean("LOAD_DATA_FINISH", true);
				}
				msg.setData(bundle);
				myHandler.sendMessage(msg);
			}
		}, 1000);
	}

	
}
