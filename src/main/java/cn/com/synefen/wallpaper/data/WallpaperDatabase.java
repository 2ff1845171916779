/*
 * Keeps wallpaper records in the wallpaperPic table of the wallpaper SQLite database, seeding it
 * with built-in drawable wallpapers the first time it is empty. onCreate and onUpgrade do nothing,
 * so the table exists only after initTable has run, and inserts, deletes and queries all assume
 * that. Every method reassigns the shared database field. Write methods close it when done, and
 * query methods return an open Cursor that the caller must close.
 */
package cn.com.synefen.wallpaper.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import cn.com.synefen.R;

public class WallpaperDatabase extends SQLiteOpenHelper {
	private static int dbVersion = 1;
	SQLiteDatabase database;
	private int idCounter = 0;
	private int instanceId = ++idCounter;

	public String pngPath = Environment.getExternalStorageDirectory()
			.getPath()
			+ "/FetionLauncher/wallpaper/"
			+ instanceId
			+ ".png";

	/**
	 * Pairs of drawable resource id and picture type; initTable inserts each pair as a nativePIC
	 * row.
	 */
	private Integer[][] defaultWallpapers = {
			{ R.drawable.native_wallpaper4, 0 },
			{ R.drawable.native_wallpaper5, 0 },
			{ R.drawable.native_wallpaper6, 0 },
			{ R.drawable.native_wallpaper7, 0 },
			{ R.drawable.native_wallpaper8, 0 },
			{ R.drawable.native_wallpaper9, 0 } };

	public WallpaperDatabase(Context context) {
		super(context, "wallpaper", null, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void initTable() {
		database = this.getWritableDatabase();
		try {
			String sql = "CREATE TABLE IF NOT EXISTS wallpaperPic (picid integer primary key autoincrement,picres INTEGER,wallpaperid TEXT,pictype INTEGER,picname TEXT,picsize INTEGER,picdisplay TEXT,picuri TEXT,picpath TEXT)";
			database.execSQL(sql);
			Cursor all = queryAll();
			int count = all.getCount();
			all.close();
			// Seeds only when the table has no rows, so repeated initTable calls never duplicate
			// the six built-in entries.
			if (count == 0) {
				// 本地图片初始化
				Integer[] defaultw;
				for (int i = 0; i < defaultWallpapers.length; i++) {
					defaultw = defaultWallpapers[i];
					insertWallpaper(defaultw[0], "nativePIC", defaultw[1],
							null, 0, null, null, null);
				}
			}
			database.close();
		} catch (SQLException e) {
			Log.i("err", "create table failed");
		}
	}

	/**
	 * 查询所有，默认按id顺序排列
	 * 
	 * @return
	 */
	public Cursor queryAll() {
		database = this.getReadableDatabase();
		return database.query("wallpaperPic", null, null, null, null, null,
				null, null);
	}

	/**
	 * 插入一条壁纸信息，type为pic类型，默认所有本地图片均为0,pic为资源时sql语句将忽略picpath字段
	 * 
	 * @param picres
	 * @param wallpaperid
	 * @param type
	 * @param picpath
	 */
	public void insertWallpaper(int picres, String wallpaperid, int type,
			String picname, int picsize, String picdisplay, String picuri,
			String picpath) {
		database = this.getWritableDatabase();
		String sql;
		Object[] args;
		// Resource ids are non-negative, so they take the first branch and record picres; a
		// negative picres marks a file and stores picpath instead. picname, picsize, picdisplay
		// and picuri are not written in either case.
		if (picres >= 0) {
			sql = "insert into wallpaperPic (picres,wallpaperid,pictype) values ("
					+ picres + ",?," + type + ")";
			// String.valueOf turns a null id into the text "null", and that text is what gets
			// stored.
			args = new Object[] { String.valueOf(wallpaperid) };
		} else {
			sql = "insert into wallpaperPic (wallpaperid,pictype, picpath) values (?,"
					+ type + ",?)";
			args = new Object[] { String.valueOf(wallpaperid),
					String.valueOf(picpath) };
		}

		Log.e("WallpaperDb", sql);

		try {
			database.execSQL(sql, args);
		} catch (Exception e) {
			database.close();
			return;
		} finally {
			database.close();
		}
	}

	public void insertOnlineWallpaper(String wallpaperid, int type,
			String picname, int picsize, String picdisplay, String picuri,
			String picpath) {
		database = this.getWritableDatabase();
		// type and picsize are ints joined into the statement, while the five strings are bound,
		// each passed through String.valueOf, so a null becomes "null".
		String sql = "insert into wallpaperPic (wallpaperid, pictype, picname, picsize, picdisplay, picuri, picpath) values (?,"
				+ type
				+ ",?,"
				+ picsize
				+ ",?,?,?)";
		Object[] args = new Object[] { String.valueOf(wallpaperid),
				String.valueOf(picname), String.valueOf(picdisplay),
				String.valueOf(picuri), String.valueOf(picpath) };
		try {
			database.execSQL(sql, args);
		} finally {
			database.close();
		}
	}

	/**
	 * 查找wallpaperid为参数的数据
	 * 
	 * @param wallpaperid
	 * @return
	 */
	public Cursor queryByWallpaperId(String wallpaperid) {
		database = this.getWritableDatabase();
		return database.rawQuery(
				"select * from wallpaperPic where wallpaperid = ?",
				new String[] { wallpaperid });
	}

	/**
	 * 删除一条壁纸信息，picres不小于0时按资源删除，否则按picpath删除
	 * 
	 * @param picres
	 * @param picpath
	 */
	public void deleteWallpaper(int picres, String picpath) {
		database = this.getWritableDatabase();
		String sql;
		Object[] args;
		// With a picres of 0 or more, every row holding that resource id is deleted, duplicates
		// included. Otherwise rows match on picpath, where a null path matches only the stored
		// text "null".
		if (picres >= 0) {
			sql = "delete from wallpaperPic where picres=" + picres;
			args = new Object[0];
		} else {
			sql = "delete from wallpaperPic where picpath=?";
			args = new Object[] { String.valueOf(picpath) };
		}
		Log.e("WallpaperDb", sql);
		try {
			database.execSQL(sql, args);
		} finally {
			database.close();
		}
	}

}
