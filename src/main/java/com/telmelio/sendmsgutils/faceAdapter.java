package com.telmelio.sendmsgutils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyrivia.pinsanlang.R;

/**
 * The emoticon grid of the send screens. Cell i shows express[i]; the callers put that drawable
 * id into the message as <img src='id'/>.
 */
public class faceAdapter extends BaseAdapter {

	// 表情图片资源ID，顺序即表格中的顺序
	public static int[] express = { R.drawable.anger, R.drawable.burn, R.drawable.confused,
			R.drawable.cool, R.drawable.cry, R.drawable.fire, R.drawable.grimace,
			R.drawable.love, R.drawable.shout, R.drawable.slobber, R.drawable.smile,
			R.drawable.spook, R.drawable.startle, R.drawable.surprise, R.drawable.sweat,
			R.drawable.thirst, R.drawable.vomit };

	private Context ctx;

	public faceAdapter(Context context) {
		ctx = context;
	}

	@Override
	public int getCount() {
		return express.length;
	}

	@Override
	public Object getItem(int position) {
		return express[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(ctx);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			int pad = (int) (4 * ctx.getResources().getDisplayMetrics().density);
			imageView.setPadding(pad, pad, pad, pad);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource(express[position]);
		return imageView;
	}
}
