package cn.com.synefen.launcher;

/**
 * One row of the favorites table as the Launcher shows it.
 */
public class ItemInfo {
    public long id = -1;
    public String title;
    public String intent;
    public long container = FavoritesContract.FavoritesColumns.CONTAINER_DESKTOP;
    public int screen;
    public int cellX;
    public int cellY;
    public int spanX = 1;
    public int spanY = 1;
    public int itemType;
    public int appWidgetId = -1;
    public byte[] icon;
    public String iconResource;
}
