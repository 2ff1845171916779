package cn.com.synefen.theme.update.model;

/**
 * An {@code <icon><item type=".." component="pkg/cls">name</item>} entry of a theme.
 */
public class AppIcon {

  private String type;
  private String componentName;
  private String iconName;

  public AppIcon(String type, String componentName, String iconName) {
    this.type = type;
    this.componentName = componentName;
    this.iconName = iconName;
  }

  /**
   * Text before the first '/', or the whole name when there is none; an empty string for a null
   * component.
   */
  public String getPackageName() {
    if (componentName == null) return "";
    int slash = componentName.indexOf('/');
    return slash < 0 ? componentName : componentName.substring(0, slash);
  }

  public String getClassName() {
    if (componentName == null) return "";
    int slash = componentName.indexOf('/');
    // A component without '/' names no class.
    if (slash < 0) return "";
    String cls = componentName.substring(slash + 1);
    // "pkg/.Cls" is short for "pkg/pkg.Cls"
    return cls.startsWith(".") ? getPackageName() + cls : cls;
  }

  public String getIconName() {
    return iconName;
  }
}
