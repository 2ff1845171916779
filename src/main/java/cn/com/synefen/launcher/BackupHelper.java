package cn.com.synefen.launcher;

import android.os.Environment;

import java.io.File;

/**
 * Backup side work (issue 4 owns the full version): the backup folders.
 */
public class BackupHelper {

    private static BackupHelper instance;

    public static synchronized BackupHelper getInstance() {
        if (instance == null) {
            instance = new BackupHelper();
        }
        return instance;
    }

    static File backupDir() {
        return new File(Environment.getExternalStorageDirectory(), "FetionLauncher/backup");
    }

    public void prepare() {
        new File(backupDir(), "previewpic").mkdirs();
    }

    public void backup() {
        prepare();
    }
}
