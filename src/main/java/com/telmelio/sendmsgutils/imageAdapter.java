package com.telmelio.sendmsgutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

/**
 * The grid of pictures chosen for a post. It shows the caller's own path list, so the caller
 * adds or removes paths and then calls notifyDataSetChanged().
 */
public class imageAdapter extends BaseAdapter {

	private Context ctx;
	// 图片路径（调用方的列表）
	private ArrayList<String> paths;
	private DisplayImageOptions options;

	/*声明开源框架用于图片异步加载*/
	public ImageLoader imageLoader = ImageLoader.getInstance();

	public imageAdapter(Context context, ArrayList<String> paths) {
		ctx = context;
		this.paths = paths;
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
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
			int size = (int) (80 * ctx.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		// 本地文件路径转为 file:// 地址
		imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(paths.get(position)), imageView, options);
		return imageView;
	}
}
