package com.dorvarex.escore.sdk.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

	/**
	 * Creates missing parent dirs, then an empty file; an existing file is left as it is.
	 */
	public static void checkFile(String path) throws java.io.IOException {
		File file = new File(path);
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		if (!file.exists())
			file.createNewFile();
	}

	public static boolean fileExists(Context context, String path) {
		return new File(path).isFile();
	}
}
