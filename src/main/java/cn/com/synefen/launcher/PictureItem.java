package cn.com.synefen.launcher;

import android.graphics.drawable.Drawable;

/**
 * Title and icon of one app cell in the AddDialog grid.
 */
public class PictureItem {
	private String title;
	private Drawable icon;

	public PictureItem(String title, Drawable icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
