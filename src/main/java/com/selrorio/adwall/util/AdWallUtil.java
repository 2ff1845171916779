/*
 * Holds the ad-wall server URL templates and small helpers for logging and device identification.
 * The static initializer builds all four templates from the host setting, and initUrls can rebuild
 * them for another host. The log helpers write only in the TEST run mode, and getDeviceId builds a
 * device identifier padded to at least 15 characters.
 */
package com.selrorio.adwall.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.selrorio.adwall.AdViewTargeting;

public final class AdWallUtil {
	// The server's host; the setting "adwall.host" points it elsewhere (a stand-in).
	private static String host = System.getProperty("adwall.host", "report.ads-service.example");

	public static String configUrl = null;
	public static String displayUrl = null;
	public static String clickUrl = null;
	public static String reportUrl = null;

	static {
		initUrls(host);
	}

	/**
	 * All four log helpers drop their message unless the run mode is TEST.
	 */
	public static void warn(String message, Throwable throwable) {
		if (AdViewTargeting.getRunMode() == AdViewTargeting.RunMode.TEST)
			Log.w("AdView ADWall v1.1.8", message, throwable);
	}

	public static void initUrls(String host) {
		// Each URL is a format string, so argument types must match in order; for example
		// configUrl takes a String, two integers and two more Strings.
		configUrl = "http://" + host
				+ "/agent/adwall_config.php?appid=%s&uuid=%d&client=%d&location=%s&sdkver=%s";
		displayUrl = "http://"
				+ host
				+ "/agent/adwall_display.php?appid=%s&nid=%s&type=%d&uuid=%s&country_code=%s&appver=%s&client=0&simulator=%d&keydev=%s&time=%s&sdkver=%s&configVer=%s";

		clickUrl = "http://"
				+ host
				+ "/agent/adwall_click.php?appid=%s&nid=%s&type=%d&uuid=%s&country_code=%s&appver=%s&client=0&simulator=%d&keydev=%s&time=%s&sdkver=%s&configVer=%s";

		reportUrl = "http://"
				+ host
				+ "/agent/adwall_report.php?keyAdView=%s&keyDev=%s&typeDev=%s&osVer=%s&resolution=%s&servicePro=%s&netType=%s&channel=%s&platform=%s&time=%s&sdkver=%s&configVer=%s";
	}

	public static void error(String message, Throwable throwable) {
		if (AdViewTargeting.getRunMode() == AdViewTargeting.RunMode.TEST)
			Log.e("AdView ADWall v1.1.8", message, throwable);
	}

	/**
	 * Without READ_PHONE_STATE nothing is appended, so the result is fifteen zeros.
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuffer buffer = new StringBuffer();
		try {
			if (context
					.getPackageManager()
					.checkPermission(
							"android.permission.READ_PHONE_STATE",
							context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				buffer.append(telephonyManager.getDeviceId());
			}
			// Pad to the length of an IMEI
			while (buffer.length() < 15) {
				buffer.append("0");
			}
		} catch (Exception e) {
			// Any exception, such as a null TelephonyManager, is only logged, so the result may be
			// shorter than 15 characters.
			info(e.toString());
		}
		// A null device ID is appended as the text "null", padded with eleven zeros and then
		// replaced by "0000", giving fifteen zeros.
		return buffer.toString().replace("null", "0000");
	}

	public static void debug(String message) {
		if (AdViewTargeting.getRunMode() == AdViewTargeting.RunMode.TEST)
			Log.d("AdView ADWall v1.1.8", message);
	}

	public static void info(String message) {
		if (AdViewTargeting.getRunMode() == AdViewTargeting.RunMode.TEST)
			Log.i("AdView ADWall v1.1.8", message);
	}
}
