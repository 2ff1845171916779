package cn.com.synefen.fetionwidget.weathertimewidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.synefen.R;
import cn.com.synefen.StartApp;
import cn.com.synefen.fetionwidget.weathertimewidget.util.WeatherDisplay;
import cn.com.synefen.fetionwidget.weathertimewidget.util.model.WeatherRecord;
import cn.com.synefen.launcher.Launcher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {

    /**
     * Counting this broadcast is how the tests tell that a weather fetch has finished.
     */
    private static final String WEATHER_UPDATE = "cn.com.synefen.widget.action.WEATHER_UPDATE";

    private Application app;
    private Activity home;
    private WeatherWidgetView widget;
    private int updates;

    @Before
    public void setUp() throws Exception {
        StartApp.prepareHost();
        // The located city is read from this property. Clearing it makes "no city" the default and
        // keeps one test's city out of the next.
        System.clearProperty("baidu.location.city");
        app = RuntimeEnvironment.getApplication();
        // Registered on the application, so an update broadcast is counted whichever widget sends
        // it.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates++;
            }
        }, new IntentFilter(WEATHER_UPDATE));
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.location.city");
    }

    /** Starts the home screen and finds the weather widget on it; then runs the services the program started. */
    private void startHome() {
        home = Robolectric.buildActivity(Launcher.class).setup().get();
        // Idling lets the home screen finish adding its widgets before the search.
        shadowOf(Looper.getMainLooper()).idle();
        widget = find(home.getWindow().getDecorView());
        assertNotNull("the home screen shows the weather widget", widget);
        // As Android does: the first start creates the service, later starts only deliver their intent.
        ServiceController<WeatherUpdatedService> service = null;
        Intent started;
        // id serves as the startId, from 1 up, one per started intent. Services other than the
        // weather service are drained and ignored.
        for (int id = 1; (started = shadowOf(app).getNextStartedService()) != null; id++) {
            if (WeatherUpdatedService.class.getName().equals(started.getComponent().getClassName())) {
                if (service == null) {
                    service = Robolectric.buildService(WeatherUpdatedService.class, started).create();
                }
                service.withIntent(started).startCommand(0, id);
            }
        }
        assertNotNull("the widget started the weather service", service);
    }

    /**
     * Depth-first search that returns the first weather widget found.
     */
    private static WeatherWidgetView find(View view) {
        if (view instanceof WeatherWidgetView) {
            return (WeatherWidgetView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WeatherWidgetView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the widget has had {@code count} weather updates (the fetches run on threads). */
    private void waitForUpdates(int count) throws InterruptedException {
        // The 15-second cap makes a stalled fetch fail the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (updates < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle so the handling of the last broadcast has run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("weather updates: " + updates, updates >= count);
    }

    private String text(int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private int resId(android.graphics.drawable.Drawable drawable) {
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    private String clock() {
        StringBuilder digits = new StringBuilder();
        // time3 is skipped; these four views hold the digits.
        for (int id : new int[] {R.id.time1, R.id.time2, R.id.time4, R.id.time5}) {
            int res = resId(widget.findViewById(id).getBackground());
            // Keeps what follows the first four characters of the digit drawable's entry name,
            // which must be the digit itself.
            digits.append(app.getResources().getResourceEntryName(res).substring(4));
        }
        return digits.toString();
    }

    private String expectedClock() {
        String time = new SimpleDateFormat(DateFormat.is24HourFormat(app) ? "HH:mm" : "h:mm").format(new Date());
        // A one-digit hour gives a four-character time, so a zero is put in front: "9:05" becomes
        // "0905", the same as "09:05".
        return (time.length() == 4 ? "0" : "") + time.replace(":", "");
    }

    private void assertShowsShenzhenWeather() {
        assertEquals("深圳市", text(R.id.widget_city));
        assertEquals("晴", text(R.id.widget_weather_description));
        assertEquals("26～20", text(R.id.widget_weather_temperature));
        assertEquals(R.drawable.weather_widget_0,
                resId(((ImageView) widget.findViewById(R.id.widget_weather_pic)).getDrawable()));
    }

    @Test
    public void homeScreenWidgetShowsTimeAndDate() {
        startHome();
        String before = expectedClock();
        String shown = clock();
        // The minute may roll over between reading the shown time and the expected one, so either
        // expected value is accepted.
        assertTrue(shown, shown.equals(before) || shown.equals(expectedClock()));
        assertEquals(new SimpleDateFormat("M月d日").format(new Date()), text(R.id.widget_date));
        assertEquals(new SimpleDateFormat("EEEE").format(new Date()), text(R.id.widget_week));
    }

    @Test
    public void locatedCityWeatherIsShownAndSaved() throws Exception {
        System.setProperty("baidu.location.city", "深圳市");
        startHome();
        waitForUpdates(2);

        assertShowsShenzhenWeather();
        SharedPreferences prefs = app.getSharedPreferences("weather_sp", Context.MODE_PRIVATE);
        assertEquals("深圳市", prefs.getString("cityName", null));
        assertEquals("晴", prefs.getString("weatherDescPart", null));
        assertEquals("26", prefs.getString("topTemp", null));
        assertEquals("20", prefs.getString("lowTemp", null));
        assertEquals(R.drawable.weather_widget_0, prefs.getInt("smallWeatherImgId", 0));
        assertEquals(R.drawable.weather_widget_current_3_0, prefs.getInt("smllWeatherImgIdForCurrent3", 0));
    }

    @Test
    public void aRemovedWidgetTakesNoWeatherUntilItIsBack() throws Exception {
        startHome();
        waitForUpdates(2);
        ViewGroup host = (ViewGroup) widget.getParent();
        // Once removed, the widget must ignore update broadcasts. A widget created but never
        // attached ignores them too.
        host.removeView(widget);
        WeatherWidgetView unshown = WeatherWidgetView.createWeatherWidgetView(home, host, home.getLayoutInflater());
        Intent update = new Intent(WEATHER_UPDATE).putExtra("cityName", "深圳市").putExtra("weatherDescPart", "晴")
                .putExtra("topTemp", "26").putExtra("lowTemp", "20").putExtra("smallWeatherImgId", R.drawable.weather_widget_0);
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(R.id.widget_city));
        assertEquals("", ((TextView) unshown.findViewById(R.id.widget_city)).getText().toString());

        // Attached again, the widget listens again, so the same broadcast now shows.
        host.addView(widget);
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        assertShowsShenzhenWeather();
    }

    @Test
    public void aForecastWithoutANightPartGivesTheDayPartForBoth() {
        WeatherRecord record = new WeatherRecord();
        record.setDate("2014-3-12");
        record.setCode("0");
        record.setDescription("白天：晴，北风3级");
        // The day part is the text before the first "，": "白天：晴，北风3级" gives "白天：晴". With no night
        // part, that day part serves for the night as well.
        WeatherDisplay display = new WeatherDisplay(record);
        assertEquals("白天：晴", display.getDayWeather());
        assertEquals("白天：晴", display.getNightWeather());
    }

    @Test
    public void cityWithoutRecordKeepsTheLastWeather() throws Exception {
        System.setProperty("baidu.location.city", "深圳市");
        startHome();
        waitForUpdates(2);

        // This city has no weather record, so the shown weather and the stored temperature must
        // stay as they were.
        System.setProperty("baidu.location.city", "拉萨市");
        // This action is the same one the retry alarm sends. It locates again and fetches.
        app.sendBroadcast(new Intent("cn.com.synefen.widget.action.WEATHER_ALARM_FIVE"));
        waitForUpdates(3);

        assertShowsShenzhenWeather();
        assertEquals("26", app.getSharedPreferences("weather_sp", Context.MODE_PRIVATE).getString("topTemp", null));
    }

    @Test
    public void withoutCityTheRetryAlarmLocatesAgain() throws Exception {
        startHome();
        waitForUpdates(2);
        // With no located city the widget stays blank, and a retry alarm is set.
        assertEquals("", text(R.id.widget_city));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm retry = null;
        // If several matching alarms are set, the last one wins.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("cn.com.synefen.widget.action.WEATHER_ALARM_FIVE".equals(
                    shadowOf(alarm.operation).getSavedIntent().getAction())) {
                retry = alarm;
            }
        }
        assertNotNull("a retry alarm is set", retry);
        System.setProperty("baidu.location.city", "深圳市");
        // Sending the alarm's PendingIntent makes the retry happen now.
        retry.operation.send();
        waitForUpdates(3);

        assertShowsShenzhenWeather();
    }

    @Test
    public void timeTickChangesTheClock() {
        startHome();
        String shown = clock();
        TimeZone zone = TimeZone.getDefault();
        try {
            // Switches to GMT+5, or to GMT if the zone already is +5, so the shown time must
            // change. For example, 14:30 at GMT+8 becomes 11:30.
            TimeZone.setDefault(TimeZone.getTimeZone(zone.getRawOffset() == 5 * 3600000 ? "GMT" : "GMT+05:00"));
            // The widget redraws the clock on TIME_TICK, using the current default zone.
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown + " -> " + clock(), !shown.equals(clock()));
            assertEquals(expectedClock(), clock());
        } finally {
            // Restored so later tests keep the machine's zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void tapsOpenClockAndCalendar() {
        // Installs a calendar app with a launcher entry, so the date tap has something to open.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.android.calendar", "com.android.calendar.AllInOneActivity"));
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.android.calendar", "com.android.calendar.AllInOneActivity"), launcher);
        startHome();

        // time2 is one of the clock digits; tapping it opens the clock.
        widget.findViewById(R.id.time2).performClick();
        assertEquals("android.intent.action.QUICK_CLOCK", shadowOf(home).getNextStartedActivity().getAction());
        widget.findViewById(R.id.widget_date).performClick();
        assertEquals("com.android.calendar", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void longPressIsHandedToTheHost() {
        startHome();
        final View[] pressed = new View[1];
        View host = (View) widget.getParent();
        host.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                pressed[0] = v;
                return true;
            }
        });
        // The widget hands the long press to its parent and returns the parent's result.
        assertTrue(widget.performLongClick());
        assertEquals(host, pressed[0]);
    }
}
