/*
 * Reports every scroll change of a ScrollView to a single registered listener, passing only the
 * new scrollY after the framework's own handling has run.
 */
package com.telmelio.viewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView，每次滚动都把当前 scrollY 交给 OnScrollListener。
 */
public class FloatScrollView extends ScrollView {
	private OnScrollListener onScrollListener;

	public FloatScrollView(Context context) {
		super(context);
	}

	public FloatScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only one listener is kept: a new one replaces the old, and null stops the reports.
	 */
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// Only t, the new vertical offset, is passed on; the horizontal and old values are
			// dropped.
			onScrollListener.onScroll(t);
		}
	}

	public interface OnScrollListener {
		/** scrollY：当前滚动到的纵向位置(px) */
		void onScroll(int scrollY);
	}
}
