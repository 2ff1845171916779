/*
 * Posts an XML request for one page of the online theme list or the wallpaper list, chosen by
 * path, and broadcasts the reply to the UI. doInBackground calls fetch, which runs postRequest.
 * postRequest reads the cached list version for that path, builds the body and posts it. On a 200
 * reply it broadcasts the response bytes under a permission and caches them as theme<page>.xml or
 * wallpaper<page>.xml in ThemeStorage's cache folder. A failed or non-200 request broadcasts the
 * fixed error text instead, unless the task was cancelled.
 */
package cn.com.synefen.theme.update.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import cn.com.synefen.launcher.Launcher;
import cn.com.synefen.theme.update.parser.ThemeStorage;
import cn.com.synefen.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class WallpaperRequestTask extends AsyncTask<String, Integer, String> {
    /**
     * Appended to the base URL. It also selects the version key, broadcast action and cache file
     * name; only the two list paths tested below lead to a broadcast.
     */
    private String path;
    private Context context;
    /**
     * Sent as curlistpage and used in the cache file name.
     */
    private int page;

    public void updateProgress(Integer... progresses) {
        if (isCancelled()) {
        }

    }

    public WallpaperRequestTask(String path, Context context, int page) {
        super();
        this.path = path;
        this.context = context;
        this.page = page;
        // Turns off HTTP keep-alive for the whole process through a system property, not only for
        // this task.
        System.setProperty("http.keepAlive", "false");
    }

    protected String fetch(String... uris) {
        postRequest(path, page);
        // Always null, because results reach the UI by broadcast rather than through a return
        // value.
        return null;
    }

    private void postRequest(String path, int page) {
        String baseUrl = getBaseUrl();
        String requestUrl = baseUrl + path;
        Log.d("HttpHelper", "requestUrl----" + requestUrl);
        // Stays null unless the status is 200, so a non-200 reply reaches broadcastResult as null
        // and sends the error text.
        byte[] strResult = null;
        String vientiance = loadCachedData(path);
        String requestBody = buildRequestBody(vientiance);
        HttpPost httpRequest = new HttpPost(requestUrl);
        try {
            StringEntity se = new StringEntity(requestBody, "UTF-8");
            Log.d("HttpHelper", "body.toString()----" + requestBody);
            se.setContentType("text/xml");
            httpRequest.setEntity(se);
            httpRequest.addHeader("Content-Type", "application/xml; charset=utf-8");
            httpRequest.addHeader("Accept-Language", "zh-cn");
            httpRequest.addHeader("charset", "UTF-8");
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // Sets a 5,000 ms connection timeout through the request's own params.
            HttpConnectionParams.setConnectionTimeout(httpRequest.getParams(), 5000);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            Log.d("HttpHelper", "getStatusCode()---" + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String str = EntityUtils.toString(httpResponse.getEntity());
                // Logs at most the first 60 characters; a 20-character body is logged whole.
                Log.d("HttpHelper", "strResult----" + str.substring(0, Math.min(60, str.length())));
                strResult = str.getBytes();
            }
            // A cancelled task broadcasts nothing, neither data nor error text.
            if (isCancelled()) {
                Log.d("HttpHelper", "isCancelled()-----" + isCancelled());
            } else {
                publishProgress(1);
                broadcastResult(strResult);
            }
        } catch (Exception e) {
            // Reached when building, executing or reading the request throws, so listeners still
            // get the error text.
            broadcastResult(null);
            e.printStackTrace();
        }
    }

    private void broadcastResult(byte[] data) {
        Log.d("HttpHelper", " -------mySendBroadcast----");
        // Null data becomes the fixed error text encoded as bytes, so receivers always find a byte
        // array under the data extra.
        if (data == null) {
            if ("/v1/launcher/themelist.xml".equals(path)) {
                Intent intent = new Intent("cn.com.synefen.theme.update.network.refresh_onlinethemeui");
                intent.putExtra("data", new String("出错了").getBytes());
                // Only receivers holding this permission get the broadcast.
                context.sendBroadcast(intent, "cn.com.synefen.permission.ONLINE_LIST");
            } else if ("/v1/launcher/wallpaperlist.xml".equals(path)) {
                Intent intent = new Intent("cn.com.synefen.theme.update.network.refresh_onlinewallpaerui");
                intent.putExtra("data", new String("出错了").getBytes());
                context.sendBroadcast(intent, "cn.com.synefen.permission.ONLINE_LIST");
            }
        } else {
            if ("/v1/launcher/themelist.xml".equals(path)) {
                Intent intent = new Intent("cn.com.synefen.theme.update.network.refresh_onlinethemeui");
                intent.putExtra("data", data);
                context.sendBroadcast(intent, "cn.com.synefen.permission.ONLINE_LIST");
                // Cached only after a successful reply: for example, page 2 of the theme list is
                // written to the cache folder as theme2.xml.
                saveToFile(data, "/theme" + page + ".xml");
            }
            if ("/v1/launcher/wallpaperlist.xml".equals(path)) {
                Intent intent = new Intent("cn.com.synefen.theme.update.network.refresh_onlinewallpaerui");
                intent.putExtra("data", data);
                context.sendBroadcast(intent, "cn.com.synefen.permission.ONLINE_LIST");
                saveToFile(data, "/wallpaper" + page + ".xml");
            }
        }
    }

    /**
     * For page 1 the body looks like <config><client type="android" ...
     * curlistpage="1"/><vientiance version="..."/></config>. A missing cached version is appended
     * as the text null.
     */
    private String buildRequestBody(String vientiance) {
        StringBuffer body = new StringBuffer();
        Log.d("ThemeLogic", "vientiance Version=====" + vientiance);
        body.append("<config>")
                .append("<client type=\"").append("android")
                .append("\" osversion=\"").append(android.os.Build.VERSION.RELEASE)
                .append("\" version=\"").append(AppUtils.getVersionName(context))
                .append("\" oemtag=\"").append(AppUtils.getOemTag())
                .append("\" area=\"").append(Locale.getDefault().getCountry())
                .append("\" curlistpage=\"").append(page)
                .append("\"/>")
                .append("<vientiance version=\"").append(vientiance)
                .append("\"/></config>");
        return body.toString();
    }

    /**
     * The theme and wallpaper lists keep separate version keys in the same preferences; any other
     * path gets null.
     */
    private String loadCachedData(String path) {
        String vientiance = null;
        if ("/v1/launcher/themelist.xml".equals(path)) {
            vientiance = Launcher.themeSP.getString("theme_vientiance", null);
        }
        if ("/v1/launcher/wallpaperlist.xml".equals(path)) {
            vientiance = Launcher.themeSP.getString("wallpaper_vientiance", null);
        }
        return vientiance;
    }

    private String getBaseUrl() {
        // A theme.list.url system property, if set, replaces the built-in default base URL.
        return System.getProperty("theme.list.url", "http://203.0.113.10:80");
    }

    @Override
    protected String doInBackground(String... params) {
        return fetch(params);
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    private void saveToFile(byte[] data, String fileName) {
        InputStream is = new ByteArrayInputStream(data);
        OutputStream os = null;
        // This local variable shadows the field of the same name. It is null when no card is
        // mounted, and then nothing is written.
        String path = ThemeStorage.getCacheDir();
        if (path != null) {
            try {
                File file = new File(path);
                if (!file.exists()) {
                    // Creates the cache folder and any missing parent folders before the file is
                    // opened.
                    file.mkdirs();
                }
                Log.d("HttpHelper", path + fileName);
                os = new FileOutputStream(new File(path + fileName));
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whether or not the copy threw. os is still null if the file could not be
            // opened.
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
