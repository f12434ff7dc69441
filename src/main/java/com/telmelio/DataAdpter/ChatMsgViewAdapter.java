/*
 * Renders a list of ChatMsgEntity as chat rows, choosing a left or right layout for each message.
 * getItemViewType and getViewTypeCount tell the ListView there are two row kinds, so a recycled
 * convertView handed to getView always came from the matching layout. The ViewHolder kept in its
 * tag spares repeated findViewById calls.
 */
package com.telmelio.DataAdpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivia.pinsanlang.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmelio.bean.ChatMsgEntity;

import java.util.List;

/**
 * Chat bubbles: a message from the other person (msgType true) on the left, one's own on the
 * right. The list is the caller's, which it keeps appending to.
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	// 行的类型
	private static final int IMVT_COM_MSG = 0;	// 对方的消息
	private static final int IMVT_TO_MSG = 1;	// 自己的消息

	/**
	 * Held by reference, not copied: getCount reads the live size, so after appending the caller
	 * has to call notifyDataSetChanged before new rows show.
	 */
	private List<ChatMsgEntity> coll;
	private LayoutInflater mInflater;

	/*声明开源框架用于图片异步加载*/
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id moves when a row is inserted before it.
		return position;
	}

	/**
	 * The value must stay below getViewTypeCount (2); true maps to 0 and false to 1.
	 */
	@Override
	public int getItemViewType(int position) {
		return coll.get(position).getMsgType() ? IMVT_COM_MSG : IMVT_TO_MSG;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = coll.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			if (entity.getMsgType()) {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
			} else {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			viewHolder.ivUserhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvSendTime.setText(entity.getDate());
		viewHolder.tvUserName.setText(entity.getName());
		viewHolder.tvContent.setText(entity.getText());
		// 没有头像地址时显示默认头像
		if (entity.getFaceimg().trim().length() > 0) {
			imageLoader.displayImage(entity.getFaceimg(), viewHolder.ivUserhead);
		} else {
			// Setting the default explicitly matters on a recycled row, which would otherwise keep
			// the previous sender's avatar.
			viewHolder.ivUserhead.setImageResource(R.drawable.mm1);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public ImageView ivUserhead;
	}
}
