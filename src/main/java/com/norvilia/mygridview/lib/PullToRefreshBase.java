/*
 * Decides when a downward drag at the top belongs to the header. onInterceptTouchEvent claims the
 * gesture once it passes the touch slop. onTouchEvent then moves the header by scrolling this
 * layout and switches between PULL_TO_REFRESH and RELEASE_TO_REFRESH. Releasing in the second
 * state enters REFRESHING and calls the listener. Every later header move runs through
 * SmoothScrollRunnable on one Handler, and any running animation is stopped first.
 */
package com.norvilia.mygridview.lib;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.cyrivia.pinsanlang.R;
import com.norvilia.mygridview.lib.internal.BaseLoadingLayout;
import com.norvilia.mygridview.lib.internal.SpecialTopLoadingLayout;

/**
 * A vertical LinearLayout holding a header and the refreshable view. The header sits above the
 * top edge (negative top padding); pulling down from the top of the refreshable view scrolls it
 * into sight, and releasing past the header's height starts a refresh that lasts until
 * onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	// 手指移动距离与头部拉出距离之比
	static final float FRICTION = 2.0f;
	/**
	 * With 16 ms frames, a full animation takes about twelve steps.
	 */
	static final int ANIMATION_DURATION_MS = 190;
	static final int ANIMATION_FRAME_MS = 16;

	// 下拉状态
	static final int PULL_TO_REFRESH = 0x0;
	static final int RELEASE_TO_REFRESH = 0x1;
	static final int REFRESHING = 0x2;

	// 刷新方向：从顶部下拉
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;

	/**
	 * System minimum movement, in pixels, before a move counts as a drag.
	 */
	private int touchSlop;
	/**
	 * Y of the touch-down; the pull distance is measured from here, not from where the drag was
	 * recognised.
	 */
	private float initialMotionY;
	private float lastMotionX;
	private float lastMotionY;
	private boolean isBeingDragged = false;

	private int state = PULL_TO_REFRESH;

	private T refreshableView;
	private BaseLoadingLayout headerLayout;
	private int headerHeight;

	/**
	 * Bound to the thread that built the view, where every animation frame runs.
	 */
	private final Handler handler = new Handler();
	private OnRefreshListener onRefreshListener;
	private SmoothScrollRunnable currentSmoothScrollRunnable;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// 头部
		String pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
		String pullLabelAlt = context.getString(R.string.pull_to_refresh_pull_label1);
		String releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		String refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		headerLayout = new SpecialTopLoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH, releaseLabel, releaseLabel, pullLabel, pullLabelAlt, refreshingLabel);
		addView(headerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measured now because its height is needed for the negative padding before any layout
		// pass.
		measureView(headerLayout);
		headerHeight = headerLayout.getMeasuredHeight();

		// 可刷新的控件占满余下的高度
		refreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 makes the child fill whatever remains below the header.
		addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

		// 头部藏在顶边之上
		setPadding(0, -headerHeight, 0, 0);
		// The header starts in its reset look, matching the initial state PULL_TO_REFRESH.
		headerLayout.reset();
	}

	/**
	 * The view that is refreshed, e.g. the GridView of PullToRefreshGridView.
	 */
	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnDownPullRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * Ends the refresh: the header goes back to its reset state and scrolls out of sight.
	 */
	public final void onRefreshComplete() {
		// Calling this while idle has no effect.
		if (state != PULL_TO_REFRESH) {
			resetHeader();
		}
	}

	/**
	 * Creates the refreshable view; attrs are the ones this layout was inflated with.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the refreshable view shows its top, so a downward drag pulls the header.
	 */
	protected abstract boolean isReadyForPull();

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, touches pass to the child, so the content still scrolls but no new
		// pull can start.
		if (state == REFRESHING) {
			return false;
		}
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}
		// Once dragging, every later event is taken; the child gets a cancel and the rest of the
		// gesture goes to onTouchEvent.
		if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A touch-down only records start points when the child shows its top.
			if (isReadyForPull()) {
				lastMotionY = initialMotionY = event.getY();
				lastMotionX = event.getX();
				isBeingDragged = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(event);
			break;
		}
		return isBeingDragged;
	}

	// 向下拉且以纵向为主时由本控件接管
	private void startDragIfPulled(MotionEvent event) {
		if (isReadyForPull()) {
			final float y = event.getY();
			final float dy = y - lastMotionY;
			final float xDiff = Math.abs(event.getX() - lastMotionX);
			// Example with slop 8: a move 20 px down and 5 px sideways starts the drag. A move 20
			// px up (dy -20), or 20 px down and 30 px sideways, does not.
			if (dy > touchSlop && dy > xDiff) {
				lastMotionY = y;
				isBeingDragged = true;
				headerLayout.pullToRefresh();
			}
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (state == REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				lastMotionY = initialMotionY = event.getY();
				lastMotionX = event.getX();
				// Returning true keeps the rest of this gesture coming here when no child consumed
				// the touch-down.
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isBeingDragged) {
				startDragIfPulled(event);
			} else {
				lastMotionY = event.getY();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (isBeingDragged) {
				isBeingDragged = false;
				// Releasing short of the header height only scrolls the header back out of sight.
				if (state == RELEASE_TO_REFRESH) {
					setRefreshingInternal();
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh();
					}
				} else {
					smoothScrollTo(0);
				}
				return true;
			}
			break;
		}
		return false;
	}

	// 拉动中：头部跟随手指，并按拉出距离切换状态
	private void pullEvent() {
		// Example with headerHeight 80: a finger 170 px below the touch-down gives min(-170, 0) /
		// 2 = -85, so the header scrolls 85 px into view. Since 85 > 80, the state becomes
		// RELEASE_TO_REFRESH. Moving above the touch-down clamps the scroll to 0.
		final int newHeight = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
		setHeaderScroll(newHeight);
		if (newHeight != 0) {
			if (state == PULL_TO_REFRESH && headerHeight < Math.abs(newHeight)) {
				state = RELEASE_TO_REFRESH;
				headerLayout.releaseToRefresh();
			} else if (state == RELEASE_TO_REFRESH && headerHeight >= Math.abs(newHeight)) {
				state = PULL_TO_REFRESH;
				headerLayout.pullToRefresh();
			}
		}
	}

	private void setRefreshingInternal() {
		state = REFRESHING;
		headerLayout.refreshing();
		// 刷新期间头部完整露出
		smoothScrollTo(-headerHeight);
	}

	private void resetHeader() {
		state = PULL_TO_REFRESH;
		isBeingDragged = false;
		headerLayout.reset();
		smoothScrollTo(0);
	}

	private void setHeaderScroll(int y) {
		scrollTo(0, y);
	}

	private void smoothScrollTo(int y) {
		// Stopping first keeps two animations from writing the scroll position at once.
		if (currentSmoothScrollRunnable != null) {
			currentSmoothScrollRunnable.stop();
		}
		// Already at the target: nothing is posted, and the previous runnable stays stopped.
		if (getScrollY() != y) {
			currentSmoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), y);
			handler.post(currentSmoothScrollRunnable);
		}
	}

	// 未布局前测出头部高度
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width and height stay unconstrained unless the header has a fixed height, so the
		// measured height is its natural one.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Scrolls the header from one position to another over ANIMATION_DURATION_MS, a frame at a
	 * time on the main thread.
	 */
	final class SmoothScrollRunnable implements Runnable {

		private final Interpolator interpolator = new DecelerateInterpolator();
		private final int scrollFromY;
		private final int scrollToY;
		private boolean continueRunning = true;
		private long startTime = -1;
		private int currentY;

		public SmoothScrollRunnable(int fromY, int toY) {
			scrollFromY = fromY;
			scrollToY = toY;
			currentY = fromY;
		}

		@Override
		public void run() {
			// The first frame only records the start time and moves nothing; movement begins with
			// the next post.
			if (startTime == -1) {
				startTime = SystemClock.uptimeMillis();
			} else {
				// Example scrolling from 0 to -80 after 95 ms: 1000*95/190 = 500, and the
				// interpolation of 0.5 is 0.75. deltaY = round(80*0.75) = 60, so currentY = -60.
				long normalizedTime = (1000 * (SystemClock.uptimeMillis() - startTime)) / ANIMATION_DURATION_MS;
				// Clamped to 0..1000, so late frames land exactly on the target and the loop ends.
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
				final int deltaY = Math.round((scrollFromY - scrollToY)
						* interpolator.getInterpolation(normalizedTime / 1000f));
				currentY = scrollFromY - deltaY;
				setHeaderScroll(currentY);
			}
			if (continueRunning && scrollToY != currentY) {
				handler.postDelayed(this, ANIMATION_FRAME_MS);
			}
		}

		public void stop() {
			// The flag stops a run already in progress from posting again; removeCallbacks drops a
			// frame already queued.
			continueRunning = false;
			handler.removeCallbacks(this);
		}
	}

	/**
	 * Called when the user releases the header after pulling it past its height.
	 */
	public static interface OnRefreshListener {
		public void onRefresh();
	}
}
