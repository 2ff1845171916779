/*
 * Carries one page of a theme listing: paging counters fixed when the object is built, plus the
 * ThemeItem list for that page, which can be set afterwards.
 */
package cn.com.synefen.theme.update.model;

import java.util.List;

public class ThemeList {

  private int listTotalPage;
  private int curListPage;
  private String themelistUri;
  private String listType;
  private int listTotalNum;
  private int curListNum;
  private List<ThemeItem> themes;

  public int getListTotalPage() {
    return listTotalPage;
  }

  public int getCurListPage() {
    return curListPage;
  }

  public List<ThemeItem> getThemes() {
    return themes;
  }

  public void setThemes(List<ThemeItem> themes) {
    this.themes = themes;
  }

  public ThemeList() {
    super();
  }

  /**
   * Sets only the four counters, and the item list stays null until setThemes is called; the
   * no-argument constructor leaves every counter at 0.
   */
  public ThemeList(int listTotalPage, int curListPage, int listTotalNum, int curListNum) {
    super();
    this.listTotalPage = listTotalPage;
    this.curListPage = curListPage;
    this.listTotalNum = listTotalNum;
    this.curListNum = curListNum;
  }

  @Override
  public String toString() {
    // Prints the paging counters, the list URI and the list type, but not the items themselves.
    return "ThemeList [themelist_uri=" + themelistUri + ", listtype=" + listType + ", listtotalpage=" + listTotalPage
        + ", curlistpage=" + curListPage + ", listtotalnum=" + listTotalNum + ", curlistnum=" + curListNum + "]";
  }

}
