/*
 * Stand-in for the Baidu Frontia push SDK's receiver base (com.baidu.frontia.api.FrontiaPushMessageReceiver),
 * which cannot be had here. It turns the push service's broadcasts into the callbacks the app
 * overrides:
 *   ACTION_MESSAGE            EXTRA_MESSAGE, EXTRA_CUSTOM_CONTENT                    -> onMessage
 *   ACTION_NOTIFICATION_CLICK EXTRA_NOTIFICATION_TITLE, EXTRA_NOTIFICATION_DESCRIPTION,
 *                             EXTRA_CUSTOM_CONTENT                                   -> onNotificationClicked
 *   ACTION_RECEIVE            EXTRA_METHOD (METHOD_*), EXTRA_ERROR_CODE (int), EXTRA_REQUEST_ID and
 *                             for bind EXTRA_APP_ID, EXTRA_USER_ID, EXTRA_CHANNEL_ID;
 *                             for tags EXTRA_SUCCESS_TAGS, EXTRA_FAIL_TAGS, EXTRA_TAGS (string lists)
 *                                                   -> onBind / onUnbind / onSetTags / onDelTags / onListTags
 * The stand-in PushManager sends the ACTION_RECEIVE broadcasts for bind and unbind; a push message
 * is delivered by sending ACTION_MESSAGE to the app's package.
 */
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	/** Text of a pushed message (ACTION_MESSAGE). */
	public static final String EXTRA_MESSAGE = "message_string";
	/** Custom content of a message or notification: empty or a JSON string. */
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
	public static final String EXTRA_NOTIFICATION_DESCRIPTION = "notification_description";

	/** Which request an ACTION_RECEIVE answers: one of the METHOD_* values. */
	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_REQUEST_ID = "request_id";
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_SUCCESS_TAGS = "success_tags";
	public static final String EXTRA_FAIL_TAGS = "fail_tags";
	public static final String EXTRA_TAGS = "tags";

	public static final String METHOD_BIND = "method_bind";
	public static final String METHOD_UNBIND = "method_unbind";
	public static final String METHOD_SET_TAGS = "method_set_tags";
	public static final String METHOD_DEL_TAGS = "method_del_tags";
	public static final String METHOD_LIST_TAGS = "method_list_tags";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra(EXTRA_NOTIFICATION_TITLE),
					intent.getStringExtra(EXTRA_NOTIFICATION_DESCRIPTION),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_RECEIVE.equals(action)) {
			String method = intent.getStringExtra(EXTRA_METHOD);
			int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
			String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
			if (METHOD_BIND.equals(method)) {
				onBind(context, errorCode, intent.getStringExtra(EXTRA_APP_ID),
						intent.getStringExtra(EXTRA_USER_ID),
						intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
			} else if (METHOD_UNBIND.equals(method)) {
				onUnbind(context, errorCode, requestId);
			} else if (METHOD_SET_TAGS.equals(method)) {
				onSetTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
						intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), requestId);
			} else if (METHOD_DEL_TAGS.equals(method)) {
				onDelTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
						intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), requestId);
			} else if (METHOD_LIST_TAGS.equals(method)) {
				onListTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_TAGS), requestId);
			}
		}
	}

	/** Answer to PushManager.startWork; errorCode 0 = bound. */
	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	/** A pushed (pass-through) message. */
	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	/** Answer to PushManager.stopWork; errorCode 0 = unbound. */
	public abstract void onUnbind(Context context, int errorCode, String requestId);
}
