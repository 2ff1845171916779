package cn.com.synefen.launcher;

import android.graphics.Bitmap;

/**
 * One screen in the screen editor: its page id, thumbnail and whether it holds items.
 */
public class ScreenItem {
    public boolean hasContent;
    private String pageId;
    private Bitmap thumbnail;

    public ScreenItem(String pageId, Bitmap thumbnail, boolean hasContent) {
        this.pageId = pageId;
        this.thumbnail = thumbnail;
        this.hasContent = hasContent;
    }

    public String getPageId() {
        return pageId;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }
}
