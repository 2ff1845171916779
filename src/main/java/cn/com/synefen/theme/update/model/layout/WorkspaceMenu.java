/*
 * Holds thirteen menu strings: a background plus six menu entries (add, wallpaper, theme, screen
 * edit, launcher settings and system settings), each with a normal and a pressed form. Every field
 * has a plain getter and setter, and toString prints all thirteen. Values are stored as given,
 * with no check for null or empty strings.
 */
package cn.com.synefen.theme.update.model.layout;

public class WorkspaceMenu {
  /**
   * icMenuBg is the one field without a pressed partner.
   */
  private String icMenuBg;
  /**
   * Each entry's normal and pressed fields are set independently, so one can be supplied without
   * the other, and the missing one reads back as null.
   */
  private String icMenuAdd;
  private String icMenuAddPressed;
  private String icMenuWallpaper;
  private String icMenuWallpaperPressed;
  private String icMenuTheme;
  private String icMenuThemePressed;
  private String icMenuScreenEdit;
  private String icMenuScreenEditPressed;
  /**
   * The launcher settings pair and the system settings pair are separate entries; setting one does
   * not touch the other.
   */
  private String icMenuLaucherSettings;
  private String icMenuLaucherSettingsPressed;
  private String icMenuSystemSettings;
  private String icMenuSystemSettingsPressed;

  /**
   * Getters return the stored reference with no default, so callers must handle null for any entry
   * never set.
   */
  public String getIcMenuBg() {
    return icMenuBg;
  }

  public void setIcMenuBg(String icMenuBg) {
    this.icMenuBg = icMenuBg;
  }

  public String getIcMenuAdd() {
    return icMenuAdd;
  }

  public void setIcMenuAdd(String icMenuAdd) {
    this.icMenuAdd = icMenuAdd;
  }

  public String getIcMenuAddPressed() {
    return icMenuAddPressed;
  }

  public void setIcMenuAddPressed(String icMenuAddPressed) {
    this.icMenuAddPressed = icMenuAddPressed;
  }

  public String getIcMenuWallpaper() {
    return icMenuWallpaper;
  }

  public void setIcMenuWallpaper(String icMenuWallpaper) {
    this.icMenuWallpaper = icMenuWallpaper;
  }

  public String getIcMenuWallpaperPressed() {
    return icMenuWallpaperPressed;
  }

  public void setIcMenuWallpaperPressed(String icMenuWallpaperPressed) {
    this.icMenuWallpaperPressed = icMenuWallpaperPressed;
  }

  public String getIcMenuTheme() {
    return icMenuTheme;
  }

  public void setIcMenuTheme(String icMenuTheme) {
    this.icMenuTheme = icMenuTheme;
  }

  public String getIcMenuThemePressed() {
    return icMenuThemePressed;
  }

  public void setIcMenuThemePressed(String icMenuThemePressed) {
    this.icMenuThemePressed = icMenuThemePressed;
  }

  public String getIcMenuScreenEdit() {
    return icMenuScreenEdit;
  }

  public void setIcMenuScreenEdit(String icMenuScreenEdit) {
    this.icMenuScreenEdit = icMenuScreenEdit;
  }

  public String getIcMenuScreenEditPressed() {
    return icMenuScreenEditPressed;
  }

  public void setIcMenuScreenEditPressed(String icMenuScreenEditPressed) {
    this.icMenuScreenEditPressed = icMenuScreenEditPressed;
  }

  public String getIcMenuLaucherSettings() {
    return icMenuLaucherSettings;
  }

  public void setIcMenuLaucherSettings(String icMenuLaucherSettings) {
    this.icMenuLaucherSettings = icMenuLaucherSettings;
  }

  public String getIcMenuLaucherSettingsPressed() {
    return icMenuLaucherSettingsPressed;
  }

  public void setIcMenuLaucherSettingsPressed(String icMenuLaucherSettingsPressed) {
    this.icMenuLaucherSettingsPressed = icMenuLaucherSettingsPressed;
  }

  public String getIcMenuSystemSettings() {
    return icMenuSystemSettings;
  }

  /**
   * Last entry pair. Adding a menu entry means adding two fields, their four accessors and two
   * toString entries to keep the pattern.
   */
  public void setIcMenuSystemSettings(String icMenuSystemSettings) {
    this.icMenuSystemSettings = icMenuSystemSettings;
  }

  public String getIcMenuSystemSettingsPressed() {
    return icMenuSystemSettingsPressed;
  }

  public void setIcMenuSystemSettingsPressed(String icMenuSystemSettingsPressed) {
    this.icMenuSystemSettingsPressed = icMenuSystemSettingsPressed;
  }

  @Override
  public String toString() {
    // Lists fields in declaration order, each entry's pressed form right after its normal form;
    // unset fields print as null.
    return "WorkspaceMenu [icMenuBg=" + icMenuBg + ", icMenuAdd=" + icMenuAdd + ", icMenuAddPressed="
        + icMenuAddPressed + ", icMenuWallpaper=" + icMenuWallpaper
        + ", icMenuWallpaperPressed=" + icMenuWallpaperPressed + ", icMenuTheme=" + icMenuTheme
        + ", icMenuThemePressed=" + icMenuThemePressed + ", icMenuScreenEdit=" + icMenuScreenEdit
        + ", icMenuScreenEditPressed=" + icMenuScreenEditPressed + ", icMenuLaucherSettings="
        + icMenuLaucherSettings
        + ", icMenuLaucherSettingsPressed=" + icMenuLaucherSettingsPressed + ", icMenuSystemSettings="
        + icMenuSystemSettings
        + ", icMenuSystemSettingsPressed=" + icMenuSystemSettingsPressed + "]";
  }

}
