package com.telmelio.DataAdpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivia.pinsanlang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telmelio.bean.Contant;
import com.telmelio.bean.StringList;
import com.telmelio.universalimageloader.AnimateDisplayListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the activity list. Rows come from dataList, which is filled by copying entries out
 * of allList; item1 of each entry is a code that picks the sentence shown.
 */
public class MyDongtaiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, Object>> mData;
	private List<StringList> dataList = new ArrayList<StringList>();
	private List<StringList> allList = new ArrayList<StringList>();
	private Context ctx;

	private String post_id;
	private String msg_flag;
	private static final String TAG = "ADP";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private ImageLoadingListener animDisplayListener = new AnimateDisplayListener();

	public MyDongtaiAdapter(Context context) {
		ctx = context;
		inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// A holder is built only for a freshly inflated row and kept as the view's tag, so
		// recycled rows skip the findViewById lookups.
		StringListViewHolder	holder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.wode09_mydongtai_listview, null);
			holder = new StringListViewHolder();

			holder.sub_clsname = (TextView) convertView.findViewById(R.id.sub_cls);
			holder.info_clsname = (TextView) convertView.findViewById(R.id.info_cls);
			
			holder.info_id=(TextView)convertView.findViewById(R.id.dongtai_id);
			holder.dongtai_code=(TextView)convertView.findViewById(R.id.dongtai_code);
			holder.dongtai_subcode=(TextView)convertView.findViewById(R.id.dongtai_subcode);
			holder.friend_name=(TextView)convertView.findViewById(R.id.friend_name);
			holder.txtlabel = (TextView) convertView.findViewById(R.id.txtlabel);
			
			convertView.setTag(holder);
		} else {
			holder = (StringListViewHolder) convertView.getTag();
		}

		StringList dn = dataList.get(position);
		if(dataList.size()>0){
			holder.dongtai_code.setText(dn.getItem1());
			holder.info_id.setText(dn.getItem2());	
			holder.dongtai_subcode.setText(dn.getItem3());
			holder.friend_name.setText(dn.getItem5());
			
			
			// item1 must be non-null, since equals is called on it directly.
			String topicName=dn.getItem1();
		
			Log.i(TAG, "code =" + topicName);
			
			// LYQ_REPLY resolves item3 through getLyqNameByCode; the other group codes use
			// getQunNameByCode. item4 is used only by QUN_FAYAN and QUN_REPLY. WELCOME hides the
			// sub-class name and the label, so a recycled row shows them again first.
			holder.sub_clsname.setVisibility(View.VISIBLE);
			holder.txtlabel.setVisibility(View.VISIBLE);
			if(topicName.equals("LYQ_REPLY")){
				holder.info_clsname.setText("回复了你在驴友圈");
				Contant mycontant=new Contant();
				String quanName=mycontant.getLyqNameByCode(dn.getItem3());				
				holder.sub_clsname.setText("『"	+ quanName + "』");
				holder.txtlabel.setText("的发言");
				
			}else if(topicName.equals("SYS_REPLY")){
				holder.info_clsname.setText("回复了你在晒一晒");
				Contant mycontant=new Contant();
				String qunName=mycontant.getQunNameByCode(dn.getItem3());
				holder.sub_clsname.setText("『"	+ qunName + "』");
				holder.txtlabel.setText("的发言");
			}else if(topicName.equals("QUN_FAYAN")){
				holder.info_clsname.setText("在你创建的 "+ dn.getItem4());
				Contant mycontant=new Contant();
				String qunName=mycontant.getQunNameByCode(dn.getItem3());
				holder.sub_clsname.setText("『"	+ qunName + "群』");
				holder.txtlabel.setText("上发言");
			}else if(topicName.equals("QUN_REPLY")){
				holder.info_clsname.setText("回复了你在 "+ dn.getItem4());
				Contant mycontant=new Contant();
				String qunName=mycontant.getQunNameByCode(dn.getItem3());
				holder.sub_clsname.setText("『"	+ qunName + "群』");
				holder.txtlabel.setText("上的发言");
			}else if(topicName.equals("WELCOME")){
				holder.info_clsname.setText("欢迎加入拼三郎驴友集中营，赶紧完善个人资料，让更多驴友发现不一样的你!");
				holder.sub_clsname.setVisibility(View.GONE);
				holder.txtlabel.setVisibility(View.GONE);
			}
		}
	
		
		return convertView;
	}
	


	/**
	 * Copies allList entries from startcount up to but not including addcount into new StringList
	 * objects; for example, 2 and 5 copy indices 2, 3 and 4.
	 */
	private void addtoShowlist(List<StringList> showList, int startcount,
			int addcount) {

		StringList dn;
		for (int i = startcount; i < addcount; i++) {
			dn = new StringList();
			dn.setItem1(allList.get(i).getItem1());
			dn.setItem2(allList.get(i).getItem2());
			dn.setItem3(allList.get(i).getItem3());
			dn.setItem4(allList.get(i).getItem4());
			dn.setItem5(allList.get(i).getItem5());
			showList.add(dn);

		}
	}
	
	/***
	 * list to showlist
	 *            
	 */
	public void setDatatoListview(List<StringList> getStringList) {
		// allList takes the caller's list. dataList is appended to, not cleared, so a second call
		// shows both batches unless cleanlistView runs in between.
		allList=getStringList;
		Log.i(TAG, "size is " + allList.size());
		addtoShowlist(dataList, 0, allList.size());
	}
	
    /**
     * Empties the shown rows, notifies, and re-attaches this adapter to the given ListView. It
     * does nothing when no rows are shown, and allList is kept.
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
    
    public final class StringListViewHolder {
    	public TextView dongtai_code;
    	public TextView friend_name;
		public TextView sub_clsname;
		public TextView info_clsname;
		public TextView info_time;
		public TextView info_id;
		public TextView dongtai_subcode;
		public TextView txtlabel;
	}

	/**
	 * source must be a decimal resource id, or parseInt throws NumberFormatException. Bounds are
	 * set to the intrinsic size so Html draws the image at its natural size.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			int rId = Integer.parseInt(source);
			Drawable d = ctx.getResources().getDrawable(rId);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};
}
