/*
 * Holds four search widget strings, a background, a search icon and a voice icon with its pressed
 * form, each with a plain getter and setter and no checks.
 */
package cn.com.synefen.theme.update.model.layout;

public class WidgetSearch {

  private String widgetSearchBg;
  private String widgetSearchIcon;
  /**
   * The voice icon and its pressed form are set separately, so either may be null while the other
   * holds a value.
   */
  private String widgetSearchVoiceIcon;
  private String widgetSearchVoiceIconPressed;

  public String getWidgetSearchBg() {
    return widgetSearchBg;
  }

  public void setWidgetSearchBg(String widgetSearchBg) {
    this.widgetSearchBg = widgetSearchBg;
  }

  public String getWidgetSearchIcon() {
    return widgetSearchIcon;
  }

  public void setWidgetSearchIcon(String widgetSearchIcon) {
    this.widgetSearchIcon = widgetSearchIcon;
  }

  public String getWidgetSearchVoiceIcon() {
    return widgetSearchVoiceIcon;
  }

  public void setWidgetSearchVoiceIcon(String widgetSearchVoiceIcon) {
    this.widgetSearchVoiceIcon = widgetSearchVoiceIcon;
  }

  public String getWidgetSearchVoiceIconPressed() {
    return widgetSearchVoiceIconPressed;
  }

  public void setWidgetSearchVoiceIconPressed(String widgetSearchVoiceIconPressed) {
    this.widgetSearchVoiceIconPressed = widgetSearchVoiceIconPressed;
  }

  @Override
  public String toString() {
    // Values are joined without quoting, so a value containing a comma or bracket makes the output
    // ambiguous to split.
    return "WidgetSearch [widgetSearchBg=" + widgetSearchBg + ", widgetSearchIcon=" + widgetSearchIcon
        + ", widgetSearchVoiceIcon=" + widgetSearchVoiceIcon
        + ", widgerSearchVoiceIconPressed=" + widgetSearchVoiceIconPressed + "]";
  }
}
