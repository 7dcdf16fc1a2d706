// Stand-in for the colour picker library, which no registry here serves: a small working replacement written from ParametreDialog's calls.
package com.android.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.GridLayout;

/**
 * Shows one swatch per colour in a grid of the given number of columns; a tap hands the colour to
 * the listener and closes the dialog.
 */
public class ColorPickerDialog extends DialogFragment implements ColorPickerSwatch.OnColorSelectedListener {
    private int mTitleResId;
    private int[] mColors;
    private int mSelectedColor;
    private int mColumns;
    private int mSize;
    private ColorPickerSwatch.OnColorSelectedListener mListener;

    public void initialize(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        mTitleResId = titleResId;
        mColors = colors;
        mSelectedColor = selectedColor;
        mColumns = columns;
        mSize = size;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(mColumns);
        // Here size counts the swatches shown; in the library it picks large or small swatches,
        // and every colour is shown.
        for (int i = 0; i < mSize; i++) {
            grid.addView(new ColorPickerSwatch(getActivity(), mColors[i], mColors[i] == mSelectedColor, this));
        }
        return new AlertDialog.Builder(getActivity()).setTitle(mTitleResId).setView(grid).create();
    }

    @Override
    public void onColorSelected(int color) {
        if (mListener != null) {
            mListener.onColorSelected(color);
        }
        dismiss();
    }
}
