package cn.com.synefen.launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Xml;

import cn.com.synefen.LauncherApplication;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Restores the desktop from the backup DeskBake wrote: the rows of backup.xml (icons from the
 * &lt;title&gt;.png files beside it) replace the favorites, the "baketime" values go back to
 * "ScreenData" and the grid size; then the Launcher reloads and DeskBake/BackupPreview are told to
 * close their progress dialogs ("shutDownDeskBake").
 */
public class DesktopRestorer {

    private static final String TAG = "DesktopRestorer";
    private static final String NS = "launcher:";

    private static DesktopRestorer instance;

    public static synchronized DesktopRestorer getInstance() {
        if (instance == null) {
            instance = new DesktopRestorer();
        }
        return instance;
    }

    public void restore() {
        LauncherApplication app = LauncherApplication.getInstance();
        File dir = BackupHelper.backupDir();
        try {
            // Read fully before the delete, so an unreadable backup.xml throws before any favorite
            // is lost.
            List<ContentValues> rows = read(new File(dir, "backup.xml"), dir);
            ContentResolver resolver = app.getContentResolver();
            // Deletes every favorite, folder contents included.
            resolver.delete(FavoritesContract.FavoritesColumns.CONTENT_URI, null, null);
            for (ContentValues row : rows) {
                // Rows go in file order. A failure partway keeps the rows inserted so far, and the
                // preferences are not restored.
                resolver.insert(FavoritesContract.FavoritesColumns.INSERT_URI, row);
            }
            restorePrefs(app);
        } catch (Exception e) {
            // A missing or broken backup leaves the desktop as it is.
            Log.w(TAG, "backup not restored", e);
        }
        // Runs even when the restore failed, so the Launcher reloads and the dialogs close either
        // way.
        LauncherRefresher.getInstance().refresh();
        app.sendBroadcast(new Intent("shutDownDeskBake"));
    }

    private static void restorePrefs(Context context) {
        // Only keys present in "baketime" are copied; absent ones keep their current values.
        SharedPreferences bake = context.getSharedPreferences("baketime", Context.MODE_PRIVATE);
        SharedPreferences.Editor screenData = context.getSharedPreferences("ScreenData", Context.MODE_PRIVATE).edit();
        if (bake.contains("FETION_SCREEN_COUNT")) {
            // The static count is updated too, so it agrees with the stored one before the
            // refresh.
            Launcher.FETION_SCREEN_COUNT = bake.getInt("FETION_SCREEN_COUNT", 3);
            screenData.putInt("FETION_SCREEN_COUNT", Launcher.FETION_SCREEN_COUNT);
        }
        if (bake.contains("defaultMain")) {
            screenData.putInt("defaultMain", bake.getInt("defaultMain", 1));
        }
        screenData.commit();
        if (bake.contains("cell.count.xy")) {
            context.getSharedPreferences(LauncherApplication.getPrefsName(), Context.MODE_PRIVATE).edit()
                    .putInt("cell.count.xy", bake.getInt("cell.count.xy", 44)).commit();
        }
        if (bake.contains("LastItemScreen")) {
            ScreenStore.getInstance().setLastItemScreen(bake.getInt("LastItemScreen", 0));
        }
    }

    /** The rows of backup.xml in file order (folders first, so their ids exist before their items). */
    private static List<ContentValues> read(File xml, File dir) throws Exception {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        InputStream in = new FileInputStream(xml);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                // Skips the root element (depth 1). Any deeper element with a known name becomes a
                // row.
                if (type != XmlPullParser.START_TAG || parser.getDepth() < 2) continue;
                String name = parser.getName();
                ContentValues v = new ContentValues();
                // Missing or non-numeric attributes fall back to screen 0, cell 0,0, the desktop
                // container and span 1x1.
                v.put("screen", intAttr(parser, "screen", 0));
                v.put("cellX", intAttr(parser, "x", 0));
                v.put("cellY", intAttr(parser, "y", 0));
                v.put("container", intAttr(parser, "container", FavoritesContract.FavoritesColumns.CONTAINER_DESKTOP));
                v.put("isundeleteable", intAttr(parser, "isundeleteable", 0));
                v.put("spanX", intAttr(parser, "spanX", 1));
                v.put("spanY", intAttr(parser, "spanY", 1));
                if ("folder".equals(name)) {
                    v.put("itemType", FavoritesContract.FavoritesColumns.ITEM_TYPE_FOLDER);
                    v.put("title", attr(parser, "title"));
                    // Folders keep their backed-up _id, so items naming it as container land
                    // inside. A missing or non-numeric id throws and stops the restore before any
                    // delete.
                    v.put("_id", Long.parseLong(attr(parser, "id")));
                } else if ("favorite".equals(name)) {
                    v.put("itemType", FavoritesContract.FavoritesColumns.ITEM_TYPE_APPLICATION);
                    v.put("title", attr(parser, "title"));
                    v.put("intent", attr(parser, "intent"));
                } else if ("shortcut".equals(name)) {
                    v.put("itemType", FavoritesContract.FavoritesColumns.ITEM_TYPE_SHORTCUT);
                    v.put("title", attr(parser, "title"));
                    v.put("intent", attr(parser, "intent"));
                    putIcon(v, attr(parser, "icon"), dir);
                } else if ("appwidget".equals(name)) {
                    v.put("itemType", FavoritesContract.FavoritesColumns.ITEM_TYPE_APPWIDGET);
                    // -1 when the widget id is missing.
                    v.put("appWidgetId", intAttr(parser, "widgetid", -1));
                } else if ("fetionappwidget".equals(name)) {
                    v.put("itemType", FavoritesContract.FavoritesColumns.ITEM_TYPE_SCREEN_WIDGET);
                    v.put("appWidgetId", intAttr(parser, "fetionwidgetid", -1));
                } else {
                    // Unknown elements add no row.
                    continue;
                }
                rows.add(v);
            }
        } finally {
            in.close();
        }
        return rows;
    }

    /** The app's own icon resource by name, else the PNG DeskBake saved under the icon's name. */
    private static void putIcon(ContentValues v, String icon, File dir) throws IOException {
        // No icon attribute: the row gets no icon fields.
        if (icon == null) return;
        // A name containing the app's package is a resource name and is stored as iconResource,
        // not read from a file.
        if (icon.contains("cn.com.synefen")) {
            v.put("iconType", 0);
            v.put("iconPackage", "cn.com.synefen");
            v.put("iconResource", icon);
            return;
        }
        File png = new File(dir, icon + ".png");
        String base = dir.getCanonicalPath() + File.separator;
        // Comparing canonical paths skips names such as "../x" that resolve outside the backup
        // folder.
        if (png.getCanonicalPath().startsWith(base) && png.isFile()) {
            // Sized from the file length. read may return fewer bytes than asked, hence the loop.
            byte[] data = new byte[(int) png.length()];
            InputStream in = new FileInputStream(png);
            try {
                int off = 0;
                int n;
                while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                    off += n;
                }
            } finally {
                in.close();
            }
            v.put("iconType", 1);
            v.put("icon", data);
        }
    }

    /** By local name, so the launcher: prefix's namespace (DeskBake's or HomeMigrate's) does not matter. */
    private static String attr(XmlPullParser parser, String name) {
        // The first match wins, bare name or "launcher:"-prefixed. Returns null when absent.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String n = parser.getAttributeName(i);
            if (n.equals(name) || n.equals(NS + name)) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    private static int intAttr(XmlPullParser parser, String name, int def) {
        String value = attr(parser, name);
        try {
            // Non-numeric values give def: x="a" gives 0.
            return value == null ? def : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
