/*
 * Shows the sharemsgtips text and, on tap, sends the same text with the app name as subject
 * through an ACTION_SEND chooser.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * Recommend the app to friends: shows a short text and hands it to the system share chooser.
 */
public class Wode07Tips4_sendtoActivity extends BaseActivity {

	private RelativeLayout navi_back_btn;
	private TextView msg_txt;
	private Button btn_submit;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("推荐给好友"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("推荐给好友");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode07_tips4_sendto);
		navi_back_btn = (RelativeLayout) findViewById(R.id.navi_back_btn);
		msg_txt = (TextView) findViewById(R.id.msg_txt);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		// The displayed text and the shared text come from the same resource, so they stay in
		// step.
		msg_txt.setText(R.string.sharemsgtips);

		navi_back_btn.setOnClickListener(new View.OnClickListener() { /** 按钮返回按键 */
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 交给系统分享 (短信, 邮件, 聊天工具等)
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharemsgtips));
				// The chooser lists every app that accepts text/plain and is shown on every tap,
				// never skipped for a remembered default.
				startActivity(Intent.createChooser(intent, "推荐给好友"));
			}
		});
	}
}
