package cn.com.synefen.launcher.icons;

/**
 * Bundled launcher icons, named by package with '.' replaced by '_'; none are bundled, so no
 * package has one.
 */
public class BitmapLoader {

	public static boolean contains(String packageName) {
		return false;
	}
}
