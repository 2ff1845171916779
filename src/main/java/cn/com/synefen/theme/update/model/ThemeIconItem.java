package cn.com.synefen.theme.update.model;

/**
 * A themed icon entry: the app's package and class, the theme's icon file (or null) and a title.
 */
public class ThemeIconItem {

  private String packageName;
  private String className;
  private String iconPath;
  private String title;

  /**
   * Leaves the title null.
   */
  public ThemeIconItem(String packageName, String className, String iconPath) {
    this(packageName, className, iconPath, null);
  }

  public ThemeIconItem(String packageName, String className, String iconPath, String title) {
    this.packageName = packageName;
    this.className = className;
    this.iconPath = iconPath;
    this.title = title;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getClassName() {
    return className;
  }

  /**
   * Null when the theme has no icon file for this app.
   */
  public String getIconPath() {
    return iconPath;
  }

  public String getTitle() {
    return title;
  }
}
