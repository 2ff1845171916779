package cn.com.synefen.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.com.synefen.LauncherApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {

    /**
     * The cursor is closed in finally, even when getCount throws.
     */
    private static int count(ContentResolver resolver) {
        Cursor c = resolver.query(FavoritesContract.FavoritesColumns.CONTENT_URI, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void explicitIdsItemUriAndWorkspaceReplacement() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        LauncherProvider provider = app.getProvider();

        ContentValues values = new ContentValues();
        values.put("_id", 50L);
        values.put("title", "a");
        values.put("container", -100);
        Uri uri = resolver.insert(FavoritesContract.FavoritesColumns.INSERT_URI, values);
        assertEquals(50, ContentUris.parseId(uri));
        Cursor c = resolver.query(uri, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("a", c.getString(c.getColumnIndexOrThrow("title")));
        c.close();
        // new ids go past the explicit ones; a duplicate id is refused
        assertEquals(51, provider.generateNewId());
        // Inserting the same _id a second time returns null instead of a uri.
        assertNull(resolver.insert(FavoritesContract.FavoritesColumns.INSERT_URI, values));

        // a workspace that cannot be read leaves the favorites as they were
        provider.loadWorkspace(0x7f0fffff);
        // The count stays at 1, so the row inserted above is still there.
        assertEquals(1, count(resolver));
        // the default workspace replaces them
        provider.loadWorkspace(0);
        // The count is 4 and not 5, so the row with id 50 is not kept beside the default items.
        assertEquals(4, count(resolver));
    }

    @Test
    public void cellCountsComeFromTheStoredXY() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        assertEquals(4, LauncherModel.getCellCountX());
        assertEquals(4, LauncherModel.getCellCountY());
        app.getSharedPreferences(LauncherApplication.getPrefsName(), Context.MODE_PRIVATE).edit()
                .putInt("cell.count.xy", 45).commit();
        assertEquals(4, LauncherModel.getCellCountX());
        assertEquals(5, LauncherModel.getCellCountY());
    }

    @Test
    public void screenStoreRelaysDownloadAndThemeEvents() {
        final List<String> got = new ArrayList<String>();
        ScreenStore store = ScreenStore.getInstance();
        store.setDownloadListener(new ScreenStore.DownloadListener() {
            public void updateProgress(int p) { got.add("detail " + p); }
            public void finishDownload() { got.add("detail done"); }
        });
        store.setListener(new ScreenStore.OnLayoutListener() {
            public void updateListProgress(int p) { got.add("list " + p); }
        });
        store.setListener(new ScreenStore.OnResumeListener() {
            public void finishListDownload() { got.add("list done"); }
        });
        store.setListener(new ScreenStore.OnWidgetChangeListener() {
            public void changCurrent(String id) { got.add("theme " + id); }
        });
        store.setDownloadProgress(30);
        store.updateProgressText(30);
        store.hideDownloadProgress();
        store.onDownloadFinished();
        store.changeTheme("35");
        // The cast picks the DownloadListener overload. Once it is cleared, progress events reach
        // no detail listener.
        store.setDownloadListener((ScreenStore.DownloadListener) null);
        store.setDownloadProgress(40);
        // Each setListener overload fills its own slot, so every listener still receives its
        // events. The 40 sent after clearing is missing from the list.
        assertEquals("[detail 30, list 30, detail done, list done, theme 35]", got.toString());
    }
}
