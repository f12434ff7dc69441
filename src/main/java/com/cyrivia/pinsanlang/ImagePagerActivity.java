/*
 * Shows the passed pictures in a ViewPager, one inflated layout per page. Each image is loaded
 * through the inherited imageLoader with shared display options, and a spinner runs while it
 * loads. After recreation the page index comes from the saved state, which takes priority over
 * IMG_POSITION; onSaveInstanceState stores it again.
 */
package com.cyrivia.pinsanlang;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

/**
 * Full-screen pictures, one per page. IMG_URL (String[]) holds the picture URLs and IMG_POSITION
 * (int) the page shown first.
 */
public class ImagePagerActivity extends BaseActivity {

	private static final String STATE_POSITION = "STATE_POSITION";
	private DisplayImageOptions options;
	private ViewPager pager;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("大图浏览"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("大图浏览");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);

		String[] imageUrls = getIntent().getStringArrayExtra("IMG_URL");
		int pagerPosition = getIntent().getIntExtra("IMG_POSITION", 0);
		// 旋转屏幕后回到原来那一页
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		// The same options apply to every page. The view is cleared before loading, images are
		// cached on disc, scaled exactly to the view and rotated per EXIF, then decoded as RGB_565
		// at two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
		// A position past the last page is clamped by ViewPager to a valid item.
		pager.setCurrentItem(pagerPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private String[] images;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			// A missing IMG_URL extra arrives as null and is shown as an empty pager.
			return (images == null) ? 0 : images.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the layout itself as the page key, so matching is plain view
			// equality.
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching, then added by hand below; it stays in the container
			// until destroyItem removes it.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.pb_load_progress);

			imageLoader.displayImage(images[position], imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// Shown at load start and hidden again in both onLoadingFailed and
					// onLoadingComplete.
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					switch (failReason.getType()) {
					case IO_ERROR:
						message = "网络错误,图片无法显示";
						break;
					case DECODING_ERROR:
						message = "图片无法解码";
						break;
					case NETWORK_DENIED:
						message = "图片下载被拒绝";
						break;
					case OUT_OF_MEMORY:
						message = "内存不足";
						break;
					case UNKNOWN:
						message = "未知错误";
						break;
					}
					Toast.makeText(ImagePagerActivity.this, message, Toast.LENGTH_SHORT).show();
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});

			// ViewPager places pages by its own item offsets, so the child index used here does
			// not decide where the page appears.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the layout returned by instantiateItem, so this removal undoes its
			// addView.
			container.removeView((View) object);
		}
	}
}
