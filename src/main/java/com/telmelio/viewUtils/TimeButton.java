/*
 * Runs a countdown on the main thread by reposting one Runnable, countTask. Each run reads the
 * shared static end time, updates the text and enabled state, and schedules itself for the next
 * whole second. A click runs the page's own listener, then sets the end time and starts the task.
 * onDestroy only stops the reposting, and onCreate restarts it if the end time still lies ahead.
 * Because countEndTime is static, every instance in the process sees the same countdown.
 */
package com.telmelio.viewUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码的倒计时按钮。
 * 点一下：先执行页面设的 OnClickListener，然后按钮变灰，开始倒计时，
 * 显示 "剩余秒数 + textAfter"(如 "60秒后重新获取")，每秒减一；
 * 倒数完恢复可点，显示 textBefore(如 "点击获取验证码")。
 * 倒计时的结束时刻是静态的：页面关掉(onDestroy)再打开(onCreate)时，没数完的接着数。
 */
public class TimeButton extends Button implements View.OnClickListener {
	// 进行中的倒计时结束的时刻(SystemClock.elapsedRealtime)，0 表示没有
	private static long countEndTime = 0;

	/**
	 * Countdown length in milliseconds. It is read only when a click starts a countdown, so
	 * setLength does not change one that is already running.
	 */
	private long length = 60 * 1000;
	private String textAfter = "";
	private String textBefore = "";
	private OnClickListener mOnclickListener;
	/**
	 * The handler is bound to the main looper, so every rerun of countTask updates the view on the
	 * UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable countTask = new Runnable() {
		@Override
		public void run() {
			// elapsedRealtime counts from boot and is not changed when the wall clock is set, so
			// the end time stays valid across screens.
			long left = countEndTime - SystemClock.elapsedRealtime();
			if (left <= 0) {
				// Clearing the end time lets setTextBefore and a later onCreate see that no
				// countdown is running.
				countEndTime = 0;
				TimeButton.this.setEnabled(true);
				TimeButton.this.setText(textBefore);
				return;
			}
			TimeButton.this.setEnabled(false);
			// Rounds up to whole seconds: 59,400 ms left shows 60, and 1 ms left still shows 1; at
			// 0 ms the branch above ends the countdown.
			TimeButton.this.setText((left + 999) / 1000 + textAfter);
			// 到下一个整秒再刷新
			long next = left % 1000;
			// Waits until the displayed second changes. With 59,400 ms left the next run comes 400
			// ms later at 59,000 ms, which shows 59 and, with remainder 0, waits a full 1000 ms.
			handler.postDelayed(this, next == 0 ? 1000 : next);
		}
	};

	public TimeButton(Context context) {
		super(context);
		// The button is its own click listener; the framework listener slot is kept for it, and
		// page listeners go into mOnclickListener instead.
		super.setOnClickListener(this);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnClickListener(this);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Only a TimeButton reaches the real listener slot, as the constructors do with this. Any
		// other listener is stored and called first from onClick, so a page's setOnClickListener
		// never replaces the countdown.
		if (l instanceof TimeButton) {
			super.setOnClickListener(l);
		} else {
			mOnclickListener = l;
		}
	}

	@Override
	public void onClick(View v) {
		if (mOnclickListener != null) {
			mOnclickListener.onClick(v);
		}
		// Every click restarts the full length, measured from now.
		countEndTime = SystemClock.elapsedRealtime() + length;
		// Drops any pending run so only one chain of reposts exists, then runs the task at once to
		// disable the button and show the first number without waiting.
		handler.removeCallbacks(countTask);
		countTask.run();
	}

	/**
	 * 页面 onCreate 时调用：上一个页面没数完的倒计时接着数。
	 */
	public void onCreate(Bundle bundle) {
		if (countEndTime > SystemClock.elapsedRealtime()) {
			setEnabled(false);
			// 等页面设好文字后再刷新显示
			handler.post(countTask);
		} else {
			// An end time that has already passed is cleared, so the button behaves as idle.
			countEndTime = 0;
		}
	}

	/**
	 * 页面 onDestroy 时调用：停止刷新，结束时刻保留给下次 onCreate。
	 */
	public void onDestroy() {
		handler.removeCallbacks(countTask);
	}

	/** 倒计时中秒数后面的文字 */
	public TimeButton setTextAfter(String textAfter) {
		this.textAfter = textAfter;
		return this;
	}

	/** 没在倒计时时显示的文字 */
	public TimeButton setTextBefore(String textBefore) {
		this.textBefore = textBefore;
		// During a countdown the text is left to countTask, which shows textBefore when the
		// countdown ends.
		if (countEndTime == 0) {
			setText(textBefore);
		}
		return this;
	}

	/** 倒计时长度(毫秒) */
	public TimeButton setLength(long length) {
		this.length = length;
		return this;
	}
}
