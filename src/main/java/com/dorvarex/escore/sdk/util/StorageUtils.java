package com.dorvarex.escore.sdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

	public static Boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? true : false;
	}

	/**
	 * Both paths end with a separator so a file name can be appended directly. Without mounted
	 * external storage, the path falls under the app's private data directory.
	 */
	public static String getDownloadDir(Context context) {
		return isExternalStorageMounted() ?
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/download_yjf/" :
				Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + context.getPackageName() + "/download_yjf/";
	}

}
