/*
 * Shows a list of users, each a UserInfo parsed from a JSON string, as search-result rows.
 * setDatatoListview parses the JSON into allList and appends a copy of every entry to dataList,
 * which getCount, getItem and getView read. getView fills each recycled row with name, level
 * label, age, city, avatar and sex icon. cleanlistView empties dataList and reattaches the adapter
 * so the ListView redraws with no rows.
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
import com.telmelio.bean.UserInfo;
import com.telmelio.json.jsonBiz;
import com.telmelio.universalimageloader.AnimateDisplayListener;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter {

	private static final String TAG = "ADP";
	private LayoutInflater inflater;
	/**
	 * Rows shown by the adapter; addtoShowlist appends to it and cleanlistView empties it.
	 */
	private List<UserInfo> dataList = new ArrayList<UserInfo>();
	/**
	 * Entries from the last parsed JSON string, the source that addtoShowlist copies from.
	 */
	private List<UserInfo> allList = new ArrayList<UserInfo>();

	// 定义图片处理相关变量
	DisplayImageOptions options;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animDisplayListener = new AnimateDisplayListener();

	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id;
			id = Integer.parseInt(source);
			Drawable d = ctx.getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	private Context ctx;

	public UserListAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);

	}

	public int getCount() {
		return (dataList == null) ? 0 : dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, final ViewGroup parent) {
		SearchResultListViewHolder holder = null;

		// A row is inflated only when none is recycled; the holder stored as its tag saves the
		// view lookups on later binds.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.wode04_searchresult_listview, null);

			// 每行使用SearchResultListViewHolder缓存控件
			holder = new SearchResultListViewHolder();

			holder.friend_id = (TextView) convertView
					.findViewById(R.id.friend_id);
			holder.friend_name = (TextView) convertView
					.findViewById(R.id.friend_name);
			holder.friend_age = (TextView) convertView
					.findViewById(R.id.friend_age);
			holder.friend_sex = (ImageView) convertView
					.findViewById(R.id.friend_sex);
			holder.friend_img = (ImageView) convertView
					.findViewById(R.id.friend_img);
			holder.friend_location = (TextView) convertView
					.findViewById(R.id.friend_location);
			holder.friend_level = (TextView) convertView
					.findViewById(R.id.friend_level);

			convertView.setTag(holder);
		}

		else {
			holder = (SearchResultListViewHolder) convertView.getTag();
		}

		UserInfo dn = dataList.get(position);

		// The user id is kept in an invisible TextView so it stays on the row without being shown.
		holder.friend_id.setVisibility(TextView.INVISIBLE);
		holder.friend_id.setText(dn.getUserid());
		holder.friend_name.setText(dn.getUsername());

		// 添加拼级处理代码
		Contant mContant = new Contant();
		String mLevel = dn.getUserlevel();
		holder.friend_level.setText("拼级:" + mContant.getLevelNameByCode(mLevel));

		holder.friend_age.setText(dn.getAgelevel());
		holder.friend_location.setText("所在地:" + dn.getCity());

		// getPhoto must not be null, since trim is called on it; an empty or blank path shows the
		// mm1 drawable.
		if (dn.getPhoto().trim().length() > 0) {
			imageLoader.displayImage(dn.getPhoto(), holder.friend_img, options,
					animDisplayListener);
		} else {
			holder.friend_img
					.setImageResource(R.drawable.mm1);
		}

		Log.i(TAG, "sex is " + dn.getSex());
		// Only an exact "帅哥" gives the male icon. Any other value, including empty, shows the
		// female icon.
		if (dn.getSex().equals("帅哥"))
			holder.friend_sex
					.setImageResource(R.drawable.male);
		else
			holder.friend_sex
					.setImageResource(R.drawable.female);

		return convertView;
	}

	/**
	 * @param showList
	 *            传递的显示list
	 * @param startcount
	 *            开始的index
	 * @param addcount
	 *            结束的index
	 */
	private void addtoShowlist(List<UserInfo> showList, int startcount,
			int addcount) {
		// Copies allList entries from startcount up to but not including addcount into new
		// UserInfo objects appended to showList, so (0, 3) adds entries 0, 1 and 2; addcount must
		// not exceed allList.size().
		for (int i = startcount; i < addcount; i++) {
			UserInfo dn = new UserInfo();

			Log.i(TAG, "getUsername=" + allList.get(i).getUsername());
			dn.setUserid(allList.get(i).getUserid());
			dn.setUsername(allList.get(i).getUsername());
			dn.setSex(allList.get(i).getSex());
			dn.setAgelevel(allList.get(i).getAgelevel());
			dn.setCity(allList.get(i).getCity());
			dn.setUserlevel(allList.get(i).getUserlevel());
			dn.setPhoto(allList.get(i).getPhoto());

			showList.add(dn);

		}
	}

	/**
	 * @param jsonstring
	 *            用户列表的json数据
	 */
	public void setDatatoListview(String jsonstring) {

		jsonBiz jsonaction = new jsonBiz();
		// allList is replaced here, while dataList keeps any old rows because nothing clears it.
		allList = jsonaction.getUserlistFromJson(jsonstring);
		Log.i(TAG, "size is " + allList.size());

		// Both branches copy every entry, so the threshold of 10 only changes which log line
		// appears.
		if (allList.size() > 10) {
			this.addtoShowlist(dataList, 0, allList.size());

		} else {
			// 少于10条数据

			Log.i(TAG, "<10 ---- " + allList.size());
			this.addtoShowlist(dataList, 0, allList.size());

		}

	}

	// 清空listview数据
	public void cleanlistView(ListView myListview) {
		int tmpsize = 0;
		tmpsize = dataList.size();
		if (tmpsize > 0) {

			// removeAll with the list itself empties it; an already empty list skips both this and
			// the adapter reset.
			dataList.removeAll(dataList);

			notifyDataSetChanged();
			myListview.setAdapter(this);
		}

	}

	// 以下为搜索结果列表的界面行设置
	public final class SearchResultListViewHolder {
		/**
		 * Filled once per inflated row and kept as that row's tag.
		 */
		public TextView friend_id;
		public TextView friend_name;
		public TextView friend_age;
		public ImageView friend_sex;
		public ImageView friend_img;
		public TextView friend_location;
		public TextView friend_level;

	}

}
