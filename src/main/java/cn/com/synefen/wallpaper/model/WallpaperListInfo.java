/*
 * Only the page counters have getters; listTotalNum and curListNum can be read only through
 * toString, which prints all four.
 */
package cn.com.synefen.wallpaper.model;

/**
 * Paging counters for an online wallpaper list (the attributes of wallpaperlist.xml).
 */
public class WallpaperListInfo {
	private int listTotalPage;

	private int curListPage;

	private int listTotalNum;

	private int curListNum;

	/**
	 * Arguments are taken in field order (listTotalPage, curListPage, listTotalNum, curListNum),
	 * and swapping two ints still compiles.
	 */
	public WallpaperListInfo(int listTotalPage, int curListPage, int listTotalNum, int curListNum) {
		this.listTotalPage = listTotalPage;
		this.curListPage = curListPage;
		this.listTotalNum = listTotalNum;
		this.curListNum = curListNum;
	}

	public int getListTotalPage() {
		return listTotalPage;
	}

	public int getCurListPage() {
		return curListPage;
	}

	@Override
	public String toString() {
		return "WallpaperListInfo [listtotalpage=" + listTotalPage + ", curlistpage=" + curListPage
				+ ", listtotalnum=" + listTotalNum + ", curlistnum=" + curListNum + "]";
	}
}
