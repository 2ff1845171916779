package cn.com.synefen.launcher;

import android.content.Context;
import android.content.Intent;

import cn.com.synefen.LauncherApplication;

/**
 * "Restore the default desktop": the default workspace (loadWorkspace also reloads the Launcher),
 * three screens with the main one second, then tells DeskSetting to close its dialog.
 */
public class DeskRefresher {

    private static DeskRefresher instance;

    public static synchronized DeskRefresher getInstance() {
        if (instance == null) {
            instance = new DeskRefresher();
        }
        return instance;
    }

    public void refresh() {
        final LauncherApplication app = LauncherApplication.getInstance();
        // Main index 1 is the second of the three screens, counting from 0.
        app.getSharedPreferences("ScreenData", Context.MODE_PRIVATE).edit()
                .putInt("FETION_SCREEN_COUNT", 3).putInt("defaultMain", 1).commit();
        Launcher.FETION_SCREEN_COUNT = 3;
        LauncherProvider provider = app.getProvider();
        // Without a provider the default workspace is not loaded, but the dialog is still told to
        // close.
        if (provider != null) {
            provider.loadWorkspace(0);
        }
        app.sendBroadcast(new Intent("shutDownDeskSetings"));
    }
}
