package cn.com.synefen.launcher.icons;

/**
 * Icon lookups of the desktop import.
 */
public class BitmapLoader {

    public static boolean contains(String name) {
        return false;
    }
}
