/*
 * Formats millisecond durations and dates for display, applies one typeface across a whole view
 * tree, reports whether an active network is connected, and measures the screen width in pixels or
 * tests whether a dp width fits across it. The methods are independent static helpers with no
 * shared state.
 */
package com.jalratia.voice;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: time and date texts, fonts, connectivity and screen size.
 */
public class Tools {

    /**
     * A duration or position in milliseconds as minutes and seconds; 65000 gives "01:05".
     */
    public static String convertToTime(long millis) {
        // Integer division drops the leftover milliseconds, so 1999 gives "00:01". Minutes are not
        // capped at 59, so 3600000 gives "60:00".
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The date in the device's short date format.
     */
    public static String formatDateShort(Date date, Context context) {
        return android.text.format.DateFormat.getDateFormat(context).format(date);
    }

    /**
     * Sets the typeface on every TextView under the view.
     */
    public static void overrideFonts(Application application, Context context, View v, Typeface font) {
        // Containers are walked recursively, so TextViews inside nested layouts are reached at any
        // depth. Views that are neither a group nor a TextView are left as they are.
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                overrideFonts(application, context, vg.getChildAt(i), font);
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(font);
        }
    }

    /**
     * True only when an active network exists and is connected.
     */
    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network comes back as null, which counts as offline. A network that is present
        // but still connecting also gives false.
        return info != null && info.isConnected();
    }

    /**
     * The width is in physical pixels, not dp.
     */
    public static int widthScreen(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Whether a width given in dp fits across the screen.
     */
    public static boolean canFit(Context context, int widthDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The density turns dp into pixels. At density 2.0 a width of 200 dp needs 400 px, so it
        // fits on a 400 px screen but not on a 399 px one. The float product lets fractional
        // densities such as 1.5 compare without rounding.
        return widthDp * metrics.density <= metrics.widthPixels;
    }
}
