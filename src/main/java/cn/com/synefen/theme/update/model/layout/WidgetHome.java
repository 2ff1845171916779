/*
 * Holds seven string values for a home widget: bgRect, head and camera buttons each with a pressed
 * form, protraitBg and a divider. They are exposed through setters only, with toString as the
 * class's one readout.
 */
package cn.com.synefen.theme.update.model.layout;

public class WidgetHome {

  /**
   * This bgRect is a String, unlike the LayoutRect field of the same name in HomeWidgetLayout; the
   * two are separate values.
   */
  private String bgRect;
  private String widgetHomeHead;
  private String widgetHomeHeadPressed;
  private String protraitBg;
  private String widgetHomeCamera;
  private String widgetHomeCameraPressed;
  private String widgetHomeDivider;

  public void setBgRect(String bgRect) {
    this.bgRect = bgRect;
  }

  public void setProtraitBg(String protraitBg) {
    this.protraitBg = protraitBg;
  }

  public void setWidgetHomeHead(String widgetHomeHead) {
    this.widgetHomeHead = widgetHomeHead;
  }

  public void setWidgetHomeHeadPressed(String widgetHomeHeadPressed) {
    this.widgetHomeHeadPressed = widgetHomeHeadPressed;
  }

  public void setWidgetHomeCamera(String widgetHomeCamera) {
    this.widgetHomeCamera = widgetHomeCamera;
  }

  public void setWidgetHomeCameraPressed(String widgetHomeCameraPressed) {
    this.widgetHomeCameraPressed = widgetHomeCameraPressed;
  }

  public void setWidgetHomeDivider(String widgetHomeDivider) {
    this.widgetHomeDivider = widgetHomeDivider;
  }

  @Override
  public String toString() {
    // Labels follow snake_case except protraitBg, which appears under its field name; unset values
    // print as null.
    return "WidgetHome [bg_rect=" + bgRect + ", widget_home_head=" + widgetHomeHead + ", widget_home_head_pressed="
        + widgetHomeHeadPressed + ", protraitBg=" + protraitBg + ", widget_home_camera="
        + widgetHomeCamera + ", widget_home_camera_pressed=" + widgetHomeCameraPressed
        + ", widget_home_divider=" + widgetHomeDivider + "]";
  }

}
