package com.dorvarex.escore.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorvarex.escore.sdk.db.SoftDbHelper;
import com.dorvarex.escore.sdk.widget.SoftItem;

public class SoftListBuilder {

	/**
	 * Returns null for a null or empty list, or on a JSON error. Otherwise the output looks like
	 * [{"appName":"...","packageName":"..."}].
	 */
	public static String appsToJsonString(List<SoftItem> apps) {
		String data = null;
		
		if (apps != null && apps.size() > 0) {
			JSONArray ja = new JSONArray();
			try {
				for (int i = 0; i < apps.size(); i++) {
					SoftItem item = apps.get(i);
					
					JSONObject jo = new JSONObject();
					jo.put("appName", item.appName);
				    jo.put("packageName", item.packageName);
				    
				    ja.put(jo);
				}
				
				data = ja.toString();
			} catch (JSONException e) {
				Logger.logError("[ERR]", "NeedSaveInstalledApkToJson: " + e);
			}
		}
		
		return data;
	}

	public static List<SoftItem> getUnsavedApps(Context context) {
		List<SoftItem> apps = getAllInstalledApps(context);
		List<SoftItem> data = new ArrayList<SoftItem>();
		
		SoftDbHelper dbHelper = new SoftDbHelper(context);
		// The static database field is set before the checks and closed and cleared afterwards.
		// Keep this order around the loop.
		SoftDbHelper.database = dbHelper.getWritableDatabase();
		
		if (apps != null && apps.size() > 0) {
			for (int i = 0; i < apps.size(); i++) {
				SoftItem item = apps.get(i);
				boolean flag = SoftDbHelper.isNotSaved(dbHelper, item.appName, item.packageName);
				
				if (flag) {
					data.add(item);
				}
			}
		}
		
		SoftDbHelper.database.close();
		SoftDbHelper.database = null;
		dbHelper.close();
		
		return data;
	}

	/**
	 * An exception stops the scan, and the items gathered up to that point are returned.
	 */
	private static List<SoftItem> getAllInstalledApps(Context context) {
		List<SoftItem> apps = new ArrayList<SoftItem>();
		
		try {
			PackageManager pm = context.getPackageManager();
			List<?> packages = getNonSystemPackages(context);
			
			for (int i = 0; i < packages.size(); i++) {
			     SoftItem item = new SoftItem();
			     PackageInfo info = (PackageInfo) packages.get(i);
			     item.packageName = info.packageName;
			     item.versionName = info.versionName;
			     item.versionCode = info.versionCode;
			     item.appName = pm.getApplicationLabel(info.applicationInfo).toString();
			     
			     apps.add(item);
			}
		} catch (Exception e) {
			Logger.logError("[ERR]", "getAllInstalledApkList: " + e);
		}
		
		return apps;
	}

	private static List<?> getNonSystemPackages(Context context) {
		List<Object> packages = new ArrayList<Object>();
		
		PackageManager pm = context.getPackageManager();
		List<?> all = pm.getInstalledPackages(0);
		
		for (int i = 0; i < all.size(); i++) {
			PackageInfo packageInfo = (PackageInfo) all.get(i);
			int flags = packageInfo.applicationInfo.flags;
			
			// Excludes system apps and the host app itself. FLAG_SYSTEM is a single bit, so "<= 0"
			// means that bit is clear.
			if ((flags & ApplicationInfo.FLAG_SYSTEM) <= 0 &&
					!packageInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
				packages.add(packageInfo);
			}
		}
		
		return packages;
	}

}
