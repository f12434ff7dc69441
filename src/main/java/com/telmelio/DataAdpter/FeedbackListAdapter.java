/*
 * Shows a list of feedback posts. setDatatoListview parses a JSON string through jsonBiz into
 * allList and copies at most the first ten entries into dataList. getView binds each dataList
 * entry to a recycled row through a view holder, showing the avatar, the HTML body, the name and
 * the time. When the remark holds images, the row also gets an image grid, and tapping a cell
 * opens ImagePagerActivity at that image. Rows pile up in dataList across loads until
 * cleanlistView empties it and re-attaches the adapter.
 */
package com.telmelio.DataAdpter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivia.pinsanlang.ImagePagerActivity;
import com.cyrivia.pinsanlang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telmelio.bean.FeedBack;
import com.telmelio.json.jsonBiz;
import com.telmelio.universalimageloader.AnimateDisplayListener;
import com.telmelio.viewUtils.showImages;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListAdapter extends BaseAdapter{
	private Context ctx;
	/**
	 * The rows on screen, read by getCount, getItem and getView; allList below keeps the whole
	 * last parse and is replaced on every setDatatoListview call.
	 */
	private List<FeedBack> dataList=new ArrayList<FeedBack>();
	private List<FeedBack> allList=new ArrayList<FeedBack>();
    private static final String TAG = "ADP";
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animDisplayListener = new AnimateDisplayListener();
    private LayoutInflater inflater;
	public FeedbackListAdapter(Context context){
		ctx=context;	
		inflater = LayoutInflater.from(ctx);
	}	
	@Override
	public int getCount() {
		return dataList == null ? 0:dataList.size();
	}
	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}
	@Override
	public long getItemId(int id) {
		// The position doubles as the id, so an id names a slot, not a particular post.
		return id;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LyqTopicListViewHolder holder;
		// A fresh row is inflated and searched for its child views once; a recycled row gets them
		// back from its tag and keeps any value not reset below.
		if (convertView == null) {
		    convertView = inflater.inflate(R.layout.feedback_listview, null);		 
		    holder = new LyqTopicListViewHolder();
		    holder.feed_title =(TextView)convertView.findViewById(R.id.feed_huati_title);
		    holder.feed_subtitle =(TextView)convertView.findViewById(R.id.feed_subtitle);
		    holder.feed_postername=(TextView)convertView.findViewById(R.id.feed_huati_postname);
		    holder.feed_huatiinfo=(TextView)convertView.findViewById(R.id.feed_huati_info);
		    holder.feed_post_time=(TextView)convertView.findViewById(R.id.feed_huati_posttime);
		    holder.feed_posterface=(ImageView)convertView.findViewById(R.id.feed_posterface);
		    holder.feed_msg_image=(GridView)convertView.findViewById(R.id.msg_postimg);
		    convertView.setTag(holder);
		}	
		else{
			holder=(LyqTopicListViewHolder)convertView.getTag();
		}
		FeedBack dn=dataList.get(position);
		Log.i("ADP", "info1==" + dn.getFeed_info());
		Log.i("ADP", "info2==" + dn.getPoster_img());
		Log.i("ADP", "info3==" + dn.getPoster_name());
		Log.i("ADP", "info4==" + dn.getCre_time());
		Log.i("ADP", "info5==" + dn.getRemark());
	
	   // Only the first row shows the header, counting the rows after it: with 10 rows in dataList
	   // it reads 大家说(9); other rows hide it, which also clears it on a recycled view.
	   if(position==0){
		   holder.feed_subtitle.setVisibility(View.VISIBLE);
		   holder.feed_subtitle.setText("大家说"+"("+(dataList.size()-1)+")");   
		   }
	  else{
		  holder.feed_subtitle.setVisibility(View.GONE);  
	   }
	 	
	   //显示对话头像
		if (!dn.getPoster_img().trim().equals("")
				&& dn.getPoster_img().trim().length() > 10) {
			// Only a trimmed avatar string longer than 10 characters is loaded; a blank or shorter
			// one shows the default mm1 image.
			imageLoader.displayImage(dn.getPoster_img(),
					holder.feed_posterface, options, animDisplayListener);	
		}
		else{
			//没有头像的话，显示默认图片
			holder.feed_posterface.setImageResource(R.drawable.mm1);
		}	
		// The feed text is HTML; its img tags resolve through imageGetter below, so their src must
		// be a drawable resource id.
		CharSequence cs=Html.fromHtml(dn.getFeed_info(), imageGetter, null);	
		//如果有图片，则显示图片	
		holder.feed_huatiinfo.setText(cs);		
		holder.feed_huatiinfo.append("\n");
		holder.feed_postername.setText(dn.getPoster_name());
		holder.feed_post_time.setText(dn.getCre_time());
		// Final so the click listener can capture it; each bind sets a new listener over this
		// row's array, replacing the one a recycled grid held.
		final String[] geturl_strings;
		// addtoShowlist turns an empty remark into EMPTY, so this test is how a row without images
		// is recognised.
		if (!dn.getRemark().equals("EMPTY")) {		
			//复用的视图可能之前被隐藏，需重新显示
			holder.feed_msg_image.setVisibility(View.VISIBLE);
			showImages showURLimg=new showImages();
			geturl_strings=showURLimg.showImagesFromURLs(ctx, dn.getRemark(), holder.feed_msg_image);		
			  holder.feed_msg_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
		          // This position is the tapped grid cell, shadowing the row position; the pager
		          // opens at that index of the array returned for this post.
		          startImagePagerActivity(position,geturl_strings);
				}
			  });		
		}
		else{	    
		    //隐藏GridView
			holder.feed_msg_image.setVisibility(View.GONE);
		}
		return convertView;
	}	
	//多张图片查看
	private void startImagePagerActivity(int position,String[] imageUrls) {
		Intent intent = new Intent(ctx, ImagePagerActivity.class);
		intent.putExtra("IMG_URL", imageUrls);
		intent.putExtra("IMG_POSITION", position);
		// ctx may be a non-Activity context, and starting an activity from one requires a new task
		// flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
		
	   //按资源ID加载Html中的图片
    private Html.ImageGetter imageGetter = new Html.ImageGetter() { 
	    @Override 
	    public Drawable getDrawable(String source) { 
	        // src is a decimal resource id; any other src, or an id this build lacks, gets null,
	        // and Html shows its placeholder image instead. Bounds are set to the intrinsic size
	        // because a drawable with empty bounds draws nothing.
	        Drawable d;
	        try {
	        	int id = Integer.parseInt(source);
	        	d = ctx.getResources().getDrawable(id); 
	        } catch (NumberFormatException | Resources.NotFoundException e) {
	        	return null;
	        }
	        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()); 
	        return d; 
	    } 
	}; 
	public void cleanlistView(ListView myListview) {
		int size=dataList.size();
		if(size>0){	
		   // Removing the list's own elements from itself empties it; an already empty list skips
		   // both the notify and the re-attach.
		   dataList.removeAll(dataList);
		   notifyDataSetChanged();
		   myListview.setAdapter(this);
		}
	}	
	
	public void setDatatoListview(String jsonstring){
	  jsonBiz jsonaction=new jsonBiz();
	  allList=jsonaction.getFeedBackListFromJson(jsonstring);
	  Log.i(TAG,"size is "+allList.size());
	  // More than ten parsed entries shows only the first ten: 25 entries copy indices 0 to 9,
	  // while 7 copy all seven. The rest stays in allList, and the copies are appended after any
	  // rows dataList already holds.
	  if(allList.size()>10){
	    //显示10条数据
		  addtoShowlist(dataList,0,10);
	  }else{
		  Log.i(TAG,"<10 ---- "+allList.size()); 
		//显示数据
		  addtoShowlist(dataList,0,allList.size());
	  }
	}
	
	/**
	 * The third argument is an exclusive end index, not a count: (0, 10) copies indices 0 through
	 * 9. Each entry goes field by field into a new FeedBack.
	 */
	private void addtoShowlist(List<FeedBack> showList,int startcount,int addcount) {
		for(int i=startcount;i<addcount;i++){
		       FeedBack dn=new FeedBack();
			   dn.setPost_id(allList.get(i).getPost_id());
		       dn.setPoster_id(allList.get(i).getPoster_id());
		       dn.setPoster_img(allList.get(i).getPoster_img());
		       dn.setFeed_title(allList.get(i).getFeed_title());
		       dn.setMsgflg(allList.get(i).getMsgflg());
		       dn.setFeed_info(allList.get(i).getFeed_info());
		       dn.setPoster_name(allList.get(i).getPoster_name());
		       dn.setCre_time(allList.get(i).getCre_time());
		       dn.setUpd_time(allList.get(i).getUpd_time());
		       dn.setPoster_name(allList.get(i).getPoster_name());
		       if(allList.get(i).getRemark().equals("")){
		    	   dn.setRemark("EMPTY");
		       }else{
		    	   dn.setRemark(allList.get(i).getRemark());
		       }
		       Log.i(TAG," getI_poster_id---"+i+"==="+allList.get(i).getPoster_id()); 
		       showList.add(dn);	
		}			
	}
	static class LyqTopicListViewHolder {
		public TextView feed_msgflg;
		public TextView feed_title;
		public TextView feed_subtitle;
		public TextView feed_postername;
		public TextView feed_huatiinfo;
		public TextView feed_post_time;
		public ImageView  feed_posterface;	
		public GridView feed_msg_image;
		public TextView feed_clicked;
	}
}
