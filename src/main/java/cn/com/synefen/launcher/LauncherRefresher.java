package cn.com.synefen.launcher;

/**
 * Reloads the Launcher's screens from the favorites table; may be called from any thread.
 */
public class LauncherRefresher {

    private static LauncherRefresher instance;

    /**
     * Synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized LauncherRefresher getInstance() {
        if (instance == null) {
            instance = new LauncherRefresher();
        }
        return instance;
    }

    /**
     * Same effect as LauncherReloader.reload: both end in Launcher.reloadAll.
     */
    public void refresh() {
        Launcher.reloadAll();
    }
}
