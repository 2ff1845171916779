package cn.com.synefen.launcher;

import android.net.Uri;

/**
 * The favorites table of LauncherProvider: its authority and URIs.
 */
public class FavoritesContract {

    public static final String AUTHORITY = "cn.com.synefen.settings";

    public static final class FavoritesColumns {
        /** All rows (query). */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites");
        /** Insert; the returned URI ends with the row's _id. */
        public static final Uri INSERT_URI = CONTENT_URI;

        public static final int CONTAINER_DESKTOP = -100;
        public static final int ITEM_TYPE_APPLICATION = 0;
        public static final int ITEM_TYPE_SHORTCUT = 1;
        public static final int ITEM_TYPE_FOLDER = 2;
        public static final int ITEM_TYPE_APPWIDGET = 4;
        public static final int ITEM_TYPE_SCREEN_WIDGET = 5;
    }
}
