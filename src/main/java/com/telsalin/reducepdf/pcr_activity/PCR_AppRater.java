/*
 * Records each launch in the "app_rater" preferences, then always shows a rate-us dialog. The
 * dialog's three buttons either increase a counter and close, open the store page and close, or
 * just close. app_launched is the only entry point, and it writes the launch fields before
 * building the dialog.
 */
package com.telsalin.reducepdf.pcr_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Window;

/**
 * The rate-us dialog. It keeps the counters that PCR_MyCreation.rate_us reads in the
 * "app_rater" preferences, with rate_us's defaults.
 */
public class PCR_AppRater {

    public static void app_launched(Activity activity, int layout, int neverId, int remindId, int rateId) {
        SharedPreferences prefs = activity.getSharedPreferences("app_rater", 0);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        // A missing count reads as 1, so the first launch stores 2 and each later launch adds one.
        editor.putInt("total_launch_count", prefs.getInt("total_launch_count", 1) + 1);
        // The first launch time is written only while the key still holds its 0 default, so it
        // keeps the earliest launch; launch_date_time is overwritten on every call.
        if (prefs.getLong("first_launch_date_time", 0) == 0) {
            editor.putLong("first_launch_date_time", now);
        }
        editor.putLong("launch_date_time", now);
        editor.apply();

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.findViewById(neverId).setOnClickListener(v -> {
            // Uses the same read-as-1 default as the launch count, so the first tap on never
            // stores 2.
            prefs.edit().putInt("never_count", prefs.getInt("never_count", 1) + 1).apply();
            dialog.dismiss();
        });
        dialog.findViewById(remindId).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(rateId).setOnClickListener(v -> {
            prefs.edit().putInt("rate_count", prefs.getInt("rate_count", 1) + 1).apply();
            try {
                // Opens the store page for this package. If no app handles market: URIs, the
                // exception is swallowed and the dialog still closes, though rate_count has
                // already been increased.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException e) {
            }
            dialog.dismiss();
        });
        dialog.show();
    }
}
