/*
 * Stand-in for xUtils' image loader (com.lidroid.xutils.BitmapUtils), which no registry serves.
 * It hands each display on to Universal Image Loader (initialised by the application), with
 * memory and disk caching: "assets/..." uris become "assets://...", http(s) uris pass through.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

public class BitmapUtils {

	private static final String ASSETS_PREFIX = "assets/";

	private final DisplayImageOptions options;

	public BitmapUtils(Context context) {
		// The context is ignored here; xUtils' BitmapUtils uses it to place its own disk cache.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/** Shows the image at uri in container. */
	public void display(ImageView container, String uri) {
		if (uri.startsWith(ASSETS_PREFIX)) {
			uri = Scheme.ASSETS.wrap(uri.substring(ASSETS_PREFIX.length()));
		}
		ImageLoader.getInstance().displayImage(uri, container, options);
	}
}
