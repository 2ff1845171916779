package com.dorvarex.escore.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dorvarex.escore.sdk.CoopConfig;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtil {

	public static Float density;
	public static Float scaledDensity;
	
	public static Integer screenWidth;
	public static Integer screenHeight;
	
	public static int dpToPx(Context context, float dip) {
		// Returns 0 when density was never loaded or stored, so every conversion then yields 0.
		float scale = getDensity(context);
		
		// Adds 0.5 to round to the nearest pixel for positive values. For example, 3dp at density
		// 1.5 gives 4.5 + 0.5, which is 5.
		return (int) (dip * scale + 0.5f);
	}
	
	public static String getOsVersion() {
		return "Android" + android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * The short and long sides are reported the same way in both orientations.
	 */
	private static String getShortSide(DisplayMetrics dm) {
		if (dm.widthPixels <= dm.heightPixels) {
			return String.valueOf(Math.round(dm.widthPixels));
		} else {
			return String.valueOf(Math.round(dm.heightPixels));
		}
	}
	
	private static String getLongSide(DisplayMetrics dm) {
		if (dm.widthPixels <= dm.heightPixels) {
			return String.valueOf(Math.round(dm.heightPixels));
		} else {
			return String.valueOf(Math.round(dm.widthPixels));
		}
	}
	
	private static String getBrand() {
		String btype;
		
		// Falls back to BRAND when MANUFACTURER is null or empty. The result is URL-encoded
		// because it is placed into a query string.
		if (android.os.Build.MANUFACTURER != null && !android.os.Build.MANUFACTURER.equals("")) {
			btype = android.os.Build.MANUFACTURER.toLowerCase();
		} else {
			btype = android.os.Build.BRAND.toLowerCase();
		}
		
		return URLEncoder.encode(btype);
	}
	
	private static String getDeviceModel() {
		String model = "";
		
		model = Build.MODEL;
		model = model.toLowerCase();
		// Strips spaces only. Other characters pass through into the query unchanged.
		model = model.replace(" ", "");
		
		return model;
	}
	
	/**
	 * Returns an empty string when there is no SIM or the operator code is not one of those
	 * listed.
	 */
	private static String getOperatorName(TelephonyManager tm) {
		String operatorname = "";
		String imsi = tm.getSimOperator();
		
		if (imsi.length() > 0) {
			if (imsi.equals("46000") || imsi.equals("46002")) {
				operatorname = "China Mobile";
			} else if (imsi.equals("46001")) {
				operatorname = "China Unicom";
			} else if (imsi.equals("46003")) {
				operatorname = "China Telecom";
			}
		}
		
		return operatorname;
	}
	
	private static String getImei(TelephonyManager tm) {
		return tm.getDeviceId();
	}
	
	public static String getImsi(TelephonyManager tm) {
		return tm.getSubscriberId();
	}
	
	/**
	 * Returns the same subscriber ID as getImsi.
	 */
	private static String getAreaCode(TelephonyManager tm) {
		return tm.getSubscriberId();
	}
	
	/**
	 * Always empty, so telNum is always sent without a value.
	 */
	private static String getPhoneNumber(TelephonyManager tm) {
		return "";
	}
	
	/**
	 * Reads the first APN row. An empty table counts as "WIFIAndCMNET". Any exception, such as a
	 * null cursor or a denied query, leaves "NONET" or whatever value had already been set.
	 */
	private static String getNetworkType(Context context) {
		String value = "NONET";
		
		try {
			Cursor cursor = context.getContentResolver()
					.query(CoopConfig.apnUri, new String[] { "_id", "apn", "type" }, null, null, null);
			
			cursor.moveToFirst();
			
			if (cursor.getCount() != 0) {
				if (!cursor.isAfterLast()) {
					String apn = cursor.getString(1);
					
					if (apn.equalsIgnoreCase("cmnet")
							|| apn.equalsIgnoreCase("3gnet")
							|| apn.equalsIgnoreCase("uninet")
							|| apn.equalsIgnoreCase("#777")
							|| apn.equalsIgnoreCase("ctnet")
							|| apn.equalsIgnoreCase("internet")) {
						value = "WIFIAndCMNET";
					} else if (apn.equalsIgnoreCase("cmwap")
							|| apn.equalsIgnoreCase("3gwap")
							|| apn.equalsIgnoreCase("uniwap")) {
						value = "CMWAP";
					} else {
						value = "NONET";
					}
				} else {
					Cursor cursor2 = context.getContentResolver().query(CoopConfig.apnUri,
							null, null, null, null);
					
					cursor2.moveToFirst();
					
					String user = cursor2.getString(cursor2.getColumnIndex("user"));
					if (user.equalsIgnoreCase("ctnet")) {
						value = "WIFIAndCMNET";
					} else {
						value = "NONET";
					}
					
					cursor2.close();
				}
			} else {
				value = "WIFIAndCMNET";
			}
			
			cursor.close();
		} catch (Exception e) {
			// nothing
		}
		
		return value;
	}
	
	public static String getSid(Context context) {
		// The file name must match the one used by every other preference read and write in this
		// class.
		SharedPreferences pref = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
		return pref.getString("sid", "");
	}
	
	public static String getUuid(Context context) {
		SharedPreferences pref = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
		return pref.getString("uuid", "");
	}
	
	public static boolean isValidEmail(String email) {
		boolean flag = false;
		
		try {
			String check = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			
			flag = matcher.matches();
		} catch (Exception e) {
			// nothing
		}
		
		return flag;
	}
	
	public static boolean isNetworkAvailable(Context context) {
		boolean flag = false;
		
		ConnectivityManager connMgr = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Only checks that an active network exists and is available. It does not test actual
		// reachability.
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			flag = true;
		}
		
		return flag;
	}
	
	/**
	 * Fills CoopConfig and the static screen fields, and persists them so the getters below can
	 * fall back to the stored values. Only NameNotFoundException and NullPointerException are
	 * caught. Any other exception propagates.
	 */
	public static void loadMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			
			TelephonyManager tm = (TelephonyManager) context.getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			
			SharedPreferences pref = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
			
			CoopConfig.imsi = getImsi(tm);
			screenWidth = Math.round(dm.widthPixels);
			screenHeight = Math.round(dm.heightPixels);
			
			// Normalizes the stored width to the short side so that the orientation at load time
			// does not matter.
			if (screenWidth > screenHeight) {
				screenWidth = Math.round(dm.heightPixels);
				screenHeight = Math.round(dm.widthPixels);
			}
			
			// Each edit is committed on its own, so every put is a separate synchronous write.
			pref.edit().putInt("SCREEN_WIDTH", screenWidth).commit();
			pref.edit().putInt("SCREEN_HEIGHT", screenHeight).commit();
			pref.edit().putFloat("SCALE", dm.density).commit();
			pref.edit().putFloat("FONTSCALE", dm.scaledDensity).commit();
			pref.edit().putString("IMSI", CoopConfig.imsi).commit();
			
			density = dm.density;
			scaledDensity = dm.scaledDensity;
			
			Bundle meta = info.metaData;
			
			if (meta != null) {
				try {
					// If any of the four keys is missing, get() returns null and toString()
					// throws. The catch then reloads all four values from preferences, and nothing
					// new is stored.
					CoopConfig.appId = meta.get("YJF_APP_ID").toString();
					CoopConfig.appKey = meta.get("YJF_APP_KEY").toString();
					CoopConfig.devId = meta.get("YJF_DEV_ID").toString();
					CoopConfig.appChannel = meta.get("YJF_APP_CHANNEL").toString();
					
					pref.edit().putString("APP_ID", CoopConfig.appId).commit();
					pref.edit().putString("APP_KEY", CoopConfig.appKey).commit();
					pref.edit().putString("DEV_ID", CoopConfig.devId).commit();
					pref.edit().putString("APP_CHANNEL", CoopConfig.appChannel).commit();
				} catch (Exception e) {
					CoopConfig.appId = pref.getString("APP_ID", "");
					CoopConfig.appKey = pref.getString("APP_KEY", "");
					CoopConfig.devId = pref.getString("DEV_ID", "");
					CoopConfig.appChannel = pref.getString("APP_CHANNEL", "");
				}
			} else {
				CoopConfig.appId = pref.getString("APP_ID", "");
				CoopConfig.appKey = pref.getString("APP_KEY", "");
				CoopConfig.devId = pref.getString("DEV_ID", "");
				CoopConfig.appChannel = pref.getString("APP_CHANNEL", "");
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logError("[ERR]", "getMetaData: " + e);
		} catch (NullPointerException e) {
			Logger.logError("[ERR]", "getMetaData: " + e);
		}
	}
	
	/**
	 * A stored uuid replaces all other parameters. Otherwise, full device details are sent, ending
	 * with an empty "uuid=".
	 */
	public static String buildDeviceQuery(Context context) {
		StringBuilder sb = new StringBuilder();
		
		String uuid = getUuid(context);
		if (!uuid.equals("")) {
			sb.append("uuid=").append(uuid);
		} else {
			TelephonyManager tm = (TelephonyManager) context.getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			
			sb.append("imei=").append(getImei(tm)).append("&")
					.append("telModel=").append(getDeviceModel()).append("&")
					.append("netEnv=").append(getNetworkType(context)).append("&")
					.append("areaCode=").append(getAreaCode(tm)).append("&")
					.append("telNum=").append(getPhoneNumber(tm)).append("&")
					.append("operator=").append(getOperatorName(tm)).append("&")
					.append("os=").append(getOsVersion()).append("&")
					.append("brand=").append(getBrand()).append("&")
					
					.append("sw=").append(getShortSide(dm)).append("&")
					.append("sh=").append(getLongSide(dm)).append("&")
					
					.append("uuid=").append(uuid);
		}
		
		return sb.toString();
	}
	
	public static String getCachedImsi(Context context) {
		String value;
		
		if (CoopConfig.imsi == "") {
			SharedPreferences pref = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
			value = pref.getString("IMSI", "");
		} else {
			value = CoopConfig.imsi;
		}
		
		return value;
	}
	
	public static String getAppId(Context context) {
		String value;
		
		if (CoopConfig.appId == "") {
			SharedPreferences pref = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
			value = pref.getString("APP_ID", "");
		} else {
			value = CoopConfig.appId;
		}
		
		return value;
	}
	
	public static String getAppKey(Context context) {
		String value;
		
		if (CoopConfig.appKey == "") {
			SharedPreferences pref = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
			value = pref.getString("APP_KEY", "");
		} else {
			value = CoopConfig.appKey;
		}
		
		return value;
	}
	
	public static String getAppChannel(Context context) {
		String value;
		
		if (CoopConfig.appChannel == "") {
			SharedPreferences pref = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
			value = pref.getString("APP_CHANNEL", "");
		} else {
			value = CoopConfig.appChannel;
		}
		
		return value;
	}
	
	/**
	 * Prefers the value loaded by loadMetaData, then the stored SCALE, and finally 0.0.
	 */
	public static Float getDensity(Context context) {
		Float value;
		
		if (density == null) {
			SharedPreferences pref = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
			value = pref.getFloat("SCALE", 0.0f);
		} else {
			value = density;
		}
		
		return value;
	}
	
	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		
		return wi.getMacAddress();
	}

	/**
	 * Alias of dpToPx.
	 */
	public static int dp(Context context, int dip) {
		return dpToPx(context, dip);
	}

	/**
	 * Alias of dpToPx.
	 */
	public static int dipToPx(Context context, int dip) {
		return dpToPx(context, dip);
	}

}
