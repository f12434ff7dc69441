/*
 * Shows the logged-in user's favourites in two tabs, 驴友圈 and 晒一晒, each a pull-to-refresh list on a
 * three-page ViewPager whose first page is a blank placeholder. Radio buttons and pager are kept
 * in step: checking a button slides a half-width indicator bar and moves the pager, and selecting
 * a page clicks the matching button and starts loading that tab. Each load runs on a background
 * thread that asks the server for the user's favourites and posts the raw response to a weakly
 * held Handler. That handler stops the loading animation and fills the list with a fresh adapter.
 * The user id is read from shared preferences in onCreate, before any load starts.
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

//我的收藏
public class Wode06ShoucangActivity extends BaseActivity implements
PullToRefreshView.OnHeaderRefreshListener,
PullToRefreshView.OnFooterRefreshListener,
RadioGroup.OnCheckedChangeListener{
	
	private RelativeLayout navi_back_btn; 
	
	private PullToRefreshView lyqPullToRefreshView;
	
	private PullToRefreshView shaiPullToRefreshView;
	
	private ListView lyqListView;
	
	private ListView shaiListView;
	
	private String login_id;
	
	private LyqTopicAdapter lyqAdapter;
	
	private ShaiTopicListNewAdapter shaiAdapter;
	
    private ViewPager mViewPager;
	private ImageView mImageView;
	/**
	 * Start x of the indicator's translate animation; it is recomputed after each check change so
	 * the next slide begins where the last one ended.
	 */
	private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离
	private RadioButton mRadioButton1, mRadioButton2;
	private RadioGroup mRadioGroup;
	/**
	 * Screen width in pixels, set in iniVariable; the indicator width and the second tab's x are
	 * both half of it.
	 */
	private float screenwidth;
	
	private View lyqView;
	private View shaiView;
	
    /**
     * Pager pages in order: blank placeholder (0), 驴友圈 list (1), 晒一晒 list (2); the pager adapter
     * serves views straight from this list.
     */
    private ArrayList<View> mViews;
    
	/**
	 * Shared loading spinner: shown in onCreate and on every page selection, stopped by the
	 * handler on every message and in onStop.
	 */
	private MyAnimation loadProcess = new MyAnimation();
    
    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计所需代码
        MobclickAgent.onPageStart("我的收藏");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计所需代码
        MobclickAgent.onPageEnd("我的收藏");
        MobclickAgent.onPause(this);
    }	
	
    
	private static final String TAG = "MSG";
	/**
	 * Values for Message.what; NO_DATA is sent when the server answers "EMPTY".
	 */
	private static final int LYQ_FINISHED = 1;
	private static final int LYQ_LOADED = 2;
	private static final int SHAI_FINISHED = 3;
	private static final int SHAI_LOADED = 4;
	private static final int NO_DATA = 99;


	//主线程handler，其重写的handleMessage方法，用于处理线程发来的消息
	private MyHandlerClass myHandler = new MyHandlerClass(this);

	//主线程的Handler，对子线程统一管理
	private static class MyHandlerClass extends Handler {  

		/**
		 * Held weakly so a queued message does not keep the activity reachable after it is gone.
		 */
		private WeakReference<Wode06ShoucangActivity> mActivity;  
		public MyHandlerClass(Wode06ShoucangActivity mActivity){  
			this.mActivity = new WeakReference<Wode06ShoucangActivity>(mActivity);  
		} 
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message before the switch, including the what=0 messages from the
			// pull-to-refresh callbacks, which match no case.
			mActivity.get().loadProcess.loadingstop();
			switch (msg.what) {
			case LYQ_FINISHED:
				if(mActivity.get().lyqAdapter!=null)
					mActivity.get().lyqAdapter.notifyDataSetChanged();
				Toast.makeText(mActivity.get(), "数据加载完了", Toast.LENGTH_SHORT).show();
				break;
			case LYQ_LOADED:
				// Each load builds a new adapter instead of updating the old one, so switching
				// back to a tab replaces its list; the response string in msg.obj is handed to the
				// adapter to fill it.
				mActivity.get().lyqAdapter = new LyqTopicAdapter(mActivity.get());
				mActivity.get().lyqAdapter.cleanlistView(mActivity.get().lyqListView);
				mActivity.get().lyqAdapter.setDatatoListview(msg.obj.toString());
				mActivity.get().lyqListView.setAdapter(mActivity.get().lyqAdapter);
				break;
			case NO_DATA:
				Toast.makeText(mActivity.get(), "没有符合条件的数据", Toast.LENGTH_SHORT).show();
				break;
			case SHAI_LOADED:
				mActivity.get().shaiAdapter = new ShaiTopicListNewAdapter(mActivity.get());
				mActivity.get().shaiAdapter.cleanlistView(mActivity.get().shaiListView);
				mActivity.get().shaiAdapter.setDatatoListview(msg.obj.toString());
				mActivity.get().shaiListView.setAdapter(mActivity.get().shaiAdapter);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);           
		setContentView(R.layout.wode06_shoucang_main);
		// Empty string when no login id is stored; the value is passed as-is to both server
		// queries.
		login_id = SharedPrefsUtil.getValue(this, "LOGIN_ID", "");
		//初始化加载动画
		loadProcess.loadingInit(this,"加载中...");
		// Order matters: views must be found before listeners are attached, and iniVariable must
		// set the pager adapter and screen width before the pager is moved.
		loadProcess.loadingshow();
		iniController();
		iniListener();
		iniVariable();
		// Checking the first button fires onCheckedChanged, which moves the pager from page 0 to
		// page 1; that page change runs onPageSelected and starts the first 驴友圈 load.
		mRadioButton1.setChecked(true);  
		mViewPager.setCurrentItem(1);
		// Computed last, once button 1 is checked, so it holds the rdo1 dimension.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		//清空布局
		setContentView(R.layout.view_null);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops the spinner and both adapters' image loaders whenever the screen is hidden, and
		// empties AnimateDisplayListener's static displayedImages collection.
		loadProcess.loadingstop();
		if(lyqAdapter!=null)
			lyqAdapter.imageLoader.stop();
		if(shaiAdapter!=null)
			shaiAdapter.imageLoader.stop();
		AnimateDisplayListener.displayedImages.clear();
	}

	private void iniController(){
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioButton1 = (RadioButton) findViewById(R.id.btn1);
		mRadioButton2 = (RadioButton) findViewById(R.id.btn2);
		mRadioButton1.setTextSize(15.0f);
		mRadioButton2.setTextSize(15.0f);
		mRadioButton1.setText("驴友圈");
		mRadioButton2.setText("晒一晒");

		// Both tab pages are inflated without a parent and start INVISIBLE; LoadData makes each
		// one visible only when its load starts.
		lyqView = getLayoutInflater().inflate(R.layout.lvyouquan_details_wode, null);
		lyqView.setVisibility(View.INVISIBLE);
		lyqListView = (ListView) lyqView.findViewById(R.id.lyq_huatilistview);
		shaiView = getLayoutInflater().inflate(R.layout.shai_topic_main_wode, null);
		shaiView.setVisibility(View.INVISIBLE);
		shaiListView = (ListView) shaiView.findViewById(R.id.shai_topiclistview);
		navi_back_btn = (RelativeLayout) findViewById(R.id.navi_back_btn);
		// Both pages use the same refresh view id, so each lookup must go through its own inflated
		// page rather than the activity layout.
		lyqPullToRefreshView = (PullToRefreshView) lyqView.findViewById(R.id.msg_pull_refresh_view);
		shaiPullToRefreshView = (PullToRefreshView) shaiView.findViewById(R.id.msg_pull_refresh_view);
		mImageView = (ImageView) findViewById(R.id.img1);
		mViewPager = (ViewPager) findViewById(R.id.pager);

	}

	private void iniListener(){
		lyqPullToRefreshView.setOnHeaderRefreshListener(this);
		lyqPullToRefreshView.setOnFooterRefreshListener(this);
		shaiPullToRefreshView.setOnHeaderRefreshListener(this);
		shaiPullToRefreshView.setOnFooterRefreshListener(this);
		navi_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lyqListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v,
					int position, long id) {
				// Copies the post id, poster name and code from text views in the tapped row into
				// the extras for LyqDetailsActivity, then closes this screen.
				Intent intent=new Intent(); 
				intent.setClass(Wode06ShoucangActivity.this, LyqDetailsActivity.class); 
				Bundle bundle=new Bundle();   
				//通过设置Text来传递给第二个页面
				TextView tv_postid=(TextView)v.findViewById(R.id.lyq_post_id);
				String str_postid=tv_postid.getText().toString().trim();
				TextView tv_postername=(TextView)v.findViewById(R.id.lyq_postername);
				String str_postername=tv_postername.getText().toString().trim();
				TextView tv_lyqcode=(TextView)v.findViewById(R.id.lyq_post_code);
				String str_lyqcode=tv_lyqcode.getText().toString().trim();
				bundle.putString("POST_ID",str_postid);
				bundle.putString("POST_NAME", str_postername);
				bundle.putString("LYQ_CODE", str_lyqcode);
                intent.putExtras(bundle);
				startActivity(intent); 
				finish();
			}

		});
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());

	}

	//初始化向量值
	private void iniVariable() {
		// The blank page must stay at index 0: onPageSelected redirects position 0 to 1 and maps 1
		// and 2 to the two tabs.
		mViews = new ArrayList<View>();
		//往向量中添加项
		mViews.add(getLayoutInflater().inflate(R.layout.layout_blank, null));
		mViews.add(lyqView);
		mViews.add(shaiView);
		//设置适配器
		mViewPager.setAdapter(new MyPagerAdapter());
		
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenwidth = size.x;
		// 动态改变ImageView的Layoutparams
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mImageView
				.getLayoutParams();
		// Indicator is 4 px tall and half the screen wide, one tab per half; on a 1080 px screen
		// it is 540 px wide.
		linearParams.height = 4;
		linearParams.width = (int) screenwidth / 2;
		mImageView.setLayoutParams(linearParams);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Slides the indicator from its last x to the checked tab's x in 100 ms and holds it there
		// with fillAfter, then moves the pager; for tab 2 on a 1080 px screen the target x is 540.
		AnimationSet animationSet = new AnimationSet(true);
		if (checkedId == R.id.btn1) {
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo1), 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(1);
		} else if (checkedId == R.id.btn2) {
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, screenwidth / 2, 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(2);
		}
		// Updated after the slide starts so the next switch begins from this tab's x.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		Log.i("zj", "getCurrentCheckedRadioLeft="
				+ getCurrentCheckedRadioLeft());
		Log.i("zj", "getDimension="
				+ getResources().getDimension(R.dimen.rdo2));
	}

    /**
	 * 从px转成dip或dp
	 */
	public static int px2dip(Context context, float pxValue) {
		// Dividing by density and adding 0.5 rounds to the nearest dip: 1080 px at density 3.0
		// gives 360.5, cast to 360.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 获得当前被选中的RadioButton的距离左侧的距离
	 */
	private float getCurrentCheckedRadioLeft() {
		Log.i(TAG, "dp==" + px2dip(this, screenwidth) / 2);
		Log.i(TAG, "width==" + screenwidth);
		// Returns 0 when neither button is checked.
		if (mRadioButton1.isChecked()) {
			return getResources().getDimension(R.dimen.rdo1);
		} else if (mRadioButton2.isChecked()) {
			return screenwidth / 2;
		}
		return 0;
	}
	
	/**
	 * Only "LYQ" and "SHAI" start a load; any other code does nothing.
	 */
	private void LoadData(String BizCode){
		if(BizCode.equals("LYQ")){
			loadlyqShoucangByUID();
			lyqView.setVisibility(View.VISIBLE);
		}else if(BizCode.equals("SHAI")){
			loadShaiTopicListByUID();
			shaiView.setVisibility(View.VISIBLE);
		}		
	}
	
	//获取晒一晒论坛中的话题
	private void loadShaiTopicListByUID(){
		// The network call runs off the main thread and only the handler touches views; an "EMPTY"
		// reply posts NO_DATA, and any other reply goes out whole as SHAI_LOADED.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Operaton opeDB=new Operaton();
				String result=opeDB.getMsgListFromServer("ShaiProcess","GET_WODESHOUCANG",login_id);
				Log.i(TAG, "reruen is " +result);
				if(result.equals("EMPTY")){
					Message msg = new Message(); // 创建一个Message对象
					msg.what =NO_DATA;
					myHandler.sendMessage(msg); // 向Handler发送消息
					return ;
				}
				Message msg = new Message(); // 创建一个Message对象
				msg.what =SHAI_LOADED;
				msg.obj=result;				
				myHandler.sendMessage(msg); // 向Handler发送消息
			}
		}).start();
	}
	
	//获取话题列表, 进行数据的加载
	private void loadlyqShoucangByUID(){
	// Same flow as the 晒一晒 loader but against LyqProcess, posting LYQ_LOADED.
	new Thread(new Runnable() {
	@Override
	public void run() {
	Operaton opeDB=new Operaton();
	String result=opeDB.getMsgListFromServer("LyqProcess","GET_WODESHOUCANG",login_id);
	Log.i(TAG, "reruen is " +result);
	if(result.equals("EMPTY")){
	Message msg = new Message(); // 创建一个Message对象
	msg.what =NO_DATA;
	myHandler.sendMessage(msg); // 向Handler发送消息
	return ;
	}
	Message msg = new Message(); // 创建一个Message对象
	msg.what =LYQ_LOADED;
	msg.obj=result;				
	myHandler.sendMessage(msg); // 向Handler发送消息
	}
	}).start();
	}
	
	//方法：上拉加载
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// After 1 s, ends the footer refresh on whichever view called back, since the runnable
		// uses the view passed in even though it is posted on the 驴友圈 view; the message keeps what
		// 0, so its only effect in the handler is stopping the spinner.
		lyqPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = myHandler.obtainMessage();//获取Handle消息
				Bundle data = new Bundle();
				boolean result = false;
				result = view.onFooterRefreshComplete();
				if(result){
					data.putBoolean("LOAD_DATA_FINISH", true);
				}
				msg.setData(data);
				myHandler.sendMessage(msg);
			}
		}, 1000);
	}
	
	//方法：下拉刷新
	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// Same delayed completion as onFooterRefresh, ending the header refresh instead.
		lyqPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = myHandler.obtainMessage();//获取Handle消息
				Bundle data = new Bundle();
				boolean result = false;
				result = view.onHeaderRefreshComplete();
				if(result){
					data.putBoolean("LOAD_DATA_FINISH", true);
				}
				msg.setData(data);
				myHandler.sendMessage(msg);
			}
		}, 1000);
	}
	
	/**
	 * ViewPager 的适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {

		public MyPagerAdapter() {
			super();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		/**
		 * Adds the stored view itself and returns it as the page key, which isViewFromObject
		 * matches by identity; the same view objects are reused whenever pages are added back.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
		
	}
	
    /**
	 * ViewPager 页面变化监听器
	 */
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			//页面切换后，显示加载动画并加载对应数据
		 	loadProcess.loadingshow();
			// Page 0 never stays selected: landing on it bounces to page 1, which calls this
			// method again for position 1.
			if(position==0){
				mViewPager.setCurrentItem(1);
			}else if (position == 1) {
				// Clicking the button keeps the radio group in step with swipes; LoadData then
				// fetches the tab afresh on every selection.
				mRadioButton1.performClick();
				LoadData("LYQ");
			} else if (position == 2) {
				mRadioButton2.performClick();
				LoadData("SHAI");
			} else{
				mViewPager.setCurrentItem(2);
			}
		}
	}

}
