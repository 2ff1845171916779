/*
 * Holds one wallpaper's id, drawable resource id, file path and type; the adapters draw from resId
 * when type is 0 and from path otherwise.
 */
package cn.com.synefen.wallpaper.data;

public class WallpaperInfo {

	private String wallpaperId;

	public WallpaperInfo(String wallpaperId, int resId, String path, int type) {
		this.wallpaperId = wallpaperId;
		this.resId = resId;
		this.path = path;
		this.type = type;

	}

	public String getWallpaperId() {
		return wallpaperId;
	}

	public int getType() {
		return type;
	}

	public int getResId() {
		return resId;
	}

	public String getPath() {
		return path;
	}

	private int resId;
	private String path;
	private int type;

}
