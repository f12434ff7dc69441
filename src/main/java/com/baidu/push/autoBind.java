/*
 * Starts or stops the push service through the application context, so the binding does not depend
 * on the calling screen staying alive.
 */
package com.baidu.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

/**
 * 百度推送的绑定：登录或注册成功后开始推送工作并绑定，退出登录时解绑。
 * 结果由MyPushMessageReceiver的onBind/onUnbind收到。
 */
public class autoBind {

	// 以api key方式绑定
	private static final int LOGIN_TYPE_API_KEY = 0;
	// 推送应用的api key
	private static final String API_KEY = "push_api_key";

	// 开始推送并绑定
	public void startBind(Context context) {
		// Returns at once; whether binding succeeded is only known when the receiver's callback
		// runs.
		PushManager.startWork(context.getApplicationContext(), LOGIN_TYPE_API_KEY, API_KEY);
	}

	// 停止推送并解绑
	public void stopBind(Context context) {
		PushManager.stopWork(context.getApplicationContext());
	}
}
