package com.telsalin.reducepdf;

import android.app.Application;

/**
 * The application. Ads are shown only where the Play Store installed the app.
 */
public class InstalledSourceCheck extends Application {
    public static boolean showAds;

    @Override
    public void onCreate() {
        super.onCreate();
        showAds = "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName()));
    }
}
