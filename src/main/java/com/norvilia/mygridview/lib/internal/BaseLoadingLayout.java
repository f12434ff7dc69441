/*
 * Abstract pull-to-refresh header that stores the direction mode and five label strings at
 * construction; subclasses supply the look, the four state callbacks and the label setters. The
 * setters are abstract, so each subclass decides whether a new label shows at once.
 */
package com.norvilia.mygridview.lib.internal;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Header of PullToRefreshBase. Subclasses inflate their own look into this layout;
 * PullToRefreshBase calls reset / pullToRefresh / releaseToRefresh / refreshing as the pull
 * state changes.
 */
public abstract class BaseLoadingLayout extends FrameLayout {

	// 刷新方向（PullToRefreshBase.MODE_*）
	protected final int mode;
	// 各状态的提示文字
	protected String releaseLabel;
	/**
	 * The Alt labels are kept beside the main ones for subclasses to pick from; nothing here
	 * chooses between them.
	 */
	protected String releaseLabelAlt;
	protected String pullLabel;
	protected String pullLabelAlt;
	protected String refreshingLabel;

	public BaseLoadingLayout(Context context, int mode, String releaseLabel, String releaseLabelAlt, String pullLabel, String pullLabelAlt, String refreshingLabel) {
		super(context);
		this.mode = mode;
		this.releaseLabel = releaseLabel;
		this.releaseLabelAlt = releaseLabelAlt;
		this.pullLabel = pullLabel;
		this.pullLabelAlt = pullLabelAlt;
		this.refreshingLabel = refreshingLabel;
	}

	// 回到初始状态（刷新结束）
	public abstract void reset();

	// 拉过头部高度，松开即刷新
	public abstract void releaseToRefresh();

	public abstract void setPullLabel(String pullLabel);

	// 正在刷新
	public abstract void refreshing();

	public abstract void setRefreshingLabel(String refreshingLabel);

	public abstract void setReleaseLabel(String releaseLabel);

	// 下拉中，未到头部高度
	public abstract void pullToRefresh();

	public abstract void setTextColor(int color);
}
