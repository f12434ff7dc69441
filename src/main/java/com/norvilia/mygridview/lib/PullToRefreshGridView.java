/*
 * Supplies a GridView as the pullable content of PullToRefreshBase and tells it when a pull may
 * start. The base class gets the inner view from createRefreshableView, which passes the element's
 * attributes on to it, and then asks isReadyForPull. All of the inner grid's empty-view calls end
 * in GridView's own setEmptyView.
 */
package com.norvilia.mygridview.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.cyrivia.pinsanlang.R;
import com.norvilia.mygridview.lib.internal.EmptyViewMethodAccessor;

/**
 * A GridView that refreshes when pulled down from its top. The attributes of the layout element
 * (numColumns, spacing ...) go to the inner GridView.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new InternalGridView(context, attrs);
		// 与外层控件的id区分开
		gv.setId(R.id.gridviewid);
		return gv;
	}

	/**
	 * True only when the grid is scrolled fully up: the first visible position must be 0 and the
	 * first child's top must not be above the top padding. With padding 8, a top of 8 passes and a
	 * top of -3 fails. A null first child, meaning nothing is laid out yet, also counts as ready.
	 */
	@Override
	protected boolean isReadyForPull() {
		GridView gv = getRefreshableView();
		// 没有内容时随时可以下拉
		if (gv.getCount() == 0) {
			return true;
		}
		if (gv.getFirstVisiblePosition() == 0) {
			View firstVisibleChild = gv.getChildAt(0);
			return firstVisibleChild == null || firstVisibleChild.getTop() >= gv.getPaddingTop();
		}
		return false;
	}

	static class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		public InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			setEmptyViewInternal(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
