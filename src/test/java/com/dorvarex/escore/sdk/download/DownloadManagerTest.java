package com.dorvarex.escore.sdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.dorvarex.escore.TestHost;
import com.dorvarex.escore.scorewall.WallItemView;
import com.dorvarex.escore.scorewall.WallManager;
import com.dorvarex.escore.stub.EscoreServer;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Download, install, open and the points an install earns, tapped on the wall as a user does. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test because a test may call EscoreServer.stop(). Without the restart,
     * later tests in the same run would find no server.
     */
    @After
    public void restartServer() throws Exception {
        EscoreServer.start();
    }

    /**
     * Asks the adapter for the row with no view to reuse. Clicks go to the listeners of the view
     * returned here.
     */
    private static WallItemView row(Activity wall, int position) {
        ListView list = TestHost.find(wall.getWindow().getDecorView(), ListView.class).get(0);
        return (WallItemView) list.getAdapter().getView(position, null, list);
    }

    private File packageFile(String name) {
        // Where the tests expect the downloaded package: "download_yjf/" under external storage.
        // Its Uri and length are compared with what the installer receives.
        return new File(Environment.getExternalStorageDirectory(), "download_yjf/" + name);
    }

    /** Waits for the package installer to be asked for a file and returns that intent. */
    private Intent awaitInstaller() throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals.
        final Intent[] found = new Intent[1];
        TestHost.waitFor(() -> {
            // Started activities that are not ACTION_VIEW are taken off the queue and dropped, so
            // a test that needs them must read them first.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Registers the package and a launcher activity "<package>.Main", so the code under test sees
     * the app as installed and can resolve a launch intent for it.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void tappingDownloadFetchesTheFileWithProgressAndAsksTheInstaller() throws Exception {
        EscoreServer server = TestHost.prepare();
        Activity wall = TestHost.openWall(new TestHost.Calls());
        row(wall, 0).rightPanel.performClick();
        assertEquals("记事本Pro 开始下载", ShadowToast.getTextOfLatestToast());

        NotificationManager nm = (NotificationManager) app.getSystemService("notification");
        // The progress text must show one decimal place, e.g. "已下载: 37.5%".
        TestHost.waitFor(() -> shadowOf(nm).getNotification(101) != null);
        Notification shown = shadowOf(nm).getNotification(101);
        assertEquals("记事本Pro", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertTrue(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)).matches("已下载: \\d+\\.\\d%"));

        Intent installer = awaitInstaller();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(packageFile("com.example.notes.apk")), installer.getData());
        // The whole 24000-byte file is on disk by the time the installer intent has been seen.
        assertEquals(24000, packageFile("com.example.notes.apk").length());
        assertTrue(server.packageRequests.contains("com.example.notes.apk"));
    }

    @Test
    public void packageAddedForTheDownloadedAppAddsItsPoints() throws Exception {
        TestHost.prepare();
        TestHost.Calls cb = new TestHost.Calls();
        Activity wall = TestHost.openWall(cb);
        row(wall, 0).rightPanel.performClick();
        awaitInstaller();

        install("com.example.notes");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        // Waits first for the callback given to openWall to report the points, then for the row
        // label to change.
        TestHost.waitFor(() -> "ok 3 50 50 金币".equals(cb.last()));
        TestHost.waitFor(() -> "打开".contentEquals(row(wall, 0).signInView.getText()));

        TestHost.Calls query = new TestHost.Calls();
        // A separate query must report the same 50 points, so they are stored and not just sent to
        // the callback.
        WallManager.getInstance(app).queryScore(app, query);
        assertEquals("ok 1 50 0 金币", query.await());
    }

    @Test
    public void tappingAnInstalledItemOpensIt() throws Exception {
        TestHost.prepare();
        // Installed before openWall so the wall sees the package when it builds its rows.
        install("com.example.weather");
        Activity wall = TestHost.openWall(new TestHost.Calls());
        assertEquals("打开", row(wall, 1).signInView.getText().toString());
        row(wall, 1).rightPanel.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.weather", opened.getComponent().getPackageName());
    }

    @Test
    public void withTheStandInStoppedTheDownloadFailsWithThePausedMessage() throws Exception {
        TestHost.prepare();
        Activity wall = TestHost.openWall(new TestHost.Calls());
        // Stopped only after the wall has loaded its list, so only the download fails and the file
        // stays at 0 bytes.
        EscoreServer.stop();
        row(wall, 0).rightPanel.performClick();
        TestHost.waitFor(() -> "记事本Pro 已暂停".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, packageFile("com.example.notes.apk").length());
    }

    @Test
    public void pausedFromTheNotificationTheNextTapGoesOnFromTheBytesThere() throws Exception {
        EscoreServer server = TestHost.prepare();
        Activity wall = TestHost.openWall(new TestHost.Calls());
        File file = packageFile("com.example.cleaner.apk");
        row(wall, 9).rightPanel.performClick();
        // Waits for the first bytes so the pause interrupts a download in progress. There is no
        // timeout: a download that never starts hangs the test.
        while (file.length() == 0) {
            Thread.sleep(5);
        }
        app.sendBroadcast(new Intent("com.emar.escore.sdk.NOTIFY_DOWNLOADING_CANCEL").putExtra("notify_downloading_id", 110));
        TestHost.waitFor(() -> "清理大师 已暂停".equals(ShadowToast.getTextOfLatestToast()));
        // Gives the writer time to stop, so kept is the final partial size.
        Thread.sleep(200);
        long kept = file.length();
        // The file must be partial: more than 0 and less than the full 51000 bytes.
        assertTrue(kept > 0 && kept < 51000);

        row(wall, 9).rightPanel.performClick();
        awaitInstaller();
        assertEquals(51000, file.length());
        // The last request names the resume offset, e.g. "com.example.cleaner.apk from 20480" when
        // 20480 bytes were kept.
        assertEquals("com.example.cleaner.apk from " + kept, server.packageRequests.get(server.packageRequests.size() - 1));
    }
}
