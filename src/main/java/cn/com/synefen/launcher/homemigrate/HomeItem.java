package cn.com.synefen.launcher.homemigrate;

import android.graphics.Bitmap;

/**
 * One app or shortcut row read from another launcher's favorites table.
 */
public class HomeItem {
	public String id;
	public String intent;
	public String title;
	public String iconType;
	public String iconResource;
	public String iconPackage;
	public String container;
	public String itemType;
	public String screen;
	public String cellX;
	public String cellY;
	public String spanX;
	public String spanY;
	public String uri;
	public String displayMode;
	public Bitmap icon;

	@Override
	public String toString() {
		return "HomeItem[id=" + id + ", title=" + title + ", intent=" + intent + ", container="
				+ container + ", itemType=" + itemType + ", screen=" + screen + ", cell=" + cellX
				+ "," + cellY + ", span=" + spanX + "," + spanY + "]";
	}
}
