package cn.com.synefen.launcher.homemigrate;

import java.util.ArrayList;

/**
 * One folder row read from another launcher's favorites table, with its children.
 */
public class HomeFolderItem {
	public String id;
	public String title;
	public String itemType;
	public String screen;
	public String cellX;
	public String cellY;
	public String spanX;
	public String spanY;
	public String iconType;
	public String iconPackage;
	public String iconResource;
	public String uri;
	public String displayMode;
	public String container;
	public ArrayList<HomeItem> items;
}
