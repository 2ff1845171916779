package cn.com.synefen.launcher.homemigrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import cn.com.synefen.R;
import cn.com.synefen.StartApp;
import cn.com.synefen.launcher.FavoritesContract;
import cn.com.synefen.launcher.Launcher;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class HomeMigrateActivityTest {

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
        row(other, 1, "Mail", -100, 0, 0, 0);
        row(other, 2, "Maps", -100, 3, 1, 0);
        row(other, 3, "Games", -100, 3, 2, 2);
        row(other, 4, "Chess", 3, 0, 0, 0);
        row(other, 5, "Go", 3, 0, 0, 0);

        final HomeMigrateActivity activity = Robolectric.buildActivity(HomeMigrateActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_homemigrate);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        waitFor(() -> activity.isFinishing());

        Map<String, String> got = new HashMap<String, String>();
        Cursor c = app.getContentResolver().query(FavoritesContract.FavoritesColumns.CONTENT_URI,
                new String[] {"title", "screen", "container", "itemType", "_id"}, null, null, null);
        Map<Long, String> ids = new HashMap<Long, String>();
        while (c.moveToNext()) {
            ids.put(c.getLong(4), c.getString(0));
            got.put(c.getString(0), c.getInt(2) == -100 ? "screen " + c.getInt(1) : "in " + c.getLong(2));
        }
        c.close();
        assertEquals("screen 0", got.get("Mail"));
        assertEquals("screen 2", got.get("Maps"));
        assertEquals("screen 2", got.get("Games"));
        assertEquals("Games", ids.get(Long.valueOf(got.get("Chess").substring(3))));
        assertEquals("Games", ids.get(Long.valueOf(got.get("Go").substring(3))));
    }
}
