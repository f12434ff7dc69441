/*
 * Shows the replies of a post thread in a ListView. Each row has a title, the poster's avatar, an
 * HTML body with inline drawables, the poster's name, a time, a click count and an optional grid
 * of attached images. setDatatoListview parses a JSON string into allList, and addtoShowlist
 * copies each parsed message into dataList, the only list that getCount, getItem and getView read.
 * A remark that arrives as "" is stored as the marker "EMPTY", which getView uses to hide the
 * image grid. Tapping a grid image opens ImagePagerActivity with that row's URL array and the
 * tapped index.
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
import com.telmelio.bean.LyqMsg;
import com.telmelio.json.jsonBiz;
import com.telmelio.universalimageloader.AnimateDisplayListener;
import com.telmelio.viewUtils.showImages;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class LyqDetailsListAdapter extends BaseAdapter {

	private static final String TAG = "ADP";
	private Context ctx;
	private LayoutInflater inflater;
	DisplayImageOptions options;
	
	/**
	 * dataList backs the visible rows; allList holds only the result of the latest parse and is
	 * read by addtoShowlist.
	 */
	private List<LyqMsg> dataList = new ArrayList<LyqMsg>();
	private List<LyqMsg> allList = new ArrayList<LyqMsg>();

	/*声明开源框架用于图片异步加载*/
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One listener instance is shared by every avatar load started from getView.
	 */
	private ImageLoadingListener animDisplayListener = new AnimateDisplayListener();
   
    /*将HTML中的图片资源ID解析为Drawable*/
    private Html.ImageGetter imageGetter = new Html.ImageGetter(){

		@Override
		public Drawable getDrawable(String src) {
			// The src of each <img> in a message body is a numeric drawable resource ID; any other
			// value, or an ID this build lacks, gets null, and Html shows its placeholder instead.
			Drawable d;
			try {
				int rId=Integer.parseInt(src);
				d=ctx.getResources().getDrawable(rId);
			} catch (NumberFormatException | Resources.NotFoundException e) {
				return null;
			}
			d.setBounds(0, 0,d.getIntrinsicWidth(), d.getIntrinsicHeight());
			
			return d;
		}

	};
	
    /*构建方法*/
	public LyqDetailsListAdapter(Context context) {
		ctx = context;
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
		// Row IDs are positions, so after cleanlistView and a refill the same ID can refer to a
		// different message.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LyqTopicListViewHolder holder;
		
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are cached in a holder stored as the tag; recycled rows reuse that holder
		// and skip findViewById.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.lvyouquan_details_listview1, null);
			

			holder = new LyqTopicListViewHolder();
			holder.lyq_title = (TextView) convertView.findViewById(R.id.lyq_huati_title);
			holder.lyq_postername = (TextView) convertView
					.findViewById(R.id.lyq_huati_postname);
			holder.lyq_huatiinfo = (TextView) convertView
					.findViewById(R.id.lyq_huati_info);
			holder.lyq_post_time = (TextView) convertView
					.findViewById(R.id.lyq_huati_posttime);
			holder.lyq_clicked = (TextView) convertView
					.findViewById(R.id.lyq_huati_clicked);
			holder.lyq_posterface = (ImageView) convertView
					.findViewById(R.id.lyq_posterface);
			 holder.lyq_huati_msgflg =
			 (ImageView)convertView.findViewById(R.id.lyq_huati_msgflg);

			holder.lyq_msg_image = (GridView) convertView.findViewById(R.id.msg_postimg);
			
			convertView.setTag(holder);
			
		} else {
			holder = (LyqTopicListViewHolder) convertView.getTag();
			
		}

		LyqMsg dn  = dataList.get(position);
		
		
		
		holder.lyq_title.setText(dn.getI_lyq_title());
        // Because of trim(), a blank or whitespace-only URL counts as missing. The fallback
        // drawable must be set explicitly, or a recycled ImageView would keep the previous row's
        // avatar.
        if(dn.getI_poster_img().trim().length()>0)
		   imageLoader.displayImage(dn.getI_poster_img(), holder.lyq_posterface,options, animDisplayListener);
		else 
		   holder.lyq_posterface.setImageResource(R.drawable.mm1);
		
		
		// Each <img> src in the body is resolved through imageGetter above; with no tag handler,
		// tags Html does not know are ignored. The appended "\n" leaves a line break after the
		// body.
		CharSequence cs = Html.fromHtml(dn.getI_lyq_info(), imageGetter,null);
		holder.lyq_huatiinfo.setText(cs);
		holder.lyq_huatiinfo.append("\n");

		holder.lyq_postername
				.setText(dn.getI_poster_name());
		holder.lyq_post_time
				.setText(dn.getI_cre_time());
		holder.lyq_clicked
				.setText(dn.getI_clicked());
		
		// "EMPTY" is the marker addtoShowlist writes for an empty remark. Any other remark goes to
		// showImagesFromURLs, which fills the grid and returns the URL array used for paging. Both
		// branches set visibility, so a recycled row never keeps the previous row's grid state.
		if(!dn.getI_remark().equals("EMPTY")){

			holder.lyq_msg_image.setVisibility(View.VISIBLE);
			showImages showURLimg = new showImages();
			final String[] geturl_strings = showURLimg.showImagesFromURLs
					   (ctx,dn.getI_remark(), holder.lyq_msg_image);
			
				// The listener is replaced on every bind, so it always captures this row's URLs;
				// its position parameter is the tapped grid cell, not the list row.
				holder.lyq_msg_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				   @Override
				   public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
				    
				     startImagePagerActivity(position,geturl_strings);
			      }
			    });
		
			
		}else{
			
			holder.lyq_msg_image.setVisibility(View.GONE);
		}
				
		return convertView;
	}
	
	/**
	 * Opens the image pager showing imageUrls, starting at the given index, under the extras
	 * "IMG_URL" and "IMG_POSITION".
	 */
	private void startImagePagerActivity(int position,String[] imageUrls) {
		
		Intent intent = new Intent(ctx,ImagePagerActivity.class);
		
		intent.putExtra("IMG_URL", imageUrls);
		intent.putExtra("IMG_POSITION", position);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when ctx is not an Activity; Android
		// rejects that call from a non-Activity context without the flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		ctx.startActivity(intent);
		
	}


	/**
	 * Caches one row's child views, so getView looks them up only once per inflated layout.
	 */
	static class LyqTopicListViewHolder {
		public TextView lyq_title;
		public TextView lyq_postername;
		public TextView lyq_huatiinfo;
		public TextView lyq_post_time;
		public TextView lyq_clicked;
		public ImageView lyq_posterface;
		public ImageView lyq_huati_msgflg;
		public GridView lyq_msg_image;
	    
	}
	
	
//	清空显示列表
	public void cleanlistView(ListView myListview) {
		// Does nothing when the list is already empty; otherwise it removes every message,
		// notifies observers and sets this adapter on the given ListView again, so the view
		// redraws from an empty list.
		int size = dataList.size();
		if (size > 0) {
			dataList.removeAll(dataList);
			notifyDataSetChanged();
			myListview.setAdapter(LyqDetailsListAdapter.this);
		}
	}
	
	/**
	 * Appends to dataList instead of replacing it, so two calls without cleanlistView in between
	 * show each message twice.
	 */
	public void setDatatoListview(String jsonstring) {

		jsonBiz jsonaction = new jsonBiz();
		
		allList = jsonaction.getLyqMsgListFromJson(jsonstring);
		
		Log.i(TAG, "size is " + allList.size());
		
		// Both branches copy the whole parsed list, indexes 0 to size - 1; only the log line
		// differs.
		if (allList.size() > 10) {
			
			addtoShowlist(dataList, 0, allList.size());
			
		} else {
			Log.i(TAG, "<10 ---- " + allList.size());

			addtoShowlist(dataList, 0, allList.size());

		}

	}
	
//显示列表
	private void addtoShowlist(List<LyqMsg> showList, int startcount,
			int addcount) {

		// startcount is the first index and addcount is the exclusive end index in allList, not a
		// count; for example, (0, 5) copies indexes 0 to 4. An end index past allList's size
		// throws IndexOutOfBoundsException.
		for (int i = startcount; i < addcount; i++) {

			// Each message is rebuilt as a new LyqMsg through its setters, so the rows do not
			// share objects with allList.
			LyqMsg dn = new LyqMsg();
			
			dn.setI_post_id(allList.get(i).getI_post_id());
			dn.setI_poster_id(allList.get(i).getI_poster_id());
			dn.setI_poster_img(allList.get(i).getI_poster_img());
			
			dn.setI_lyq_title(allList.get(i).getI_lyq_title());
			
			dn.setI_clicked(allList.get(i).getI_clicked());
			dn.setI_msgflg(allList.get(i).getI_msgflg());
			dn.setI_lyq_info(allList.get(i).getI_lyq_info());
			
			dn.setI_poster_name(allList.get(i).getI_poster_name());
			dn.setI_cre_time(allList.get(i).getI_cre_time());
			dn.setI_upd_time(allList.get(i).getI_upd_time());
			
			dn.setI_poster_name(allList.get(i).getI_poster_name());
			// An empty remark becomes "EMPTY" here, the value getView tests to hide the image
			// grid.
			if(allList.get(i).getI_remark().equals("")){
			    dn.setI_remark("EMPTY");
			}else{
			    dn.setI_remark(allList.get(i).getI_remark());
			}
			Log.i(TAG, " getI_poster_id---"+ i +"==="+ allList.get(i).getI_poster_id());
			
			showList.add(dn);

		}

	}
}
