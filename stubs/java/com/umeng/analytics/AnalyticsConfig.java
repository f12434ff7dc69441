/*
 * Stand-in for the Umeng analytics SDK's settings (com.umeng.analytics.AnalyticsConfig), which
 * cannot be had here. Only the static member the app calls; with no statistics service it does nothing.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
