package cn.com.synefen.theme.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.synefen.LauncherApplication;
import cn.com.synefen.R;
import cn.com.synefen.StartApp;
import cn.com.synefen.launcher.AppIcon;
import cn.com.synefen.launcher.BubbleTextView;
import cn.com.synefen.launcher.Launcher;
import cn.com.synefen.launcher.ScreenStore;
import cn.com.synefen.stubs.ListServer;
import cn.com.synefen.theme.ThemeAppIcons;
import cn.com.synefen.theme.update.model.ThemeIconItem;
import cn.com.synefen.theme.update.model.ThemeRecord;
import cn.com.synefen.theme.update.parser.ThemeStorage;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The theme store: list over two pages, download, apply, local tab, built-in theme, error text. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {

    /**
     * Kept so the delete test can pause and resume the store, making it re-read its rows.
     */
    private Application app;
    private ActivityController<ThemeUpdateActivity> storeController;
    /**
     * Set by storeIntent(); cellTitled() and iconColor() read its window.
     */
    private Launcher home;

    @Before
    public void setUp() throws Exception {
        StartApp.prepareHost();
        app = RuntimeEnvironment.getApplication();
        // process-wide singletons and statics outlive one test's application
        ReflectionHelpers.setStaticField(ThemeInfoDao.class, "instance", null);
        ReflectionHelpers.setStaticField(ScreenStore.class, "instance", null);
        // download() waits on notifyPending. A value left over from an earlier test would make
        // that wait end at once or never.
        LauncherApplication.notifyPending = false;
        LauncherApplication.themeUpdating = false;
        DetailThemeActivity.interruptDownload = false;
        DetailThemeActivity.currentDateBaseState = 0;
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so a test that stopped the server, or failed before restarting
        // it, does not leave the next test without one.
        ListServer.start();
    }

    @Test
    public void storeListsTheStandInsThemesOverTwoPages() throws Exception {
        ThemeUpdateActivity store = openStore();
        GridView grid = (GridView) store.findViewById(R.id.theme_update_gridview);
        // The first page of the list holds two themes.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("星云", itemText(grid, 0, R.id.theme_update_item_default_title_tv));
        assertEquals("未下载", itemText(grid, 0, R.id.theme_update_item_default_summary_tv));

        // The pull-up loads the next page. The one-second idle lets delayed posts from the gesture
        // run.
        pullUp((PullToRefreshView) store.findViewById(R.id.theme_update_pull_refresh_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals("暖阳", itemText(grid, 2, R.id.theme_update_item_default_title_tv));
        // The last request must ask for page 2, and page 2 must be flagged as the last online
        // page.
        assertTrue(ListServer.requests.get(ListServer.requests.size() - 1).contains("curlistpage=\"2\""));
        assertTrue(ThemeUpdateActivity.isLastOnlinePage);
    }

    @Test
    public void detailDownloadsTheThemeWithProgress() throws Exception {
        ThemeUpdateActivity store = openStore();
        DetailThemeActivity detail = openOnlineDetail(store, 0);
        TextView foot = (TextView) detail.findViewById(R.id.theme_update_detail_foot_info_tv);
        assertEquals("下载", foot.getText().toString());
        // the pager: the description page, then one page per further preview image, with a dot each
        assertEquals(4, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.theme_update_detail_viewPager))
                .getAdapter().getCount());
        assertEquals(7, ((ViewGroup) detail.findViewById(R.id.theme_update_detail_navi_ll)).getChildCount());
        assertNotNull(findText(detail.getWindow().getDecorView(), "2014年03月12日"));

        download(detail);
        assertEquals(100, ((ProgressBar) detail.findViewById(R.id.theme_update_detail_foot_progress_pb)).getProgress());
        assertEquals("正在下载(100)%",
                ((TextView) detail.findViewById(R.id.theme_update_detail_foot_progress_tv)).getText().toString());
        assertEquals("使用", foot.getText().toString());
        File zip = new File(ThemeStorage.getThemeDir(), "101.zip");
        // At least 100 KB, the size below which a download counts as failed (see
        // aDownloadUnder100KbCountsAsFailed).
        assertTrue(zip.length() >= 100 * 1024);
        // the store's list got the same progress and the finish
        assertEquals("已下载", itemText((GridView) store.findViewById(R.id.theme_update_gridview), 0,
                R.id.theme_update_item_default_summary_tv));
    }

    @Test
    public void localTabListsTheDownloadedTheme() throws Exception {
        ThemeUpdateActivity store = openStore();
        download(openOnlineDetail(store, 0));

        GridView local = (GridView) store.findViewById(R.id.theme_update_gridview_default);
        // Two local themes: the built-in one and the download.
        assertEquals(2, local.getAdapter().getCount());
        TextView tab = findText(store.findViewById(R.id.theme_scroll_tab_view), "本地(2)");
        assertNotNull(tab);
        List<ThemeRecord> rows = ThemeInfoDao.getInstance(app).queryAll();
        // Row 0 is the built-in theme. Row 1 is the download, stored with id 101 and state 2.
        assertEquals(101, rows.get(1).id);
        assertEquals(2, rows.get(1).state);
        assertEquals("星云", rows.get(1).name);
    }

    @Test
    public void applyingTheThemeChangesIconsAndWallpaper() throws Exception {
        ThemeUpdateActivity store = openStore();
        DetailThemeActivity detail = openOnlineDetail(store, 0);
        download(detail);
        // Applying is finished once a system wallpaper bitmap exists.
        apply(detail, () -> wallpaper().getBitmap(WallpaperManager.FLAG_SYSTEM) != null);

        assertEquals("101", prefs().getString("CurrentThemeID", null));
        assertEquals("current", prefs().getString("theme", null));
        assertEquals("current", LauncherApplication.selectedTheme);
        assertNotNull(LauncherApplication.themeUpdateManager);
        ThemeAppIcons icons = ((LauncherApplication) app).getThemeHelper();
        // An applied theme is unpacked under filesDir/theme/theme, with its icons in icon/.
        String themeDir = app.getFilesDir() + "/theme/theme/icon/";
        assertEquals(themeDir + "theme_icon.png", icons.findThemeItemByClass(
                "cn.com.synefen.theme.update.ThemeUpdateActivity", icons.themeItems).getIconPath());
        ThemeIconItem settings = icons.findThemeItemByClass("com.android.settings.Settings", icons.themeItems);
        assertEquals(themeDir + "settings_app_icon.png", settings.getIconPath());
        assertTrue(new File(settings.getIconPath()).isFile());
        // theme.xml is closed once read
        String themeXml = new File(app.getFilesDir(), "theme/theme/theme.xml").getCanonicalPath();
        // /proc/self/fd lists this process's open descriptors on Linux. Canonical paths resolve
        // the descriptor links, so they can be compared with theme.xml.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertTrue(!themeXml.equals(fd.getCanonicalPath()));
        }
        // the reloaded home screen shows the theme's icons
        assertEquals(0xFF7E57C2, iconColor("主题"));
        assertEquals(0xFF7E57C2, iconColor("桌面设置"));
        assertEquals(0xFF3B2A7A, wallpaper().getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(100, 100));
        assertEquals("正在使用", itemText((GridView) store.findViewById(R.id.theme_update_gridview_default), 1,
                R.id.theme_update_item_default_title_tv));
    }

    @Test
    public void applyingTheBuiltInThemeBringsTheDefaultBack() throws Exception {
        ThemeUpdateActivity store = openStore();
        DetailThemeActivity detail = openOnlineDetail(store, 0);
        download(detail);
        apply(detail, () -> wallpaper().getBitmap(WallpaperManager.FLAG_SYSTEM) != null);

        GridView local = (GridView) store.findViewById(R.id.theme_update_gridview_default);
        // Child 0 of the local grid is the built-in theme. It opens with from=default and themeID
        // 0.
        local.getChildAt(0).findViewById(R.id.theme_update_item_default_wallpaper_fl).performClick();
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals("default", intent.getStringExtra("from"));
        assertEquals(0, intent.getIntExtra("themeID", -1));
        DetailThemeActivity builtIn = Robolectric.buildActivity(DetailThemeActivity.class, intent).setup().get();
        // Applying the built-in theme is finished once the bundled bg drawable is the wallpaper.
        apply(builtIn, () -> WallpaperManager.getInstance(app).hasResourceWallpaper(R.drawable.bg));

        assertEquals("default", prefs().getString("theme", null));
        assertEquals("0", prefs().getString("CurrentThemeID", null));
        assertEquals("default", LauncherApplication.selectedTheme);
        assertTrue(WallpaperManager.getInstance(app).hasResourceWallpaper(R.drawable.bg));
        // the home screen's icons are the bundled ones again
        assertTrue(0xFF7E57C2 != iconColor("主题"));
        // Pixel (4,4) must match the bundled theme drawable again.
        assertEquals(((android.graphics.drawable.BitmapDrawable) app.getResources().getDrawable(R.drawable.theme))
                .getBitmap().getPixel(4, 4), iconColor("主题"));
    }

    @Test
    public void stoppedStandInShowsTheErrorText() throws Exception {
        // Stopped before the store opens, so the first list request fails.
        ListServer.stop();
        ThemeUpdateActivity store = Robolectric.buildActivity(ThemeUpdateActivity.class, storeIntent()).setup().get();
        assertNotNull(store.findViewById(R.id.theme_update_error_net_ll));
        View error = store.findViewById(R.id.theme_update_error_net_ll);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("出错了", ((TextView) store.findViewById(R.id.theme_update_error_net_tv)).getText().toString());
        // A failed load leaves the list empty.
        assertEquals(0, ((GridView) store.findViewById(R.id.theme_update_gridview)).getAdapter().getCount());

        // "重新加载" asks again once the server is back
        ListServer.start();
        store.findViewById(R.id.theme_update_reload_tv).performClick();
        GridView grid = (GridView) store.findViewById(R.id.theme_update_gridview);
        waitFor(() -> grid.getAdapter().getCount() == 2);
    }

    @Test
    public void actionIntroduceActivityStartsFromItsIntent() {
        Intent intent = new Intent().setClassName(app, ActionIntroduceActivity.class.getName())
                .putExtra("url", ListServer.baseUrl() + "/theme/101/cover.png");
        // A non-null result means the activity is declared, so it can be started by class name.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        ActionIntroduceActivity intro = Robolectric.buildActivity(ActionIntroduceActivity.class, intent).setup().get();
        assertEquals(ListServer.baseUrl() + "/theme/101/cover.png",
                shadowOf((android.webkit.WebView) intro.findViewById(R.id.action_introduce_webview)).getLastLoadedUrl());
    }

    @Test
    public void theStoreCopiesTheBundledThemePackage() throws Exception {
        openStore();
        File out = new File(app.getCacheDir(), "bundled");
        // Opening the store is what copies 35.zip into the theme directory.
        assertTrue(cn.com.synefen.util.ZipUtils.unzip(new File(ThemeStorage.getThemeDir(), "35.zip").getPath(),
                out.getPath()));
        cn.com.synefen.theme.update.model.layout.ThemeIconsIdModel model = cn.com.synefen.theme.update.parser.ThemeParser.parseLauncherConfig(
                new java.io.FileInputStream(new File(out, "theme/theme.xml")));
        // The theme's first wallpaper name plus ".jpg" must decode as an image.
        assertNotNull(android.graphics.BitmapFactory.decodeFile(out + "/theme/" + model.getWallPapers().get(0) + ".jpg"));
        // a copy that fails leaves no empty file
        ThemeStorage.copyAsset("preview9.png");
        assertTrue(!new File(ThemeStorage.getThemeDir(), "preview9.png").exists());
    }

    @Test
    public void anotherAppsThemeListBroadcastIsNotShown() throws Exception {
        ThemeUpdateActivity store = openStore();
        // The payload is the store's own cached first page. Only the sending package differs from
        // a real refresh.
        byte[] list = java.nio.file.Files.readAllBytes(new File(ThemeStorage.getCacheDir(), "theme1.xml").toPath());
        android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new android.content.pm.ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext(other.packageName, 0).sendBroadcast(
                new Intent("cn.com.synefen.theme.update.network.refresh_onlinethemeui").putExtra("data", list));
        shadowOf(Looper.getMainLooper()).idle();
        // The list still has its two items after the other package's broadcast.
        assertEquals(2, ((GridView) store.findViewById(R.id.theme_update_gridview)).getAdapter().getCount());
    }

    // ---- rules and error paths

    @Test
    public void aDownloadUnder100KbCountsAsFailed() throws Exception {
        ThemeUpdateActivity store = openStore();
        DetailThemeActivity detail = openOnlineDetail(store, 0);
        // the stand-in has no such file: the reply is a short 404 page
        ReflectionHelpers.<cn.com.synefen.theme.update.model.ThemeItem>getField(detail, "themeItem")
                .setThemeUri(ListServer.baseUrl() + "/theme/999.zip");
        detail.findViewById(R.id.theme_update_detail_foot_info_tv).performClick();
        // notifyPending clearing marks the end of the download, whether it succeeded or failed.
        waitFor(() -> !LauncherApplication.notifyPending);
        assertEquals("下载",
                ((TextView) detail.findViewById(R.id.theme_update_detail_foot_info_tv)).getText().toString());
        // Only the built-in row is left; the failed download added none.
        assertEquals(1, ThemeInfoDao.getInstance(app).queryAll().size());
    }

    @Test
    public void aFailedUpdateIsNotTakenForTheNewVersion() throws Exception {
        download(openOnlineDetail(openStore(), 0));
        ThemeRecord row = ThemeInfoDao.getInstance(app).queryAll().get(1);
        // Backdating the stored date makes the listed theme look newer, so the detail page offers
        // an update.
        row.date = "201001010000";
        ThemeInfoDao.getInstance(app).update(row);
        DetailThemeActivity detail = openOnlineDetail(openStore(), 0);
        TextView foot = (TextView) detail.findViewById(R.id.theme_update_detail_foot_info_tv);
        assertEquals("更新", foot.getText().toString());
        // the server refuses the new package: a short 404 page
        ReflectionHelpers.<cn.com.synefen.theme.update.model.ThemeItem>getField(detail, "themeItem")
                .setThemeUri(ListServer.baseUrl() + "/theme/999.zip");
        download(detail);
        assertEquals("更新", foot.getText().toString());
        // The stored date is unchanged after the failed update.
        assertEquals("201001010000", ThemeInfoDao.getInstance(app).queryAll().get(1).date);
    }

    @Test
    public void deletingADownloadedThemeRemovesRowFileAndItem() throws Exception {
        ThemeUpdateActivity store = openStore();
        DetailThemeActivity detail = openOnlineDetail(store, 0);
        download(detail);
        View delete = detail.findViewById(R.id.theme_update_detail_title_right_iv);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), "删除").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());

        // Pause and resume make the store read its rows and files again.
        storeController.pause().resume();
        assertEquals(1, ThemeInfoDao.getInstance(app).queryAll().size());
        assertTrue(!new File(ThemeStorage.getThemeDir(), "101.zip").exists());
        assertEquals("未下载", itemText((GridView) store.findViewById(R.id.theme_update_gridview), 0,
                R.id.theme_update_item_default_summary_tv));
    }

    @Test
    public void aThemeWithoutWallpaperStillApplies() throws Exception {
        // A hand-built package whose theme.xml names no wallpaper. Its only icon, t.png, is three
        // bytes and not a valid image.
        File zip = new File(ThemeStorage.ensureThemeDir(), "201.zip");
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            out.putNextEntry(new java.util.zip.ZipEntry("theme/"));
            out.putNextEntry(new java.util.zip.ZipEntry("theme/icon/"));
            out.putNextEntry(new java.util.zip.ZipEntry("theme/theme.xml"));
            out.write(("<fetionlauncher version=\"1\"><special_icon><theme>t</theme></special_icon>"
                    + "<icon></icon></fetionlauncher>").getBytes("UTF-8"));
            out.putNextEntry(new java.util.zip.ZipEntry("theme/icon/t.png"));
            out.write(new byte[] {1, 2, 3});
        }
        ThemeRecord row = new ThemeRecord();
        row.id = 201;
        row.name = "无壁纸";
        // State 2 is the stored state of a downloaded theme, as in
        // localTabListsTheDownloadedTheme.
        row.state = 2;
        row.date = "201401010000";
        // The preview URL is "res:" followed by a drawable id.
        row.urls.add("res:" + R.drawable.theme_update_preview);
        assertTrue(ThemeInfoDao.getInstance(app).insert(row));

        Intent intent = new Intent(app, DetailThemeActivity.class).putExtra("from", "default")
                .putExtra("themeID", 201).putExtra("state", "已下载").putExtra("title", "无壁纸");
        DetailThemeActivity detail = Robolectric.buildActivity(DetailThemeActivity.class, intent).setup().get();
        TextView foot = (TextView) detail.findViewById(R.id.theme_update_detail_foot_info_tv);
        foot.performClick();
        waitFor(() -> "201".equals(prefs().getString("CurrentThemeID", null)));
        // The sleep and idle let background work that ends after the pref write post its result
        // before the checks below.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!foot.isEnabled());
        // String.valueOf turns a null latest toast into "null", so a missing toast also passes.
        assertTrue(!"读取主题文件失败".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // The icon path is mapped even though t.png does not decode.
        assertEquals(app.getFilesDir() + "/theme/theme/icon/t.png", ((LauncherApplication) app).getThemeHelper()
                .findThemeItemByClass("cn.com.synefen.theme.update.ThemeUpdateActivity",
                        ((LauncherApplication) app).getThemeHelper().themeItems).getIconPath());
    }

    // ---- helpers

    /** The home screen's theme shortcut, tapped: the intent it starts. */
    private Intent storeIntent() {
        home = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        cellTitled("主题").performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ThemeUpdateActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private View cellTitled(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = new java.util.ArrayList<View>();
        collect(home.getWindow().getDecorView(), BubbleTextView.class, views);
        for (View v : views) {
            if (((BubbleTextView) v).getText().toString().equals(title)) {
                // Returns the parent of the text view, the cell. iconColor() takes that cell's
                // child 0 as the AppIcon.
                return (View) v.getParent();
            }
        }
        throw new AssertionError("no icon " + title);
    }

    private int iconColor(String title) {
        android.graphics.drawable.Drawable d = ((AppIcon) ((ViewGroup) cellTitled(title)).getChildAt(0)).getImgDrawable();
        return d instanceof android.graphics.drawable.BitmapDrawable
                ? ((android.graphics.drawable.BitmapDrawable) d).getBitmap().getPixel(4, 4) : 0;
    }

    private static void collect(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    private ThemeUpdateActivity openStore() throws Exception {
        storeController = Robolectric.buildActivity(ThemeUpdateActivity.class, storeIntent()).setup();
        ThemeUpdateActivity store = storeController.get();
        GridView grid = (GridView) store.findViewById(R.id.theme_update_gridview);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        return store;
    }

    private DetailThemeActivity openOnlineDetail(ThemeUpdateActivity store, int position) {
        GridView grid = (GridView) store.findViewById(R.id.theme_update_gridview);
        grid.getChildAt(position).findViewById(R.id.theme_update_item_default_wallpaper_fl).performClick();
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(DetailThemeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DetailThemeActivity.class, intent).setup().get();
    }

    private void download(DetailThemeActivity detail) throws Exception {
        detail.findViewById(R.id.theme_update_detail_foot_info_tv).performClick();
        assertTrue(LauncherApplication.notifyPending);
        waitFor(() -> !LauncherApplication.notifyPending);
    }

    private void apply(DetailThemeActivity detail, Callable<Boolean> applied) throws Exception {
        TextView foot = (TextView) detail.findViewById(R.id.theme_update_detail_foot_info_tv);
        assertEquals("使用", foot.getText().toString());
        foot.performClick();
        waitFor(applied);
    }

    private org.robolectric.shadows.ShadowWallpaperManager wallpaper() {
        return shadowOf(WallpaperManager.getInstance(app));
    }

    private android.content.SharedPreferences prefs() {
        return app.getSharedPreferences("theme", Context.MODE_PRIVATE);
    }

    private static String itemText(GridView grid, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        // The grid is measured and laid out at 480x2000, so its children exist before they are
        // read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        // Child indexes count from the first visible position, not from 0.
        View item = grid.getChildAt(position - grid.getFirstVisiblePosition());
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        // All events share down time t. The drag goes from y 300 to y 0, a 300 px upward pull,
        // with a small first step to 280.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 280, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    /**
     * Up to 200 checks, 25 ms apart (about 5 s). Main-looper work runs before each check. A
     * timeout throws AssertionError.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
