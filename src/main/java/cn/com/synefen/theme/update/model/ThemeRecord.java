package cn.com.synefen.theme.update.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the local ThemeInfo table (see ThemeInfoDao); the database twin of ThemeItem.
 */
public class ThemeRecord {
	public int id;
	public int state;
	public String name;
	public String author;
	public String summary;
	public String detail;
	public String os;
	public String version;
	public String type;
	public String designer;
	public String date;
	public String size;
	public String themeUrl;
	/**
	 * Starts empty and not null, so rows can add URLs directly.
	 */
	public List<String> urls = new ArrayList<String>();
}
