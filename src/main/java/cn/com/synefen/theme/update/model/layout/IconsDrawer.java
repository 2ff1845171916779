/*
 * Holds a single drawer background string, set through its setter and shown only by toString.
 */
package cn.com.synefen.theme.update.model.layout;

public class IconsDrawer {
  private String drawerBackground;

  public void setDrawerBackground(String drawerBackground) {
    this.drawerBackground = drawerBackground;
  }

  @Override
  public String toString() {
    return "IconsDrawer [drawerBackground=" + drawerBackground + "]";
  }

}
