/*
 * Shows one post and its comments in a pull-to-refresh list, and lets the user like, save, forward
 * or reply to the post. Loading runs on worker threads that call the server and pass the results
 * to a handler on the main thread. That handler parses the JSON into shaidetailsInfo and
 * pinglunList and copies the first page of comments into dataList, which is the list the adapter
 * draws from. Row 0 is drawn from shaidetailsInfo as the post itself, and later rows come from
 * dataList. A footer refresh appends further pages of ten from pinglunList without sending a new
 * request. Replies go through a separate activity, and when that activity returns 200 the whole
 * post is loaded again.
 */
package com.cyrivia.pinsanlang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telmelio.bean.Contant;
import com.telmelio.bean.ShaiDetails;
import com.telmelio.bean.Shaipinglun;
import com.telmelio.json.jsonBiz;
import com.telmelio.mainmenu.MytipMessage;
import com.telmelio.mainmenu.PullToRefreshView;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.universalimageloader.AnimateDisplayListener;
import com.telmelio.viewUtils.MyAnimation;
import com.telmelio.viewUtils.showImages;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the screen state shared by the click handlers, the message handler and the adapter. Worker
 * threads read only login_id and intent_postid, and every other field is changed on the main
 * thread.
 */
public class ShaiDetailsActivity  extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
PullToRefreshView.OnFooterRefreshListener {

	private ListView mListView ; 
	private PullToRefreshView mPullToRefreshView;
	private ListViewAdapter lvAdapter;
	/**
	 * These are the message codes sent to myHandler. They must differ from each other and from 0,
	 * because the refresh callbacks send messages that keep the default what of 0 and must match
	 * no case.
	 */
	private static final int LOAD_DATA = 11 ;
	private static final int LOAD_DATA_FINISH = 10 ;
	private static final int NO_DATA = 99 ;
	private static final int DIANZAN_UPDATE_OK = 20 ;
	private static final int DIANZAN_UPDATE_NG = 21 ;
	private static final int ZHUANFA_UPDATE_OK = 30 ;
	private static final int ZHUANFA_UPDATE_NG = 31 ;
	private static final int SHOUCANG_UPDATE_OK = 40 ;
	private static final int SHOUCANG_UPDATE_NG = 41 ;
	private static final int SHOUCANG_CANCEL = 42 ;
	private static final String TAG = "MSG" ;
	/**
	 * Read from shared preferences with an empty default. The value "1" gets the register prompt
	 * instead of replying, liking or saving.
	 */
	private String login_id ;
	/*headerview component*/
	private RelativeLayout Img_naviback ;
	private LinearLayout box_pinglun ,box_shoucang, box_dianzan,box_zhuanfa  ;
	/**
	 * True while the post is saved. It is set from the server's flag on each load and flipped on
	 * each tap, and it decides whether the next tap sends SHOUCANG_CANCEL or SHOUCANG.
	 */
	private boolean shoucangBox = true ;
	/**
	 * Starts true and becomes false after the first like, so each opening of the screen sends at
	 * most one DIANZAN request.
	 */
	private boolean dianzanBox = true ;
	private TextView  tv_pinglun ,tv_shoucang,tv_dianzan,tv_zhuanfa   ;
	private ShaiDetails shaidetailsInfo ;
	
	/*show image*/
	public GridView shai_postimg;
	
	/**
	 * Index in pinglunList where the next page to append begins. It is reset to 0 on every full
	 * load and raised by requestSize on each footer refresh.
	 */
	private int startIndex = 0 ;
	private int requestSize = 10 ;
	private String intent_postid ;
	private String intent_shai_code;
	private ImageView img_dianzan ,img_shoucang;

	/**
	 * Set only by the back button. As a result, onStop stops the image loader and clears its
	 * record of displayed images only when the user leaves that way, and not when another activity
	 * covers this one.
	 */
	private boolean RETURN_BTN = false ;
	private MyAnimation loadProcess =new MyAnimation();
	/**
	 * dataList holds the rows the adapter shows, copied from pinglunList, which holds every
	 * comment parsed from the last load. The adapter draws position 0 from shaidetailsInfo, so the
	 * first entry of dataList is never shown as a comment.
	 */
	private List<Shaipinglun> dataList  = new ArrayList<Shaipinglun>();
	private List<Shaipinglun> pinglunList   = new ArrayList<Shaipinglun>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options ;
       /**
        * ImageLoadingListener监听接口,实现了动画效果
        */
   private ImageLoadingListener animDisplayListener = new AnimateDisplayListener() ;
   /**
    * Created while the activity is constructed on the main thread, so messages sent from the
    * worker threads are handled on that thread. It keeps only a weak reference to the activity.
    */
   private  MyHandlerClass myHandler = new MyHandlerClass(this) ;
   @Override
   public void onResume() {
       super.onResume();
       // Page start here pairs with page end in onPause, so the analytics agent times each visit
       // to this screen under the same page name.
       MobclickAgent.onPageStart("晒详情");
       MobclickAgent.onResume(this);	   
   }
   
   @Override
   public void onPause() {
       super.onPause();
       MobclickAgent.onPageEnd("晒详情");
       MobclickAgent.onPause(this);
   }
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shai_details_main);
		// Image options used for every avatar load in the adapter: stub, empty and error
		// drawables, disc caching, and RGB_565 bitmaps, which take two bytes per pixel instead of
		// four.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheOnDisc(true)  //打开本地缓存
        .considerExifParams(true) 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();        
		login_id = SharedPrefsUtil.getValue(ShaiDetailsActivity.this, "LOGIN_ID", "");
		Intent it = super.getIntent();
		// POST_ID selects the post for every server call and is passed on to the reply screen
		// together with SHAI_CODE.
		intent_postid 	= it.getStringExtra("POST_ID");
		intent_shai_code  = it.getStringExtra("SHAI_CODE") ; 
     
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.msg_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mListView = (ListView) findViewById(R.id.shai_details_listview);
		lvAdapter= new ListViewAdapter(ShaiDetailsActivity.this);

		/*find  header*/
		Img_naviback =(RelativeLayout) findViewById(R.id.navi_back_btn);
		box_pinglun = (LinearLayout) findViewById(R.id.shai_details_pinglunbox);
		tv_pinglun = (TextView) findViewById(R.id.shai_pingluntxt);
		box_shoucang  = (LinearLayout) findViewById(R.id.shai_details_shoucangbox) ;
		tv_shoucang = (TextView) findViewById(R.id.shai_shoucangtxt);
		img_shoucang = (ImageView) findViewById(R.id.shai_shoucangimg);
		box_zhuanfa = (LinearLayout) findViewById(R.id.shai_details_zhuanfabox) ;
		tv_zhuanfa  = (TextView) findViewById(R.id.shai_zhuanfatxt);
		box_dianzan = (LinearLayout) findViewById(R.id.shai_details_dianzanbox) ;
		tv_dianzan =  (TextView)findViewById(R.id.shai_dianzantxt)  ;
		img_dianzan = (ImageView) findViewById(R.id.shai_dianzanimg);

		/*set listener*/
		box_pinglun.setOnClickListener(ShaiDetailsActivity.this);
		box_shoucang.setOnClickListener(ShaiDetailsActivity.this);
		box_dianzan.setOnClickListener(ShaiDetailsActivity.this);
		box_zhuanfa.setOnClickListener(ShaiDetailsActivity.this);
		Img_naviback.setOnClickListener(ShaiDetailsActivity.this);
		// The first message myHandler handles stops this indicator, whatever the message code is.
		loadProcess.loadingInit(ShaiDetailsActivity.this, "加载拼果中...");
		loadProcess.loadingshow();		
		loadshaiDetailsList();
	}
    @Override
	public void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.view_null); 
	}    
    @Override
    protected void onStop() {
        super.onStop();
    	// Stops the indicator in case the activity leaves before any server reply has arrived.
    	loadProcess.loadingstop();
        if(RETURN_BTN){
        	imageLoader.stop();
   	    AnimateDisplayListener.displayedImages.clear();
        }
    }
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.navi_back_btn:
			/*停止获取数据 clear显示内存*/
			RETURN_BTN = true ;
			// Returns result code 1000 to the caller before finishing, and RETURN_BTN lets onStop
			// release image memory.
			setResult(1000);
			ShaiDetailsActivity.this.finish();
			break ;
		case R.id.shai_details_pinglunbox:
			// A login_id of "1" gets the register prompt instead of the reply window.
			if(login_id.equals("1")){
				MytipMessage tips2 =  new MytipMessage();
				tips2.showJoinDialog(ShaiDetailsActivity.this, R.string.registerplease);				
			}else{
				// Passes YUANCHUANG as the poster name. A tap on a comment row passes that
				// commenter's name instead.
				openPinglunWindow("YUANCHUANG");
			}
			break ;
		case R.id.shai_details_dianzanbox:
			if(login_id.equals("1")){
				MytipMessage tips2 =  new MytipMessage();
				tips2.showJoinDialog(ShaiDetailsActivity.this, R.string.registerplease);				
			}else{		
	            // The label and icon change at once, without waiting for the server. The handler
	            // leaves them unchanged for either DIANZAN reply.
	            if(dianzanBox==true){
				tv_dianzan.setText("已点赞"); 
				img_dianzan.setImageDrawable(getResources().getDrawable(R.drawable.shaiyishai_dianzan_xuan));
				dianzanBox = dianzanBox?false:true;
				updateCommentToServer("DIANZAN");
				}else{
					Toast.makeText(ShaiDetailsActivity.this, "已点赞了哦", Toast.LENGTH_SHORT).show();
				}
			}
			break ;
		case R.id.shai_details_shoucangbox:
			/*收藏*/
			if(login_id.equals("1")){
				MytipMessage tips2 =  new MytipMessage();
				tips2.showJoinDialog(ShaiDetailsActivity.this, R.string.registerplease);				
			}else{
				// When shoucangBox is true the post is saved, so the tap sends a cancel. The flag
				// flips at once, but the label changes only when the handler receives
				// SHOUCANG_UPDATE_OK or SHOUCANG_CANCEL.
				if(shoucangBox){
					updateCommentToServer("SHOUCANG_CANCEL");
				}else{
					updateCommentToServer("SHOUCANG");
				}
				shoucangBox = shoucangBox?false:true;
			}
			break ;
		case R.id.shai_details_zhuanfabox:
			// Sends a forward request. Only a successful reply shows a toast.
			updateCommentToServer("ZHUANFA");
			break ;
		default:break;
		}
	}
	/**
	 * Opens the reply screen with request code 200. onActivityResult loads the post again when
	 * that screen returns result 200.
	 */
	private void openPinglunWindow(String PosterName){
		Intent intent = new Intent(ShaiDetailsActivity.this,SendMsgReplyActivity.class);		
		intent.putExtra("SEND_FLAG", Contant.SHAI_POST);
		intent.putExtra("LOGIN_ID",login_id);
		intent.putExtra("POST_ID", intent_postid);
		intent.putExtra("POSTER_NAME", PosterName);
		intent.putExtra("SHAI_CODE", intent_shai_code);
		startActivityForResult(intent, 200);		
	}
	/*从sendActivitie返回*/
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent) {
        getContentResolver();		 
        // Only result 200 from request 200 starts a reload. The reload runs on a worker thread, so
        // the notify below redraws the current rows, and the new rows arrive later through
        // LOAD_DATA.
        if(requestCode == 200 && resultCode == 200) {
               /*启动加载数据*/
        	loadshaiDetailsList();
            if(lvAdapter!=null){
            	lvAdapter.notifyDataSetChanged();
            }
        } else {
			// Any other pair shows both codes in a toast. Backing out of the reply screen, for
			// example, gives result 0.
			Toast.makeText(ShaiDetailsActivity.this, "req="+requestCode+"res"+resultCode, Toast.LENGTH_SHORT).show();
        }
	}
	/*bottom edit*/
	private void setBottomCount(){
			// Fills the three bottom counters from shaidetailsInfo. The comment count is the list
			// size minus one because entry 0 is not drawn as a comment, so 6 entries show 评论(5).
			tv_dianzan.setText("点赞"+"("+shaidetailsInfo.getDianzan_count()+")");
	    	tv_pinglun.setText("评论"+"("+(shaidetailsInfo.getPinglun().size()-1)+")");
	    	tv_zhuanfa.setText("转晒"+"("+shaidetailsInfo.getZhuanfa_count()+")");				
	}
 /**
  * 加载更多
  */
 @Override
 public void onFooterRefresh(PullToRefreshView view) {

     // After one second this ends the footer animation. If the view reports that it has finished,
     // startIndex moves on by one page and that page is appended from data already loaded, with no
     // server call.
     mPullToRefreshView.postDelayed(new Runnable() {

         @Override
         public void run() {
         	Message msg = myHandler.obtainMessage();
         	Bundle b = new Bundle();
         	if(mPullToRefreshView.onFooterRefreshComplete()){
         		b.putBoolean("LOAD_DATA_FINISH", true);
         		Log.i(TAG, "now startIndex---"+startIndex);
         			/*加载更多数据*/
             		startIndex = startIndex + requestSize;
                        /*no thread*/
                    loadMoreDataNoThread();
         	}
         	msg.setData(b);
         	// This message has what 0, which matches no case, so handling it only stops the
         	// loading indicator.
         	myHandler.sendMessage(msg);
         }
     }, 1000);
 }
	/**
	 * 刷新列表项
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Only ends the header animation after one second. It does not fetch the post again, so a
		// pull-down leaves the rows unchanged.
		mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
            	Message msg = myHandler.obtainMessage();
            	Bundle b = new Bundle();
            	if(mPullToRefreshView.onHeaderRefreshComplete()){
            		b.putBoolean("LOAD_DATA_FINISH", true);
            	}
            	msg.setData(b);
            	myHandler.sendMessage(msg);
            }
        }, 1000);
	}
    /*加载数据*/
    private void loadshaiDetailsList(){
			// Runs the network call off the main thread. The result "EMPTY" sends NO_DATA, and any
			// other string goes to the handler as LOAD_DATA with the JSON in msg.obj.
			new Thread(new Runnable(){  
			    @Override  
			    public void run(){  
			    	Operaton opeDB = new Operaton();
					String result = opeDB.getMsgdetailsFromServer("ShaiProcess","GET_SHAIDETAILS", intent_postid,login_id);
					Log.i(TAG, "reruen is "+result);	
					if(result.equals("EMPTY")){
						Message msg = new Message() ;
		            	 msg.what = NO_DATA ;
		            	 myHandler.sendMessage(msg);
					}else{
						Message msg = new Message() ;
		            	 msg.what = LOAD_DATA ;
		                 msg.obj = result ;
		            	 myHandler.sendMessage(msg);
					}
	    		}
			}).start() ;	    	
	    }
    /**
     * Sends one of DIANZAN, ZHUANFA, SHOUCANG or SHOUCANG_CANCEL for this post and user. It then
     * maps the flag, and whether the reply equals SUCESS, to a message code, and a failed cancel
     * reuses SHOUCANG_UPDATE_NG.
     */
    private void updateCommentToServer( final String  update_flag){
		new Thread(new Runnable(){  
		    @Override  
		    public void run(){  
		    	Operaton opeDB = new Operaton();
				String result = opeDB.updateMsgSub("ShaiProcess","COMMENT", update_flag,login_id,intent_postid);
				Log.i(TAG, "reruen is "+result);	
				
				Message msg = new Message() ;
				if(update_flag.equals("DIANZAN")){
					if(result.equals("SUCESS")){
						msg.what = DIANZAN_UPDATE_OK ;
					}else{
						msg.what = DIANZAN_UPDATE_NG ;
					}
				}else if(update_flag.equals("ZHUANFA")){
					if(result.equals("SUCESS")){
						msg.what = ZHUANFA_UPDATE_OK ;
					}else{
						msg.what = ZHUANFA_UPDATE_NG ;
					}
				}else if(update_flag.equals("SHOUCANG")){
					if(result.equals("SUCESS")){
						msg.what = SHOUCANG_UPDATE_OK ;
					}else{
						msg.what = SHOUCANG_UPDATE_NG ;
					}
				}else if(update_flag.equals("SHOUCANG_CANCEL")){
					if(result.equals("SUCESS")){
						msg.what = SHOUCANG_CANCEL ;
					}else{
						msg.what = SHOUCANG_UPDATE_NG ;
					}					
				}
				// A flag outside those four leaves what at 0, which the handler treats like the
				// refresh messages.
				myHandler.sendMessage(msg);
 
    		}
		}).start() ;	    	
    }
	
    /*listviewShow*/
    private void cleanlistView(){
		// Empties dataList and binds the adapter again, so no rows from the previous load remain
		// before setDatatoListview adds the first page. An empty list is left as it is.
		int size =dataList.size();
		if(size>0){
			dataList.removeAll(dataList);
			lvAdapter.notifyDataSetChanged();
			mListView.setAdapter(lvAdapter);
		}    	
    }
    /**
     * Copies entries startcount to addcount minus one of pinglunList, field by field, into new
     * objects appended to showList. addcount is an end index, not a count, and must not exceed the
     * size of pinglunList. When it is not above startcount, nothing is added.
     */
    private  void addtoShowlist(List<Shaipinglun> showList,int startcount,int addcount){
		for(int i = startcount ; i< addcount ;i++){
			Shaipinglun dn = new Shaipinglun() ;
			/*poster*/
			dn.setPost_id(pinglunList.get(i).getPost_id());
			dn.setPoster_id(pinglunList.get(i).getPoster_id());
			dn.setPoster_name(pinglunList.get(i).getPoster_name());
			/*post */
			dn.setPost_info(pinglunList.get(i).getPost_info());
			dn.setQun_cls(pinglunList.get(i).getQun_cls());
			dn.setCre_time(pinglunList.get(i).getCre_time());
			dn.setPoster_img(pinglunList.get(i).getPoster_img());  
			Log.i(TAG, " setPost_info---"+i+"==="+pinglunList.get(i).getPost_info());			
			showList.add(dn);
		}
	}
    private void setDatatoListview(final String jsonstring){
    	
    	jsonBiz jsonaction = new jsonBiz();
    	
    	// Parses the JSON into shaidetailsInfo, whose comment list becomes pinglunList. The owner
    	// row in the adapter reads straight from shaidetailsInfo.
    	shaidetailsInfo = jsonaction.getShaiDetailsFromJson(jsonstring);
    	pinglunList = shaidetailsInfo.getPinglun();
        Log.i(TAG, "size is "+pinglunList.size());
		// The first page shows at most 10 entries. For example, 25 entries fill indices 0 to 9,
		// and the footer refresh adds the rest in steps of requestSize. A reload starts at this
		// first page again.
		startIndex = 0;
		// Exactly 10 entries take the else branch and are all shown, which gives the same rows the
		// first branch would.
		if(pinglunList.size()>10){
			/*超出list范围*/
		        addtoShowlist(dataList,0 ,10);	
        }else{
			/*未超出list范围*/
        	Log.i(TAG, "<10 ---- "+pinglunList.size());
			addtoShowlist(dataList,0,pinglunList.size());
		}
        // Setting the adapter again makes the list rebuild itself from the refreshed dataList.
        mListView.setAdapter(lvAdapter);
        Log.i(TAG, "dd---");
    } 
    
    
    
	/**
	 * load more 
	 */

    private void loadMoreDataNoThread(){
		// Picks the page that starts at startIndex, which the caller has already advanced. With 25
		// entries, startIndex 10 gives end 20, below 25, so rows 10 to 19 are added. startIndex 20
		// gives end 30, so rows 20 to 24 are added, and startIndex 30 adds nothing but still sends
		// LOAD_DATA_FINISH.
		int endIndex  = startIndex+requestSize;
		Log.i(TAG, "load more--requestSize "+endIndex);
		/*小于10条*/
			if(10>=pinglunList.size()){
				myHandler.sendEmptyMessage(NO_DATA);
			} else if ((10<pinglunList.size())&&(pinglunList.size()<=(startIndex+requestSize))){
				Log.i(TAG, "大于 10 条 小于 start -->"+pinglunList.size());
				/*超出list范围*/
				addtoShowlist(dataList,startIndex,pinglunList.size());
				myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
			}  else if((startIndex + requestSize)<pinglunList.size()) {
				Log.i(TAG, "大于20条 -->"+pinglunList.size());
				/*未超出list范围*/
				addtoShowlist(dataList,startIndex,(startIndex + requestSize));
				myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
			}else{
				Log.i(TAG, "else index---"+startIndex);
				myHandler.postDelayed(new Runnable(){
					@Override
					public void run(){
					}
				}, 1000) ;
			}		
			// The rows are added here on the UI thread, so the list must hear of them before its
			// next layout, which runs ahead of the LOAD_DATA_FINISH message.
			lvAdapter.notifyDataSetChanged();
    }


/**
 * 启动图片浏览器
 * @param position
 * @param imageUrls
 */
private void startImagePager(int position,String[] imageUrls) {
	Intent intent = new Intent(ShaiDetailsActivity.this, ImagePagerActivity.class);
	// Passes every image URL and the tapped index under IMG_URL and IMG_POSITION, then zooms the
	// pager in over this screen.
	intent.putExtra("IMG_URL", imageUrls);
	intent.putExtra("IMG_POSITION", position); 
    startActivity(intent);
    overridePendingTransition(R.anim.zoomin, R.anim.zoomstay);
}
    /**
     * Caches the owner row's views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    static class ShaiOwnerViewHolder {
    	public ImageView shai_posterface ;
    	public TextView shai_dianzan_count ;
        public TextView shai_zhuanfa_count ;
        public TextView  shai_pinglun_count ;
        public TextView  shai_posterid;
        public TextView  shai_postername ;
        public TextView  shai_info ;
        public TextView  shai_post_time ;
        public TextView  shai_postlocation ;
        public TextView  shai_friends ;
        public GridView  shai_msg_image ;
    }
    /**
     * Caches the same lookups for comment rows, including the title view that appears above the
     * first comment.
     */
    static class ShaiCommentViewHolder {
    	public ImageView shai_posterface ;
        public TextView  shai_pingluntitle ;
        public TextView  shai_posterid;
        public TextView  shai_postername ;
        public TextView  shai_huatiinfo ;
        public TextView  shai_post_time ;
        public LinearLayout  shai_comment_box ;
    }
    /**
     * Serves dataList to the list. Position 0 is drawn as the post itself from shaidetailsInfo,
     * and every later position is drawn as a comment from its own dataList entry.
     */
    private class ListViewAdapter extends BaseAdapter {
    	private  LayoutInflater inflater ;
    	private Context ctx ;
    	public ListViewAdapter(Context ctx) {
    		this.ctx =ctx ;
    		this.inflater  = LayoutInflater.from(ctx);
    	}
    	@Override
    	public int getCount(){
    		return dataList ==null ? 0 : dataList.size() ;
    	}
    	@Override
    	public Object getItem(int position){
    		return dataList.get(position);
    	}
    	@Override
    	public long getItemId(int position){
    		return position ;
    	}
    	/**
    	 * Type numbers must lie between 0 and this count minus one. The two types in use, 1 and 2,
    	 * both do.
    	 */
    	final int VIEW_TYPE = 3;
    	// 这个是确定有多少种view可以选择，有多少种view这里就写多少
    	@Override
    	public int getViewTypeCount(){
    		return VIEW_TYPE;
    	}
    	// 这个是确定第position项view的种类，每种view返回一个编号
    	@Override
    	public int getItemViewType(int position){
    		return (position == 0) ? 1 : 2;
    	}
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent){
    		// ListView only hands back a convertView from a row of the same type, so the tag cast
    		// below always matches the holder class for that type.
    		int type = getItemViewType(position);
    		if (type==1){
    			/*第一种view*/
    			ShaiOwnerViewHolder OwnerViewholder ;
    			if (convertView == null) {
    				OwnerViewholder =  new ShaiOwnerViewHolder() ;
    			    View ownerView = inflater.inflate(R.layout.shai_details_listview1,null);
                    OwnerViewholder.shai_info =(TextView) ownerView.findViewById(R.id.shai_postinfo) ;
                    OwnerViewholder.shai_posterid =(TextView) ownerView.findViewById(R.id.shai_posterid) ;
                    OwnerViewholder.shai_postername =(TextView) ownerView.findViewById(R.id.shai_postername) ;
                    OwnerViewholder.shai_posterface =(ImageView) ownerView.findViewById(R.id.shai_poster_face) ;
                    OwnerViewholder.shai_post_time =(TextView) ownerView.findViewById(R.id.shai_post_time) ;
                    OwnerViewholder.shai_zhuanfa_count  =(TextView) ownerView.findViewById(R.id.shai_zhuanfa) ;
                    OwnerViewholder.shai_dianzan_count =(TextView) ownerView.findViewById(R.id.shai_dianzan) ;
                    OwnerViewholder.shai_pinglun_count =(TextView)ownerView.findViewById(R.id.shai_commentcount) ;
                    OwnerViewholder.shai_postlocation =(TextView)ownerView.findViewById(R.id.shai_postlocation) ;
                    OwnerViewholder.shai_friends =(TextView)ownerView.findViewById(R.id.shai_friends) ; 
                    OwnerViewholder.shai_msg_image =(GridView)ownerView.findViewById(R.id.shai_postimg) ;
                    convertView = ownerView ;    
    				convertView.setTag(OwnerViewholder);
    			} else {
    	            OwnerViewholder = (ShaiOwnerViewHolder) convertView.getTag();
    			}
    			OwnerViewholder.shai_postername.setText(shaidetailsInfo.getPoster_name());
    			OwnerViewholder.shai_posterid.setText(shaidetailsInfo.getPoster_id());
    			Log.i( TAG, "faceoo="+shaidetailsInfo.getPoster_img());
    			// An empty or blank avatar URL shows the built-in face image instead of starting a
    			// load.
    			if(shaidetailsInfo.getPoster_img().trim().length() > 0 ){
    			    imageLoader.displayImage(shaidetailsInfo.getPoster_img(), OwnerViewholder.shai_posterface, options,animDisplayListener);
    		        } else{
    		        	OwnerViewholder.shai_posterface.setImageDrawable(getResources().getDrawable(R.drawable.mm1));
    		        }
    			OwnerViewholder.shai_info.setText(shaidetailsInfo.getPost_info());
    			OwnerViewholder.shai_friends.setText(shaidetailsInfo.getFriendname());
    			OwnerViewholder.shai_postlocation.setText(shaidetailsInfo.getLocation());
    			OwnerViewholder.shai_post_time.setText(shaidetailsInfo.getCre_time());
    			OwnerViewholder.shai_dianzan_count.setText(shaidetailsInfo.getDianzan_count());
    			OwnerViewholder.shai_zhuanfa_count.setText(shaidetailsInfo.getZhuanfa_count());
    			// Uses the same count as the bottom bar: the comment entries minus the first one.
    			OwnerViewholder.shai_pinglun_count.setText(""+(shaidetailsInfo.getPinglun().size()-1));
         		// "EMPTY" hides the image grid. Any other Remark1 goes to showImages, which fills
         		// the grid and returns the URLs, and a tap passes them to the pager with the
         		// tapped position.
         		if(shaidetailsInfo.getRemark1().equals("EMPTY")){
         			OwnerViewholder.shai_msg_image.setVisibility(View.GONE);
         		}else{
         			OwnerViewholder.shai_msg_image.setVisibility(View.VISIBLE);
         			showImages showURLimg = new showImages();
         		    final String[] geturl_strings = showURLimg.showImagesFromURLs(ctx,shaidetailsInfo.getRemark1(),OwnerViewholder.shai_msg_image);
                OwnerViewholder.shai_msg_image.setOnItemClickListener(new AdapterView.OnItemClickListener(){
       					@Override
          					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                startImagePager(position, geturl_strings);
       						}
       					} );      			
			// The profile that opens uses the id currently shown in this row's poster id view,
			// read at the moment of the tap.
			OwnerViewholder.shai_posterface.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
                      Intent intent = new Intent(ShaiDetailsActivity.this, i_ProfileActivity.class);
      				  intent.putExtra("SEND_FLAG", 10);
      	  			  intent.putExtra("PERSON_ID", OwnerViewholder.shai_posterid.getText().toString());
      	  			  intent.putExtra("LOGIN_ID", login_id);
      				  startActivity(intent);					
				}
			});
         		}
		} else{
			final ShaiCommentViewHolder CommentViewHolder ;
			/*第二种view*/
			if (convertView == null) {
				View v2 = inflater.inflate(R.layout.shai_details_listview2,null);
				CommentViewHolder = new ShaiCommentViewHolder() ;
				CommentViewHolder.shai_comment_box = (LinearLayout)  v2.findViewById(R.id.shai_comment_box);			 
				CommentViewHolder.shai_pingluntitle = (TextView)  v2.findViewById(R.id.subtitle)  ;
	    		CommentViewHolder.shai_posterid = (TextView)  v2.findViewById(R.id.shai_details_posterid) ;
	    		CommentViewHolder.shai_postername = (TextView)  v2.findViewById(R.id.shai_details_postername)  ;
	    		CommentViewHolder.shai_huatiinfo = (TextView)  v2.findViewById(R.id.shai_details_postinfo) ;
	    		CommentViewHolder.shai_post_time = (TextView) v2.findViewById(R.id.shai_details_posttime)  ;
	    		CommentViewHolder.shai_posterface = (ImageView)  v2.findViewById(R.id.shai_details_posterface) ;
			    convertView = v2 ;
			    convertView.setTag(CommentViewHolder);
			} else {
	            CommentViewHolder = (ShaiCommentViewHolder) convertView.getTag();
			}
     	    // Each comment row reads its own entry in dataList, so position 1 shows the second
     	    // entry of pinglunList.
     	    final Shaipinglun dn = dataList.get(position);
			/*set pinglun info*/
			if(position ==1){
				CommentViewHolder.shai_pingluntitle.setVisibility(View.VISIBLE);
				CommentViewHolder.shai_pingluntitle.setText("评论");
			}
	        // Comment text is HTML. Any img tags are resolved through imageGetter, which turns
	        // numeric sources into drawables placed inline in the text.
	        CharSequence cs = Html.fromHtml(dn.getPost_info(), imageGetter, null);
            CommentViewHolder.shai_huatiinfo.setText(cs); //要放表情啊  
          CommentViewHolder.shai_huatiinfo.append("\n");
    		CommentViewHolder.shai_postername.setText(dn.getPoster_name());
    		CommentViewHolder.shai_posterid.setText(dn.getPoster_id());
    		CommentViewHolder.shai_post_time.setText( dn.getCre_time());
    		Log.i(TAG, "PINGLUN face=="+dn.getPoster_img());
    		if(dn.getPoster_img().trim().length() > 0 ){
            imageLoader.displayImage(dn.getPoster_img(), CommentViewHolder.shai_posterface, options,animDisplayListener);
	        }else{
	        	CommentViewHolder.shai_posterface.setImageResource(R.drawable.mm1); 
	        }
    		// Tapping a comment opens the reply screen addressed to that commenter. dn is captured
    		// on each bind, so a recycled row replies to the entry it shows now.
    		CommentViewHolder.shai_comment_box.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
    				String str_postname = dn.getPoster_name();
    				Log.i(TAG, "shai_poster_name=="+dn.getPoster_name());
    		    	openPinglunWindow(str_postname);
				}
    		});
			CommentViewHolder.shai_posterface.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
                      Intent intent = new Intent(ShaiDetailsActivity.this, i_ProfileActivity.class);
      				  intent.putExtra("SEND_FLAG", 10);
      	  			  intent.putExtra("PERSON_ID", CommentViewHolder.shai_posterid.getText().toString());
      	  			  intent.putExtra("LOGIN_ID", login_id);
      				  startActivity(intent);					
				}
			});		

		}
		return convertView;
    }
}
    private Html.ImageGetter imageGetter =
    new Html.ImageGetter() {
         public Drawable getDrawable(String source) {
            // Image sources in comment HTML are decimal drawable resource ids. Any other source,
            // or an id this build lacks, gets null, and Html shows its placeholder image instead.
            Drawable d;
            try {
                int id = Integer.parseInt(source);
                d = getResources().getDrawable(id);
            } catch (NumberFormatException | Resources.NotFoundException e) {
                return null;
            }
            // Html draws an inline image only within the drawable's bounds, so the drawable's own
            // size is set here.
            d.setBounds(0, 0,
            d.getIntrinsicWidth(),
            d.getIntrinsicHeight());
            return d;
         }
    }; 
	/**
	 * Runs on the main thread and updates the activity through a weak reference. Every message
	 * first stops the loading indicator, then acts on its code.
	 */
	private static class MyHandlerClass extends Handler {
		private WeakReference<ShaiDetailsActivity> mActivity; 
		public MyHandlerClass(ShaiDetailsActivity activity){
			mActivity = new WeakReference<ShaiDetailsActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg){
			mActivity.get().loadProcess.loadingstop();
			switch (msg.what){
			case DIANZAN_UPDATE_OK:
				break ;
			case DIANZAN_UPDATE_NG:
				break ;
			case ZHUANFA_UPDATE_OK:
				Toast.makeText(mActivity.get(), "已转发", Toast.LENGTH_SHORT).show();
				break ;
			case ZHUANFA_UPDATE_NG:
				break ;
			case SHOUCANG_UPDATE_OK:
				mActivity.get().tv_shoucang.setText("已收藏"); 
				mActivity.get().img_shoucang.setImageDrawable(mActivity.get().getResources().getDrawable(R.drawable.shoucang_xuan));
				Toast.makeText(mActivity.get(), "已收藏", Toast.LENGTH_SHORT).show();
				break ;
			case SHOUCANG_UPDATE_NG:
				break ;
			case SHOUCANG_CANCEL:
				mActivity.get().tv_shoucang.setText("收藏"); 
				mActivity.get().img_shoucang.setImageDrawable(mActivity.get().getResources().getDrawable(R.drawable.shoucang_normal));
				Toast.makeText(mActivity.get(), "已取消收藏", Toast.LENGTH_SHORT).show();
				break ;				
			// A full load clears the rows, adds the first page, sets the save state from the flag,
			// where "1" means saved, and then refreshes the bottom counters. setBottomCount must
			// come last because it reads the new shaidetailsInfo.
			case LOAD_DATA:
				mActivity.get().cleanlistView() ;
				mActivity.get(). setDatatoListview(msg.obj.toString());
				Log.i(TAG, "shoucang="+mActivity.get().shaidetailsInfo.getShoucang_flg());
						
				if(mActivity.get().shaidetailsInfo.getShoucang_flg().equals("1")){
					mActivity.get(). tv_shoucang.setText("已收藏"); 
					mActivity.get().shoucangBox = true;
					mActivity.get(). img_shoucang.setImageDrawable(mActivity.get(). getResources().getDrawable(R.drawable.shoucang_xuan));
				} else{
					mActivity.get().  tv_shoucang.setText("收藏"); 
                      mActivity.get().shoucangBox = false;
					mActivity.get(). img_shoucang.setImageDrawable(mActivity.get().getResources().getDrawable(R.drawable.shoucang_normal));
				}

				/*bottom set data*/
				mActivity.get().setBottomCount();
				break ;
			// Sent after a page has been appended. The rows are already in dataList, so this only
			// redraws the list and tells the user.
			case LOAD_DATA_FINISH:
	        	if(mActivity.get().lvAdapter!=null){
	        		mActivity.get().lvAdapter.notifyDataSetChanged() ;
	        	}
				Toast.makeText(mActivity.get(), "数据加载完了", Toast.LENGTH_SHORT).show();	
				break ;
			case NO_DATA:
				Toast.makeText(mActivity.get(), "没有符合条件的数据", Toast.LENGTH_SHORT).show();
				break ;			
			} 
			super.handleMessage(msg);
		} 
	} 
}
