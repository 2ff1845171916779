package cn.com.synefen.theme.update;

import android.graphics.Bitmap;

/**
 * Immutable holder for a theme name, its preview bitmap and its path.
 */
public class ThemePreview {
	private String name;
	private Bitmap preview;
	private String path;
	
	public ThemePreview(String name, Bitmap preview, String path) {
		this.name = name;
		this.preview = preview;
		this.path = path;
	}
	
	public String getName() {
		return name;
	}
	
	public Bitmap getPreview() {
		return preview;
	}
	
	public String getPath() {
		return path;
	}
}
