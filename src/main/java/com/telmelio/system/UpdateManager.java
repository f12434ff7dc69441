package com.telmelio.system;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import com.telmelio.bean.VersionInfo;
import com.telmelio.json.jsonBiz;

/**
 * Compares the version the server offers with the installed one.
 */
public class UpdateManager {

	private static final String TAG = "UPD";
	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * serverReply is the CHECK_VERSION reply of VersionManager. True when the server's
	 * version_code is greater than the installed versionCode; a reply without a numeric
	 * version_code gives false.
	 */
	public boolean checkVersion(String serverReply) {
		jsonBiz jsonaction = new jsonBiz();
		VersionInfo versionInfo = jsonaction.getVersionInfoFromJson(serverReply);
		int serverCode;
		try {
			serverCode = Integer.parseInt(versionInfo.getVersion_code().trim());
		} catch (NumberFormatException e) {
			Log.i(TAG, "no version_code: " + versionInfo.getVersion_code());
			return false;
		}
		int versionCode = getVersionCode(mContext);
		Log.i(TAG, "server version " + serverCode + ", installed " + versionCode);
		return serverCode > versionCode;
	}

	// 获取本地软件版本号
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
