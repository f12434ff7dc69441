/*
 * Owns the app's Baidu LocationClient and turns its results into a shortened city name. onCreate
 * builds the client and registers the inner listener; StartLocation applies the options through
 * InitLocation and asks for a fix only if the client is already started. Each result that has a
 * city and comes from a GPS or network fix updates lngCityName and the Cityname view; any other
 * result changes nothing.
 */
package com.telmelio.location;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 设置定位属性
 */
public class BDLocateApplication extends Application{
	public LocationClient mLocationClient = null;
	/***
	 * 定位结果回调，在此方法中处理loc结果
	 */
	private MyLocationListener mMyLocationListener;
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Battery_Saving; //设置模式  低功耗
    private String tempcoor="gcj02";//国测局经纬度坐标系 ：tempcoor=gcj02   默认：bd09ll:百度经纬度坐标系
    /**
     * Assigned from outside; it must be set before a result with a city arrives, because the
     * listener writes to it without a null check.
     */
    public TextView Cityname; 
    private static final String TAG = "GPS";
    private String lngCityName = "正在定位所在城市.."; //当前城市名

	public String getLngCityName() {
		return lngCityName;
	}
	public void setLngCityName(String lngCityName) {
		this.lngCityName = lngCityName;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// 启用定位服务
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
	}
	
	//设置定位属性
	public void InitLocation() {
		// A fresh option object each call, so every StartLocation resets all settings to the
		// values below.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);
		option.setOpenGps(false);// 关闭gps
		option.setProdName("PinsanlangLocation");//设置产品线名称
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}
	/**
	 * 开始定位
	 */
	public void StartLocation(Context now) {
		InitLocation();
		// This only requests a fix from a running client; a client that is not started is left as
		// it is and the call just logs.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			Log.i(TAG, "locClient is null or not started");
		}
	}
	/**
	 * 定位结果回掉
	 * 
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			StringBuffer sb = new StringBuffer(256);
			String cityname = "";
			// 没有地址的结果不带城市
			boolean hasCity = location.getCity() != null && location.getCity().length() > 0;
			if (hasCity && location.getLocType() == BDLocation.TypeGpsLocation){			
				sb.append(location.getCity());
				// Drops the last character of the city name, e.g. "北京市" becomes "北京". Results
				// without a city, and result types other than GPS or network, leave cityname as "";
				// they keep the city stored and shown so far.
				cityname = location.getCity().substring(0,(location.getCity().length()-1));
			} else if (hasCity && location.getLocType() == BDLocation.TypeNetWorkLocation){
				sb.append(location.getCity());
				cityname = location.getCity().substring(0,(location.getCity().length()-1));
			}
			// A one-character city also ends here, since dropping its last character leaves an
			// empty string.
			if (cityname.length() == 0) {
				return;
			}
			setLngCityName(cityname);
			Cityname.setText(cityname);
	    	Log.i(TAG, "cityname=="+cityname);
	    	Log.i(TAG, "BDgetname=="+getLngCityName());
			Log.i(TAG, "sb=="+sb.toString());
			
			
		}
		
	}
}
