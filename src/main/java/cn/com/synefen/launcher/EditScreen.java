package cn.com.synefen.launcher;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.synefen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen editor: a thumbnail of each home screen and a last cell that adds one. Screens are
 * deleted, made the main screen and reordered by dragging (EditScreenAdapter); on leaving, the result
 * is kept in preferences "ScreenData" and the favorites follow their screens.
 */
public class EditScreen extends Activity {
    /**
     * Shared statics; loadScreens replaces screens and pageIds each time the editor opens.
     */
    public static List<ScreenItem> screens = new ArrayList<ScreenItem>();
    public static List<String> pageIds = new ArrayList<String>();
    /**
     * The page id of the main screen, not its index.
     */
    public static String MainPage = "1";
    /**
     * Screen count + 1: the last position is the "add screen" cell.
     */
    public static int totalScreenSum;

    private static final String ADD_PAGE_ID = "-1";
    private GridView grid;
    private EditScreenAdapter adapter;
    /**
     * -1 when no drag is in progress.
     */
    private int dragPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_screen);
        ((TextView) findViewById(R.id.title)).setText(R.string.edit_screen_title);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadScreens();
        grid = (GridView) findViewById(R.id.edit_screen_grid);
        adapter = new EditScreenAdapter(this);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell reacts to a click.
                if (position == totalScreenSum - 1) {
                    addScreen();
                }
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The add cell cannot be dragged.
                if (position >= totalScreenSum - 1) {
                    return false;
                }
                dragPosition = position;
                adapter.showDropItem(false);
                return true;
            }
        });
        grid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dragPosition < 0) {
                    return false;
                }
                // INVALID_POSITION when the finger is between or outside cells.
                int position = grid.pointToPosition((int) event.getX(), (int) event.getY());
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // The dragged screen follows the finger, but never past the "add screen" cell.
                    if (position != AdapterView.INVALID_POSITION && position != dragPosition
                            && position < totalScreenSum - 1) {
                        // Each step swaps with the cell under the finger, and dragPosition follows
                        // the moved screen.
                        adapter.exchange(dragPosition, position);
                        dragPosition = position;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    dragPosition = -1;
                    // The grid saw none of the drag: end its own press without a click.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    grid.onTouchEvent(cancel);
                    cancel.recycle();
                    adapter.showDropItem(true);
                    adapter.notifyDataSetChanged();
                }
                // Every event is consumed during a drag, so the grid neither scrolls nor clicks.
                return true;
            }
        });
    }

    /** Builds screens from the screen count and main screen kept in "ScreenData", plus the "add" cell. */
    private void loadScreens() {
        SharedPreferences sp = getSharedPreferences("ScreenData", MODE_PRIVATE);
        int count = sp.getInt("FETION_SCREEN_COUNT", 3);
        int main = sp.getInt("defaultMain", 1);
        List<String> ids = new ArrayList<String>();
        // Stored ids are comma-separated; blanks and repeats are dropped.
        for (String id : sp.getString("pageIds", "").split(",")) {
            if (id.length() > 0 && !ids.contains(id)) ids.add(id);
        }
        // Ids added elsewhere for new screens (the desktop import) come after the kept ones.
        for (String id : pageIds) {
            if (!ids.contains(id)) ids.add(id);
        }
        while (ids.size() > count) ids.remove(ids.size() - 1);
        for (int i = 1; ids.size() < count; i++) {
            if (!ids.contains("" + i)) ids.add("" + i);
        }
        pageIds = ids;
        screens = new ArrayList<ScreenItem>();
        for (int i = 0; i < count; i++) {
            // Each screen keeps its original index, so save can move its favorites.
            screens.add(new ScreenItem(ids.get(i), thumbnail(i), hasItems(i), i));
        }
        // The add cell has id "-1" and no screen index.
        screens.add(new ScreenItem(ADD_PAGE_ID, null, false, -1));
        // An out-of-range main index falls back to the first screen's id.
        MainPage = ids.get(main >= 0 && main < count ? main : 0);
        totalScreenSum = screens.size();
    }

    private void addScreen() {
        String id = null;
        // Takes the lowest unused number: with ids 1,2,4 the new screen gets 3.
        for (int i = 1; id == null; i++) {
            if (!pageIds.contains("" + i)) id = "" + i;
        }
        pageIds.add(id);
        // Inserted before the add cell, with screen -1 because it has no favorites yet.
        screens.add(totalScreenSum - 1, new ScreenItem(id, thumbnail(-1), false, -1));
        totalScreenSum = screens.size();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves on every pause, not only when leaving.
        save();
    }

    /**
     * Moves each kept screen's favorites to the screen's new index, drops those of deleted
     * screens, stores count, main screen and page ids in "ScreenData" and reloads the home screen.
     */
    private void save() {
        ContentResolver cr = getContentResolver();
        int count = totalScreenSum - 1;
        List<Integer> kept = new ArrayList<Integer>();
        // The original index of each remaining screen, or -1 for added ones.
        for (int i = 0; i < count; i++) kept.add(screens.get(i).screen);
        int old = getSharedPreferences("ScreenData", MODE_PRIVATE).getInt("FETION_SCREEN_COUNT", 3);
        // Old screens no longer listed lose their favorites, folder contents included.
        for (int s = 0; s < old; s++) {
            if (!kept.contains(s)) deleteScreen(cr, s);
        }
        // Two steps, so that a screen moved onto another's index does not mix with its rows.
        for (int i = 0; i < count; i++) {
            // Swapping screens 0 and 1 goes 0→1001 and 1→1000, then 1001→1 and 1000→0. Screen
            // numbers must stay below 1000.
            if (kept.get(i) >= 0 && kept.get(i) != i) moveScreen(cr, kept.get(i), 1000 + i);
        }
        for (int i = 0; i < count; i++) {
            if (kept.get(i) >= 0 && kept.get(i) != i) moveScreen(cr, 1000 + i, i);
            screens.get(i).screen = i;
        }
        int main = 0;
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // The main index follows the main page id to wherever it was dragged. It is 0 if that
            // screen was deleted.
            if (screens.get(i).getPageId().equals(MainPage)) main = i;
            ids.append(i == 0 ? "" : ",").append(screens.get(i).getPageId());
        }
        getSharedPreferences("ScreenData", MODE_PRIVATE).edit().putInt("FETION_SCREEN_COUNT", count)
                .putInt("defaultMain", main).putString("pageIds", ids.toString()).commit();
        Launcher.FETION_SCREEN_COUNT = count;
        Launcher.SCREEN_COUNT = count;
        // Reloads the home screen with the new layout.
        LauncherRefresher.getInstance().refresh();
    }

    private static void moveScreen(ContentResolver cr, int from, int to) {
        ContentValues v = new ContentValues();
        v.put("screen", to);
        cr.update(FavoritesContract.FavoritesColumns.CONTENT_URI, v, "container=? AND screen=?",
                new String[] {"" + FavoritesContract.FavoritesColumns.CONTAINER_DESKTOP, "" + from});
    }

    private static void deleteScreen(ContentResolver cr, int screen) {
        String[] args = {"" + FavoritesContract.FavoritesColumns.CONTAINER_DESKTOP, "" + screen};
        // Rows whose container is an item on this screen (folder contents) are deleted first, then
        // the screen's own rows.
        Cursor c = cr.query(FavoritesContract.FavoritesColumns.CONTENT_URI, new String[] {"_id"},
                "container=? AND screen=?", args, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    cr.delete(FavoritesContract.FavoritesColumns.CONTENT_URI, "container=?",
                            new String[] {"" + c.getLong(0)});
                }
            } finally {
                c.close();
            }
        }
        cr.delete(FavoritesContract.FavoritesColumns.CONTENT_URI, "container=? AND screen=?", args);
    }

    private boolean hasItems(int screen) {
        Cursor c = getContentResolver().query(FavoritesContract.FavoritesColumns.CONTENT_URI,
                new String[] {"_id"}, "container=? AND screen=?",
                new String[] {"" + FavoritesContract.FavoritesColumns.CONTAINER_DESKTOP, "" + screen}, null);
        if (c == null) return false;
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    /** A small picture of a screen: its items' icons at their cells (a plain block when none). */
    private Bitmap thumbnail(int screen) {
        int cx = LauncherModel.getCellCountX(), cy = LauncherModel.getCellCountY();
        // 32 px per cell: a 4x4 grid gives a 128x128 thumbnail.
        int cell = 32;
        Bitmap b = Bitmap.createBitmap(cx * cell, cy * cell, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(0xFF37474F);
        // A new screen (negative index) gets the plain background only.
        if (screen < 0) return b;
        Paint paint = new Paint();
        paint.setColor(0xFF90CAF9);
        Cursor c = getContentResolver().query(FavoritesContract.FavoritesColumns.CONTENT_URI,
                new String[] {"cellX", "cellY", "spanX", "spanY", "icon", "intent"}, "container=? AND screen=?",
                new String[] {"" + FavoritesContract.FavoritesColumns.CONTAINER_DESKTOP, "" + screen}, null);
        if (c == null) return b;
        try {
            while (c.moveToNext()) {
                // The item's rect covers its span, inset 2 px; spans under 1 count as 1.
                Rect r = new Rect(c.getInt(0) * cell + 2, c.getInt(1) * cell + 2,
                        (c.getInt(0) + Math.max(1, c.getInt(2))) * cell - 2,
                        (c.getInt(1) + Math.max(1, c.getInt(3))) * cell - 2);
                Drawable icon = null;
                byte[] blob = c.getBlob(4);
                try {
                    if (blob != null) {
                        Bitmap ib = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                        if (ib != null) icon = new android.graphics.drawable.BitmapDrawable(getResources(), ib);
                    } else if (c.getString(5) != null) {
                        // With no blob, the intent's activity icon is used. A bad intent or
                        // missing activity throws and falls back to the plain block.
                        icon = getPackageManager().getActivityIcon(Intent.parseUri(c.getString(5), 0));
                    }
                } catch (Exception e) {
                    icon = null;
                }
                if (icon != null) {
                    icon.setBounds(r);
                    icon.draw(canvas);
                } else {
                    canvas.drawRect(r, paint);
                }
            }
        } finally {
            c.close();
        }
        return b;
    }
}
