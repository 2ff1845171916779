package cn.com.synefen.theme.update;

import android.graphics.Bitmap;

/**
 * Immutable holder for a theme name, its preview bitmap and its background color.
 */
public class ThemePreview {
	private String name;
	private Bitmap preview;
	private String color;
	
	public ThemePreview(String name, Bitmap preview, String color) {
		this.name = name;
		this.preview = preview;
		this.color = color;
	}
	
	public String getName() {
		return name;
	}
	
	public Bitmap getPreview() {
		return preview;
	}
	
	public String getColor() {
		return color;
	}
}
