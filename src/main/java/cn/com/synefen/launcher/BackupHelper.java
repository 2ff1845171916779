package cn.com.synefen.launcher;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import cn.com.synefen.LauncherApplication;
import cn.com.synefen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Backup side work: the backup folders and a preview picture of each home screen
 * (previewpic/previewpic&lt;i&gt;.png, the main screen's also as previewpic/default.png), drawn from
 * the favorites table; "backupPicsize" (screen count + 1) tells the readers how many there are.
 */
public class BackupHelper {

    /**
     * Previews are 240x400 px whatever the device size, and cells are scaled to fit.
     */
    private static final int PREVIEW_WIDTH = 240;
    private static final int PREVIEW_HEIGHT = 400;

    private static BackupHelper instance;

    /**
     * Made lazily, one per process. It is synchronized so two first callers get the same object.
     */
    public static synchronized BackupHelper getInstance() {
        if (instance == null) {
            instance = new BackupHelper();
        }
        return instance;
    }

    static File backupDir() {
        // Under the external storage root; DesktopRestorer reads from the same folder.
        return new File(Environment.getExternalStorageDirectory(), "FetionLauncher/backup");
    }

    public void prepare() {
        // Creates backup/ and backup/previewpic if they are absent.
        new File(backupDir(), "previewpic").mkdirs();
    }

    public void backup() {
        prepare();
        Context context = LauncherApplication.getInstance();
        int screens = context.getSharedPreferences("ScreenData", Context.MODE_PRIVATE)
                .getInt("FETION_SCREEN_COUNT", 3);
        int main = context.getSharedPreferences("ScreenData", Context.MODE_PRIVATE).getInt("defaultMain", 1);
        File dir = new File(backupDir(), "previewpic");
        for (int i = 0; i < screens; i++) {
            Bitmap preview = drawScreen(context, i);
            save(preview, new File(dir, "previewpic" + i + ".png"));
            // default.png is the main screen's preview. When the stored main index is too high
            // (main 4 with 3 screens), screen 0 stands in.
            if (i == main || (i == 0 && main >= screens)) {
                save(preview, new File(dir, "default.png"));
            }
            // Recycled only after both saves, since the same bitmap feeds both files.
            preview.recycle();
        }
        // Stored as screen count + 1: 3 screens store 4.
        context.getSharedPreferences(LauncherApplication.getPrefsName(), Context.MODE_PRIVATE).edit()
                .putInt("backupPicsize", screens + 1).commit();
    }

    /** One screen: widgets as blocks over their cells, other items as their icon with the title below. */
    private Bitmap drawScreen(Context context, int screen) {
        Bitmap bitmap = Bitmap.createBitmap(PREVIEW_WIDTH, PREVIEW_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF2B3A4A);
        // At least 1, so the divisions below never divide by zero.
        int countX = Math.max(1, LauncherModel.getCellCountX());
        int countY = Math.max(1, LauncherModel.getCellCountY());
        // A 4x4 grid gives 60x100 px cells.
        float cellW = PREVIEW_WIDTH / (float) countX;
        float cellH = PREVIEW_HEIGHT / (float) countY;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextSize(12);
        text.setTextAlign(Paint.Align.CENTER);
        Cursor c = context.getContentResolver().query(FavoritesContract.FavoritesColumns.CONTENT_URI, null,
                "container=? AND screen=?",
                new String[] {"" + FavoritesContract.FavoritesColumns.CONTAINER_DESKTOP, "" + screen}, null);
        // Without a cursor, only the background is returned.
        if (c == null) return bitmap;
        try {
            while (c.moveToNext()) {
                int type = c.getInt(c.getColumnIndexOrThrow("itemType"));
                float left = c.getInt(c.getColumnIndexOrThrow("cellX")) * cellW;
                float top = c.getInt(c.getColumnIndexOrThrow("cellY")) * cellH;
                // Widgets become translucent blocks across their span, inset 4 px, with no icon or
                // title.
                if (type == FavoritesContract.FavoritesColumns.ITEM_TYPE_APPWIDGET
                        || type == FavoritesContract.FavoritesColumns.ITEM_TYPE_SCREEN_WIDGET) {
                    int spanX = Math.max(1, c.getInt(c.getColumnIndexOrThrow("spanX")));
                    int spanY = Math.max(1, c.getInt(c.getColumnIndexOrThrow("spanY")));
                    paint.setColor(0x80FFFFFF);
                    canvas.drawRoundRect(new RectF(left + 4, top + 4, left + spanX * cellW - 4,
                            top + spanY * cellH - 4), 6, 6, paint);
                    continue;
                }
                // The icon is 55% of the smaller cell side, centred, 10% below the cell top:
                // 60x100 cells give a 33x33 icon.
                float size = Math.min(cellW, cellH) * 0.55f;
                RectF iconRect = new RectF(left + (cellW - size) / 2, top + cellH * 0.1f,
                        left + (cellW + size) / 2, top + cellH * 0.1f + size);
                Bitmap icon = loadIcon(context, c);
                if (icon != null) {
                    canvas.drawBitmap(icon, null, iconRect, paint);
                } else {
                    // No icon: folders get an amber block, other items a green one.
                    paint.setColor(type == FavoritesContract.FavoritesColumns.ITEM_TYPE_FOLDER ? 0xFFFFC107 : 0xFF4CAF50);
                    canvas.drawRoundRect(iconRect, 4, 4, paint);
                }
                String title = c.getString(c.getColumnIndexOrThrow("title"));
                if (title != null) {
                    // Centred under the icon, with the baseline 14 px below it for the 12 px text.
                    canvas.drawText(title, left + cellW / 2, iconRect.bottom + 14, text);
                }
            }
        } finally {
            c.close();
        }
        return bitmap;
    }

    private Bitmap loadIcon(Context context, Cursor c) {
        // A stored blob wins. decodeByteArray returns null for bytes it cannot decode, and the
        // caller then draws a block.
        byte[] blob = c.getBlob(c.getColumnIndexOrThrow("icon"));
        if (blob != null) {
            return BitmapFactory.decodeByteArray(blob, 0, blob.length);
        }
        String res = c.getString(c.getColumnIndexOrThrow("iconResource"));
        // A full "package:type/name" is expected, so no default type or package is passed. 0 means
        // not found, and the app icon is used.
        int id = res == null ? 0 : context.getResources().getIdentifier(res, null, null);
        Drawable d = context.getResources().getDrawable(id != 0 ? id : R.drawable.ic_launcher);
        // Resource icons are drawn at 48x48, then scaled into the icon rect.
        Bitmap b = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 48, 48);
        d.draw(new Canvas(b));
        return b;
    }

    private static void save(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            // An existing file is overwritten. Write errors are only logged.
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
    }
}
