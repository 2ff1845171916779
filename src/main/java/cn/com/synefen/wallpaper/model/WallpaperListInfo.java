package cn.com.synefen.wallpaper.model;

/**
 * Paging counters for an online wallpaper list, with no setters; only toString reads them.
 */
public class WallpaperListInfo {
	private int listTotalPage;

	private int curListPage;

	private int listTotalNum;

	private int curListNum;

	@Override
	public String toString() {
		return "WallpaperListInfo [listtotalpage=" + listTotalPage + ", curlistpage=" + curListPage
				+ ", listtotalnum=" + listTotalNum + ", curlistnum=" + curListNum + "]";
	}
}
