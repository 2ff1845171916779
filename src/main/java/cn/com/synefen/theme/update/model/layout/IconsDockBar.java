/*
 * Holds three dock bar strings, the all-apps button, its pressed form and the background, each
 * with a plain getter and setter and no validation.
 */
package cn.com.synefen.theme.update.model.layout;

public class IconsDockBar {

  private String allApps;
  /**
   * Set separately from allApps, so either may be null while the other is set.
   */
  private String allAppsPressed;
  private String background;

  public String getAllApps() {
    return allApps;
  }

  public void setAllApps(String allApps) {
    this.allApps = allApps;
  }

  public String getAllAppsPressed() {
    return allAppsPressed;
  }

  public void setAllAppsPressed(String allAppsPressed) {
    this.allAppsPressed = allAppsPressed;
  }

  public String getBackground() {
    return background;
  }

  public void setBackground(String background) {
    this.background = background;
  }

  @Override
  public String toString() {
    return "IconsDockBar [allApps=" + allApps + ", allApppsPressed=" + allAppsPressed + ", background=" + background
        + "]";
  }

}
