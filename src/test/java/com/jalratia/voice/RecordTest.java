/*
 * Robolectric tests of NouveauMemoActivity. They cover recording and saving a memo and then
 * landing on its FicheActivity, and the place line built from the last network location and the
 * geocoder stub. Others cover leaving mid-recording, failed start or stop, and the two-minute
 * limit. The shadow recorder writes no audio, so the tests write bytes into the memo file and
 * register its duration themselves. Recording time is faked by moving the private mStartTime back
 * instead of waiting.
 */
package com.jalratia.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import stubs.GeocoderService;

/** Recording a memo, the place of a recording, and a recording cut short. */
public class RecordTest extends AppTestBase {

    private ActivityController<NouveauMemoActivity> openRecorder() {
        startHome();
        click(home, R.id.btnNouveau);
        return follow(home, NouveauMemoActivity.class);
    }

    /** Moves the recording's start back, as that much time had passed on the device clock. */
    private static void recordingStartedSecondsAgo(NouveauMemoActivity recorder, int seconds) throws Exception {
        // The field is found by name and set to a Date that many seconds before now, so the next
        // tick measures that much elapsed time.
        Field start = NouveauMemoActivity.class.getDeclaredField("mStartTime");
        start.setAccessible(true);
        start.set(recorder, new Date(System.currentTimeMillis() - seconds * 1000L));
    }

    /** The microphone's audio reaches the recording's file, as it does on a device. */
    private static void audioRecorded(int n) throws Exception {
        // 64 zero bytes make the file non-empty.
        Files.write(memoFile(n).toPath(), new byte[64]);
    }

    @Test
    public void recordsSavesAndListsAMemo() throws Exception {
        NouveauMemoActivity recorder = openRecorder().get();
        // The first memo's default name carries number 1.
        assertEquals(str(R.string.memo) + " #1", text(recorder, R.id.txtNomFichier));

        click(recorder, R.id.btnRecord);
        assertEquals(str(R.string.debut_enregistrement), toast());
        assertFalse(recorder.findViewById(R.id.btnRecord).isEnabled());
        assertTrue(recorder.findViewById(R.id.btnStop).isEnabled());
        // While recording, the duration label shows whole seconds, such as "0 s".
        assertTrue(text(recorder, R.id.txtDuree).matches("\\d+ s"));

        // Before stopping, the file gets content and a 2000 ms duration, so the saved memo can be
        // opened afterwards.
        audioRecorded(1);
        playable(memoFile(1), 2000);
        click(recorder, R.id.btnStop);
        assertEquals(str(R.string.enregistrement_ok), toast());
        assertTrue(recorder.isFinishing());
        FicheActivity fiche = follow(recorder, FicheActivity.class).get();
        assertEquals(str(R.string.memo) + " #1", text(fiche, R.id.txtNomMemo));

        backHome();
        assertEquals("1 " + str(R.string.memos), text(home, R.id.txtCount));
        ListView list = home.findViewById(R.id.lvMemo);
        assertEquals(str(R.string.memo) + " #1", text(list.getChildAt(0), R.id.txtNomMemo));
        // The file counter is stored as 1 after one save.
        assertEquals(1, prefs().getInt("SHARED_COUNT_FILE", 0));
    }

    /** The host knows a last network location in Lyon and the geocoding service names it. */
    private void inLyon() {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(45.76);
        location.setLongitude(4.83);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        Address address = new Address(Locale.FRANCE);
        address.setLocality("Lyon");
        // The geocoder stub answers every lookup with this one address, whose only field set is
        // the locality.
        GeocoderService.setAddresses(Collections.singletonList(address));
    }

    @Test
    public void showsTheCityOfTheLastNetworkLocation() {
        inLyon();
        assertEquals("Lyon", text(openRecorder().get(), R.id.txtLieu));
    }

    @Test
    public void placeUnknownWithoutLocationOrOfflineAndHiddenWhenOff() {
        TextView lieu = openRecorder().get().findViewById(R.id.txtLieu);
        assertEquals(str(R.string.localisation_impossible), lieu.getText().toString());
        // Only the ITALIC bit is checked, so bold italic also passes.
        assertEquals(Typeface.ITALIC, lieu.getTypeface().getStyle() & Typeface.ITALIC);

        inLyon();
        // An address without a locality also gives the "impossible" text.
        GeocoderService.setAddresses(Collections.singletonList(new Address(Locale.FRANCE)));
        assertEquals(str(R.string.localisation_impossible), text(openRecorder().get(), R.id.txtLieu));

        inLyon();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, the place cannot be named even when a location and an address are known.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(str(R.string.localisation_impossible), text(openRecorder().get(), R.id.txtLieu));

        prefs().edit().putBoolean("SHARED_LOCALISATION", false).commit();
        assertEquals(View.GONE, openRecorder().get().findViewById(R.id.llLocalisation).getVisibility());
    }

    @Test
    public void leavingBeforeRecordingKeepsTheRecorderAndLeavingMidRecordingDeletesTheFile() throws Exception {
        ActivityController<NouveauMemoActivity> controller = openRecorder();
        // A pause and resume before recording leave the screen able to record.
        controller.pause().resume();
        click(controller.get(), R.id.btnRecord);
        assertEquals(str(R.string.debut_enregistrement), toast());
        // The memo file exists as soon as recording starts.
        assertTrue(memoFile(1).exists());

        // Destroying the screen mid-recording deletes the file, shows the failure toast and stores
        // no list.
        controller.pause().stop().destroy();
        assertFalse(memoFile(1).exists());
        assertEquals(str(R.string.enregistrement_ko), toast());
        assertNull(prefs().getString("SHARED_LISTE_SOUND", null));
    }

    @Test
    public void failedStartOrStopIsShownAndSavesNothing() throws Exception {
        startHome();
        // The AudioMemo folder is removed, for example with a file manager, after the app started.
        File folder = memoFile(1).getParentFile();
        // File.delete cannot remove a non-empty folder, so its only file, .nomedia, is removed
        // first.
        new File(folder, ".nomedia").delete();
        folder.delete();
        click(home, R.id.btnNouveau);
        ActivityController<NouveauMemoActivity> controller = follow(home, NouveauMemoActivity.class);
        click(controller.get(), R.id.btnRecord);
        assertEquals(str(R.string.enregistrement_ko), toast());
        // After a failed start, Stop stays disabled.
        assertFalse(controller.get().findViewById(R.id.btnStop).isEnabled());
        controller.pause().stop().destroy();

        NouveauMemoActivity recorder = openRecorder().get();
        // Unlike recordsSavesAndListsAMemo, no audio is written and no media info is registered
        // before stopping.
        click(recorder, R.id.btnRecord);
        click(recorder, R.id.btnStop);
        assertEquals(str(R.string.enregistrement_ko), toast());
        assertTrue(recorder.isFinishing());
        assertFalse(memoFile(1).exists());
        assertNull(prefs().getString("SHARED_LISTE_SOUND", null));
    }

    @Test
    public void stopsAndSavesByItselfAtTwoMinutes() throws Exception {
        NouveauMemoActivity recorder = openRecorder().get();
        click(recorder, R.id.btnRecord);
        audioRecorded(1);
        // 61 seconds back shows as "1 min 1 s" on the next tick.
        recordingStartedSecondsAgo(recorder, 61);
        idle(100);
        assertEquals("1 min 1 s", text(recorder, R.id.txtDuree));

        // 120 seconds back reaches the limit, so the next tick stops, saves and closes the screen
        // on its own.
        recordingStartedSecondsAgo(recorder, 120);
        idle(100);
        assertEquals(str(R.string.limit_time), toast());
        assertTrue(recorder.isFinishing());
        SoundItem saved = new SoundItemCollection(prefs()).getList().get(0);
        assertEquals(str(R.string.memo) + " #1", saved.title);
        // The start was moved 120 s back, so the stored duration is at least 120000 ms.
        assertTrue(saved.duree >= 120000);
        // follow checks that the screen opened after saving is FicheActivity.
        follow(recorder, FicheActivity.class);
    }
}
