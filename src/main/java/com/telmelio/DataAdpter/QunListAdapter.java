package com.telmelio.DataAdpter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivia.pinsanlang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telmelio.bean.Contant;
import com.telmelio.bean.QunSimpleInfo;
import com.telmelio.json.jsonBiz;
import com.telmelio.mainmenu.CharacterTrans;
import com.telmelio.universalimageloader.AnimateDisplayListener;
import com.telmelio.viewUtils.BadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the group list. JSON is parsed into allList, and rows are copied from allList into
 * dataList, which is what the list shows.
 */
public class QunListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<QunSimpleInfo> dataList = new ArrayList<QunSimpleInfo>();
	private List<QunSimpleInfo> allList = new ArrayList<QunSimpleInfo>();
	private Context ctx;

	private static final String TAG = "ADP";
	/**
	 * These are the return codes of loadMoreDataNoThread. LOAD_DATA_FINISH also serves there as a
	 * row-count threshold of 10.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int LOAD_MOREDATA = 20;
	private static final int NO_DATA = 30;

	public ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private ImageLoadingListener animDisplayListener = new AnimateDisplayListener();

	public QunListAdapter(Context context) {
		ctx = context;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		qunListViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.pinle_qunlist_item, null);
			holder = new qunListViewHolder();
			holder.icreate_qunid = (TextView) convertView
					.findViewById(R.id.icreate_qunid);
			holder.icreate_status_flag = (TextView) convertView
					.findViewById(R.id.icreate_status_flag);
			
			holder.icreate_title = (TextView) convertView
					.findViewById(R.id.icreate_title);
			holder.icreate_belong = (TextView) convertView
					.findViewById(R.id.icreate_belong);
			holder.icreate_qunnumber = (TextView) convertView
					.findViewById(R.id.icreate_qunnumber);
			holder.icreate_time = (TextView) convertView
					.findViewById(R.id.icreate_time);
			holder.icreate_ownername = (TextView) convertView
					.findViewById(R.id.icreate_ownername);
			holder.icreate_ownerimage = (ImageView) convertView
					.findViewById(R.id.icreate_ownerimage);			
			holder.icreate_qunstatus = (ImageView) convertView
					.findViewById(R.id.icreate_qunstatus);
			
			holder.face_box=(RelativeLayout)convertView.findViewById(R.id.face_box);
			
			convertView.setTag(holder);
		} else {
			holder = (qunListViewHolder) convertView.getTag();
		}

		QunSimpleInfo dn = dataList.get(position);	
		// A recycled row drops the badges of the group it showed before.
		ViewGroup badgeFrame = (ViewGroup) holder.face_box.getParent();
		for (int i = badgeFrame.getChildCount() - 1; i >= 0; i--) {
			if (badgeFrame.getChildAt(i) instanceof BadgeView) {
				badgeFrame.removeViewAt(i);
			}
		}
		
		// The count badge appears only when qun_remark is non-null, non-empty and not "0". Its
		// text is padded with a space on each side.
		if((dn.getQun_remark()!=null)&&!(dn.getQun_remark().equals("0"))&&!(dn.getQun_remark().equals("")))
		{	
			holder.badge = new BadgeView(ctx,holder.face_box);
			holder.badge.setTextSize(10);
			holder.badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			holder.badge.setBadgeMargin(4, 4);
			holder.badge.setText(" "+dn.getQun_remark().toString() + " ");
			holder.badge.show(true);
		}
		
		// Each group has its own preferences file, "MEMBER_QUN" plus the group id, opened in mode
		// 0. getQunid must be non-null.
		SharedPreferences shared = ctx.getSharedPreferences("MEMBER_QUN"+dn.getQunid(), Context.MODE_PRIVATE);	

		// When the stored MEMBER_QUNID matches this group, a "1" badge is shown until
		// MEMBER_QUNREAD is true, and is hidden after that.
		if((dn.getQunid().equals((shared.getString("MEMBER_QUNID", "")))))
		{
			holder.badge = new BadgeView(ctx,holder.face_box);
			holder.badge.setTextSize(10);
			holder.badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			holder.badge.setBadgeMargin(4, 4);
			holder.badge.setText(" "+"1" + " ");
			if(!(shared.getBoolean("MEMBER_QUNREAD", false)) )
				holder.badge.show(true);
			else
				holder.badge.hide(true);
		}
			
		holder.icreate_qunid.setText(dn.getQunid());
		// The group id is written into the row but kept hidden.
		holder.icreate_qunid.setVisibility(View.GONE);
		holder.icreate_title.setText(dn.getQun_title());

		holder.icreate_ownername.setText(dn.getOwner_name());

		// An image path that is blank after trimming falls back to the mm1 drawable. Otherwise
		// ImageLoader fetches the image.
		if (dn.getImgpath().trim().length() > 0) {
			imageLoader.displayImage(
					dn.getImgpath(),
					holder.icreate_ownerimage, options, animDisplayListener);
		} else {
			holder.icreate_ownerimage.setImageResource(R.drawable.mm1);
		}
		Log.i(TAG, "count = " + dn.getQun_remark());
		
		holder.icreate_time
				.setText("创建时间：" + dn.getCreatetime() + "");

		CharacterTrans trans=new CharacterTrans();
		
		String qunCls = null;
		// A null or empty qun_cls gets the fixed "拼线路" label instead of a looked-up name.
		if (!(dn.getQun_cls() == null)&&!(dn.getQun_cls().equals("")))
		{
			Log.i(TAG, "qun_cls==" +dn.getQun_cls());
			Contant mycontant=new Contant();
		     qunCls=mycontant.getQunNameByCode(dn.getQun_cls());		
		}
		else
		{
			qunCls="拼线路";
		}
		holder.icreate_belong.setTextColor(ctx.getResources().getColor(
						R.color.greentxt1));
		holder.icreate_belong.setText("标签：" + qunCls + "  " + dn.getQun_city());						
		holder.icreate_qunnumber.setText( dn.getQun_memberCount());
		holder.icreate_status_flag.setVisibility(View.GONE);
		// Status "1" and "2" each have their own drawable; every other value shows
		// qunstatus_yiguanbi.
		if(dn.getQun_status().toString().equals("1"))
		{
			holder.icreate_qunstatus.setImageDrawable(ctx.getResources().getDrawable(R.drawable.qunstatus_zaipinzhong));		
		}
		else if(dn.getQun_status().toString().equals("2"))			
		{
			holder.icreate_qunstatus.setImageDrawable(ctx.getResources().getDrawable(R.drawable.qunstatus_yipinhao));
		}
		else
		{
			holder.icreate_qunstatus.setImageDrawable(ctx.getResources().getDrawable(R.drawable.qunstatus_yiguanbi));
		}
		
		return convertView;
	}


    /**
     * With 10 or fewer groups in allList it returns NO_DATA and appends nothing. Otherwise, with
     * 25 groups: start 10 and size 10 copies 10..19; start 20 copies 20..24, and with 20 groups
     * start 10 copies 10..19. notifyDataSetChanged runs on every path.
     */
    public int loadMoreDataNoThread(int startIndex, int requestSize) {
        int returnCode = LOAD_DATA_FINISH;

        if (LOAD_DATA_FINISH >= allList.size()) {
            returnCode = NO_DATA;

        } else if ((LOAD_DATA_FINISH < allList.size())
                && (allList.size() <= startIndex + requestSize)) {
            Log.i(TAG, "大于 10 条 小于 start -->" + allList.size());
            addtoShowlist(dataList, startIndex, allList.size());

            returnCode = LOAD_MOREDATA;

        } else if (startIndex + requestSize < allList.size()) {
            Log.i(TAG, "大于20条 -->" + allList.size());
            addtoShowlist(dataList, startIndex, startIndex + requestSize);

            returnCode = LOAD_MOREDATA;

        } else {
            Log.i(TAG, "else index---" + startIndex);
            returnCode = LOAD_DATA_FINISH;
        }

        this.notifyDataSetChanged();
        return returnCode;
    }	
	
	/***
	 * Parses the JSON and adds every group to the shown list.
	 *            
	 */
	public void setDatatoListview(String jsonstring) {
		// allList is replaced by the parsed groups, and all of them are appended to dataList
		// without clearing it first.
		jsonBiz jsonaction = new jsonBiz();
		allList=jsonaction.getQunSimpleFromJson(jsonstring);
		Log.i(TAG, "size is " + allList.size());
		addtoShowlist(dataList, 0, allList.size());

		
	}
	

	/**
	 * The end index is exclusive. Each group's ten fields are copied into a new QunSimpleInfo, and
	 * its title is logged.
	 */
	private void addtoShowlist(List<QunSimpleInfo> showList, int startcount,
			int addcount) {

		QunSimpleInfo dn;
		for (int i = startcount; i < addcount; i++) {

			dn = new QunSimpleInfo();
			dn.setQunid(allList.get(i).getQunid());
			dn.setQun_city(allList.get(i).getQun_city());
			dn.setOwner_name(allList.get(i).getOwner_name());
			dn.setImgpath(allList.get(i).getImgpath());
			dn.setQun_title(allList.get(i).getQun_title());
			dn.setQun_cls(allList.get(i).getQun_cls());
			dn.setQun_memberCount(allList.get(i).getQun_memberCount());
			dn.setCreatetime(allList.get(i).getCreatetime());
			dn.setQun_status(allList.get(i).getQun_status());
			dn.setQun_remark(allList.get(i).getQun_remark());
			
			Log.i(TAG, "size>10 title---" + i + "==="
					+ allList.get(i).getQun_title());
			showList.add(dn);
		}

	}
	
	
    /**
     * Clears the shown rows, notifies, and re-attaches this adapter. It is skipped when nothing is
     * shown, and allList is left intact.
     */
    public void cleanlistView(ListView myListview)
    {
    	int size=dataList.size();
    	if(size>0)
    	{
    		dataList.removeAll(dataList);
        	notifyDataSetChanged();
    		myListview.setAdapter(this);
    	}
    }	
    
 
    
       /**
        * badge is set only when one of the two badge conditions in getView matches.
        */
       static class qunListViewHolder {
    	public TextView icreate_qunid;
		public TextView icreate_status_flag;
		
		public TextView icreate_title;
		public TextView icreate_ownername;
		public TextView icreate_qunnumber;
		public TextView icreate_belong;
		public TextView icreate_time;	
		public ImageView icreate_ownerimage;
		public ImageView icreate_qunstatus;
		
		public RelativeLayout face_box;
		public BadgeView badge;
	}

	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			int rId = Integer.parseInt(source);
			Drawable d = ctx.getResources().getDrawable(rId);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};
}
