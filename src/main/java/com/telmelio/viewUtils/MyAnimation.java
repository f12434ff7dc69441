/*
 * Holds at most one loading dialog per instance, together with the context it was built for.
 * loadingInit must run before loadingshow does anything, and calling it again replaces the dialog
 * after dismissing the old one. Once stop has dropped a dialog because its Activity is destroyed,
 * only a new loadingInit makes loadingshow work again.
 */
package com.telmelio.viewUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyrivia.pinsanlang.R;

/**
 * 加载等待框：loadingInit 建立对话框(layout loading，文字在 load_txt)，loadingshow 显示，
 * loadingstop 关闭。loadingstop 也会在 onStop 和每条 handler 消息里调用，
 * 这时对话框可能没显示，或所属的 Activity 已经结束，所以两种情况都只是什么也不做。
 */
public class MyAnimation {
	private static final String DEFAULT_TEXT = "加载中...";

	private Dialog loadingDialog;
	/**
	 * Used only for the Activity state checks; with a non-Activity context those checks are
	 * skipped.
	 */
	private Context mContext;

	public void loadingInit(Context ctx) {
		loadingInit(ctx, DEFAULT_TEXT);
	}

	/**
	 * 可以对同一个对象再次调用来换文字，旧的对话框先关掉。
	 */
	public void loadingInit(Context ctx, String msg) {
		// Runs first so that a dialog still on screen is not left showing with nothing referring
		// to it.
		loadingstop();
		mContext = ctx;
		// Inflated with no parent, so the root's layout attributes are not applied; load_txt must
		// exist in that layout or setText throws.
		View view = LayoutInflater.from(ctx).inflate(R.layout.loading, null);
		TextView loadTxt = (TextView) view.findViewById(R.id.load_txt);
		loadTxt.setText(msg);
		loadingDialog = new Dialog(ctx, R.style.Theme_dialog);
		loadingDialog.setContentView(view);
		// 按返回键可关掉，点外面不关
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	public void loadingshow() {
		// Calling this before loadingInit, or while the dialog is already showing, does nothing.
		if (loadingDialog == null || loadingDialog.isShowing()) {
			return;
		}
		// A finishing or destroyed Activity gets no new dialog.
		if (mContext instanceof Activity && (((Activity) mContext).isFinishing() || ownerDestroyed())) {
			return;
		}
		loadingDialog.show();
	}

	public void loadingstop() {
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			return;
		}
		// After this the instance holds no dialog, so loadingshow returns early until loadingInit
		// runs again.
		if (ownerDestroyed()) {
			// 窗口已随 Activity 一起移走，不能再 dismiss
			loadingDialog = null;
			return;
		}
		loadingDialog.dismiss();
	}

	// 所属 Activity 已销毁
	private boolean ownerDestroyed() {
		// Only an Activity context can count as destroyed; any other context never does.
		return mContext instanceof Activity && ((Activity) mContext).isDestroyed();
	}
}
