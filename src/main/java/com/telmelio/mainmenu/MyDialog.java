/*
 * Dialog built from a layout and a theme; the second constructor also sizes the window in dp and
 * centres it.
 */
package com.telmelio.mainmenu;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义对话框：用给定的布局作内容、给定的主题。
 * 5 个参数的构造另外把窗口定为 width x height(dp)，居中。
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
	}

	public MyDialog(Context context, int width, int height, int layout, int style) {
		super(context, style);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// dp to px: a width of 300 at density 2.0 gives 600px, and the cast drops any fraction.
		float density = context.getResources().getDisplayMetrics().density;
		params.width = (int) (width * density);
		params.height = (int) (height * density);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}
}
