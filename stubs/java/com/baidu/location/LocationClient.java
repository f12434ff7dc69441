/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), which cannot
 * be had here: it stands for the device's location and the geocoder. Once started, every request
 * (start itself and requestLocation) hands the registered listeners, on the main looper, a
 * network fix whose city is read from the System property "pinsanlang.location.city"
 * (default "北京市").
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	/** System property that holds the city the device is in. */
	public static final String CITY_PROPERTY = "pinsanlang.location.city";
	public static final String DEFAULT_CITY = "北京市";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private volatile boolean started;

	/**
	 * The context is neither kept nor used here; the SDK's client needs it to reach its location
	 * service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	/** Starts the client; the first fix follows. May be called from any thread. */
	public void start() {
		started = true;
		locate();
	}

	public void stop() {
		started = false;
	}

	/** Asks for a fix. Returns 0 when it was sent, 1 when the client is not started. */
	public int requestLocation() {
		// Only 0 or 1 comes back here; the SDK's client also answers other codes, e.g. when no
		// listener is registered.
		if (!started) {
			return 1;
		}
		locate();
		return 0;
	}

	private void locate() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// a client stopped in the meantime delivers nothing
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(BDLocation.TypeNetWorkLocation,
						System.getProperty(CITY_PROPERTY, DEFAULT_CITY));
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
