/*
 * Lists discussion topics in a ListView. Each row shows the post ID, title, code, poster name and
 * avatar, creation time, click and comment counts, plus an icon when the topic has a remark.
 * setDatatoListview parses a JSON string into allList, and addtoShowlist appends a field-by-field
 * copy of each message to dataList, which backs getCount, getItem and getView. The remark is
 * copied unchanged, and getView only tests whether it is blank. cleanlistView empties dataList and
 * sets the adapter on the ListView again.
 */
package com.telmelio.DataAdpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivia.pinsanlang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telmelio.bean.LyqMsg;
import com.telmelio.json.jsonBiz;
import com.telmelio.universalimageloader.AnimateDisplayListener;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class LyqTopicAdapter extends BaseAdapter {

	private static final String TAG = "ADP";
	private Context ctx;
	private LayoutInflater inflater;
	DisplayImageOptions options;
	
	/**
	 * dataList is what the ListView shows; allList holds only the most recent parse result.
	 */
	private List<LyqMsg> dataList = new ArrayList<LyqMsg>();
	private List<LyqMsg> allList = new ArrayList<LyqMsg>();
	
	
	/*声明开源框架用于图片异步加载*/
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animDisplayListener = new AnimateDisplayListener();
    
    /*将HTML中的图片资源ID解析为Drawable*/
    private Html.ImageGetter imageGetter = new Html.ImageGetter(){

		@Override
		public Drawable getDrawable(String src) {
			// src must be a numeric drawable resource ID; parseInt throws NumberFormatException
			// for anything else.
			int rId=Integer.parseInt(src);
			Drawable d=ctx.getResources().getDrawable(rId);
			d.setBounds(0, 0,d.getIntrinsicWidth(), d.getIntrinsicHeight());
			
			return d;
		}

	};
	

	public LyqTopicAdapter(Context context) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LyqTopicListViewHolder holder;
		
		// The layout is inflated only when no recycled row is offered; the holder stored as the
		// tag saves repeated findViewById calls on reuse.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.lvyouquan_topic_listview,
					null);
			

			holder = new LyqTopicListViewHolder();
			holder.lyq_post_id = (TextView) convertView.findViewById(R.id.lyq_post_id);
			holder.lyq_title = (TextView) convertView.findViewById(R.id.lyq_title);
			holder.lyq_code = (TextView) convertView.findViewById(R.id.lyq_post_code);
			holder.lyq_postername = (TextView) convertView.findViewById(R.id.lyq_postername);
			holder.lyq_post_time = (TextView) convertView.findViewById(R.id.lyq_post_time);
			holder.lyq_clicked = (TextView) convertView.findViewById(R.id.lyq_clicked);
			holder.lyq_pinglun = (TextView) convertView.findViewById(R.id.lyq_pinglun);
			holder.lyq_posterface = (ImageView) convertView.findViewById(R.id.lyq_posterface);
			holder.lyq_includeimg = (ImageView) convertView.findViewById(R.id.lyq_includeimg);
		    holder.lyq_pinglun_ico = (ImageView) convertView.findViewById(R.id.pinglun_ico);
			
			convertView.setTag(holder);
			
		} else {
			holder = (LyqTopicListViewHolder) convertView.getTag();
			
		}

		LyqMsg dn  = dataList.get(position);
		
		Log.i(TAG,"code=="+dn.getI_lvq_code());
		
		holder.lyq_post_id.setText(dn.getI_post_id());
		holder.lyq_title.setText(dn.getI_lyq_title());
		holder.lyq_code.setText(dn.getI_lvq_code());
		holder.lyq_postername.setText(dn.getI_poster_name());
		holder.lyq_post_time.setText(dn.getI_cre_time());
		holder.lyq_clicked.setText(dn.getI_clicked());
		holder.lyq_pinglun.setText(dn.getI_pinglun_count());
		
		
		// A blank or whitespace-only URL falls back to the bundled drawable, which also clears an
		// avatar left on a recycled row.
		if(dn.getI_poster_img().trim().length()>0){
		   imageLoader.displayImage(dn.getI_poster_img(), holder.lyq_posterface,options, animDisplayListener);
		}
		else {
		   holder.lyq_posterface.setImageResource(R.drawable.mm1);
		
		}
		
		// A non-blank remark shows the icon. INVISIBLE hides it but keeps its space, so the row
		// layout does not shift, and setting both states keeps recycled rows correct.
		if(dn.getI_remark().trim().length()>0){
		   holder.lyq_includeimg.setVisibility(View.VISIBLE);
		}else
		{
		   holder.lyq_includeimg.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	
	/**
	 * Holds one row's child views so they are looked up once per inflated layout.
	 */
	static class LyqTopicListViewHolder {
		public TextView lyq_post_id;
		public TextView lyq_title;
		public TextView lyq_code;
		public TextView lyq_postername;
		public TextView lyq_post_time;
		public TextView lyq_clicked;
		public TextView lyq_pinglun;
		public ImageView lyq_posterface;
		public ImageView lyq_includeimg;
		public ImageView lyq_pinglun_ico;
	    
	}
	
	
//	清空显示列表
	public void cleanlistView(ListView myListview) {
		// Skips the work when the list is already empty; otherwise it removes every row, notifies
		// observers and sets this adapter on the ListView again.
		int size = dataList.size();
		if (size > 0) {
			dataList.removeAll(dataList);
			notifyDataSetChanged();
			myListview.setAdapter(LyqTopicAdapter.this);
		}
	}
	
//	给adapter赋值
	public void setDatatoListview(String jsonstring) {

		// Appends to whatever dataList already holds, so cleanlistView must run first when the
		// contents should be replaced.
		jsonBiz jsonaction = new jsonBiz();
		
//		翻译json对象
		allList = jsonaction.getLyqMsgListFromJson(jsonstring);
		
		Log.i(TAG, "size is " + allList.size());
		
		// Both branches copy the full parsed list; only the log line differs.
		if (allList.size() > 10) {
			
			addtoShowlist(dataList, 0, allList.size());
			
		} else {
			Log.i(TAG, "<10 ---- " + allList.size());

			addtoShowlist(dataList, 0, allList.size());

		}

	}
	
//	显示列表
	public void addtoShowlist(List<LyqMsg> showList, int startcount,
			int addcount) {

		// startcount is the first index and addcount is the exclusive end index, both into
		// allList. Values always come from allList, whatever showList is passed, and an end index
		// past allList's size throws IndexOutOfBoundsException.
		for (int i = startcount; i < addcount; i++) {

			LyqMsg dn = new LyqMsg();
			
			dn.setI_post_id(allList.get(i).getI_post_id());
			dn.setI_poster_id(allList.get(i).getI_poster_id());
			dn.setI_poster_name(allList.get(i).getI_poster_name());
			Log.i(TAG, "code00-="+allList.get(i).getI_lvq_code());
			dn.setI_lvq_code(allList.get(i).getI_lvq_code());
			dn.setI_lyq_title(allList.get(i).getI_lyq_title());
			dn.setI_clicked(allList.get(i).getI_clicked());
			dn.setI_msgflg(allList.get(i).getI_msgflg());
			dn.setI_cre_time(allList.get(i).getI_cre_time());
			dn.setI_upd_time(allList.get(i).getI_upd_time());
			dn.setI_poster_img(allList.get(i).getI_poster_img());
			// The remark is stored as-is, blank included, and getView tests it with trim().
			dn.setI_remark(allList.get(i).getI_remark());
			dn.setI_pinglun_count(allList.get(i).getI_pinglun_count());
			
			showList.add(dn);

		}

	}
	
	

}
