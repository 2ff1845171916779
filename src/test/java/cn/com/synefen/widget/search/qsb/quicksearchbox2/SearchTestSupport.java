package cn.com.synefen.widget.search.qsb.quicksearchbox2;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The device the search runs on: a few installed apps and a contacts provider with a few people. */
public class SearchTestSupport {

    /** Contacts provider of the test device: _ID, LOOKUP_KEY, DISPLAY_NAME rows. */
    public static class Contacts extends ContentProvider {
        static final String[][] PEOPLE = { { "1", "lk1", "王小明" }, { "2", "lk2", "李雷" } };

        @Override
        public boolean onCreate() {
            return true;
        }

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
            ComponentName cn = new ComponentName(app[0], app[0] + ".Main");
            ActivityInfo info = pm.addActivityIfNotPresent(cn);
            info.nonLocalizedLabel = app[1];
            info.exported = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(cn, filter);
        }
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
    }

    public static List<String> listed(QuickSearchBox qsb) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) qsb.findViewById(cn.com.synefen.R.id.suggestions);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Suggestion) list.getAdapter().getItem(i)).getText1());
        }
        return names;
    }

    public static void type(QuickSearchBox qsb, String text) {
        ((TextView) qsb.findViewById(cn.com.synefen.R.id.search_src_text)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
