package com.baidu.mobads.appoffers.util;

import android.util.Log;

/**
 * The offers SDK's debug log: each call's parts on one line.
 */
public final class AdLogger {
	/**
	 * Parts are joined by single spaces; a null part prints as "null".
	 */
	public static void log(Object... parts) {
		StringBuilder line = new StringBuilder();
		for (Object part : parts) {
			line.append(part).append(' ');
		}
		Log.d("AdLogger", line.toString().trim());
	}
}
