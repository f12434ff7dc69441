/*
 * Binds a list of posts, each a ShaiMsg parsed from a JSON string, to list rows. setDatatoListview
 * parses the JSON into allList and appends copies of its rows to dataList, which is the list the
 * adapter reports. loadMoreDataNoThread appends a further slice of allList and returns a code
 * saying whether rows were added. getView fills one recycled row per post and sets taps on the
 * row, the avatar and each grid image to open detail, profile and image-pager screens.
 * cleanlistView empties only dataList, so allList keeps the last parsed rows, and
 * setDatatoListview must run before loadMoreDataNoThread, which reads allList.
 */
package com.telmelio.DataAdpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.push.Utils;
import com.cyrivia.pinsanlang.ImagePagerActivity;
import com.cyrivia.pinsanlang.R;
import com.cyrivia.pinsanlang.ShaiDetailsActivity;
import com.cyrivia.pinsanlang.i_ProfileActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telmelio.bean.ShaiMsg;
import com.telmelio.json.jsonBiz;
import com.telmelio.universalimageloader.AnimateDisplayListener;
import com.telmelio.viewUtils.showImages;

import java.util.ArrayList;
import java.util.List;

public class ShaiTopicListNewAdapter extends BaseAdapter {

	private Context ctx;
	private static final String TAG = "ADP";
	private static final int LOAD_DATA_FINISH = 10;
	private static final int LOAD_MOREDATA = 20;
	private LayoutInflater inflater;
	/**
	 * Rows currently shown; getCount, getItem and getView read only this list.
	 */
	private List<ShaiMsg> dataList = new ArrayList<ShaiMsg>();
	/**
	 * Every row parsed from the last JSON string; shown rows are copied out of it by index.
	 */
	private List<ShaiMsg> allList = new ArrayList<ShaiMsg>();
	private static final int NOMORE_DATA = 50;
	// 定义图片处理相关变量
	DisplayImageOptions options;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public ImageLoadingListener animDisplayListener = new AnimateDisplayListener();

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

	/**
	 * ctx is cast to Activity when a row or a grid image is tapped, so it must be an Activity for
	 * those taps to work.
	 */
	public ShaiTopicListNewAdapter(Context ctx) {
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

		// Declared final so the click listeners below can read the holder's TextViews at tap time.
		final LyqTopicListViewHolder viewHolder;

		// A row view is inflated only when no recycled one is passed in; its child views are
		// looked up once and cached in the holder through setTag.
		if (convertView == null) {
			convertView = View
					.inflate(ctx, R.layout.shai_topic_listview, null);

			viewHolder = new LyqTopicListViewHolder();
			viewHolder.shai_qun_cls = (TextView) convertView.findViewById(R.id.shai_qun_cls);
			viewHolder.shai_post_id = (TextView) convertView
					.findViewById(R.id.shai_post_id);
			viewHolder.shai_poster_id = (TextView) convertView
					.findViewById(R.id.shai_poster_id);

			viewHolder.shai_info = (TextView) convertView
					.findViewById(R.id.shai_postinfo);
			viewHolder.shai_postername = (TextView) convertView
					.findViewById(R.id.shai_postername);
			viewHolder.shai_post_time = (TextView) convertView
					.findViewById(R.id.shai_post_time);
			viewHolder.shai_zhuanfa_count = (TextView) convertView
					.findViewById(R.id.shai_zhuanfa);
			viewHolder.shai_dianzan_count = (TextView) convertView
					.findViewById(R.id.shai_dianzan);
			viewHolder.shai_pinglun_count = (TextView) convertView
					.findViewById(R.id.shai_pinglun);
			viewHolder.shai_postlocation = (TextView) convertView
					.findViewById(R.id.shai_postlocation);
			viewHolder.shai_friends = (TextView) convertView
					.findViewById(R.id.shai_friends);
			viewHolder.shai_posterface = (ImageView) convertView
					.findViewById(R.id.shai_poster_face);
			viewHolder.shai_postimg = (GridView) convertView
					.findViewById(R.id.shai_postimg);
			
			viewHolder.click_box = (RelativeLayout) convertView.findViewById(R.id.click_box);											

			convertView.setTag(viewHolder);
		}

		else {
			viewHolder = (LyqTopicListViewHolder) convertView.getTag();
		}

		ShaiMsg dn = dataList.get(position);
		// The post id is kept in a hidden TextView so the row click handler can read it back from
		// the view.
		viewHolder.shai_post_id
				.setVisibility(TextView.INVISIBLE);
		viewHolder.shai_post_id
				.setText(dn.getPost_id());

		viewHolder.shai_poster_id.setText(dn
				.getPoster_id());
		
		viewHolder.shai_qun_cls.setText(dn
				.getQun_cls());
		
		viewHolder.shai_postername.setText(dn
				.getPoster_name());

		viewHolder.shai_info.setText(Utils.ToQuanjiao(dn.getPost_info()));
		
		viewHolder.shai_friends.setText(dn.getFriendname());
		viewHolder.shai_postlocation.setText(dn.getLocation());
		viewHolder.shai_post_time.setText(dn.getCre_time());

		// 设置点评和赞数值
		if (dn.getDianzan_count() == null
				|| dn.getDianzan_count().trim().length() == 0) {
			// A null or whitespace-only count shows 0; any other string is shown unchanged. The
			// two counts below follow the same rule.
			viewHolder.shai_dianzan_count.setText("0");
		} else {
			viewHolder.shai_dianzan_count.setText("" + dn.getDianzan_count());
		}

		if (dn.getZhuanfa_count() == null
				|| dn.getZhuanfa_count().trim().length() == 0) {
			viewHolder.shai_zhuanfa_count.setText("0");
		}else {
			viewHolder.shai_zhuanfa_count.setText("" + dn.getZhuanfa_count());
		}

		if (dn.getPinglun_count() == null
				|| dn.getPinglun_count().trim().length() == 0) {
			viewHolder.shai_pinglun_count.setText("0");
		}

		else {
			viewHolder.shai_pinglun_count.setText("" + dn.getPinglun_count());
		}

		// 显示发帖人头像，无头像时使用默认图片
		if (dn.getPoster_img().trim().length() > 0) {
			// getPoster_img must not be null, since trim is called on it; an empty or blank path
			// shows the mm1 drawable instead of loading an image.
			imageLoader.displayImage(dn.getPoster_img(),
					viewHolder.shai_posterface, options, animDisplayListener);
		} else {
			viewHolder.shai_posterface
					.setImageResource(R.drawable.mm1);
		}

		// Each bind replaces the listener on the recycled row. It reads the category and post id
		// from the holder's TextViews when tapped, so it sends the values of the post that row
		// shows at that moment, with request code 1000.
		viewHolder.click_box.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ctx, ShaiDetailsActivity.class);
				
				intent.putExtra("SHAI_CODE", viewHolder.shai_qun_cls
						.getText().toString());
				
				intent.putExtra("POST_ID", viewHolder.shai_post_id
						.getText().toString());

				((Activity) ctx).startActivityForResult(intent, 1000);
			}
	    });

		
		viewHolder.shai_posterface
				.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						
						Intent intent = new Intent(ctx,	i_ProfileActivity.class);
						// Mark it as a new task
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						intent.putExtra("SEND_FLAG", 10);

						// The person id is read from the poster id TextView filled earlier in this
						// bind.
						intent.putExtra("PERSON_ID",
								viewHolder.shai_poster_id.getText()
										.toString());

                    ctx.startActivity(intent);
				}
		});

		// addtoShowlist turns an empty remark1 into the marker EMPTY, which hides the image grid;
		// any other value is handed to showImages as the row's image data.
		if (dn.getRemark1().equals("EMPTY")) {
			viewHolder.shai_postimg.setVisibility(GridView.GONE);
		} else {

			viewHolder.shai_postimg.setVisibility(GridView.VISIBLE);
			// 处理listview里每行的带图片的九宫格
			showImages showURLimg = new showImages();
			// showImagesFromURLs fills the grid and returns the image URLs; the array is captured
			// so a tap on grid item n opens the pager at index n of that same array.
			final String[] geturl_strings = showURLimg.showImagesFromURLs(ctx,
				dn.getRemark1(), viewHolder.shai_postimg);
			
			//处理九宫格里的图片点击事件
			viewHolder.shai_postimg
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
               startImagePagerActivity(position, geturl_strings);

					
				}
			});

		}

		return convertView;
	}
	
	/**
	 * Opens the image pager on the tapped image, passing the whole URL array and the index; the
	 * zoom transition override needs ctx to be an Activity.
	 */
	private void startImagePagerActivity(int position, String[] imageUrls) {
		Intent intent = new Intent(ctx, ImagePagerActivity.class);
		intent.putExtra("IMG_URL", imageUrls);
		intent.putExtra("IMG_POSITION", position);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		ctx.startActivity(intent);
		((Activity) ctx).overridePendingTransition(R.anim.zoomin,
				R.anim.zoomstay);

	}
	
	// add rows from allList to the shown list
	public void addtoShowlist(List<ShaiMsg> showList, int startcount,
			int addcount) {
		// Copies allList entries from startcount up to but not including addcount into new ShaiMsg
		// objects appended to showList, so addcount is an end index, not a count: (10, 20) adds 10
		// rows. addcount must not exceed allList.size(). An empty remark1 becomes EMPTY so getView
		// can hide the grid.
		for (int i = startcount; i < addcount; i++) {
			ShaiMsg dn = new ShaiMsg();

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

			// 发图url存到remark1里
			if (allList.get(i).getRemark1().equals(""))
				dn.setRemark1("EMPTY");
			else
				dn.setRemark1(allList.get(i).getRemark1());

			showList.add(dn);

		}
	}

	// 不用线程实现onPostExecute的功能
	/**
	 * @param startIndex
	 *            请求数据的开始
	 * @param requestSize
	 *            请求数据的大小
	 * @return 10 表示没有追加数据，20 表示追加了数据，50 表示没有更多数据
	 */
	public int loadMoreDataNoThread(int startIndex, int requestSize) {

		// LOAD_DATA_FINISH is both the return code 10 and the size threshold. With 25 rows, start
		// 10 and size 10 copy rows 10..19 and return 20. Start 20 then copies 20..24 and returns
		// 20, as start 10 does with 20 rows. A start at or past the last row copies nothing and
		// reaches the else branch, which returns 10.
		int load_tag = LOAD_DATA_FINISH;

		// With 10 or fewer parsed rows nothing is copied and 50 is returned, whatever startIndex
		// is.
		if (LOAD_DATA_FINISH >= allList.size()) {
			// 数据不超过10条，不再追加
			load_tag = NOMORE_DATA;

		} else if (LOAD_DATA_FINISH < allList.size() && startIndex < allList.size()
				&& allList.size() <= (startIndex + requestSize)) {
			// 大于10 但又不到请求结束位置的情况
			Log.i(TAG, "大于 10 条 小于 start -->" + allList.size());
			// The requested page reaches or passes the last row, so only the rows from startIndex
			// to the end are copied.
			this.addtoShowlist(dataList, startIndex, allList.size());
            load_tag = LOAD_MOREDATA;

		} else if ((startIndex + requestSize) < allList.size()) {
			// 超过请求结束位置的情况
			Log.i(TAG, "大于20条 -->" + allList.size());

			// The requested page ends before the last row, so exactly requestSize rows are copied.
			this.addtoShowlist(dataList, startIndex, (startIndex + requestSize));

			load_tag = LOAD_MOREDATA;

		} else {
			Log.i(TAG, "else index---" + startIndex);

		}

		// Runs on every path, including those that copied nothing.
		notifyDataSetChanged();

		return load_tag;
	}

	public void setDatatoListview(String jsonstring) {

		jsonBiz jsonaction = new jsonBiz();
		// allList is replaced here, but dataList is not cleared.
		allList = jsonaction.getShaiMsgListFromJson(jsonstring);
		Log.i(TAG, "size is " + allList.size());

		// Both branches copy every parsed row, so the 10-row threshold only changes the log line;
		// calling again without cleanlistView appends the new rows after the old ones.
		if (allList.size() > LOAD_DATA_FINISH) {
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

			// removeAll with the list itself empties it; nothing happens when it is already empty.
			dataList.removeAll(dataList);

			notifyDataSetChanged();
			// Setting the adapter again makes the ListView rebuild its rows from the now empty
			// list.
			myListview.setAdapter(this);
		}

	}

	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups.
	 */
	static class LyqTopicListViewHolder {
		public TextView shai_post_id;
		public TextView shai_poster_id;
		public TextView shai_postername;
		public TextView shai_info;
		public TextView shai_postlocation;
		public TextView shai_friends;
		public TextView shai_post_time;
		public TextView shai_zhuanfa_count;
		public TextView shai_dianzan_count;
		public TextView shai_pinglun_count;

		public TextView shai_qun_cls;
		
		public ImageView shai_posterface;

		public GridView shai_postimg;
		
		public RelativeLayout click_box;
	}

}
