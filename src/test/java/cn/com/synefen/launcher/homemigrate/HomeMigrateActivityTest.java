package cn.com.synefen.launcher.homemigrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import cn.com.synefen.R;
import cn.com.synefen.StartApp;
import cn.com.synefen.desksettings.DeskBakeTest;
import cn.com.synefen.launcher.FavoritesContract;
import cn.com.synefen.launcher.Launcher;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeMigrateActivityTest {

    /**
     * Every row sits at cellY 0 with a 1x1 span. Rows with itemType 2 get a null intent, and all
     * others get an intent naming com.example/.<title>.
     */
    private static void row(FakeLauncherProvider p, int id, String title, int container, int screen, int x,
            int itemType) {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("title", title);
        v.put("intent", itemType == 2 ? null : "#Intent;component=com.example/." + title + ";end");
        v.put("container", container);
        v.put("screen", screen);
        v.put("cellX", x);
        v.put("cellY", 0);
        v.put("spanX", 1);
        v.put("spanY", 1);
        v.put("itemType", itemType);
        p.db.insert("favorites", null, v);
    }

    /**
     * Polls up to 300 times, 20 ms apart (about 6 s), and runs queued main-looper work between
     * checks. The last call is asserted, so a timeout fails the test instead of returning quietly.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void importPutsTheOtherLaunchersItemsOnFreeScreensAndCloses() throws Exception {
        StartApp.prepareHost();
        Application app = RuntimeEnvironment.getApplication();
        // Our desktop: the default workspace fills screen 1 of 3, so 0 and 2 are free.
        Robolectric.buildActivity(Launcher.class).setup();
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        ComponentName home = new ComponentName("com.android.launcher2", "com.android.launcher2.Launcher");
        spm.addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        spm.addIntentFilterForActivity(home, filter);
        FakeLauncherProvider other = Robolectric.setupContentProvider(FakeLauncherProvider.class,
                "com.android.launcher2.settings");
        // Container -100 puts an item on the desktop. Mail is on screen 0, and Maps and Games
        // (itemType 2) are on screen 3.
        row(other, 1, "Mail", -100, 0, 0, 0);
        row(other, 2, "Maps", -100, 3, 1, 0);
        row(other, 3, "Games", -100, 3, 2, 2);
        // Chess and Go have container 3, which is the _id of Games, so they sit inside it.
        row(other, 4, "Chess", 3, 0, 0, 0);
        row(other, 5, "Go", 3, 0, 0, 0);

        // The list of other launchers fills asynchronously, hence the wait before clicking.
        final HomeMigrateActivity activity = Robolectric.buildActivity(HomeMigrateActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_homemigrate);
        // Exactly one child means exactly one importable launcher is listed.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // "Backup first": the current desktop goes to backup.xml before the import.
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_homemigrate_backup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        // The activity finishing is the only signal that the import has ended.
        waitFor(() -> activity.isFinishing());

        String backup = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "FetionLauncher/backup/backup.xml").toPath()), "UTF-8");
        // The backup must hold "桌面设置" but not Mail. That shows it was written before any imported
        // item arrived.
        assertTrue(backup, backup.contains("桌面设置") && !backup.contains("Mail"));

        Map<String, String> got = new HashMap<String, String>();
        Cursor c = app.getContentResolver().query(FavoritesContract.FavoritesColumns.CONTENT_URI,
                new String[] {"title", "screen", "container", "itemType", "_id"}, null, null, null);
        Map<Long, String> ids = new HashMap<Long, String>();
        while (c.moveToNext()) {
            ids.put(c.getLong(4), c.getString(0));
            // Desktop items map to "screen N"; items in a folder map to "in <container id>".
            got.put(c.getString(0), c.getInt(2) == -100 ? "screen " + c.getInt(1) : "in " + c.getLong(2));
        }
        c.close();
        // Source screen 0 lands on our free screen 0, and source screen 3 lands on our next free
        // screen, 2.
        assertEquals("screen 0", got.get("Mail"));
        assertEquals("screen 2", got.get("Maps"));
        assertEquals("screen 2", got.get("Games"));
        // substring(3) drops the "in " prefix. The folder children must point at the new _id of
        // Games, not at the old 3.
        assertEquals("Games", ids.get(Long.valueOf(got.get("Chess").substring(3))));
        assertEquals("Games", ids.get(Long.valueOf(got.get("Go").substring(3))));
    }

    @Test
    public void onlyKnownLaunchersWithItemsAreListedAndAFullDesktopTakesNothing() throws Exception {
        StartApp.prepareHost();
        Application app = RuntimeEnvironment.getApplication();
        // Nine screens, every one of them used.
        app.getSharedPreferences("ScreenData", Context.MODE_PRIVATE).edit().putInt("FETION_SCREEN_COUNT", 9).commit();
        Robolectric.buildActivity(Launcher.class).setup();
        // One item per screen, so no screen is free.
        for (int screen = 0; screen < 9; screen++) {
            ContentValues v = new ContentValues();
            v.put("title", "Own" + screen);
            v.put("intent", "#Intent;component=com.example/.Own" + screen + ";end");
            v.put("container", -100);
            v.put("screen", screen);
            v.put("itemType", 0);
            app.getContentResolver().insert(FavoritesContract.FavoritesColumns.INSERT_URI, v);
        }
        // a widget whose provider app was uninstalled
        ContentValues widget = new ContentValues();
        widget.put("container", -100);
        widget.put("itemType", 4);
        widget.put("appWidgetId", 4242);
        app.getContentResolver().insert(FavoritesContract.FavoritesColumns.INSERT_URI, widget);
        DeskBakeTest.addShortcutsWithoutATitleOrAWritableIcon();
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        // Three home activities. Only launcher2 should be listed: adw's provider is empty, and
        // com.example.home has no provider.
        for (String pkg : new String[] {"com.android.launcher2", "org.adw.launcher", "com.example.home"}) {
            ComponentName home = new ComponentName(pkg, pkg + ".Launcher");
            spm.addActivityIfNotPresent(home);
            spm.addIntentFilterForActivity(home, filter);
        }
        // adw has a provider but no items; com.example.home is not on the list.
        Robolectric.setupContentProvider(FakeLauncherProvider.class, "org.adw.launcher.settings");
        FakeLauncherProvider other = Robolectric.setupContentProvider(FakeLauncherProvider.class,
                "com.android.launcher2.settings");
        row(other, 1, "Mail", -100, 0, 0, 0);

        final HomeMigrateActivity activity = Robolectric.buildActivity(HomeMigrateActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_homemigrate);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("com.android.launcher2",
                ((android.content.pm.ResolveInfo) list.getAdapter().getItem(0)).activityInfo.packageName);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_homemigrate_backup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        // Waits for the full-desktop toast instead of the activity finishing.
        waitFor(() -> "桌面屏幕已满，无法导入".equals(ShadowToast.getTextOfLatestToast()));
        File backup = new File(Environment.getExternalStorageDirectory(), "FetionLauncher/backup/backup.xml");
        // delete() returning true proves the file was written. It also clears the file, so the
        // next round can check that no backup is made.
        assertTrue(backup.delete());
        // the next dialog's box is unticked: no backup this time
        ShadowToast.reset();
        // The checkbox is not clicked this time, so the box stays unticked.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        waitFor(() -> "桌面屏幕已满，无法导入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backup.exists());
        Cursor c = app.getContentResolver().query(FavoritesContract.FavoritesColumns.CONTENT_URI, null,
                "title=?", new String[] {"Mail"}, null);
        // Nothing was imported on either attempt.
        assertEquals(0, c.getCount());
        c.close();
        // The import did not add a screen to make room.
        assertEquals(9, app.getSharedPreferences("ScreenData", Context.MODE_PRIVATE).getInt("FETION_SCREEN_COUNT", 0));
    }
}
