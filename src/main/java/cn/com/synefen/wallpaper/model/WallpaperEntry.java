package cn.com.synefen.wallpaper.model;

import java.io.Serializable;

/**
 * One wallpaper of the online list (wallpaperlist.xml); size and width hold integer text.
 */
public class WallpaperEntry implements Serializable {
	/**
	 * Changing this stops entries serialized with the old value from being read back.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String resolution;
	/**
	 * Holds integer text, not a number; parse it before any arithmetic.
	 */
	private String size;
	private String width;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		// Integer text like size; nothing here checks it.
		this.width = width;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
