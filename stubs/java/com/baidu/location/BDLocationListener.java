/*
 * Stand-in for the Baidu location SDK's result callback (com.baidu.location.BDLocationListener),
 * which cannot be had here.
 */
package com.baidu.location;

public interface BDLocationListener {

	/** Called on the main thread with each location result. */
	void onReceiveLocation(BDLocation location);
}
