package cn.com.synefen.launcher;

import android.graphics.drawable.Drawable;

/**
 * An app in the add dialog's grid: title and icon.
 */
public class PictureItem {
    private String title;
    private Drawable icon;

    /**
     * No checks: title and icon are returned exactly as passed, null included.
     */
    public PictureItem(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
