/*
 * Fills a home screen with a three-slot banner and a grid of group entries for the city shown in
 * tv_qun_city. getPinIndexInfo fetches index data on a worker thread and posts a message to
 * MyHandlerClass, which parses the JSON on the main thread and calls setFlashData and setGridData.
 * Fetches start from onResume, lazyLoad, the one-week and total tiles, activity results and the
 * location dialog, and each one shows the loading animation that the handler stops. onCreateView
 * must run first, because fetches read tv_qun_city and the handler writes to views bound in
 * initViews.
 */
package com.cyrivia.pinsanlang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norvilia.mygridview.lib.PullToRefreshBase;
import com.norvilia.mygridview.lib.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telmelio.bean.Contant;
import com.telmelio.bean.PinIndexObj;
import com.telmelio.bean.QunSimpleInfo;
import com.telmelio.bean.WebImgUrls;
import com.telmelio.fragment.LazyFragment;
import com.telmelio.json.jsonBiz;
import com.telmelio.mainmenu.MyDialog;
import com.telmelio.mainmenu.MytipMessage;
import com.telmelio.mainmenu.PullToRefreshView;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.universalimageloader.AnimateDisplayListener;
import com.telmelio.viewUtils.BadgeView;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class FragmentPinqunIndex extends LazyFragment implements SearchView.OnQueryTextListener {

	// 用来概括打印信息的TAG，方便Log
	private static final String TAG = "PIN";
	private TextView tv_qun_title;
	private TextView tv_qun_city;
	
	/**
	 * Inflated once and then kept: later onCreateView calls return this same view, and
	 * onDestroyView detaches it from its parent so it can be added again.
	 */
	private View myview;
	// 登录用户ID
	private String login_id;
	// 视图是否已经初始化
	private boolean isPrepared;

	// 群列表控件
	private GridView mgridview;
	/**
	 * Wrapper that supplies pull-to-refresh; the inner GridView in mgridview is the one that gets
	 * the adapter and visibility changes.
	 */
	private PullToRefreshGridView mPullToRefreshGridView;
	
	// 按钮绑定
	private Button fast_cre_btn;
	private RelativeLayout city_box;
	private RelativeLayout  btn_addqun;
	private RelativeLayout create_qun_box;
	private RelativeLayout join_qun_box;
	private RelativeLayout oneweek_box;
	private RelativeLayout total_box;
	private RelativeLayout search_box;
	/**
	 * Placeholder under the banners, hidden once setFlashData receives at least three banner
	 * entries.
	 */
	private LinearLayout wait_bkimg;
	/**
	 * Shown in place of the grid when a fetch returns EMPTY or a list with no groups.
	 */
	private LinearLayout nodata_box;
	// 拼地等待动画
	private MyAnimation loadProcess = new MyAnimation();
	// 子分类选择
	private LinearLayout subdir1;
	private LinearLayout subdir2;
	private LinearLayout subdir3;
	private TextView subdir1_txt;
	private TextView subdir2_txt;
	private TextView subdir3_txt;
	/**
	 * Both colours are read from resources in initViews, so they hold 0 until that has run.
	 */
	int selected_color;
	int unselect_color;
	// 分类数据变量-BEGIN
	// ==========================================
	/**
	 * GridView的拼乐群Adapter
	 */
	private GridDataAdapter Gridadapter;
	// 首屏数据对象
	private PinIndexObj pageData;
	// 首屏幻灯片的图片列表
	private List<WebImgUrls> flashList = new ArrayList<WebImgUrls>();
	// 首屏拼乐群列表
	private List<QunSimpleInfo> QuninfoList = new ArrayList<QunSimpleInfo>();
	// GridView显示用的群列表
	private List<QunSimpleInfo> displaylist = new ArrayList<QunSimpleInfo>();
	/**
	 * Display options passed to the image loader for each grid thumbnail in
	 * GridDataAdapter.getView.
	 */
	DisplayImageOptions options;
	/**
	 * The image loader's process-wide singleton; onStop calls stop() on it, which affects every
	 * user of the loader.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Gives banner images a 500 ms fade the first time each URI finishes loading.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	// 首屏飞页幻灯片初始化
	private ViewGroup group;
	/**
	 * Built lazily in onCreateView, so it is created once per fragment instance and reused when
	 * the view is recreated.
	 */
	DisplayImageOptions flashimg_options;
	// 幻灯片对象
	private TextView textView;
	private ImageView flashImg1;
	private ImageView flashImg2;
	private ImageView flashImg3;
	// 显示下圆点
	private TextView tv;
	/**
	 * Three dot views under the banner, one per banner slot, created lazily by setFlashImage.
	 */
	private TextView[] tvs;
	// 借助handler实现线程之间的交互
	private MyHandlerClass myHandler = new MyHandlerClass(this);

	// 加载列表
	PullToRefreshView mPullToRefreshView;
	
	// 分类数据变量-END
	// ==========================================

	// 百度地图部分bdlocation
	private LocationClient mLocClient;
	/**
	 * Battery-saving mode and the gcj02 coordinate type are copied into the location options in
	 * InitLocation.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Battery_Saving;
	private String tempcoor = "gcj02";

	// 从主页面转入页面
	@Override
	public void onResume() {
		// Each resume starts a LONGTIME fetch. If the adapter does not exist yet, lazyLoad runs as
		// well and can start a second fetch when isPrepared and isVisible are both true.
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
		// 重载幻灯片
		// 重载拼有列表
		getPinIndexInfo("LONGTIME");
		if (Gridadapter != null) {
			Gridadapter.notifyDataSetChanged();
		} else {
			lazyLoad();
		}
	}

	// 从当前页面转到另外的页面
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	/**
	 * Only logs; attaching needs no setup here.
	 */
	@Override
	public void onAttach(Activity activity) {

		Log.e(TAG, "ArrayListFragment **** onAttach...");

		super.onAttach(activity);

	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Marks the fragment visible from the start, so lazyLoad's gate depends only on isPrepared
		// being set in onCreateView.
		isVisible = true;
		Log.e(TAG, "onCreate **** savedInstanceState...");
	}

	// 搜索按钮
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves query submission to the SearchView's default handling.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning true reports each text change as handled, so typing triggers no further
		// action.
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		inflater.inflate(R.layout.view_null, container, false);
		// The loading animation starts before any fetch; MyHandlerClass stops it when the first
		// result message arrives.
		loadProcess.loadingInit(getActivity(), "召集中...");
		loadProcess.loadingshow();
		// The adapter survives view recreation together with displaylist, so a new view shows the
		// old entries until the next fetch replaces them.
		if (Gridadapter == null) {
			Gridadapter = new GridDataAdapter(getActivity());
		}

		if (flashimg_options == null) {
			// Banner images use one placeholder for loading, empty URI and failure, are cached in
			// memory and on disk, and are decoded as RGB_565. That format takes 2 bytes per pixel
			// instead of the 4 used by ARGB_8888.
			flashimg_options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.waitdata)
					.showImageForEmptyUri(R.drawable.waitdata)
					.showImageOnFail(R.drawable.waitdata).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.resetViewBeforeLoading(true).build();
		}
		// Must be set before setViewItem and the listeners run, and before any later lazyLoad
		// call, or that call skips the fetch.
		isPrepared = true;
		// The layout and the fields bound by initViews are created only once. The two shared
		// badges are cleared at the same moment so that initBadgePoint attaches new badges to this
		// view's tiles.
		if (myview == null) {
			myview = inflater.inflate(R.layout.zhuti_mainlayout, container,
					false);
			initViews();
			// 新的界面需要新的徽章
			Contant.PinleZhaoji = null;
			Contant.PinleJiaru = null;
		}
		// These calls run on every onCreateView and all depend on the fields bound by initViews;
		// each one re-sets its click listeners on the kept views.
		initBadgePoint();
		setViewItem();
		setFlashImage();
		setGridViewPullListener();
		btn_changeCityListener();
		btn_addqunListener();
		// 搜索按钮
		btn_search_qunListener();
		btn_fastcreatequnListener();
		
		return myview;

	}

	@Override
	public void onStop() {
		super.onStop();
		// Stopping the animation here covers a fetch whose result arrives after the fragment has
		// stopped.
		loadProcess.loadingstop();
		Log.i(TAG, "stop...out");
		// Stops pending image tasks and clears the list of URIs kept by AnimateDisplayListener.
		imageLoader.stop();
		AnimateDisplayListener.displayedImages.clear();

	}

	@Override
	public void onDestroyView() {
		// Because onCreateView returns the same myview again, it must leave its old container
		// here; Android refuses to add a view that still has a parent.
		super.onDestroyView();
		Log.i(TAG, "onDestroyView...out");
		((ViewGroup) myview.getParent()).removeView(myview);

	}

	public void setViewItem() {
		// app初始化数据
		login_id = SharedPrefsUtil.getValue(getActivity(), "LOGIN_ID", "");
		// Registers this fragment's handler with the application object, which also holds the
		// shared location client and city data used below.
		mainApp = (UILApplication) this.getActivity().getApplication();
		mainApp.setMainHandler(myHandler);
		// 从主页面传入分类参数
		Bundle args = getArguments();
		// City resolution works like this: a non-empty Q_CITY argument is shown directly. An empty
		// one falls back to the application's stored city, and when that is empty too, a location
		// request starts. A missing key or missing arguments leave the city text unchanged.
		tv_qun_title.setText("拼上了");
		if (args != null) {
			if (args.containsKey("Q_CITY")) {
				if (!args.getString("Q_CITY").equals("")) {
					// 设置城市
					tv_qun_city.setText(args.getString("Q_CITY"));
				} else {
					// 未定位过情况下，加载locationclient
					// 通过城市字段来判断，是否已经定位过，如果已经定位过，则不用在次定位了
					if (mainApp.BDcity.equals("")) {
						Log.i(TAG, "重新定位...");
						GetCityLocation();
					} else {
						Log.i(TAG, "已经定位...1");
						tv_qun_city.setText(mainApp.getBDcity());
					}
				}
			}
		}

	}

	private void GetCityLocation() {
		// Uses the location client owned by the application, not one owned by this fragment, and
		// hands the application the city TextView so it can write the located city there.
		mLocClient = ((UILApplication) this.getActivity().getApplication()).mLocationClient;
		((UILApplication) this.getActivity().getApplication()).Cityname = tv_qun_city;
		InitLocation();
		// An already running client is only asked for a new fix; otherwise start() begins location
		// updates with the options just set.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestLocation();
			Log.i(TAG, "locClient already started...");
		} else {
			mLocClient.start();
		}
	}

	public void InitLocation() {
		// GPS is off, so the network-based battery-saving mode decides the fix; address results
		// are requested along with the coordinates.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		option.setOpenGps(false);
		// 设置产品线名称
		option.setProdName("PinsanlangLocation");
		option.setIsNeedAddress(true);
		// Options are applied before GetCityLocation calls start or requestLocation, so the first
		// fix already uses them.
		mLocClient.setLocOption(option);

	}

	/**
	 * Binds every view field from myview; all listener setup and data filling dereference these
	 * fields, so this must run before them.
	 */
	private void initViews() {
		// 一级分类页面元素
		selected_color = getResources().getColor(R.color.subtitle80);
		unselect_color = getResources().getColor(R.color.subtitle50);
		tv_qun_title = (TextView) myview.findViewById(R.id.pin_title);
		tv_qun_city = (TextView) myview.findViewById(R.id.pin_city);
		city_box = (RelativeLayout) myview.findViewById(R.id.city_box);
		btn_addqun=(RelativeLayout) myview.findViewById(R.id.jiahao_btn);
		fast_cre_btn=(Button) myview.findViewById(R.id.fast_cre_btn);
		wait_bkimg=(LinearLayout) myview.findViewById(R.id.wait_bkimg);
		nodata_box = (LinearLayout) myview.findViewById(R.id.nodata_box);
		
		
		create_qun_box = (RelativeLayout) myview
				.findViewById(R.id.create_qun_box);
		join_qun_box = (RelativeLayout) myview.findViewById(R.id.join_qun_box);
		oneweek_box = (RelativeLayout) myview.findViewById(R.id.oneweek_box);
		total_box = (RelativeLayout) myview.findViewById(R.id.total_box);
		search_box = (RelativeLayout) myview.findViewById(R.id.search_box);
		subdir1 = (LinearLayout) myview.findViewById(R.id.subdir1);
		subdir2 = (LinearLayout) myview.findViewById(R.id.subdir2);
		subdir3 = (LinearLayout) myview.findViewById(R.id.subdir3);
		subdir1_txt = (TextView) myview.findViewById(R.id.subdir1_txt);
		subdir2_txt = (TextView) myview.findViewById(R.id.subdir2_txt);
		subdir3_txt = (TextView) myview.findViewById(R.id.subdir3_txt);

		mPullToRefreshGridView = (PullToRefreshGridView) myview
				.findViewById(R.id.gridview);
		textView = (TextView) myview.findViewById(R.id.textView);
		// The inner GridView that setGridData and the handler show, hide and give the adapter to.
		mgridview = mPullToRefreshGridView.getRefreshableView();
		group = (ViewGroup) myview.findViewById(R.id.viewGroup);
		// 初始化幻灯片
		flashImg1 = (ImageView) myview.findViewById(R.id.img1);
		flashImg2 = (ImageView) myview.findViewById(R.id.img2);
		flashImg3 = (ImageView) myview.findViewById(R.id.img3);

	}

	// 上拉下拉控制
	private void setGridViewPullListener() {
		// A pull-down triggers no fetch. It only posts a task through textView's message queue
		// that ends the refresh indicator 3000 ms later.
		mPullToRefreshGridView.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 3秒后结束刷新状态
				textView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshGridView.onRefreshComplete();
					}
				}, 3000);
			}
		});
	}

	// 初始化徽章点
	private void initBadgePoint() {
		// 如果为空，创建徽章
		if (Contant.PinleZhaoji == null) {
			// The badges live in static Contant fields shared outside this fragment. They are
			// built only when null, which onCreateView ensures for each newly inflated layout.
			Contant.PinleZhaoji = new BadgeView(getActivity(), this.create_qun_box);
			Contant.PinleZhaoji.setTextSize(8);
			Contant.PinleZhaoji.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			Contant.PinleZhaoji.setBadgeMargin(9, 9);
		}
		// 找本地share文件，确认是否有通知，如果有就显示
		int count_pinleCZ = SharedPrefsUtil.getValue(getActivity(), "PINLE_COUNT",0);
		if (count_pinleCZ > 0) {
			String pinle_zhaoji = " " + String.valueOf(count_pinleCZ) + " ";
			Contant.PinleZhaoji.setText(pinle_zhaoji);
			Contant.PinleZhaoji.show(true);
		} else {
			Contant.PinleZhaoji.hide(true);
		}
		
		
		if (Contant.PinleJiaru == null) {
			Contant.PinleJiaru = new BadgeView(getActivity(), this.join_qun_box);
			Contant.PinleJiaru.setTextSize(8);
			Contant.PinleJiaru.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			Contant.PinleJiaru.setBadgeMargin(9, 9);
		}
		//是否有新加入的拼乐
		int count_pinleJR = SharedPrefsUtil.getValue(getActivity(), "JIARU_COUNT",0);
		if (count_pinleJR > 0) {
			String pinle_jiaru = " " + String.valueOf(count_pinleJR) + " ";
			Contant.PinleJiaru.setText(pinle_jiaru);
			Contant.PinleJiaru.show(true);
		} else {
			Contant.PinleJiaru.hide(true);
		}
	}
	
	// 设置首页滚动广告图片
	private void setFlashImage() {
		// 以下代码是在首屏广告图片下增加标注点，和广告属性一致
		if (tvs == null) {
			// Created once per fragment instance; the array and its dot views persist with the
			// kept layout.
			tvs = new TextView[3];
		}

		// The kept layout keeps its dots, so they are added only the first time.
		for (int i = 0; i < tvs.length && tvs[i] == null; i++) {
			// Each dot is 12×12 pixels with a 5-pixel left margin. Their backgrounds are set only
			// by PagerListener.
			tv = new TextView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12,12);
			lp.setMargins(5, 0, 0, 0);
			tv.setPadding(0, 0, 8, 0);
			tvs[i] = tv;
			group.addView(tvs[i], lp);
		}
		// 广告幻灯片处理
		flashImg1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicks before any banner data arrives do nothing. After that, the first entry's
				// link opens in the web page screen.
				if(flashList != null && flashList.size() > 0){
					Intent intent = new Intent(getActivity(),
							WebpageViewActivity.class);
					intent.putExtra("URL_STRING", flashList.get(0).getLink_url().toString());
					intent.putExtra("URL_TYPE", "FLASH");
					startActivity(intent);
				}
			}
		});
		flashImg2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The second and third banners open the image viewer with fixed slot numbers,
				// whether or not banner data has loaded.
				Intent intent = new Intent(getActivity(),
						Flash_ImageViewActivity.class);
				intent.putExtra("PIN_CLS", "F_PWN");
				intent.putExtra("FLASH_NO", "2");
				startActivity(intent);
			}
		});
		flashImg3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						Flash_ImageViewActivity.class);
				intent.putExtra("PIN_CLS", "F_PWN");
				intent.putExtra("FLASH_NO", "3");
				startActivity(intent);
			}
		});
		
		// 分类方格处理
		final int screen_value = new Contant().getQunIntByCode("F_PWN");
		create_qun_box.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String CurrentCity;
				// An empty city text falls back to the default city. The create tile sends
				// LOAD_FLAG 10 and the join tile sends 20 to the same list screen.
				if (tv_qun_city.getText().toString().equals("")) {
					CurrentCity = "北京";
				} else {
					CurrentCity = tv_qun_city.getText().toString();
				}
				Intent it = new Intent(getActivity(),PinleQunListActivity.class);
				it.putExtra("LOAD_FLAG", 10);
				it.putExtra("SCREEN_CODE", screen_value);
				it.putExtra("Q_CITY", CurrentCity);
				startActivity(it);
			}
		});
		join_qun_box.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String CurrentCity;
				if (tv_qun_city.getText().toString().equals("")) {
					CurrentCity = "北京";
				} else {
					CurrentCity = tv_qun_city.getText().toString();
				}
				Intent it = new Intent(getActivity(), PinleQunListActivity.class);
				it.putExtra("LOAD_FLAG", 20);
				it.putExtra("SCREEN_CODE", screen_value);
				it.putExtra("Q_CITY", CurrentCity);
				startActivity(it);
			}
		});
		oneweek_box.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// Refetches with ONEWEEK; the handler's LOAD_ONEWEEK case updates only the grid
				// and leaves the banners as they are.
				getPinIndexInfo("ONEWEEK");

			}
		});

		total_box.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Refetches with LONGTIME; the banners are filled only while flashList is still
				// empty.
				getPinIndexInfo("LONGTIME");
			}
		});

	}

	@Override
	protected void lazyLoad() {
		Log.i(TAG, "load isPrepared..." + isPrepared + "  isVisible==="
				+ isVisible);
		// isPrepared becomes true only inside onCreateView, so calls made before the view exists
		// start no fetch.
		if (isPrepared && isVisible) {
			// 如果已初始化并且可见，加载首屏数据
			getPinIndexInfo("LONGTIME");

		}

	}

	// 城市选择
	public void btn_changeCityListener() {
		city_box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(getActivity(),
						CityLocate1Activity.class);
				it.putExtra("ITEM_ID", 200);
				it.putExtra("Q_COUNTRY", "CN");
				// Request code 200 pairs with the check in onActivityResult, which reads the
				// chosen city from the CITY extra when the result code is also 200.
				startActivityForResult(it, 200); 
				// 跳转动画设置
				getActivity().overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
			}
		});
	}
	//搜索按钮事件监听
		public void btn_search_qunListener() {
			search_box.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Intent it = new Intent(getActivity(),
							QunSearchResultActivity.class);
					it.putExtra("Q_CLS", "F_PWN");
					it.putExtra("LOGIN_ID", login_id);
        			it.putExtra("Q_COUNTRY", "CN");
        			// The city text is passed exactly as shown, even when it is empty.
        			it.putExtra("Q_CITY",tv_qun_city.getText().toString());
					startActivity(it);
				
				}
			});
		}

		//快速创建按钮事件监听
		public void btn_fastcreatequnListener() {
			
			
			fast_cre_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					
					// A login_id equal to "1" gets the registerplease dialog instead of the create
					// screen. login_id is read in setViewItem and defaults to "".
					if(login_id.equals("1")){
					   MytipMessage tips2=new MytipMessage();
					   tips2.showJoinDialog(getActivity(), R.string.registerplease);
					}else{
						Intent it = new Intent(getActivity(),
								QunCreateMainActivity.class);
						it.putExtra("Q_CLS", "F_PWN");
	        			it.putExtra("Q_COUNTRY", "CN");
	        			it.putExtra("Q_CITY",tv_qun_city.getText().toString());
						startActivity(it);
						// 跳转动画设置
						getActivity().overridePendingTransition(R.anim.slide_up_in,
								R.anim.slide_down_out);
					}
					
				}
			});

		}
		
		//加号按钮事件监听
		public void btn_addqunListener() {
			btn_addqun.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					// Same rule and same target screen as the quick-create button.
					if(login_id.equals("1")){
					   MytipMessage tips2=new MytipMessage();
					   tips2.showJoinDialog(getActivity(), R.string.registerplease);
					}else{
						Intent it = new Intent(getActivity(),
								QunCreateMainActivity.class);
						it.putExtra("Q_CLS", "F_PWN");
	        			it.putExtra("Q_COUNTRY", "CN");
	        			it.putExtra("Q_CITY",tv_qun_city.getText().toString());
						startActivity(it);
						// 跳转动画设置
						getActivity().overridePendingTransition(R.anim.slide_up_in,
								R.anim.slide_down_out);
					}
				}
			});

		}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		// For request 100, result 1000 only redraws the grid from displaylist; it does not fetch.
		if (reqCode == 100) {

			switch (resCode) {
			// 刷新列表
			case 1000:

				if (Gridadapter != null) {
					Gridadapter.notifyDataSetChanged();
				}
				break;
			}

		}
		Log.i(TAG, "fragment result...");
		Log.i(TAG, "fragment reqcode=" + reqCode);
		Log.i(TAG, "fragment rescode=" + resCode);
		// 城市选择返回页面
		if (reqCode == 200 && resCode == 200) {
			tv_qun_city.setText(data.getStringExtra("CITY"));
			Toast.makeText(getActivity(), "切换成功", Toast.LENGTH_SHORT).show();
		}
		// Runs after every result, whatever its codes, so returning from any started screen
		// refetches while the fragment is prepared.
		lazyLoad();
	}

	// 定位显示对话框
	private void showCityDialog(String tipMsg) {
		// Shown when the handler receives GET_LOCATION. OK reloads the data for the located city;
		// the cancel button, relabelled for switching cities, opens the city picker by clicking
		// city_box.
		final MyDialog dialog1 = new MyDialog(getActivity(),
				R.layout.psl_dialog, R.style.Theme_dialog);

		dialog1.show();
		TextView sanlang_msg = ((TextView) dialog1.findViewById(R.id.tip_msg));
		// 设置文字提示信息
		sanlang_msg.setText(tipMsg);

		Button cancel_btn = ((Button) dialog1
				.findViewById(R.id.dialog_button_cancel));
		Button ok_btn = ((Button) dialog1.findViewById(R.id.dialog_button_ok));
		ok_btn.setText("确定");
		ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog1.dismiss();
				lazyLoad();
			}
		});

		cancel_btn.setText("切换城市");
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog1.dismiss();
				city_box.performClick();
			}
		});
	}

	private void setFlashData() {
		// Replacing flashList means that once a non-empty list arrives, the handler's size check
		// skips banner updates for later fetches.
		flashList = pageData.getFlashimg();
		// With fewer than three entries nothing is drawn and the wait placeholder stays visible.
		if (flashList.size() >= 3) {
			Log.i(TAG, "falsh1=" + flashList.get(0).getImg_url().toString());
			Log.i(TAG, "falsh2=" + flashList.get(1).getImg_url().toString());
			Log.i(TAG, "falsh3=" + flashList.get(2).getImg_url().toString());

			wait_bkimg.setVisibility(View.GONE);

			// A slot loads its remote image only when the entry at that position has the matching
			// img_no ("1", "2" or "3") and a non-blank URL. Otherwise it shows the bundled
			// flash_image1.
			if (flashList.get(0).getImg_no().equals("1")&& flashList.get(0).getImg_url().trim().length() > 0) {
					imageLoader.displayImage(flashList.get(0).getImg_url(), flashImg1,flashimg_options, animateFirstListener);
					 flashImg1.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				flashImg1.setImageResource(R.drawable.flash_image1);
			     flashImg1.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			if (flashList.get(1).getImg_no().equals("2")&& flashList.get(1).getImg_url().trim().length() > 0) {
					imageLoader.displayImage(flashList.get(1).getImg_url(), flashImg2,flashimg_options, animateFirstListener);
					 flashImg2.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				flashImg2.setImageResource(R.drawable.flash_image1);
				flashImg2.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			if (flashList.get(2).getImg_no().equals("3")&& flashList.get(2).getImg_url().trim().length() > 0) {
					imageLoader.displayImage(flashList.get(2).getImg_url(), flashImg3,flashimg_options, animateFirstListener);
					 flashImg3.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				flashImg3.setImageResource(R.drawable.flash_image1);
			    flashImg3.setScaleType(ImageView.ScaleType.FIT_XY);
			}

		}
	}

	private void setGridData() {

		// Keeps the parsed list in QuninfoList, the field that addQunDatatoList copies from.
		QuninfoList = pageData.getQuninfo();

		if (QuninfoList == null || QuninfoList.size() == 0) {
			mgridview.setVisibility(View.GONE);
			nodata_box.setVisibility(View.VISIBLE);

		} else {
			Log.i(TAG, "qun-size=" + QuninfoList.size());

			nodata_box.setVisibility(View.GONE);
			mgridview.setVisibility(View.VISIBLE);

			// displaylist is emptied before the copy, so each fetch replaces the grid contents
			// instead of adding to them.
			Gridadapter.cleanlistView(mgridview);
			setDatatoGridview(QuninfoList);
			// Setting the adapter again rebinds the grid from the start with the new displaylist.
			mgridview.setAdapter(Gridadapter);

		}

	}

	
	private void getPinIndexInfo(final String keyword) {
		// Shown on the calling thread before the worker starts; only the handler stops it.
		loadProcess.loadingshow();
		new Thread(new Runnable() {

			public void run() {
				Operaton dataOP = new Operaton();
				String urlstring = "Pinsanlang/PinIndex";
				String qun_city ="";
				// Reads the city text off the main thread; "未知" or an empty text is replaced by
				// the default city.
				if(tv_qun_city.getText().toString().equals("未知") || tv_qun_city.getText().toString().equals("")){
					qun_city = "北京";
				}else{
					qun_city = tv_qun_city.getText().toString();
				}
				String jsonstring = dataOP.getQunSimpleListinfo(urlstring,
						keyword, "F_ALL", "CN", qun_city);
				Log.i(TAG, "jsonstring--" + jsonstring);
				// 获取数据之后需要发送出去通知UI变更
				Message msg = myHandler.obtainMessage();
				// 如果没有数据，通知UI提示消息
				if (jsonstring.equals("EMPTY")) {

					msg.what = NO_DATA;

				} else {
					Log.i(TAG, "meg sucess--");
					if (keyword.equals("THREEDAY")) {
						msg.what = LOAD_THREEDAY;
					} else if (keyword.equals("ONEWEEK")) {
						msg.what = LOAD_ONEWEEK;
					} else if (keyword.equals("LONGTIME")) {
						msg.what = LOAD_LONGTIME;
					}
					msg.obj = jsonstring;
				}
				// 让加载过程停顿3秒钟
				try {
					// Holds every result back for 3 s, so the loading animation stays up at least
					// that long, even for fast replies.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				myHandler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * 把群列表数据逐条复制到显示列表
	 */
	
	public void addQunDatatoList(List<QunSimpleInfo> displaylist, int addcount) {
		// Copies the first addcount entries of the QuninfoList field, not of the list argument,
		// into new objects. addcount must not exceed QuninfoList's size.
		int i = 0;	
		for (i = 0; i < addcount; i++) {
			QunSimpleInfo dn = new QunSimpleInfo();
			if (QuninfoList.size() > 0) {
				Log.i(TAG, "count =" + addcount);
				dn.setQun_title(QuninfoList.get(i).getQun_title());
				dn.setImgpath(QuninfoList.get(i).getImgpath());
				Log.i(TAG, "22--" + QuninfoList.get(i).getImgpath());				
				dn.setOwner_id(QuninfoList.get(i).getOwner_id());
				dn.setOwner_name(QuninfoList.get(i).getOwner_name());
				dn.setOwner_sex(QuninfoList.get(i).getOwner_sex());
				dn.setOwner_age(QuninfoList.get(i).getOwner_age());
				dn.setOwner_level(QuninfoList.get(i).getOwner_level());
				dn.setQunid(QuninfoList.get(i).getQunid());
				// Builds the summary line from the needed and current member counts, for example
				// need 5 and have 2 give "寻找5人 已有2人".
				dn.setQun_desc("寻找"+ QuninfoList.get(i).getQun_needNM()+ "人 已有" + QuninfoList.get(i).getQun_getNM()+"人");
				dn.setQun_status(QuninfoList.get(i).getQun_status());
				Log.i(TAG, "55--" + QuninfoList.get(i).getQun_status());	
				dn.setQun_memberCount(QuninfoList.get(i).getQun_memberCount());
				dn.setCreatetime(QuninfoList.get(i).getCreatetime());
				displaylist.add(dn);
			} else {
				Log.i(TAG, "i--[" + i + "]==");

			}

		}

	}

	/**
	 * 填充和刷新数据
	 */
	private void setDatatoGridview(List<QunSimpleInfo> QuninfoList) {
		try {

			Log.i(TAG, "QuninfoList size is " + QuninfoList.size());
			// Either branch copies every entry. An exception is caught and printed, which ends the
			// copy but keeps the entries already added.
			if (QuninfoList.size() > 10) {
				addQunDatatoList(displaylist, QuninfoList
						.size());
			} else {
				Log.i(TAG, "QuninfoList ++--" + QuninfoList.size());
				addQunDatatoList(displaylist,
						QuninfoList.size());			
			}
			Log.i(TAG, "case 1-3--");
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the outer fragment's displaylist directly, so changes to that list appear after
	 * notifyDataSetChanged or after the adapter is set again.
	 */
	class GridDataAdapter extends BaseAdapter {
		int num;

		
		private LayoutInflater grid_inflater;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public GridDataAdapter(Context mContext) {
			Log.i(TAG, "innnn");
			grid_inflater = LayoutInflater.from(mContext);

		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid shows no cells instead of failing.
			return displaylist == null ? 0 : displaylist.size();
		}

		@Override
		public Object getItem(int position) {
			return displaylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so ids are stable only until displaylist is refilled.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final GridViewHolder holder;
			// A recycled cell reuses the holder stored in its tag, so findViewById runs only when
			// a cell is first inflated.
			if (convertView == null) {
				convertView = grid_inflater
						.inflate(R.layout.zhuti_griditem, null);
				holder = new GridViewHolder();
				holder.item_box = (RelativeLayout) convertView
						.findViewById(R.id.item_box);
				holder.gridview_imageview = (ImageView) convertView
						.findViewById(R.id.gridview_imageview);
				holder.gridview_txt_title = (TextView) convertView
						.findViewById(R.id.gridview_txt_title);
				holder.gridview_txt_qunid = (TextView) convertView
						.findViewById(R.id.gridview_txt_qunid);
				holder.gridview_txt_name = (TextView) convertView
						.findViewById(R.id.gridview_txt_name);
				
				holder.txt_owner_id = (TextView) convertView
						.findViewById(R.id.txt_owner_id);
				
				holder.sexlogo = (ImageView)convertView.findViewById(R.id.sexlogo);
				holder.levellogo = (ImageView)convertView.findViewById(R.id.levellogo);
				holder.levelname = (TextView) convertView
						.findViewById(R.id.levelname);
				holder.gridview_txt_info = (TextView) convertView
						.findViewById(R.id.gridview_txt_info);
				holder.gridview_qunflag = (ImageView) convertView.findViewById(R.id.gridview_qunflag);
				holder.gridview_txt_memcount = (TextView) convertView
						.findViewById(R.id.gridview_txt_memcount);
				holder.gridview_txt_time = (TextView) convertView
						.findViewById(R.id.gridview_txt_time);				
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}
			final QunSimpleInfo dn = displaylist.get(position);
			
			// A blank image path shows the bundled mm1 image, so no request is made for an empty
			// URI.
			if (dn.getImgpath().trim().length() > 0) {
				imageLoader.displayImage(dn.getImgpath().toString(),
						holder.gridview_imageview, options,
						animateFirstListener);
			} else {
				holder.gridview_imageview.setImageResource(R.drawable.mm1);
			}
			//徽章处理
			if (dn.getOwner_sex().toString().equals("帅哥")) {
				holder.sexlogo.setImageResource(R.drawable.ico_male);
			} else {
				holder.sexlogo.setImageResource(R.drawable.ico_female);
			}
			Contant mContant=new Contant();
			String mLevel=dn.getOwner_level().toString();
			Log.i(TAG,"mLevel is "+mLevel);
			holder.levelname.setText(mContant.getLevelNameByCode(mLevel));
			// Level code F_L1 gets the plain star and any other code gets the gold star; the level
			// name comes from Contant.
			if (dn.getOwner_level().toString().equals("F_L1")) {
				holder.levellogo.setImageResource(R.drawable.award_star);
			} else {
				holder.levellogo.setImageResource(R.drawable.award_star_gold);
			}
			holder.gridview_txt_title.setText(dn.getQun_title().toString());
			holder.gridview_txt_qunid.setText(dn.getQunid().toString());
			holder.gridview_txt_name.setText(dn.getOwner_name().toString());
			holder.txt_owner_id.setText(dn.getOwner_id().toString());
			holder.gridview_txt_info.setText(dn.getQun_desc().toString());
			// Status "1" and "2" each have their own flag; any other value gets the third flag.
			if(dn.getQun_status().equals("1")){
			   holder.gridview_qunflag.setImageResource(R.drawable.qunstatus_zaipinzhong);
			}else if(dn.getQun_status().equals("2")){
				holder.gridview_qunflag.setImageResource(R.drawable.qunstatus_yipinhao);
			}else{
				holder.gridview_qunflag.setImageResource(R.drawable.qunstatus_yiguanbi);
			}
			
			holder.gridview_txt_memcount.setText(dn.getQun_memberCount().toString());
			// The time line shows the current city text, not a city taken from the entry, so it
			// changes when the user switches city.
			holder.gridview_txt_time.setText(dn.getCreatetime().toString()+" "+tv_qun_city.getText().toString());
			// The listener is re-set on every bind, so a recycled cell opens the group shown now.
			// The hosting activity is finished after the details screen starts.
			holder.item_box.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					 Intent intent = new Intent();
					 intent.setClass(getActivity(), QunDetailsActivity.class);
					 intent.putExtra("Q_ID", holder.gridview_txt_qunid.getText());
					 intent.putExtra("CITY", tv_qun_city.getText().toString());
					 startActivity(intent);
					 getActivity().finish();
					
				}
			});			
			return convertView;
		}

		/**
		 * 页面Gridview回收
		 * 
		 * @param myview
		 */
		public void cleanlistView(GridView myview) {
			// Empties the shared displaylist and rebinds the grid; an already empty list is left
			// as it is.
			int count = displaylist.size();
			if (count > 0) {
				displaylist.removeAll(displaylist);
				this.notifyDataSetChanged();
				myview.setAdapter(this);
			}
		}

		
	}

	/**
	 * Caches one grid cell's child views; getView stores it as the cell's tag.
	 */
	static class GridViewHolder {
		public RelativeLayout item_box;
		public ImageView gridview_imageview;
		public TextView gridview_txt_title;
		public ImageView sexlogo;
		public ImageView levellogo;
		public TextView levelname;
		public TextView gridview_txt_qunid;
		public TextView gridview_txt_name;
		public TextView txt_owner_id;
		public TextView gridview_txt_info;
		public ImageView gridview_qunflag;
		public TextView gridview_txt_memcount;
		public TextView gridview_txt_time;
		
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener instance shares one record of URIs that have
		 * already faded in. The record is cleared only when the list itself is cleared.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Only a successful load counts; the first completion of a URI fades in over 500 ms,
			// and later displays of the same URI appear without the fade.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	// LoadData在线程里加载
	private static final int LOAD_THREEDAY = 11;
	private static final int LOAD_ONEWEEK = 12;
	private static final int LOAD_LONGTIME = 13;
	private static final int NO_DATA = 14;
	private static final int NOTGET_CITY = 40;
	// LoadData加载完成切换到UI主线程，侦听线程控制
	private static final int LOAD_DATA_FINISH = 1;
	private static final int REFRESH_FOOTER_OK = 102; // 刷新footer
	private static final int REFRESH_HEADER_OK = 106; // 刷新Header
	/**
	 * Set in setViewItem; this application object holds the location client and the stored city.
	 */
	private UILApplication mainApp;
	private static final int GET_LOCATION = 1000;

	// 设置幻灯片控制器
	class PagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Sets the dot at the selected index to the selected background and every other dot to
			// unselected. The index must lie within 0 to 2, the size of tvs.
			for (int i = 0; i < tvs.length; i++) {
				tvs[arg0].setBackgroundResource(R.drawable.dot_selected);

				if (arg0 != i) {
					tvs[i].setBackgroundResource(R.drawable.dot_unselected);

				}

			}
		}
	}

	/**
	 * Runs on the thread whose looper it was created on, which is the fragment's main thread, so
	 * view updates from worker results are allowed here.
	 */
	private static class MyHandlerClass extends Handler {
		private WeakReference<FragmentPinqunIndex> mFragment;

		public MyHandlerClass(FragmentPinqunIndex mFragment) {
			this.mFragment = new WeakReference<FragmentPinqunIndex>(mFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// A fragment that is gone, or no longer in its screen, takes no message; onResume
			// loads again.
			if (mFragment.get() == null || mFragment.get().getActivity() == null) {
				return;
			}
			// Any message that reaches a live fragment stops the loading animation, whether it
			// carries data or not.
			mFragment.get().loadProcess.loadingstop();
			super.handleMessage(msg);
			jsonBiz jsonaction = new jsonBiz();
			switch (msg.what) {
			// 数据加载成功
			case LOAD_THREEDAY:
				Log.i(TAG, "case:-- LOAD_DATA LOAD_THREEDAY");
				// THREEDAY and LONGTIME results fill the banners only while flashList is still
				// empty, then always refill the grid.
				mFragment.get().pageData = jsonaction.getPinIndexFromJson(msg.obj
						.toString());
				if (mFragment.get().flashList.size() == 0) {
					mFragment.get().setFlashData();
				}
				mFragment.get().setGridData();
				break;
			case LOAD_ONEWEEK:
				Log.i(TAG, "case:-- LOAD_DATA LOAD_ONEWEEK");

				// One-week results refresh only the grid; the banners stay as they are.
				mFragment.get().pageData = jsonaction.getPinIndexFromJson(msg.obj
						.toString());

				mFragment.get().setGridData();

				break;

			case LOAD_LONGTIME:
				Log.i(TAG, "case:-- LOAD_DATA LOAD_LONGTIME");
				mFragment.get().pageData = jsonaction.getPinIndexFromJson(msg.obj
						.toString());
				if (mFragment.get().flashList.size() == 0) {
					mFragment.get().setFlashData();
				}
				mFragment.get().setGridData();
				break;
			// 没有数据情况
			case NO_DATA:
				// Hides the grid and shows the empty box; displaylist keeps its old entries until
				// a later fetch clears it.
				Toast.makeText(mFragment.get().getActivity(), "没有符合条件的数据",
						Toast.LENGTH_SHORT).show();
				mFragment.get().mgridview.setVisibility(View.GONE);
				
				mFragment.get().nodata_box.setVisibility(View.VISIBLE);
				break;
			// =========================
			// Header刷新完成
			case REFRESH_HEADER_OK:
				Toast.makeText(mFragment.get().getActivity(), "刷新完毕",
						Toast.LENGTH_SHORT).show();
				break;

			// =========================
			// Footer刷新完成
			case REFRESH_FOOTER_OK:
				Toast.makeText(mFragment.get().getActivity(), "刷新完毕",
						Toast.LENGTH_SHORT).show();
				break;

			// =========================
			// LoadData Finish

			case LOAD_DATA_FINISH:
				Log.i(TAG, "case:-- LOAD_DATA_FINISH");
				Toast.makeText(mFragment.get().getActivity(), "数据加载完了",
						Toast.LENGTH_SHORT).show();

				break;

			// =========================
			// 定位结果通知

			case GET_LOCATION:
				Log.i(TAG, "from main app");
				// The dialog reports the city currently in the text view, which the application
				// may have just updated from the location result.
				mFragment.get().showCityDialog(
						"当前定位拼地:" + mFragment.get().tv_qun_city.getText().toString());
				break;

			}
		}

	}
}
