/*
 * Shows a small dialog from the psl_poptips layout whose text comes from a string resource.
 * showTipsDialog only closes it on OK, while showJoinDialog closes it and then opens
 * RegisterStep1Activity.
 */
package com.telmelio.mainmenu;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrivia.pinsanlang.R;
import com.cyrivia.pinsanlang.RegisterStep1Activity;

public class MytipMessage {
	Button confirm_btn;
	TextView msgInfo;
	private static final String TAG = "PIN";
	
	/**
	 * showTipsDialog - 提示信息显示为对话框
	 * @param ctx - 上下文(当前所处界面)
	 * @param tipMsgID - 提示信息的字符串资源ID
	 */
	public void showTipsDialog(final Context ctx,int tipMsgID) {
		final MyDialog dialog = new MyDialog(ctx,300,165,R.layout.psl_poptips,R.style.Theme_dialog);
	
		dialog.show();
		Log.i(TAG,"rrrr88r");
		TextView sanlang_msg = (TextView) dialog.findViewById(R.id.tip_msg);
		// tipMsgID must be a string resource; getString throws Resources.NotFoundException for any
		// other id.
		sanlang_msg.setText(ctx.getResources().getString(tipMsgID));
		Log.i(TAG,"rrrrr77");
		Button ok_btn = (Button) dialog.findViewById(R.id.dialog_button_ok);
		Log.i(TAG,"rrrr555r");
		ok_btn.setOnClickListener(new android.view.View.OnClickListener() {
			
			// ok_btn.onClick
			@Override
			public void onClick(View v) {
				// A new dialog is built on each call, so dismissing it here affects only this one.
				dialog.dismiss();
			}
		});
		Log.i(TAG,"rrrr333r");
	}
	
	public void showJoinDialog(final Context ctx,int tipMsgID) {
		final MyDialog dialog = new MyDialog(ctx,300,165,R.layout.psl_poptips,R.style.Theme_dialog);
		dialog.show();
		TextView sanlang_msg = (TextView) dialog.findViewById(R.id.tip_msg);
		sanlang_msg.setText(ctx.getResources().getString(tipMsgID));
		Button ok_btn = (Button) dialog.findViewById(R.id.dialog_button_ok);
		ok_btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(ctx,RegisterStep1Activity.class);
				// Lets startActivity work even when ctx is not an Activity, such as an application
				// context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
			}
		});
	}
}
