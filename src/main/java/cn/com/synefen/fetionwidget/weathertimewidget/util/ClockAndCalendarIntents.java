/*
 * Builds intents that open a clock or a calendar app. findLaunchIntent asks the package manager
 * for a launch intent from each listed package in turn and keeps the first one found.
 * getClockIntent and getCalendarIntent fall back to a generic intent when none of their packages
 * is installed.
 */
package cn.com.synefen.fetionwidget.weathertimewidget.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class ClockAndCalendarIntents {
	private static boolean debug = false;

	/**
	 * Packages are searched in array order, so an installed package earlier in the list wins over
	 * a later one.
	 */
	public static final String[] CLOCK_PACKAGES = {
		"com.htc.android.worldclock",
		"com.android.deskclock",
		"com.google.android.deskclock",
		"com.motorola.blur.alarmclock",
		"com.sec.android.app.clockpackage",
		"com.lenovo.deskclock", 
		"com.yulong.android.xtime",
	};

	public static final String[] CALENDAR_PACKAGES = {
		"com.htc.calendar",
		"com.lenovo.app.Calendar",
		"com.android.calendar",
		"com.google.android.calendar",
		"com.yulong.android.calendar",
	};

	private static Intent findLaunchIntent(Context context, String[] packages) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = null;
		for (int i = 0; i < packages.length; ++i) {
			intent = packageManager.getLaunchIntentForPackage(packages[i]);
			if (intent != null) {
				// A unique action keeps this intent distinct from earlier ones.
				intent.setAction(Long.toString(System.currentTimeMillis()));
				if (debug) Log.d("ClockAndCalendar", "ClockAndCalendar>>>>>>>>>>>>Found "+" --> "+packages[i]+"   intent = "+intent);
				break;
			}
		}
		if (intent == null) {
			if (debug) Log.d("ClockAndCalendar", "ClockAndCalendar>>>>>>>>>>>>Package NOT Found<<<<<<<<<<<< ");
		}
		return intent;
	}

	public static Intent getClockIntent(Context context) {
		Intent intent = findLaunchIntent(context, CLOCK_PACKAGES);
		if (intent == null) {
			// This fallback carries only an action string and names no package.
			intent = new Intent("android.intent.action.QUICK_CLOCK");
		}
		return intent;
	}

	public static Intent getCalendarIntent(Context context) {
		Intent intent = findLaunchIntent(context, CALENDAR_PACKAGES);
		if (intent == null) {
			// This fallback uses the main action with the calendar app category, leaving the
			// system to pick a calendar app.
			intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_APP_CALENDAR);
		}
		return intent;
	}
}
