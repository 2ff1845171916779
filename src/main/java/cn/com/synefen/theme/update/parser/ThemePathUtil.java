/*
 * Builds the component, drawer, widget and workspace folder paths under the app-internal theme
 * directory. Each path ends with a slash so that a file name can be appended directly. A null
 * context yields text starting with "null".
 */
package cn.com.synefen.theme.update.parser;

import android.content.Context;

public class ThemePathUtil {

    public static String getComponentDir(Context context) {
        return ThemeStorage.getInternalThemeDir(context) + "/theme/component/";
    }

    public static String getDrawerDir(Context context) {
        return ThemeStorage.getInternalThemeDir(context) + "/theme/drawer/";

    }

    public static String getWidgetDir(Context context) {
        return ThemeStorage.getInternalThemeDir(context) + "/theme/widget/";

    }

    public static String getWorkspaceDir(Context context) {
        return ThemeStorage.getInternalThemeDir(context) + "/theme/workspace/";

    }
}
