package cn.com.synefen.theme.update.model.layout;

/**
 * The place of one home widget element, as the theme's homewidget_layout gives it.
 */
public class LayoutRect {

  private String name;
  private String x;
  private String y;
  private String w;
  private String h;
  private String hh;
  private String vv;
  private String d;

  /**
   * Every value stays the text the layout gives; nothing is parsed or checked here.
   */
  public LayoutRect(String name, String x, String y, String w, String h, String hh, String vv, String d) {
    this.name = name;
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
    this.hh = hh;
    this.vv = vv;
    this.d = d;
  }

  /**
   * For logging; a null field prints as "null".
   */
  @Override
  public String toString() {
    return name + "[x=" + x + ", y=" + y + ", w=" + w + ", h=" + h + ", hh=" + hh + ", vv=" + vv + ", d=" + d + "]";
  }
}
