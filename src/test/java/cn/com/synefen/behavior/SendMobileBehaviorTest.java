package cn.com.synefen.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.com.synefen.StartApp;
import cn.com.synefen.stubs.BehaviorServer;
import cn.com.synefen.widget.search.SearchWidgetProvider;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SendMobileBehaviorTest {

    /**
     * The trace id under which the widget's three events are expected to be posted.
     */
    private static final long SEARCH_WIDGET_TRACE = 11504030001L;

    private Application app;

    @Before
    public void setUp() throws Exception {
        StartApp.prepareHost();
        app = RuntimeEnvironment.getApplication();
        // Counts are static and shared across tests, so state left by earlier tests is emptied
        // first.
        BehaviorTally.takeTraceLog();
        BehaviorServer.clear();
    }

    /** As the system delivers them to the search app widget's provider: added, removed and added again. */
    private void addRemoveAddSearchWidget() {
        // Three events under one trace, which is why every test below expects a count of 3.
        new SearchWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        new SearchWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1));
        new SearchWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
    }

    private ShadowAlarmManager.ScheduledAlarm fireAlarm() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue("the program set the statistics alarm at start", alarm != null);
        // Cleared before sending, so a later getNextScheduledAlarm sees only an alarm that the
        // handler sets again.
        alarms.getScheduledAlarms().clear();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return alarm;
    }

    @Test
    public void alarmPostsTheCountsToTheServer() throws Exception {
        addRemoveAddSearchWidget();

        fireAlarm();
        // The post arrives asynchronously; poll for up to 10 s instead of asserting at once.
        long end = System.currentTimeMillis() + 10000;
        while (BehaviorServer.documents().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        List<BehaviorServer.Posted> posted = BehaviorServer.documents();
        assertEquals(1, posted.size());
        assertEquals(1, posted.get(0).actions.size());
        assertEquals(String.valueOf(SEARCH_WIDGET_TRACE), posted.get(0).actions.get(0)[0]);
        assertEquals("3", posted.get(0).actions.get(0)[1]);
        assertEquals("YOUR_CREDENCE", posted.get(0).credence);
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                posted.get(0).clientVersion);
        // A successful post empties the counts.
        assertTrue(BehaviorTally.traceCounts.isEmpty());
    }

    @Test
    public void withoutNetworkNothingIsPostedAndTheCountsStay() throws Exception {
        addRemoveAddSearchWidget();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        fireAlarm();
        // A fixed pause, since with no network there is nothing to wait for.
        Thread.sleep(300);

        assertTrue(BehaviorServer.documents().isEmpty());
        assertEquals(Integer.valueOf(3), BehaviorTally.traceCounts.get(SEARCH_WIDGET_TRACE));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue("the alarm is set again", alarms.getNextScheduledAlarm() != null);
    }

    @Test
    public void aFailedPostKeepsTheCountsForTheNextAlarm() throws Exception {
        addRemoveAddSearchWidget();
        String server = System.getProperty("behavior.server");
        System.setProperty("behavior.server", "http://127.0.0.1:1"); // nothing listens there
        try {
            fireAlarm();
            long end = System.currentTimeMillis() + 10000;
            // The counts are put back after the failed post; poll for up to 10 s until they
            // reappear.
            while (BehaviorTally.traceCounts.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } finally {
            // Restored in finally so later tests post to the usual server even if this one fails.
            System.setProperty("behavior.server", server);
        }
        assertEquals(Integer.valueOf(3), BehaviorTally.traceCounts.get(SEARCH_WIDGET_TRACE));
    }
}
