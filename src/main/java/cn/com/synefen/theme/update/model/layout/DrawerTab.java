/*
 * Holds nine string values for the drawer tab area. They are a tab background, four tab states,
 * and the app search icon and more button in a normal and a pressed form each. Every field has a
 * plain getter and setter with no validation, and toString lists all nine for logging.
 */
package cn.com.synefen.theme.update.model.layout;

public class DrawerTab {

  private String tabBackground;
  /**
   * The four tab-state fields form a two-by-two grid of selected or unselected against pressed or
   * not, all focused; tabSelectedPressedFocused is the selected-and-pressed cell.
   */
  private String tabSelectedFocused;
  private String tabSelectedPressedFocused;
  private String tabUnselectedFocused;
  private String tabUnselectedPressedFocused;
  /**
   * The search icon and the more button each come as a normal and pressed pair, set independently,
   * so one half can be null while the other is set.
   */
  private String drawerAppSearchIcon;
  private String drawerAppSearchIconPressed;
  private String moreButtonInDrawer;
  private String moreButtonInDrawerPressed;

  public String getTabBackground() {
    return tabBackground;
  }

  public void setTabBackground(String tabBackground) {
    this.tabBackground = tabBackground;
  }

  public String getTabSelectedFocused() {
    return tabSelectedFocused;
  }

  public void setTabSelectedFocused(String tabSelectedFocused) {
    this.tabSelectedFocused = tabSelectedFocused;
  }

  public String getTabSelectedPressedFocused() {
    return tabSelectedPressedFocused;
  }

  public void setTabSelectedPressedFocused(String tabSelectedPressedFocused) {
    this.tabSelectedPressedFocused = tabSelectedPressedFocused;
  }

  public String getTabUnselectedFocused() {
    return tabUnselectedFocused;
  }

  public void setTabUnselectedFocused(String tabUnselectedFocused) {
    this.tabUnselectedFocused = tabUnselectedFocused;
  }

  public String getTabUnselectedPressedFocused() {
    return tabUnselectedPressedFocused;
  }

  public void setTabUnselectedPressedFocused(String tabUnselectedPressedFocused) {
    this.tabUnselectedPressedFocused = tabUnselectedPressedFocused;
  }

  public String getDrawerAppSearchIcon() {
    return drawerAppSearchIcon;
  }

  public void setDrawerAppSearchIcon(String drawerAppSearchIcon) {
    this.drawerAppSearchIcon = drawerAppSearchIcon;
  }

  public String getDrawerAppSearchIconPressed() {
    return drawerAppSearchIconPressed;
  }

  public void setDrawerAppSearchIconPressed(String drawerAppSearchIconPressed) {
    this.drawerAppSearchIconPressed = drawerAppSearchIconPressed;
  }

  public String getMoreButtonInDrawer() {
    return moreButtonInDrawer;
  }

  public void setMoreButtonInDrawer(String moreButtonInDrawer) {
    this.moreButtonInDrawer = moreButtonInDrawer;
  }

  public String getMoreButtonInDrawerPressed() {
    return moreButtonInDrawerPressed;
  }

  public void setMoreButtonInDrawerPressed(String moreButtonInDrawerPressed) {
    this.moreButtonInDrawerPressed = moreButtonInDrawerPressed;
  }

  @Override
  public String toString() {
    // Labels the unselected states as tabUnSelectedFocused and tabUnSelectedPressedFocused, with a
    // capital S, which differs from the field names; search logs for those labels.
    return "DrawerTab [tabBackground=" + tabBackground
        + ", tabSelectedFocused=" + tabSelectedFocused
        + ", tabSelectedPressedFocused=" + tabSelectedPressedFocused
        + ", tabUnSelectedFocused=" + tabUnselectedFocused
        + ", tabUnSelectedPressedFocused=" + tabUnselectedPressedFocused
        + ", drawerAppSearchIcon=" + drawerAppSearchIcon
        + ", drawerAppSearchIconPressed=" + drawerAppSearchIconPressed
        + ", moreButtonInDrawer=" + moreButtonInDrawer
        + ",moreButtonInDrawerPressed=" + moreButtonInDrawerPressed
        + "]";
  }

}
