package com.selrorio.adwall;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrorio.adwall.obj.AdwallSettings;
import com.selrorio.adwall.obj.Ration;
import com.selrorio.adwall.util.AdWallUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad wall's configuration: fetched from the server (AdWallUtil.configUrl), kept in preferences until it
 * expires, with its rations (one ad network's entry each), the wall settings and the rollover order.
 * <p>
 * Config format (JSON): {"valid":1,"expire":seconds,"configVer":"..","simulator":0,
 * "settings":{"timeout":30,"url":""},
 * "rations":[{"nid","type","name","weight","key","key2","key3","type2","priority","logo"}, ...]}
 */
public class AdViewManager {
    /**
     * Holds the raw config body under keyAdView and its fetch time in ms under keyAdView +
     * ".time".
     */
    private static final String PREFS = "adwall_config";

    /** configVer of the current config, sent with every ping. */
    public static String configVer = "";

    public String keyAdView;
    /** The simulator flag the server gives (0 on a device). */
    public int simulator;
    /** Whether a valid config has been obtained. */
    public boolean configFetched;
    public AdwallSettings extra = new AdwallSettings();

    private final WeakReference<Context> contextReference;
    private final List<Ration> rations = new ArrayList<Ration>();
    private int expireSeconds = 600;
    private long fetchedAt;
    private Ration current;
    private final Random random = new Random();

    public AdViewManager(WeakReference<Context> contextReference, String keyAdView) {
        this.contextReference = contextReference;
        this.keyAdView = keyAdView;
    }

    /** Uses the kept config while it is valid, else asks the server. */
    public void fetchConfig() {
        // The kept body is parsed with its original fetch time, so expiry counts from the server
        // fetch, not from this load.
        if (!configFetched) {
            Context context = contextReference.get();
            if (context != null) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String kept = prefs.getString(keyAdView, null);
                if (kept != null && parse(kept, prefs.getLong(keyAdView + ".time", 0))) {
                    AdWallUtil.info("config from cache");
                }
            }
        }
        // Network access happens synchronously on the calling thread, so this must not run on the
        // main thread.
        if (needUpdate()) {
            fetchConfigFromServer();
        }
    }

    public void fetchConfigFromServer() {
        Context context = contextReference.get();
        String url = String.format(AdWallUtil.configUrl, keyAdView, 0, 0, "", "118");
        HttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            // A non-200 reply leaves the current config and the kept copy unchanged.
            if (response.getStatusLine().getStatusCode() != 200) {
                return;
            }
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            long now = System.currentTimeMillis();
            // Only a body that parses as valid is kept. When the context is gone, the config is
            // used in memory only.
            if (parse(body, now) && context != null) {
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putString(keyAdView, body).putLong(keyAdView + ".time", now).commit();
            }
        } catch (Exception e) {
            AdWallUtil.error("config fetch failed", e);
        } finally {
            // Runs on every path, including the early return, so the connection is always
            // released.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Synchronized with getRation, getRollover and getRationList, so they never see the list
     * half-replaced. A rejected body leaves every field as it was.
     */
    private synchronized boolean parse(String body, long time) {
        try {
            JSONObject config = new JSONObject(body);
            // A missing or non-1 "valid" rejects the whole config.
            if (config.optInt("valid", 0) != 1) {
                return false;
            }
            List<Ration> list = new ArrayList<Ration>();
            // A missing "rations" array throws, and the config is rejected.
            JSONArray array = config.getJSONArray("rations");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Ration ration = new Ration(item.optString("name"));
                ration.nid = item.optString("nid");
                ration.type = item.optInt("type");
                ration.weight = item.optDouble("weight", 0);
                ration.key = item.optString("key");
                ration.key2 = item.optString("key2");
                ration.key3 = item.optString("key3");
                // type2 defaults to 1; weight defaults to 0.
                ration.type2 = item.optInt("type2", 1);
                ration.priority = item.optInt("priority");
                ration.logo = item.optString("logo");
                list.add(ration);
            }
            // Ration's own ordering; getRollover walks the list in this order.
            Collections.sort(list);
            JSONObject settings = config.optJSONObject("settings");
            if (settings != null) {
                extra.timeout = settings.optInt("timeout", extra.timeout);
                extra.url = settings.optString("url", extra.url);
            }
            rations.clear();
            rations.addAll(list);
            // In seconds; 600 (ten minutes) when absent.
            expireSeconds = config.optInt("expire", 600);
            configVer = config.optString("configVer");
            simulator = config.optInt("simulator");
            fetchedAt = time;
            configFetched = true;
            return true;
        } catch (Exception e) {
            AdWallUtil.error("bad config", e);
            return false;
        }
    }

    public boolean needUpdate() {
        // For example, expire 600 means a refetch 600000 ms after fetchedAt. 1000L keeps a large
        // expire from overflowing int.
        return !configFetched || System.currentTimeMillis() - fetchedAt >= expireSeconds * 1000L;
    }

    public int getConfigExpiereTimeout() {
        return expireSeconds;
    }

    public synchronized List getRationList() {
        // A copy, so callers can iterate it without the lock and cannot change the config's list.
        return new ArrayList<Ration>(rations);
    }

    /** Picks a ration by weight; one whose network has no adapter in the app rolls over to the next. */
    public synchronized Ration getRation() {
        double total = 0;
        for (Ration ration : rations) {
            total += ration.weight;
        }
        current = null;
        // For example, weights 2, 0 and 3 give total 5. pick 3.1 passes the first ration
        // (3.1-2=1.1), skips the second and lands on the third (1.1-3<0). Each ration is chosen
        // with chance weight/total.
        double pick = random.nextDouble() * total;
        for (Ration ration : rations) {
            // Rations with weight 0 or less are never chosen here, only through rollover.
            if (ration.weight > 0 && (pick -= ration.weight) < 0) {
                current = ration;
                break;
            }
        }
        // When all weights are 0 (total 0) or no ration is chosen, the first ration is used.
        if (current == null && !rations.isEmpty()) {
            current = rations.get(0);
        }
        // A ration with no adapter rolls over, starting from its own position.
        if (current != null && AdViewAdRegistry.getInstance().adapterClassForAdType(current.type) == null) {
            return getRollover();
        }
        return current;
    }

    /** The next ration by priority after the current one whose network the app has, or null. */
    public synchronized Ration getRollover() {
        // A current no longer in the list, for example after a config reload, gives indexOf -1, so
        // the walk starts at 0.
        int start = current == null ? 0 : rations.indexOf(current) + 1;
        for (int i = start; i < rations.size(); i++) {
            Ration ration = rations.get(i);
            if (AdViewAdRegistry.getInstance().adapterClassForAdType(ration.type) != null) {
                current = ration;
                return ration;
            }
        }
        // Resetting to null makes the next rollover start again from the first ration.
        current = null;
        return null;
    }
}
