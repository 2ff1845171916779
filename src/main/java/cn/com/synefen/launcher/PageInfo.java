package cn.com.synefen.launcher;

import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * One page of the add dialog: its apps and whether its grid was built.
 */
public class PageInfo {
    private boolean loaded;
    private int pageId;
    private List<ResolveInfo> items;

    public PageInfo(boolean loaded, int pageId, List<ResolveInfo> items) {
        this.loaded = loaded;
        this.pageId = pageId;
        this.items = items;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Records that this page's grid was built. The flag starts at whatever the constructor
     * received.
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Returns the list it was given, not a copy, so changes to it show through.
     */
    public List<ResolveInfo> getItems() {
        return items;
    }
}
