/*
 * Robolectric tests of the home screen. They cover the memo list's content and newest-first order,
 * the theme colour from SHARED_COLOR, the empty state, and the scroll hints on a long list. Other
 * tests open a memo's screen, use the rate and more-apps buttons with and without a handler, and
 * check the ad banner online and offline. Each test sets preferences or host state before
 * startHome, because the screen reads them when it is built.
 */
package com.jalratia.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.millennialmedia.android.MMAdView;

import org.junit.Test;

import java.io.File;
import java.util.Date;

/** Home screen, opening a memo, rating the app, more apps and the ad banner. */
public class HomeTest extends AppTestBase {

    @Test
    public void listsMemosNewestFirstInTheThemeColour() throws Exception {
        // commit writes synchronously, so the colour is stored before the screen is created.
        prefs().edit().putString("SHARED_COLOR", "#d32f2f").commit();
        // The creation dates are 1000000 and 2000000 ms. The later memo is stored second but must
        // be listed first.
        storeMemo(1, "Courses", 65000, "", 1_000_000L);
        storeMemo(2, "Rendez-vous", 5000, "", 2_000_000L);
        startHome();

        assertEquals("2 " + str(R.string.memos), text(home, R.id.txtCount));
        ListView list = home.findViewById(R.id.lvMemo);
        View first = list.getChildAt(0);
        assertEquals("Rendez-vous", text(first, R.id.txtNomMemo));
        assertEquals(DateFormat.getDateFormat(home).format(new Date(2_000_000L)), text(first, R.id.txtDate));
        // 5000 ms shows as "00:05" and 65000 ms as "01:05".
        assertEquals("00:05", text(first, R.id.txtDuree));
        assertEquals("01:05", text(list.getChildAt(1), R.id.txtDuree));

        int red = Color.parseColor("#d32f2f");
        assertEquals(red, background(home.findViewById(R.id.background)));
        assertEquals(red, background(home.findViewById(R.id.llNouveau)));
        assertEquals(red, ((TextView) home.findViewById(R.id.txtParametre)).getCurrentTextColor());
        assertEquals(red, background(home.findViewById(R.id.imgDown)));
        assertEquals(red, background(first.findViewById(R.id.llPlay)));
        // Every row is on screen, so the scroll-down hints are hidden.
        assertEquals(View.GONE, home.findViewById(R.id.imgDown).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.imgDown2).getVisibility());
        // Starting home leaves a .nomedia file in the memo folder, which keeps media scanners from
        // indexing the recordings.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "AudioMemo/.nomedia").exists());
    }

    @Test
    public void noMemoAndLongList() throws Exception {
        startHome();
        assertEquals(str(R.string.aucun_memo), text(home, R.id.txtCount));
        // With no memos, the stored list reads back as null, not as an empty list.
        assertNull(new SoundItemCollection(prefs()).getListSort());
        assertEquals(View.GONE, home.findViewById(R.id.imgDown).getVisibility());

        // Fifteen memos, dated 1000 to 15000 ms, are more than fit on screen.
        for (int i = 1; i <= 15; i++) {
            storeMemo(i, "Mémo " + i, 1000, "", i * 1000L);
        }
        backHome();
        assertEquals("15 " + str(R.string.memos), text(home, R.id.txtCount));
        // Once the rows overflow the list, both scroll hints show.
        assertEquals(View.VISIBLE, home.findViewById(R.id.imgDown).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.imgDown2).getVisibility());
    }

    @Test
    public void tappingAMemoOpensItsCard() throws Exception {
        storeMemo(1, "Idée", 3000, "", 1000L);
        startHome();
        ListView list = home.findViewById(R.id.lvMemo);
        list.performItemClick(list.getChildAt(0), 0, 0);

        FicheActivity fiche = follow(home, FicheActivity.class).get();
        assertEquals("Idée", text(fiche, R.id.txtNomMemo));
        assertEquals("00:03", text(fiche, R.id.txtDuree));
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheWebPage() {
        startHome();
        click(home, R.id.imgVote);
        // Activity checking is still off, so the market: intent counts as started even though
        // nothing handles it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.jalratia.voice"), intent.getData());

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.jalratia.voice");
        // With checking on, an intent nothing resolves is not started. The market: link now has no
        // handler, and only the web address resolves, through the fake browser added below.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        click(home, R.id.imgVote);
        // The first click's intent was already taken, so this one is from the second click.
        assertEquals(web, shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void moreAppsOpensThePublisherPageWhenSomethingHandlesIt() {
        startHome();
        click(home, R.id.imgPlus);
        assertEquals(Uri.parse("http://play.google.com/store/apps/developer?id=ExampleStudio"),
                shadowOf(home).getNextStartedActivity().getData());

        // With checking on and nothing handling the publisher page, no activity is recorded as
        // started.
        shadowOf(app).checkActivities(true);
        click(home, R.id.imgPlus);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void bannerFallsBackToTheLastAdServiceOnlineAndCollapsesOffline() {
        startHome();
        LinearLayout pub = home.findViewById(R.id.llPub);
        assertEquals(1, pub.getChildCount());
        assertTrue(pub.getChildAt(0) instanceof MMAdView);
        // The first instance is torn down fully before a second one is built offline.
        homeController.pause().resume().pause().stop().destroy();

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means the device is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        startHome();
        pub = home.findViewById(R.id.llPub);
        assertEquals(0, pub.getChildCount());
        // Offline, the banner holds no view and its height is 0, so it takes no space.
        assertEquals(0, pub.getLayoutParams().height);
    }
}
