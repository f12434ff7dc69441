/*
 * Shows the user's message list: setDatatoListview parses a JSON string into allList and then
 * appends a field-by-field copy of every item to dataList, which getCount, getItem and getView
 * read. In getView, each message's remark picks the row layout and its msgflg picks the request
 * state. The agree, refuse and reply buttons pass the row's item to the registered
 * OnBtnClickListener and then rewrite that item's msgflg. cleanlistView empties dataList and
 * attaches the adapter to the given ListView again.
 */
package com.telmelio.DataAdpter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/*消息列表的adapter*/
public class SMSMsgListAdapter extends BaseAdapter {
	DisplayImageOptions options;  
	
	/**
	 * Rows actually shown. getView renders them by position, and addtoShowlist appends copies to
	 * them, so they are kept apart from allList.
	 */
	private List<SMSMsg> dataList = new ArrayList<SMSMsg>();
	/**
	 * Called by every button click in getView with no null check, so it has to be set through
	 * setOnBtnClickListener before any row button can be pressed.
	 */
	public OnBtnClickListener onBtnClickListener;
	private String msg_flag;
	private String post_id;

	private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
	private static final String TAG = "ADP";
	private List<Map<String, Object>> mData;
	private Context ctx;
	/**
	 * Items from the most recent parse. Each setDatatoListview call replaces this list, and
	 * addtoShowlist copies from it by index.
	 */
	private List<SMSMsg> allList = new ArrayList<SMSMsg>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();	
	private ImageLoadingListener animDisplayListener = new AnimateDisplayListener();
    /**
     * Reads the source string as an integer drawable resource id, so a non-numeric source throws
     * NumberFormatException. The bounds are set to the intrinsic size because a Drawable with
     * empty bounds draws nothing.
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

	public SMSMsgListAdapter(Context context )
    {
        this.ctx = context;
        inflater = LayoutInflater.from(context);
    }
	
	@Override
	public int getCount() {
		// A null dataList counts as zero rows instead of throwing.
		return dataList==null? 0 :dataList.size();
	} 

	@Override
	public Object getItem(int position) {
		// An out-of-range position throws IndexOutOfBoundsException from the list.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot and not a message, and it changes
		// when rows shift.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 有一个优先原则。你可以看出来，我们先去检查convertView是不是null，如果不是null，说明它已经有数据了

			final SMSMsg  map = this.dataList.get(position);
			  final SMSMsgListViewHolder holder;  
			// Only a new row view is inflated and has its child views looked up. A recycled view
			// brings its holder back through the tag, so the lookups run once per view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.wode04_1_2req_listview, null);
				holder = new SMSMsgListViewHolder();
				
				holder.f_post_id = (TextView) convertView.findViewById(R.id.f_post_id);;
				holder.f_name = (TextView) convertView.findViewById(R.id.f_name);
				holder.f_msg_title = (TextView) convertView.findViewById(R.id.f_msg_title);
				holder.f_msg_info = (TextView) convertView.findViewById(R.id.f_msg_info);
				holder.f_time = (TextView) convertView.findViewById(R.id.f_time);
				
				holder.f_agree_img = (ImageView) convertView.findViewById(R.id.f_agree_img);
				holder.f_refuse_img = (ImageView) convertView.findViewById(R.id.f_refuse_img);
				holder.f_reply_img = (ImageView) convertView.findViewById(R.id.f_reply_img);
				
				holder.f_btn_box= (LinearLayout) convertView.findViewById(R.id.f_btn_box);
				holder.f_req_box= (LinearLayout) convertView.findViewById(R.id.f_req_box);
				holder.msg_box= (LinearLayout) convertView.findViewById(R.id.msg_box);
				
				holder.f_img = (ImageView) convertView.findViewById(R.id.f_img);
				
				//给convertView添加setteg
				convertView.setTag(holder);
			} else {
				holder = (SMSMsgListViewHolder) convertView.getTag();
			}
			SMSMsg dn = dataList.get(position);
			// The post id is stored in the row but hidden. INVISIBLE still keeps its layout space,
			// unlike GONE.
			holder.f_post_id.setVisibility(View.INVISIBLE);
			holder.f_post_id.setText(dn.getPost_id());
			// Remark must be non-null because equals on null throws. ADDREQ, REPLY and CHAT
			// each pick a layout. Any other value only sets the post id and the click listeners.
			// A recycled row may have shown a handled request: its message info and background
			// come back first.
			holder.f_msg_info.setVisibility(View.VISIBLE);
			holder.msg_box.setBackgroundColor(0xFFEEF6FB);
			Log.i(TAG, "MSG:==" +dn.getRemark());
			// ADDREQ rows describe the other side's request, so they show the sender's (fromid)
			// name and avatar. REPLY rows show the recipient's (toid) instead.
			if(dn.getRemark().equals("ADDREQ")){//加拼请求，对方点的
				holder.f_reply_img.setVisibility(View.GONE);
				holder.f_name.setText(dn.getFromid_name());
				holder.f_time.setText(dn.getUpd_time());
				// A blank avatar URL sets the mm1 drawable, which also replaces any picture left
				// by the row this view showed before. A null URL throws on trim().
				if(dn.getFromid_img().trim().length()>0)
				{
					imageLoader.displayImage(dn.getFromid_img(), holder.f_img, options, animDisplayListener);
				}else{									
	            	holder.f_img.setImageResource(R.drawable.mm1); 
	            }
				
				if(dn.getMsgflg().equals("ADD_REQ")){//未处理的加拼请求
					holder.f_msg_title.setText("向你发出加拼请求");
					if(dn.getMsg_info().trim().length()==0){
						holder.f_msg_info.setText("TA什么也没说");
					}else{
						holder.f_msg_info.setText(dn.getMsg_info());
					}
					// The Agree and Refuse buttons are shown only for the unhandled ADD_REQ state.
					// ACK_REQ and DNY_REQ hide them and switch the background to white.
					holder.f_btn_box.setVisibility(View.VISIBLE);
					holder.f_req_box.setVisibility(View.VISIBLE);
				}else if(dn.getMsgflg().equals("ACK_REQ")){//已同意的加拼请求
					holder.f_btn_box.setVisibility(View.GONE);
					holder.msg_box.setBackgroundColor(Color.WHITE);
					holder.f_msg_title.setText("你已同意了"+dn.getFromid_name()+"的加拼请求");
					holder.f_msg_info.setText("你们已互相进入对方的拼友列表");
					
				}
				else if(dn.getMsgflg().equals("DNY_REQ")){//拒绝过的消息
					holder.f_msg_title.setText("你已拒绝了"+dn.getFromid_name()+"的加拼请求");
					holder.f_msg_info.setVisibility(View.GONE);
					holder.f_btn_box.setVisibility(View.GONE);
					holder.msg_box.setBackgroundColor(Color.WHITE);
					
				}
			}
			else if(dn.getRemark().equals("REPLY")){//被处理的消息，同意或拒绝
				holder.f_reply_img.setVisibility(View.GONE);
				holder.f_name.setText(dn.getToid_name());
				holder.f_time.setText(dn.getUpd_time());
				if(dn.getToid_img().trim().length()>0)
				{
					imageLoader.displayImage(dn.getToid_img(), holder.f_img, options, animDisplayListener);
				}else{									
	            	holder.f_img.setImageResource(R.drawable.mm1); 
	            }	
				if(dn.getMsgflg().equals("ACK_REQ")){//已同意的加拼请求
					holder.f_btn_box.setVisibility(View.GONE);
					holder.msg_box.setBackgroundColor(Color.WHITE);
					holder.f_msg_title.setText(dn.getToid_name()+"已同意了你的加拼请求");					
					holder.f_msg_info.setVisibility(View.VISIBLE);
					holder.f_msg_info.setText("你们已互相进入对方的拼友列表");				
				}
				else if(dn.getMsgflg().equals("DNY_REQ")){//拒绝过的消息
					holder.f_msg_title.setText(dn.getToid_name()+"已拒绝了你的加拼请求");
					holder.msg_box.setBackgroundColor(Color.WHITE);
					holder.f_msg_info.setVisibility(View.GONE);
					holder.f_btn_box.setVisibility(View.GONE);				
				}
			}
			else if(dn.getRemark().equals("CHAT")){//私信消息
				holder.f_name.setText(dn.getFromid_name());
				holder.f_time.setText(dn.getUpd_time());
				if(dn.getFromid_img().trim().length()>0)
				{				
					imageLoader.displayImage(dn.getFromid_img(), holder.f_img, options, animDisplayListener);
				}else{						
	            	holder.f_img.setImageResource(R.drawable.mm1); 
	            }	
				holder.f_msg_title.setText("TA私信你");
				holder.f_msg_info.setText(dn.getMsg_info());
				holder.f_req_box.setVisibility(View.INVISIBLE);
				holder.f_reply_img.setVisibility(View.VISIBLE);
			}
			
			//给图片按钮添加点击事件
			holder.f_agree_img.setOnClickListener(new View.OnClickListener()
	    	{
	    		// The listeners are set again on every getView call, so a recycled view reports
	    		// the item now at this position instead of the one it was first built for.
	    		public void onClick(View v)
	    		{
	    			// Action codes are 1 for agree, 2 for refuse and 3 for reply. The listener
	    			// runs before msgflg changes, so it receives the item with its old flag.
	    			onBtnClickListener.OnBtnClick(holder.f_agree_img, 1,map);
	    			// Only the dataList item changes here. The row keeps its old look until the
	    			// adapter's data is redrawn, for example by notifyDataSetChanged.
	    			map.setMsgflg("ACK_REQ");
	    		}
	    	});
			holder.f_refuse_img.setOnClickListener(new View.OnClickListener()
	    	{
	    		public void onClick(View v)
	    		{
	    			onBtnClickListener.OnBtnClick(holder.f_refuse_img, 2,map);
	    			map.setMsgflg("DNY_REQ");
	    		}
	    	});
			holder.f_reply_img.setOnClickListener(new View.OnClickListener()
	    	{
	    		public void onClick(View v)
	    		{
	    			onBtnClickListener.OnBtnClick(holder.f_reply_img, 3,map);
	    			map.setMsgflg("CHAT");
	    		}
	    	});
		return convertView;
	}

	public final class SMSMsgListViewHolder {
		public TextView f_post_id;
		public TextView f_name;
		public TextView f_msg_title;
		public TextView f_msg_info;
		public TextView f_time;
		public ImageView f_agree_img;
		public ImageView f_refuse_img;
		public ImageView f_reply_img;
		public LinearLayout f_btn_box;
		public LinearLayout f_req_box;
		public LinearLayout msg_box;
		
		public ImageView f_img;
    }

	public interface OnBtnClickListener{
        /** 自定义点击事件*/
        void OnBtnClick(View v, int action, SMSMsg msg);
    }
	/** 自定义点击事件 */
    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener){
        this.onBtnClickListener = onBtnClickListener;
    }

    /*按需添加内容到显示列表上*/
	private void addtoShowlist(List<SMSMsg>  showList,int startcount,int addcount){
		// The third argument is an exclusive end index, not a count: (list, 10, 20) copies allList
		// items 10 to 19. Indexes past allList.size() throw.
		for (int i = startcount; i < addcount ; i++) {
			// A new SMSMsg gets each field copied one by one, so a later setMsgflg on a shown row
			// leaves the matching allList item unchanged.
			SMSMsg  dn= new SMSMsg();
			dn.setPost_id(allList.get(i).getPost_id());
			dn.setFrom_id(allList.get(i).getFrom_id());//发起者ID，即发送者ID
			dn.setTo_id(allList.get(i).getTo_id());//接收者ID，即本人ID
			dn.setMsgflg(allList.get(i).getMsgflg());//消息标志：ADD_REQ:加拼请求 ACK_REQ:加拼请求已同意 DNY_REQ:加拼请求已拒绝
			dn.setMsg_info(allList.get(i).getMsg_info());//消息备注
			dn.setClicked(allList.get(i).getClicked());//是否被接收方点击过？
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
		jsonBiz jsonaction = new jsonBiz();
    	// allList is replaced, but dataList is only appended to. Two calls with 5 messages each
    	// leave 10 rows unless cleanlistView runs between them.
    	allList = jsonaction.getSMSlistFromJson(jsonstring);
    	//导入数据到dataList进行显示
    	Log.i(TAG, "size is "+allList.size());
		// Both branches copy every parsed item, so the size only decides which log line is
		// written.
		if(allList.size()>10){
			
			addtoShowlist(dataList, 0, allList.size());
		}else{
			Log.i(TAG, "<10 ---- "+allList.size());
			addtoShowlist(dataList, 0, allList.size());
		}	
	}
	
	public void cleanlistView(ListView myListview){
		int j =dataList.size();
		if(j>0){
			// Removing the list's own elements from itself empties it. An already empty list skips
			// the notify and the reattach.
			dataList.removeAll(dataList);
			notifyDataSetChanged();
			// Setting the adapter again makes myListview rebuild its rows from the now empty
			// adapter.
			myListview.setAdapter(this);
			
		}
	}
	
}
