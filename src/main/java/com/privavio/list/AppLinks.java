package com.privavio.list;

/**
 * Store links for the rate and share rows of the settings screen.
 */
public final class AppLinks {

    private AppLinks() {
    }

    public static String getMarketUri(String packageName) {
        return "market://details?id=" + packageName;
    }

    public static String getShareUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }
}
