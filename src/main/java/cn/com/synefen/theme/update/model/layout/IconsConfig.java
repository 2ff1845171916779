/*
 * Holds five app-label text settings (size, color, style, weight and alpha), all kept as strings,
 * so units and number formats are left to whoever reads them.
 */
package cn.com.synefen.theme.update.model.layout;

public class IconsConfig {

  /**
   * Even numeric-looking settings such as size and alpha are plain strings; nothing here parses or
   * range-checks them.
   */
  private String appTextSize;
  private String appTextColor;
  private String appTextStyle;
  private String appTextWeight;
  private String appTextAlpha;

  public void setAppTextSize(String appTextSize) {
    this.appTextSize = appTextSize;
  }

  public String getAppTextColor() {
    return appTextColor;
  }

  public void setAppTextColor(String appTextColor) {
    this.appTextColor = appTextColor;
  }

  public String getAppTextStyle() {
    return appTextStyle;
  }

  public void setAppTextStyle(String appTextStyle) {
    this.appTextStyle = appTextStyle;
  }

  public String getAppTextWeight() {
    return appTextWeight;
  }

  public void setAppTextWeight(String appTextWeight) {
    this.appTextWeight = appTextWeight;
  }

  public String getAppTextAlpha() {
    return appTextAlpha;
  }

  public void setAppTextAlpha(String appTextAlpha) {
    this.appTextAlpha = appTextAlpha;
  }

  @Override
  public String toString() {
    return "IconsConfig [appTextSize=" + appTextSize + ", appTextCorlor=" + appTextColor + "]";
  }

}
