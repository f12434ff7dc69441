/*
 * Stand-in for the Baidu location SDK's location result (com.baidu.location.BDLocation), which
 * cannot be had here. Only the members the app reads; LocationClient makes the results.
 */
package com.baidu.location;

public class BDLocation {

	/** Result of a GPS fix. */
	public static final int TypeGpsLocation = 61;
	/** Result of a network (cell / wifi) fix. */
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final String city;

	BDLocation(int locType, String city) {
		this.locType = locType;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	/** City of the address, e.g. "北京市". */
	public String getCity() {
		return city;
	}
}
