/*
 * Robolectric tests of FicheActivity, reached from home by tapping the first row. They drive play,
 * pause, jumps, seeking and the end of playback against the shadow media player's clock. The
 * private Visualizer is read by reflection, first to feed it a waveform that is drawn into a
 * bitmap, then to check that it is released on destroy. Further tests cover the place line, muted
 * volume, renaming, deleting with confirmation, and a memo with no media info, which the screen
 * discards.
 */
package com.jalratia.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;

import java.io.File;
import java.lang.reflect.Field;

/** Playing, renaming and deleting a memo, and a memo that cannot be played. */
public class PlayerTest extends AppTestBase {

    /**
     * A memo must be stored first, or the list has no row 0 and getChildAt returns null.
     */
    private ActivityController<FicheActivity> openFirstMemoScreen() {
        startHome();
        ListView list = home.findViewById(R.id.lvMemo);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return follow(home, FicheActivity.class);
    }

    private FicheActivity openFirstMemo() {
        return openFirstMemoScreen().get();
    }

    private static void assertShows(ImageView button, int drawable, boolean enabled) {
        // Compares the resource each drawable was inflated from, so the icon check is exact
        // without looking at pixels.
        assertEquals(drawable, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(enabled, button.isEnabled());
    }

    private static Visualizer visualizerOf(FicheActivity fiche) throws Exception {
        // The field is looked up by name, so renaming it in FicheActivity fails only here, with
        // NoSuchFieldException.
        Field field = FicheActivity.class.getDeclaredField("mVisualizer");
        field.setAccessible(true);
        return (Visualizer) field.get(fiche);
    }

    /** Feeds the host's visualizer a square wave and lets it hand the capture to the screen. */
    private static void captureWaveform(FicheActivity fiche) throws Exception {
        ShadowVisualizer visualizer = Shadow.extract(visualizerOf(fiche));
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++) {
                    // Unsigned 32 and 224 alternate, which VisualizerView draws at a quarter and
                    // three quarters of its height. The result is a zigzag rather than a flat
                    // line.
                    waveform[i] = (byte) (i % 2 == 0 ? 32 : 224);
                }
                return Visualizer.SUCCESS;
            }
        });
        // Fills the buffer from the source above and calls the data capture listener the screen
        // registered on this Visualizer.
        visualizer.triggerDataCapture();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playsJumpsSeeksDrawsAndResetsAtTheEnd() throws Exception {
        storeMemo(1, "Concert", 20000, "Paris", 1000L);
        ActivityController<FicheActivity> controller = openFirstMemoScreen();
        FicheActivity fiche = controller.get();
        ImageView play = fiche.findViewById(R.id.btnPlay);
        ImageView pause = fiche.findViewById(R.id.btnPause);
        assertEquals("00:20", text(fiche, R.id.txtDuree));
        assertEquals("00:00", text(fiche, R.id.txtPosition));
        assertEquals("Paris", text(fiche, R.id.txtLieu));
        assertShows(pause, R.drawable.pause_inactive, false);

        click(fiche, R.id.btnPlay);
        assertShows(play, R.drawable.play_inactive, false);
        assertShows(pause, R.drawable.pause_active, true);
        // Six seconds of looper time move the shadow player to 6000 ms, and the label then shows
        // "00:06".
        idle(6000);
        assertEquals("00:06", text(fiche, R.id.txtPosition));
        // Each jump is 5 s, so the position goes from 6 to 11 and back to 6.
        click(fiche, R.id.btnJumpAfter);
        assertEquals("00:11", text(fiche, R.id.txtPosition));
        click(fiche, R.id.btnJumpBefore);
        assertEquals("00:06", text(fiche, R.id.txtPosition));

        captureWaveform(fiche);
        View waveform = fiche.findViewById(R.id.vVisualizer);
        Bitmap bitmap = Bitmap.createBitmap(waveform.getWidth(), waveform.getHeight(), Bitmap.Config.ARGB_8888);
        waveform.draw(new Canvas(bitmap));
        int drawn = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                drawn += Color.alpha(bitmap.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        // A flat line one pixel thick would colour about one pixel per column. Needing more than
        // the width shows that the zigzag spans several rows.
        assertTrue(drawn > bitmap.getWidth());

        click(fiche, R.id.btnPause);
        assertShows(play, R.drawable.play_active, true);
        assertShows(pause, R.drawable.pause_inactive, false);

        SeekBar seekBar = fiche.findViewById(R.id.seekBar);
        seekBar.setProgress(15000);
        // setProgress does not end a drag, so the listener's release callback is called directly,
        // as when a finger lifts.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals("00:15", text(fiche, R.id.txtPosition));
        click(fiche, R.id.btnPlay);
        // Playing from 15 s, one second later the position shows 16 s.
        idle(1000);
        assertEquals("00:16", text(fiche, R.id.txtPosition));
        // Five more seconds pass the 20 s end of the memo, and both buttons return to their idle
        // state.
        idle(5000);
        assertShows(play, R.drawable.play_active, true);
        assertShows(pause, R.drawable.pause_inactive, false);

        Visualizer visualizer = visualizerOf(fiche);
        controller.pause().stop().destroy();
        // After destroy the Visualizer is released, so querying it throws IllegalStateException.
        assertThrows(IllegalStateException.class, visualizer::getEnabled);
    }

    @Test
    public void unknownOrHiddenPlaceAndMutedVolume() throws Exception {
        storeMemo(1, "Sans lieu", 3000, "", 1000L);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume 7 is not muted, so no volume warning is expected when the screen opens.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        FicheActivity fiche = openFirstMemo();
        assertFalse(ShadowToast.showedToast("Volume éteint"));
        assertEquals(str(R.string.localisation_inconnue), text(fiche, R.id.txtLieu));

        // The second opening has location off and the volume at 0. openFirstMemo starts a fresh
        // home screen before tapping.
        prefs().edit().putBoolean("SHARED_LOCALISATION", false).commit();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        assertEquals(View.GONE, openFirstMemo().findViewById(R.id.llLocalisation).getVisibility());
        assertTrue(ShadowToast.showedToast("Volume éteint"));
    }

    @Test
    public void renamedTitleIsStoredAndListed() throws Exception {
        storeMemo(1, "Brouillon", 3000, "", 1000L);
        FicheActivity fiche = openFirstMemo();
        ((EditText) fiche.findViewById(R.id.txtNomMemo)).setText("Réunion");
        click(fiche, R.id.btnSave);

        // Saving closes the screen, and the new title is already stored.
        assertTrue(fiche.isFinishing());
        assertEquals("Réunion", new SoundItemCollection(prefs()).getList().get(0).title);
        backHome();
        ListView list = home.findViewById(R.id.lvMemo);
        assertEquals("Réunion", text(list.getChildAt(0), R.id.txtNomMemo));
    }

    @Test
    public void deleteAsksFirstThenRemovesEntryAndFile() throws Exception {
        // A non-default colour shows whether the confirm dialog's title takes the theme colour.
        prefs().edit().putString("SHARED_COLOR", "#388e3c").commit();
        File file = new File(storeMemo(1, "À jeter", 3000, "", 1000L).path);
        FicheActivity fiche = openFirstMemo();

        click(fiche, R.id.btnDelete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.confirm_delete), text(dialog.getWindow().getDecorView(), R.id.txtMessage));
        assertEquals(Color.parseColor("#388e3c"), ((TextView) dialog.findViewById(R.id.txtTitle)).getCurrentTextColor());
        // Cancel closes only the dialog. The screen stays open and the file is kept.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(fiche.isFinishing());
        assertTrue(file.exists());

        click(fiche, R.id.btnDelete);
        // The latest dialog is now the second confirm dialog, opened by the click just above.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertTrue(fiche.isFinishing());
        assertFalse(file.exists());
        assertTrue(new SoundItemCollection(prefs()).getList().isEmpty());
        backHome();
        assertEquals(str(R.string.aucun_memo), text(home, R.id.txtCount));
        assertEquals(0, ((ListView) home.findViewById(R.id.lvMemo)).getChildCount());
    }

    @Test
    public void unplayableMemoIsRemovedAndTheScreenCloses() throws Exception {
        // A duration of 0 registers no media info, so the player cannot prepare this file.
        storeMemo(1, "Abîmé", 0, "", 1000L);
        FicheActivity fiche = openFirstMemo();

        assertTrue(ShadowToast.showedToast(str(R.string.erreur_memo)));
        assertTrue(fiche.isFinishing());
        assertTrue(new SoundItemCollection(prefs()).getList().isEmpty());
    }
}
