package cn.com.synefen.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.synefen.R;
import cn.com.synefen.StartApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddDialogTest {

    private Launcher launcher;
    private Intent request;

    @Before
    public void setUp() throws Exception {
        StartApp.prepareHost();
        // Three apps give the dialog's first page a known set of titles.
        for (String name : new String[] {"Alpha", "Beta", "Gamma"}) {
            installApp("com.example." + name.toLowerCase(), name);
        }
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    static void installApp(String pkg, String label) throws Exception {
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo ai = spm.addActivityIfNotPresent(cn);
        // A non-localized label makes the shown title exactly this name.
        ai.nonLocalizedLabel = label;
        spm.addOrUpdateActivity(ai);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(cn, filter);
    }

    /** Opens AddDialog from the home menu and waits until its first page shows the apps. */
    private AddDialog open(int menuId) throws Exception {
        // The menu item starts AddDialog for a result. The request is kept so confirm can hand the
        // result back to the launcher.
        shadowOf(launcher).clickMenuItem(menuId);
        request = shadowOf(launcher).getNextStartedActivityForResult().intent;
        AddDialog dialog = Robolectric.buildActivity(AddDialog.class, request).setup().get();
        // The app list fills in after setup. This polls up to 300 times every 20 ms, about 6
        // seconds, until at least three shown texts appear.
        for (int i = 0; i < 300 && titles(dialog.getWindow().getDecorView()).size() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog;
    }

    /**
     * Clicks the first on-screen grid row whose texts include title. Rows that are not laid out
     * cannot be reached.
     */
    private static void tick(View root, String title) {
        if (root instanceof GridView) {
            GridView grid = (GridView) root;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (titles(grid.getChildAt(i)).contains(title)) {
                    grid.getChildAt(i).performClick();
                    return;
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tick(((ViewGroup) root).getChildAt(i), title);
            }
        }
    }

    /** The first page's grid under root. */
    private static GridView grid(View root) {
        // A GridView without an adapter is passed over.
        if (root instanceof GridView && ((GridView) root).getAdapter() != null) {
            return (GridView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The texts of the shown TextViews under root (the home screen's titles). */
    static List<String> titles(View root) {
        List<String> out = new ArrayList<String>();
        // Hidden TextViews are left out, so only what a user can see counts.
        if (root instanceof TextView && root.isShown()) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(titles(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    private void confirm(AddDialog dialog) {
        dialog.findViewById(R.id.sure_bt).performClick();
        assertTrue(dialog.isFinishing());
        // Hands the dialog's result to the launcher as the system would, then idles so the home
        // screen adds the items.
        shadowOf(launcher).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addingTwoAppsPutsThemOnTheCurrentScreen() throws Exception {
        AddDialog dialog = open(Launcher.MENU_ADD);
        List<String> listed = titles(dialog.getWindow().getDecorView());
        assertTrue(listed.toString(), listed.contains("Gamma"));
        // The launcher itself is not offered (gaps §7.1).
        assertTrue(listed.toString(), !listed.contains(RuntimeEnvironment.getApplication().getString(R.string.app_name)));
        // The desktop import has its own entry in the app list.
        assertTrue(listed.toString(), listed.contains("桌面搬家"));
        tick(dialog.getWindow().getDecorView(), "Alpha");
        tick(dialog.getWindow().getDecorView(), "Beta");
        // The main screen has two free cells left: a third app does not fit.
        assertEquals("2/2", ((TextView) dialog.findViewById(R.id.num_info_tv)).getText().toString());
        tick(dialog.getWindow().getDecorView(), "Gamma");
        assertEquals("当前屏幕已满，不能再添加", ShadowToast.getTextOfLatestToast());
        assertEquals("2/2", ((TextView) dialog.findViewById(R.id.num_info_tv)).getText().toString());
        confirm(dialog);
        assertEquals(21, shadowOf(dialog).getResultCode());

        List<String> home = titles(launcher.getWindow().getDecorView());
        assertTrue(home.toString(), home.contains("Alpha") && home.contains("Beta") && !home.contains("Gamma"));
    }

    @Test
    public void aFolderOfThreeAppsWithANameShowsAsThatFolder() throws Exception {
        AddDialog dialog = open(Launcher.MENU_ADD_FOLDER);
        ((EditText) dialog.findViewById(R.id.rename_floder_et)).setText("Tools");
        dialog.findViewById(R.id.rename_floder_iv).performClick();
        for (String name : new String[] {"Alpha", "Beta", "Gamma"}) {
            tick(dialog.getWindow().getDecorView(), name);
        }
        confirm(dialog);
        assertEquals(28, shadowOf(dialog).getResultCode());

        List<String> home = titles(launcher.getWindow().getDecorView());
        assertTrue(home.toString(), home.contains("Tools") && !home.contains("Alpha"));
        // The folder's children are the rows whose container is the _id of the itemType 2 row
        // titled Tools, sorted by title.
        Cursor c = launcher.getContentResolver().query(FavoritesContract.FavoritesColumns.CONTENT_URI,
                new String[] {"title"}, "container=(SELECT _id FROM favorites WHERE title=? AND itemType=2)",
                new String[] {"Tools"}, "title");
        assertNotNull(c);
        List<String> children = new ArrayList<String>();
        while (c.moveToNext()) children.add(c.getString(0));
        c.close();
        assertEquals("[Alpha, Beta, Gamma]", children.toString());
    }

    @Test
    public void aReusedRowShowsTheTickOfItsOwnApp() throws Exception {
        AddDialog dialog = open(Launcher.MENU_ADD_FOLDER);
        tick(dialog.getWindow().getDecorView(), "Alpha");
        GridView grid = grid(dialog.getWindow().getDecorView());
        View alphaRow = null;
        int beta = -1;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (titles(grid.getChildAt(i)).contains("Alpha")) alphaRow = grid.getChildAt(i);
            if (titles(grid.getChildAt(i)).contains("Beta")) beta = grid.getFirstVisiblePosition() + i;
        }
        // Gives Alpha's ticked row to Beta as convertView. The reused row must take Beta's
        // unticked state instead of keeping Alpha's.
        View row = grid.getAdapter().getView(beta, alphaRow, grid);
        assertFalse(((CheckBox) row.findViewById(R.id.cb)).isChecked());
        row.performClick();
        // Alpha and Beta are both chosen now, filling 2 of the folder's 16 slots.
        assertEquals(2, AddDialog.choseInfos.size());
        assertEquals("2/16", ((TextView) dialog.findViewById(R.id.floder_num_info_tv)).getText().toString());
    }

    @Test
    public void confirmNeedsOneAppOrTwoForAFolderWhoseBlankNameIsFolder() throws Exception {
        AddDialog dialog = open(Launcher.MENU_ADD);
        // With nothing chosen, confirm only shows a toast and the dialog stays open.
        dialog.findViewById(R.id.sure_bt).performClick();
        assertEquals("请选择要添加的应用", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.cancle_bt).performClick();
        assertTrue(dialog.isFinishing());

        // A folder needs at least two apps, so one chosen app is refused.
        dialog = open(Launcher.MENU_ADD_FOLDER);
        tick(dialog.getWindow().getDecorView(), "Alpha");
        dialog.findViewById(R.id.sure_bt).performClick();
        assertEquals("文件夹至少要选择两个应用", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        tick(dialog.getWindow().getDecorView(), "Beta");
        // The name field is left empty, so the folder gets the default name 文件夹.
        dialog.findViewById(R.id.rename_floder_iv).performClick();
        confirm(dialog);
        assertEquals("文件夹", shadowOf(dialog).getResultIntent().getStringExtra("floderName"));
        assertTrue(titles(launcher.getWindow().getDecorView()).contains("文件夹"));
    }
}
