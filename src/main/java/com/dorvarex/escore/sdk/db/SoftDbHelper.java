package com.dorvarex.escore.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 已上传的应用列表 (appName, packageName).
 */
public class SoftDbHelper extends SQLiteOpenHelper {
	/**
	 * Shared by saveSoft and isNotSaved; it has to be opened and assigned before either is called.
	 */
	public static SQLiteDatabase database = null;

	public SoftDbHelper(Context context) {
		super(context, "yjf_soft.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE soft (_id INTEGER PRIMARY KEY AUTOINCREMENT, appName TEXT, packageName TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static void saveSoft(SoftDbHelper helper, String appName, String packageName) {
		ContentValues values = new ContentValues();
		values.put("appName", appName);
		values.put("packageName", packageName);
		database.insert("soft", null, values);
	}

	/**
	 * True only when no row has both this appName and this packageName, so a caller can insert
	 * each pair once.
	 */
	public static boolean isNotSaved(SoftDbHelper helper, String appName, String packageName) {
		Cursor c = database.query("soft", new String[] { "_id" }, "appName=? AND packageName=?",
				new String[] { appName, packageName }, null, null, null);
		boolean notSaved = c.getCount() == 0;
		c.close();
		return notSaved;
	}
}
