/*
 * Drives an offer wall: the constructor gathers device and app details into report fields, and
 * showOffer starts an init task on a one-thread scheduler. That task fetches config through the
 * shared static adViewManager, schedules recurring config refreshes, sends a one-time app report
 * and asks for a ration to show. rotateAd, rollover or rotatePriAd pick a ration into nextRation.
 * RotateRunnable then handles it on the handler thread, either passing that one ration to
 * AdViewAdapter.handle or, when the static status is not SHOWWALL, passing every ration to
 * AdViewAdapter.handlePoints. Impressions and clicks become GET pings built from AdWallUtil format
 * strings and run on the scheduler, and background tasks hold this object only through weak
 * references.
 */
package com.selrorio.adwall;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.selrorio.adwall.adapters.AdViewAdapter;
import com.selrorio.adwall.obj.AdwallSettings;
import com.selrorio.adwall.obj.Ration;
import com.selrorio.adwall.util.AdWallUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class AdViewOffer {
    /**
     * Settings copied from adViewManager by the init task; rotateThreadedDelayed reads its
     * timeout, so it must have run first.
     */
    public AdwallSettings extra;
    /**
     * Shared by every instance; it is created lazily by the init task or getAdList and reused once
     * set.
     */
    public static AdViewManager adViewManager;
    /**
     * Ration chosen by rotateAd, rollover or rotatePriAd and waiting to be handled;
     * reportImpression promotes it to activeRation.
     */
    public Ration nextRation;
    /**
     * Ration last reported as shown; reportClick and the impression URLs read its nid and type.
     */
    public Ration activeRation;
    /**
     * Single-thread scheduler created on demand by several methods; it runs pings, config
     * refreshes and retries off the handler thread.
     */
    public ScheduledExecutorService scheduler;
    public final WeakReference activityReference;  //a weak reference for current activity
    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds this
     * object; RotateRunnable runs there.
     */
    public final Handler handler;
    /**
     * Static, so the key from the most recently constructed instance is the one every instance
     * reports.
     */
    public static String keyAdView;
    public AdViewInterface adViewInterface;
    public WeakReference superViewReference;
    Context context;
    /**
     * Screen density from the display metrics; it stays 0 when the constructor returns early.
     */
    public double mDensity;

    /*****for report******/
    public String keyDev = new String("000000000000000");
    /**
     * These defaults are what the reports send when the constructor returns early for lack of an
     * activity or telephony service, or when a lookup finds nothing.
     */
    public String typeDev = new String("SDK");
    public String osVer = new String("2.1-update1");
    public String resolution = new String("320*480");
    public String servicePro = new String("46000");
    public String netType = new String("2G/3G");
    public String channel = new String("unknown");
    public String platform = new String("android");
    /**
     * Stays null until the constructor reaches its last step.
     */
    public String appVersion;

    /**
     * Values of status: SHOWWALL makes RotateRunnable show one ration, any other value makes it
     * hand every ration to the points handler.
     */
    public static final int GETPOINTS = 0;
    public static final int SHOWWALL = 1;

    /**
     * Static, so it is shared by all instances; showOffer sets it to SHOWWALL and the points
     * branch of RotateRunnable sets it back after a pass.
     */
    static int status = SHOWWALL;

    /**
     * Guards appReport so the install report is scheduled at most once per instance.
     */
    private boolean appReported = false;
    /**
     * Holds the task started by requestPoints.
     */
    AsyncTask pointsTask;

    /**
     * Accepted values of the AdView_CHANNEL meta-data; readChannel reports any other value as
     * OTHER.
     */
    private String[] channelNames = {
            "EOE", "GOOGLEMARKET", "APPCHINA", "HIAPK", "GFAN", "GOAPK",
            "NDUOA", "91Store",
            "LIQUCN", "WAPTW", "ANDROIDCN", "GGDWON",
            "ANDROIDAI", "STARANDROID", "ANDROIDD", "YINGYONGSO", "IMOBILE",
            "SOUAPP",
            "MUMAYI", "MOBIOMNI", "PAOJIAO", "AIBALA", "COOLAPK", "ANFONE",
            "APKOK", "OTHER"};

    public RelativeLayout umengView = null;  //umeng banner

    /**
     * Loads the saved score before anything else, and the first instance ever built is the one the
     * points manager keeps. The weak activity reference, key and handler are set before the null
     * checks, so they exist even when the report fields keep their defaults.
     */
    public AdViewOffer(final Activity activity, final String keyAdView) {
        AdViewOfferManager.getInstance(this).loadScore(activity);
        this.activityReference = new WeakReference(activity);
        this.context = activity;
        AdViewOffer.keyAdView = keyAdView;
        AdViewTargeting.setKey(keyAdView);
        this.handler = new Handler();

        // A null activity leaves every report field at its default.
        if (activity == null) {
            return;
        }

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the remaining lookups are skipped too, including resolution,
        // network type, channel and version.
        if (tm == null) {
            return;
        }

        //get keyDev
        String keyTmp = tm.getDeviceId();
        // A null or empty device id keeps the default keyDev.
        if (null != keyTmp && keyTmp.length() > 0) {
            keyDev = new String(keyTmp);
        }

        //get typeDev
        typeDev = new String(Build.MODEL);
        // Spaces are stripped, e.g. "AB 12" becomes "AB12".
        typeDev = typeDev.replaceAll(" ", "");

        // get osVer
        osVer = new String(Build.VERSION.RELEASE);
        osVer = osVer.replaceAll(" ", "");

        // get resolution
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) (AdViewOffer.this.activityReference.get())).getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
        // e.g. a 480 by 800 pixel display gives "480*800".
        resolution = new String(Integer.toString(dm.widthPixels) + "*"
                + Integer.toString(dm.heightPixels));

        // get servicePro
        int simState = tm.getSimState();
        // The operator code is read only when the SIM is ready; otherwise the default stays.
        if (simState == TelephonyManager.SIM_STATE_READY) {
            String simInfo = tm.getSimOperator();
            if (null != simInfo && simInfo.length() > 0) {
                servicePro = new String(simInfo);
            }
        }

        // get netType
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (null != info) {
            String netName = info.getTypeName();
            // Only a "mobile" network is reported as 2G/3G; every other type, and no active
            // network at all, is reported as Wi-Fi.
            if (netName.equalsIgnoreCase("mobile")) {
                netType = new String("2G/3G");
            } else if (netName.equalsIgnoreCase("wifi")) {
                netType = new String("Wi-Fi");
            } else {
                netType = new String("Wi-Fi");
            }
        } else {
            netType = new String("Wi-Fi");
        }

        //get channel
        channel = readChannel(context);

        //get appVersion
        appVersion = getAppVersion(context);
    }


    /**
     * Reads AdView_CHANNEL meta-data first from the activity entry named after the context's
     * runtime class, then from the application entry. The application lookup runs second and
     * overwrites the activity value whenever application meta-data exists, even if it lacks the
     * key. A missing, empty or unlisted name gives OTHER; e.g. "HIAPK" is kept, while "hiapk"
     * becomes OTHER because compareTo is case-sensitive.
     */
    private String readChannel(Context context) {
        String packageName = context.getPackageName();
        String pkName = context.getClass().getName();
        PackageManager pm = context.getPackageManager();
        String ChannelName = "";
        try {
            ComponentName comp = new ComponentName(packageName, pkName);
            // This finds an entry only when the context is an activity declared in this package's
            // manifest; otherwise NameNotFoundException is swallowed and the value stays empty.
            ActivityInfo activityInfo = pm.getActivityInfo(comp, PackageManager.GET_META_DATA);
            if (activityInfo.metaData != null) {
                ChannelName = activityInfo.metaData.getString("AdView_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // getString returns null when the key is missing, which the check below turns into
                // OTHER.
                ChannelName = appInfo.metaData.getString("AdView_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (ChannelName == null || ChannelName.length() == 0) {
            ChannelName = "OTHER";
            return ChannelName;
        }

        // only known channel names are reported, anything else becomes OTHER
        int index = 0;
        // Linear search; the index reaching the array length means no name matched.
        for (index = 0; index < channelNames.length; index++) {
            if (0 == ChannelName.compareTo(channelNames[index])) {
                break;
            }
        }
        if (index == channelNames.length) {
            ChannelName = "OTHER";
        }
        return ChannelName;
    }

    /**
     * Returns the package's manifest versionName, which can itself be null when the manifest sets
     * none, or "0.0" when the package cannot be found.
     */
    private static String getAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionName;
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "0.0";
        }
        return versionName;
    }

    /**
     * Unix time in whole seconds, placed in every report URL.
     */
    public static long currentSecond() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Does nothing until a constructor has set the static key.
     */
    public void appReport() {
        if (null != keyAdView) {
            appReport(keyAdView);
        }
    }

    /**
     * Formats the report URL from the device fields, the current second and
     * AdViewManager.configVer, then pings it at once on the scheduler. The flag is set right after
     * scheduling, not after the request finishes, so a failed request is not sent again.
     */
    public void appReport(String keyAdview) {
        if (!appReported) {
            String url = String.format(AdWallUtil.reportUrl, keyAdview, keyDev, typeDev, osVer, resolution, servicePro, netType, channel, platform, currentSecond(), "118",
                    AdViewManager.configVer, appVersion);
            if (scheduler == null) {
                scheduler = Executors.newScheduledThreadPool(1);
            }
            scheduler.schedule(new PingRunnable(url), 0, TimeUnit.SECONDS);
            appReported = true;
        }
    }

    /**
     * Started by showOffer on the scheduler thread. It creates the shared manager from the
     * application context if needed, fetches config and copies extra. It then schedules the next
     * refresh, after the config expiry timeout when config is fetched and current or after 10
     * seconds otherwise, sends the app report and asks for a ration to show. It exits when the
     * offer or its activity has been collected.
     */
    private static final class InitRunnable implements Runnable {

        private WeakReference adViewLayoutReference;
        private String keyAdView;

        public InitRunnable(AdViewOffer adViewLayout, String key) {
            this.adViewLayoutReference = new WeakReference<AdViewOffer>(adViewLayout);
            this.keyAdView = key;
        }

        @Override
        public final void run() {
            AdViewOffer adViewOffer = (AdViewOffer) this.adViewLayoutReference.get();
            if (null != adViewOffer) {
                Activity activity=(Activity)adViewOffer.activityReference.get();
                if (activity ==null)
                    return;
                if (adViewManager == null) {
                    // The application context is used so the shared manager does not hold the
                    // activity.
                    adViewManager = new AdViewManager(new WeakReference<Context>(activity.getApplicationContext()), keyAdView);
                }

                // 初始化请求
                adViewManager.fetchConfig();
                adViewOffer.extra = adViewManager.extra;

             // 数据有效,继续初始化其他定时任务
                if(adViewManager.configFetched&&!adViewManager.needUpdate()){
                adViewOffer.fetchConfigThreadedDelayed(adViewManager.getConfigExpiereTimeout());
                }else {//否则10秒后重新请求服务器
                    adViewOffer.fetchConfigThreadedDelayed(10);
                }
                
                adViewOffer.appReport();

                //显示请求
                adViewOffer.rotateAd();
            }
        }
    }

    /**
     * Fetches config on the calling thread and returns the manager's ration list, or null when
     * offline or when the activity is gone. It also schedules the next config refresh by the same
     * rule as the init task and passes the list to onShowWall when a listener is set.
     */
    public List getAdList() {
        if (adViewManager == null) {
            adViewManager = new AdViewManager(new WeakReference<Context>(context), keyAdView);
        }
        // The network check comes after the manager is created, so the manager exists even when
        // null is returned.
        if (!isConnectInternet()) {
            AdWallUtil.info("network is unavailable");
            return null;
        }
        adViewManager.fetchConfig();

        if (null != this) {
            Activity activity = (Activity) this.activityReference
                    .get();
            if (activity == null) {
                return null;
            }

            if (adViewManager == null) {
                adViewManager = new AdViewManager(
                        new WeakReference<Context>(
                                activity.getApplicationContext()),
                        keyAdView);
            }
            // 数据有效,继续初始化其他定时任务
            if (adViewManager.configFetched&&!adViewManager.needUpdate()) {
                fetchConfigThreadedDelayed(adViewManager.getConfigExpiereTimeout());
            } else {// 否则10秒后重新请求服务器
                fetchConfigThreadedDelayed(10);
            }
        }
        if (null != adViewInterface) {
            adViewInterface.onShowWall(adViewManager.getRationList());
        }
        return adViewManager.getRationList();
    }

    /**
     * Returns false when there is no active network.
     */
    public boolean isConnectInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }

    /**
     * Posts the given name as a form field to url one second from now; the scheduler must already
     * exist.
     */
    public void kyAdviewReport(String url, String name) {
        scheduler.schedule(new ReportPostRunnable(url, name), 1, TimeUnit.SECONDS);
    }

    public void onResume() {
        AdViewAdapter.onResume();
    }

    public void recycling_Resources() {
        AdViewAdapter.recyle();
    }

    /**
     * Builds the display URL with a fixed type of 101 instead of activeRation.type, and needs
     * adViewManager, activeRation and scheduler to be set.
     */
    public void reportBaiduImpression() {
        String url = String.format(AdWallUtil.displayUrl, adViewManager.keyAdView, activeRation.nid, 101, 0, "hello", 118, adViewManager.simulator, keyDev, currentSecond(), "118",
                AdViewManager.configVer, appVersion);

        scheduler.schedule(new PingRunnable(url), 0, TimeUnit.SECONDS);
        if (null != adViewInterface) {
            adViewInterface.onDisplayAd();
        }
    }

    /**
     * Does nothing until a ration has been reported as shown; otherwise it pings the click URL for
     * activeRation and then notifies onClickAd.
     */
    public void reportClick() {
        AdWallUtil.debug("reportClick");
        if (activeRation == null) {
            return;
        }
        String url = String.format(AdWallUtil.clickUrl, adViewManager.keyAdView, activeRation.nid, activeRation.type, 0, "hello", 118, adViewManager.simulator, keyDev, currentSecond(), "118",
                AdViewManager.configVer, appVersion);
        scheduler.schedule(new PingRunnable(url), 0, TimeUnit.SECONDS);
        if (null != adViewInterface) {
            adViewInterface.onClickAd();
        }
    }

    /**
     * Promotes nextRation before building the URL, so a later reportClick refers to this ration;
     * with no nextRation, activeRation becomes null and nothing is sent.
     */
    public void reportImpression() {
        activeRation = nextRation;

        if (activeRation == null) {
            return;
        }

        String url = String.format(AdWallUtil.displayUrl, adViewManager.keyAdView, activeRation.nid,
                activeRation.type, 0, "hello", 118, adViewManager.simulator, keyDev, currentSecond(), "118",
                AdViewManager.configVer, appVersion);

        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1);
        }

        scheduler.schedule(new PingRunnable(url), 0, TimeUnit.SECONDS);
        if (null != adViewInterface) {
            adViewInterface.onDisplayAd();
        }
    }

    /**
     * Recreates the scheduler if it has terminated, then starts ConfigRefreshTask with no
     * arguments.
     */
    public void requestPoints() {
        if (scheduler == null || scheduler.isTerminated()) {
            scheduler = Executors.newScheduledThreadPool(1);
        }


        pointsTask = new ConfigRefreshTask(this).execute(new String[0]);
    }

    /**
     * Sends one form-encoded UTF-8 POST with a single name field; errors are only printed, and the
     * finally block shuts down the client's connection manager in every case.
     */
    private static final class ReportPostRunnable implements Runnable {

        private String url;
        private String name;

        public ReportPostRunnable(String url, String name) {
            this.url = url;
            this.name = name;
        }

        @Override
        public final void run() {
            final HttpPost request = new HttpPost(url);
            List params = new ArrayList();
            params.add(new BasicNameValuePair("name", name));

            HttpClient client = new DefaultHttpClient();
            try {

                request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse response = client.execute(request);

                if (response.getStatusLine().getStatusCode() == 200) {
                    // Reading the body consumes the entity; the text itself is not used.
                    EntityUtils.toString(response.getEntity(), "UTF-8");
                }

            } catch (ClientProtocolException e) {

                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
        }
    }


    /**
     * Sends one GET and ignores the response; exceptions are logged, and the info line and the
     * connection manager shutdown after the try run whether or not the request failed.
     */
    private static final class PingRunnable implements Runnable {

        private String url;

        public PingRunnable(String url) {
            this.url = url;
        }

        @Override
        public final void run() {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            try {
                httpClient.execute(httpGet);
            } catch (ClientProtocolException e) {
                AdWallUtil.error("Caught ClientProtocolException in PingUrlRunnable", e);
            } catch (IOException e) {
                AdWallUtil.error("Caught IOException in PingUrlRunnable", e);
            }
            AdWallUtil.info("PingUrlRunnable  sucess");
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Takes the manager's rollover ration and posts its handling to the handler; RotateRunnable
     * calls this when the adapter throws.
     */
    public void rollover() {
        nextRation = adViewManager.getRollover();
        handler.post(new RotateRunnable(this));
    }

    public void rotateAd() {
        AdWallUtil.info("Rotating Ad");
        nextRation = adViewManager.getRation();
        handler.post(new RotateRunnable(this));
    }

    /**
     * Same as rollover apart from the log line; the offline retries in RotateRunnable and
     * RotatePriRunnable come through here.
     */
    public void rotatePriAd() {
        AdWallUtil.info("Rotating Pri Ad");
        nextRation = adViewManager.getRollover();
        handler.post(new RotateRunnable(this));
    }

    /**
     * Reads the delay from extra.timeout and logs it; nothing is scheduled here, and extra must
     * already be set.
     */
    public void rotateThreadedDelayed() {
        int delay;

        delay = extra.timeout;
        AdWallUtil.debug("Will call rotateAd() in " + delay + " seconds");
    }

    /**
     * Asks for a new ration immediately through the scheduler.
     */
    public void rotateThreadedNow() {
        scheduler.schedule(new RotateAdRunnable(this), 0, TimeUnit.SECONDS);
    }

    /**
     * Asks for a rollover ration through the scheduler after one second.
     */
    public void rotateThreadedPri() {
        scheduler.schedule(new RotatePriRunnable(this), 1, TimeUnit.SECONDS);
    }


    /**
     * handler msg
     */
    private final class RotateRunnable implements Runnable {
        /**
         * Weak, so a posted task does not keep a discarded offer alive.
         */
        private WeakReference adViewLayoutReference;

        public RotateRunnable(AdViewOffer layout) {
            adViewLayoutReference = new WeakReference(layout);
        }

        /**
         * Being a non-static inner class, it reads nextRation, scheduler and status from the
         * instance that created it, which is the same object it holds weakly. In wall mode it logs
         * and stops when there is no ration, retries with a rollover ration after one second when
         * offline, and otherwise hands nextRation to the adapter. In points mode it retries the
         * same way when offline, or else runs handlePoints for each ration.
         */
        @Override
        public final void run() {
            AdViewOffer adViewLayout = (AdViewOffer) adViewLayoutReference.get();
            if (adViewLayout != null) {
                if (status == SHOWWALL) {
                    if (nextRation == null) { //nextRation is null
                        AdWallUtil.info("nextRation is null!");
                        rotateThreadedDelayed();
                    } else {
                        if (!isConnectInternet()) {
                            AdWallUtil.info("network is unavailable");
                            if (scheduler == null) {
                                scheduler = Executors.newScheduledThreadPool(1);
                            }
                            // Retries in one second through rotatePriAd, which posts a fresh
                            // RotateRunnable.
                            scheduler.schedule(new RotatePriRunnable(adViewLayout), 1, TimeUnit.SECONDS);
                        } else {
                            AdWallUtil.debug(String.format("Showing ad:\nname: %s", nextRation.name));
                            try {
                                AdViewAdapter.handle(adViewLayout, nextRation);
                            } catch (Throwable e) {
                                AdWallUtil.warn("Caught an exception in adapter:", e);
                                // Each adapter failure posts another attempt with a rollover
                                // ration, which is caught the same way if it fails too.
                                rollover();  //backup network
                            }
                        }
                    }
                } else {// get points
                    if (!isConnectInternet()) {
                        AdWallUtil.info("network is unavailable");
                        scheduler.schedule(new RotatePriRunnable(adViewLayout), 1, TimeUnit.SECONDS);
                    } else {
                        // The cast expects the manager to return an ArrayList.
                        ArrayList list = (ArrayList) adViewManager.getRationList();
                        // With an empty list, status stays in points mode.
                        if (!list.isEmpty()) {
                            try {
                                for (int i = 0; i < list.size(); i++) {
                                    AdViewAdapter.handlePoints(adViewLayout, (Ration) (list.get(i)));
                                }
                            } catch (Throwable e) {
                                AdWallUtil.warn("Caught an exception in adapter:", e);
                            } finally {
                                // Reset in finally, so one points pass returns to wall mode even
                                // if a handler throws.
                                status = SHOWWALL;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * rotates the ad
     */
    private static final class RotateAdRunnable implements Runnable {

        /**
         * Weak, so a scheduled retry does not keep a discarded offer alive.
         */
        private WeakReference adViewLayoutReference;

        public RotateAdRunnable(AdViewOffer adViewLayout) {
            adViewLayoutReference = new WeakReference(adViewLayout);
        }

        @Override
        public final void run() {
            AdViewOffer adViewLayout = (AdViewOffer) this.adViewLayoutReference.get();
            if (adViewLayout == null) {
                return;
            }
            adViewLayout.rotateAd();
        }
    }

    private static final class RotatePriRunnable implements Runnable {

        private WeakReference adViewLayoutReference;

        public RotatePriRunnable(AdViewOffer adViewLayout) {
            adViewLayoutReference = new WeakReference(adViewLayout);
        }

        @Override
        public final void run() {
            AdViewOffer adViewLayout = (AdViewOffer) this.adViewLayoutReference.get();
            if (adViewLayout == null) {
                return;
            }
            adViewLayout.rotatePriAd();
        }
    }

    /**
     * Schedules one ConfigFetchRunnable, and each run schedules the next, so a call starts a chain
     * of refreshes that lasts while the offer is reachable; calling it again starts another chain
     * beside any existing one.
     */
    public void fetchConfigThreadedDelayed(int secondsFromNow) {
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1);
        }
        scheduler.schedule(new ConfigFetchRunnable(this), secondsFromNow, TimeUnit.SECONDS);
    }

    /**
     * Fetches the config from the server and schedules the next fetch
     */
    private static final class ConfigFetchRunnable implements Runnable {

        /**
         * Each run refreshes config from the server and reschedules itself after the manager's
         * expiry timeout; the chain ends once the offer has been collected.
         */
        private WeakReference adViewLayoutReference;

        public ConfigFetchRunnable(AdViewOffer adViewLayout) {
            this.adViewLayoutReference = new WeakReference(adViewLayout);
        }

        @Override
        public final void run() {
            AdWallUtil.info("GetConfigFromServer");
            AdViewOffer adViewLayout = (AdViewOffer) this.adViewLayoutReference.get();
            if (adViewLayout != null) {
                if (null != AdViewOffer.adViewManager) {
                    AdViewOffer.adViewManager.fetchConfigFromServer();
                }
                adViewLayout.fetchConfigThreadedDelayed(AdViewOffer.adViewManager.getConfigExpiereTimeout());
            }

        }
    }

    public void setAdViewInterface(AdViewInterface inter) {
        adViewInterface = inter;
    }

    //show the wall
    public void showOffer(Activity activity) {
        // Forces wall mode and starts InitRunnable at once; recreating a terminated scheduler lets
        // showOffer run again after a shutdown.
        status = SHOWWALL;
        if (scheduler == null || scheduler.isTerminated()) {
            scheduler = Executors.newScheduledThreadPool(1);
        }
        //Init Thread
        scheduler.schedule(new InitRunnable(this, this.keyAdView), 0, TimeUnit.SECONDS);
    }

}
