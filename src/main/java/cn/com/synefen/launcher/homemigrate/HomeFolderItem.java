package cn.com.synefen.launcher.homemigrate;

import java.util.ArrayList;

/**
 * A folder read from another launcher's favorites, with its items.
 */
public class HomeFolderItem {
    /**
     * Every column is kept as a string, as read. Parse before doing arithmetic on cells or spans.
     */
    public String id, title, itemType, screen, cellX, cellY, spanX, spanY, iconType, iconPackage,
            iconResource, uri, displayMode, container;
    /**
     * Never null; starts empty.
     */
    public ArrayList<HomeItem> items = new ArrayList<HomeItem>();
}
