/*
 * Shows a group's notice feed (member and owner events) as rows in a ListView. It is filled the
 * same way as the message list: `setMsgListAdapter` or `loadMoreDataNoThread` copy entries into
 * `dataList` through `addtoShowlist`, and `cleanlistView` clears it. `getView` builds each row's
 * text from the entry's remark and `member_status`. It shows a top border only on the first row
 * and a bottom border only on the last, so the rows appear as one framed block.
 */
package com.telmelio.DataAdpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.cyrivia.pinsanlang.R;
import com.telmelio.bean.QunMember;

import java.util.ArrayList;
import java.util.List;

public class QunTixingListAdapter extends BaseAdapter
{
 private static final String TAG = "ADP";
 /**
  * Status codes returned by `loadMoreDataNoThread`. They differ from the message adapter's codes,
  * so callers must compare against this class's values.
  */
 private static final int LOAD_DATA_FINISH =10;
 private static final int LOAD_MOREDATA =20;
 private static final int NO_DATA =30;
 private Context qunContext;
 private LayoutInflater inflater;
 
 int num;
 /**
  * Rows shown; appended to by `addtoShowlist` and emptied only by `cleanlistView`.
  */
 private List<QunMember> dataList = new ArrayList<QunMember>();
 
 
 public QunTixingListAdapter(Context qunContext)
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
	return position;	
}

@Override
public View getView(final int position, View convertView, ViewGroup parent)
{
	QunTixingViewHolder holder;
	if (convertView == null)
	 { 
	    // Views are looked up once per inflated row and cached in the tag for reuse.
	    convertView = View.inflate(qunContext, R.layout.qun_tixingmsg_item, null);		
		holder = new QunTixingViewHolder();		 
		holder.topline_box = (RelativeLayout)convertView.findViewById(R.id.topline_box);
		holder.bottomline_box = (RelativeLayout)convertView.findViewById(R.id.bottomline_box);
		holder.qun_tixing_box = (LinearLayout)convertView.findViewById(R.id.qun_tixing_box);
		holder.nulldata_box = (LinearLayout)convertView.findViewById(R.id.nulldata_box);
		holder.msg_time = (TextView)convertView.findViewById(R.id.qun_tixingtime);
		holder.msg_info = (TextView)convertView.findViewById(R.id.qun_tixingmsg);
		convertView.setTag(holder);     
	 }else{
		 holder = (QunTixingViewHolder) convertView.getTag();
	     }	    	 
	 final QunMember qunMember=dataList.get(position);	 
	 // Alpha 220 of 255 is applied again on every bind, not only when the row is inflated.
	 holder.qun_tixing_box.getBackground().setAlpha(220);
	 holder.topline_box.getBackground().setAlpha(220);
	 holder.nulldata_box.getBackground().setAlpha(220);
	 holder.bottomline_box.getBackground().setAlpha(220);
	    
	 if( dataList.size() ==0 || dataList == null)
	 {
		 holder.qun_tixing_box.setVisibility(View.GONE);
		 holder.topline_box.setVisibility(View.VISIBLE);
		 holder.nulldata_box.setVisibility(View.VISIBLE);
		 holder.bottomline_box.setVisibility(View.VISIBLE);
		
		 Log.i(TAG,"nodata ---");
		  
	 }else{
		 Log.i(TAG,"datasize -"+dataList.size());
		 Log.i(TAG,"timee -"+qunMember.getCreatetime().toString());
		 Log.i(TAG,"member name -"+qunMember.getMember_name().toString());
		
	    holder.nulldata_box.setVisibility(View.GONE);
		holder.qun_tixing_box.setVisibility(View.VISIBLE);
		 // Only the first row shows the top border. The else branch hides it on recycled rows that
		 // previously held position 0.
		 if(position==0)
		 {
		   holder.topline_box.setVisibility(View.VISIBLE);
		 }else{
		     holder.topline_box.setVisibility(View.GONE);
		     }  
		 // The last row gets a bottom border 10 px high with 8 px side margins, placed below the
		 // content box. The layout params are rebuilt on each bind.
		 if(position==(getCount()-1))
		  {
		  	holder.bottomline_box.setVisibility(View.VISIBLE);
		  	LayoutParams params  = new LayoutParams(LayoutParams.MATCH_PARENT,10);
		  	params.leftMargin=8;
		  	params.rightMargin=8;
		  	params.addRule(RelativeLayout.BELOW,R.id.qun_tixing_box);	  
		    holder.bottomline_box.setLayoutParams(params);
		  	holder.bottomline_box.setBackgroundResource(R.drawable.qun_box_bottomline);
		   }else{
		     holder.bottomline_box.setVisibility(View.GONE);
		    }					
		String msgtxt;
		holder.msg_time.setText(qunMember.getCreatetime().toString());
		// A remark of "MEMBER" selects the member-event texts (status "1", "2" or any other);
		// every other remark selects the owner-event texts (status "1", "2", "3" or any other).
		// Status is compared as a string, so a null status throws.
		if(qunMember.getRemark().equals("MEMBER"))
		 {
		    if(qunMember.getMember_status().toString().equals("1"))
		      {
		       msgtxt="成员"+qunMember.getMember_name().toString()+"加入了该群";
		      }else if(qunMember.getMember_status().toString().equals("2"))
		       {
		         msgtxt="成员"+qunMember.getMember_name().toString()+"退出了该群";
			   }else{
				   msgtxt="成员"+qunMember.getMember_name().toString()+"新加入";	 
		         }
		    Log.i(TAG,"msgtxt1 -"+msgtxt);
		 }else{
			 if(qunMember.getMember_status().toString().equals("1"))
			  {
			     msgtxt="群主"+qunMember.getMember_name().toString()+"创建了该群";
			  }else if(qunMember.getMember_status().toString().equals("2"))
			     {msgtxt="群主"+qunMember.getMember_name().toString()+"已拼好了该群";
			    }else if(qunMember.getMember_status().toString().equals("3"))
				      {msgtxt="群主"+qunMember.getMember_name().toString()+"关闭了该群";
				     }else{msgtxt="群主"+qunMember.getMember_name().toString()+"召集大家开会";}
			    Log.i(TAG,"msgtx2t -"+msgtxt);
		    }		
	   holder.msg_info.setText(msgtxt);
	 
	 }
	return convertView;
}
 
/**
 * Copies entries from `startcount` up to but excluding `addcount` into new QunMember objects
 * appended to `dataList`; the remark is copied unchanged and no notification is sent.
 */
private void addtoShowlist(List<QunMember> showList,int startcount,int addcount)
 {
    for(int i=startcount;i<addcount;i++)
	 {
	  QunMember  qunMember =new QunMember();
	  qunMember.setMember_id(showList.get(i).getMember_id());
	  qunMember.setMember_name(showList.get(i).getMember_name());
	  qunMember.setRemark(showList.get(i).getRemark());
	  qunMember.setMember_status(showList.get(i).getMember_status());
	  qunMember.setCreatetime(showList.get(i).getCreatetime());
	  dataList.add(qunMember);
	  
	 } 
 } 
 /**
  *用于初始化数据的载入
 * @param QunMemberList
 */
public void setMsgListAdapter(List<QunMember> QunMemberList)
 {
	// Appends every entry without notifying; the rows appear once the adapter is set on the list
	// or notified.
	addtoShowlist(QunMemberList,0,QunMemberList.size());	 
 }
 /**
	 * 载入更多数据的方法
	 * @param QunMemberList
	 * @param start
	 * @param moredata
	 */
public int loadMoreDataNoThread(List<QunMember> QunMemberList,int start,int moredata)
{
	// `contnum` first acts as a 10-entry threshold (the value of `LOAD_DATA_FINISH`) and then
	// holds the returned status. With 15 entries, `start` 10 and `moredata` 10, 15 <= 20 adds
	// indexes 10 to 14 and returns `LOAD_MOREDATA`; 10 or fewer entries return `NO_DATA`.
	int contnum=LOAD_DATA_FINISH;
	 if(contnum >= QunMemberList.size())
	 {
	   contnum=NO_DATA;
	 }else if(contnum < QunMemberList.size() && QunMemberList.size()<= (start+moredata))
	    {   Log.i(TAG,"大于 "+contnum+" 条 小于 start -->"+QunMemberList.size());
		    contnum=LOAD_MOREDATA;
		    addtoShowlist(QunMemberList,start,QunMemberList.size()); 	   
		}else if((start+moredata)< QunMemberList.size())
		   {
			  Log.i(TAG,"大于"+contnum+"条 -->"+QunMemberList.size());
			  contnum=LOAD_MOREDATA;
			  addtoShowlist(QunMemberList,start, start+moredata); 
		    } else{
		    	Log.i(TAG,"else index---"+start);
		    	contnum=LOAD_DATA_FINISH;
		      } 
	notifyDataSetChanged();	
	return contnum;
}
 
 static class QunTixingViewHolder
 {
	
	public RelativeLayout topline_box;
	public RelativeLayout bottomline_box;
	public LinearLayout qun_tixing_box;
	public LinearLayout nulldata_box;
 	public TextView msg_info;
	public TextView msg_time;
	
	
 }
 /**
  *清空列表
 * @param myListview
 */
public void cleanlistView(ListView myListview)
  {
   // Does nothing when already empty. Otherwise it clears the list, notifies, and sets this
   // adapter on the given ListView again.
   int olddata=dataList.size();
   if(olddata > 0)
	{
	   dataList.removeAll(dataList);
	   notifyDataSetChanged();
	   myListview.setAdapter(this);
	}
  }
  
}
