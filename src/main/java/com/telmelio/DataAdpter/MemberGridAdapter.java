/*
 * Feeds a GridView of members, one cell per UserInfo with a hidden ID, a name and an avatar.
 * setDatatoGridview appends a copy of each supplied user to dataList, which getCount, getItem and
 * getView read; cleanGridView empties it and sets the adapter on the grid again. Avatars load
 * asynchronously through the ImageLoader singleton, with a bundled drawable when the photo URL is
 * blank.
 */
package com.telmelio.DataAdpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivia.pinsanlang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telmelio.bean.UserInfo;
import com.telmelio.universalimageloader.AnimateDisplayListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class MemberGridAdapter extends BaseAdapter {

	private static final String TAG = "ADP";
	private Context ctx;
	private LayoutInflater inflater;
	DisplayImageOptions options;
	
	/**
	 * The only list the grid reads; it holds copies, not the caller's objects.
	 */
	private List<UserInfo> dataList = new ArrayList<UserInfo>();

	
	private String post_id;
    private String msg_flag;
    private List<Map<String, Object>> mData; 
	
	/*声明开源框架用于图片异步加载*/
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animDisplayListener = new AnimateDisplayListener();
	
    
    /*将HTML中的图片资源ID解析为Drawable*/
    private Html.ImageGetter imageGetter = new Html.ImageGetter(){

		@Override
		public Drawable getDrawable(String src) {
			int rId=Integer.parseInt(src);
			Drawable d=ctx.getResources().getDrawable(rId);
			d.setBounds(0, 0,d.getIntrinsicWidth(), d.getIntrinsicHeight());
			
			return d;
		}

	};
	
    /*构建方法*/
	public MemberGridAdapter(Context context) {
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

		MemberGridViewHolder holder;
		
		// A cell layout is inflated only when no recycled view is offered, and its child views are
		// cached in the holder tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.qundetails_memberlist_item, null);
			

			holder = new MemberGridViewHolder();
			holder.friend_id = (TextView) convertView.findViewById(R.id.friend_id);
			holder.friend_name = (TextView) convertView.findViewById(R.id.friend_name);
			holder.friend_img = (ImageView) convertView.findViewById(R.id.friend_img);

			
			convertView.setTag(holder);
			
		} else {
			holder = (MemberGridViewHolder) convertView.getTag();
			
		}

		UserInfo dn  = dataList.get(position);

		// The ID is written to a view that stays invisible, so it keeps its layout space while the
		// text stays on the cell.
		holder.friend_id.setVisibility(View.INVISIBLE);
		holder.friend_id.setText(dn.getUserid());
		
		holder.friend_name.setText(dn.getUsername());

        // A blank or whitespace-only photo URL shows the bundled drawable, which also replaces an
        // avatar left on a recycled cell.
        if(dn.getPhoto().trim().length()>0){
           imageLoader.displayImage(dn.getPhoto(), holder.friend_img,options, animDisplayListener);
		}else 
		   holder.friend_img.setImageResource(R.drawable.mm1);
		   


		return convertView;
	}

	
	/**
	 * Caches one cell's child views for reuse across getView calls.
	 */
	public final class MemberGridViewHolder {
		
		public TextView friend_id;
		public TextView friend_name;
		public ImageView friend_img;
		
	    
	}
	
	
//	显示列表
    private void addtoShowlist(List<UserInfo> showList) {

		// Copies every element of showList into a new UserInfo appended to dataList; the caller's
		// list itself is not kept by the adapter.
		for (int i = 0; i < showList.size(); i++) {

			UserInfo dn = new UserInfo();
			
			dn.setUserid(showList.get(i).getUserid());
			dn.setUsername(showList.get(i).getUsername());
			dn.setPhoto(showList.get(i).getPhoto());
			
			dataList.add(dn);			
		}
	}
    
    /**
     * Appends rather than replaces, so cleanGridView must run first to swap in a new member list.
     */
    public void setDatatoGridview(List<UserInfo> showList) {

		addtoShowlist(showList);

	}
    
//	清空显示列表
	public void cleanGridView(GridView myListview) {
		// Skips the work when the grid is already empty; otherwise it removes every member,
		// notifies observers and sets this adapter on the grid again.
		int size = dataList.size();
		if (size > 0) {
			dataList.removeAll(dataList);
			notifyDataSetChanged();
			myListview.setAdapter(MemberGridAdapter.this);
		}
	}
	

}
