package cn.com.synefen.launcher;

import android.content.Intent;

import cn.com.synefen.LauncherApplication;

/**
 * Restores the desktop from the backup (issue 4 owns the full version); ends by telling
 * DeskBake/BackupPreview to close their progress dialogs.
 */
public class DesktopRestorer {

    private static DesktopRestorer instance;

    public static synchronized DesktopRestorer getInstance() {
        if (instance == null) {
            instance = new DesktopRestorer();
        }
        return instance;
    }

    public void restore() {
        LauncherRefresher.getInstance().refresh();
        LauncherApplication.getInstance().sendBroadcast(new Intent("shutDownDeskBake"));
    }
}
