/*
 * Stores theme records in one SQLite table and converts them to and from theme items. A
 * process-wide instance wraps an inner open helper. Insert, update, deleteById, clear and queryAll
 * each delegate to one helper method, which builds SQL text, runs it and reports success as a
 * boolean rather than throwing. Text values pass through escape before they are placed inside
 * quotes. The preview url list is stored as one ';'-joined column, which queryAll splits back
 * apart. The two static copy methods move fields between a record and an item without touching the
 * database.
 */
package cn.com.synefen.theme.update;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.com.synefen.theme.update.model.ThemeItem;
import cn.com.synefen.theme.update.model.ThemeRecord;
import cn.com.synefen.theme.update.parser.ThemeStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThemeInfoDao {
	/**
	 * Created on the first getInstance call and reused by every later call, so a Context passed to
	 * a later call is ignored.
	 */
	private static ThemeInfoDao instance;
	/**
	 * Log tag for the SQL text and the failures that the helper reports.
	 */
	private static String TAG = "ThemeInfoInDBAdapter";
	/**
	 * Marks an image path that carries a bundled resource id; readers strip this prefix before
	 * parsing the number, e.g. "res:42" names resource 42.
	 */
	public static String RES_PREFIX = "res:";
	private ThemeInfoDbHelper helper;

	private ThemeInfoDao(Context context) {
		this.helper = new ThemeInfoDbHelper(context);
	}

	public static ThemeInfoDao getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeInfoDao(context);
		}
		return instance;
	}

	/**
	 * Returns false when the insert fails, for example when a row with the same id already exists,
	 * since the id column is the primary key.
	 */
	public boolean insert(ThemeRecord record) {
		
		return helper.insertRecord(record);
	}

	/**
	 * Matches the row by the record's id and returns true even when no row has that id, because
	 * the statement then changes nothing and raises no error.
	 */
	public boolean update(ThemeRecord record) {
		return helper.updateRecord(record);
	}

	/**
	 * Copies a stored record into an item, and returns false and copies nothing when either
	 * argument is null. The first preview url also becomes the cover, and the numeric id becomes
	 * its decimal string, e.g. 7 becomes "7". Summary, os and state are not copied.
	 */
	public static boolean copyToThemeInfo(ThemeItem to, ThemeRecord from) {
		boolean flag = false;
		if (to != null && from != null) {
			to.setAuthor(from.author);
			if (from.urls != null && from.urls.size() > 0) {
				to.setCover(from.urls.get(0));
			}
			to.setDescription(from.detail);
			to.setDesigner(from.designer);
			to.setName(from.name);
			to.setPreviewImageUris(from.urls);
			to.setSize(from.size);
			to.setThemeType(from.type);
			to.setThemeUri(from.themeUrl);
			to.setThemeItemId("" + from.id);
			to.setUpdateTime(from.date);
			to.setVersion(from.version);
			flag = true;
		}
		return flag;
	}

	/**
	 * Reverse of copyToThemeInfo, except that no cover is read back. The item's id string is
	 * parsed as an int, so a non-numeric id throws NumberFormatException here.
	 */
	public static boolean copyFromThemeInfo(ThemeItem from, ThemeRecord to) {
		boolean flag = false;
		if (from != null && to != null) {
			to.author = from.getAuthor();
			to.detail = from.getDescription();
			to.designer = from.getDesigner();
			to.name = from.getName();
			to.urls = from.getPreviewImageUris();
			to.size = from.getSize();
			to.type = from.getThemeType();
			to.themeUrl = from.getThemeUri();
			to.id = Integer.valueOf(from.getThemeItemId());
			to.date = from.getUpdateTime();
			to.version = from.getVersion();
			flag = true;
		}
		return flag;
	}

	/**
	 * A non-numeric id also returns false. For other ids the result comes from the helper, which
	 * is true whenever the statement ran, whether or not a row matched.
	 */
	public boolean deleteById(String themeID) {
		boolean flag = true;
		try {
			int idInt = Integer.valueOf(themeID);
			// Records with id 0 or 1 are never deleted
			if (idInt == 0) {
				flag = false;
			} else if (idInt == 1) {
				flag = false;
			} else {
				flag = helper.deleteRecord(idInt);
			}
		} catch (NumberFormatException e) {
			flag = false;
		}
		return flag;
	}

	// Inserts the built-in default theme record
	public void clear() {
		// No existing row is removed. If a row with id 0 is already present, the insert fails on
		// the primary key, and the helper's false result is ignored.
		helper.insertDefaultTheme();
	}

	/**
	 * Reads every row of the table. Any exception while reading rows discards those already
	 * collected and returns an empty list, and the cursor is closed after the loop whether or not
	 * it failed.
	 */
	public List<ThemeRecord> queryAll() {

		List<ThemeRecord> array = new ArrayList<ThemeRecord>();
		Cursor cursor = helper.query();

		// Column indexes are looked up once and reused for every row.
		int index_id = cursor.getColumnIndexOrThrow(ThemeInfoDbHelper.THEME_ID);
		int index_name = cursor.getColumnIndexOrThrow(ThemeInfoDbHelper.THEME_NAME);
		int index_author = cursor.getColumnIndexOrThrow(ThemeInfoDbHelper.THEME_AUTHOR);
		int index_summary = cursor.getColumnIndexOrThrow(ThemeInfoDbHelper.THEME_SUMMARY);
		int index_detail = cursor.getColumnIndexOrThrow(ThemeInfoDbHelper.THEME_DETAIL);
		int index_os = cursor.getColumnIndexOrThrow(ThemeInfoDbHelper.THEME_OS);
		int index_version = cursor.getColumnIndexOrThrow(ThemeInfoDbHelper.THEME_VERSION);
		int index_type = cursor.getColumnIndexOrThrow(ThemeInfoDbHelper.THEME_TYPE);
		int index_state = cursor.getColumnIndexOrThrow(ThemeInfoDbHelper.THEME_STATE);
		int index_urls = cursor.getColumnIndexOrThrow(ThemeInfoDbHelper.THEME_URLS);
		int index_designer = cursor.getColumnIndexOrThrow(ThemeInfoDbHelper.THEME_DESIGNER);
		int index_date = cursor.getColumnIndexOrThrow(ThemeInfoDbHelper.THEME_DATE);
		int index_size = cursor.getColumnIndexOrThrow(ThemeInfoDbHelper.THEME_SIZE);
		int index_theme_url = cursor.getColumnIndexOrThrow(ThemeInfoDbHelper.THEME_URL);

		try {
			while (cursor.moveToNext()) {
				ThemeRecord pv = new ThemeRecord();
				pv.id = cursor.getInt(index_id);

				pv.name = cursor.getString(index_name);
				pv.author = cursor.getString(index_author);
				pv.summary = cursor.getString(index_summary);
				pv.detail = cursor.getString(index_detail);
				pv.os = cursor.getString(index_os);
				pv.version = cursor.getString(index_version);
				pv.type = cursor.getString(index_type);
				pv.state = cursor.getInt(index_state);
				pv.designer = cursor.getString(index_designer);
				pv.date = cursor.getString(index_date);
				pv.size = cursor.getString(index_size);
				pv.themeUrl = cursor.getString(index_theme_url);

				// Preview urls are stored joined by ';'
				String[] urls = cursor.getString(index_urls).split(";");
				// Each stored url is followed by ';', and split drops trailing empty strings, so
				// "a;b;" gives two urls. An empty column gives one empty-string entry.
				for (int i = 0; i < urls.length; i++) {
					pv.urls.add(urls[i]);
				}
				array.add(pv);
			}
		} catch (Exception e) {
			array.clear();
		} finally {
			cursor.close();
		}

		return array;
	}

	// Doubles single quotes so a value cannot leave its SQL string literal
	private static String escape(String value) {
		// String.valueOf turns a null field into the text "null", which is then what gets stored.
		// For example, it's becomes it''s.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Owns the database file and its only table. Each operation fetches the database again through
	 * the helper and keeps the latest handle in database.
	 */
	class ThemeInfoDbHelper extends SQLiteOpenHelper {

		private static final String TABLE_NAME = "ThemeInfo";
		private static final String DATABASE_NAME = "ThemeInfo.db";
		/**
		 * Raising this makes the helper call onUpgrade, which does nothing.
		 */
		private static final int DATABASE_VERSION = 1;

		/**
		 * Column names shared with the index lookups in queryAll; the id column is the integer
		 * primary key.
		 */
		public static final String THEME_ID = "_id";
		public static final String THEME_NAME = "name";
		public static final String THEME_AUTHOR = "author";
		public static final String THEME_SUMMARY = "summary";
		public static final String THEME_DETAIL = "detail";
		public static final String THEME_OS = "os";
		public static final String THEME_VERSION = "version";
		public static final String THEME_TYPE = "type";
		public static final String THEME_STATE = "state";
		public static final String THEME_URLS = "urls";
		public static final String THEME_DESIGNER = "designer";
		public static final String THEME_DATE = "date";
		public static final String THEME_SIZE = "size";
		public static final String THEME_URL = "theme_url";

		private SQLiteDatabase database;

		public ThemeInfoDbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created, and IF NOT EXISTS keeps it
			// harmless if the table is already there.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + THEME_ID
					+ " integer primary key," + THEME_NAME + " TEXT," + THEME_AUTHOR + " TEXT,"
					+ THEME_SUMMARY + " TEXT," + THEME_DETAIL + " TEXT," + THEME_OS + " TEXT,"
					+ THEME_VERSION + " TEXT," + THEME_STATE + " INTEGER," + THEME_TYPE + " TEXT,"
					+ THEME_URLS + " TEXT, " + THEME_DESIGNER + " TEXT, " + THEME_DATE
					+ " TEXT, " + THEME_SIZE + " TEXT, " + THEME_URL + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// should never happen since version is 1
		}

		/**
		 * The returned cursor stays open until the caller closes it, as queryAll does.
		 */
		private Cursor query() {
			database = this.getReadableDatabase();
			return database.query(TABLE_NAME, null, null, null, null, null, null);
		}

		/**
		 * Builds one INSERT statement as text, with the column list and the values in the same
		 * order, quoting and escaping each text value. The id goes in unquoted. State is quoted,
		 * but SQLite's integer affinity stores '0' as the number 0. Failures are logged and
		 * returned as false rather than thrown.
		 */
		private boolean insertRecord(ThemeRecord pv) {
			database = this.getWritableDatabase();
			StringBuilder sb = new StringBuilder();
			sb.append("insert into " + TABLE_NAME + " (");
			sb.append(THEME_ID + ", " + THEME_NAME + ", " + THEME_AUTHOR + ", " + THEME_SUMMARY
					+ ", " + THEME_DETAIL + ", " + THEME_OS + ", " + THEME_VERSION + ", "
					+ THEME_TYPE + ", " + THEME_STATE + ", " + THEME_URLS + ", " + THEME_DESIGNER
					+ ", " + THEME_DATE + ", " + THEME_SIZE + ", " + THEME_URL);
			sb.append(") values (");
			sb.append(pv.id + "");
			sb.append(",'" + escape(pv.name) + "'");
			sb.append(",'" + escape(pv.author) + "'");
			sb.append(",'" + escape(pv.summary) + "'");
			sb.append(",'" + escape(pv.detail) + "'");
			sb.append(",'" + escape(pv.os) + "'");
			sb.append(",'" + escape(pv.version) + "'");
			sb.append(",'" + escape(pv.type) + "'");
			sb.append(",'" + pv.state + "'");
			sb.append(",'");
			// Writes ';' after every url, e.g. [a, b] is stored as a;b; which queryAll splits back
			// into two urls.
			for (String url : pv.urls) {
				sb.append(escape(url));
				sb.append(";");
			}
			sb.append("'");
			sb.append(",'" + escape(pv.designer) + "'");
			sb.append(",'" + escape(pv.date) + "'");
			sb.append(",'" + escape(pv.size) + "'");
			sb.append(",'" + escape(pv.themeUrl) + "'");
			sb.append(")");
			// The full statement, including every field value, is logged at debug level before it
			// runs.
			Log.d(TAG, sb.toString());
			boolean flag = true;
			try {
				database.execSQL(sb.toString());
			} catch (SQLException e) {
				flag = false;
				Log.e(TAG, e.toString());
			}
			return flag;
		}

		/**
		 * Rewrites every column of the row whose id equals the record's id, using the same quoting
		 * and url joining as insertRecord. The id is set to its own value, so it never changes.
		 */
		private boolean updateRecord(ThemeRecord pv) {
			database = this.getWritableDatabase();
			StringBuilder sb = new StringBuilder();
			sb.append("update " + TABLE_NAME + " set");
			sb.append(" " + THEME_ID + " = " + pv.id);
			sb.append("," + THEME_NAME + " = '" + escape(pv.name) + "'");
			sb.append("," + THEME_AUTHOR + " = '" + escape(pv.author) + "'");
			sb.append("," + THEME_SUMMARY + " = '" + escape(pv.summary) + "'");
			sb.append("," + THEME_DETAIL + " = '" + escape(pv.detail) + "'");
			sb.append("," + THEME_OS + " = '" + escape(pv.os) + "'");
			sb.append("," + THEME_VERSION + " = '" + escape(pv.version) + "'");
			sb.append("," + THEME_TYPE + " = '" + escape(pv.type) + "'");
			sb.append("," + THEME_STATE + " = " + pv.state);
			sb.append("," + THEME_URLS + " = '");
			for (String url : pv.urls) {
				sb.append(escape(url));
				sb.append(";");
			}
			sb.append("'");
			sb.append("," + THEME_DESIGNER + " = '" + escape(pv.designer) + "'");
			sb.append("," + THEME_DATE + " = '" + escape(pv.date) + "'");
			sb.append("," + THEME_SIZE + " = '" + escape(pv.size) + "'");
			sb.append("," + THEME_URL + " = '" + escape(pv.themeUrl) + "'");
			sb.append(" where " + THEME_ID + " = " + pv.id);
			Log.d(TAG, sb.toString());
			boolean flag = true;
			try {
				database.execSQL(sb.toString());
			} catch (SQLException e) {
				flag = false;
				Log.e(TAG, "update failed");
			}
			return flag;
		}

		/**
		 * execSQL reports no row count, so deleting an id that has no row still returns true.
		 */
		private boolean deleteRecord(int id) {
			database = this.getWritableDatabase();
			boolean flag = true;
			try {
				database.execSQL("delete from " + TABLE_NAME + " where " + THEME_ID + "=" + id);
			} catch (SQLException e) {
				flag = false;
				Log.e(TAG, "delete failed");
			}
			return flag;
		}

		/**
		 * Fills a record with the fixed id 0, built-in text fields and four preview image paths
		 * under the ThemeStorage theme directory, then inserts it. The theme url keeps the
		 * record's default value.
		 */
		private void insertDefaultTheme() {
			ThemeRecord pv = new ThemeRecord();
			// The trailing separator lets each file name be appended directly.
			String defaultPath = ThemeStorage.getThemeDir() + File.separator;

			pv.id = 0;
			pv.name = "云帆默认主题";
			pv.author = "晨风";
			pv.summary = "green";
			pv.detail = "如果每天面对一片蓝紫色的星云会是什么样的心情呢？所以它就出现了，这套主题最大的亮点务必是天气全屏化和星云的壁纸结合在一起了，试想一下如果今天下雨天，雨滴便真实的浮现在屏幕上面，那会是一种不一样的体验吧。";
			pv.os = "android";
			pv.version = "1.0";
			pv.type = "清新";
			pv.state = 0;
			pv.designer = "李明";
			pv.date = "201311210101";
			pv.size = "0.9M";
			pv.urls.add(defaultPath + "default_preview0.png");
			pv.urls.add(defaultPath + "default_preview1.jpg");
			pv.urls.add(defaultPath + "default_preview2.jpg");
			pv.urls.add(defaultPath + "default_preview3.jpg");
			insertRecord(pv);
		}
	}

}
