/*
 * Gathers a theme's parts into one object: a version string, a SpecialIcon, lists of AppIcon and
 * wallpaper strings, and one object per area such as component, folder, dock bar, menu, drawer and
 * widgets. getInstance hands out one shared instance, so values set by one caller are seen by
 * every later caller until replaced. toString nests each part's own toString into a single dump.
 */
package cn.com.synefen.theme.update.model.layout;

import cn.com.synefen.theme.update.model.AppIcon;

import java.util.List;

public class ThemeIconsIdModel {
  /**
   * Created on the first getInstance call and kept for the life of the class; nothing here resets
   * it, so loading new values means calling each setter again, and any field left alone keeps its
   * earlier value.
   */
  private static ThemeIconsIdModel instance = null;
  private String version;
  private SpecialIcon specialIcon;
  /**
   * Both lists are stored by reference, so a caller that changes a list after setting it sees that
   * change through the getter and toString.
   */
  private List<AppIcon> appIcons;
  private List<String> wallPapers;
  private Component component;
  private ThemeIconsFolder folder;
  private WorkspaceNavigation workspaceNavigation;
  private IconsDockBar iconsDockBar;
  private WorkspaceMenu workspaceMenu;
  private IconsDrawer drawer;
  private DrawerTab drawerTab;
  private DrawerSearchBar drawerSearchBar;
  private DrawerNavigation drawerNavigation;
  private WidgetHome widgetHome;
  private WidgetWeather widgetWeather;
  private WidgetSearch widgetSearch;
  private IconsConfig iconConfig;
  private HomeWidgetLayout homeWidgetLayout;
  private HomeWidgetParam homeWidgetParam;

  /**
   * For example, the first call builds a fresh object with every field null and later calls return
   * that same object. No constructor is declared, so new ThemeIconsIdModel() still yields a
   * separate object that shares no state with this instance.
   */
  public static ThemeIconsIdModel getInstance() {
    if (instance == null) {
      instance = new ThemeIconsIdModel();
    }
    return instance;
  }

  public SpecialIcon getSpecialIcon() {
    return specialIcon;
  }

  public void setSpecialIcon(SpecialIcon specialIcon) {
    this.specialIcon = specialIcon;
  }

  public List<AppIcon> getAppIcons() {
    return appIcons;
  }

  public void setAppIcons(List<AppIcon> appIcons) {
    this.appIcons = appIcons;
  }

  public List<String> getWallPapers() {
    return wallPapers;
  }

  public void setWallPapers(List<String> wallPapers) {
    this.wallPapers = wallPapers;
  }

  public Component getComponent() {
    return component;
  }

  public void setComponent(Component component) {
    this.component = component;
  }

  public ThemeIconsFolder getFolder() {
    return folder;
  }

  public void setFolder(ThemeIconsFolder folder) {
    this.folder = folder;
  }

  public void setWorkspaceNavigation(WorkspaceNavigation workspaceNavigation) {
    this.workspaceNavigation = workspaceNavigation;
  }

  public IconsDockBar getIconsDockBar() {
    return iconsDockBar;
  }

  public void setIconsDockBar(IconsDockBar iconsDockBar) {
    this.iconsDockBar = iconsDockBar;
  }

  public WorkspaceMenu getWorkspaceMenu() {
    return workspaceMenu;
  }

  public void setWorkspaceMenu(WorkspaceMenu workspaceMenu) {
    this.workspaceMenu = workspaceMenu;
  }

  public void setDrawer(IconsDrawer drawer) {
    this.drawer = drawer;
  }

  public DrawerTab getDrawerTab() {
    return drawerTab;
  }

  public void setDrawerTab(DrawerTab drawerTab) {
    this.drawerTab = drawerTab;
  }

  public DrawerSearchBar getDrawerSearchBar() {
    return drawerSearchBar;
  }

  public void setDrawerSearchBar(DrawerSearchBar drawerSearchBar) {
    this.drawerSearchBar = drawerSearchBar;
  }

  public DrawerNavigation getDrawerNavigation() {
    return drawerNavigation;
  }

  public void setDrawerNavigation(DrawerNavigation drawerNavigation) {
    this.drawerNavigation = drawerNavigation;
  }

  public void setWidgetHome(WidgetHome widgetHome) {
    this.widgetHome = widgetHome;
  }

  public void setWidgetWeather(WidgetWeather widgetWeather) {
    this.widgetWeather = widgetWeather;
  }

  public WidgetSearch getWidgetSearch() {
    return widgetSearch;
  }

  public void setWidgetSearch(WidgetSearch widgetSearch) {
    this.widgetSearch = widgetSearch;
  }

  public IconsConfig getIconConfig() {
    return iconConfig;
  }

  public void setIconConfig(IconsConfig iconConfig) {
    this.iconConfig = iconConfig;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public void setHomeWidgetLayout(HomeWidgetLayout homeWidgetLayout) {
    this.homeWidgetLayout = homeWidgetLayout;
  }

  public void setHomeWidgetParam(HomeWidgetParam homeWidgetParam) {
    this.homeWidgetParam = homeWidgetParam;
  }

  @Override
  public String toString() {
    // Each nested part prints through its own toString, so this one call yields the whole theme
    // tree; unset parts print as null.
    return "ThemeIconsIdModel [version=" + version + ", specialIcon=" + specialIcon + ", appIcons=" + appIcons
        + ", wallPapers=" + wallPapers + ", compenent=" + component + ", folder=" + folder
        + ", workspaceNavigation=" + workspaceNavigation + ", iconsDockBar=" + iconsDockBar
        + ", workspaceMenu=" + workspaceMenu + ", drawer=" + drawer
        + ", drawerTab=" + drawerTab + ", drawerSearchBar=" + drawerSearchBar
        + ", drawerNavigation=" + drawerNavigation + ", widgetHome=" + widgetHome
        + ", widgetWeather=" + widgetWeather + ", widgetSearch=" + widgetSearch
        + ", iconConfig=" + iconConfig
        + ", homeWidgetLayout=" + homeWidgetLayout
        + ", homeWidgerParam=" + homeWidgetParam + "]";
  }

}
