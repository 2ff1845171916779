package com.dorvarex.escore.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

	/**
	 * GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept. An unknown
	 * package throws, and the method returns false.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean installed = false;
		
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			
			if (info != null) {
				installed = true;
			}
		} catch (Exception e) {
			// nothing
		}
		
		return installed;
	}

	/**
	 * Returns false when the package has no launch intent or the start fails.
	 */
	public static boolean launchApp(Context context, String packageName) {
		boolean invoked = false;
		
		try {
			Intent intent = new Intent();
			intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent != null) {
				// This flag is required because context may not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

				invoked = true;
			}
		} catch (Exception e) {
			Logger.logError("[ERR]", "openPackage: " + e);
		}
		
		return invoked;
	}

}
