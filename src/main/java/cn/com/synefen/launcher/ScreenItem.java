package cn.com.synefen.launcher;

import android.graphics.Bitmap;

/**
 * One screen in the screen editor: its page id, thumbnail and whether it holds items.
 */
public class ScreenItem {
    /**
     * Public and mutable, unlike the page id and thumbnail, which are fixed at construction.
     */
    public boolean hasContent;
    private String pageId;
    private Bitmap thumbnail;
    /** The screen index its favorites have in the table (-1 for a new screen). */
    int screen;

    /**
     * Leaves screen at 0, not -1. Only the package constructor sets it.
     */
    public ScreenItem(String pageId, Bitmap thumbnail, boolean hasContent) {
        this.pageId = pageId;
        this.thumbnail = thumbnail;
        this.hasContent = hasContent;
    }

    /**
     * Package-private: code here passes -1 for a screen that has no favorites row yet.
     */
    ScreenItem(String pageId, Bitmap thumbnail, boolean hasContent, int screen) {
        this(pageId, thumbnail, hasContent);
        this.screen = screen;
    }

    public String getPageId() {
        return pageId;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }
}
