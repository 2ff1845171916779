package com.selrorio.adwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.com.synefen.StartApp;
import cn.com.synefen.stubs.AdViewServer;
import cn.immob.sdk.ImmobView;

import com.dorvarex.escore.scorewall.ShowWallActivity;
import com.selrorio.adwall.adapters.AdwallActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdViewOfferTest {
    private Activity activity;
    private final List<Float> updates = new ArrayList<Float>();

    @Before
    public void setUp() throws Exception {
        StartApp.prepareHost();
        activity = Robolectric.setupActivity(Activity.class);
        // the SDK keeps one offer and one config per process: start each test as a new process would
        AdViewOffer.adViewManager = null;
        AdViewOffer.status = AdViewOffer.SHOWWALL;
        // The two static fields are cleared by name. If either field is renamed, getDeclaredField
        // throws NoSuchFieldException.
        for (String name : new String[] {"sInstance", "adViewOffer"}) {
            Field field = AdViewOfferManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The ping list lives for the whole run, so it is emptied before each test.
        AdViewServer.pings.clear();
    }

    private AdViewOffer offer(String key) {
        AdViewOffer offer = new AdViewOffer(activity, key);
        offer.setAdViewInterface(new AdViewInterface() {
            public void onShowWall(List advalue) {
            }

            public void onDisplayAd() {
            }

            public void onClickAd() {
            }

            public void updatePoint(float point) {
                updates.add(point);
            }
        });
        return offer;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 1200 rounds of 50 ms, about 60 s. Each round idles the main looper so posted work
        // runs.
        for (int i = 0; i < 1200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.call());
    }

    private static Map<String, String> displayPing(String nid) {
        // Locks the list while reading, because the server adds pings from its own threads.
        synchronized (AdViewServer.pings) {
            for (Map<String, String> ping : AdViewServer.pings) {
                if ("adwall_display".equals(ping.get("ping")) && nid.equals(ping.get("nid"))) {
                    return ping;
                }
            }
        }
        return null;
    }

    @Test
    public void showOfferShowsTheConfiguredWallAndPingsTheDisplay() throws Exception {
        AdViewOffer offer = offer("demo-key");
        offer.showOffer(activity);
        await(() -> ShadowDialog.getLatestDialog() != null && displayPing("n-baidu") != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("3", displayPing("n-baidu").get("configVer"));
        // showing it again keeps to one scheduler thread
        java.util.concurrent.ScheduledExecutorService first = offer.scheduler;
        offer.showOffer(activity);
        // Passes if the executor is reused or the first one is shut down, so no two schedulers
        // keep running.
        assertTrue(offer.scheduler == first || first.isShutdown());
    }

    @Test
    public void aNetworkWithoutSdkRollsOverToTheNextRation() throws Exception {
        offer("rollover-key").showOffer(activity);
        await(() -> ShadowDialog.getLatestDialog() != null && displayPing("n-baidu") != null);
        assertEquals("101", displayPing("n-baidu").get("type"));
    }

    @Test
    public void limeiRationOpensItsWallScreen() throws Exception {
        offer("limei-key").showOffer(activity);
        // Peeks rather than pops, so the intent is still there for getNextStartedActivity below.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdwallActivity.class.getName(), started.getComponent().getClassName());
        AdwallActivity wall = Robolectric.buildActivity(AdwallActivity.class, started).setup().get();
        // Runs the onAdReceived callback that ImmobView posts from onResume.
        shadowOf(Looper.getMainLooper()).idle();
        ImmobView view = null;
        android.view.ViewGroup content = (android.view.ViewGroup) wall.findViewById(android.R.id.content);
        // If no ImmobView is found, view stays null and the assert below fails with
        // NullPointerException.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImmobView) {
                view = (ImmobView) content.getChildAt(i);
            }
        }
        assertTrue(view.isDisplayed());
        await(() -> displayPing("n-limei") != null);
    }

    @Test
    public void scoreWallRationOpensTheScoreWall() throws Exception {
        offer("scorewall-key").showOffer(activity);
        await(() -> displayPing("n-yijifen") != null);
        // The score wall is started through the application, so the application's shadow is read,
        // not the activity's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowWallActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void adwallActivityWithoutExtrasShowsNothing() {
        AdwallActivity wall = Robolectric.buildActivity(AdwallActivity.class, new Intent()).setup().get();
        assertEquals(0, ((android.view.ViewGroup) wall.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void requestPointsMovesNetworkPointsIntoTheWallet() throws Exception {
        // The two sources, 30 + 20, must end as 50 in the wallet, and both are zeroed afterwards.
        activity.getSharedPreferences("baidu_offers", Context.MODE_PRIVATE).edit().putInt("points", 30).commit();
        activity.getSharedPreferences("immob_score", Context.MODE_PRIVATE).edit().putInt("limei-key", 20).commit();
        AdViewOffer offer = offer("demo-key");
        offer.requestPoints();
        await(() -> AdViewOfferManager.getPoints(activity) == 50f);
        assertEquals(0, activity.getSharedPreferences("baidu_offers", Context.MODE_PRIVATE).getInt("points", -1));
        assertEquals(0, activity.getSharedPreferences("immob_score", Context.MODE_PRIVATE).getInt("limei-key", -1));

        // Spending 60 of 50 leaves the balance unchanged and shows an alert. Spending 20 leaves
        // 30, which is also the last updatePoint value.
        AdViewOfferManager.spendPoints(60f, activity);
        assertEquals(50f, AdViewOfferManager.getPoints(activity), 0f);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        AdViewOfferManager.spendPoints(20f, activity);
        assertEquals(30f, AdViewOfferManager.getPoints(activity), 0f);
        assertEquals(30f, updates.get(updates.size() - 1), 0f);
    }

    @Test
    public void theWalletIsKeptEncryptedAcrossOffers() throws Exception {
        activity.getSharedPreferences("baidu_offers", Context.MODE_PRIVATE).edit().putInt("points", 12).commit();
        offer("demo-key").requestPoints();
        await(() -> AdViewOfferManager.getPoints(activity) == 12f);
        String stored = activity.getSharedPreferences("adwall_score", Context.MODE_PRIVATE).getString("money_val", "");
        // The stored value must be non-empty and must not contain "12" as plain text.
        assertTrue(!stored.isEmpty() && !stored.contains("12"));
        // Calling setUp clears the statics, so the 12 must be read back from preferences.
        setUp();
        offer("demo-key");
        assertEquals(12f, AdViewOfferManager.getPoints(activity), 0f);
    }

    @Test
    public void unknownKeyShowsNoWall() throws Exception {
        offer("no-such-key").showOffer(activity);
        // There is nothing to wait for when no wall appears, so a fixed pause is used before
        // checking.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(AdViewOffer.adViewManager.needUpdate());
    }
}
