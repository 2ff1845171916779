package com.baidu.mobads.appoffers;

import android.os.Environment;

/**
 * Where the SDK keeps its copy of the data on the SD card.
 */
final class StorageUtils {
	/**
	 * Built on each call from the current external storage root.
	 */
	static String getStoragePath() {
		return Environment.getExternalStorageDirectory().getPath() + "/baidu/appoffers";
	}
}
