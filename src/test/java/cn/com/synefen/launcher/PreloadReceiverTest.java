package cn.com.synefen.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.synefen.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class PreloadReceiverTest {

    private static int count(ContentResolver resolver, String selection) {
        Cursor c = resolver.query(FavoritesContract.FavoritesColumns.CONTENT_URI, null, selection, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void broadcastNamingAWorkspaceFillsTheFavorites() throws Exception {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        assertEquals(0, count(resolver, null));

        app.sendBroadcast(new Intent("cn.com.synefen.action.PRELOAD_WORKSPACE")
                .putExtra("cn.com.synefen.action.EXTRA_WORKSPACE_NAME", "default_workspace"));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && count(resolver, null) < 4; i++) {
            Thread.sleep(50);
        }
        assertEquals(4, count(resolver, null));
        assertEquals(2, count(resolver, "itemType=5"));
        Cursor c = resolver.query(FavoritesContract.FavoritesColumns.CONTENT_URI, null,
                "title='主题'", null, null);
        c.moveToFirst();
        assertEquals(1, c.getInt(c.getColumnIndexOrThrow("screen")));
        assertEquals("cn.com.synefen:drawable/theme", c.getString(c.getColumnIndexOrThrow("iconResource")));
        c.close();
    }
}
