/*
 * Parses three kinds of theme XML with Android's pull parser: a theme's layout config into a
 * ThemeIconsIdModel, a theme list into a ThemeList of ThemeItem objects, and one theme's details
 * into a single ThemeItem. Each parse is one event loop. A model object is created at a container
 * start tag and filled from child tag text or from attributes read by position; the config and
 * list parsers attach it at the matching end tag. The static fields sectionState and imageState
 * carry parse state from one call to the next, so init() should run before a parse. Small helpers
 * find PNG files inside a theme directory and write strings to the "theme" shared preferences,
 * which are cached in Launcher.themeSP.
 */
package cn.com.synefen.theme.update.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Xml;

import cn.com.synefen.LauncherApplication;
import cn.com.synefen.launcher.Launcher;
import cn.com.synefen.theme.update.model.AppIcon;
import cn.com.synefen.theme.update.model.ThemeItem;
import cn.com.synefen.theme.update.model.ThemeList;
import cn.com.synefen.theme.update.model.layout.Component;
import cn.com.synefen.theme.update.model.layout.DrawerNavigation;
import cn.com.synefen.theme.update.model.layout.DrawerSearchBar;
import cn.com.synefen.theme.update.model.layout.DrawerTab;
import cn.com.synefen.theme.update.model.layout.HomeWidgetLayout;
import cn.com.synefen.theme.update.model.layout.HomeWidgetParam;
import cn.com.synefen.theme.update.model.layout.IconsConfig;
import cn.com.synefen.theme.update.model.layout.IconsDockBar;
import cn.com.synefen.theme.update.model.layout.IconsDrawer;
import cn.com.synefen.theme.update.model.layout.LayoutRect;
import cn.com.synefen.theme.update.model.layout.SpecialIcon;
import cn.com.synefen.theme.update.model.layout.ThemeIconsFolder;
import cn.com.synefen.theme.update.model.layout.ThemeIconsIdModel;
import cn.com.synefen.theme.update.model.layout.WidgetHome;
import cn.com.synefen.theme.update.model.layout.WidgetSearch;
import cn.com.synefen.theme.update.model.layout.WidgetWeather;
import cn.com.synefen.theme.update.model.layout.WorkspaceMenu;
import cn.com.synefen.theme.update.model.layout.WorkspaceNavigation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holder for the parsing helpers. Every field and method shown here is static, so the object from
 * getInstance() reaches the same shared state as calling the class directly.
 */
public class ThemeParser {

	/**
	 * Created lazily by getInstance() and kept for the life of the class.
	 */
	private static ThemeParser instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ThemeParser getInstance() {
		if (instance == null) {
			instance = new ThemeParser();
		}
		return instance;
	}

	/**
	 * Values for imageState. They tell whether an image or url tag belongs to a cover block or to
	 * a preview image list. STATE_NONE means neither block has been opened yet.
	 */
	private static int STATE_NONE = 0;
	private static int STATE_PREVIEW = 1;
	private static int STATE_COVER = 2;
	/**
	 * This field is static, so it survives from one parse to the next. If a parse meets an image
	 * tag before any cover or preview_image_list tag, it acts on whatever state the previous parse
	 * left, unless init() ran first.
	 */
	private static int imageState = STATE_NONE;

	/**
	 * Values for sectionState. The icon, wallpaper, component, workspace_navigation and
	 * widget_weather start tags set them, and they decide what an item tag means in
	 * parseLauncherConfig.
	 */
	private static int SECTION_ICON = 1;
	private static int SECTION_WALLPAPER = 2;
	private static int SECTION_COMPONENT = 3;
	private static int SECTION_WORKSPACE = 4;
	private static int SECTION_WEATHER = 5;
	/**
	 * Zero matches none of the SECTION values, so item tags seen before any section tag are
	 * ignored. Like imageState, this field is static and only init() resets it.
	 */
	private static int sectionState = 0;

	/**
	 * 解析前复位跨调用保留的解析状态
	 */
	public static void init() {
		sectionState = 0;
		imageState = STATE_NONE;
	}

	/**
	 * 解析主题的xml
	 * 
	 * @param inputStream
	 * @return ThemeIconsIdModel
	 * @throws IllegalArgumentException
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static ThemeIconsIdModel parseLauncherConfig(InputStream inputStream)
			throws IllegalArgumentException, XmlPullParserException,
			IOException {
		// The encoding is passed explicitly, so the stream is read as UTF-8.
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		// Stays null until the START_DOCUMENT event, which the pull parser reports first after
		// setInput. Every END_TAG handler writes into it.
		ThemeIconsIdModel launcherModel = null;
		int eventType = parser.getEventType();
		// One holder per container element. Each is replaced by a fresh object at its start tag,
		// filled by its child tags, and handed to launcherModel at its end tag. A child tag that
		// comes before its container's start tag finds the holder still null.
		AppIcon appIcon = null;
		SpecialIcon specialIcon = null;
		Component component = null;
		ThemeIconsFolder folder = null;
		WorkspaceNavigation workspaceNavigation = null;
		IconsDockBar iconsDockBar = null;
		WorkspaceMenu workspaceMenu = null;
		IconsDrawer drawer = null;
		DrawerTab drawerTab = null;
		DrawerSearchBar drawerSearchBar = null;
		DrawerNavigation drawerNavigation = null;
		WidgetHome widgetHome = null;
		WidgetWeather widgetWeather = null;
		WidgetSearch widgetSearch = null;
		IconsConfig iconConfig = null;

		HomeWidgetLayout widgetLayout = null;
		HomeWidgetParam homeWidgetParam = null;

		// Created at the icon and wallpaper start tags. Each item tag adds to whichever of these
		// lists the current sectionState selects.
		List<AppIcon> appIcons = null;
		List<String> wallPapers = null;

		// Each pass handles the current event, and parser.next() at the bottom moves on. All tag
		// checks use equals against one name, and the names are all distinct, so at most one block
		// acts per tag.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The model returned at the end comes from ThemeIconsIdModel.getInstance(). The
				// END_TAG handlers set only the parts whose container tags appear in this
				// document.
				launcherModel = ThemeIconsIdModel.getInstance();
				break;
			case XmlPullParser.START_TAG:
				// The first attribute of the root tag is read by position, not by name, and
				// becomes the model's version.
				if ("fetionlauncher".equals(parser.getName())) {
					launcherModel.setVersion(parser.getAttributeValue(0));
				}
				// Starts a new SpecialIcon. The child tags that follow each set one of its fields
				// from their text, so they depend on this start tag having come first.
				if ("special_icon".equals(parser.getName())) {
					specialIcon = new SpecialIcon();
				}
				if ("theme".equals(parser.getName())) {
					// nextText() returns the element's text and leaves the parser on that
					// element's END_TAG. The parser.next() at the bottom of the loop then steps
					// past it, so the END_TAG case never sees text-only elements. The later checks
					// in this pass still compare against this same name and match nothing else.
					specialIcon.setTheme(parser.nextText());
				}
				if ("launcher_settings".equals(parser.getName())) {
					specialIcon.setLauncherSetting(parser.nextText());
				}
				if ("fetion_chat".equals(parser.getName())) {
					specialIcon.setFetionChat(parser.nextText());
				}
				if ("fetion_friend".equals(parser.getName())) {
					specialIcon.setFetionFriend(parser.nextText());
				}
				if ("fetion_bulk_sms".equals(parser.getName())) {
					specialIcon.setFetionBulkSms(parser.nextText());
				}
				if ("fetion_userinfo".equals(parser.getName())) {
					specialIcon.setFetionUserInfo(parser.nextText());
				}
				if ("fetion_settings".equals(parser.getName())) {
					specialIcon.setFetionSettings(parser.nextText());
				}
				if ("call".equals(parser.getName())) {
					specialIcon.setCall(parser.nextText());
				}
				if ("message".equals(parser.getName())) {
					specialIcon.setMessage(parser.nextText());
				}
				if ("contacts".equals(parser.getName())) {
					specialIcon.setContacts(parser.nextText());
				}
				if ("music".equals(parser.getName())) {
					specialIcon.setMusic(parser.nextText());
				}
				if ("gallery".equals(parser.getName())) {
					specialIcon.setGallery(parser.nextText());
				}
				if ("camera".equals(parser.getName())) {
					specialIcon.setCamera(parser.nextText());
				}
				if ("clock".equals(parser.getName())) {
					specialIcon.setClock(parser.nextText());
				}
				if ("callendar".equals(parser.getName())) {
					specialIcon.setCalendar(parser.nextText());
				}
				if ("settings".equals(parser.getName())) {
					specialIcon.setSettings(parser.nextText());
				}
				if ("map".equals(parser.getName())) {
					specialIcon.setMap(parser.nextText());
				}
				if ("email".equals(parser.getName())) {
					specialIcon.setEmail(parser.nextText());
				}
				if ("calculator".equals(parser.getName())) {
					specialIcon.setCalculator(parser.nextText());
				}
				if ("filemanager".equals(parser.getName())) {
					specialIcon.setFileManager(parser.nextText());
				}
				if ("browser".equals(parser.getName())) {
					specialIcon.setBrowser(parser.nextText());
				}
				// Entering the icon section creates a fresh list. A second icon block therefore
				// replaces the earlier list when its own end tag stores it, instead of extending
				// it.
				if ("icon".equals(parser.getName())) {
					sectionState = SECTION_ICON;
					appIcons = new ArrayList<AppIcon>();
				}
				if ("item".equals(parser.getName())) {

					// In the icon section, attribute 0 is the type, attribute 1 is the component
					// name and the text is the icon name. For example, <item a="x" b="y">z</item>
					// yields AppIcon("x", "y", "z"). Only the order of the attributes counts;
					// their names are never checked.
					if (sectionState == SECTION_ICON) {

						String type = parser.getAttributeValue(0);

						String component_name = parser.getAttributeValue(1);

						String icon_name = parser.nextText();

						appIcon = new AppIcon(type, component_name, icon_name);

						appIcons.add(appIcon);
					} else if (sectionState == SECTION_WALLPAPER) {

						// A wallpaper item carries only text, one file name per item, and the
						// names are appended in document order.
						String wallpaper_name = parser.nextText();

						wallPapers.add(wallpaper_name);
					} else if (sectionState == SECTION_COMPONENT) {

					} else if (sectionState == SECTION_WORKSPACE) {

					} else if (sectionState == SECTION_WEATHER) {

					}
				}
				// The wallpaper, component, workspace_navigation and widget_weather tags switch
				// sectionState as well as creating their holders. Other containers, such as
				// folder, dockbar or drawer, leave the previous section in effect.
				if ("wallpaper".equals(parser.getName())) {
					sectionState = SECTION_WALLPAPER;
					wallPapers = new ArrayList<String>();
				}

				// The mask, bg, outline, fg, corner, download_mark and chatcount_mark children
				// below each copy their text into this Component through the setter named in their
				// branch.
				if ("component".equals(parser.getName())) {
					sectionState = SECTION_COMPONENT;
					component = new Component();
				}
				if ("mask".equals(parser.getName())) {
					component.setMask(parser.nextText());
				}
				if ("bg".equals(parser.getName())) {
					component.setBackground(parser.nextText());
				}
				if ("outline".equals(parser.getName())) {
					component.setOutline(parser.nextText());
				}
				if ("fg".equals(parser.getName())) {
					component.setForeground(parser.nextText());
				}
				if ("corner".equals(parser.getName())) {
					component.setCorner(parser.nextText());
				}
				if ("download_mark".equals(parser.getName())) {
					component.setDownloadMark(parser.nextText());
				}
				if ("chatcount_mark".equals(parser.getName())) {
					component.setDownloadBg(parser.nextText());
				}
				// The folder_icon, folder_title_bg and folder_body_bg children fill this folder
				// holder from their text.
				if ("folder".equals(parser.getName())) {
					folder = new ThemeIconsFolder();
				}
				if ("folder_icon".equals(parser.getName())) {
					folder.setFolderIcon(parser.nextText());
				}
				if ("folder_title_bg".equals(parser.getName())) {
					folder.setFolderTitleBg(parser.nextText());
				}
				if ("folder_body_bg".equals(parser.getName())) {
					folder.setFolderBodyBg(parser.nextText());
				}
				// Besides the holder, this tag switches sectionState to the workspace section. The
				// two page-indicator dot children that follow store the normal and selected image
				// names.
				if ("workspace_navigation".equals(parser.getName())) {
					sectionState = SECTION_WORKSPACE;
					workspaceNavigation = new WorkspaceNavigation();
				}
				if ("workspace_page_indicator_dot_normal".equals(parser
						.getName())) {
					workspaceNavigation
							.setWorkspacePageIndicatorDotNormal(parser
									.nextText());
				}
				if ("workspace_page_indicator_dot_selected".equals(parser
						.getName())) {
					workspaceNavigation
							.setWorkspacePageIndicatorDotSelected(parser
									.nextText());
				}
				// The allapps, allapps_pressed and background children fill the dock bar. The name
				// background matches only this exact tag; the drawer uses its own
				// drawer_background tag.
				if ("dockbar".equals(parser.getName())) {
					iconsDockBar = new IconsDockBar();
				}
				if ("allapps".equals(parser.getName())) {
					iconsDockBar.setAllApps(parser.nextText());
				}
				if ("allapps_pressed".equals(parser.getName())) {
					iconsDockBar.setAllAppsPressed(parser.nextText());
				}
				if ("background".equals(parser.getName())) {
					iconsDockBar.setBackground(parser.nextText());
				}
				// Each menu entry below comes as a normal and a pressed image name, stored in
				// pairs on the WorkspaceMenu through its setters.
				if ("workspace_menu".equals(parser.getName())) {
					workspaceMenu = new WorkspaceMenu();
				}
				if ("ic_menu_bg".equals(parser.getName())) {
					workspaceMenu.setIcMenuBg(parser.nextText());
				}
				if ("ic_menu_add".equals(parser.getName())) {
					workspaceMenu.setIcMenuAdd(parser.nextText());
				}
				if ("ic_menu_add_pressed".equals(parser.getName())) {
					workspaceMenu.setIcMenuAddPressed(parser.nextText());
				}
				if ("ic_menu_wallpaper".equals(parser.getName())) {
					workspaceMenu.setIcMenuWallpaper(parser.nextText());
				}
				if ("ic_menu_wallpaper_pressed".equals(parser.getName())) {
					workspaceMenu.setIcMenuWallpaperPressed(parser.nextText());
				}
				if ("ic_menu_theme".equals(parser.getName())) {
					workspaceMenu.setIcMenuTheme(parser.nextText());
				}
				if ("ic_menu_theme_pressed".equals(parser.getName())) {
					workspaceMenu.setIcMenuThemePressed(parser.nextText());
				}
				if ("ic_menu_screen_edit".equals(parser.getName())) {
					workspaceMenu.setIcMenuScreenEdit(parser.nextText());
				}
				if ("ic_menu_screen_edit_pressed".equals(parser.getName())) {
					workspaceMenu.setIcMenuScreenEditPressed(parser.nextText());
				}
				if ("ic_menu_launcher_settings".equals(parser.getName())) {
					workspaceMenu.setIcMenuLaucherSettings(parser.nextText());
				}
				if ("ic_menu_launcher_settings_pressed".equals(parser.getName())) {
					workspaceMenu
							.setIcMenuLaucherSettingsPressed(parser.nextText());
				}
				if ("ic_menu_system_settings".equals(parser.getName())) {
					workspaceMenu.setIcMenuSystemSettings(parser.nextText());
				}
				if ("ic_menu_system_settings_pressed".equals(parser.getName())) {
					workspaceMenu
							.setIcMenuSystemSettingsPressed(parser.nextText());
				}
				// The drawer holder gets only its background here. The tab, search bar and
				// navigation images are built as separate objects and stored on the model
				// separately, not inside the drawer.
				if ("drawer".equals(parser.getName())) {
					drawer = new IconsDrawer();
				}
				if ("drawer_background".equals(parser.getName())) {
					drawer.setDrawerBackground(parser.nextText());
				}
				// The tab background and state images, the app search icon and the more button
				// each come from one child tag's text.
				if ("drawer_tab".equals(parser.getName())) {
					drawerTab = new DrawerTab();
				}
				if ("tab_background".equals(parser.getName())) {
					drawerTab.setTabBackground(parser.nextText());
				}
				if ("tab_selected_focused".equals(parser.getName())) {
					drawerTab.setTabSelectedFocused(parser.nextText());
				}
				if ("tab_selected_pressed_focused".equals(parser.getName())) {
					drawerTab.setTabSelectedPressedFocused(parser.nextText());
				}
				if ("tab_unselected_focused".equals(parser.getName())) {
					drawerTab.setTabUnselectedFocused(parser.nextText());
				}
				if ("tab_unselected_pressed_focused".equals(parser.getName())) {
					drawerTab
							.setTabUnselectedPressedFocused(parser.nextText());
				}
				if ("drawer_app_search_icon".equals(parser.getName())) {
					drawerTab.setDrawerAppSearchIcon(parser.nextText());
				}
				if ("drawer_app_search_icon_pressed".equals(parser.getName())) {
					drawerTab.setDrawerAppSearchIconPressed(parser.nextText());
				}
				if ("more_button_in_draw".equals(parser.getName())) {
					drawerTab.setMoreButtonInDrawer(parser.nextText());
				}
				if ("more_button_in_draw_pressed".equals(parser.getName())) {
					drawerTab.setMoreButtonInDrawerPressed(parser.nextText());
				}
				// The background, back button and voice button images, with their pressed
				// variants, fill the drawer search bar.
				if ("drawer_search_bar".equals(parser.getName())) {
					drawerSearchBar = new DrawerSearchBar();
				}
				if ("drawer_searchbar_background".equals(parser.getName())) {
					drawerSearchBar.setBackground(parser.nextText());
				}
				if ("drawer_searchbar_back_button".equals(parser.getName())) {
					drawerSearchBar.setBackButton(parser.nextText());
				}
				if ("drawer_searchbar_back_button_pressed"
						.equals(parser.getName())) {
					drawerSearchBar.setBackButtonPressed(parser.nextText());
				}
				if ("drawer_searchbar_voice_button".equals(parser.getName())) {
					drawerSearchBar.setVoiceButton(parser.nextText());
				}
				if ("drawer_searchbar_voice_button_pressed".equals(parser
						.getName())) {
					drawerSearchBar.setVoiceButtonPressed(parser.nextText());
				}
				// The dark and light indicator image names fill the drawer navigation holder.
				if ("drawer_navigation".equals(parser.getName())) {
					drawerNavigation = new DrawerNavigation();
				}
				if ("drawer_indicator_dark".equals(parser.getName())) {
					drawerNavigation.setDrawerIndicatorDark(parser.nextText());
				}
				if ("drawer_indicator_light".equals(parser.getName())) {
					drawerNavigation.setDrawerIndicatorLight(parser.nextText());
				}
				// The rectangle image, portrait background, camera, head and divider images for
				// the home widget are read from the child tags below.
				if ("widget_home".equals(parser.getName())) {
					widgetHome = new WidgetHome();
				}
				if ("bg_rect_image".equals(parser.getName())) {
					widgetHome.setBgRect(parser.nextText());
				}
				if ("portrait_bg".equals(parser.getName())) {
					widgetHome.setProtraitBg(parser.nextText());
				}
				if ("widget_home_camera".equals(parser.getName())) {
					widgetHome.setWidgetHomeCamera(parser.nextText());
				}
				if ("widget_home_camera_pressed".equals(parser.getName())) {
					widgetHome.setWidgetHomeCameraPressed(parser.nextText());
				}
				if ("widget_home_head".equals(parser.getName())) {
					widgetHome.setWidgetHomeHead(parser.nextText());
				}
				if ("widget_home_head_pressed".equals(parser.getName())) {
					widgetHome.setWidgetHomeHeadPressed(parser.nextText());
				}
				if ("widget_home_divider".equals(parser.getName())) {
					widgetHome.setWidgetHomeDivider(parser.nextText());
				}
				// Also switches sectionState to the weather section. The children weather_1
				// through weather_31 and weather_night each store one image name through the
				// setter with the matching number.
				if ("widget_weather".equals(parser.getName())) {
					sectionState = SECTION_WEATHER;
					widgetWeather = new WidgetWeather();
				}
				if ("weather_1".equals(parser.getName())) {
					widgetWeather.setWeather1(parser.nextText());
				}
				if ("weather_2".equals(parser.getName())) {
					widgetWeather.setWeather2(parser.nextText());
				}

				if ("weather_3".equals(parser.getName())) {
					widgetWeather.setWeather3(parser.nextText());
				}

				if ("weather_4".equals(parser.getName())) {
					widgetWeather.setWeather4(parser.nextText());
				}

				if ("weather_5".equals(parser.getName())) {
					widgetWeather.setWeather5(parser.nextText());
				}

				if ("weather_6".equals(parser.getName())) {
					widgetWeather.setWeather6(parser.nextText());
				}
				if ("weather_7".equals(parser.getName())) {
					widgetWeather.setWeather7(parser.nextText());
				}

				if ("weather_8".equals(parser.getName())) {
					widgetWeather.setWeather8(parser.nextText());
				}

				if ("weather_9".equals(parser.getName())) {
					widgetWeather.setWeather9(parser.nextText());
				}

				if ("weather_10".equals(parser.getName())) {
					widgetWeather.setWeather10(parser.nextText());
				}
				if ("weather_11".equals(parser.getName())) {
					widgetWeather.setWeather11(parser.nextText());
				}

				if ("weather_12".equals(parser.getName())) {
					widgetWeather.setWeather12(parser.nextText());
				}

				if ("weather_13".equals(parser.getName())) {
					widgetWeather.setWeather13(parser.nextText());
				}

				if ("weather_14".equals(parser.getName())) {
					widgetWeather.setWeather14(parser.nextText());
				}
				if ("weather_15".equals(parser.getName())) {
					widgetWeather.setWeather15(parser.nextText());
				}

				if ("weather_16".equals(parser.getName())) {
					widgetWeather.setWeather16(parser.nextText());
				}

				if ("weather_17".equals(parser.getName())) {
					widgetWeather.setWeather17(parser.nextText());
				}

				if ("weather_18".equals(parser.getName())) {
					widgetWeather.setWeather18(parser.nextText());
				}
				if ("weather_19".equals(parser.getName())) {
					widgetWeather.setWeather19(parser.nextText());
				}

				if ("weather_20".equals(parser.getName())) {
					widgetWeather.setWeather20(parser.nextText());
				}

				if ("weather_21".equals(parser.getName())) {
					widgetWeather.setWeather21(parser.nextText());
				}

				if ("weather_22".equals(parser.getName())) {
					widgetWeather.setWeather22(parser.nextText());
				}
				if ("weather_23".equals(parser.getName())) {
					widgetWeather.setWeather23(parser.nextText());
				}

				if ("weather_24".equals(parser.getName())) {
					widgetWeather.setWeather24(parser.nextText());
				}

				if ("weather_25".equals(parser.getName())) {
					widgetWeather.setWeather25(parser.nextText());
				}

				if ("weather_26".equals(parser.getName())) {
					widgetWeather.setWeather26(parser.nextText());
				}
				if ("weather_27".equals(parser.getName())) {
					widgetWeather.setWeather27(parser.nextText());
				}

				if ("weather_28".equals(parser.getName())) {
					widgetWeather.setWeather28(parser.nextText());
				}

				if ("weather_29".equals(parser.getName())) {
					widgetWeather.setWeather29(parser.nextText());
				}

				if ("weather_30".equals(parser.getName())) {
					widgetWeather.setWeather30(parser.nextText());
				}
				if ("weather_31".equals(parser.getName())) {
					widgetWeather.setWeather31(parser.nextText());
				}
				if ("weather_night".equals(parser.getName())) {
					widgetWeather.setWeatherNight(parser.nextText());
				}

				// The background, icon and voice icon (normal and pressed) for the search widget
				// come from the children below.
				if ("widget_search".equals(parser.getName())) {
					widgetSearch = new WidgetSearch();
				}
				if ("widget_search_bg".equals(parser.getName())) {
					widgetSearch.setWidgetSearchBg(parser.nextText());
				}
				if ("widget_search_icon".equals(parser.getName())) {
					widgetSearch.setWidgetSearchIcon(parser.nextText());
				}
				if ("widget_search_vocie_icon".equals(parser.getName())) {
					widgetSearch.setWidgetSearchVoiceIcon(parser.nextText());
				}
				if ("widget_search_vocie_icon_pressed".equals(parser.getName())) {
					widgetSearch.setWidgetSearchVoiceIconPressed(parser
							.nextText());
				}
				// Five text values are read into this IconsConfig. Each tag's text goes to the
				// setter named in its branch, which is not always the setter the tag name
				// suggests.
				if ("config".equals(parser.getName())) {
					iconConfig = new IconsConfig();
				}
				if ("app_textsize".equals(parser.getName())) {
					iconConfig.setAppTextSize(parser.nextText());
				}
				if ("app_textcolor".equals(parser.getName())) {
					iconConfig.setAppTextColor(parser.nextText());
				}
				if ("shadow_textcolor".equals(parser.getName())) {
					iconConfig.setAppTextStyle(parser.nextText());
				}
				if ("menu_textcolor".equals(parser.getName())) {
					iconConfig.setAppTextWeight(parser.nextText());
				}
				if ("drawer_bg_color".equals(parser.getName())) {
					iconConfig.setAppTextAlpha(parser.nextText());
				}

				// Starts the layout holder that the positional rectangle tags below fill, one
				// LayoutRect per named element.
				if ("homewidget_layout".equals(parser.getName())) {
					widgetLayout = new HomeWidgetLayout();
				}
				// Attributes are taken by position: indices 0 to 6 fill x, y, w, h, hh, vv and d
				// in turn, and any index at or past the count stays "". For example, a tag with
				// four attributes sets x, y, w and h and leaves hh, vv and d empty. The same
				// reading repeats for every layout element below, and the tag name is passed as
				// the rectangle's first argument.
				if ("bg_rect".equals(parser.getName())) {

					String x = "";
					String y = "";
					String w = "";
					String h = "";
					String hh = "";
					String vv = "";
					String d = "";

					int attrCount = parser.getAttributeCount();

					if (attrCount > 0) {
						x = parser.getAttributeValue(0);
					}
					if (1 < attrCount) {
						y = parser.getAttributeValue(1);
					}
					if (2 < attrCount) {
						w = parser.getAttributeValue(2);
					}
					if (3 < attrCount) {
						h = parser.getAttributeValue(3);
					}
					if (4 < attrCount) {
						hh = parser.getAttributeValue(4);
					}
					if (5 < attrCount) {
						vv = parser.getAttributeValue(5);
					}
					if (6 < attrCount) {
						d = parser.getAttributeValue(6);
					}
					LayoutRect lr = new LayoutRect("bg_rect", x, y, w, h, hh,
							vv, d);
					// widgetLayout must already exist, created by a homewidget_layout start tag
					// earlier in the stream.
					widgetLayout.setBgRect(lr);
				}
				// Same positional reading as bg_rect; the rectangle is stored through setProtrait.
				if ("portrait".equals(parser.getName())) {

					String x = "";
					String y = "";
					String w = "";
					String h = "";
					String hh = "";
					String vv = "";
					String d = "";

					int attrCount = parser.getAttributeCount();

					if (attrCount > 0) {
						x = parser.getAttributeValue(0);
					}
					if (1 < attrCount) {
						y = parser.getAttributeValue(1);
					}
					if (2 < attrCount) {
						w = parser.getAttributeValue(2);
					}
					if (3 < attrCount) {
						h = parser.getAttributeValue(3);
					}
					if (4 < attrCount) {
						hh = parser.getAttributeValue(4);
					}
					if (5 < attrCount) {
						vv = parser.getAttributeValue(5);
					}
					if (6 < attrCount) {
						d = parser.getAttributeValue(6);
					}
					LayoutRect lr = new LayoutRect("portrait", x, y, w, h, hh,
							vv, d);
					widgetLayout.setProtrait(lr);
				}
				// Same positional reading; the result becomes the portrait foreground rectangle.
				if ("portrait_fg".equals(parser.getName())) {

					String x = "";
					String y = "";
					String w = "";
					String h = "";
					String hh = "";
					String vv = "";
					String d = "";

					int attrCount = parser.getAttributeCount();

					if (attrCount > 0) {
						x = parser.getAttributeValue(0);
					}
					if (1 < attrCount) {
						y = parser.getAttributeValue(1);
					}
					if (2 < attrCount) {
						w = parser.getAttributeValue(2);
					}
					if (3 < attrCount) {
						h = parser.getAttributeValue(3);
					}
					if (4 < attrCount) {
						hh = parser.getAttributeValue(4);
					}
					if (5 < attrCount) {
						vv = parser.getAttributeValue(5);
					}
					if (6 < attrCount) {
						d = parser.getAttributeValue(6);
					}
					LayoutRect lr = new LayoutRect("portrait_fg", x, y, w, h,
							hh, vv, d);
					widgetLayout.setProtraitFg(lr);
				}
				// Same positional reading, stored as the take-photo rectangle; sweet_take_photo
				// below has its own separate slot.
				if ("take_photo".equals(parser.getName())) {

					String x = "";
					String y = "";
					String w = "";
					String h = "";
					String hh = "";
					String vv = "";
					String d = "";

					int attrCount = parser.getAttributeCount();

					if (attrCount > 0) {
						x = parser.getAttributeValue(0);
					}
					if (1 < attrCount) {
						y = parser.getAttributeValue(1);
					}
					if (2 < attrCount) {
						w = parser.getAttributeValue(2);
					}
					if (3 < attrCount) {
						h = parser.getAttributeValue(3);
					}
					if (4 < attrCount) {
						hh = parser.getAttributeValue(4);
					}
					if (5 < attrCount) {
						vv = parser.getAttributeValue(5);
					}
					if (6 < attrCount) {
						d = parser.getAttributeValue(6);
					}
					LayoutRect lr = new LayoutRect("take_photo", x, y, w, h,
							hh, vv, d);
					widgetLayout.setTakePhoto(lr);
				}
				if ("sweet_take_photo".equals(parser.getName())) {

					String x = "";
					String y = "";
					String w = "";
					String h = "";
					String hh = "";
					String vv = "";
					String d = "";

					int attrCount = parser.getAttributeCount();

					if (attrCount > 0) {
						x = parser.getAttributeValue(0);
					}
					if (1 < attrCount) {
						y = parser.getAttributeValue(1);
					}
					if (2 < attrCount) {
						w = parser.getAttributeValue(2);
					}
					if (3 < attrCount) {
						h = parser.getAttributeValue(3);
					}
					if (4 < attrCount) {
						hh = parser.getAttributeValue(4);
					}
					if (5 < attrCount) {
						vv = parser.getAttributeValue(5);
					}
					if (6 < attrCount) {
						d = parser.getAttributeValue(6);
					}
					LayoutRect lr = new LayoutRect("sweet_take_photo", x, y, w,
							h, hh, vv, d);
					widgetLayout.setSweetTakePhoto(lr);
				}
				// The time and date elements each produce their own rectangle with the same seven
				// positional fields.
				if ("time".equals(parser.getName())) {

					String x = "";
					String y = "";
					String w = "";
					String h = "";
					String hh = "";
					String vv = "";
					String d = "";

					int attrCount = parser.getAttributeCount();

					if (attrCount > 0) {
						x = parser.getAttributeValue(0);
					}
					if (1 < attrCount) {
						y = parser.getAttributeValue(1);
					}
					if (2 < attrCount) {
						w = parser.getAttributeValue(2);
					}
					if (3 < attrCount) {
						h = parser.getAttributeValue(3);
					}
					if (4 < attrCount) {
						hh = parser.getAttributeValue(4);
					}
					if (5 < attrCount) {
						vv = parser.getAttributeValue(5);
					}
					if (6 < attrCount) {
						d = parser.getAttributeValue(6);
					}
					LayoutRect lr = new LayoutRect("time", x, y, w, h, hh, vv,
							d);
					widgetLayout.setTime(lr);
				}
				if ("date".equals(parser.getName())) {

					String x = "";
					String y = "";
					String w = "";
					String h = "";
					String hh = "";
					String vv = "";
					String d = "";

					int attrCount = parser.getAttributeCount();

					if (attrCount > 0) {
						x = parser.getAttributeValue(0);
					}
					if (1 < attrCount) {
						y = parser.getAttributeValue(1);
					}
					if (2 < attrCount) {
						w = parser.getAttributeValue(2);
					}
					if (3 < attrCount) {
						h = parser.getAttributeValue(3);
					}
					if (4 < attrCount) {
						hh = parser.getAttributeValue(4);
					}
					if (5 < attrCount) {
						vv = parser.getAttributeValue(5);
					}
					if (6 < attrCount) {
						d = parser.getAttributeValue(6);
					}
					LayoutRect lr = new LayoutRect("date", x, y, w, h, hh, vv,
							d);
					widgetLayout.setDate(lr);
				}
				// The weather picture, average temperature, temperature range, location and
				// description rectangles follow the same pattern. The temperature range goes to
				// setWeatherTemperature.
				if ("weather_pic".equals(parser.getName())) {

					String x = "";
					String y = "";
					String w = "";
					String h = "";
					String hh = "";
					String vv = "";
					String d = "";

					int attrCount = parser.getAttributeCount();

					if (attrCount > 0) {
						x = parser.getAttributeValue(0);
					}
					if (1 < attrCount) {
						y = parser.getAttributeValue(1);
					}
					if (2 < attrCount) {
						w = parser.getAttributeValue(2);
					}
					if (3 < attrCount) {
						h = parser.getAttributeValue(3);
					}
					if (4 < attrCount) {
						hh = parser.getAttributeValue(4);
					}
					if (5 < attrCount) {
						vv = parser.getAttributeValue(5);
					}
					if (6 < attrCount) {
						d = parser.getAttributeValue(6);
					}
					LayoutRect lr = new LayoutRect("weather_pic", x, y, w, h,
							hh, vv, d);
					widgetLayout.setWeatherPic(lr);
				}
				if ("temperature_average".equals(parser.getName())) {

					String x = "";
					String y = "";
					String w = "";
					String h = "";
					String hh = "";
					String vv = "";
					String d = "";

					int attrCount = parser.getAttributeCount();

					if (attrCount > 0) {
						x = parser.getAttributeValue(0);
					}
					if (1 < attrCount) {
						y = parser.getAttributeValue(1);
					}
					if (2 < attrCount) {
						w = parser.getAttributeValue(2);
					}
					if (3 < attrCount) {
						h = parser.getAttributeValue(3);
					}
					if (4 < attrCount) {
						hh = parser.getAttributeValue(4);
					}
					if (5 < attrCount) {
						vv = parser.getAttributeValue(5);
					}
					if (6 < attrCount) {
						d = parser.getAttributeValue(6);
					}
					LayoutRect lr = new LayoutRect("temperature_average", x, y,
							w, h, hh, vv, d);
					widgetLayout.setTemperatureAverage(lr);
				}
				if ("temperature_range".equals(parser.getName())) {

					String x = "";
					String y = "";
					String w = "";
					String h = "";
					String hh = "";
					String vv = "";
					String d = "";

					int attrCount = parser.getAttributeCount();

					if (attrCount > 0) {
						x = parser.getAttributeValue(0);
					}
					if (1 < attrCount) {
						y = parser.getAttributeValue(1);
					}
					if (2 < attrCount) {
						w = parser.getAttributeValue(2);
					}
					if (3 < attrCount) {
						h = parser.getAttributeValue(3);
					}
					if (4 < attrCount) {
						hh = parser.getAttributeValue(4);
					}
					if (5 < attrCount) {
						vv = parser.getAttributeValue(5);
					}
					if (6 < attrCount) {
						d = parser.getAttributeValue(6);
					}
					LayoutRect lr = new LayoutRect("temperature_range", x, y, w,
							h, hh, vv, d);
					widgetLayout.setWeatherTemperature(lr);
				}
				if ("weather_location".equals(parser.getName())) {

					String x = "";
					String y = "";
					String w = "";
					String h = "";
					String hh = "";
					String vv = "";
					String d = "";

					int attrCount = parser.getAttributeCount();

					if (attrCount > 0) {
						x = parser.getAttributeValue(0);
					}
					if (1 < attrCount) {
						y = parser.getAttributeValue(1);
					}
					if (2 < attrCount) {
						w = parser.getAttributeValue(2);
					}
					if (3 < attrCount) {
						h = parser.getAttributeValue(3);
					}
					if (4 < attrCount) {
						hh = parser.getAttributeValue(4);
					}
					if (5 < attrCount) {
						vv = parser.getAttributeValue(5);
					}
					if (6 < attrCount) {
						d = parser.getAttributeValue(6);
					}
					LayoutRect lr = new LayoutRect("weather_location", x, y, w,
							h, hh, vv, d);
					widgetLayout.setWeatherLocation(lr);
				}
				if ("weather_descrip".equals(parser.getName())) {

					String x = "";
					String y = "";
					String w = "";
					String h = "";
					String hh = "";
					String vv = "";
					String d = "";

					int attrCount = parser.getAttributeCount();

					if (attrCount > 0) {
						x = parser.getAttributeValue(0);
					}
					if (1 < attrCount) {
						y = parser.getAttributeValue(1);
					}
					if (2 < attrCount) {
						w = parser.getAttributeValue(2);
					}
					if (3 < attrCount) {
						h = parser.getAttributeValue(3);
					}
					if (4 < attrCount) {
						hh = parser.getAttributeValue(4);
					}
					if (5 < attrCount) {
						vv = parser.getAttributeValue(5);
					}
					if (6 < attrCount) {
						d = parser.getAttributeValue(6);
					}
					LayoutRect lr = new LayoutRect("weather_descrip", x, y, w,
							h, hh, vv, d);
					widgetLayout.setWeatherDescrip(lr);
				}
				// The divider rectangle is the last positional layout element, stored through
				// setDivider.
				if ("widget_divider".equals(parser.getName())) {

					String x = "";
					String y = "";
					String w = "";
					String h = "";
					String hh = "";
					String vv = "";
					String d = "";

					int attrCount = parser.getAttributeCount();

					if (attrCount > 0) {
						x = parser.getAttributeValue(0);
					}
					if (1 < attrCount) {
						y = parser.getAttributeValue(1);
					}
					if (2 < attrCount) {
						w = parser.getAttributeValue(2);
					}
					if (3 < attrCount) {
						h = parser.getAttributeValue(3);
					}
					if (4 < attrCount) {
						hh = parser.getAttributeValue(4);
					}
					if (5 < attrCount) {
						vv = parser.getAttributeValue(5);
					}
					if (6 < attrCount) {
						d = parser.getAttributeValue(6);
					}
					LayoutRect lr = new LayoutRect("widget_divider", x, y, w, h,
							hh, vv, d);
					widgetLayout.setDivider(lr);
				}
				// The text color and the time, date and temperature formats are taken as raw text
				// strings from the children below.
				if ("homewidget_param".equals(parser.getName())) {
					homeWidgetParam = new HomeWidgetParam();
				}
				if ("homewidget_textcolor".equals(parser.getName())) {
					homeWidgetParam.setHomeWidgetTextColor(parser.nextText());
				}
				if ("time_format".equals(parser.getName())) {
					homeWidgetParam.setTimeFormat(parser.nextText());
				}
				if ("date_format".equals(parser.getName())) {
					homeWidgetParam.setDateFormat(parser.nextText());
				}
				if ("temperature_format".equals(parser.getName())) {
					homeWidgetParam.setTemperatureFormat(parser.nextText());
				}

				break;
			// Each container's end tag hands its finished holder to launcherModel. If a container
			// tag repeats, the later end tag overwrites the value stored by the earlier one.
			case XmlPullParser.END_TAG:
				if ("special_icon".equals(parser.getName())) {
					launcherModel.setSpecialIcon(specialIcon);
				}
				if ("icon".equals(parser.getName())) {
					launcherModel.setAppIcons(appIcons);
				}
				if ("wallpaper".equals(parser.getName())) {
					launcherModel.setWallPapers(wallPapers);
				}
				if ("component".equals(parser.getName())) {
					launcherModel.setComponent(component);
				}
				if ("folder".equals(parser.getName())) {
					launcherModel.setFolder(folder);
				}
				if ("workspace_navigation".equals(parser.getName())) {
					launcherModel.setWorkspaceNavigation(workspaceNavigation);
				}
				if ("dockbar".equals(parser.getName())) {
					launcherModel.setIconsDockBar(iconsDockBar);
				}
				if ("workspace_menu".equals(parser.getName())) {
					launcherModel.setWorkspaceMenu(workspaceMenu);
				}
				if ("drawer".equals(parser.getName())) {
					launcherModel.setDrawer(drawer);
				}
				if ("drawer_tab".equals(parser.getName())) {
					launcherModel.setDrawerTab(drawerTab);
				}
				if ("drawer_search_bar".equals(parser.getName())) {
					launcherModel.setDrawerSearchBar(drawerSearchBar);
				}
				if ("drawer_navigation".equals(parser.getName())) {
					launcherModel.setDrawerNavigation(drawerNavigation);

				}
				if ("widget_home".equals(parser.getName())) {
					launcherModel.setWidgetHome(widgetHome);
				}
				if ("widget_weather".equals(parser.getName())) {
					launcherModel.setWidgetWeather(widgetWeather);
				}
				if ("widget_search".equals(parser.getName())) {
					launcherModel.setWidgetSearch(widgetSearch);
				}
				if ("config".equals(parser.getName())) {
					launcherModel.setIconConfig(iconConfig);
				}

				if ("homewidget_layout".equals(parser.getName())) {
					launcherModel.setHomeWidgetLayout(widgetLayout);
				}

				if ("homewidget_param".equals(parser.getName())) {
					launcherModel.setHomeWidgetParam(homeWidgetParam);
				}

				break;
			}
			eventType = parser.next();
		}

		// Parts whose container tags never appeared are not set by this parse.
		return launcherModel;
	}

	private static int ELEMENT_NONE = 0;
	private static int ELEMENT_ICON = 1;
	private static int ELEMENT_WALLPAPER = 2;
	private static int ELEMENT_COMPONENT = 3;
	private static int ELEMENT_WORKSPACE = 4;
	private static int ELEMENT_WEATHER = 5;

	/**
	 * 解析服务器端发送的消息
	 * 
	 * @param inputStream
	 * @return ThemeList
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static ThemeList parseThemeList(InputStream inputStream)
			throws XmlPullParserException, IOException {
		// The list parser reads the same way as the config parser, also decoding the stream as
		// UTF-8.
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();
		// Created at START_DOCUMENT. It collects every completed themeitem in document order and
		// is shared with themeList through setThemes.
		List<ThemeItem> themeItems = null;
		ThemeList themeList = null;
		ThemeItem item = null;
		List<String> previewImageUris = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				themeItems = new ArrayList<ThemeItem>();
				break;
			case XmlPullParser.START_TAG:
				// The first attribute is written at once under the key "theme_vientiance" in the
				// theme preferences. The synchronous commit happens in the middle of parsing.
				if ("vientiance".equals(parser.getName())) {
					String vientiance = parser.getAttributeValue(0);
					putThemeString("theme_vientiance", vientiance);
				}
				// Four attributes are read by position and converted to int: request type, request
				// result, page number and total pages. The constructor takes them in a different
				// order (totalPage, pageNo, requestType, requestResult). A non-numeric value
				// throws NumberFormatException out of this method.
				if ("themelist".equals(parser.getName())) {
					int requestType = new Integer(parser.getAttributeValue(0));
					int requestResult = new Integer(parser.getAttributeValue(1));
					int pageNo = new Integer(parser.getAttributeValue(2));
					int totalPage = new Integer(parser.getAttributeValue(3));
					themeList = new ThemeList(totalPage, pageNo, requestType,
							requestResult);
				}
				// Starts a new item with its id from attribute 0. The name, type, designer,
				// author, version, update-time and description tags below fill it from their text.
				if ("themeitem".equals(parser.getName())) {
					String id = parser.getAttributeValue(0);
					item = new ThemeItem();
					item.setThemeItemId(id);

				}
				if ("name".equals(parser.getName())) {
					item.setName(parser.nextText());
				}
				if ("theme_type".equals(parser.getName())) {
					item.setThemeType(parser.nextText());
				}
				if ("designer".equals(parser.getName())) {
					item.setDesigner(parser.nextText());
				}
				if ("author".equals(parser.getName())) {
					item.setAuthor(parser.nextText());
				}
				if ("version".equals(parser.getName())) {
					item.setVersion(parser.nextText());
				}
				if ("update_time".equals(parser.getName())) {
					item.setUpdateTime(parser.nextText());
				}
				// The text is divided by 1024 and rounded to one decimal place before "M" is
				// appended. For example, "1500" gives 1.4648, then 14.648 rounds to 15, giving
				// "1.5M"; "2048" gives "2.0M". Text that is not a float throws
				// NumberFormatException.
				if ("size".equals(parser.getName())) {
					String temp = parser.nextText();
					float size = Float.parseFloat(temp) / 1024;
					size = (float) Math.round(size * 10) / 10;
					item.setSize(size + "M");
				}
				// Entering a cover block means later url and image tags are read as cover data,
				// until a preview_image_list tag switches the state.
				if ("cover".equals(parser.getName())) {
					imageState = STATE_COVER;
				}
				// A url tag is stored as the theme URI only while the cover state holds. In any
				// other state its text is left unread.
				if ("url".equals(parser.getName())) {
					if (imageState == STATE_COVER) {
						item.setThemeUri(parser.nextText());
					}
				}
				// Switches to preview mode and starts a fresh list for this item's preview images.
				if ("preview_image_list".equals(parser.getName())) {
					imageState = STATE_PREVIEW;
					previewImageUris = new ArrayList<String>();
				}
				if ("description".equals(parser.getName())) {
					item.setDescription(parser.nextText());
				}

				// The image URI is attribute 0. In preview mode it is appended, and the same list
				// is set on the item again each time. In cover mode it becomes the cover. Under
				// STATE_NONE the tag is ignored.
				if ("image".equals(parser.getName())) {
					String uri = parser.getAttributeValue(0);
					if (imageState == STATE_PREVIEW) {
						previewImageUris.add(uri);
						item.setPreviewImageUris(previewImageUris);
					} else if (imageState == STATE_COVER) {
						item.setCover(uri);
					}
				}

				break;
			case XmlPullParser.END_TAG:
				if ("themeitem".equals(parser.getName())) {
					// The cover URI is inserted at position 0 of the item's preview list, so it
					// comes first, ahead of the preview images. This relies on the item already
					// holding a list from its image tags.
					item.getPreviewImageUris().add(0, item.getCover());
					themeItems.add(item);
					// The themes are set again after every item with the same growing list, so
					// themeList always holds every item completed so far. item is cleared so a
					// stray child tag cannot modify a finished item.
					themeList.setThemes(themeItems);
					item = null;
				}
				

				break;
			}
			eventType = parser.next();
		}

		
		// Logs the list and then each item, for debugging only; the returned value does not
		// change.
		if (themeList!=null) {
			Log.d("ThemeUtil", "themeList--"+themeList.toString());
			Iterator<ThemeItem> it = themeList.getThemes().iterator();
			while (it.hasNext()) {
				ThemeItem themeItem = it.next();
				Log.d("ThemeUtil", "item--"+themeItem.toString());
			}
		}
		
		
		// Null if the document had no themelist tag.
		return themeList;
	}

	/**
	 * 解析主题详细信息
	 * 
	 * @param inputStream
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static ThemeItem parseThemeItemDetail(InputStream inputStream)
			throws XmlPullParserException, IOException {
		// Unlike parseThemeList, this method has no END_TAG handling. The item is finished only
		// when the document ends, and the cover is not inserted into the preview list.
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int eventType;
		ThemeItem themeItem = null;
		List<String> previewImageUris = null;
		eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("themeitemdetail".equals(parser.getName())) {
					String id = parser.getAttributeValue(0);
					themeItem = new ThemeItem();
					themeItem.setThemeItemId(id);

				}
				if ("name".equals(parser.getName())) {
					themeItem.setName(parser.nextText());
				}
				if ("theme_type".equals(parser.getName())) {
					themeItem.setThemeType(parser.nextText());
				}
				if ("designer".equals(parser.getName())) {
					themeItem.setDesigner(parser.nextText());
				}
				if ("author".equals(parser.getName())) {
					themeItem.setAuthor(parser.nextText());
				}
				if ("version".equals(parser.getName())) {
					themeItem.setVersion(parser.nextText());
				}
				if ("update_time".equals(parser.getName())) {
					themeItem.setUpdateTime(parser.nextText());
				}
				// The size is stored as raw text here, without the 1024 division and "M" suffix
				// used by parseThemeList.
				if ("size".equals(parser.getName())) {
					themeItem.setSize(parser.nextText());
				}
				if ("cover".equals(parser.getName())) {
					imageState = STATE_COVER;
				}
				// This tag is uri, not url, and it is stored whatever imageState is.
				if ("uri".equals(parser.getName())) {
					themeItem.setThemeUri(parser.nextText());
				}
				if ("preview_image_list".equals(parser.getName())) {
					imageState = STATE_PREVIEW;
					previewImageUris = new ArrayList<String>();
				}
				if ("image".equals(parser.getName())) {
					String uri = parser.getAttributeValue(0);
					if (imageState == STATE_PREVIEW) {
						previewImageUris.add(uri);
						themeItem.setPreviewImageUris(previewImageUris);
					} else if (imageState == STATE_COVER) {
						themeItem.setCover(uri);
					}
				}
				// Attribute 0 must be an integer length; it is read before nextText() moves the
				// parser off this start tag. A non-numeric value throws NumberFormatException.
				if ("description".equals(parser.getName())) {
					int length = new Integer(parser.getAttributeValue(0));
					String description = parser.nextText();
					themeItem.setDescriptionLength(length);
					themeItem.setDescription(description);
				}
				break;
			}
			eventType = parser.next();
		}
		// Null if no themeitemdetail tag was present.
		return themeItem;
	}

	/*
	 * 获取主题中的图片
	 */
	public static String findThemeImage(String imageUri, String type) {
		// The path is plain concatenation, so imageUri must end with a separator. For example,
		// "/x/theme/" with type "bg" gives "/x/theme/bg.png". The path is returned only if that
		// file exists; otherwise the method returns null.
		String filepath = imageUri + type + ".png";
		Log.d("ThemeUtil", "filepath----"+filepath);
		File file = new File(filepath);
		if (!file.exists()) {
			return null;
		}
		return filepath;
	}

	
	public static String resolveThemeImage(String imageUri, String type){
		// Same result as findThemeImage, including null for a missing file.
		return findThemeImage(imageUri, type);
	}
	
	/**
	 * Opens the private "theme" preferences through LauncherApplication.instance on first use and
	 * caches them in Launcher.themeSP. Later calls reuse the cached object, so both classes share
	 * one handle.
	 */
	private static SharedPreferences getThemePreferences() {
		SharedPreferences themeSharePreferences;
		if (Launcher.themeSP == null) {
			themeSharePreferences = LauncherApplication.instance
					.getSharedPreferences("theme", Context.MODE_PRIVATE);
			Launcher.themeSP = themeSharePreferences;
		} else {
			themeSharePreferences = Launcher.themeSP;
		}
		return themeSharePreferences;
	}
	
	
	public static boolean putThemeString(String key, String value) {
		SharedPreferences sp = getThemePreferences();
		if (sp == null)
			return false;
		// commit() writes synchronously and returns whether the write succeeded; that result is
		// passed straight back to the caller.
		return sp.edit().putString(key, value).commit();
	}
}
