package cn.com.synefen.launcher;

/**
 * Reloads the Launcher after a theme was applied; may be called from any thread.
 */
public class LauncherReloader {

    /**
     * Does the same as LauncherRefresher.refresh; only the entry point differs.
     */
    public static void reload() {
        Launcher.reloadAll();
    }
}
