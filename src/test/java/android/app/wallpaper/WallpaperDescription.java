package android.app.wallpaper;

import android.util.SparseArray;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its method
 * signatures, and SDK 35's android-all lacks it, so WallpaperManager could not load at all. Nothing
 * creates one; the shadow only reads it when a description is passed.
 */
public final class WallpaperDescription {
    /**
     * Always null; the class only has to exist so the shadow's method signatures resolve.
     */
    public SparseArray<android.graphics.Rect> getCropHints() {
        return null;
    }
}
