/*
 * Shows one post and its replies in a pull-to-refresh list, with a favorite toggle, a reply action
 * and links to the poster's profile and to full-size images. onCreate reads the login id and the
 * intent extras, wires the views and starts a background fetch of the post details. Every
 * background result comes back as a Message to myHandler, which parses the JSON into msgfull and
 * copies the first page of up to 10 items into dataList. Later pages come from that parsed list,
 * not from the server, through onFooterRefresh and loadMoreDataNoThread. The flags RETURN_BTN,
 * REPLY_BTN and CLEAR_FLAG decide how much onStop releases when the screen is left.
 */
package com.cyrivia.pinsanlang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telmelio.bean.LyqMsg;
import com.telmelio.bean.LyqMsgFull;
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

public class LyqDetailsActivity extends Activity  implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener	{
	private final static 	String TAG = "MSG";

	/**
	 * Message codes that the background threads and the refresh callbacks send to MyHandlerClass.
	 * Refresh messages keep what at 0, which matches no case, so they only stop the loading
	 * animation.
	 */
	private static final int	LOAD_DATA_FINISH	= 1;
	private static final int	LOAD_DATA	= 2;
	private static final int	NO_DATA	= 3;
	private static final int SHOUCANG_UPDATE_OK=40;
	private static final int SHOUCANG_UPDATE_NG =41;	
	private static final int SHOUCANG_CANCEL=42;		
	/**
	 * iCREATE is the SEND_FLAG value given to the reply and profile screens.
	 */
	private static final int iJOIN = 20;
	private static final int iCREATE = 10;	
	
	private String login_id;
	/**
	 * True while the post counts as favorited, so the next tap on the favorite box sends a cancel.
	 * It is set from the server flag on load and flipped on every tap.
	 */
	private boolean shoucangBox=false;
	/**
	 * Set to false when the profile or image pager opens, so onStop keeps this screen's layout in
	 * place.
	 */
	private boolean CLEAR_FLAG = true;
	/**
	 * RETURN_BTN and REPLY_BTN mark that the screen is being left for good, and only then does
	 * onStop stop the image loader and clear its cache of shown images.
	 */
	private boolean RETURN_BTN = false;
	private boolean REPLY_BTN = false;
	
	private 	ListViewAdapter		lvAdapter;
	private 	PullToRefreshView	mPullToRefreshView;
	private 	View				mFooterListView;
	private 	ListView 		mListView ;
	private RelativeLayout Img_naviback;
	private LinearLayout  box_pinglun;
	private LinearLayout box_shoucang;
	private TextView  tv_shoucang;
	private ImageView img_shoucang;
 	private 	TextView 	tv_quan_title;
 	private	String intent_postid;
 	private String intent_postname;
 	private String intent_lyq_code;
	/**
	 * Index of the next page to copy from lyqDetailsList into dataList. It is advanced by
	 * requestSize before each footer load.
	 */
	private int					startIndex			= 0;
	private int                         requestSize         = 10;
	private MyAnimation loadProcess   =  new MyAnimation();
	/**
	 * lyqDetailsList holds every parsed item of the post, while dataList holds only the rows shown
	 * so far and backs the adapter.
	 */
	private List<LyqMsg> lyqDetailsList;
	
	private List<LyqMsg> dataList = new ArrayList<LyqMsg>();
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LyqMsgFull msgfull;
 	
	private MyHandlerClass	myHandler	= new MyHandlerClass(this);
	/**
	 * Static Handler using WeakReference to prevent activity memory leak.
	 */
	private static class MyHandlerClass extends Handler
	{
		private WeakReference<LyqDetailsActivity> mActivity;

		public MyHandlerClass(LyqDetailsActivity mActivity)
		{
			this.mActivity = new WeakReference<LyqDetailsActivity>(mActivity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// The screen may be gone once the user left it before the answer.
			if (mActivity.get() == null)
			{
				return;
			}
			 // Every message, including the refresh ones whose what is 0, first stops the loading
			 // animation. SHOUCANG_UPDATE_NG has no case here, so a failed favorite update only
			 // stops the animation.
			 mActivity.get().loadProcess.loadingstop();			 
			switch (msg.what)
			{
				case LOAD_DATA_FINISH:
					if (mActivity.get().lvAdapter != null)	{	mActivity.get().lvAdapter.notifyDataSetChanged();	}
					Toast.makeText(mActivity.get(), "\u6570\u636e\u52a0\u8f7d\u5b8c\u4e86", Toast.LENGTH_SHORT).show();
					break;
				case LOAD_DATA:
					// Emptying the rows first means a reload after a reply replaces the list
					// instead of adding a second copy of every item.
					mActivity.get().cleanlistView();
					jsonBiz jsonaction = new jsonBiz();
					mActivity.get().msgfull = jsonaction.getLyqMsgDetailsFromJson(msg.obj.toString());
					mActivity.get().setDatatoListview();
					// A flag of "1" means the server already has this post favorited. shoucangBox
					// follows it so the first tap sends the matching action.
					if(mActivity.get().msgfull.getShoucangFLG().equals("1"))
					{
						mActivity.get().tv_shoucang.setText("\u5df2\u6536\u85cf");
						mActivity.get().shoucangBox=true;
						mActivity.get().img_shoucang.setImageDrawable(mActivity.get().getResources().getDrawable(R.drawable.shoucang_xuan));	
					}
					else
					{
						mActivity.get().tv_shoucang.setText("\u6536\u85cf");	
						mActivity.get().shoucangBox=false;	
						mActivity.get().img_shoucang.setImageDrawable(mActivity.get().getResources().getDrawable(R.drawable.shoucang_normal));	
					}
						
					break;
				case NO_DATA:
					Toast.makeText(mActivity.get(), "\u6ca1\u6709\u7b26\u5408\u6761\u4ef6\u7684\u6570\u636e", Toast.LENGTH_SHORT).show();
				break;
					
				case 	SHOUCANG_UPDATE_OK:
					// Only the label and icon change here, because onClick already flipped
					// shoucangBox when the request started.
					mActivity.get().tv_shoucang.setText("\u5df2\u6536\u85cf");	
					mActivity.get().img_shoucang.setImageResource(R.drawable.shoucang_xuan);		
					  Toast.makeText(mActivity.get(), "\u5df2\u6536\u85cf", Toast.LENGTH_SHORT).show();
					break;
					
				case SHOUCANG_CANCEL:
					mActivity.get().tv_shoucang.setText("\u6536\u85cf");	
					mActivity.get().img_shoucang.setImageResource(R.drawable.shoucang_normal);					
					  Toast.makeText(mActivity.get(), "\u5df2\u53d6\u6d88\u6536\u85cf", Toast.LENGTH_SHORT).show();
					break;
			}
			super.handleMessage(msg);
		}
	
 
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name given to onPageStart must match the one given to onPageEnd in onPause so
		// the tracked visit is paired.
		MobclickAgent.onPageStart("\u9a74\u53cb\u5708\u8be6\u60c5"); //统计页面
		MobclickAgent.onResume(this);  
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("\u9a74\u53cb\u5708\u8be6\u60c5"); 	
		MobclickAgent.onPause(this);
	}
	 

	
	 

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		     // The stored LOGIN_ID defaults to an empty string. The click handlers compare it with
		     // "1" to decide whether to show the join dialog.
		     login_id = SharedPrefsUtil.getValue(LyqDetailsActivity.this, "LOGIN_ID", "");

		setContentView(R.layout.lvyouquan_details_body);

		Intent  it= super.getIntent();
		  intent_postid=it.getStringExtra("POST_ID");
		  intent_postname=it.getStringExtra("POST_NAME");
		  intent_lyq_code=it.getStringExtra("LYQ_CODE");
		  Log.i(TAG,"intent_postid is "+intent_postid);
		mPullToRefreshView = (PullToRefreshView) this.findViewById(R.id.msg_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
	
		 mListView = (ListView) this.findViewById(R.id.lyq_huatilistview);
		lvAdapter = new ListViewAdapter(this);
 
        Img_naviback  =  (RelativeLayout)findViewById(R.id.lyq_huati_bk_btn); 		
         box_pinglun =  (LinearLayout)findViewById(R.id.lyq_details_pinglunbox); 
         tv_shoucang  = (TextView)findViewById(R.id.lyq_shoucangtxt); 
         box_shoucang  =  (LinearLayout)findViewById(R.id.lyq_details_shoucangbox); 
         img_shoucang  =  (ImageView)findViewById(R.id.lyq_shoucangimg); 
		 
        box_pinglun.setOnClickListener(this);
        box_shoucang.setOnClickListener(this);
         Img_naviback.setOnClickListener(this);       

 
		 loadProcess.loadingInit(this,"\u52a0\u8f7d\u4e2d...");
		 // The loading animation stays on screen until the handler gets the first answer from
		 // loadlyqDetailsList.
		 loadProcess.loadingshow();
		loadlyqDetailsList();
	}
	
	@Override
    public void onDestroy() {	 
	    super.onDestroy();   
	    setContentView(R.layout.view_null);
	}
	
	@Override
    protected void onStop() {
		super.onStop();
 		loadProcess.loadingstop();
   		// Only an exit through the back button or the reply box releases the image loader. Opening
   		// the profile or image pager leaves both flags false, so the images stay loaded.
   		if(RETURN_BTN == true || REPLY_BTN ==true)
		{
  			imageLoader.stop();
 		     AnimateDisplayListener.displayedImages.clear();
 			if(CLEAR_FLAG == true)
 			{
 				setContentView(R.layout.view_null);
 	 
 			}
 			
 		}   		 
	}
	 
	
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
         case R.id.lyq_huati_bk_btn:
        	 // The flag is set before finish so that onStop releases the images for this exit.
        	 RETURN_BTN = true;
		        Intent intent = new Intent(LyqDetailsActivity.this,LyqTopicActivity.class);
		        intent.putExtra("LYQ_CODE", intent_lyq_code);
				startActivity(intent);			
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
				LyqDetailsActivity.this.finish();				
             break;
         case R.id.lyq_details_pinglunbox:
			// A login id of "1" gets the join dialog and never reaches the reply screen.
			if(login_id.equals("1"))
			{
				MytipMessage	tips	= new MytipMessage();
				tips.showJoinDialog(this, R.string.registerplease);
			}
			else
			{
	        	 REPLY_BTN = true;
				 Intent  itReply=new Intent(LyqDetailsActivity.this,SendMsgReplyActivity.class);
			      	 itReply.putExtra("SEND_FLAG", iCREATE);
			      	 itReply.putExtra("POST_ID", intent_postid);
			      	 itReply.putExtra("POSTER_NAME", intent_postname);
			      	itReply.putExtra("LYQ_CODE", intent_lyq_code);
			    startActivityForResult(itReply,1);					
				LyqDetailsActivity.this.finish();	
			}

             break;				
         case R.id.lyq_details_shoucangbox: 
			if(login_id.equals("1"))
			{
				MytipMessage	tips	= new MytipMessage();
				tips.showJoinDialog(this, R.string.registerplease);
			}
			else
			{
				 if(shoucangBox == true)
					 updateCommentToServer("SHOUCANG_CANCEL");
				 else
					 updateCommentToServer("SHOUCANG");
				
				// The flag flips as soon as the request thread starts, before the server answers.
				// A second quick tap therefore sends the opposite action.
				shoucangBox = (shoucangBox == true) ? false:true;
			}
             break;				
 
        }
	}
	
	
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		getContentResolver();
		 
		// Request code 1 is the one both reply paths use. A result of 1 reloads the details so a
		// new reply shows up.
		if (requestCode == 1) {			 
			if (resultCode == 1) {
				loadlyqDetailsList();			
				 if (lvAdapter != null)	{	lvAdapter.notifyDataSetChanged();	};
			}
		}
	}
	
    private void cleanlistView()
    {

        	int size = dataList.size();
        	if(size > 0)
        	{
        		 // Removing the list from itself empties dataList. The adapter is notified and set
        		 // again only when there were rows to drop.
        		 dataList.removeAll(dataList);
        		 
                 lvAdapter.notifyDataSetChanged();                 
                 mListView.setAdapter(lvAdapter);	
        	}            
    }

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay on the UI thread, a completed footer refresh moves startIndex
		// one page on. For example, it goes from 0 to 10 before items 10..19 are copied.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = myHandler.obtainMessage();
				Bundle b = new Bundle();
				if (mPullToRefreshView.onFooterRefreshComplete()) {b.putBoolean("LOAD_DATA_FINISH", true);
					Log.i(TAG ,"now startIndex---"+ startIndex);
				startIndex = startIndex+requestSize;
 				loadMoreDataNoThread();
				}
				msg.setData(b);
				myHandler.sendMessage(msg);
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
 		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = myHandler.obtainMessage();
				Bundle b = new Bundle();
				// A header pull fetches nothing new. It only ends the refresh animation and sends
				// a what-0 message that stops the loading animation.
				if (mPullToRefreshView.onHeaderRefreshComplete()) {
					b.putBoolean("LOAD_DATA_FINISH", true);
}
				msg.setData(b);
				myHandler.sendMessage(msg);
			}
		}, 1000);
	 
	}
	 
	/**
	 * The server call runs off the UI thread. Only the exact reply "SUCESS" counts as success, and
	 * any other reply maps to SHOUCANG_UPDATE_NG.
	 */
	private void updateCommentToServer(final String update_flag) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				Operaton opeDB = new Operaton();
				String result = opeDB.updateMsgSub("LyqProcess", "COMMENT", update_flag, login_id, intent_postid);
				Log.i(TAG,"reruen is "+result);

				Message msg = new Message();
				 if (update_flag.equals("SHOUCANG"))
				{
					if (result.equals("SUCESS")) {
						msg.what =  SHOUCANG_UPDATE_OK;
					} else {
						msg.what = SHOUCANG_UPDATE_NG;
					}
				}
				 else if (update_flag.equals("SHOUCANG_CANCEL"))

				{
					if (result.equals("SUCESS")) {
						msg.what =  SHOUCANG_CANCEL;
					} else {
						msg.what = SHOUCANG_UPDATE_NG;
					}
				}
				
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * The network call runs on a new thread. A reply of "EMPTY" becomes NO_DATA, and any other
	 * reply goes to the handler as the raw JSON string in msg.obj.
	 */
	private void loadlyqDetailsList() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				Operaton opeDB = new Operaton();
				String result = opeDB.getMsgdetailsFromServer("LyqProcess","GET_POSTLIST",intent_postid,login_id);
			 
				 Log.i(TAG,"reruen is "+result );
				if (result.equals("EMPTY")) {
					Message msg = new Message();
					msg.what = NO_DATA;
					myHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = LOAD_DATA;
					msg.obj = result;
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
    /**
     * Copies items from startcount up to but not including addcount into showList as new LyqMsg
     * objects. Callers keep addcount at or below the size of lyqDetailsList.
     */
    private void addtoShowlist(List<LyqMsg> showList,int startcount,int addcount)
    {
		 for (int i = startcount; i < addcount; i++)
		 {		
				LyqMsg dn = new LyqMsg();
				dn.setI_post_id(lyqDetailsList.get(i).getI_post_id());				
				dn.setI_poster_id(lyqDetailsList.get(i).getI_poster_id());						
				dn.setI_poster_name(lyqDetailsList.get(i).getI_poster_name());		
				dn.setI_poster_img(lyqDetailsList.get(i).getI_poster_img());
				dn.setI_lyq_title(lyqDetailsList.get(i).getI_lyq_title());
				dn.setI_clicked(lyqDetailsList.get(i).getI_clicked());
				dn.setI_msgflg(lyqDetailsList.get(i).getI_msgflg());
				dn.setI_lyq_info(lyqDetailsList.get(i).getI_lyq_info());
				dn.setI_cre_time(lyqDetailsList.get(i).getI_cre_time());		
				dn.setI_upd_time(lyqDetailsList.get(i).getI_upd_time());		
				
				// An empty remark is stored as "EMPTY", which getView checks to hide the image
				// grid for that row.
				if(lyqDetailsList.get(i).getI_remark().equals(""))
					dn.setI_remark("EMPTY");
				else
					dn.setI_remark(lyqDetailsList.get(i).getI_remark());
				
				Log.i(TAG, " getI_poster_id---"+i+"==="+lyqDetailsList.get(i).getI_poster_id());
				showList.add(dn);
		 }		
 
    }

    
	/**
	 * Shows at most the first 10 items. With 25 items, items 0..9 are copied. With 7 items, items
	 * 0..6 are copied, and loadMoreDataNoThread then reports NO_DATA on a footer pull.
	 */
	private void setDatatoListview()
	{
		lyqDetailsList =      msgfull.getLyq_msg();
		Log.i(TAG, "size is "+	lyqDetailsList.size());
		if (lyqDetailsList.size() > 10)
  			addtoShowlist(dataList,0,10);
 		else
		{
  			Log.i(TAG,"<10 ---- "+lyqDetailsList.size());
 			addtoShowlist(dataList,0, lyqDetailsList.size());
		} 			
   		mListView.setAdapter(lvAdapter);
   	  }		
	 
	 	
   	/**
   	 * Pages from the already-parsed lyqDetailsList; nothing is fetched from the server. With 25
   	 * items: startIndex 10 adds items 10..19 (20 <= 25), startIndex 20 adds items 20..24 (25 is
   	 * less than 30), and startIndex 30 adds nothing but still reports LOAD_DATA_FINISH. It runs on
   	 * the UI thread (from onFooterRefresh), so it does not wait.
   	 */
   	private void loadMoreDataNoThread()
	{
		int endIndex= startIndex +requestSize;
		Log.i(TAG, "load more--requestSize "+  endIndex);
 		// The literal 10 matches the first page size in setDatatoListview. Any list of 10 or fewer
 		// items was fully shown on the first load; there is no list before the details
 		// arrive or when the post is empty.
 		if(lyqDetailsList == null || 10 >= lyqDetailsList.size())
		{
		  myHandler.sendEmptyMessage(NO_DATA);
		}
   		else if(10 < lyqDetailsList.size() && lyqDetailsList.size() < (startIndex +requestSize))
   		{
  			Log.i(TAG, "\u5927\u4e8e 10 \u6761 \u5c0f\u4e8e start -->"+ lyqDetailsList.size());
    		addtoShowlist(dataList,startIndex,lyqDetailsList.size());
   			myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
   		}
		else if((startIndex +requestSize) <= lyqDetailsList.size())
		{
  			Log.i(TAG, "\u5927\u4e8e20\u6761 -->"+ lyqDetailsList.size());
			addtoShowlist(dataList,startIndex,(startIndex +requestSize));
			myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
		} 
		else
		{							
			Log.i(TAG, "else index---"+startIndex);
			myHandler.postDelayed(new Runnable() {
				@Override
				public void run() {}
			}, 1000);
		}		 
		// The list is told of the new rows before it lays itself out again.
		lvAdapter.notifyDataSetChanged();
	}
  
 
	/**
	 * Caches one row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class LyqDetailsViewHolder   {
		public  LinearLayout person_box;
		public  TextView   lyq_poster_id;		
		public  TextView   lyq_huatiinfo;		
		public  TextView   lyq_post_time;
		public  TextView lyq_clicked;
		public  ImageView   lyq_posterface;
		public  TextView   lyq_postername;		
		public  TextView   pingluntitle;
		public  GridView   lyq_msg_image;			
		public  LinearLayout   msg_main_box;	
		public  RelativeLayout msg_bottom_box;	
		public  ImageView  lyq_huati_msgflg;	
		public  TextView lyq_title;
		public  RelativeLayout  reply_box;
		public ImageView dianji_ico;
		}

  
	private class ListViewAdapter extends BaseAdapter {
		private Context ctx;
		private LayoutInflater inflater;
		private ImageLoadingListener animateFirstListener = new AnimateDisplayListener();
		public ListViewAdapter(Context ctx) {
			this.ctx = ctx;
			inflater = LayoutInflater.from(ctx);
		}
		@Override
		public int getCount() {
			// Row count follows dataList, so rows appear only after setDatatoListview or
			// loadMoreDataNoThread has copied them.
			return (dataList == null) ? 0 : dataList.size();

		}
		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LyqDetailsViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lvyouquan_details_listview1,null);
				holder = new LyqDetailsViewHolder();
 				holder.msg_main_box = (LinearLayout) convertView.findViewById(R.id.msg_main_box);
 				holder.msg_bottom_box = (RelativeLayout) convertView.findViewById(R.id.msg_bottom_box);
				holder.lyq_title = (TextView) convertView.findViewById(R.id.lyq_huati_title);
				holder.reply_box = (RelativeLayout) convertView.findViewById(R.id.reply_box);
				holder.dianji_ico =(ImageView) convertView.findViewById(R.id.dianji_ico);
				holder.pingluntitle = (TextView) convertView.findViewById(R.id.lyq_subtitle);
				holder.lyq_postername= (TextView) convertView.findViewById(R.id.lyq_huati_postname);
				holder.lyq_poster_id = (TextView) convertView.findViewById(R.id.lyq_poster_id);				
				holder.lyq_huatiinfo = (TextView) convertView.findViewById(R.id.lyq_huati_info);
				holder.lyq_post_time = (TextView) convertView.findViewById(R.id.lyq_huati_posttime);
				holder.lyq_clicked= (TextView) convertView.findViewById(R.id.lyq_huati_clicked);
				holder.lyq_posterface= (ImageView) convertView.findViewById(R.id.lyq_posterface);	
				holder.lyq_huati_msgflg= (ImageView) convertView.findViewById(R.id.lyq_huati_msgflg);
				holder.lyq_msg_image= (GridView) convertView.findViewById(R.id.msg_postimg);	
			    convertView.setTag(holder);
			}else {
				holder = (LyqDetailsViewHolder) convertView.getTag();
			}
			final LyqMsg dn = dataList.get(position);

            CharSequence cs = Html.fromHtml(dn.getI_lyq_info(),imageGetter,null);
            holder.lyq_huatiinfo.setText(cs);
             holder.lyq_huatiinfo.append("\n");
   			holder.lyq_poster_id.setText(dn.getI_poster_id());  
   			holder.lyq_postername.setText(dn.getI_poster_name());  
   			holder.lyq_post_time.setText(dn.getI_cre_time());  

   			
   			// Row 0 is the post itself and carries the reply count, which is dataList.size() minus
   			// one. With 8 rows shown, it reads 7.
   			if (position ==0)
   			{
   	   			holder.pingluntitle.setVisibility(View.VISIBLE);  
   	   			holder.pingluntitle.setText("\u56de\u5e16("+(dataList.size()-1)+")");  			
   			}
   			else
   			{
   				holder.pingluntitle.setVisibility(View.GONE); 
   			}

   			
   			// A recycled row keeps the visibility its last item gave it, so each branch sets it.
   			if(position == 0)
   			{
 	   			holder.reply_box.setVisibility(View.INVISIBLE);  
   	   			holder.lyq_title.setVisibility(View.VISIBLE);
   	   			holder.dianji_ico.setVisibility(View.VISIBLE);
    	   			holder.lyq_title.setText(dn.getI_lyq_title());
    	   			holder.lyq_clicked.setText(dn.getI_clicked());  
   			}
 			else
			{
 				// Reply rows show their position as a floor number, so the row at position 3 shows
 				// 3 followed by the suffix.
 				holder.lyq_clicked.setText((position)+"\u697c");  
 	   			holder.reply_box.setVisibility(View.VISIBLE);
   	   			holder.lyq_title.setVisibility(View.GONE);
   	   			holder.dianji_ico.setVisibility(View.GONE);  
 			}
   				
   			
   			// A message flag of "1" shows an extra icon on the row. Any other value hides it, so a
   			// recycled row does not keep the icon.
   			if(dn.getI_msgflg().equals("1"))
   			{
   				 holder.lyq_huati_msgflg.setImageDrawable(getResources().getDrawable(R.drawable.ico_louzhu));
   				 holder.lyq_huati_msgflg.setVisibility(View.VISIBLE);
   			}
   			else
   			{
   				holder.lyq_huati_msgflg.setVisibility(View.GONE);  
   			}
   			
   			
   			Log.i(TAG, "img=="+dn.getI_poster_img());	
		 	// A blank poster image URL falls back to the built-in mm1 drawable instead of calling
		 	// the image loader.
		 	if(dn.getI_poster_img().trim().length() > 0)
		 	{
				 imageLoader.displayImage(dn.getI_poster_img(), holder.lyq_posterface, options, animateFirstListener);
		 	}
		 	else
		 	{
		 		holder.lyq_posterface.setImageResource(R.drawable.mm1);
		 	}
		 		
 
		 	
		 	
		 	Log.i(TAG, "remark=="+dn.getI_remark());	
		 	// Rows without images hide the grid and pull the bottom box up by 65 pixels under
		 	// msg_main_box. Rows with images use a 10-pixel gap instead.
		 	if (dn.getI_remark().equals("EMPTY"))
			{
		 		  holder.lyq_msg_image.setVisibility(View.GONE);

		 		  RelativeLayout.LayoutParams  params_bottom=new   RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		 		 params_bottom.bottomMargin = 0;
		 		 params_bottom.topMargin = -65;
		 		 params_bottom.addRule(RelativeLayout.BELOW,R.id.msg_main_box); 		 
		 		 holder.msg_bottom_box.setLayoutParams(params_bottom);	
			}
		 	else
		 	{
		 		 RelativeLayout.LayoutParams  params_bottom=new   RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		 		 params_bottom.bottomMargin = 0;
		 		 params_bottom.topMargin = 10;	 		 
		 		 params_bottom.addRule(RelativeLayout.BELOW,R.id.msg_main_box); 		 
		 		 holder.msg_bottom_box.setLayoutParams(params_bottom);

		 		 holder.lyq_msg_image.setVisibility(View.VISIBLE);
		 	     showImages showURLimg = new  showImages();		 	     
			     // The URL array that showImagesFromURLs returns is kept so that a tap on a grid
			     // cell can open the pager at that index.
			     final String[] geturl_strings = showURLimg.showImagesFromURLs(ctx,dn.getI_remark(),holder.lyq_msg_image);
			     
			     //点击显示大图
			     holder.lyq_msg_image.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							startImagePagerActivity(position,geturl_strings);	
						}
						});	
		 	}

		 	// A final copy of the holder lets the listeners read the row's current poster name and
		 	// id. Both listeners are set again on every getView, so a recycled row acts for its
		 	// new item.
		 	final LyqDetailsViewHolder holder1 = holder;
		 	holder.reply_box.setOnClickListener(new View.OnClickListener()
    		{
				public void onClick(View v)
				{
  					// Unlike the bottom reply box, this path has no login check and names the
  					// row's poster instead of the post's.
  					Intent  itReply=new Intent(LyqDetailsActivity.this,SendMsgReplyActivity.class);
 		      	 itReply.putExtra("SEND_FLAG", iCREATE);
		      	 itReply.putExtra("POST_ID", intent_postid);
		      	 itReply.putExtra("POSTER_NAME", holder1.lyq_postername.getText().toString());
		      	itReply.putExtra("LYQ_CODE", intent_lyq_code);
		      	 startActivityForResult(itReply,1);	
		      	LyqDetailsActivity.this.finish();						 					
				}
    		});			
		 	
		    holder.lyq_posterface.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					  // Keeping CLEAR_FLAG false stops onStop from swapping in the empty layout
					  // while the profile screen is on top.
					  CLEAR_FLAG = false;
					 
					 Intent  itProfile=new Intent(LyqDetailsActivity.this,i_ProfileActivity.class);
					 itProfile.putExtra("SEND_FLAG", iCREATE);
					 itProfile.putExtra("PERSON_ID",holder1.lyq_poster_id.getText().toString());
					 itProfile.putExtra("LOGIN_ID",login_id);
  					 startActivity(itProfile);							
					}
			});  
			return convertView;
		}

 	}
	
/**图文混排词语中显示图片*/
private Html.ImageGetter imageGetter = new Html.ImageGetter() {
    @Override
    public Drawable getDrawable(String source) {
      // Img sources in the post HTML are decimal drawable resource ids. Any other source, or an
      // id this build lacks, gets null, and Html shows its placeholder image instead.
      Drawable d;
      try {
        int id =Integer.parseInt(source);
        d = getResources().getDrawable(id);
      } catch (NumberFormatException | Resources.NotFoundException e) {
        return null;
      }
      // Without bounds the drawable has zero size and would not show inside the text, so it is
      // laid out at its intrinsic size.
      d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
      return d;
    }
  };
    
	/** 大图显示 */
	private void startImagePagerActivity(int position,String[] imageUrls) {
		// CLEAR_FLAG is cleared so that stopping this screen for the pager does not swap in the
		// empty layout.
		CLEAR_FLAG = false;
		Intent intent = new Intent(LyqDetailsActivity.this, ImagePagerActivity.class);
		intent.putExtra("IMG_URL", imageUrls);
		intent.putExtra("IMG_POSITION",position);
		startActivity(intent);
       overridePendingTransition(R.anim.zoomin, R.anim.zoomstay);

	}
}
