/*
 * Stand-in for the Baidu Cloud Push SDK's entry point (com.baidu.android.pushservice.PushManager),
 * which cannot be had here: it stands for the push service. startWork binds and answers with an
 * onBind broadcast (error 0, an app id from the api key, and a user id and channel id made up once
 * per install and kept); stopWork answers with an onUnbind broadcast. Both are ACTION_RECEIVE
 * broadcasts of FrontiaPushMessageReceiver sent to the app's own package.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.Random;

public class PushManager {

	// the push service's own store of this install's ids
	private static final String PREFS_NAME = "pushservice";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_CHANNEL_ID = "channel_id";

	/** Starts push work for the app given by apiKey and binds this device. */
	public static void startWork(Context context, int loginType, String apiKey) {
		// loginType is never read here; in the Baidu SDK it says whether the third argument is an
		// API key or an access token, and the bind answer comes back from Baidu's push servers
		// instead of being built on the device.
		Context app = context.getApplicationContext();
		SharedPreferences prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String userId = prefs.getString(KEY_USER_ID, null);
		String channelId = prefs.getString(KEY_CHANNEL_ID, null);
		if (userId == null || channelId == null) {
			Random random = new Random();
			userId = String.valueOf(100000000000000000L + (random.nextLong() >>> 1) % 900000000000000000L);
			channelId = String.valueOf(1000000000000000000L + (random.nextLong() >>> 1) % 8000000000000000000L);
			prefs.edit().putString(KEY_USER_ID, userId).putString(KEY_CHANNEL_ID, channelId).commit();
		}
		Intent intent = answer(app, FrontiaPushMessageReceiver.METHOD_BIND);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_APP_ID, String.valueOf(apiKey.hashCode() & 0x7fffffff));
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_USER_ID, userId);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
		app.sendBroadcast(intent);
	}

	/** Stops push work and unbinds this device. */
	public static void stopWork(Context context) {
		Context app = context.getApplicationContext();
		app.sendBroadcast(answer(app, FrontiaPushMessageReceiver.METHOD_UNBIND));
	}

	// a successful answer of the push server to one request
	private static Intent answer(Context app, String method) {
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(app.getPackageName());
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, method);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
		return intent;
	}
}
