/*
 * Reports whether external storage is mounted with read and write access; a read-only mount gives
 * false.
 */
package com.telmelio.viewUtils;

import android.os.Environment;

/**
 * 检查 SD 卡(外部存储)是否可用。
 */
public class checkSDCard {

	/** 外部存储已挂载、可读写时返回 true */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
