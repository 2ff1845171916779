/*
 * Holds a pair of string values, a dark and a light drawer indicator, each with a plain getter and
 * setter; toString prints both for logging.
 */
package cn.com.synefen.theme.update.model.layout;

public class DrawerNavigation {
  /**
   * Neither value is checked, so either may be null or empty.
   */
  private String drawerIndicatorDark;
  private String drawerIndicatorLight;

  public String getDrawerIndicatorDark() {
    return drawerIndicatorDark;
  }

  public void setDrawerIndicatorDark(String drawerIndicatorDark) {
    this.drawerIndicatorDark = drawerIndicatorDark;
  }

  public String getDrawerIndicatorLight() {
    return drawerIndicatorLight;
  }

  public void setDrawerIndicatorLight(String drawerIndicatorLight) {
    this.drawerIndicatorLight = drawerIndicatorLight;
  }

  @Override
  public String toString() {
    return "DrawerNavigation [drawerIndicatorDark=" + drawerIndicatorDark + ", drawerIndicatorLight=" + drawerIndicatorLight
        + "]";
  }

}
