package cn.com.synefen.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.synefen.R;
import cn.com.synefen.StartApp;
import cn.com.synefen.launcher.Launcher;
import cn.com.synefen.stubs.ListServer;
import cn.com.synefen.stubs.WallpaperList;
import cn.com.synefen.wallpaper.data.OnlineWallpaper;
import cn.com.synefen.wallpaper.data.StoragePaths;
import cn.com.synefen.wallpaper.data.WallpaperDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    @Before
    public void setUp() throws Exception {
        StartApp.prepareHost();
        // Static counters survive between tests in the same process, so each test resets them.
        WallpaperGridView.dbAdd = 0;
        WallpaperGridView.delete = 0;
    }

    /** Job 1: the grid shows the six bundled wallpapers; an ejected or missing SD card closes it. */
    @Test
    public void gridShowsBundledWallpapers() throws Exception {
        Launcher home = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(home).clickMenuItem(2); // the home screen's Wallpaper item
        Intent start = shadowOf(home).getNextStartedActivity();
        ActivityController<WallpaperGridView> grid = Robolectric.buildActivity(WallpaperGridView.class, start).setup();
        // Runs the adapter work that setup posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        GridView view = (GridView) grid.get().findViewById(R.id.gridview_host);
        assertEquals(6, view.getAdapter().getCount());
        waitFor(() -> view.getChildCount() > 0
                && ((android.widget.ImageView) view.getChildAt(0).findViewById(R.id.wallpaper_host_image))
                        .getDrawable() != null);

        // An eject broadcast must close the grid and show the toast.
        grid.get().sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.get().isFinishing());
        assertEquals("SD卡不可用", ShadowToast.getTextOfLatestToast());

        // With storage removed, the grid closes during create, so only create() is run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        WallpaperGridView closed = Robolectric.buildActivity(WallpaperGridView.class).create().get();
        assertTrue(closed.isFinishing());
        assertEquals(closed.getString(R.string.sd_cannot_found_or_full), ShadowToast.getTextOfLatestToast());
    }

    /** Job 1: 18 at a time; a pull at the footer adds the rest. */
    @Test
    public void footerPullLoadsTheNextEighteen() throws Exception {
        ActivityController<WallpaperGridView> grid = openGridWithFourteenMore();
        GridView view = (GridView) grid.get().findViewById(R.id.gridview_host);
        assertEquals(18, view.getAdapter().getCount());
        // idleFor advances the looper clock so delayed posts run: 18 shown plus the 2 left gives
        // 20.
        grid.get().onFooterRefresh(grid.get().mHostRefreshView);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(20, view.getAdapter().getCount());
    }

    /** Job 2: applying a bundled wallpaper in the preview sets the device's wallpaper. */
    @Test
    public void applyingSetsDeviceWallpaper() throws Exception {
        ActivityController<WallpaperGridView> grid = openGrid();
        GridView view = (GridView) grid.get().findViewById(R.id.gridview_host);
        // Position 1 is the second bundled wallpaper.
        view.performItemClick(null, 1, 1);
        Intent started = shadowOf(grid.get()).getNextStartedActivity();
        assertEquals(HostImagePreview.class.getName(), started.getComponent().getClassName());
        HostImagePreview preview = Robolectric.buildActivity(HostImagePreview.class, started).setup().get();
        preview.findViewById(R.id.wallpaper_use_image).performClick();
        waitFor(() -> preview.isFinishing());
        Bitmap set = shadowOf(WallpaperManager.getInstance(preview)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(set);
        // native_wallpaper5 is the second bundled one, a solid BF3F3F
        assertEquals(0xFFBF3F3F, set.getPixel(set.getWidth() / 2, set.getHeight() / 2));
        Intent back = shadowOf(preview).getNextStartedActivity();
        assertEquals(WallpaperGridView.class.getName(), back.getComponent().getClassName());
        // The preview returns to the grid with CLEAR_TOP, and the grid finishes on that new
        // intent.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        grid.newIntent(back);
        assertTrue(grid.get().isFinishing());
    }

    /** Job 3: a picked photo placed in WallPaperEdit becomes the wallpaper and shows in the grid. */
    @Test
    public void photoFromEditBecomesWallpaperAndShowsInGrid() throws Exception {
        ActivityController<WallpaperGridView> grid = openGrid();
        clickMenuItem(grid.get(), R.id.photo_id);
        Intent pick = shadowOf(grid.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap green = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xFF20C040);
        FileOutputStream out = new FileOutputStream(photo);
        green.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // A file Uri is returned as the pick result, and the grid must pass it on to
        // WallPaperEdit.
        shadowOf(grid.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent edit = shadowOf(grid.get()).getNextStartedActivity();
        assertEquals(WallPaperEdit.class.getName(), edit.getComponent().getClassName());

        WallPaperEdit editor = Robolectric.buildActivity(WallPaperEdit.class, edit).setup().get();
        // Lets the editor load the photo before OK is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.wallpaper_edit_ok).performClick();
        assertTrue(editor.isFinishing());
        Bitmap set = shadowOf(WallpaperManager.getInstance(editor)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The photo is a solid colour, so the centre pixel shows it was used.
        assertEquals(0xFF20C040, set.getPixel(set.getWidth() / 2, set.getHeight() / 2));

        // Pause and resume reload the grid: 6 bundled plus the new photo gives 7, and it is last,
        // at index 6.
        grid.pause().resume();
        GridView view = (GridView) grid.get().findViewById(R.id.gridview_host);
        assertEquals(7, view.getAdapter().getCount());
        assertTrue(new File(WallpaperGridView.hostList.get(6).getPath()).isFile());
    }

    /** Job 2: deleting a stored wallpaper in the preview removes it from the grid. */
    @Test
    public void deletingStoredWallpaperRemovesIt() throws Exception {
        WallpaperDatabase db = new WallpaperDatabase(RuntimeEnvironment.getApplication());
        db.initTable();
        // A stored row whose file does not exist is still listed: 6 bundled plus 1 gives 7.
        db.insertWallpaper(-1, "mine", 1, null, 0, null, null, "/nowhere/mine.png");
        ActivityController<WallpaperGridView> grid = openGrid();
        GridView view = (GridView) grid.get().findViewById(R.id.gridview_host);
        assertEquals(7, view.getAdapter().getCount());
        view.performItemClick(null, 6, 6);
        HostImagePreview preview = Robolectric.buildActivity(HostImagePreview.class,
                shadowOf(grid.get()).getNextStartedActivity()).setup().get();
        // The delete button shows for a stored wallpaper at position 6.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.wallpaper_delete_image).getVisibility());
        preview.findViewById(R.id.wallpaper_delete_image).performClick();
        assertTrue(preview.isFinishing());
        grid.pause().resume();
        assertEquals(6, view.getAdapter().getCount());
        // The row must also be gone from the database, not only from the grid.
        Cursor c = db.queryByWallpaperId("mine");
        assertEquals(0, c.getCount());
        c.close();
    }

    /** Job 2: deletes, also of a page the grid has not loaded yet, keep the grid's paging whole. */
    @Test
    public void deletingKeepsPagingWhole() throws Exception {
        ActivityController<WallpaperGridView> grid = openGridWithFourteenMore();
        GridView view = (GridView) grid.get().findViewById(R.id.gridview_host);
        // 20 rows, 18 shown. Deleting row 19, which the grid has not loaded, leaves 19 rows and
        // the grid still at 18.
        deleteInPreview(grid, 17, 19); // swiped on past the grid's first 18
        assertEquals(18, view.getAdapter().getCount());
        // Deleting a shown row gives 17 shown out of 18.
        deleteInPreview(grid, 6, 6);
        assertEquals(17, view.getAdapter().getCount());
        grid.get().onFooterRefresh(grid.get().mHostRefreshView);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The pull loads the one row left, so 18 of 18 are shown.
        assertEquals(18, view.getAdapter().getCount());
        deleteInPreview(grid, 6, 6);
        // every row is in the grid, so the footer takes no pull
        assertFalse(grid.get().mHostRefreshView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
    }

    /** Job 4: the live item opens the system picker, or says there is none. */
    @Test
    public void liveWallpaperOpensPickerOrSaysNone() throws Exception {
        ActivityController<WallpaperGridView> grid = openGrid();
        // With checkActivities on, starting an activity that nothing handles throws, and the grid
        // must answer with the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickMenuItem(grid.get(), R.id.live_wallpaper_id);
        assertEquals(grid.get().getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());

        ComponentName picker = new ComponentName("com.android.wallpaper.livepicker",
                "com.android.wallpaper.livepicker.LiveWallpaperActivity");
        // Once the picker is registered, the same item starts it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(picker);
        clickMenuItem(grid.get(), R.id.live_wallpaper_id);
        assertEquals(picker, shadowOf(grid.get()).getNextStartedActivity().getComponent());
    }

    /** Job 5: the stand-in's list shows; one downloads, is applied and shows among the stored ones. */
    @Test
    public void onlineWallpaperDownloadsAppliesAndIsStored() throws Exception {
        ActivityController<WallpaperGridView> grid = openGrid();
        GridView online = (GridView) grid.get().findViewById(R.id.gridview_online);
        // The online list arrives from ListServer in the background, and its first page holds 3.
        waitFor(() -> online.getAdapter().getCount() > 0);
        assertEquals(3, online.getAdapter().getCount());
        online.performItemClick(null, 1, 1);
        Intent started = shadowOf(grid.get()).getNextStartedActivity();
        assertEquals(OnlineImagePreview.class.getName(), started.getComponent().getClassName());

        OnlineImagePreview preview = Robolectric.buildActivity(OnlineImagePreview.class, started).setup().get();
        TextView foot = (TextView) preview.findViewById(R.id.wallpaper_update_detail_foot_info_tv);
        assertEquals("下载", foot.getText().toString());
        foot.performClick();
        // The label changes to "应用" once the file is saved under the wallpaper directory.
        waitFor(() -> "应用".equals(foot.getText().toString()));
        File saved = new File(StoragePaths.getWallpaperDir(), "forest.jpg");
        assertTrue(saved.length() > 0);

        // The wallpaper id changes on every set, so comparing ids proves a new set happened.
        int before = WallpaperManager.getInstance(preview).getWallpaperId(WallpaperManager.FLAG_SYSTEM);
        foot.performClick();
        waitFor(() -> preview.isFinishing());
        assertTrue(WallpaperManager.getInstance(preview)
                .getWallpaperId(WallpaperManager.FLAG_SYSTEM) != before);

        // The downloaded file joins the stored list as the 7th entry, and the online item's state
        // becomes "download".
        grid.pause().resume();
        GridView stored = (GridView) grid.get().findViewById(R.id.gridview_host);
        assertEquals(7, stored.getAdapter().getCount());
        assertEquals(saved.getPath(), WallpaperGridView.hostList.get(6).getPath());
        assertEquals("download", ((OnlineWallpaper) online.getAdapter().getItem(1)).getState());
    }

    /** Job 5: a pull at the online footer asks the stand-in for the next page, until there is none. */
    @Test
    public void onlineFooterLoadsNextPage() throws Exception {
        ActivityController<WallpaperGridView> grid = openGrid();
        GridView online = (GridView) grid.get().findViewById(R.id.gridview_online);
        waitFor(() -> online.getAdapter().getCount() == 3);
        grid.get().onFooterRefresh(grid.get().mOnlineRefreshView);
        waitFor(() -> online.getAdapter().getCount() == 4);
        // The second page is requested with curlistpage="2".
        assertTrue(WallpaperList.requests.get(WallpaperList.requests.size() - 1).contains("curlistpage=\"2\""));
        grid.get().onFooterRefresh(grid.get().mOnlineRefreshView);
        // With no further page the toast shows at once and the count stays 4.
        assertEquals("没有更多壁纸", ShadowToast.getTextOfLatestToast());
        assertEquals(4, online.getAdapter().getCount());
    }

    /** The online list takes no wallpaper list that another app broadcasts. */
    @Test
    public void anotherAppsWallpaperListBroadcastIsNotShown() throws Exception {
        ActivityController<WallpaperGridView> grid = openGrid();
        GridView online = (GridView) grid.get().findViewById(R.id.gridview_online);
        waitFor(() -> online.getAdapter().getCount() == 3);
        // The cached list file is reused, so the foreign broadcast carries a list that would
        // otherwise parse.
        byte[] list = java.nio.file.Files.readAllBytes(new File(
                cn.com.synefen.theme.update.parser.ThemeStorage.getCacheDir(), "wallpaper1.xml").toPath());
        android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new android.content.pm.ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        // Sent from another package's context, the list must be ignored and the count stays at 3.
        RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0).sendBroadcast(
                new Intent("cn.com.synefen.theme.update.network.refresh_onlinewallpaerui").putExtra("data", list));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, online.getAdapter().getCount());
    }

    /** Job 5: with the stand-in stopped, the online list says it failed. */
    @Test
    public void stoppedStandInOnlineListSaysFailed() throws Exception {
        // Stopped before the grid opens, so the first list request fails. finally restarts it for
        // later tests.
        ListServer.stop();
        try {
            ActivityController<WallpaperGridView> grid = openGrid();
            View failed = grid.get().findViewById(R.id.wallpaper_online_failed);
            waitFor(() -> failed.getVisibility() == View.VISIBLE);
            assertEquals(0, ((GridView) grid.get().findViewById(R.id.gridview_online)).getAdapter().getCount());
        } finally {
            ListServer.start();
        }
    }

    /** A download that fails keeps "下载" and stores nothing. */
    @Test
    public void failedDownloadStoresNothing() throws Exception {
        ActivityController<WallpaperGridView> grid = openGrid();
        GridView online = (GridView) grid.get().findViewById(R.id.gridview_online);
        waitFor(() -> online.getAdapter().getCount() > 0);
        online.performItemClick(null, 0, 0);
        OnlineImagePreview preview = Robolectric.buildActivity(OnlineImagePreview.class,
                shadowOf(grid.get()).getNextStartedActivity()).setup().get();
        // Stopped only after the preview is open, so only the download fails.
        ListServer.stop();
        try {
            TextView foot = (TextView) preview.findViewById(R.id.wallpaper_update_detail_foot_info_tv);
            foot.performClick();
            waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("下载", foot.getText().toString());
            // dbAdd staying 0 shows no row was added.
            assertEquals(0, WallpaperGridView.dbAdd);
            Cursor c = new WallpaperDatabase(preview).queryByWallpaperId("dusk");
            assertFalse(c.getCount() > 0);
            c.close();
        } finally {
            ListServer.start();
        }
    }

    private static ActivityController<WallpaperGridView> openGrid() throws Exception {
        ActivityController<WallpaperGridView> grid = Robolectric.buildActivity(WallpaperGridView.class).setup();
        // Runs the work posted during setup before a test looks at the grid.
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    /** The grid over the bundled wallpapers and 14 local rows, 20 in all. */
    private static ActivityController<WallpaperGridView> openGridWithFourteenMore() throws Exception {
        // 6 bundled plus these 14 gives 20, more than the first page of 18.
        WallpaperDatabase db = new WallpaperDatabase(RuntimeEnvironment.getApplication());
        db.initTable();
        for (int i = 0; i < 14; i++) {
            db.insertWallpaper(-1, "p" + i, 1, null, 0, null, null, "/nowhere/p" + i + ".png");
        }
        return openGrid();
    }

    /**
     * position is the grid cell opened, and page is the preview page swiped to before deleting.
     */
    private static void deleteInPreview(ActivityController<WallpaperGridView> grid, int position, int page) {
        ((GridView) grid.get().findViewById(R.id.gridview_host)).performItemClick(null, position, position);
        HostImagePreview preview = Robolectric.buildActivity(HostImagePreview.class,
                shadowOf(grid.get()).getNextStartedActivity()).setup().get();
        ((ViewPager) preview.findViewById(R.id.wallpaper_detail_viewPager)).setCurrentItem(page);
        // Lets the pager settle on the page before delete is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        preview.findViewById(R.id.wallpaper_delete_image).performClick();
        assertTrue(preview.isFinishing());
        grid.pause().resume();
    }

    private static void clickMenuItem(WallpaperGridView grid, int id) {
        grid.findViewById(R.id.menu_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu items live in the grid's popup window, not in the activity's views.
        grid.window.getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike the loader tests' waitFor, this one fails after 15 s.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long wallEnd = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > wallEnd) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
