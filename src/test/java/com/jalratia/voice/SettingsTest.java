/*
 * Robolectric tests of the settings dialog opened from home. They pick the second colour of the
 * rainbow palette, switch the location toggle off, and then save or cancel. Saving must store
 * SHARED_COLOR and SHARED_LOCALISATION and recolour home and its rows at once. Cancelling must
 * store neither and leave home in its default colour.
 */
package com.jalratia.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.android.colorpicker.ColorPickerSwatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Settings: colour from the rainbow palette and the location toggle. */
public class SettingsTest extends AppTestBase {

    /** Opens the settings dialog from home and picks the second colour of the palette. */
    private Dialog openAndPickRed() {
        click(home, R.id.btnParam);
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.llColor).performClick();
        idle(100);
        Dialog picker = ShadowDialog.getLatestDialog();
        List<ColorPickerSwatch> swatches = findAll(picker.getWindow().getDecorView(), ColorPickerSwatch.class);
        // The picker shows one swatch for each entry of the rainbow array.
        assertEquals(app.getResources().getIntArray(R.array.rainbow).length, swatches.size());
        // Swatch 1 must be #d32f2f, which is checked on the settings colour row below.
        swatches.get(1).performClick();
        idle(100);
        // Picking a swatch closes the picker and colours the settings row right away, before
        // anything is saved.
        assertFalse(picker.isShowing());
        assertEquals(Color.parseColor("#d32f2f"), background(settings.findViewById(R.id.llColor)));
        return settings;
    }

    @Test
    public void saveStoresColourAndLocationAndRecoloursHome() throws Exception {
        storeMemo(1, "Note", 1000, "", 1000L);
        startHome();
        Dialog settings = openAndPickRed();
        // With no stored preference, location starts on.
        assertTrue(((ToggleButton) settings.findViewById(R.id.toggle)).isChecked());
        settings.findViewById(R.id.toggle).performClick();
        settings.findViewById(R.id.btnOK).performClick();
        idle(100);

        assertFalse(settings.isShowing());
        assertEquals("#d32f2f", prefs().getString("SHARED_COLOR", null));
        assertFalse(prefs().getBoolean("SHARED_LOCALISATION", true));
        int red = Color.parseColor("#d32f2f");
        assertEquals(red, background(home.findViewById(R.id.background)));
        ListView list = home.findViewById(R.id.lvMemo);
        // The rows already on screen take the new colour too, not only the background.
        assertEquals(red, background(list.getChildAt(0).findViewById(R.id.llPlay)));
    }

    @Test
    public void cancelStoresNothing() {
        startHome();
        Dialog settings = openAndPickRed();
        settings.findViewById(R.id.btnCancel).performClick();
        idle(100);

        assertFalse(settings.isShowing());
        assertFalse(prefs().contains("SHARED_COLOR"));
        assertFalse(prefs().contains("SHARED_LOCALISATION"));
        // #10a9c8 is the colour home shows when no colour is stored.
        assertEquals(Color.parseColor("#10a9c8"), background(home.findViewById(R.id.background)));
    }
}
