package cn.com.synefen.launcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import cn.com.synefen.LauncherApplication;
import cn.com.synefen.R;
import cn.com.synefen.StyleAttrs;

import org.xmlpull.v1.XmlPullParser;

/**
 * The favorites store: one SQLite table of desktop items, filled from a workspace XML.
 */
public class LauncherProvider extends ContentProvider {

    private static final String TAG = "Launcher.LauncherProvider";
    static final String TABLE_FAVORITES = "favorites";

    /**
     * Created in onCreate; every database access below goes through it.
     */
    private DatabaseHelper mOpenHelper;
    /**
     * -1 means "not read from the table yet". generateNewId then seeds it from MAX(_id). Any other
     * value is the last id handed out or seen.
     */
    private long mMaxId = -1;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        LauncherApplication.setLauncherProvider(this);
        return true;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "launcher.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
                    + " container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER,"
                    + " spanY INTEGER, itemType INTEGER, appWidgetId INTEGER NOT NULL DEFAULT -1,"
                    + " iconType INTEGER, iconPackage TEXT, iconResource TEXT, icon BLOB, uri TEXT,"
                    + " displayMode INTEGER, isundeleteable INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** The next free _id (the callers insert rows with explicit ids). */
    public synchronized long generateNewId() {
        // The table is read only once. After that, ids count up in memory, so every row must be
        // inserted through insertRow to keep the counter ahead of the table.
        if (mMaxId < 0) {
            Cursor c = mOpenHelper.getReadableDatabase().rawQuery("SELECT MAX(_id) FROM favorites", null);
            try {
                // With no row, the counter falls back to 0, so the first id is 1.
                mMaxId = c.moveToFirst() ? c.getLong(0) : 0;
            } finally {
                c.close();
            }
        }
        // Pre-increment: a table whose largest _id is 7 yields 8, then 9.
        return ++mMaxId;
    }

    @Override
    public String getType(Uri uri) {
        // Item type only for a URI with more than one path segment and a non-negative trailing id,
        // such as favorites/12.
        return ContentUris.parseId(uri) >= 0 && uri.getPathSegments().size() > 1
                ? "vnd.android.cursor.item/favorites" : "vnd.android.cursor.dir/favorites";
    }

    private static String where(Uri uri, String selection) {
        // An item URI adds an _id filter. The caller's selection is parenthesised so that an OR
        // inside it can't widen the match past that one id.
        if (uri.getPathSegments().size() > 1) {
            return selection == null ? "_id=?" : "(" + selection + ") AND _id=?";
        }
        return selection;
    }

    /** The selection's arguments, followed by the item URI's id where where() asks for it. */
    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        // The id goes last to line up with the trailing "_id=?" of where(). For example, ["a"] and
        // favorites/12 become ["a", "12"].
        if (uri.getPathSegments().size() > 1) {
            int n = selectionArgs == null ? 0 : selectionArgs.length;
            String[] args = new String[n + 1];
            if (n > 0) System.arraycopy(selectionArgs, 0, args, 0, n);
            args[n] = String.valueOf(ContentUris.parseId(uri));
            return args;
        }
        return selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor c = mOpenHelper.getReadableDatabase().query(TABLE_FAVORITES, projection,
                where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        // Lets this cursor see the notifyChange calls made by insert, update, delete and
        // loadWorkspace.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = insertRow(mOpenHelper.getWritableDatabase(), values);
        // db.insert returns -1 on failure; no URI and no change notification then.
        if (id < 0) return null;
        getContext().getContentResolver().notifyChange(uri, null);
        // Built on CONTENT_URI, whatever URI the row was inserted through.
        return ContentUris.withAppendedId(FavoritesContract.FavoritesColumns.CONTENT_URI, id);
    }

    /**
     * Synchronized with generateNewId and loadWorkspace, so an id can't be handed out twice or
     * reused while the table is being reloaded.
     */
    private synchronized long insertRow(SQLiteDatabase db, ContentValues values) {
        // Callers may supply their own _id. Otherwise the next one is allocated here.
        if (!values.containsKey("_id")) {
            values.put("_id", generateNewId());
        }
        long id = db.insert(TABLE_FAVORITES, null, values);
        // An explicit id above the counter moves it forward, so the next generated id can't
        // collide. This is skipped while unseeded (-1), because seeding reads MAX(_id) anyway.
        if (id > mMaxId && mMaxId >= 0) mMaxId = id;
        return id;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = mOpenHelper.getWritableDatabase().delete(TABLE_FAVORITES, where(uri, selection), whereArgs(uri, selectionArgs));
        // Observers are told only when rows actually went away.
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = mOpenHelper.getWritableDatabase().update(TABLE_FAVORITES, values, where(uri, selection),
                whereArgs(uri, selectionArgs));
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    /**
     * Replaces the favorites with the items of a workspace XML (id 0 = the default workspace):
     * favorite/shortcut (intent), appwidget and fetionappwidget elements with the Favorite attrs.
     */
    public synchronized void loadWorkspace(int xmlResId) {
        // 0 selects the bundled default workspace.
        if (xmlResId == 0) {
            xmlResId = R.xml.default_workspace;
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // The delete and all inserts share one transaction. If anything throws, the rollback
        // leaves the previous favorites in place.
        db.beginTransaction();
        try {
            db.delete(TABLE_FAVORITES, null, null);
            // The table was just emptied, so the ids of the loaded items start again at 1.
            mMaxId = 0;
            XmlResourceParser parser = getContext().getResources().getXml(xmlResId);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                // Depth 1 is the root element. Only its direct and deeper start tags are items.
                if (type != XmlPullParser.START_TAG || parser.getDepth() < 2) continue;
                TypedArray a = getContext().obtainStyledAttributes(attrs, StyleAttrs.Styleable.Favorite);
                ContentValues values = new ContentValues();
                // Every loaded item lands on the desktop container; the XML can't choose another.
                values.put("container", FavoritesContract.FavoritesColumns.CONTAINER_DESKTOP);
                values.put("screen", a.getInt(StyleAttrs.Styleable.Favorite_screen, 0));
                values.put("cellX", a.getInt(StyleAttrs.Styleable.Favorite_x, 0));
                values.put("cellY", a.getInt(StyleAttrs.Styleable.Favorite_y, 0));
                values.put("spanX", a.getInt(StyleAttrs.Styleable.Favorite_spanX, 1));
                values.put("spanY", a.getInt(StyleAttrs.Styleable.Favorite_spanY, 1));
                values.put("isundeleteable",
                        a.getBoolean(StyleAttrs.Styleable.Favorite_isundeleteable, false) ? 1 : 0);
                String name = parser.getName();
                if ("fetionappwidget".equals(name)) {
                    values.put("itemType", FavoritesContract.FavoritesColumns.ITEM_TYPE_SCREEN_WIDGET);
                    // Without the attribute, -1 matches the column's own default.
                    values.put("appWidgetId", a.getInt(StyleAttrs.Styleable.Favorite_fetionwidgetid, -1));
                } else if ("favorite".equals(name) || "shortcut".equals(name)) {
                    values.put("itemType", "favorite".equals(name)
                            ? FavoritesContract.FavoritesColumns.ITEM_TYPE_APPLICATION
                            : FavoritesContract.FavoritesColumns.ITEM_TYPE_SHORTCUT);
                    values.put("title", a.getString(StyleAttrs.Styleable.Favorite_title));
                    values.put("intent", a.getString(StyleAttrs.Styleable.Favorite_intent));
                    // 0 means no icon attribute. The stored value is then the resource name, not
                    // its numeric id.
                    int icon = a.getResourceId(StyleAttrs.Styleable.Favorite_icon, 0);
                    if (icon != 0) {
                        values.put("iconResource", getContext().getResources().getResourceName(icon));
                    }
                } else {
                    // An unknown element is logged and skipped without failing the load. Its
                    // TypedArray is still recycled before continue.
                    Log.w(TAG, "unknown workspace element " + name);
                    a.recycle();
                    continue;
                }
                a.recycle();
                insertRow(db, values);
            }
            parser.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is swallowed. The transaction rolls back and the method still notifies
            // and refreshes below.
            Log.w(TAG, "workspace " + xmlResId + " not loaded", e);
        } finally {
            db.endTransaction();
            // Back to unseeded. After a rollback the in-memory counter can disagree with the
            // table, so the next id re-reads MAX(_id).
            mMaxId = -1;
        }
        // This runs whether the load succeeded or not.
        getContext().getContentResolver().notifyChange(FavoritesContract.FavoritesColumns.CONTENT_URI, null);
        LauncherRefresher.getInstance().refresh();
    }
}
