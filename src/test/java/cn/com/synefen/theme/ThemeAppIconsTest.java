package cn.com.synefen.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.synefen.R;
import cn.com.synefen.StartApp;
import cn.com.synefen.stubs.ListServer;
import cn.com.synefen.theme.update.model.ThemeIconItem;
import cn.com.synefen.theme.update.model.layout.ThemeIconsIdModel;
import cn.com.synefen.theme.update.parser.ThemeParser;
import cn.com.synefen.util.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** ThemeAppIcons: the bundled icons of the known apps, and the applied theme's icons for them. */
@RunWith(RobolectricTestRunner.class)
public class ThemeAppIconsTest {

    @Test
    public void knownAppsGetBundledIconsAndTheThemesIcons() throws Exception {
        StartApp.prepareHost();
        Application app = RuntimeEnvironment.getApplication();
        // Each activity gets a MAIN/LAUNCHER filter, so the package manager reports both apps as
        // installed.
        ComponentName calc = new ComponentName("com.android.calculator2", "com.android.calculator2.Calculator");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(calc);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(calc, launcher);
        ComponentName files = new ComponentName("com.mediatek.filemanager", "com.mediatek.filemanager.FileManager");
        pm.addActivityIfNotPresent(files);
        pm.addIntentFilterForActivity(files, launcher);

        ThemeAppIcons icons = new ThemeAppIcons(app);
        ThemeIconBean bean = null;
        // Looks for the calculator bean among the installed ones. If several match, the last match
        // wins.
        for (ThemeIconBean b : icons.installedBeans) {
            if (calc.getClassName().equals(b.className)) {
                bean = b;
            }
        }
        assertNotNull(bean);
        assertEquals(R.drawable.calculator, bean.iconRes);
        assertEquals("计算器", bean.title);

        // a theme package from the stand-in, unzipped and parsed as DetailThemeActivity does
        File zip = new File(app.getCacheDir(), "102.zip");
        // transferTo needs Java 9 or later.
        try (InputStream in = new URL(ListServer.baseUrl() + "/theme/102.zip").openStream();
                FileOutputStream out = new FileOutputStream(zip)) {
            in.transferTo(out);
        }
        File dest = new File(app.getCacheDir(), "unzipped");
        assertTrue(ZipUtils.unzip(zip.getPath(), dest.getPath()));
        File themeDir = new File(dest, "theme");
        ThemeParser.init();
        ThemeIconsIdModel model = ThemeParser.parseLauncherConfig(new FileInputStream(new File(themeDir, "theme.xml")));

        List<ThemeIconItem> items = new ArrayList<ThemeIconItem>();
        icons.buildThemeItems(themeDir, model, items);
        // Themed icon paths are the theme directory plus "/icon/" plus the file name the theme
        // gives for that class.
        ThemeIconItem themed = icons.findThemeItemByClass(calc.getClassName(), items);
        assertEquals(themeDir + "/icon/calculator_icon.png", themed.getIconPath());
        // The lookup by title must find a bitmap for both installed apps.
        assertNotNull(icons.loadIconBitmap("计算器", items));
        assertNotNull(icons.loadIconBitmap("文件", items));
        // the launcher's own items are themed whether or not anything is installed
        assertEquals(themeDir + "/icon/theme_icon.png", icons.findThemeItemByClass(
                "cn.com.synefen.theme.update.ThemeUpdateActivity", items).getIconPath());
    }
}
