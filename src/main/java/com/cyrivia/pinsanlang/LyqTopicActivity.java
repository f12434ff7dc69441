/*
 * Shows the topic list of one group, whose code comes in the LYQ_CODE intent extra, under a header
 * image whose URL is read from shared preferences. onCreate starts a worker thread that fetches
 * the whole list as one JSON string. MyHandlerClass receives it on the UI thread, parses it into
 * qunlist and copies at most the first 10 topics into dataList, which ListViewAdapter draws. Each
 * pull-up on the footer moves startIndex on by 10 and appends the next slice of qunlist without a
 * new request, while a pull-down only ends the refresh. Tapping a row, the post button or the back
 * button opens another screen and finishes this one.
 */
package com.cyrivia.pinsanlang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telmelio.bean.LyqMsg;
import com.telmelio.json.jsonBiz;
import com.telmelio.mainmenu.MytipMessage;
import com.telmelio.mainmenu.PullToRefreshView;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.universalimageloader.AnimateDisplayListener;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LyqTopicActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private static final String TAG = "REG";
	/**
	 * Passed to MainTabActivity as SCREEN_CODE when the back button is used.
	 */
	private static final int F_LYQ = 7;// 驴友圈
	private PullToRefreshView mPullToRefreshView;
	private RelativeLayout Img_naviback, Img_post_btn;// 获取功能按钮
	private ListView mListView;// 回复消息的列表
	private ImageView lyq_titleimg;
	private String intent_lyq_code, login_id, intent_lyq_imgurl;// 接收上一个activity的Intent内容 和 登陆用户id
	/**
	 * Every topic parsed from the last server answer; only the part copied into dataList is shown.
	 */
	private List<LyqMsg> qunlist;// 生成动态集合
	/**
	 * Start index in qunlist of the slice most recently appended; onFooterRefresh adds requestSize
	 * before each load, so the first pull-up reads from index 10.
	 */
	private int startIndex = 0;

	private ListViewAdapter lyqAdapter;// 自定义适配器
	/**
	 * Message codes for MyHandlerClass: LOAD_DATA carries the raw server string in obj, NO_DATA
	 * means the server answered EMPTY, and LOAD_DATA_FINISH refreshes the adapter and shows the
	 * refresh toast.
	 */
	private final static int LOAD_DATA_FINISH = 100;
	private final static int LOAD_DATA = 101;
	private final static int NO_DATA = 102;
	private final static int NO_MOREDATA = 103;
	private int requestSize = 10; // 作为每次向后台请求数据的判断标准，因为有可能最后剩下的数据除不尽10，所以需要定义为全局的
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions img_options;
	private DisplayImageOptions face_options;
	private ImageLoadingListener animDisplayListener = new AnimateDisplayListener();
	private MyAnimation loadProcess = new MyAnimation();
	/**
	 * Topics currently shown, in order; the adapter reads only this list, so it is changed on the
	 * UI thread and followed by notifyDataSetChanged.
	 */
	private List<LyqMsg> dataList = new ArrayList<LyqMsg>();
	/**
	 * Created with the activity on the main thread, so messages from the worker thread and the
	 * delayed runnables are handled on the main thread.
	 */
	private MyHandlerClass myHandler = new MyHandlerClass(this);

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("驴友圈列表");
		MobclickAgent.onResume(this);
		// Re-read on every resume so the header follows a URL stored in preferences while another
		// screen was in front; an empty value shows the waitdata drawable.
		intent_lyq_imgurl = SharedPrefsUtil.getValue(this, "TOPIMG_URL", "");
		if (intent_lyq_imgurl != null && intent_lyq_imgurl != "") {
			imageLoader.displayImage(intent_lyq_imgurl, lyq_titleimg,
					img_options, animDisplayListener);
		} else {
			lyq_titleimg.setImageResource(R.drawable.waitdata);
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("驴友圈列表");
		MobclickAgent.onPause(this);

	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		login_id = SharedPrefsUtil.getValue(this, "LOGIN_ID", "");
		setContentView(R.layout.lvyouquan_topic_main);
		// img_options falls back to waitdata for an empty URI or a failed load, while
		// face_options, used for avatars and tag icons, has no placeholder. Both cache in memory
		// and on disc, decode as RGB_565 and reset the view before loading.
		img_options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.waitdata)
				.showImageOnFail(R.drawable.waitdata).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();
		face_options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();
		// Group code forwarded to the details screen, the compose screen and every list request.
		intent_lyq_code = super.getIntent().getStringExtra("LYQ_CODE");
		intent_lyq_imgurl = SharedPrefsUtil.getValue(this, "TOPIMG_URL", "");
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.msg_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this); // 设置 上拉加载更多的后台操作监听
		lyq_titleimg = (ImageView) findViewById(R.id.lyq_titleimg);
		if (intent_lyq_imgurl != null && intent_lyq_imgurl != "") {
			imageLoader.displayImage(intent_lyq_imgurl, lyq_titleimg,
					img_options, animDisplayListener);
		} else {
			lyq_titleimg.setImageResource(R.drawable.waitdata);
		}
		mListView = (ListView) findViewById(R.id.lyq_topiclistview);
		lyqAdapter = new ListViewAdapter(this);
		Img_post_btn = (RelativeLayout) findViewById(R.id.lyq_post_btn);
		Img_naviback = (RelativeLayout) findViewById(R.id.navi_back_btn);// 返回功能
		Img_post_btn.setOnClickListener(this);
		Img_naviback.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// The post id and poster name are read back from the row's TextViews, which
				// getView fills from dataList, rather than from the list itself.
				Intent intent = new Intent();
				intent.setClass(LyqTopicActivity.this, LyqDetailsActivity.class);
				Bundle bundle = new Bundle();
				TextView tv_postid = (TextView) v
						.findViewById(R.id.lyq_post_id);
				String str_postid = tv_postid.getText().toString().trim();
				TextView tv_postername = (TextView) v
						.findViewById(R.id.lyq_postername);
				String str_postername = tv_postername.getText().toString()
						.trim();
				bundle.putString("POST_ID", str_postid);
				bundle.putString("POST_NAME", str_postername);
				bundle.putString("LYQ_CODE", intent_lyq_code);
				intent.putExtras(bundle);
				LyqTopicActivity.this.startActivity(intent);
				// This screen is finished after starting details, so it is not kept underneath it.
				LyqTopicActivity.this.finish();
			}
		});
		// The loading animation stays up until the handler gets its first message, which each
		// branch of loadlyqTopicList sends.
		loadProcess.loadingInit(this, "加载中...");
		loadProcess.loadingshow();
		loadlyqTopicList();
	}

	public void onDestroy() {
		super.onDestroy();
		setContentView(R.layout.view_null);
	}

	@Override
	protected void onStop() {

		super.onStop();
		loadProcess.loadingstop();
		if (lyqAdapter != null) {
			imageLoader.stop();
		}
		AnimateDisplayListener.displayedImages.clear();

		// Swaps in an empty layout once the screen is left for good; a screen that is only
		// hidden (home, another app) keeps its list for when the user returns.
		if (isFinishing()) {
			setContentView(R.layout.view_null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi_back_btn:
			Intent intent = new Intent(this, MainTabActivity.class);
			intent.putExtra("LOGIN_ID", login_id);
			intent.putExtra("SCREEN_CODE", F_LYQ);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			finish();
			break;
		case R.id.lyq_post_btn:
			// With LOGIN_ID equal to "1" the dialog with R.string.registerplease is shown instead
			// of the compose screen; the preference default is the empty string, which takes the
			// compose path.
			if (login_id.equals("1")) {
				new MytipMessage().showJoinDialog(this, R.string.registerplease);
			} else {
				Intent intent2 = new Intent();
				intent2.setClass(this, SendMsgLyqActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("LYQ_CODE", intent_lyq_code);
				intent2.putExtras(bundle);
				// Request code 100 is what onActivityResult checks, together with result code 100,
				// before reloading.
				startActivityForResult(intent2, 100);
				this.finish();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getContentResolver();
		// Both codes must be 100; the reload then clears dataList and shows the first 10 topics
		// again once the answer arrives.
		if (requestCode == 100 && resultCode == 100) {
			loadlyqTopicList();
			Log.i(TAG, "send return...ok");
			if (lyqAdapter != null) {
				lyqAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Empties dataList and rebinds the adapter; when the list is already empty nothing is done.
	 */
	private void cleanlistView() {
		int size = dataList.size();
		if (size > 0) {
			dataList.removeAll(dataList);
			lyqAdapter.notifyDataSetChanged();
			mListView.setAdapter(lyqAdapter);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay, and only if the view reports the footer refresh complete,
		// moves startIndex on by 10 and appends the next slice synchronously. The message sent
		// afterwards has what 0, so the handler only stops the loading animation.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				Message msg = myHandler.obtainMessage();
				Bundle b = new Bundle();

				if (mPullToRefreshView.onFooterRefreshComplete()) {
					b.putBoolean("LOAD_DATA_FINISH", true);
					Log.i(TAG, "now startIndex---" + startIndex);
					startIndex = startIndex + requestSize;
					loadMoreDataNoThread();

				}

				msg.setData(b);
				myHandler.sendMessage(msg);

			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Fetches nothing: after a second it only ends the pull-down and sends a what-0 message,
		// which the handler uses just to stop the loading animation.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {

				Message msg = myHandler.obtainMessage();
				Bundle b = new Bundle();
				if (mPullToRefreshView.onHeaderRefreshComplete()) {
					b.putBoolean("LOAD_DATA_FINISH", true);

				}

				msg.setData(b);

				myHandler.sendMessage(msg);
			}
		}, 1000);

	}

	/**
	 * Runs the blocking server call off the UI thread and hands the result to myHandler: the
	 * string EMPTY becomes NO_DATA, anything else goes as LOAD_DATA with the raw JSON in obj. It
	 * touches no views itself.
	 */
	private void loadlyqTopicList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Operaton opeDB = new Operaton();
				String result = opeDB.getMsgListFromServer("LyqProcess",
						"GET_TOPICLIST", intent_lyq_code);
				Log.i(TAG, "reruen is " + result);

				if (result.equals("EMPTY")) {
					Message msg = myHandler.obtainMessage();
					msg.what = NO_DATA;
					myHandler.sendMessage(msg);
				} else {
					Message msg = myHandler.obtainMessage();
					msg.what = LOAD_DATA;
					msg.obj = result;
					myHandler.sendMessage(msg);
				}

			}
		}).start();
	}

	/**
	 * Copies qunlist entries from index startcount up to but excluding addcount into new LyqMsg
	 * objects appended to showList. addcount is an end index, not a count, and must not exceed
	 * qunlist.size(); with startcount >= addcount, e.g. (30, 25), nothing is added.
	 */
	private void addtoShowlist(List<LyqMsg> showList, int startcount, int addcount) {
		for (int i = startcount; i < addcount; i++) {
			LyqMsg dn = new LyqMsg();
			dn.setI_post_id(qunlist.get(i).getI_post_id());
			dn.setI_poster_id(qunlist.get(i).getI_poster_id());
			dn.setI_poster_name(qunlist.get(i).getI_poster_name());
			dn.setI_lyq_title(qunlist.get(i).getI_lyq_title());
			dn.setI_clicked(qunlist.get(i).getI_clicked());
			dn.setI_msgflg(qunlist.get(i).getI_msgflg());
			dn.setI_cre_time(qunlist.get(i).getI_cre_time());
			dn.setI_upd_time(qunlist.get(i).getI_upd_time());
			dn.setI_poster_img(qunlist.get(i).getI_poster_img());
			dn.setI_remark(qunlist.get(i).getI_remark());
			dn.setI_pinglun_count(qunlist.get(i).getI_pinglun_count());
			showList.add(dn);
		}
	}

	// 设置数据到ListView展示
	private void setDatatoListview(String jsonstring) {
		// Replaces qunlist with the parsed answer and appends at most its first 10 items: 25
		// topics give indexes 0 to 9, 7 topics give 0 to 6. The LOAD_DATA handler empties dataList
		// just before this call.
		jsonBiz jsonaction = new jsonBiz();
		qunlist = jsonaction.getLyqMsgListFromJson(jsonstring);
		Log.i(TAG, "size is " + qunlist.size());
		if (qunlist.size() > 10) {
			addtoShowlist(dataList, 0, 10);

		} else {
			Log.i(TAG, "<10 ---- " + qunlist.size());
			addtoShowlist(dataList, 0, qunlist.size());
		}

		mListView.setAdapter(lyqAdapter);
	}

	// 加载更多数据到列表
	private void loadMoreDataNoThread() {
		// endIndex is only logged; the branches below recompute startIndex + requestSize.
		int endIndex = startIndex + requestSize;
		Log.i(TAG, "load more--requestSize " + endIndex);
		// With 10 or fewer topics the first load already showed them all, and before the topics
		// arrive there are none, so this only signals that the refresh is finished. It runs on the
		// UI thread (from onFooterRefresh), so it does not wait.
		if (qunlist == null || 10 >= qunlist.size()) {
			myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
		} else { // 如果总的数据量 大于每次请求的记录数 + 已经加载的数量，证明可以全部加载
			// With 25 topics: startIndex 10 takes the next branch and adds indexes 10 to 19;
			// startIndex 20 takes this branch and adds 20 to 24; startIndex 30 also lands here,
			// but addtoShowlist(30, 25) adds nothing, so further pulls change nothing.
			if (10 < qunlist.size() && qunlist.size() < startIndex + requestSize) {// 大于
				Log.i(TAG, "大于 10 条 小于 start -->" + qunlist.size());
				addtoShowlist(dataList, startIndex, qunlist.size());
			} else if (startIndex + requestSize <= qunlist.size()) {// 等于
				Log.i(TAG, "大于20条 -->" + qunlist.size());
				addtoShowlist(dataList, startIndex, startIndex + requestSize);
			} else {
				Log.i(TAG, "else index---" + startIndex);
			}
		}
		// Runs on every path, including when nothing was appended.
		lyqAdapter.notifyDataSetChanged();
	}

	// 显示在ListView的适配器
	private class ListViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context ctx;

		public ListViewAdapter(Context ctx) {
			this.ctx = ctx;
			this.inflater = LayoutInflater.from(ctx);
		}

		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			// The position doubles as the id.
			return position;
		}

		/**
		 * Rows are recycled: the holder caches the child views and every field below is set on
		 * each call, so nothing from the previous topic stays shown.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			LyqTopicListViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lvyouquan_topic_listview,
						null);
				holder = new LyqTopicListViewHolder();
				holder.lyq_post_id = (TextView) convertView
						.findViewById(R.id.lyq_post_id);
				holder.lyq_title = (TextView) convertView
						.findViewById(R.id.lyq_title);
				holder.lyq_postername = (TextView) convertView
						.findViewById(R.id.lyq_postername);
				holder.lyq_post_time = (TextView) convertView
						.findViewById(R.id.lyq_post_time);
				holder.lyq_clicked = (TextView) convertView
						.findViewById(R.id.lyq_clicked);
				holder.lyq_pinglun = (TextView) convertView
						.findViewById(R.id.lyq_pinglun);
				holder.tag_flag = (ImageView) convertView
						.findViewById(R.id.tag_flag);
				holder.lyq_posterface = (ImageView) convertView
						.findViewById(R.id.lyq_posterface);
				holder.lyq_includeimg = (ImageView) convertView
						.findViewById(R.id.lyq_includeimg);
				holder.lyq_pinglun_ico = (ImageView) convertView
						.findViewById(R.id.pinglun_ico);
				convertView.setTag(holder);

			} else {
				holder = (LyqTopicListViewHolder) convertView.getTag();
			}

			LyqMsg dn = dataList.get(position);

			// The post id set here is what the item click listener reads back for the details
			// screen.
			holder.lyq_post_id.setText(dn.getI_post_id());
			holder.lyq_title.setText(Utils.ToQuanjiao(dn.getI_lyq_title()));
			holder.lyq_postername.setText(dn.getI_poster_name());
			holder.lyq_post_time.setText(dn.getI_cre_time());
			holder.lyq_clicked.setText(dn.getI_clicked());
			holder.lyq_pinglun.setText(dn.getI_pinglun_count());
			// 复用的行可能曾被隐藏标签
			holder.tag_flag.setVisibility(View.VISIBLE);
			if (dn.getI_msgflg().equals("10")) {
				imageLoader.displayImage("drawable://" + R.drawable.tag_zhiding, holder.tag_flag,
						face_options, animDisplayListener);
			} else if (dn.getI_msgflg().equals("20")) {
				imageLoader.displayImage("drawable://" + R.drawable.tag_teji, holder.tag_flag,
						face_options, animDisplayListener);

			} else if (dn.getI_msgflg().equals("30")) {
				imageLoader.displayImage("drawable://" + R.drawable.tag_huodong, holder.tag_flag,
						face_options, animDisplayListener);
			} else if (dn.getI_msgflg().equals("40")) {
				imageLoader.displayImage("drawable://" + R.drawable.tag_renqi, holder.tag_flag,
						face_options, animDisplayListener);
			} else {
				holder.tag_flag.setVisibility(View.INVISIBLE);

			}

			// An avatar URL that is blank after trimming falls back to the mm1 drawable; otherwise
			// the URL is loaded with face_options.
			if (dn.getI_poster_img().trim().length() > 0) {
				imageLoader.displayImage(dn.getI_poster_img(),
						holder.lyq_posterface, face_options, animDisplayListener);
			} else {
				holder.lyq_posterface.setImageResource(R.drawable.mm1);
			}

			// A non-blank remark shows the lyq_includeimg indicator; INVISIBLE keeps the row's
			// layout the same either way.
			if (dn.getI_remark().trim().length() > 0) {
				holder.lyq_includeimg.setVisibility(View.VISIBLE);
			} else {
				holder.lyq_includeimg.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Per-row cache of child views, stored as the row's tag so findViewById runs once per inflated
	 * row.
	 */
	static class LyqTopicListViewHolder {
		public TextView lyq_post_id;
		public TextView lyq_postername;
		public TextView lyq_title;
		public TextView lyq_post_time;
		public TextView lyq_clicked;
		public TextView lyq_pinglun;
		public ImageView tag_flag;
		public ImageView lyq_pinglun_ico;
		public ImageView lyq_posterface;
		public ImageView lyq_includeimg;
	}

	// 只弱引用Activity，避免泄漏
	private static class MyHandlerClass extends Handler {
		private WeakReference<LyqTopicActivity> mActivity;

		public MyHandlerClass(LyqTopicActivity mActivity) {
			this.mActivity = new WeakReference<LyqTopicActivity>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The screen may be gone once the user left it before the answer.
			if (mActivity.get() == null) {
				return;
			}
			// Every message, whatever its code, first hides the loading animation.
			mActivity.get().loadProcess.loadingstop();
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (mActivity.get().lyqAdapter != null)
					mActivity.get().lyqAdapter.notifyDataSetChanged();
				Toast.makeText(mActivity.get(), "刷新完毕", Toast.LENGTH_SHORT)
						.show();
				break;

			case LOAD_DATA:
				// The previous list is emptied before the new answer is shown, so a reload
				// replaces rows instead of adding to them.
				mActivity.get().cleanlistView();
				mActivity.get().setDatatoListview(msg.obj.toString());
				mActivity.get().mListView.setAdapter(mActivity.get().lyqAdapter);

				break;
			case NO_DATA:
				// Hides the pull-to-refresh view; nothing in this class makes it visible again.
				mActivity.get().mPullToRefreshView.setVisibility(View.GONE);
				Toast.makeText(mActivity.get(), "没有符合条件的数据",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
