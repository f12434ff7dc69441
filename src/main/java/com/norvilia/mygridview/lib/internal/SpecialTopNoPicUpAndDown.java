/*
 * Loading header variant whose constructor hands the labels to the base class and inflates the
 * no-picture up-and-down header layout into itself. Every state and label override is empty, so
 * none of these callbacks alter that layout during pulling or refreshing.
 */
package com.norvilia.mygridview.lib.internal;

import android.content.Context;
import android.view.LayoutInflater;

import com.cyrivia.pinsanlang.R;

public class SpecialTopNoPicUpAndDown extends BaseLoadingLayout {


	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

	public SpecialTopNoPicUpAndDown(Context context, int mode, String releaseLabel, String releaseLabelAlt, String pullLabel, String pullLabelAlt, String refreshingLabel) {
		super(context, mode, releaseLabel, releaseLabelAlt, pullLabel,pullLabelAlt, refreshingLabel);

		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_special_nopic_up_down, this);


	}



	/**
	 * Left empty so state and label updates leave the static header layout as inflated.
	 */
	@Override
	public void reset() {

	}

	@Override
	public void releaseToRefresh() {

	}

	@Override
	public void setPullLabel(String pullLabel) {

	}

	@Override
	public void refreshing() {

	}

	@Override
	public void setRefreshingLabel(String refreshingLabel) {

	}

	@Override
	public void setReleaseLabel(String releaseLabel) {

	}

	@Override
	public void pullToRefresh() {

	}

	@Override
	public void setTextColor(int color) {

	}
}
