/*
 * Records point awards in two SQLite copies, one under StorageUtils.getStoragePath() and one in
 * the app's private files. An id found in either copy counts as already added. Each copy is opened
 * on first use, cached in a static field, and then has rows older than 90 days deleted. savePoint
 * first calls isPointAdded, which checks the internal copy and then the external one. If the id is
 * absent, savePoint inserts the same row into both copies and reports success if either write
 * worked.
 */
package com.baidu.mobads.appoffers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.mobads.appoffers.util.AdLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * offer墙加分存储
 */
final class OfferPointsStore extends DatabaseHelper {

	/**
	 * sd卡上数据管理
	 */
	public static OfferPointsStore sdDatabase = null;
	
	/**
	 * Private-storage copy, created by getInternalDatabase and reused for the rest of the process.
	 */
	public static OfferPointsStore internalDatabase = null;

	/**
	 * Set from the constructor. The static methods pass the application context when creating
	 * instances.
	 */
	public Context context;

	private static OfferPointsStore getSdDatabase(Context context) {
		if (sdDatabase == null) {
			sdDatabase = new OfferPointsStore(context, StorageUtils.getStoragePath() + "/DF323B150B65FC85264CECF4D28DE44", null, 2);
			AdLogger.log("DataBase", "table path:",StorageUtils.getStoragePath() + "/DF323B150B65FC85264CECF4D28DE44");
			// Pruning happens only here, so it runs once per process for each copy.
			sdDatabase.deleteOldRecords();
		}
		return sdDatabase;
	}

	private static OfferPointsStore getInternalDatabase(Context context) {
		if (internalDatabase == null) {
			File indir = context.getFileStreamPath("DF323B150B65FC85264CECF4D28DE44");
			AdLogger.log("DataBase", "table path:",indir.getPath());
			internalDatabase = new OfferPointsStore(context, indir.getPath(), null, 2);
			internalDatabase.deleteOldRecords();
		}
		return internalDatabase;
	}

	/**
	 * 判断一个Point是否已存在
	 */
	public static boolean isPointAdded(Context context, String pointId) {
		boolean findInApp = false, findInSD = false;
		try {
			// Ids are stored encoded, so this lookup must encode exactly as savePoint's insert
			// does.
			String pId = PbeCrypto.encodeBytes(pointId.getBytes());
			context = context.getApplicationContext();
			SQLiteDatabase db;
			Cursor c;
			// A failure on the internal copy is logged and the external copy is still checked.
			try {
				db = getInternalDatabase(context).getWritableDatabase();
				c = db.query("D710305596C38C0E", new String[] { "M427BD520F212C1B1" }, "M427BD520F212C1B1 = ? ",
						new String[] { pId }, null, null, null);
				if (c.getCount() > 0) {
					findInApp = true;
					AdLogger.log(new Object[]{"DataBase","findInApp="+findInApp});
				}
				c.close();
			} catch (Exception e) {
				AdLogger.log("DataBase",e);
			}

			if (findInApp) {
				return true;
			}
			// An error from here on reaches the outer catch and returns false, since findInApp is
			// false at this point.
			db = getSdDatabase(context).getWritableDatabase();
			c = db.query("D710305596C38C0E", new String[] { "M427BD520F212C1B1" }, "M427BD520F212C1B1 = ? ",
					new String[] { pId }, null, null, null);

			if (c.getCount() > 0 ) {
				findInSD = true;
				AdLogger.log(new Object[]{"DataBase","findInSD="+findInSD});
			}
			c.close();

		} catch (Exception e) {
			AdLogger.log("DataBase",e);
		}
		return findInApp||findInSD;
	}

	/**
	 * 保存Point
	 * 
	 * @param time
	 *            当前时间戳
	 */
	public static boolean savePoint(Context context, String pointId, long time, int pointsNew) {
		boolean saveOK = false;
		boolean saveInApp = false, saveInSd = false;
		try {

			// A duplicate id returns false without writing anything. A failed lookup also reads as
			// "not added".
			if (isPointAdded(context, pointId)) {
				AdLogger.log(new Object[]{"DataBase","point has added before"});
				return false;
			}

			Date d = new Date(time);
			// The fixed-width text format lets deleteOldRecords compare times as strings against a
			// cutoff in the same format.
			String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
			String sql = "insert into D710305596C38C0E(M427BD520F212C1B1,M4242A94C9FF83503,DCB3BB1FAC7C159E) values('"
					+ PbeCrypto.encodeBytes(pointId.getBytes()) + "','" + timeStr + "'," + pointsNew + ");";
			context = context.getApplicationContext();
			AdLogger.log(new Object[]{"DataBase",sql});
			// Each copy is written independently, so a failure in one is logged and the other is
			// still tried.
			try {
				getInternalDatabase(context).getWritableDatabase().execSQL(sql);
				saveInApp = true;
			} catch (Exception e) {
				AdLogger.log("DataBase",e);
			}
			try {
				getSdDatabase(context).getWritableDatabase().execSQL(sql);
				saveInSd = true;
			} catch (Exception e) {
				AdLogger.log("DataBase",e);
			}

		} catch (Exception e) {
			AdLogger.log("DataBase",e);
		}
		// True when at least one copy received the row, even if the other write failed.
		saveOK = saveInApp||saveInSd;
		return saveOK;
	}

	public OfferPointsStore(Context pCont, String pPath, SQLiteDatabase.CursorFactory pFactory, int pVersion) {

		// The path given here is where the database file lives, either the external path or the
		// private file path.
		super(pPath, pFactory, pVersion);
		this.context = pCont;
	}

	/**
	 * 加分历史记录表的名称
	 */
	protected static final String KEY_OFFER_POINTS_HISTORY_TABLE_NAME = "D710305596C38C0E";

	/**
	 * 加分历史记录表的主键
	 */
	protected static final String KEY_OFFER_POINTS_HISTORY_ID = "_id";

	/**
	 * 标识offer墙的ID
	 */
	protected static final String KEY_OFFER_POINTS_HISTORY_PLACE_ID = "M427BD520F212C1B1";

	/**
	 * 加分时间
	 */
	protected static final String KEY_OFFER_POINTS_HISTORY_TIME = "M4242A94C9FF83503";

	/**
	 * 加分的数目
	 */
	protected static final String KEY_OFFER_POINTS_HISTORY_POINTS = "DCB3BB1FAC7C159E";

	@Override
	public void onCreate(SQLiteDatabase pDb) {
		AdLogger.log(new Object[]{"DataBase","Table Created"});
		StringBuilder pre = new StringBuilder(255);

		// Builds the single history table: an integer primary key, the encoded id as VARCHAR, the
		// time as TIMESTAMP and the points as INTEGER.
		pre.append("CREATE TABLE ").append(KEY_OFFER_POINTS_HISTORY_TABLE_NAME).append("(").
		append(KEY_OFFER_POINTS_HISTORY_ID).append(" INTEGER PRIMARY KEY , ").append(KEY_OFFER_POINTS_HISTORY_PLACE_ID).append(
				" VARCHAR,").append(KEY_OFFER_POINTS_HISTORY_TIME).append(" TIMESTAMP,").append(KEY_OFFER_POINTS_HISTORY_POINTS).append(
				" INTEGER);");
		pDb.execSQL(pre.toString());
	}

	/**
	 * Overridden to do nothing when the database opens.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
	}

	/**
	 * 删除三个月之前的记录
	 */
	private void deleteOldRecords() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			Calendar date = Calendar.getInstance();
			// The cutoff is the current time minus 90 days, formatted like the stored times so
			// that the string comparison orders by time.
			date.add(Calendar.DAY_OF_MONTH, -90);
			String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date.getTime());
			db.execSQL("delete from " + KEY_OFFER_POINTS_HISTORY_TABLE_NAME + " where " + KEY_OFFER_POINTS_HISTORY_TIME + "<'" + timeStr
					+ "'");
		} catch (Exception e) {
			AdLogger.log("DataBase",e);
		}
	}

}
