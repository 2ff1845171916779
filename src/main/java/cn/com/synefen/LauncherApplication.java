package cn.com.synefen;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.com.synefen.launcher.FavoritesContract;
import cn.com.synefen.launcher.Launcher;
import cn.com.synefen.launcher.LauncherProvider;
import cn.com.synefen.theme.ThemeAppIcons;
import cn.com.synefen.theme.update.model.AppIcon;
import cn.com.synefen.theme.update.model.ThemeIconItem;
import cn.com.synefen.theme.update.model.layout.ThemeIconsIdModel;
import cn.com.synefen.theme.update.parser.ThemeParser;
import cn.com.synefen.theme.update.parser.ThemeStorage;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The application: holds the state the screens share and does the start-up work they assume.
 */
public class LauncherApplication extends Application {

    public static LauncherApplication instance;
    public static String selectedTheme = "default";
    public static ThemeIconsIdModel themeUpdateManager;
    public static boolean notifyPending;
    public static boolean themeUpdating;
    public static boolean widgetReady;
    public static String pendingTheme;
    public static Activity resumedActivity;
    public static Activity visibleActivity;

    public LocationClient locationClient;
    private LauncherProvider provider;
    private ThemeAppIcons themeHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: until this runs, getInstance returns null and getDensity would throw.
        instance = this;
        ThemeStorage.setAppContext(this);
        // The preference must be assigned before selectedTheme is read from it. "default" means no
        // theme has been applied yet.
        Launcher.themeSP = getSharedPreferences("theme", MODE_PRIVATE);
        selectedTheme = Launcher.themeSP.getString("theme", "default");
        themeHelper = new ThemeAppIcons(this);
        // Only an applied theme ("current") has files to read. On any failure, loadCurrentTheme
        // resets selectedTheme to "default".
        if ("current".equals(selectedTheme)) {
            loadCurrentTheme();
        }
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The weather service waits for the city of the fix.
                Intent intent = new Intent("cn.com.synefen.widget.action.LOCATION_FINISHED");
                // A null fix still sends the broadcast, with a null city.
                intent.putExtra("city", location == null ? null : location.getCity());
                sendBroadcast(intent);
            }
        });
        new cn.com.synefen.behavior.SendMobileBehavior(this, "SendMobileBehavior");
    }

    /** Reads the applied theme's theme.xml, as DetailThemeActivity does when it applies one. */
    private void loadCurrentTheme() {
        // The applied theme's files live in the "theme" subfolder: theme.xml and icon/<name>.png.
        File dir = new File(ThemeStorage.getInternalThemeDir(this), "theme");
        InputStream in = null;
        try {
            in = new FileInputStream(new File(dir, "theme.xml"));
            themeUpdateManager = ThemeParser.parseLauncherConfig(in);
            // the icons of the theme's <icon> list, as DetailThemeActivity puts them when it applies it
            if (themeUpdateManager.getAppIcons() != null) {
                for (AppIcon icon : themeUpdateManager.getAppIcons()) {
                    // An icon named "phone" maps to theme/icon/phone.png. Entries without a file
                    // are skipped.
                    File png = new File(dir, "icon/" + icon.getIconName() + ".png");
                    if (png.exists()) {
                        themeHelper.themeItems.add(new ThemeIconItem(icon.getPackageName(), icon.getClassName(),
                                png.getPath()));
                    }
                }
            }
            // It receives the list that already holds the <icon> entries added above.
            themeHelper.buildThemeItems(dir, themeUpdateManager, themeHelper.themeItems);
        } catch (Exception e) {
            // A missing or broken theme falls back to the default one.
            selectedTheme = "default";
        } finally {
            // Errors on close are ignored, since the theme has already been parsed or given up.
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }

    /** Sets the client's options before a location request (the weather service calls it). */
    public void configureLocationClient() {
        // A fresh option object each time, so only the address type is set. With "all" the fix
        // carries address fields, the city among them.
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");
        locationClient.setLocOption(option);
    }

    public static LauncherApplication getInstance() {
        return instance;
    }

    public static float getDensity() {
        // Throws if called before onCreate. Density is 1.0 at mdpi and 2.0 at xhdpi.
        return instance.getResources().getDisplayMetrics().density;
    }

    public static String getPrefsName() {
        return "cn.com.synefen.prefs";
    }

    public static void setLauncherProvider(LauncherProvider provider) {
        // Ignored before onCreate; getProvider then looks the provider up itself.
        if (instance != null) instance.provider = provider;
    }

    /** On a device providers exist before onCreate; Robolectric makes them on first use, so look it up. */
    public LauncherProvider getProvider() {
        if (provider == null) {
            // Only a provider in this process has a local object, otherwise this is null. The cast
            // assumes the URI's authority belongs to LauncherProvider.
            ContentProviderClient client = getContentResolver()
                    .acquireContentProviderClient(FavoritesContract.FavoritesColumns.CONTENT_URI);
            if (client != null) {
                provider = (LauncherProvider) client.getLocalContentProvider();
                // Only the client is released; the provider reference stays cached.
                client.close();
            }
        }
        // Still null when no client was found.
        return provider;
    }

    public ThemeAppIcons getThemeHelper() {
        return themeHelper;
    }
}
