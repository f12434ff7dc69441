/*
 * Vertical LinearLayout that wraps one list or ScrollView between a header and a footer and moves
 * all of them through a single value, the header's topMargin. At rest the margin is -headerHeight,
 * which hides the header. Pulling down raises it toward 0 and beyond; pulling up lowers it toward
 * -(header + footer), which slides the content up and shows the footer. onInterceptTouchEvent
 * claims the gesture once isRefreshViewScroll picks a direction, then onTouchEvent moves the
 * margin and, on release, either starts a refresh or snaps back. mHeaderState, mFooterState and
 * mPullState are shared by all of these.
 */
package com.telmelio.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrivia.pinsanlang.R;

/**
 * 下拉刷新、上拉加载。布局里包一个列表(AdapterView)或 ScrollView。
 * 头部(refresh_header)放在最上面，用负的 topMargin 藏起来；尾部(refresh_footer)放在列表下面。
 * 列表在顶端时往下拉把头部拉出来，拉到整个头部露出后松手就进入刷新，调用 OnHeaderRefreshListener；
 * 列表在底端时往上拉把尾部拉出来，同样松手后调用 OnFooterRefreshListener。
 * 刷新中不再响应拉动，直到调用方调用 onHeaderRefreshComplete()/onFooterRefreshComplete()。
 */
public class PullToRefreshView extends LinearLayout {
	// 头部/尾部的状态
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	// 拉动方向
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;
	// 拉动距离和头部移动距离之比
	private static final float PULL_RATIO = 0.4f;

	private View mHeaderView;
	private View mFooterView;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private ImageView mHeaderImageView;
	private ImageView mFooterImageView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;

	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;

	/**
	 * REFRESHING in either state blocks every new pull until the matching ...Complete method
	 * resets the state to PULL_TO_REFRESH.
	 */
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState = -1; // -1：还没决定
	/**
	 * Raw screen Y of the DOWN event or of the last MOVE handled in onTouchEvent; the base for the
	 * next delta.
	 */
	private int mLastMotionY;
	/**
	 * Minimum finger travel, in pixels, before a move counts as a pull.
	 */
	private int mTouchSlop;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Runs from the constructors before any XML children are added, so the header becomes child 0
	 * and sits above the content.
	 */
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		// Measured once, without limits; every margin limit below uses this value.
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	/**
	 * Runs after the XML children are added, so the footer is appended last and sits below the
	 * content.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_refresh_txt);
		mFooterViewHeight = measureHeight(mFooterView);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		// 找出被包着的列表或 ScrollView
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			// If neither kind of view is found, both fields stay null, isContentAtTop and
			// isContentAtBottom return false, and no pull ever starts.
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
				break;
			}
			if (view instanceof ScrollView) {
				mScrollView = (ScrollView) view;
				break;
			}
		}
	}

	/**
	 * Used before layout, when no parent size exists yet; UNSPECIFIED for both specs gives the
	 * natural height.
	 */
	private int measureHeight(View view) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	/**
	 * Only watches the events: it records DOWN and, on MOVE, takes the gesture from the child once
	 * isRefreshViewScroll accepts it. mLastMotionY is not updated here, so the first delta in
	 * onTouchEvent counts from the DOWN point.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRefreshViewScroll(y - mLastMotionY)) {
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Handles a gesture either after interception or when no child took the DOWN; returning true
	 * on DOWN keeps the later events coming here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// Undecided: try to pick a direction but do not move yet. mLastMotionY stays where it
			// was, so the travel so far is not lost.
			if (mPullState == -1) {
				// 触摸没被子控件接走时，在这里决定拉头部还是尾部
				isRefreshViewScroll(deltaY);
				return true;
			}
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			// From here on deltas are incremental: each MOVE shifts the header by its own travel
			// times PULL_RATIO.
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, topMargin >= 0 means the whole header was out. With a 60px header, about
			// 150px of downward drag gives -60 + 60 = 0, so a refresh starts; anything less snaps
			// back to -60.
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE && mHeaderState != REFRESHING) {
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE && mFooterState != REFRESHING) {
				// The footer is fully out when the margin has gone one footer height below
				// -headerHeight. With a 60px header and a 50px footer that is -110, about 125px of
				// upward drag at 0.4.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			// Cleared on every UP or CANCEL, so each gesture picks its direction afresh.
			mPullState = -1;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 这次拉动是否该由本控件处理(拉出头部或尾部)。
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// Besides answering, this sets mPullState, which onTouchEvent relies on. A listener must
		// be set for the chosen direction, and moves shorter than the touch slop are ignored.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		if (Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		if (deltaY > 0 && mOnHeaderRefreshListener != null && isContentAtTop()) {
			mPullState = PULL_DOWN_STATE;
			return true;
		}
		if (deltaY < 0 && mOnFooterRefreshListener != null && isContentAtBottom()) {
			mPullState = PULL_UP_STATE;
			return true;
		}
		return false;
	}

	/**
	 * An empty list counts as being at the top. Otherwise the first item must be visible with its
	 * top not above the top padding; for a ScrollView only a scrollY of 0 counts.
	 */
	private boolean isContentAtTop() {
		if (mAdapterView != null) {
			View child = mAdapterView.getChildAt(0);
			if (child == null) {
				return true;
			}
			return mAdapterView.getFirstVisiblePosition() == 0
					&& child.getTop() >= mAdapterView.getPaddingTop();
		}
		if (mScrollView != null) {
			return mScrollView.getScrollY() == 0;
		}
		return false;
	}

	/**
	 * Mirror of isContentAtTop: the last item must be visible with its bottom inside the bottom
	 * padding. For a ScrollView, a child of 1000, a view of 400 and a scrollY of 600 give 1000 <=
	 * 1000, so it is at the bottom.
	 */
	private boolean isContentAtBottom() {
		if (mAdapterView != null) {
			int count = mAdapterView.getChildCount();
			if (count == 0) {
				return true;
			}
			View lastChild = mAdapterView.getChildAt(count - 1);
			return mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& lastChild.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom();
		}
		if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			return child == null || child.getMeasuredHeight() <= mScrollView.getHeight() + mScrollView.getScrollY();
		}
		return false;
	}

	// 按拉动距离移动头部，返回新的 topMargin
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// Each step is truncated: a 7px move gives 2.8 and adds 2.
		int newTopMargin = (int) (params.topMargin + deltaY * PULL_RATIO);
		// 往下拉时不让尾部露出，往上拉时不让头部露出
		if (mPullState == PULL_DOWN_STATE && newTopMargin < -mHeaderViewHeight) {
			newTopMargin = -mHeaderViewHeight;
		}
		if (mPullState == PULL_UP_STATE && newTopMargin > -mHeaderViewHeight) {
			newTopMargin = -mHeaderViewHeight;
		}
		setHeaderTopMargin(newTopMargin);
		return newTopMargin;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The label and arrow change only when the margin crosses 0, not on every move.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
			mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
			mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_down);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Same pattern as the header, with the threshold at headerHeight + footerHeight below
		// zero.
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_release_label);
			mFooterImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_down);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_pull_label1);
			mFooterImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	private void headerRefreshing() {
		// The state is set first, so new pulls are refused from here on, and a margin of 0 holds
		// the header fully in view. The listener runs synchronously, after the header already
		// shows its progress bar.
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.headerefresh);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Keeps the content shifted up by exactly the footer height, so the footer stays in view
		// while loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.footerefresh);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * 结束下拉刷新，头部收回。正在刷新时返回 true，否则什么也不做、返回 false。
	 */
	public boolean onHeaderRefreshComplete() {
		if (mHeaderState != REFRESHING) {
			return false;
		}
		// Returns to the resting margin and the labels of a fresh pull, so the next gesture starts
		// from the idle look.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_down);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderState = PULL_TO_REFRESH;
		return true;
	}

	/**
	 * 结束上拉加载，尾部收回。正在加载时返回 true，否则什么也不做、返回 false。
	 */
	public boolean onFooterRefreshComplete() {
		if (mFooterState != REFRESHING) {
			return false;
		}
		// Both completions restore the same resting margin, since the footer shows only through
		// that shared value.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText(R.string.pull_to_refresh_pull_label1);
		mFooterState = PULL_TO_REFRESH;
		return true;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/**
	 * The only place the margin changes; setLayoutParams requests a new layout, which moves the
	 * header, the content and the footer together.
	 */
	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	/**
	 * Without a header listener, pulling down never starts, because isRefreshViewScroll requires
	 * one.
	 */
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/** 下拉刷新 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/** 上拉加载 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
