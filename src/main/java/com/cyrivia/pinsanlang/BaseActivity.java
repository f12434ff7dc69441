/*
 * Base for screens that registers each instance with the application-wide activity tracker on
 * creation and removes it on destruction. It also supplies a shared options menu whose two items
 * clear the image loader's memory or disc cache, and opens the image pager with an array of URLs
 * and a start index.
 */
package com.cyrivia.pinsanlang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity {
	/**
	 * ImageLoader.getInstance() returns a process-wide singleton, so clearing a cache from any
	 * screen clears it for all of them.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.item_clear_memory_cache:
			imageLoader.clearMemoryCache();
			break;
		case R.id.item_clear_disc_cache:
			imageLoader.clearDiscCache();
			break;
		// Returning false for any other item lets the framework keep dispatching the selection
		// instead of treating it as consumed.
		default:
			result = false;
			break;
		}
		return result;
	}

	private static final String TAG = "APP";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UILApplication.getInstance().addActivity(this);
		Log.i(TAG, "add activity...");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UILApplication.getInstance().finishActivity(this);
		Log.i(TAG, "remove activity...");
	}

	public void startImagePagerActivity(int position, String[] imageUrls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("IMG_URL",
				imageUrls);
		intent.putExtra("IMG_POSITION", position);
		startActivity(intent);
	}
}
