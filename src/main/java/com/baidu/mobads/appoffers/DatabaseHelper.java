package com.baidu.mobads.appoffers;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Like SQLiteOpenHelper, but for a database at any file path (the SD card or the app's files).
 */
abstract class DatabaseHelper {
	private final String path;
	private final SQLiteDatabase.CursorFactory factory;
	private final int version;
	private SQLiteDatabase database;

	DatabaseHelper(String path, SQLiteDatabase.CursorFactory factory, int version) {
		this.path = path;
		this.factory = factory;
		this.version = version;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		// Reuses the open database; a closed one is reopened.
		if (database != null && database.isOpen()) {
			return database;
		}
		// Creates the directory first, since opening a file in a missing directory fails.
		File parent = new File(path).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, factory);
		// Version 0 means new: onCreate and the version write share one transaction. Any other
		// mismatch only records the new version.
		if (db.getVersion() != version) {
			db.beginTransaction();
			try {
				if (db.getVersion() == 0) {
					onCreate(db);
				}
				db.setVersion(version);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		// Runs on every fresh open, after any create.
		onOpen(db);
		database = db;
		return db;
	}

	public abstract void onCreate(SQLiteDatabase db);

	public void onOpen(SQLiteDatabase db) {
	}
}
