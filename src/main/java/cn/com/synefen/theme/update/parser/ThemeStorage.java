/*
 * Resolves theme storage paths in three places: on external storage, in the app's external
 * pictures folder and in its internal files folder. It also copies bundled assets into the
 * external theme folder. External paths come back null when no SD card is mounted, so callers must
 * check for null. The static appContext must be set through setAppContext before
 * getCachedImagePath or copyAsset runs, because both of them read it.
 */
package cn.com.synefen.theme.update.parser;

import android.content.Context;
import android.os.Environment;

import cn.com.synefen.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * @brief 存储目录分内部和外部存储。提供内部外部存储目录
 */
public class ThemeStorage {

    /**
     * Shared by every caller and null until setAppContext runs.
     */
    public static Context appContext = null;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static String getExternalDir() {
        if (AppUtils.isSdCardMounted()) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return null;
        }
    }

    /**
     * /sdcard/FetionLauncher/theme/
     */
    public static String getThemeDir() {
        String externalDir = getExternalDir();
        return externalDir != null ? getExternalDir()
                + File.separator + "FetionLauncher" + File.separator + "theme" : null;
    }

    public static String getCacheDir() {
        String externalDir = getExternalDir();
        return externalDir != null ? getThemeDir() + File.separator + "cache" : null;
    }

    /**
     * @param context context
     * @return {@link Environment#DIRECTORY_PICTURES}
     */
    public static String getPicturesDir(Context context) {
        if (context == null) {
            return null;
        }

        // The trailing slash lets getCachedImagePath append a file name without adding a
        // separator.
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + "/";
    }

    /**
     * 确认/sdcard/FetionLauncher/theme/目录存在
     * @return null:sdcard没有挂载
     */
    public static String ensureThemeDir() {
        String themeDir = getThemeDir();
        if (themeDir == null) {
            return null;
        }
        File dir = new File(themeDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return themeDir;
    }


    /**
     * 应用内部 files 目录下的 theme 目录
     */
    public static String getInternalThemeDir(Context context) {
        // No trailing separator here, unlike getPicturesDir; ThemePathUtil supplies its own
        // leading slash.
        return context == null ? null
                : (context.getFilesDir().toString() + File.separator + "theme");
    }

    public static String getCachedImagePath(String url) {
        String externalDir = getPicturesDir(appContext);
        // nameUUIDFromBytes gives the same name-based UUID for the same URL bytes, so requesting
        // one URL twice resolves to the same .jpg path.
        return externalDir != null ? externalDir + UUID.nameUUIDFromBytes(url.getBytes()) + ".jpg" : externalDir;
    }

    /**
     * 拷贝assets中的文件到主题目录
     */
    public static void copyAsset(String filename) {
        String dstpath = null;
        OutputStream fos = null;
        InputStream is = null;
        // The folder is not created here; ensureThemeDir is what creates it.
        dstpath = ThemeStorage.getThemeDir()
                + File.separator + filename;

        try {
            fos = new FileOutputStream(dstpath);
            is = appContext.getAssets().open(filename);
            byte[] buffer = new byte[1024];
            int count = 0;
            // Copies in 1 KB chunks until read reports no more bytes.
            while ((count = is.read(buffer, 0, 1024)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            is.close();
            fos.close();
        } catch (IOException e) {
            // Closes only the streams that opened. If the asset open failed, fos is open but is
            // remains null.
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // a failed copy leaves no empty or partial file behind
            new File(dstpath).delete();
            e.printStackTrace();
        }
    }
}
