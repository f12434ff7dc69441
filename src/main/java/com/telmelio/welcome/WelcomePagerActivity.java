/*
 * Builds the four guide pages up front and gives the same View objects to a ViewPager. Its adapter
 * adds a page to the pager when the page is needed and removes it when it leaves. Both exits on
 * the last page start the next screen and finish this one. Page statistics go to MobclickAgent
 * from onResume and onPause.
 */
package com.telmelio.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyrivia.pinsanlang.BaseActivity;
import com.cyrivia.pinsanlang.MainTabActivity;
import com.cyrivia.pinsanlang.R;
import com.cyrivia.pinsanlang.Wode00AccountLoginActivity;
import com.telmelio.network.SharedPrefsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide, opened by LoadingstartActivity while ISFIRST is still true. The pages are
 * swiped through, and the button on the last page goes on to the login screen, which also leads to
 * registration; "先逛逛" beside it browses as the guest (LOGIN_ID "1", the id the server keeps for
 * the guest) on the 江湖 tab, as login does. ISFIRST is cleared by login or registration, not here.
 */
public class WelcomePagerActivity extends BaseActivity {

	private ViewPager vp_activity;
	/**
	 * The order of this list is the page order; the adapter reads its size and items from it.
	 */
	private List<View> guideViews = new ArrayList<View>();

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here pairs with onPageEnd in onPause, so the time spent on this page is
		// counted between them.
		MobclickAgent.onPageStart("引导页"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("引导页");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity_viewpager);

		// 引导页面,最后一页带"立即体验"按钮
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent; the ViewPager assigns layout params when the page is added.
		guideViews.add(inflater.inflate(R.layout.welcom_guide1, null));
		guideViews.add(inflater.inflate(R.layout.welcom_guide2, null));
		guideViews.add(inflater.inflate(R.layout.welcom_guide3, null));
		// Kept in its own variable because both exit controls are looked up in this page.
		View lastView = inflater.inflate(R.layout.welcom_guide4, null);
		guideViews.add(lastView);

		vp_activity = (ViewPager) findViewById(R.id.vp_activity);
		// The adapter is set only after the list is filled, because it takes the page count from
		// guideViews.size().
		vp_activity.setAdapter(new GuidePagerAdapter());

		Button btn_touch_go = (Button) lastView.findViewById(R.id.btn_touch_go);
		btn_touch_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelcomePagerActivity.this, Wode00AccountLoginActivity.class);
				startActivity(intent);
				// Finishing means the guide is not left beneath the login screen.
				WelcomePagerActivity.this.finish();
			}
		});

		TextView tv_guest = (TextView) lastView.findViewById(R.id.tvInNew);
		tv_guest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved before the main screen starts, so that screen finds a login id when it
				// opens.
				SharedPrefsUtil.putValue(WelcomePagerActivity.this, "LOGIN_ID", "1");
				Intent intent = new Intent(WelcomePagerActivity.this, MainTabActivity.class);
				intent.putExtra("SCREEN_CODE", 9);
				startActivity(intent);
				WelcomePagerActivity.this.finish();
			}
		});
	}

	/**
	 * One page per guide view; a page leaving the pager is taken out of it again.
	 */
	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return guideViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = guideViews.get(position);
			// A View can have only one parent, so the page added here must be removed in
			// destroyItem before the same object can be added again when the user swipes back.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
