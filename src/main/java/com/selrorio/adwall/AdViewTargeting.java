package com.selrorio.adwall;

/**
 * The app's key and run mode for the ad wall; TEST turns on logging and the networks' test credentials.
 */
public class AdViewTargeting {
    public enum RunMode {
        NORMAL, TEST
    }

    private static String key;
    /**
     * Final and set to NORMAL, so getRunMode always returns NORMAL.
     */
    private static final RunMode runMode = RunMode.NORMAL;

    public static void setKey(String keyAdView) {
        key = keyAdView;
    }

    public static RunMode getRunMode() {
        return runMode;
    }
}
