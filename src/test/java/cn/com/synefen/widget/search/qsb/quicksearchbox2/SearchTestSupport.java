package cn.com.synefen.widget.search.qsb.quicksearchbox2;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The device the search runs on: a few installed apps and a contacts provider with a few people. */
public class SearchTestSupport {

    /** Contacts provider of the test device: _ID, LOOKUP_KEY, DISPLAY_NAME rows. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is id, lookup key and display name; the id goes into the cursor as a long.
         */
        static final String[][] PEOPLE = { { "1", "lk1", "王小明" }, { "2", "lk2", "李雷" } };

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Projection, selection and order are ignored: every query gets both people, so any
         * matching is done by the code under test.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME });
            for (String[] p : PEOPLE) {
                c.addRow(new Object[] { Long.valueOf(p[0]), p[1], p[2] });
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Read-only: inserts, deletes and updates change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Installs launcher apps 微信, 计算器 and Calendar, and the contacts provider. */
    public static void installAppsAndContacts() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        String[][] apps = { { "com.example.chat", "微信" }, { "com.example.calc", "计算器" },
                { "com.example.calendar", "Calendar" } };
        for (String[] app : apps) {
            // Each app gets an exported "<package>.Main" activity with a MAIN/LAUNCHER filter; its
            // label is the name that search matches.
            ComponentName cn = new ComponentName(app[0], app[0] + ".Main");
            // addActivityIfNotPresent keeps a repeated setUp from adding a second copy.
            ActivityInfo info = pm.addActivityIfNotPresent(cn);
            info.nonLocalizedLabel = app[1];
            info.exported = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(cn, filter);
        }
        // Registered under the contacts authority so ContactsContract queries reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
    }

    public static List<String> listed(QuickSearchBox qsb) {
        // Idles first so pending filtering has reached the list.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) qsb.findViewById(cn.com.synefen.R.id.suggestions);
        List<String> names = new ArrayList<String>();
        // Without a measure and layout the ListView has no child views; at 480x800 only the rows
        // that fit are returned, in list order.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(cn.com.synefen.R.id.text1)).getText().toString());
        }
        return names;
    }

    public static void type(QuickSearchBox qsb, String text) {
        ((TextView) qsb.findViewById(cn.com.synefen.R.id.search_src_text)).setText(text);
        // Idles so the work started by the text change runs before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void awaitFinish(Activity activity) throws InterruptedException {
        // Polls for up to 10 s, idling every 20 ms, because finishing is not driven by this thread
        // alone. The assert fails if the activity never finishes.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** A 440 Hz tone, 16 kHz 16-bit mono little-endian PCM. */
    public static void writeTone(File file, int millis) throws Exception {
        // 16 samples per millisecond at 16 kHz: 300 ms gives 4800 samples, or 9600 bytes.
        int n = 16 * millis;
        byte[] pcm = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            // Amplitude 8000 stays well inside the 16-bit range.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            // Low byte first, then high: little-endian.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(pcm);
        out.close();
    }

    public static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        // UTF-8 so the Chinese transcript reads back as written.
        out.write(text.getBytes("UTF-8"));
        out.close();
    }
}
