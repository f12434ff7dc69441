package com.telmelio.viewUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrivia.pinsanlang.R;

/**
 * 徽章：贴在目标控件角上的小数字/小红点。
 * 目标控件被移进一个 FrameLayout(放在目标原来的位置、用目标原来的 LayoutParams)，
 * 徽章作为这个 FrameLayout 的第二个子控件盖在目标上面，所以目标必须已经有父控件。
 * 同一目标上再建徽章时用同一个 FrameLayout。新建的徽章是隐藏的，show() 后才显示。
 */
public class BadgeView extends TextView {
	// setBadgePosition 的取值
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private static final int ANIM_DURATION = 200;

	private int badgePosition = POSITION_TOP_RIGHT;
	private int badgeMarginH = 5; // dp
	private int badgeMarginV = 5; // dp

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		int pad = dipToPixels(3);
		setPadding(pad, 0, pad, 0);
		setBackgroundResource(R.drawable.badge_ifaux);
		setVisibility(View.GONE);
		attachTo(target);
	}

	private void attachTo(View target) {
		ViewParent parent = target.getParent();
		if (!(parent instanceof ViewGroup)) {
			return;
		}
		BadgeFrame container;
		if (parent instanceof BadgeFrame) {
			container = (BadgeFrame) parent;
		} else {
			ViewGroup group = (ViewGroup) parent;
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			int index = group.indexOfChild(target);
			group.removeView(target);
			container = new BadgeFrame(getContext());
			group.addView(container, index, lp);
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		applyLayout();
	}

	/** 1 左上，2 右上，3 左下，4 右下，5 居中 */
	public void setBadgePosition(int layoutPosition) {
		badgePosition = layoutPosition;
		applyLayout();
	}

	/** 离角的水平、垂直距离(dp) */
	public void setBadgeMargin(int horizontal, int vertical) {
		badgeMarginH = horizontal;
		badgeMarginV = vertical;
		applyLayout();
	}

	public void show(boolean animate) {
		if (animate) {
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(ANIM_DURATION);
			startAnimation(fadeIn);
		}
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		hide(false);
	}

	// 显示时才淡入，隐藏时直接消失
	public void hide(boolean animate) {
		clearAnimation();
		setVisibility(View.GONE);
	}

	/**
	 * 徽章上的数字加 offset，文字不是数字时按 0 算；返回新的数字。
	 */
	public int increment(int offset) {
		int count = 0;
		CharSequence txt = getText();
		if (txt != null) {
			try {
				count = Integer.parseInt(txt.toString().trim());
			} catch (NumberFormatException e) {
				count = 0;
			}
		}
		count = count + offset;
		setText(String.valueOf(count));
		return count;
	}

	private void applyLayout() {
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return;
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		int h = dipToPixels(badgeMarginH);
		int v = dipToPixels(badgeMarginV);
		lp.leftMargin = 0;
		lp.topMargin = 0;
		lp.rightMargin = 0;
		lp.bottomMargin = 0;
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(h, v, 0, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(h, 0, 0, v);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, h, v);
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		case POSITION_TOP_RIGHT:
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, v, h, 0);
			break;
		}
		setLayoutParams(lp);
	}

	private int dipToPixels(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
	}

	// 包住目标和它的徽章
	private static class BadgeFrame extends FrameLayout {
		public BadgeFrame(Context context) {
			super(context);
		}
	}
}
