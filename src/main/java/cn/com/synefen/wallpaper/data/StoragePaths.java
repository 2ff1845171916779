package cn.com.synefen.wallpaper.data;

import android.content.Context;
import android.os.Environment;

import cn.com.synefen.util.AppUtils;

import java.io.File;

/**
 * The fixed paths of storage
 * 
 */
public class StoragePaths {
	public static Context appContext = null;

	/**
	 * 磁盘根目录
	 * 
	 * @return
	 */
	public static String getStorageRoot() {
		// Returns null when the SD card is not mounted, and callers must handle that.
		String rootPath = null;
		if (AppUtils.isSdCardMounted()) {
			rootPath = Environment.getExternalStorageDirectory().toString();
		}
		return rootPath;
	}

	/**
	 * path to the wallpapers
	 * 
	 * @return the pathname of wallpapers
	 */
	public static String getWallpaperDir() {
		// Returns null when no storage is mounted; otherwise, for example, "<external
		// storage>/FetionLauncher/wallpaper".
		return getStorageRoot() == null ? null : Environment
				.getExternalStorageDirectory().getPath()
				+ File.separator
				+ "FetionLauncher"
				+ File.separator
				+ "wallpaper";
	}
}
