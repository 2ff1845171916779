package cn.com.synefen.launcher;

import android.content.Context;

import cn.com.synefen.LauncherApplication;

/**
 * The desktop grid size, kept as x*10+y under "cell.count.xy" (DeskSetting writes 44 or 45).
 */
public class LauncherModel {

    /**
     * Packed as x*10+y, so each count must stay in 0..9; 44 is also the default when nothing is
     * stored.
     */
    private static int getCellCountXY() {
        return LauncherApplication.getInstance()
                .getSharedPreferences(LauncherApplication.getPrefsName(), Context.MODE_PRIVATE)
                .getInt("cell.count.xy", 44);
    }

    /**
     * Tens digit: 45 gives 4 columns.
     */
    public static int getCellCountX() {
        return getCellCountXY() / 10;
    }

    /**
     * Units digit: 45 gives 5 rows.
     */
    public static int getCellCountY() {
        return getCellCountXY() % 10;
    }
}
