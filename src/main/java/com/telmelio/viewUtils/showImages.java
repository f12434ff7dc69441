/*
 * Splits a "##"-separated string of image addresses into a trimmed array without blank entries and
 * hands it to a GridView adapter. The adapter shows each address as a centre-cropped thumbnail of
 * fixed height through the shared ImageLoader. The same array is returned, so the caller can map a
 * clicked cell position back to its address. The loader options and the display listener are
 * created once per instance and shared by every cell.
 */
package com.telmelio.viewUtils;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telmelio.universalimageloader.AnimateDisplayListener;

/**
 * 九宫格显示帖子里的图片。图片地址串形如 "##url1##url2"，按 "##" 拆开、去掉空的部分，
 * 每个地址在 GridView 里显示一张缩略图。返回拆出的地址数组，
 * 调用方点击格子时把它和格子位置交给 ImagePagerActivity(IMG_URL、IMG_POSITION)看大图。
 */
public class showImages {
	private static final int THUMB_SIZE_DP = 80;

	/**
	 * ImageLoader.getInstance returns the process-wide loader, which must have been configured
	 * with init before displayImage is called.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animDisplayListener = new AnimateDisplayListener();
	/**
	 * Keeps decoded images in memory and files on disk, applies the EXIF rotation, and decodes to
	 * RGB_565, which uses 2 bytes per pixel and has no transparency.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	public String[] showImagesFromURLs(Context ctx, String urls, GridView grid) {
		List<String> urlList = new ArrayList<String>();
		// A leading "##" yields an empty first element, which the blank check drops along with
		// whitespace-only parts. Example: "##a## ##b" splits into "", "a", " ", "b" and keeps [a,
		// b]. urls must not be null.
		for (String url : urls.split("##")) {
			if (url.trim().length() > 0) {
				urlList.add(url.trim());
			}
		}
		// The array index is the grid position, so the cell at position i shows imageUrls[i].
		String[] imageUrls = urlList.toArray(new String[urlList.size()]);

		// Converts 80 dp to pixels for the screen density and truncates: density 1.5 gives 120 and
		// density 2.75 gives 220.
		int thumbSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_SIZE_DP,
				ctx.getResources().getDisplayMetrics());
		grid.setAdapter(new ImageGridAdapter(ctx, imageUrls, thumbSize));
		return imageUrls;
	}

	private class ImageGridAdapter extends BaseAdapter {
		private Context context;
		private String[] imageUrls;
		private int thumbSize;

		ImageGridAdapter(Context context, String[] imageUrls, int thumbSize) {
			this.context = context;
			this.imageUrls = imageUrls;
			this.thumbSize = thumbSize;
		}

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public Object getItem(int position) {
			return imageUrls[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// New cells are fixed at thumbSize high and fill the column width; a recycled cell
			// keeps those settings and only gets a new address.
			if (convertView == null) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, thumbSize));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}
			// Called for new and recycled cells alike, so a recycled view always gets the image of
			// its current position.
			imageLoader.displayImage(imageUrls[position], imageView, options, animDisplayListener);
			return imageView;
		}
	}
}
