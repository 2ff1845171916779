package cn.com.synefen.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import cn.com.synefen.LauncherApplication;

/**
 * Network, SD card, version and sound helpers.
 */
public class AppUtils {

    /**
     * Uses the application instance; false if that instance is null.
     */
    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(LauncherApplication.getInstance());
    }

    /**
     * True only when an active network exists and is connected; a null context or a missing
     * service gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Mounted is not enough: the storage root must also be writable.
     */
    public static boolean isSdCardAvailable() {
        return isSdCardMounted() && Environment.getExternalStorageDirectory().canWrite();
    }

    /**
     * Same check as isSdCardAvailable.
     */
    public static boolean isSdcardAvailable() {
        return isSdCardAvailable();
    }

    /**
     * An empty string, not null, when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getClientVersion(Context context) {
        return getVersionName(context);
    }

    /** The channel tag of this build. */
    public static String getOemTag() {
        return "synefen";
    }

    /** The user's account id, kept in the app's preferences (0 until one is set). */
    public static long getUserId(Context context) {
        return context.getSharedPreferences(LauncherApplication.getPrefsName(), Context.MODE_PRIVATE)
                .getLong("userId", 0);
    }

    /**
     * The player releases itself when playback completes; if the resource cannot be played,
     * nothing happens.
     */
    public static void playSound(Context context, int rawRes) {
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }
}
