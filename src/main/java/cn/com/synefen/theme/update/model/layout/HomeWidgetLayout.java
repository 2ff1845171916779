/*
 * Collects thirteen LayoutRect values, one per named widget part such as bgRect, protrait,
 * protraitFg, time, date, divider and the weather fields. The class offers setters only, so
 * toString is the one way it exposes the stored rectangles.
 */
package cn.com.synefen.theme.update.model.layout;

public class HomeWidgetLayout {

  /**
   * Each setter stores the caller's reference without copying it, so a LayoutRect shared with
   * other code is the same object held here.
   */
  private LayoutRect bgRect;
  private LayoutRect protrait;
  private LayoutRect protraitFg;
  private LayoutRect takePhoto;
  private LayoutRect time;
  private LayoutRect date;
  private LayoutRect weatherPic;
  private LayoutRect weatherTemperature;
  private LayoutRect weatherLocation;
  private LayoutRect weatherDescrip;
  private LayoutRect divider;
  private LayoutRect temperatureAverage;
  private LayoutRect sweetTakePhoto;

  public void setBgRect(LayoutRect bgRect) {
    this.bgRect = bgRect;
  }

  public void setProtrait(LayoutRect protrait) {
    this.protrait = protrait;
  }

  public void setProtraitFg(LayoutRect protraitFg) {
    this.protraitFg = protraitFg;
  }

  public void setTakePhoto(LayoutRect takePhoto) {
    this.takePhoto = takePhoto;
  }

  public void setTime(LayoutRect time) {
    this.time = time;
  }

  public void setDate(LayoutRect date) {
    this.date = date;
  }

  public void setWeatherPic(LayoutRect weatherPic) {
    this.weatherPic = weatherPic;
  }

  public void setWeatherTemperature(LayoutRect weatherTemperature) {
    this.weatherTemperature = weatherTemperature;
  }

  public void setWeatherLocation(LayoutRect weatherLocation) {
    this.weatherLocation = weatherLocation;
  }

  public void setWeatherDescrip(LayoutRect weatherDescrip) {
    this.weatherDescrip = weatherDescrip;
  }

  public void setDivider(LayoutRect divider) {
    this.divider = divider;
  }

  public void setTemperatureAverage(LayoutRect temperatureAverage) {
    this.temperatureAverage = temperatureAverage;
  }

  public void setSweetTakePhoto(LayoutRect sweetTakePhoto) {
    this.sweetTakePhoto = sweetTakePhoto;
  }

  @Override
  public String toString() {
    // Each rectangle prints through LayoutRect's own toString, unset ones appear as null, and
    // temperatureAverage is labeled temperature_average.
    return "HomeWidgetLayout [bgRect=" + bgRect + ", protrait=" + protrait + ", protraitFg=" + protraitFg + ", takePhoto="
        + takePhoto + ", time=" + time + ", date=" + date + ", weatherPic=" + weatherPic + ", weatherTemperature="
        + weatherTemperature + ", weatherLocation=" + weatherLocation + ", weatherDescrip=" + weatherDescrip + ", divider="
        + divider + ", temperature_average=" + temperatureAverage + ", sweetTakePhoto=" + sweetTakePhoto + "]";
  }

}
