package cn.com.synefen.launcher.homemigrate;

import android.graphics.Bitmap;

/**
 * One desktop item read from another launcher's favorites.
 */
public class HomeItem {
    /**
     * Kept as strings, exactly as read from the other launcher's table.
     */
    public String id, intent, title, iconType, iconResource, iconPackage, container, itemType, screen,
            cellX, cellY, spanX, spanY, uri, displayMode;
    public Bitmap icon;

    @Override
    public String toString() {
        // Leaves out the icon and the span, icon and uri fields.
        return "HomeItem[id=" + id + ", title=" + title + ", intent=" + intent + ", container=" + container
                + ", itemType=" + itemType + ", screen=" + screen + ", cell=" + cellX + "," + cellY + "]";
    }
}
