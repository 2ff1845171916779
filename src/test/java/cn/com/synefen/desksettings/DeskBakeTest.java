package cn.com.synefen.desksettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.synefen.LauncherApplication;
import cn.com.synefen.R;
import cn.com.synefen.StartApp;
import cn.com.synefen.dialog.ProgressDialogF;
import cn.com.synefen.launcher.FavoritesContract;
import cn.com.synefen.launcher.Launcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Backup, restore and restore-default, started from the home screen's menu as a user does. */
@RunWith(RobolectricTestRunner.class)
public class DeskBakeTest {

    private Launcher launcher;
    private File backupDir;

    @Before
    public void setUp() throws Exception {
        StartApp.prepareHost();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The folder the backup writes to; the tests read its files directly.
        backupDir = new File(Environment.getExternalStorageDirectory(), "FetionLauncher/backup");
    }

    @Test
    public void backupWritesXmlPreviewsAndTimeThenShowsThePreviews() throws Exception {
        DeskBake bake = openDeskBake();
        assertEquals(View.VISIBLE, bake.findViewById(R.id.first_backup).getVisibility());
        runBackup(bake, R.id.backup_button);

        String xml = new String(Files.readAllBytes(new File(backupDir, "backup.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("launcher:title=\"桌面设置\""));
        assertTrue(xml, xml.contains("<fetionappwidget launcher:fetionwidgetid=\"2\""));
        // Three preview files, matching the three pages the pager shows below.
        for (int i = 0; i < 3; i++) {
            assertTrue(new File(backupDir, "previewpic/previewpic" + i + ".png").isFile());
        }
        assertTrue(new File(backupDir, "previewpic/default.png").isFile());
        assertNotNull(bake.getSharedPreferences("baketime", Context.MODE_PRIVATE).getString("time", null));
        assertEquals(44, bake.getSharedPreferences("baketime", Context.MODE_PRIVATE).getInt("cell.count.xy", 0));

        assertEquals(View.VISIBLE, bake.findViewById(R.id.preview).getVisibility());
        ViewPager pager = (ViewPager) bake.findViewById(R.id.pic);
        assertEquals(3, pager.getAdapter().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void changeThenRestoreBringsTheBackedUpItemsBack() throws Exception {
        DeskBake bake = openDeskBake();
        runBackup(bake, R.id.backup_button);

        Context app = RuntimeEnvironment.getApplication();
        // Change the desktop after the backup: drop a backed-up item, add a new one and raise the
        // screen count from 3 to 5, so the restore has to undo all three.
        app.getContentResolver().delete(FavoritesContract.FavoritesColumns.CONTENT_URI, "title=?", new String[] {"桌面设置"});
        ContentValues v = new ContentValues();
        v.put("title", "新加的");
        v.put("itemType", 1);
        v.put("container", -100);
        v.put("screen", 1);
        v.put("cellX", 3);
        v.put("cellY", 3);
        app.getContentResolver().insert(FavoritesContract.FavoritesColumns.INSERT_URI, v);
        app.getSharedPreferences("ScreenData", Context.MODE_PRIVATE).edit().putInt("FETION_SCREEN_COUNT", 5).commit();

        bake.findViewById(R.id.goback).performClick();
        confirm();
        waitFor(bake);

        assertEquals(3, app.getSharedPreferences("ScreenData", Context.MODE_PRIVATE).getInt("FETION_SCREEN_COUNT", 0));
        List<String> titles = titles();
        assertTrue(titles.toString(), titles.contains("桌面设置"));
        assertFalse(titles.toString(), titles.contains("新加的"));
        assertTrue(shownTexts(launcher.getWindow().getDecorView()).contains("桌面设置"));
    }

    @Test
    public void backupPreviewShowsThePicturesAndRestores() throws Exception {
        runBackup(openDeskBake(), R.id.backup_button);
        BackupPreview preview = Robolectric.setupActivity(BackupPreview.class);
        GridView grid = (GridView) preview.findViewById(R.id.prepicgridview);
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertNotNull(((ImageView) cell.findViewById(R.id.prepicitemi)).getDrawable());
        // the restore button lies inside the window
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        preview.findViewById(R.id.goback).getLocationInWindow(at);
        assertTrue(at[1] + preview.findViewById(R.id.goback).getHeight()
                <= preview.getWindow().getDecorView().getHeight());

        preview.findViewById(R.id.goback).performClick();
        confirm();
        waitFor(preview);
    }

    /** Two desktop shortcuts, one without a title; a folder stands where Clock's icon file would go. */
    public static void addShortcutsWithoutATitleOrAWritableIcon() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (String title : new String[] {null, "Clock"}) {
            ContentValues v = new ContentValues();
            v.put("title", title);
            v.put("intent", "#Intent;action=test.CLOCK;end");
            v.put("itemType", 1);
            v.put("container", -100);
            v.put("screen", 0);
            // Different cells, so the two shortcuts do not overlap.
            v.put("cellX", title == null ? 0 : 1);
            v.put("icon", png.toByteArray());
            RuntimeEnvironment.getApplication().getContentResolver().insert(FavoritesContract.FavoritesColumns.INSERT_URI, v);
        }
        assertTrue(new File(Environment.getExternalStorageDirectory(), "FetionLauncher/backup/Clock.png").mkdirs());
    }

    @Test
    public void shortcutsWithoutATitleOrWithAnUnwritableIconAreBackedUp() throws Exception {
        addShortcutsWithoutATitleOrAWritableIcon();
        runBackup(openDeskBake(), R.id.backup_button);
        String xml = new String(Files.readAllBytes(new File(backupDir, "backup.xml").toPath()), StandardCharsets.UTF_8);
        // Clock keeps its icon name even though its icon file could not be written.
        assertTrue(xml, xml.contains("launcher:title=\"Clock\" launcher:icon=\"Clock\""));
        // The untitled shortcut is written with an empty title and the app's default icon.
        assertTrue(xml, xml.contains("launcher:title=\"\" launcher:icon=\"cn.com.synefen:drawable/ic_launcher\""));
    }

    @Test
    public void aBackupThatCannotBeWrittenClosesTheSpinner() throws Exception {
        DeskBake bake = openDeskBake();
        // a file stands where the backup folder would go
        backupDir.getParentFile().mkdirs();
        // createNewFile fails if the path already exists, which would leave the test checking
        // nothing.
        assertTrue(backupDir.createNewFile());
        runBackup(bake, R.id.backup_button);
        // The screen stays on the first-backup view after the failed write.
        assertEquals(View.VISIBLE, bake.findViewById(R.id.first_backup).getVisibility());
    }

    @Test
    public void restoreDefaultBringsTheDefaultWorkspaceBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An empty favorites table and 6 screens; restoring the default must bring back the
        // default items and 3 screens.
        app.getContentResolver().delete(FavoritesContract.FavoritesColumns.CONTENT_URI, null, null);
        app.getSharedPreferences("ScreenData", Context.MODE_PRIVATE).edit().putInt("FETION_SCREEN_COUNT", 6).commit();
        DeskSetting settings = openDeskSetting();

        settings.findViewById(R.id.back_default).performClick();
        confirm();
        waitFor(settings);

        List<String> titles = titles();
        assertTrue(titles.toString(), titles.contains("桌面设置") && titles.contains("主题"));
        assertEquals(3, app.getSharedPreferences("ScreenData", Context.MODE_PRIVATE).getInt("FETION_SCREEN_COUNT", 0));
        assertTrue(shownTexts(launcher.getWindow().getDecorView()).contains("桌面设置"));
    }

    @Test
    public void restoreWithoutABackupKeepsTheDesktopAndClosesTheSpinner() throws Exception {
        DeskBake bake = openDeskBake();
        runBackup(bake, R.id.backup_button);
        // The backup folder exists but has no backup.xml, so the restore has nothing to read.
        new File(backupDir, "backup.xml").delete();
        List<String> before = titles();
        bake.findViewById(R.id.goback).performClick();
        confirm();
        waitFor(bake);
        assertEquals(before, titles());
    }

    private DeskSetting openDeskSetting() {
        // Menu item id 5 is the one that opens DeskSetting.
        shadowOf(launcher).clickMenuItem(5);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(DeskSetting.class, intent).setup().get();
    }

    private DeskBake openDeskBake() {
        DeskSetting settings = openDeskSetting();
        settings.findViewById(R.id.bake_goback).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(DeskBake.class, intent).setup().get();
    }

    private void runBackup(DeskBake bake, int button) throws Exception {
        bake.findViewById(button).performClick();
        confirm();
        // After confirming, the latest dialog must be the spinner, not the confirm alert.
        final Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialogF);
        // Up to 100 rounds of 50 ms, about 5 s, idling the main looper so the background work's
        // callbacks can close the spinner.
        for (int i = 0; i < 100 && spinner.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(spinner.isShowing());
    }

    private static void confirm() {
        Dialog alert = ShadowDialog.getLatestDialog();
        // button_right is the confirming button of the app's alert dialogs.
        alert.findViewById(R.id.button_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The restore runs after the code's 100 ms pause; the close broadcast finishes the screen. */
    private static void waitFor(Activity screen) throws Exception {
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialogF);
        // Up to about 5 s, idling so the pause and the close broadcast can run.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        assertFalse(spinner.isShowing());
    }

    private static List<String> titles() {
        // Titles of every favorites row; untitled rows give null.
        List<String> titles = new ArrayList<String>();
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                FavoritesContract.FavoritesColumns.CONTENT_URI, new String[] {"title"}, null, null, null);
        while (c.moveToNext()) {
            titles.add(c.getString(0));
        }
        c.close();
        return titles;
    }

    /**
     * Collects the text of every TextView, visible or not.
     */
    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
