/*
 * Shows a friend's activity feed. setDatatoListview parses a JSON string through jsonBiz into
 * allList and appends a copy of every entry to dataList. getView binds each dataList entry to a
 * recycled row through a view holder: it shows the friend's name and avatar, the time, the post id
 * and the title, and the raw cls and sub_cls codes. It also shows two labels naming where the
 * activity happened, built from cls and a Contant lookup of sub_cls. cleanlistView empties
 * dataList and re-attaches the adapter; no other call removes rows.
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
import com.telmelio.bean.Contant;
import com.telmelio.bean.FriendDongtai;
import com.telmelio.json.jsonBiz;
import com.telmelio.universalimageloader.AnimateDisplayListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendDongtaiAdapter extends BaseAdapter{
	private Context ctx;
	/**
	 * The rows on screen, read by getCount, getItem and getView; allList holds the last parse and
	 * is replaced on each setDatatoListview call.
	 */
	private List<FriendDongtai> dataList=new ArrayList<FriendDongtai>();
	private List<FriendDongtai> allList=new ArrayList<FriendDongtai>();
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
	public FriendDongtaiAdapter(Context context){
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
		final FriendDongtaiViewHolder holder;
		// Only a fresh row is inflated and searched for its child views; a recycled row gets them
		// back from its tag and keeps every value not reset below.
		if (convertView == null) {
		    convertView = inflater.inflate(R.layout.wode03_dongtai_listview, null);		 
		    holder = new FriendDongtaiViewHolder();
		    holder.title =(TextView)convertView.findViewById(R.id.dongtai_title);
		    holder.sub_clsname =(TextView)convertView.findViewById(R.id.sub_cls);
		    holder.info_clsname =(TextView)convertView.findViewById(R.id.info_cls);
		    holder.info_id=(TextView)convertView.findViewById(R.id.dongtai_id);	
		    holder.dongtai_code=(TextView)convertView.findViewById(R.id.dongtai_code);	
		    holder.dongtai_subcode=(TextView)convertView.findViewById(R.id.dongtai_subcode);		    
		    holder.friend_name=(TextView)convertView.findViewById(R.id.friend_name);		
		    holder.info_time=(TextView)convertView.findViewById(R.id.dongtai_time);
		    holder.friend_img=(ImageView)convertView.findViewById(R.id.friend_img);
		    convertView.setTag(holder);
		}	
		else{
			holder=(FriendDongtaiViewHolder)convertView.getTag();
		}
		FriendDongtai dn=dataList.get(position);
		if(dataList.size()>0){
			holder.friend_name.setText(dn.getFriend_name());
			// The raw codes are shown as given; the readable place labels come from the branches
			// below.
			holder.dongtai_code.setText(dn.getCls());
			holder.dongtai_subcode.setText(dn.getSub_cls());
			String topicName=dn.getCls();
			// Only LYQ, SHAI and QUN name a place; any other cls empties the two labels, so a
			// recycled view keeps none of its last row. LYQ looks up sub_cls with
			// getLyqNameByCode, and SHAI and QUN use getQunNameByCode.
			if(topicName.equals("LYQ")){
			holder.info_clsname.setText("在驴友圈");
			Contant mycontant=new Contant();
			String quanName=mycontant.getLyqNameByCode(dn.getSub_cls()); 
			holder.sub_clsname.setText("『"+quanName+"』 发帖");
			}else if(topicName.equals("SHAI")){
				holder.info_clsname.setText("在晒一晒");
				Contant mycontant=new Contant();
				String qunName=mycontant.getQunNameByCode(dn.getSub_cls());
				holder.sub_clsname.setText("『"+qunName+"』 晒拼果");	
			}else if(topicName.equals("QUN")){	
				// Unlike the other branches, QUN builds the place label from the row's qun_city
				// rather than a fixed string.
				holder.info_clsname.setText("在 "+dn.getQun_city());
				Contant mycontant=new Contant();
				String qunName=mycontant.getQunNameByCode(dn.getSub_cls());		    	
		    	holder.sub_clsname.setText("创建『"+qunName+"群』");		
			}else{
				holder.info_clsname.setText("");
				holder.sub_clsname.setText("");
			}
			holder.info_time.setText(dn.getUpd_time());
			holder.info_id.setText(dn.getPost_id());
			holder.title.setText(dn.getTitle());
			//显示头像
			if(dn.getFriend_img().trim().length()>0)
			  imageLoader.displayImage(dn.getFriend_img(), 
					  holder.friend_img, options, animDisplayListener);
			else{
				// A blank avatar string, even one of only spaces since it is trimmed first, shows
				// the default mm1 image instead of starting a load.
				holder.friend_img.setImageResource(R.drawable.mm1);		
			}
		}
		return convertView;
	}	
	
	/**
	 * The third argument is an exclusive end index: (0, 4) copies entries 0 to 3, each into a new
	 * FriendDongtai holding ten copied fields.
	 */
	private void addtoShowlist(List<FriendDongtai> showList,int startcount,int addcount) {
		for(int i=startcount;i<addcount;i++){
		       FriendDongtai dn=new FriendDongtai();
			   dn.setCls(allList.get(i).getCls());
		       dn.setFriend_id(allList.get(i).getFriend_id());
		       dn.setFriend_img(allList.get(i).getFriend_img());
			   dn.setFriend_name(allList.get(i).getFriend_name());
		       dn.setMsgflag(allList.get(i).getMsgflag());
		       dn.setPost_id(allList.get(i).getPost_id());
		       dn.setSub_cls(allList.get(i).getSub_cls());
		       dn.setTitle(allList.get(i).getTitle());
		       dn.setQun_city(allList.get(i).getQun_city());
		       dn.setUpd_time(allList.get(i).getUpd_time());			       	       
		       showList.add(dn);	
		}			
	}	
	public void setDatatoListview(String jsonstring){
		  jsonBiz jsonaction=new jsonBiz();
		  // The whole parse replaces allList; then all of it, with no cap on the count, is
		  // appended after any rows dataList already holds.
		  allList=jsonaction.getDongtaiFromJson(jsonstring);
		  Log.i(TAG,"size is "+allList.size());
		   //显示数据
		  addtoShowlist(dataList,0,allList.size());		 
		}
	 	
	public void cleanlistView(ListView myListview) {
		int size=dataList.size();
		if(size>0){	
		   // Removing the list's own elements empties it; an already empty list skips the notify
		   // and the re-attach.
		   dataList.removeAll(dataList);
		   notifyDataSetChanged();
		   // Setting the adapter again makes the ListView rebuild its rows from the empty list.
		   myListview.setAdapter(this);
		}
	}		
	
	/**
	 * This class is not static, so each holder also keeps a reference to its adapter; getView
	 * stores one per inflated row as that row's tag.
	 */
	public final class FriendDongtaiViewHolder {
        public TextView title;
        public TextView sub_clsname;
        public TextView info_clsname;
        public TextView dongtai_code;
        public TextView dongtai_subcode;
        public TextView info_id;
        public TextView info_time;
        public TextView friend_name;
        public ImageView friend_img;
    }
}
