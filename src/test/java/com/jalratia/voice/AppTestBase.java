/*
 * Base for Robolectric tests that start at MainActivity. Memos are seeded into the default shared
 * preferences, each with a file under external storage, and each recording's duration is
 * registered with the shadow media player. A subclass calls startHome first and then follow to
 * build whichever screen the app launched. After every step, idle lets the paused main looper run
 * posted and delayed work before anything is read back.
 */
package com.jalratia.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubs.GeocoderService;

/** Drives the app from MainActivity; the host parts (files, media info, clock) are set here. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * One application serves the preferences, the string lookups and the media data sources.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<MainActivity> homeController;
    protected MainActivity home;

    /** Robolectric resets its own shadows between tests, not the stand-ins named in robolectric.properties. */
    @After
    public void forgetAddresses() {
        // The geocoder stub keeps its addresses in static state, so an address set in one test
        // would otherwise still answer in the next.
        GeocoderService.setAddresses(new ArrayList<>());
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    protected void startHome() {
        // setup runs create, start, resume and makes the window visible. The 100 ms idle then
        // drains work the screen posted.
        homeController = Robolectric.buildActivity(MainActivity.class).setup();
        home = homeController.get();
        idle(100);
    }

    /** Comes back to the home screen, as after the next screen closes. */
    protected void backHome() {
        // Replays pause then resume on the same instance, without stopping or recreating it.
        homeController.pause().resume();
        idle(100);
    }

    /** Builds the screen from the intent that the app itself last started from {@code from}. */
    protected <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
        // The intent is taken off the queue of started activities, so a second call for the same
        // launch returns null and fails at getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the class first, so a launch of the wrong screen fails here rather than at a
        // later assertion.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The intent the app built is reused, so any extras it set reach the new screen.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle(100);
        return controller;
    }

    /** Stores a memo as a recording leaves it, with its file; playable when durationMs > 0. */
    protected SoundItem storeMemo(int n, String title, int durationMs, String lieu, long dateMs) throws Exception {
        File file = memoFile(n);
        // mkdirs creates the AudioMemo folder when it is missing. createNewFile makes an empty
        // file and leaves one that already exists.
        file.getParentFile().mkdirs();
        file.createNewFile();
        SoundItem item = new SoundItem(title, file.getAbsolutePath(), "3gp", durationMs, lieu);
        item.dateCreation = new Date(dateMs);
        // The item goes into the same preferences that the assertions read back through
        // SoundItemCollection.
        new SoundItemCollection(prefs()).addItem(item);
        // With a duration of zero or less, no media info is registered, so the file stays
        // unplayable.
        if (durationMs > 0) {
            playable(file, durationMs);
        }
        return item;
    }

    /** Tells the host's media player that this recording plays for durationMs. */
    protected void playable(File file, int durationMs) {
        // The key is the absolute path parsed as a Uri with no preparation delay. The player must
        // be handed that same path for the duration to apply.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    protected static File memoFile(int n) {
        // Memo n lives at AudioMemo/memo_n.3gp on external storage, so n = 3 gives memo_3.3gp.
        return new File(Environment.getExternalStorageDirectory(), "AudioMemo/memo_" + n + ".3gp");
    }

    protected static void idle(long ms) {
        // Advances the main looper clock by ms and runs everything that falls due in that window,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static int background(View v) {
        // Works only for a plain colour background. Any other drawable throws ClassCastException.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    protected String str(int id) {
        return app.getString(id);
    }

    protected static String toast() {
        // Text of the most recent toast, or null when none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <V extends View> List<V> findAll(View root, Class<V> cls) {
        List<V> found = new ArrayList<>();
        // The root itself is included. The walk is pre-order, so matches come in layout order.
        if (cls.isInstance(root)) {
            found.add(cls.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return found;
    }
}
