/*
 * Keeps a launch counter and a never-again flag in the private "apprater" preferences.
 * app_launched raises the counter on each call until the flag is set, and from the fifth launch on
 * opens a rating dialog. Rate and No thanks set the flag, so the dialog stops for good. Later
 * leaves the flag clear, so the dialog returns at the next launch. Rate also opens the store page
 * for the app's own package through a market: URI.
 */
package com.lorvibex.videoslideshow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import video.slideshow.maker.R;

/**
 * Counts launches and, from LAUNCHES_UNTIL_PROMPT on, asks the user to rate the app until they
 * rate it or decline.
 */
public class AppRater {

    /**
     * The check uses >=, so launches 5, 6, 7 and on each prompt; nothing here resets the counter.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 5;

    /**
     * Call once per launch; commit writes synchronously, so the disk write happens on the calling
     * thread.
     */
    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // This returns before counting, so the counter stops growing once the user answers Rate or
        // No thanks.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        // A missing key reads as 0, so the first launch stores 1 and the fifth stores 5, the first
        // value that meets the threshold.
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        prefs.edit().putLong("launch_count", launchCount).commit();

        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        // Later has a null listener, so the dialog just closes and the flag stays false.
        new AlertDialog.Builder(context)
                .setTitle("Rate " + context.getString(R.string.app_name))
                .setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is written before the store activity starts, so it is kept even
                        // if starting that activity fails.
                        prefs.edit().putBoolean("dontshowagain", true).commit();
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshowagain", true).commit();
                    }
                })
                .show();
    }
}
