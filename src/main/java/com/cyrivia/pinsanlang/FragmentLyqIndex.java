/*
 * Shows a grid of topic entries fetched from the server. onCreateView inflates the layout once and
 * keeps it in myview across view rebuilds, reads the stored login id and starts loadiLyqTopicList
 * on a new thread. The reply reaches MyHandlerClass on the UI thread, which stops the indicator,
 * empties dataList, refills it from the parsed JSON and sets a new LyqListAdapter on the grid.
 * Tapping a cell reads the topic code and image URL from hidden text views in that cell, stores
 * the URL in preferences and opens LyqTopicActivity with the code and login id. The header box
 * opens FragmentShaiIndex.
 */
package com.cyrivia.pinsanlang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telmelio.bean.LyqClass;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.universalimageloader.AnimateDisplayListener;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FragmentLyqIndex extends Fragment 
	{
		
		private static final int LOAD_DATA_FINISH = 1;
		/**
		 * Codes read by MyHandlerClass; LOAD_DATA carries the raw server reply in obj, NO_DATA
		 * carries nothing.
		 */
		private static final int LOAD_DATA=2;
		private static final int NO_DATA=3;
		private static final int CLOSE_OK=4;
		private static final String TAG = "MSG";
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private GridView mGridview;	
		private View myview;
		DisplayImageOptions options;
		private List<LyqClass> lyqtopicList;
		private String login_id;
		private View nullview;
		private LinearLayout shai_title_box;
	    /**
	     * getView picks the icon by grid position, not by topic code; from the 13th entry on the
	     * icons repeat in this order.
	     */
	    private static final int[] IMAGEBEAN = {
	        R.drawable.lvyouquan_zijiacheyouquan,
	        R.drawable.lvyouquan_yiluchihuoquan,
	        R.drawable.lvyouquan_sheyingfashaoquan,
	        R.drawable.lvyouquan_ziyouqixingquan,
	        R.drawable.lvyouquan_huanyoushijiequan,
	        R.drawable.lvyouquan_tubuchuanyuequan,
	        R.drawable.lvyouquan_xintiaotanxianquan, 
	        R.drawable.lvyouquan_yewaishengchunquan,
	        R.drawable.lvyouquan_renzaijiongtuquan,
	        R.drawable.lvyouquan_youzaiyouzaiquan,
	        R.drawable.lvyouquan_zouxinxiuxingquan,
	        R.drawable.lvyouquan_lvxingmengxiangxiu }; 
	    /**
	     * Holds only the icon decoded by the latest getView call, which is the one onDestroyView
	     * recycles.
	     */
	    private Bitmap bitmap;
		@SuppressLint("NewApi") @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
				nullview = inflater.inflate(R.layout.view_null, container, false);
				// myview survives onDestroyView, so later calls reuse it and skip the lookups,
				// while listeners and the fetch below run on every call.
				if(myview==null){
					myview = inflater.inflate(R.layout.lvyouquan_main, container, false);
					mGridview  = (GridView)myview.findViewById(R.id.lyq_maingridview);
					shai_title_box  = (LinearLayout) myview.findViewById(R.id.shai_title_box);					
				}
				// Falls back to an empty string when no login has been stored.
				login_id = SharedPrefsUtil.getValue(getActivity(),"LOGIN_ID", "");
				loadProcess.loadingInit(getActivity(),"加载中...");
				loadProcess.loadingshow();
				// Each onCreateView starts a new fetch; the handler clears the old entries before
				// adding the new ones.
				Thread InitThread = new Thread(new loadiLyqTopicList());
				InitThread.start();
			   
				shai_title_box.setOnClickListener(new View.OnClickListener() {  
					   @Override  
					   public void onClick(View v) {  
					    Intent intent=new Intent(getActivity(), FragmentShaiIndex.class);					
						startActivity(intent);  
					   }  
				}); 
				
				mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {	
					Intent intent = new Intent();
					intent.setClass(getActivity(), LyqTopicActivity.class);
					Bundle bundle = new Bundle();
					// Values come from the tapped cell's text views, filled in getView, rather
					// than from dataList.
					TextView lvq_code=(TextView)v.findViewById(R.id.lyq_topic_code);
					String  str_code = lvq_code.getText().toString().trim();
					TextView lyq_imgurl=(TextView)v.findViewById(R.id.lyq_imgurl);
					String  str_url = lyq_imgurl.getText().toString().trim();
					// The image URL reaches the next screen through preferences under TOPIMG_URL,
					// while the code and login id go in the Bundle.
					SharedPrefsUtil.putValue(getActivity(),"TOPIMG_URL", str_url);
					bundle.putString("LYQ_CODE",str_code);
					bundle.putString("LOGIN_ID",login_id);
					Log.i(TAG,"str_qunid is "+str_code);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				});
			return myview;		
		}
		
	
		@Override
		public void onStop(){
			super.onStop();
			// Keeps the loading indicator from staying up after the fragment stops, for example
			// when the fetch has not returned yet.
			loadProcess.loadingstop();
			Log.i(TAG,"stop...out");
		}
		
		@Override
		public void onDestroyView() {
		    super.onDestroyView();
		    ((ViewGroup) myview.getParent()).removeView(myview);
		    if (bitmap != null && !bitmap.isRecycled()) {
		        bitmap.recycle();
		        bitmap = null;
		    }
		    System.gc();
	}

  public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); //统计页面
}

public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen"); 
}
		
	/**
	 * Static and holding the fragment only weakly, so queued messages do not keep a departed
	 * fragment alive.
	 */
	private static class MyHandlerClass extends Handler {
	    private WeakReference<FragmentLyqIndex> mActivity;

	    public MyHandlerClass(FragmentLyqIndex activity) {
	    	mActivity = new WeakReference<FragmentLyqIndex>(activity);
	    }
	   
		@Override
		public void handleMessage(Message msg) {
			// The fragment may be gone, or no longer attached, once the user left the screen.
			if (mActivity.get() == null || mActivity.get().getActivity() == null) {
				return;
			}
			// The indicator is stopped for any message that reaches an attached fragment.
			mActivity.get().loadProcess.loadingstop();
			super.handleMessage(msg);
			switch (msg.what) {
				case LOAD_DATA:
					// Clearing first means a repeated fetch replaces the grid contents instead of
					// appending duplicates.
					mActivity.get().cleanlistView();
					mActivity.get().setDatatoListview(msg.obj.toString());				
					break;
	              case NO_DATA:
	            	  Toast.makeText(mActivity.get().getActivity(),"没有符合条件的数据",Toast.LENGTH_SHORT).show();					 
					break;
				default:
					break;
			}
		}

	};
	private MyAnimation loadProcess = new MyAnimation();

	/**
	 * Created during field initialization, so it binds to the thread that constructs the fragment.
	 */
	private MyHandlerClass myHandler =new MyHandlerClass(this);

  //加载内容
	private List<LyqClass> dataList = new ArrayList<LyqClass>();
	private LyqListAdapter lvAdapter;	
	/**
	 * Acts only when dataList has entries, and those exist only after setDatatoListview has also
	 * created lvAdapter, so lvAdapter is set here.
	 */
	private void cleanlistView(){		
			int size = dataList.size();
			if(size>0){
				// Removing every element of the list from itself empties it.
				dataList.removeAll(dataList);
				// 更新列表
				lvAdapter.notifyDataSetChanged();//更新数据适配器	
				mGridview.setAdapter(lvAdapter);
			}
		}

	/**
	 * Copies five fields of each parsed entry into new objects in dataList; the parsed list itself
	 * stays in lyqtopicList.
	 */
	private void setDatatoListview(String jsonstring){
					jsonBiz jsonaction = new jsonBiz();
					lyqtopicList = jsonaction.getLyqMenuFromJson(jsonstring);
					Log.i(TAG,"size is "+lyqtopicList.size());
					for (int i = 0; i < lyqtopicList.size(); i++) {
					LyqClass dn = new LyqClass();
					dn.setLyq_code(lyqtopicList.get(i).getLyq_code());
					dn.setLyq_name(lyqtopicList.get(i).getLyq_name());
					dn.setLyq_imgpath(lyqtopicList.get(i).getLyq_imgpath());
					dn.setLyq_desc(lyqtopicList.get(i).getLyq_desc());
					dn.setLyq_pages(lyqtopicList.get(i).getLyq_pages());
					Log.i(TAG,"getLyq_name---"+i+"==="+lyqtopicList.get(i).getLyq_name());
					dataList.add(dn);
				}		
				// A fresh adapter per load; it reads dataList directly, so it shows whatever the
				// list holds.
				lvAdapter = new LyqListAdapter(getActivity());
				mGridview.setAdapter(lvAdapter);
				Log.i(TAG,"dd---");
		}

		private class LyqListAdapter extends BaseAdapter {
			private Context ctx;
			private LayoutInflater inflater;
			public LyqListAdapter(Context ctx) {
	    		this.ctx = ctx;	
				inflater = LayoutInflater.from(ctx);
			}
			
			@Override
			public int getCount() {
				return dataList == null ? 0 : dataList.size();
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
			public View getView(int position, View convertView, ViewGroup parent) {
				LyqListViewHolder holder;
				if (convertView == null) {
					 // Inflated without a parent, so layout parameters come from the grid when the
					 // cell is added.
					 convertView = inflater.inflate(R.layout.lvyouquan_main_itemview,null);
					 holder = new LyqListViewHolder();
					 holder.lyq_code= (TextView) convertView.findViewById(R.id.lyq_topic_code);
					 holder.lyq_name= (TextView) convertView.findViewById(R.id.lyq_main_title);
					 holder.lyq_pages =(TextView) convertView.findViewById(R.id.lyq_main_postnumber);
					 holder.lyq_imgurl=(TextView)convertView.findViewById(R.id.lyq_imgurl);
					 holder.lyq_icoimg= (ImageView)convertView.findViewById(R.id.lyq_titleimg);
					 convertView.setTag(holder);
				} else {
					holder = (LyqListViewHolder) convertView.getTag();
				}
				
				LyqClass dn = dataList.get(position);
				// IMAGEBEAN has 12 entries, so position 12 takes the first icon again.
				int imageBean = IMAGEBEAN[position % IMAGEBEAN.length];
				holder.lyq_name.setText(dn.getLyq_name());
				holder.lyq_imgurl.setText(dn.getLyq_imgpath());
				// Hidden but still holding the code, which the item click handler reads back.
				holder.lyq_code.setVisibility(View.INVISIBLE);
				holder.lyq_code.setText(dn.getLyq_code());
				holder.lyq_pages.setText(""+dn.getLyq_pages());
					
   		        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 100 by 100 icon
   		        // takes 20000 bytes rather than 40000; sample size 1 keeps full resolution.
   		        BitmapFactory.Options opts = new BitmapFactory.Options();
          		opts.inJustDecodeBounds = false;
				opts.inSampleSize = 1;
				opts.inPreferredConfig = Bitmap.Config.RGB_565; 
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				// The icon is decoded again on every getView call, recycled cells included, and
				// each call replaces the bitmap field.
				InputStream is = getActivity().getResources().openRawResource(imageBean);
				bitmap = BitmapFactory.decodeStream(is,null,opts);
		     	 holder.lyq_icoimg.setImageBitmap(bitmap);
				return convertView;	
			}
			
	        private ImageLoadingListener animateFirstListener = new AnimateDisplayListener();	        
			
			}
				
		/**
		 * Caches the cell's view lookups in its tag so recycled cells skip findViewById.
		 */
		static class LyqListViewHolder {
			public ImageView lyq_icoimg;
			public  TextView lyq_code;
			public TextView lyq_name;
			public TextView lyq_desc;
			public TextView lyq_pages;
			public TextView lyq_imgurl;
			}
		

		//加载列表
    	class loadiLyqTopicList implements Runnable {
			@Override
			public void run() {
				Operaton operaton = new Operaton();
				String result = operaton.getLyqMenuFromServer("LyqProcess","GET_TOPIC");
				Log.i(TAG,"reruen is "+result);
				if (result.equals("EMPTY")) {
		            // obtainMessage takes a message from the shared pool and targets it at
		            // myHandler.
		            Message msg = myHandler.obtainMessage();
		            msg.what=NO_DATA;
		            myHandler.sendMessage(msg);
				} else {
					Message msg = myHandler.obtainMessage();
					msg.what=LOAD_DATA;
					msg.obj = result;
		            myHandler.sendMessage(msg);
				}
			}
		};

}
