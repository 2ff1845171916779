package cn.com.synefen.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.synefen.LauncherApplication;
import cn.com.synefen.R;
import cn.com.synefen.StartApp;
import cn.com.synefen.fetionwidget.searchwidget.SearchWidgetView;
import cn.com.synefen.fetionwidget.weathertimewidget.WeatherWidgetView;
import cn.com.synefen.launcher.util.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        StartApp.prepareHost();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Lets the work posted during setup finish before any view is inspected.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk that includes `v` itself and keeps the order of the children.
     */
    private static void collect(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    private List<String> titles() {
        List<View> views = new ArrayList<View>();
        collect(launcher.getWindow().getDecorView(), BubbleTextView.class, views);
        List<String> titles = new ArrayList<String>();
        for (View v : views) titles.add(((BubbleTextView) v).getText().toString());
        return titles;
    }

    /**
     * Returns the parent of the text view, the cell that handles clicks. The failure lists every
     * title on screen.
     */
    private View cellTitled(String title) {
        List<View> views = new ArrayList<View>();
        collect(launcher.getWindow().getDecorView(), BubbleTextView.class, views);
        for (View v : views) {
            if (((BubbleTextView) v).getText().toString().equals(title)) return (View) v.getParent();
        }
        throw new AssertionError("no icon " + title + " in " + titles());
    }

    @Test
    public void startShowsDefaultWorkspaceIconsAndWidget() {
        assertNotNull(LauncherApplication.instance);
        assertEquals("default", LauncherApplication.selectedTheme);
        assertNotNull(Launcher.themeSP);
        assertEquals(3, Launcher.FETION_SCREEN_COUNT);
        List<String> titles = titles();
        assertTrue(titles.toString(), titles.contains("主题") && titles.contains("桌面设置"));
        List<View> icons = new ArrayList<View>();
        collect(launcher.getWindow().getDecorView(), AppIcon.class, icons);
        // Two AppIcons: the two default shortcuts.
        assertEquals(2, icons.size());
        List<View> widgets = new ArrayList<View>();
        collect(launcher.getWindow().getDecorView(), WeatherWidgetView.class, widgets);
        assertEquals(1, widgets.size());
        // The list is reused here, so 2 means one weather widget plus one search widget.
        collect(launcher.getWindow().getDecorView(), SearchWidgetView.class, widgets);
        assertEquals(2, widgets.size());
        assertTrue(Launcher.setUmEmptyScreens().contains(1));
    }

    @Test
    public void tapOnIconStartsItsIntent() {
        cellTitled("主题").performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("cn.com.synefen.theme.ThemeActivity", started.getAction());
        assertEquals("cn.com.synefen.theme.update.ThemeUpdateActivity", started.getComponent().getClassName());

        cellTitled("桌面设置").performClick();
        started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("cn.com.synefen.desksettings.DeskSetting", started.getAction());
    }

    @Test
    public void eachMenuItemStartsItsScreen() {
        ShadowActivity shadow = shadowOf(launcher);
        String[] classes = {"cn.com.synefen.launcher.AddDialog", "cn.com.synefen.wallpaper.WallpaperGridView",
                "cn.com.synefen.theme.update.ThemeUpdateActivity", "cn.com.synefen.launcher.EditScreen",
                "cn.com.synefen.desksettings.DeskSetting"};
        // Parallel to `classes`; entries must stay in the same order.
        int[] ids = {Launcher.MENU_ADD, Launcher.MENU_WALLPAPER, Launcher.MENU_THEME, Launcher.MENU_SCREEN_EDIT,
                Launcher.MENU_LAUNCHER_SETTINGS};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(shadow.clickMenuItem(ids[i]));
            Intent started = shadow.getNextStartedActivity();
            assertEquals(classes[i], started.getComponent().getClassName());
            if (ids[i] == Launcher.MENU_ADD) {
                assertEquals("shortcut", started.getStringExtra("fromIntent"));
                // Add is also recorded as started for a result with REQUEST_ADD.
                assertEquals(Launcher.REQUEST_ADD, shadow.getNextStartedActivityForResult().requestCode);
            }
        }
        // System settings is started by action with no component, so it is checked apart from the
        // loop.
        assertTrue(shadow.clickMenuItem(Launcher.MENU_SYSTEM_SETTINGS));
        assertEquals(Settings.ACTION_SETTINGS, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void currentThemeIconsFollowTheAppliedThemeAfterARestart() throws Exception {
        LauncherApplication app = (LauncherApplication) launcher.getApplication();
        // theme.xml maps the special "theme" icon and the DeskSetting component to PNGs in icon/.
        File dir = new File(app.getFilesDir(), "theme/theme");
        new File(dir, "icon").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "theme.xml"));
        out.write(("<fetionlauncher version=\"1.0\"><special_icon><theme>t_theme</theme></special_icon>"
                + "<icon><item type=\"app\" component=\"cn.com.synefen/.desksettings.DeskSetting\">t_desk</item></icon>"
                + "<wallpaper><item>w</item></wallpaper></fetionlauncher>").getBytes("UTF-8"));
        out.close();
        writePng(new File(dir, "icon/t_theme.png"), Color.RED);
        writePng(new File(dir, "icon/t_desk.png"), Color.BLUE);
        // Selects the "current" theme, which should be read on the next start.
        app.getSharedPreferences("theme", Context.MODE_PRIVATE).edit().putString("theme", "current").commit();

        app.onCreate(); // the next start of the program
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("current", LauncherApplication.selectedTheme);
        // The two colours differ, so each icon can be traced to its own PNG.
        assertEquals(Color.RED, iconColor("主题"));
        assertEquals(Color.BLUE, iconColor("桌面设置"));
    }

    private int iconColor(String title) {
        AppIcon icon = (AppIcon) ((ViewGroup) cellTitled(title)).getChildAt(0);
        // The 8x8 bitmap is filled with one colour, so the inner pixel (4, 4) holds that colour.
        return ((BitmapDrawable) icon.getImgDrawable()).getBitmap().getPixel(4, 4);
    }

    private static void writePng(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void refreshFromAWorkerThreadShowsNewRows() throws Exception {
        // Inserts and refreshes off the main thread. The join and the idle then run whatever
        // refresh posted to the main looper.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                // generateNewId avoids clashing with existing rows, since a duplicate _id is
                // refused.
                values.put("_id", LauncherApplication.getInstance().getProvider().generateNewId());
                values.put("title", "新图标");
                values.put("intent", new Intent("test.action.NEW").toUri(0));
                values.put("container", -100);
                // Screen 1 is the page shown at start, so the new row appears without switching
                // pages.
                values.put("screen", 1);
                values.put("cellX", 3);
                values.put("cellY", 3);
                values.put("spanX", 1);
                values.put("spanY", 1);
                values.put("itemType", 1);
                launcher.getContentResolver().insert(FavoritesContract.FavoritesColumns.INSERT_URI, values);
                LauncherRefresher.getInstance().refresh();
            }
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(titles().toString(), titles().contains("新图标"));

        // items of another screen show when its page button is tapped
        launcher.showScreen(0);
        // Screen 0 holds no items by default.
        assertTrue(titles().isEmpty());
    }

    @Test
    public void aTapWithoutMovingTogglesTheSlidableCheckBox() {
        // Measured and laid out at 100x40, so (50, 20) is its centre.
        SlidableCheckBox box = new SlidableCheckBox(launcher, null);
        box.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        box.layout(0, 0, 100, 40);
        // DOWN and UP share one point, 50 ms apart, so there is no movement and it counts as a
        // tap.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 20, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 20, 0));
        assertTrue(box.isChecked());
    }

    @Test
    public void bitmapLoaderClosesItsFilesAndGivesNothingForAMissingPackage() throws Exception {
        File png = new File(launcher.getCacheDir(), "icon.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Counts the process's open descriptors through /proc, which exists only on Linux.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            BitmapLoader.decodeFileBitmap(png.getPath());
            BitmapLoader.decodeScaledFile(png.getPath(), 0.5f);
        }
        // The loop makes 100 decodes. Growth under 25 means most files were closed, with room left
        // for descriptors the runtime opens itself.
        assertTrue(new File("/proc/self/fd").list().length - open < 25);
        // A package that is not installed gives null instead of throwing.
        assertNull(BitmapLoader.loadResourceFromPackage(launcher, "com.example.absent", R.drawable.ic_launcher));
    }
}
