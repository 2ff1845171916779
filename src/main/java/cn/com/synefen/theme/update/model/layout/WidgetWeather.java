/*
 * Holds thirty-one numbered weather strings, weather1 to weather31, plus one weatherNight string,
 * all written through setters and shown together by toString. There are no getters and no array or
 * index form. Code that has a value for number n must call that number's named setter, and
 * toString is the one readout the class gives.
 */
package cn.com.synefen.theme.update.model.layout;

public class WidgetWeather {

  /**
   * The numbers run from 1 to 31 with no gaps. The class does not map numbers to fields, so a
   * caller choosing a field by index must branch over all thirty-one names.
   */
  private String weather1;
  private String weather2;
  private String weather3;
  private String weather4;
  private String weather5;
  private String weather6;
  private String weather7;
  private String weather8;
  private String weather9;
  private String weather10;
  private String weather11;
  private String weather12;
  private String weather13;
  private String weather14;
  private String weather15;
  private String weather16;
  private String weather17;
  private String weather18;
  private String weather19;
  private String weather20;
  private String weather21;
  private String weather22;
  private String weather23;
  private String weather24;
  private String weather25;
  private String weather26;
  private String weather27;
  private String weather28;
  private String weather29;
  private String weather30;
  private String weather31;

  /**
   * Kept apart from the numbered fields and set by its own setter; setting any numbered field
   * leaves it unchanged, and the reverse holds too.
   */
  private String weatherNight;

  /**
   * Each setter only assigns, so setting weather1 twice keeps the last value and a null argument
   * clears the field.
   */
  public void setWeather1(String weather1) {
    this.weather1 = weather1;
  }

  public void setWeather2(String weather2) {
    this.weather2 = weather2;
  }

  public void setWeather3(String weather3) {
    this.weather3 = weather3;
  }

  public void setWeather4(String weather4) {
    this.weather4 = weather4;
  }

  public void setWeather5(String weather5) {
    this.weather5 = weather5;
  }

  public void setWeather6(String weather6) {
    this.weather6 = weather6;
  }

  public void setWeather7(String weather7) {
    this.weather7 = weather7;
  }

  public void setWeather8(String weather8) {
    this.weather8 = weather8;
  }

  public void setWeather9(String weather9) {
    this.weather9 = weather9;
  }

  public void setWeather10(String weather10) {
    this.weather10 = weather10;
  }

  public void setWeather11(String weather11) {
    this.weather11 = weather11;
  }

  public void setWeather12(String weather12) {
    this.weather12 = weather12;
  }

  public void setWeather13(String weather13) {
    this.weather13 = weather13;
  }

  public void setWeather14(String weather14) {
    this.weather14 = weather14;
  }

  public void setWeather15(String weather15) {
    this.weather15 = weather15;
  }

  public void setWeather16(String weather16) {
    this.weather16 = weather16;
  }

  public void setWeather17(String weather17) {
    this.weather17 = weather17;
  }

  public void setWeather18(String weather18) {
    this.weather18 = weather18;
  }

  public void setWeather19(String weather19) {
    this.weather19 = weather19;
  }

  public void setWeather20(String weather20) {
    this.weather20 = weather20;
  }

  public void setWeather21(String weather21) {
    this.weather21 = weather21;
  }

  public void setWeather22(String weather22) {
    this.weather22 = weather22;
  }

  public void setWeather23(String weather23) {
    this.weather23 = weather23;
  }

  public void setWeather24(String weather24) {
    this.weather24 = weather24;
  }

  public void setWeather25(String weather25) {
    this.weather25 = weather25;
  }

  public void setWeather26(String weather26) {
    this.weather26 = weather26;
  }

  public void setWeather27(String weather27) {
    this.weather27 = weather27;
  }

  public void setWeather28(String weather28) {
    this.weather28 = weather28;
  }

  public void setWeather29(String weather29) {
    this.weather29 = weather29;
  }

  public void setWeather30(String weather30) {
    this.weather30 = weather30;
  }

  /**
   * weather31 is the highest numbered slot; a thirty-second value has no field here and would need
   * a new field, setter and toString entry.
   */
  public void setWeather31(String weather31) {
    this.weather31 = weather31;
  }

  public void setWeatherNight(String weatherNight) {
    this.weatherNight = weatherNight;
  }

  @Override
  public String toString() {
    // Prints all thirty-one numbered fields in numeric order followed by weatherNight, so a fully
    // set object gives one long line; unset fields show as null.
    return "WidgetWeather [weather1=" + weather1 + ", weather2=" + weather2 + ", weather3=" + weather3 + ", weather4="
        + weather4 + ", weather5=" + weather5 + ", weather6=" + weather6 + ", weather7=" + weather7 + ", weather8="
        + weather8 + ", weather9=" + weather9 + ", weather10=" + weather10 + ", weather11=" + weather11 + ", weather12="
        + weather12 + ", weather13=" + weather13 + ", weather14=" + weather14 + ", weather15=" + weather15
        + ", weather16=" + weather16 + ", weather17=" + weather17 + ", weather18=" + weather18 + ", weather19="
        + weather19 + ", weather20=" + weather20 + ", weather21=" + weather21 + ", weather22=" + weather22
        + ", weather23=" + weather23 + ", weather24=" + weather24 + ", weather25=" + weather25 + ", weather26="
        + weather26 + ", weather27=" + weather27 + ", weather28=" + weather28 + ", weather29=" + weather29
        + ", weather30=" + weather30 + ", weather31=" + weather31 + ", weatherNight=" + weatherNight + "]";
  }

}
