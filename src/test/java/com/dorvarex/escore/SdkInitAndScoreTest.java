package com.dorvarex.escore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.dorvarex.escore.scorewall.WallManager;
import com.dorvarex.escore.sdk.SdkManager;
import com.dorvarex.escore.stub.EscoreServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Init, query and consume, through the SDK's public calls as an app makes them. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitAndScoreTest {

    @After
    public void restartServer() throws Exception {
        // Some tests stop the stub server; starting it after each test keeps it up for the next.
        EscoreServer.start();
    }

    @Test
    public void initStoresIdsGetsUuidOnceADayAndUploadsAppsOnce() throws Exception {
        EscoreServer server = TestHost.prepare();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        // An installed app besides the host, looked for in the uploaded list.
        shadowOf(app.getPackageManager()).installPackage(notes);
        // The server keeps requests from earlier tests, so only growth past these counts is
        // checked.
        int inits = server.inits.size();
        int uploads = server.softLists.size();

        TestHost.Calls cb = new TestHost.Calls();
        SdkManager.getInstance(app, cb).startDownload("app-1", "key-1", "dev-1", "adview");
        // The init callback reports success with type 0, score 0, change 0 and no unit.
        assertEquals("ok 0 0 0 null", cb.await());
        // The app list is uploaded after the callback, so it is awaited on its own.
        TestHost.waitFor(() -> server.softLists.size() > uploads);
        // the SDK saves what the server took (its own static handle is left alone here)
        TestHost.waitFor(() -> {
            try {
                return android.database.DatabaseUtils.queryNumEntries(
                        new com.dorvarex.escore.sdk.db.SoftDbHelper(app).getReadableDatabase(), "soft") > 0;
            } catch (RuntimeException busy) {
                // The SDK may hold the database at this moment; a failure here means try again.
                return false;
            }
        });

        SharedPreferences sp = app.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", 0);
        assertEquals("app-1", sp.getString("APP_ID", ""));
        assertEquals("adview", sp.getString("APP_CHANNEL", ""));
        assertTrue(sp.getString("uuid", "").startsWith("yjf-"));
        assertFalse(sp.getString("sid", "").isEmpty());
        assertEquals(inits + 1, server.inits.size());
        assertTrue(server.softLists.get(uploads).get("softList").contains("\"packageName\":\"org.example.notes\""));

        // the same day again: no second init request, and the uploaded app is not sent again
        TestHost.Calls again = new TestHost.Calls();
        SdkManager.getInstance(app, again).startDownload("app-1", "key-1", "dev-1", "adview");
        assertEquals("ok 0 0 0 null", again.await());
        // Leaves time for a second init or upload to show up.
        Thread.sleep(300);
        assertEquals(inits + 1, server.inits.size());
        assertEquals(uploads + 1, server.softLists.size());
    }

    @Test
    public void newUserQueriesZeroPoints() throws Exception {
        TestHost.prepare();
        Application app = RuntimeEnvironment.getApplication();
        TestHost.Calls cb = new TestHost.Calls();
        WallManager.getInstance(app).queryScore(app, cb);
        // A query reports type 1; a new user holds 0.
        assertEquals("ok 1 0 0 金币", cb.await());
    }

    @Test
    public void consumingMoreThanHeldIsRefused() throws Exception {
        TestHost.prepare();
        Application app = RuntimeEnvironment.getApplication();
        TestHost.Calls cb = new TestHost.Calls();
        WallManager.getInstance(app).consumeScore(app, cb, 30);
        // A consume reports type 2; code 2001 and the message come from the server.
        assertEquals("failed 2 2001 积分不足, 当前0金币", cb.await());
    }

    @Test
    public void unreachableServerGivesTheFailureText() throws Exception {
        TestHost.prepare();
        Application app = RuntimeEnvironment.getApplication();
        // restartServer brings the server back after this test.
        EscoreServer.stop();
        TestHost.Calls query = new TestHost.Calls();
        WallManager.getInstance(app).queryScore(app, query);
        assertEquals("failed 1 400 查询失败!", query.await());
    }
}
