/*
 * Holds seven independent string values: mask, background, outline, foreground, corner,
 * downloadMark and downloadBg. Each setter replaces its value with no checks, and outline and
 * corner have setters but no getters.
 */
package cn.com.synefen.theme.update.model.layout;

public class Component {

  private String mask;
  private String background;
  private String outline;
  private String foreground;
  private String corner;
  /**
   * downloadMark and downloadBg are set separately, so either may be null while the other holds a
   * value.
   */
  private String downloadMark;
  private String downloadBg;

  public String getMask() {
    return mask;
  }

  public void setMask(String mask) {
    this.mask = mask;
  }

  public String getBackground() {
    return background;
  }

  public void setBackground(String background) {
    this.background = background;
  }

  public void setOutline(String outline) {
    this.outline = outline;
  }

  public String getForeground() {
    return foreground;
  }

  public void setForeground(String foreground) {
    this.foreground = foreground;
  }

  public void setCorner(String corner) {
    this.corner = corner;
  }

  public String getDownloadMark() {
    return downloadMark;
  }

  public void setDownloadMark(String downloadMark) {
    this.downloadMark = downloadMark;
  }

  public String getDownloadBg() {
    return downloadBg;
  }

  public void setDownloadBg(String downloadBg) {
    this.downloadBg = downloadBg;
  }

  @Override
  public String toString() {
    // Labels background and foreground with the short keys bg and fg, and prints unset values as
    // null.
    return "Compenent [mask=" + mask + ", bg=" + background + ", outline=" + outline + ", fg="
        + foreground + ", corner=" + corner + ", downloadMark=" + downloadMark
        + "]";
  }

}
