package cn.com.synefen.launcher.homemigrate;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** Another launcher's favorites table (content://com.android.launcher2.settings/favorites) for the import test. */
public class FakeLauncherProvider extends ContentProvider {
    /**
     * Package-visible so the tests can fill the table directly through db, without going through
     * insert().
     */
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so every provider instance starts empty and
        // nothing carries over between tests.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT, container INTEGER,"
                + " screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER, spanY INTEGER, itemType INTEGER,"
                + " appWidgetId INTEGER NOT NULL DEFAULT -1, iconType INTEGER, iconPackage TEXT, iconResource TEXT,"
                + " icon BLOB, uri TEXT, displayMode INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The uri, groupBy and having arguments are ignored. Every query reads the one favorites
        // table.
        return db.query("favorites", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Appends the row id that SQLiteDatabase.insert returns, which is -1 if the insert fails.
        return Uri.withAppendedPath(uri, "" + db.insert("favorites", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
