/*
 * Backs a ListView of group chat messages for a QunDetailsActivity. Callers fill the adapter's own
 * `dataList` with `setMsgListAdapter` or page through a source list with `loadMoreDataNoThread`;
 * both copy entries through `addtoShowlist`, and `cleanlistView` empties the list. `getView` binds
 * each message to a recycled row. A row shows the sender's avatar through the shared `ImageLoader`
 * and an owner badge. Its message text is HTML whose img tags `imageGetter` resolves, and its
 * image grid opens ImagePagerActivity. Buttons in each row's pop-up box start the reply and
 * private-message screens, reading the group info and login id from the activity's fields.
 */
package com.telmelio.DataAdpter;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivia.pinsanlang.ImagePagerActivity;
import com.cyrivia.pinsanlang.QunDetailsActivity;
import com.cyrivia.pinsanlang.R;
import com.cyrivia.pinsanlang.SendMsgQunActivity;
import com.cyrivia.pinsanlang.i_ProfileSMSActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telmelio.bean.QunMsg;
import com.telmelio.universalimageloader.AnimateDisplayListener;
import com.telmelio.viewUtils.showImages;

import java.util.ArrayList;
import java.util.List;

public class QunMsgListAdapter extends BaseAdapter
{
 private static final String TAG = "ADP";
 /**
  * `LOAD_DATA_FINISH`, `LOAD_MOREDATA` and `NO_DATA` are the status codes that
  * `loadMoreDataNoThread` returns; `SND_MSG` is sent as the int `SEND_FLAG` extra to
  * i_ProfileSMSActivity.
  */
 private static final int LOAD_DATA_FINISH =1;
 private static final int LOAD_MOREDATA =2;
 private static final int SND_MSG =20;
 private static final int NO_DATA =30;
 private QunDetailsActivity qunContext;
 private LayoutInflater inflater;
 /**
  * One flag for the whole adapter, flipped by the icon-box click listener of every row, so a click
  * shows or hides the box depending on the last click made on any row.
  */
 private boolean boxShowing=true;
 int num;
 public ImageLoader imageLoader=ImageLoader.getInstance();
 DisplayImageOptions options;
 private ImageLoadingListener animDisplayListener = new AnimateDisplayListener();
 /**
  * Rows currently shown. Only `addtoShowlist` adds to it and only `cleanlistView` empties it.
  */
 private List<QunMsg> dataList = new ArrayList<QunMsg>();
 
 public QunMsgListAdapter(QunDetailsActivity qunContext)
 {
	super();	
	this.qunContext = qunContext;
	inflater = LayoutInflater.from(qunContext);
 }

public int getCount()
{
	return dataList == null ? 0 : dataList.size();
}

public Object getItem(int position)
{
	return dataList.get(position);
}

public long getItemId(int position)
{	
	// The position doubles as the id, so ids are not stable once the list is cleared and refilled.
	return position;	
}

@Override
public View getView(final int position, View convertView, ViewGroup parent)
{
	QunMsgViewHolder holder;
	// Views are looked up once per inflated row and cached in the holder tag; recycled rows reuse
	// them.
	if (convertView == null)
	 { 
	    convertView = View.inflate(qunContext, R.layout.qundetails_msg_item, null);		
		holder = new QunMsgViewHolder();
		holder.member_id = (TextView)convertView.findViewById(R.id.member_id);
		holder.sub_msgbox = (LinearLayout)convertView.findViewById(R.id.sub_msgbox);		
		// The background alpha is 180 of 255, and the pop-up box starts hidden on every newly
		// inflated row.
		holder.sub_msgbox.getBackground().setAlpha(180);
		holder.sub_msgbox.setVisibility(View.GONE);
		holder.sub_msgbox1 = (LinearLayout)convertView.findViewById(R.id.sub_msgbox1);	
		holder.sub_msgbox2 = (LinearLayout)convertView.findViewById(R.id.sub_msgbox2);		
		holder.sub_msgbox3 = (LinearLayout)convertView.findViewById(R.id.sub_msgbox3);	
		holder.msgico_box = (LinearLayout)convertView.findViewById(R.id.msgico_box);
		holder.member_name = (TextView)convertView.findViewById(R.id.msglist_name);
		holder.msg_info = (TextView)convertView.findViewById(R.id.msglist_info);
		holder.msg_time = (TextView)convertView.findViewById(R.id.msglist_time);
		holder.msg_image = (GridView)convertView.findViewById(R.id.msg_postimg);		
		holder.msg_userface = (ImageView)convertView.findViewById(R.id.msglist_userface);
		holder.qunowner_ico=(ImageView)convertView.findViewById(R.id.qundetails_pinzhuico); 
		convertView.setTag(holder);     
	 }else{
		 holder = (QunMsgViewHolder) convertView.getTag();
	     }	    	 
	 QunMsg qunMsg=dataList.get(position);
		 
 		// A path that is empty or only whitespace falls back to the bundled default avatar `mm1`;
 		// the path itself must not be null.
 		if(qunMsg.getImg_path().trim().length()>0)
		   {
		      imageLoader.displayImage(qunMsg.getImg_path(), holder.msg_userface, options,animDisplayListener);
		   }else{
			   holder.msg_userface.setImageResource(R.drawable.mm1); 
		    }
 	    //群主的图标
 	    if(qunMsg.getMember_id().equals(qunContext.qunDetailsinfo.getOwner_id()))
 	        {
 	          holder.qunowner_ico.setVisibility(View.VISIBLE);
 	        }else{
 	          holder.qunowner_ico.setVisibility(View.GONE);
 	        }
         
 	    
		 // The hidden-style `member_id` text holds the sender id, which the reply and message
		 // click handlers read back at click time.
		 holder.member_id.setText(qunMsg.getMember_id());
		 holder.member_name.setText(qunMsg.getMember_name());
		 
		 // Each img tag's src should be a numeric drawable resource id; imageGetter resolves it.
		 CharSequence cs =Html.fromHtml(qunMsg.getMsg_info(), imageGetter, null);
		 holder.msg_info.setText(cs);
		 holder.msg_info.append("\n");
		 holder.msg_time.setText(qunMsg.getUpdate_time());
		 Log.i(TAG,"post img==="+qunMsg.getRemark().toString());
		 final String[] geturlStrings;
		
		
		 // "EMPTY" is the marker `addtoShowlist` stores for an empty remark. Any other remark is
		 // passed to `showImages`, which fills the grid and returns the URL array that grid taps
		 // open.
		 if(!qunMsg.getRemark().toString().equals("EMPTY"))
		  {
			  holder.msg_image.setVisibility(View.VISIBLE);
			 
			  showImages showURLimg=new showImages();
			  geturlStrings=showURLimg.showImagesFromURLs(qunContext,qunMsg.getRemark().toString(),holder.msg_image);
			 
			 // The listener is replaced on every bind so that taps use the URLs of the message
			 // this row currently shows.
			 holder.msg_image.setOnItemClickListener(new OnItemClickListener(){
				  @Override
				  public void onItemClick(AdapterView<?> gridParent, View view,int itemPosition, long id) 
					{					
					 startImagePagerActivity(itemPosition,geturlStrings);
				    }
			    });
			  }else{
				 holder.msg_image.setVisibility(View.GONE);
				
			     }	
		
		 // A final copy for the anonymous listeners. They read the row's TextViews when clicked,
		 // so they act on whatever message the row shows at that moment.
		 final QunMsgViewHolder  capturedHolder = holder;	
		 holder.msgico_box.setOnClickListener(new OnClickListener()
		   {
			@Override
			public void onClick(View v)
			{
				 if(boxShowing)
				 {
				   capturedHolder.sub_msgbox.setVisibility(View.VISIBLE);
				 }else{
					 capturedHolder.sub_msgbox.setVisibility(View.INVISIBLE);
				     }
		         // Flips the shared flag after each click, so alternate clicks set the box to
		         // VISIBLE and then INVISIBLE.
		         boxShowing = boxShowing?false:true;
			}
			  
		 });
		 holder.sub_msgbox1.setOnClickListener(new OnClickListener()
		   {
			@Override
			public void onClick(View v)
			{			
             // Replying is allowed when `belong_cls` is the string "1" or when the logged-in user
             // is the group owner; the reply screen is started for a result with request code 100.
             if(qunContext.qunDetailsinfo.getBelong_cls().toString().equals("1")
            	 ||qunContext.login_id.equals(qunContext.qunDetailsinfo.getOwner_id().toString()))
            	 {
            	   
            	    Intent intent = new Intent(qunContext, SendMsgQunActivity.class);	
					intent.putExtra("SEND_FLAG","PINGLUN");
					intent.putExtra("MEMBER_NAME",capturedHolder.member_name.getText().toString());
					intent.putExtra("MEMBER_ID",capturedHolder.member_id.getText().toString());
					intent.putExtra("LOGIN_ID",qunContext.login_id);
					intent.putExtra("Q_ID",qunContext.intent_qun_id);
					qunContext.startActivityForResult(intent,100);
					return;
            	 }else{
            	   // Otherwise only a short toast is shown and nothing is started.
            	   Toast.makeText(qunContext,"加入群才能回复哦", Toast.LENGTH_SHORT).show();
            	   return;
            	 }			
			}			  
		 });
		holder.sub_msgbox2.setOnClickListener(new OnClickListener()
		   {
			@Override
			public void onClick(View v)
			{
				Intent intent =new Intent(qunContext,i_ProfileSMSActivity.class);
				intent.putExtra("SEND_FLAG", SND_MSG);
				intent.putExtra("FROM_ID",qunContext.login_id);
				intent.putExtra("TO_ID",capturedHolder.member_id.getText().toString());
				intent.putExtra("TO_NAME",capturedHolder.member_name.getText().toString());
				qunContext.startActivity(intent);			    				
			}			  
		 });
		holder.sub_msgbox3.setOnClickListener(new OnClickListener()
		   {
			@Override
			public void onClick(View v)
			{
						
			}			  
		 });
		  
	return convertView;
}
/**
 *设置图片点击属性
 * @param index
 * @param imageUrls
 */
private void startImagePagerActivity(int index,String[] imageUrls) 
 {
	    // Passes the full URL array and the tapped index, then applies a zoom transition, which
	    // must follow `startActivity` to take effect.
	    Intent intent = new Intent(qunContext, ImagePagerActivity.class);
		intent.putExtra("IMG_URL",imageUrls);
		intent.putExtra("IMG_POSITION",index);
		qunContext.startActivity(intent);	
		qunContext.overridePendingTransition(R.anim.zoomin,R.anim.zoomstay);
 }	 
/**
 * Copies entries from `startcount` up to but excluding `addcount` into new QunMsg objects appended
 * to `dataList`; `addcount` is an end index, not a count. For example, (list, 10, 15) copies
 * indexes 10 to 14. An empty remark becomes "EMPTY". `addcount` must not exceed the list size, and
 * no change notification is sent here.
 */
private void addtoShowlist(List<QunMsg> showList,int startcount,int addcount)
 {
    for(int i=startcount;i<addcount;i++)
	 {
	  QunMsg  qunMsg =new QunMsg();
	  qunMsg.setMsg_info(showList.get(i).getMsg_info());
	  qunMsg.setMember_id(showList.get(i).getMember_id());
	  qunMsg.setMember_name(showList.get(i).getMember_name());
	  qunMsg.setImg_path(showList.get(i).getImg_path());
	  qunMsg.setUpdate_time(showList.get(i).getUpdate_time());
	  if(showList.get(i).getRemark().equals(""))
	  {
	    qunMsg.setRemark("EMPTY");
	  }else{
	    qunMsg.setRemark(showList.get(i).getRemark());
	  }
	  dataList.add(qunMsg);
	 } 
 }  

/**
 * The row count treated as the first page; `loadMoreDataNoThread` compares the source size against
 * it.
 */
private int comcont=10; 
/**
 * set data to listview 
 * @param qunmsgList
 */
 public void setMsgListAdapter(List<QunMsg> qunmsgList)
 {
   // Appends to whatever `dataList` already holds and sends no notification, so the ListView sees
   // the rows once the adapter is set or notified.
   if(qunmsgList.size()>comcont)
   	{
        addtoShowlist(qunmsgList,0, qunmsgList.size());
   	}else{
		addtoShowlist(qunmsgList,0,qunmsgList.size());	 
	    }	  
 }
 /**
  * 载入更多数据的方法，不开线程，这里只做数组的传递更改
  * @param qunmsgList--要处理的数组
  * @param start--移动的开始点
  * @param moredata--递加的长度
  */
public int loadMoreDataNoThread(List<QunMsg> qunmsgList,int start,int moredata)
 {
	// The caller tracks `start`. With 25 source messages and `moredata` 10: `start` 10 gives 20 <
	// 25, so indexes 10 to 19 are added and `LOAD_MOREDATA` is returned. Then `start` 20 gives 25
	// <= 30, so 20 to 24 are added and `LOAD_MOREDATA` is returned again. A source of 10 or fewer
	// returns `NO_DATA` and adds nothing.
	int this_state =LOAD_DATA_FINISH;
	 if(comcont>= qunmsgList.size())
	 {
	   this_state=NO_DATA;
	 }else if(comcont<qunmsgList.size() && qunmsgList.size()<= (start+moredata))
	    {   Log.i(TAG,"大于 "+comcont+" 条 小于 start -->"+qunmsgList.size());
		    this_state=LOAD_MOREDATA;
		    addtoShowlist(qunmsgList,start,qunmsgList.size()); 	   
		}else if((start+moredata)< qunmsgList.size())
		   {
			  Log.i(TAG,"大于"+comcont+"条 -->"+qunmsgList.size());
			  this_state=LOAD_MOREDATA;
			  addtoShowlist(qunmsgList,start, start+moredata); 
		    } else{
		    	Log.i(TAG,"else index---"+start);
		    	this_state=LOAD_DATA_FINISH;
		      } 
	// Runs on every path, including when nothing was added.
	notifyDataSetChanged();	
	return this_state;
 }
 
 static class QunMsgViewHolder
 {
	public TextView member_id;
	public TextView member_name;
 	public TextView msg_info;
	public TextView msg_time;
	public GridView msg_image;
	public ImageView msg_userface;
	public LinearLayout sub_msgbox1;
	public LinearLayout sub_msgbox2;
	public LinearLayout sub_msgbox3;
	public LinearLayout msgico_box;
	public LinearLayout sub_msgbox;
	public ImageView qunowner_ico;
	
 }
 
 public void cleanlistView(ListView myListview)
  {
   // Does nothing when the list is already empty. Otherwise it clears the list, notifies, and sets
   // this adapter on the given ListView again.
   int olddata=dataList.size();
   if(olddata > 0)
	{
	   dataList.removeAll(dataList);
	   notifyDataSetChanged();
	   myListview.setAdapter(this);
	}
  }
 
  /**
   * Handed to `Html.fromHtml` in `getView`; it is called once for each img tag in a message.
   */
  private ImageGetter imageGetter=new ImageGetter()
 {

	@Override
	public Drawable getDrawable(String source)
	{
		 // The source should be a decimal drawable resource id. Any other source gives no drawable,
		 // and the text shows the default image in its place.
		 // Bounds must be set, because a drawable with zero bounds draws nothing inside the text.
		 try {
		 int id = Integer.parseInt(source);
		 Drawable drawable =qunContext.getResources().getDrawable(id);  
		        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),
		        		drawable.getIntrinsicHeight()); 
		 return  drawable;
		 } catch (NumberFormatException | Resources.NotFoundException e) {
			 return null;
		 }
	}
 };
  
}
