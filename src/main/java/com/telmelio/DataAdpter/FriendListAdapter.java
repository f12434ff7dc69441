/*
 * Lists a user's friends from a JSON list of SMSMsg records. setDatatoListview parses it through
 * jsonBiz into allList and appends a copy of each entry to dataList, which getView binds to
 * recycled rows through a view holder. Each record holds both a from party and a to party, and the
 * remark decides which of the two is shown as the friend. The row shows that friend's name and
 * avatar, with the time after 加拼时间：. cleanlistView empties the shown rows.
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
import com.telmelio.bean.SMSMsg;
import com.telmelio.json.jsonBiz;
import com.telmelio.universalimageloader.AnimateDisplayListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendListAdapter extends BaseAdapter{
	private Context ctx;
	/**
	 * Backs getCount, getItem and getView; allList is overwritten by each setDatatoListview call
	 * and only read from here on.
	 */
	private List<SMSMsg> dataList=new ArrayList<SMSMsg>();
	private List<SMSMsg> allList=new ArrayList<SMSMsg>();
    private static final String TAG = "ADP";
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animDisplayListener = new AnimateDisplayListener();
    private LayoutInflater inflater;
    private List<Map<String, Object>> mData;   
	private String msg_flag;
	private String post_id;
	//按资源ID加载Html中的图片
    private Html.ImageGetter imageGetter = new Html.ImageGetter() { 
	    @Override 
	    public Drawable getDrawable(String source) { 
	        int id = Integer.parseInt(source);
	        Drawable d = ctx.getResources().getDrawable(id); 
	        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()); 
	        return d; 
	    } 
	}; 
	public FriendListAdapter(Context context){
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
		return id;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FriendListViewHolder holder;
		if (convertView == null) {
		    convertView = inflater.inflate(R.layout.wode04_friendlist_listview, null);		 
		    holder = new FriendListViewHolder();
		    holder.friend_id =(TextView)convertView.findViewById(R.id.friend_id);
		    holder.friend_name =(TextView)convertView.findViewById(R.id.friend_name);
		    holder.ack_time=(TextView)convertView.findViewById(R.id.ack_time);
		    holder.friend_img=(ImageView)convertView.findViewById(R.id.friend_img);
		    convertView.setTag(holder);
		}	
		else{
			holder=(FriendListViewHolder)convertView.getTag();
		}
		SMSMsg dn=dataList.get(position);
		// INVISIBLE, unlike GONE, keeps the id view's space in the layout while hiding the remark
		// stored in it.
		holder.friend_id.setVisibility(View.INVISIBLE);
		holder.friend_id.setText(dn.getRemark());
		holder.ack_time.setText("加拼时间："+dn.getUpd_time());
		Log.i(TAG, "MSG:=="+dn.getRemark());
		// The remark names which party is the friend: with from_id A, to_id B and remark A, the
		// from side's name and avatar show; remark B, or any value other than A, shows the to
		// side.
		if(dn.getRemark().equals(dn.getFrom_id())){
		   holder.friend_name.setText(dn.getFromid_name());
		   // A blank or all-space avatar string shows the default mm1 image instead of loading
		   // one; the to branch below does the same.
		   if(dn.getFromid_img().trim().length()>0)
			   imageLoader.displayImage(dn.getFromid_img(), holder.friend_img, options, animDisplayListener);
		   else{
			   holder.friend_img.setImageResource(R.drawable.mm1);  
		   }
		}else{
			   holder.friend_name.setText(dn.getToid_name());
			   if(dn.getToid_img().trim().length()>0)
				 imageLoader.displayImage(dn.getToid_img(), holder.friend_img, options, animDisplayListener);
			   else{
				   holder.friend_img.setImageResource(R.drawable.mm1);  
			   }
			}
		return convertView;
	}	
	/**
	 * The third argument is an exclusive end index; each entry becomes a new SMSMsg holding eight
	 * copied fields.
	 */
	private void addtoShowlist(List<SMSMsg> showList,int startcount,int addcount) {
		for(int i=startcount;i<addcount;i++){
		       SMSMsg dn=new SMSMsg();
			   dn.setFrom_id(allList.get(i).getFrom_id());
		       dn.setTo_id(allList.get(i).getTo_id());
		       dn.setUpd_time(allList.get(i).getUpd_time());
		       dn.setRemark(allList.get(i).getRemark());
			   dn.setFromid_name(allList.get(i).getFromid_name());
		       dn.setFromid_img(allList.get(i).getFromid_img());
		       dn.setToid_name(allList.get(i).getToid_name());
		       dn.setToid_img(allList.get(i).getToid_img());
		       Log.i(TAG, "getRemark=="+allList.get(i).getRemark());
		       showList.add(dn);	
		}			
	}	
	public void setDatatoListview(String jsonstring){
		  jsonBiz jsonaction=new jsonBiz();
		  allList=jsonaction.getSMSlistFromJson(jsonstring);
		  Log.i(TAG,"size is "+allList.size());
		  // Both branches copy every parsed entry, so the size test changes only what is logged,
		  // and rows are appended after any already in dataList.
		  if(allList.size()>10){
			  addtoShowlist(dataList,0,allList.size());
		  }else{
			  Log.i(TAG,"<10 ---- "+allList.size()); 
			//显示数据
			  addtoShowlist(dataList,0,allList.size());
		  }
		}	
	public void cleanlistView(ListView myListview) {
		int size=dataList.size();
		if(size>0){	
		   // removeAll with the list itself as argument leaves it empty; when there were no rows,
		   // nothing is notified or re-attached.
		   dataList.removeAll(dataList);
		   notifyDataSetChanged();
		   // Re-setting the adapter makes the ListView rebuild its rows.
		   myListview.setAdapter(this);
		}
	}		
	
	/**
	 * Non-static holder for one row's views, kept in the row's tag so lookups happen only when a
	 * row is inflated.
	 */
	public final class FriendListViewHolder {
        public TextView friend_id;
        public TextView friend_name;
        public TextView ack_time;
        public ImageView friend_img;
    }
}
