/*
 * Application object that publishes itself through a static instance and initialises the image
 * loader once. It keeps the last located city, notifies the one registered screen handler when a
 * location arrives, and tracks open activities so they can be finished by class or all at once.
 */
package com.cyrivia.pinsanlang;

import android.app.Activity;
import android.os.Handler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmelio.location.BDLocateApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用全局对象：定位（BDLocateApplication）、打开的Activity列表和图片加载的初始化。
 */
public class UILApplication extends BDLocateApplication {

	private static UILApplication instance;
	// 打开的Activity
	private List<Activity> activityList = new ArrayList<Activity>();
	// 定位到的城市，未定位时为""
	public String BDcity = "";
	// 接收定位结果的界面handler
	private Handler mainHandler;
	// 定位结果通知
	private static final int GET_LOCATION = 1000;

	public static UILApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here, so getInstance returns null until the application's onCreate has run.
		instance = this;
		// 初始化图片加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
	}

	public String getBDcity() {
		return BDcity;
	}

	public void setMainHandler(Handler handler) {
		mainHandler = handler;
	}

	// 定位结果：记下城市并通知界面
	@Override
	public void setLngCityName(String lngCityName) {
		super.setLngCityName(lngCityName);
		BDcity = lngCityName;
		if (mainHandler != null) {
			// The message carries no data; the receiver reads the city from BDcity or getBDcity.
			mainHandler.sendEmptyMessage(GET_LOCATION);
		}
	}

	// 添加Activity到列表
	public void addActivity(Activity activity) {
		// Duplicates are not checked; an activity added twice needs two removals.
		activityList.add(activity);
	}

	// 从列表移除并结束Activity（在onDestroy里调用时已在结束或因旋转等重建，不再finish）
	public void finishActivity(Activity activity) {
		activityList.remove(activity);
		if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
			activity.finish();
		}
	}

	// 结束该类的所有Activity
	public void finishActivity(Class<?> cls) {
		// Iterates a copy because finishActivity removes entries from activityList while the loop
		// runs.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	// 结束所有Activity
	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			finishActivity(activity);
		}
	}

	// 退出应用
	public void AppExit() {
		finishAllActivity();
	}
}
