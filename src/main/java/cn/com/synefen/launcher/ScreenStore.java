package cn.com.synefen.launcher;

/**
 * Event hub: relays theme-download progress and theme changes to the registered screens, and tells
 * the Launcher to reload its screens.
 */
public class ScreenStore {

    public interface DownloadListener {
        void updateProgress(int progress);

        void finishDownload();
    }

    public interface OnLayoutListener {
        void updateListProgress(int progress);
    }

    public interface OnResumeListener {
        void finishListDownload();
    }

    public interface OnWidgetChangeListener {
        void changCurrent(String themeId);
    }

    /**
     * Lazily created by getInstance. The listeners below live as long as the process holds this
     * instance.
     */
    private static ScreenStore instance;

    /**
     * One listener per kind. Each setter replaces the previous one, and null unregisters.
     */
    private DownloadListener downloadListener;
    private OnLayoutListener layoutListener;
    private OnResumeListener resumeListener;
    private OnWidgetChangeListener widgetChangeListener;
    /**
     * Stored here only. It reads 0 until setLastItemScreen is called.
     */
    private int lastItemScreen;

    public static synchronized ScreenStore getInstance() {
        if (instance == null) {
            instance = new ScreenStore();
        }
        return instance;
    }

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * setListener is overloaded on the listener type. A bare null argument is ambiguous to the
     * compiler, so cast it to the wanted interface.
     */
    public void setListener(OnLayoutListener listener) {
        layoutListener = listener;
    }

    public void setListener(OnResumeListener listener) {
        resumeListener = listener;
    }

    public void setListener(OnWidgetChangeListener listener) {
        widgetChangeListener = listener;
    }

    /**
     * Each relay below is a no-op while its listener is unset.
     */
    public void setDownloadProgress(int progress) {
        if (downloadListener != null) downloadListener.updateProgress(progress);
    }

    public void updateProgressText(int progress) {
        if (layoutListener != null) layoutListener.updateListProgress(progress);
    }

    public void hideDownloadProgress() {
        if (downloadListener != null) downloadListener.finishDownload();
    }

    public void onDownloadFinished() {
        if (resumeListener != null) resumeListener.finishListDownload();
    }

    public void changeTheme(String themeId) {
        if (widgetChangeListener != null) widgetChangeListener.changCurrent(themeId);
    }

    /** The theme's icons changed: the Launcher rebuilds its views. */
    public void notifyThemeChanged() {
        LauncherReloader.reload();
    }

    public void refreshScreens() {
        LauncherRefresher.getInstance().refresh();
    }

    public int getLastItemScreen() {
        return lastItemScreen;
    }

    public void setLastItemScreen(int screen) {
        lastItemScreen = screen;
    }
}
