/*
 * Holds four formatting strings for the home widget, a text color and the time, date and
 * temperature formats, written through setters and exposed only through toString.
 */
package cn.com.synefen.theme.update.model.layout;

public class HomeWidgetParam {

  private String homeWidgetTextColor;
  /**
   * Kept as raw strings; nothing here checks or parses the format patterns.
   */
  private String timeFormat;
  private String dateFormat;
  private String temperatureFormat;

  public void setHomeWidgetTextColor(String homeWidgetTextColor) {
    this.homeWidgetTextColor = homeWidgetTextColor;
  }

  public void setTimeFormat(String timeFormat) {
    this.timeFormat = timeFormat;
  }

  public void setDateFormat(String dateFormat) {
    this.dateFormat = dateFormat;
  }

  public void setTemperatureFormat(String temperatureFormat) {
    this.temperatureFormat = temperatureFormat;
  }

  @Override
  public String toString() {
    return "HomeWidgetParam [homeWidgetTextColor=" + homeWidgetTextColor + ", timeFormat=" + timeFormat + ", dateFormat="
        + dateFormat + ", temperatureFormat=" + temperatureFormat + "]";
  }

}
