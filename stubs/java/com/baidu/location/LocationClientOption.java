/*
 * Stand-in for the Baidu location SDK's request options (com.baidu.location.LocationClientOption),
 * which cannot be had here. Only the members the app sets; the stand-in LocationClient answers
 * every request with a network fix that carries the city, whatever the options say.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/** Network location only, low power. */
		Battery_Saving
	}

	LocationMode locationMode;
	String coorType;
	boolean openGps;
	String prodName;
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
