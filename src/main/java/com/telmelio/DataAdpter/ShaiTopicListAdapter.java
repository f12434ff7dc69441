/*
 * Shows official topic posts. setDatatoListview parses JSON into allList and appends copies of
 * every item to dataList, which getView renders. addtoShowlist copies a range of allList into a
 * display list, and loadMoreDataNoThread uses it to reveal further ranges, returning a state code
 * for the caller. In getView, empty counts read as zero, and a missing avatar uses a default
 * image. cleanlistView empties the shown rows and reattaches the adapter.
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
import com.telmelio.bean.ShaiMsg;
import com.telmelio.json.jsonBiz;
import com.telmelio.universalimageloader.AnimateDisplayListener;

import java.util.ArrayList;
import java.util.List;

/*秀的官方话题*/
public class ShaiTopicListAdapter extends BaseAdapter {
	DisplayImageOptions options;  
	/**
	 * These three values are the states returned by loadMoreDataNoThread. LOAD_DATA_FINISH also
	 * serves there as the 10-item size threshold.
	 */
	private final static int LOAD_DATA_FINISH = 10;// 当前数据显示完毕
	private static final int LOAD_MOREDATA = 20; //加载更多数据
	private static final int NO_DATA = 30; //数据已加载完毕
	/**
	 * Rows shown by getView. It grows only through addtoShowlist.
	 */
	private List<ShaiMsg> dataList = new ArrayList<ShaiMsg>();
	private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
	private static final String TAG = "ADP";
	private Context ctx;
	/**
	 * Parsed items. setDatatoListview replaces it, and addtoShowlist and loadMoreDataNoThread read
	 * ranges of it.
	 */
	private List<ShaiMsg> allList = new ArrayList<ShaiMsg>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();	
	private ImageLoadingListener animDisplayListener = new AnimateDisplayListener();
    /**
     * Reads the source string as an integer drawable id and gives the drawable its natural size as
     * bounds, without which it would draw nothing.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override  
        public Drawable getDrawable(String source) {  
            int id = Integer.parseInt(source);  
            Drawable d = ctx.getResources().getDrawable(id); 
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;  
        }  
    };

	public ShaiTopicListAdapter(Context context )
    {
        this.ctx = context;
        inflater = LayoutInflater.from(context);
    }
	
	@Override
	public int getCount() {
		return dataList==null? 0 :dataList.size();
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
			final LyqTopicListViewHolder holder;

			// New row views are inflated and their children are cached in a holder under the
			// view's tag. Recycled views skip the lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.shai_topic_listview, null);
				holder = new LyqTopicListViewHolder();
				holder.shai_post_id = (TextView) convertView.findViewById(R.id.shai_post_id);
				holder.shai_info = (TextView) convertView.findViewById(R.id.shai_postinfo);
				holder.shai_postername = (TextView) convertView.findViewById(R.id.shai_postername);
				holder.shai_post_time = (TextView) convertView.findViewById(R.id.shai_post_time);
				holder.shai_zhuanfa_count = (TextView) convertView.findViewById(R.id.shai_zhuanfa);
				holder.shai_dianzan_count = (TextView) convertView.findViewById(R.id.shai_dianzan);
				holder.shai_pinglun_count = (TextView) convertView.findViewById(R.id.shai_pinglun);
				holder.shai_postlocation = (TextView) convertView.findViewById(R.id.shai_postlocation);	
				holder.shai_friends = (TextView) convertView.findViewById(R.id.shai_friends);
				holder.shai_posterface = (ImageView) convertView.findViewById(R.id.shai_poster_face);
				// The post image slot is a TextView here, so only text can be set on it.
				holder.shai_post_img = (TextView) convertView.findViewById(R.id.shai_post_img);
				convertView.setTag(holder);
			} else {
				holder = (LyqTopicListViewHolder) convertView.getTag();
			}
			ShaiMsg dn = dataList.get(position);
			holder.shai_post_id.setVisibility(View.INVISIBLE);
			holder.shai_post_id.setText(dn.getPost_id());		
			holder.shai_postername.setText(dn.getPoster_name());
			holder.shai_info.setText(dn.getPost_info());
			holder.shai_friends.setText(dn.getFriendname());
			holder.shai_postlocation.setText(dn.getLocation());
			holder.shai_post_time.setText(dn.getCre_time());
			
			// A null or blank like count shows "0". The repost and comment counts below follow the
			// same rule.
			if(dn.getDianzan_count()!=null && dn.getDianzan_count().trim().length()!=0 ){
				holder.shai_dianzan_count.setText(dn.getDianzan_count());
			}else{holder.shai_dianzan_count.setText("0");}
			if(dn.getZhuanfa_count()!=null && dn.getZhuanfa_count().trim().length()!=0){
				holder.shai_zhuanfa_count.setText(dn.getZhuanfa_count());
			}else{holder.shai_zhuanfa_count.setText("0");}
			if(dn.getPinglun_count()!=null && dn.getPinglun_count().trim().length()!=0){
				holder.shai_pinglun_count.setText(dn.getPinglun_count());
			}else{holder.shai_pinglun_count.setText("0");}
			//发布者头像，没有则用默认图片
			if(dn.getPoster_img().trim().length()>0)
			{
				// A blank poster image URL falls back to mm1, but a null one throws on trim().
				imageLoader.displayImage(dn.getPoster_img(), holder.shai_posterface, options, animDisplayListener);
			}else{									
            	holder.shai_posterface.setImageResource(R.drawable.mm1); 
            }
		return convertView;
	}

	static class LyqTopicListViewHolder {
		public TextView shai_post_id;
		public TextView shai_postername;	
		public TextView shai_info;
		public TextView shai_zhuanfa_count;
		public TextView shai_pinglun_count;
		public TextView shai_dianzan_count;	
		public TextView shai_post_time;
		public TextView shai_postlocation;
		public TextView shai_friends;
		public TextView shai_post_img;
		public ImageView shai_posterface;
		public ImageView shai_includeimg;
    }

    /*按需添加内容到显示列表上*/
	public void addtoShowlist(List<ShaiMsg>  showList,int startcount,int addcount){
		// addcount is an exclusive end index: (list, 20, 25) copies items 20 to 24. Each copy is a
		// new ShaiMsg, so changes to shown rows do not reach allList.
		for (int i = startcount; i < addcount ; i++) {
			ShaiMsg  dn= new ShaiMsg();
			dn.setPost_id(allList.get(i).getPost_id());
			dn.setPoster_id(allList.get(i).getPoster_id());
			dn.setPoster_name(allList.get(i).getPoster_name());
			dn.setOriginal_post_id(allList.get(i).getOriginal_post_id());
			dn.setPost_info(allList.get(i).getPost_info());
			dn.setQun_cls(allList.get(i).getQun_cls());
			dn.setFriendname(allList.get(i).getFriendname());
			dn.setLocation(allList.get(i).getLocation());
			dn.setZhuanfa_count(allList.get(i).getZhuanfa_count());
			dn.setDianzan_count(allList.get(i).getDianzan_count());
			dn.setPinglun_count(allList.get(i).getPinglun_count());
			dn.setPost_flg(allList.get(i).getPost_flg());
			dn.setCre_time(allList.get(i).getCre_time());
			dn.setUpd_time(allList.get(i).getUpd_time());
			dn.setPoster_img(allList.get(i).getPoster_img());
			// An empty remark1 is stored as the marker EMPTY. A null remark1 throws on equals.
			if(allList.get(i).getRemark1().equals("")){
				dn.setRemark1("EMPTY");
			}else{
				dn.setRemark1(allList.get(i).getRemark1());
			}
			
			showList.add(dn);
		}	
	}
	
	/*加载更多的信息*/
	public int loadMoreDataNoThread(int startIndex, int requestSize)
	{
		// Example with allList of 25 items: start 10 and request 10 gives 20 < 25, so items 10..19
		// are copied and LOAD_MOREDATA is returned. Start 20 and request 10 gives 30 >= 25, so
		// items 20..24 are copied and LOAD_MOREDATA is returned. Start 30 copies nothing and
		// returns LOAD_DATA_FINISH.
		int state = LOAD_MOREDATA;
		
		//检查本次list需要显示的信息
		if(LOAD_DATA_FINISH >= allList.size())
		{
			// A list of 10 items or fewer always returns NO_DATA and copies nothing, whatever
			// startIndex is. For example, size 8 with start 0 adds no rows.
			state = NO_DATA;
		}
		else if(LOAD_DATA_FINISH<allList.size()&& startIndex<allList.size()&& allList.size()<=startIndex + requestSize)
		{	Log.i(TAG, "大于 10 条 小于 start -->" + allList.size());
			
			addtoShowlist(dataList, startIndex, allList.size());
			
			state = LOAD_MOREDATA;
		}	
		else if(startIndex + requestSize < allList.size())
		{	Log.i(TAG, "大于20条 -->" + allList.size());
			addtoShowlist(dataList, startIndex, startIndex + requestSize);
			
			state = LOAD_MOREDATA;
		}else{
			Log.i(TAG, "else index---" + startIndex);
			// Reached only when startIndex is at or past allList.size(), so every item is shown.
			// State becomes LOAD_DATA_FINISH and no items are copied.
			state = LOAD_DATA_FINISH;
		}
		// Runs on every path, including the ones that copied nothing.
		this.notifyDataSetChanged();
		

		return state;
	}
	
	/*解析JSON信息并加入显示列表 */
	public void setDatatoListview(String jsonstring){
		jsonBiz jsonaction = new jsonBiz();
    	// Only allList is replaced. dataList keeps its earlier rows, so the parsed items are
    	// appended after them.
    	allList = jsonaction.getShaiMsgListFromJson(jsonstring);
    	//导入数据到dataList进行显示
    	Log.i(TAG, "size is "+allList.size());
		// Both branches copy every parsed item, so the 10-item threshold only changes the log
		// message.
		if(allList.size()>10){
			
			addtoShowlist(dataList, 0, allList.size());
		}else{
			Log.i(TAG, "<10 ---- "+allList.size());
			addtoShowlist(dataList, 0, allList.size());
		}	
	}
	
	/*清空所有Listview显示*/
	public void cleanlistView(ListView myListview){
		int j =dataList.size();
		if(j>0){
			// Emptying the list by removing its own elements clears every row. When there are no
			// rows, nothing is notified or reattached.
			dataList.removeAll(dataList);
			notifyDataSetChanged();
			myListview.setAdapter(this);		
		}
	}
	
}
